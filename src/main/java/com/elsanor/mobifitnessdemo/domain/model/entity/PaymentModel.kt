/*
 * Holds the state of one payment, grouped by stage. InitProperties describes what the caller asked
 * to buy. Properties lists the payment types offered with their prices. CommitProperties holds
 * what is submitted. CardTransferInfo holds the gateway, SBP and 3-D Secure details that come
 * back. String-constant annotation classes limit string fields to known types, methods, flows and
 * statuses. Companion helpers map incoming codes onto those constants and return an empty string
 * for anything they don't recognise. Every field has a default, so an all-default instance serves
 * as the EMPTY marker.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import androidx.annotation.StringDef
import com.elsanor.mobifitnessdemo.domain.model.dto.SbpBankInfo
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import java.net.URLEncoder

data class PaymentModel(
    val initialProperties: InitProperties = InitProperties(),
    val selectionProperties: Properties = Properties(),
    val commitProperties: CommitProperties = CommitProperties(),
    val cardTransferInfo: CardTransferInfo? = null,
    val selectionMap: Map<String, Payment> = mapOf(),
) {
    /**
     * Uses data-class equality, so this is true only when every nested property and map equals its
     * default value.
     */
    fun isEmpty() = this == EMPTY

    /**
     * Counts the keys of the type map, so both zero keys and two or more keys return true. For
     * example, an empty map gives 0 != 1, which is true.
     */
    fun isSeveralTypesAvailable() = selectionProperties.paymentsTypeMap.keys.size != 1

    /**
     * Only the first key in iteration order is checked. With keys inserted as account then card,
     * this returns true. An empty map gives null, which returns false.
     */
    fun isOnlyDepositsAvailable() =
        selectionProperties.paymentsTypeMap.keys.firstOrNull() == PaymentTypes.ACCOUNT

    /**
     * Offer data for the selected entity; paymentsTypeMap is keyed by PaymentTypes strings, each
     * with its candidate payments.
     */
    data class Properties(
        val entityId: String = "",
        val fullPrice: Number = 0,
        val price: Number = 0,
        val discount: Number = 0,
        val promoCode: String = "",
        val isMixedEnabled: Boolean = false,
        val isRecurrentPay: Boolean = false,
        val moneyFormat: MoneyFormat? = null,
        val paymentsTypeMap: Map<String, List<Payment>> = mapOf(),
        val agreementUrl: String = "",
    )

    /**
     * Values sent when the payment is committed; the optional fields stay null unless the matching
     * method was chosen.
     */
    data class CommitProperties(
        val payments: List<Payment> = emptyList(),
        val callbackDeepLink: String? = null,
        val selectedCardMethod: String? = null,
        val googlePayToken: String? = null,
    )

    /**
     * transactionStatus holds PaymentStatus strings, such as those produced by
     * getPaymentStatusFromCode.
     */
    data class CardTransferInfo(
        val paymentGateUrl: String = "",
        val transactionId: String = "",
        val secureData: SecureParameters? = null,
        val sbpReferenceId: String? = null,
        val sbpBankInfoList: List<SbpBankInfo> = emptyList(),
        val sbpDeepLink: String? = null,
        val sbpFallBackDeepLink: String? = null,
        val sberDeepLink: String? = null,
        @PaymentStatus
        val transactionStatus: String = "",
        val confirmationStatus: String = "",
    )

    data class InitProperties(
        val customerId: String = "",
        val clubId: String = "",
        @Flows
        val flow: String = "",
        val objectIds: List<String> = emptyList(),
        val amount: Number = 0,
        val promoCode: String = "",
        val purchaseRecipient: PurchaseRecipient = PurchaseRecipient.EMPTY,
    ){
        // Computed once when the object is built and, being a body property, is left out of equals
        // and copy; a flow of "" or "  " counts as not configured.
        val isNotConfigured: Boolean = flow.isBlank()
    }

    @StringDef(
        PaymentTypes.ACCOUNT,
        PaymentTypes.CARD,
        PaymentTypes.DEBT,
        PaymentTypes.MIXED,
        PaymentTypes.BONUS,
        PaymentTypes.ACCOUNT_FREE,
    )
    annotation class PaymentTypes {
        companion object {

            const val DEBT = "debt"
            const val ACCOUNT = "account"
            const val MIXED = "mixed"
            const val CARD = "card"
            const val BONUS = "bonus"
            const val ACCOUNT_FREE = "account_free"

            /**
             * Passes known type strings through unchanged; "mixed", null and any other value fall
             * through to "".
             */
            @PaymentTypes
            fun toAnnotationString(paymentType: String?) =
                when (paymentType) {
                    CARD -> CARD
                    ACCOUNT -> ACCOUNT
                    DEBT -> DEBT
                    BONUS -> BONUS
                    ACCOUNT_FREE -> ACCOUNT_FREE
                    else -> ""
                }
        }

    }

    @StringDef(
        PaymentMethods.SBP,
        PaymentMethods.PAYMENT_GATE,
        PaymentMethods.GOOGLE_PAY,
        PaymentMethods.SBER_PAY,
    )
    annotation class PaymentMethods {
        companion object {
            const val SBP = "sbp"
            const val PAYMENT_GATE = "paymentGate"
            const val GOOGLE_PAY = "googlePay"
            const val SBER_PAY = "sberPay"
        }
    }

    @StringDef(
        Flows.SHOP,
        Flows.REFILL,
        Flows.PROLONGATE,
        Flows.RENTAL,
        Flows.DEBT,
        Flows.BOOKING,
        Flows.COURSE
    )
    annotation class Flows {
        companion object {
            const val SHOP = "shop"
            const val REFILL = "refill"
            const val PROLONGATE = "prolongate"
            const val RENTAL = "rental"
            const val DEBT = "debt"
            const val BOOKING = "booking"
            const val COURSE = "course"
        }
    }

    @StringDef(
        HookStatus.SUCCESS,
        HookStatus.EXTERNAL,
        HookStatus.ERROR,
        HookStatus.WAITING,

    )
    annotation class HookStatus {
        companion object {
            const val SUCCESS = "success"
            const val EXTERNAL = "external"
            const val ERROR = "error"
            const val WAITING = "waiting"
        }
    }

    @StringDef(
        PaymentStatus.IS_PAID,
        PaymentStatus.BANK_CANCEL,
        PaymentStatus.SEND_TO_CLUB_SYSTEM,
        PaymentStatus.CONFIRM_PAYMENT,
        PaymentStatus.CONFIRMED_BY_CLUB_SYSTEM,
        PaymentStatus.PROCESSED_BY_MANAGER,
        PaymentStatus.CLUB_SYSTEM_CANCEL,
        PaymentStatus.PAYMENT_WAITING)
    annotation class PaymentStatus {
        companion object {
            const val IS_PAID = "is_paid"
            const val BANK_CANCEL = "bank_cancel"
            const val SEND_TO_CLUB_SYSTEM = "send_to_club_system"
            const val CONFIRM_PAYMENT = "3d_secure_required"
            const val CONFIRMED_BY_CLUB_SYSTEM = "in_club_system"
            const val PROCESSED_BY_MANAGER = "processed_by_manager"
            const val CLUB_SYSTEM_CANCEL = "club_system_cancel"
            const val PAYMENT_WAITING = "payment_waiting"
        }
    }

    /**
     * selectionMap and paymentsTypeMap hold these; type is one of the PaymentTypes strings.
     */
    data class Payment(
        @PaymentTypes val type: String,
        val amount: Number = 0,
        val name: String = "",
        val depositId: String = "",
        val max: Number = if (type == PaymentTypes.BONUS) BONUS_MAX_AMOUNT else 0,
        val methods: List<Method> = emptyList(),
        val isMaster: Boolean = false,
        val availableAmount: Number = 0,
    )

    /**
     * type carries a PaymentMethods string. External takes any string, while GooglePay and SbpPay
     * fix their own.
     */
    sealed class Method(open val type: String) {
        data class External(override val type: String) : Method(type)
        data class GooglePay(
            val gateway: String,
            val gatewayMerchantId: String,
            val gatewayMerchantName: String,
        ) : Method(PaymentMethods.GOOGLE_PAY)

        object SbpPay : Method(PaymentMethods.SBP)
    }

    data class SberpayParameters(
        val deepLink: String?
    )

    data class SbpPayParameters(
        val referenceId: String?,
        val bankId: String? = null,
        val payDeeplink: String? = null,
    )

    data class SecureParameters(
        val transactionId: String?,
        val termUrl: String?,
        val paymentRequest: String?
    ) {
        /**
         * Builds a form-encoded PaReq/MD/TermUrl body with each value UTF-8 URL-encoded, so a
         * space becomes "+". If any of the three values is null or blank, it returns "".
         */
        fun toStringParam() =
            if (paymentRequest.isNullOrBlank() || transactionId.isNullOrBlank() || termUrl.isNullOrBlank()) ""
            else "PaReq=${URLEncoder.encode(paymentRequest, "UTF-8")}" +
                "&MD=${URLEncoder.encode(transactionId, "UTF-8")}" +
                "&TermUrl=${URLEncoder.encode(termUrl, "UTF-8")}"
    }

    data class PurchaseRecipient(
        val name: String = "",
        val phone: String = "",
        val email: String = "",
    ) {
        /**
         * Equal to EMPTY only when name, phone and email are all "".
         */
        fun isEmpty() = this == EMPTY

        companion object {
            val EMPTY = PurchaseRecipient()
        }
    }

    companion object {
        // Default upper limit for bonus payments
        private const val BONUS_MAX_AMOUNT = 500

        /**
         * Built purely from defaults, so isEmpty can compare against it.
         */
        val EMPTY = PaymentModel()

        @PaymentStatus
        fun getPaymentStatusFromCode(code: String?) = when(code) {
            "1", "waiting" -> PaymentStatus.PAYMENT_WAITING
            "2", "success" -> PaymentStatus.IS_PAID
            "3", "error" -> PaymentStatus.BANK_CANCEL
            "4", "external" -> PaymentStatus.SEND_TO_CLUB_SYSTEM
            "5" -> PaymentStatus.CONFIRMED_BY_CLUB_SYSTEM
            "6" -> PaymentStatus.CLUB_SYSTEM_CANCEL
            "7" -> PaymentStatus.PROCESSED_BY_MANAGER
            "8" -> PaymentStatus.CONFIRM_PAYMENT
            else -> ""
        }

        @HookStatus
        fun getHookStatusByCode(code: String?): String {
            return when(code) {
                HookStatus.SUCCESS -> HookStatus.SUCCESS
                HookStatus.EXTERNAL -> HookStatus.EXTERNAL
                HookStatus.ERROR -> HookStatus.ERROR
                HookStatus.WAITING -> HookStatus.WAITING
                else -> ""
            }
        }
    }
}
