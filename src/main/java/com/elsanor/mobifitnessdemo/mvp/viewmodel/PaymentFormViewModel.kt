/*
 * Holds the immutable state of a payment form and derives from it whether payment and each
 * card-based method can be used. Per-source amounts live in amountMap, while the sources
 * themselves live in Fields, which falls back to shared default instances for any missing type.
 * Most flags build on isSelectionEnabled, which needs a non-blank flow, no loading and the FORM
 * status. isPaymentEnabled also requires that the chosen amounts add up to the requested amount,
 * stay within the bonus and account balances, and that any required agreement boxes are ticked.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import androidx.annotation.StringDef
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import java.math.BigDecimal

/**
 * The defaults describe a loading form with no flow, so every derived flag starts false until a
 * copy supplies data.
 */
data class PaymentFormViewModel(
    val title: String = "",
    val flow: String = "",
    val clubId: String = "",
    val clubTitle: String = "",
    val amount: Number = 0,
    val amountFull: Number = 0,
    val promoCode: String = "",
    val isGift: Boolean = false,
    val isPromoCodeAllowed: Boolean = false,
    val fields: Fields = Fields(),
    val amountMap: Map<FieldType, Number> = emptyMap(),
    val isGooglePayReady: Boolean = false,
    val isLoading: Boolean = true,
    //payment page
    @Status val status: String = Status.FORM,
    val recurrent: Boolean = false,
    val debtAgreementIsChecked: Boolean = false,
    val offerAgreementUrl: String = "",
    val offerAgreementIsChecked: Boolean = false,
) {
    /**
     * A type with no entry counts as zero, so a map without CARD gives 0f here and 0 in
     * amountNumber.
     */
    fun amountFloat(type: FieldType): Float {
        return amountMap[type]?.toFloat() ?: 0f
    }

    fun amountNumber(type: FieldType): Number {
        return amountMap[type] ?: 0
    }

    fun isPaymentEnabled(): Boolean {
        return isPaymentRequired() &&
                // check payment agreement checkbox
                (!recurrent || debtAgreementIsChecked) &&
                // check offer agreement checkbox
                (offerAgreementUrl.isEmpty() || offerAgreementIsChecked)
    }

    /**
     * Truncates toward zero rather than rounding, so a card share of 10.5 gives 1050 and any
     * fraction of a cent is dropped.
     */
    val cardPaymentAmountCents: Long get() = (amountFloat(FieldType.CARD) * 100).toLong()

    private fun isPaymentRequired(): Boolean {
        // Both sides are compared as Float, so a BigDecimal sum of 100 matches an amount of 100.0.
        return isSelectionEnabled &&
                // if selected payment amount == requested amount
                getFieldsAmount().toFloat() == amount.toFloat() &&
                !hasPaymentsOverflow
    }

    /**
     *  Calculates an amount provide by debt or payment fields.
     */
    private fun getFieldsAmount(): Number {
        // With debt on, the sum equals amount by construction, so isPaymentRequired then depends
        // only on selection and overflow.
        return if (fields.debt.isOn) {
            amount // use "amount" as the debt amount
        } else {
            // Each value passes through its Float string form into BigDecimal, so 0.1 and 0.2 sum
            // to exactly 0.3 instead of carrying binary float error into the equality check.
            amountMap.values
                .map { BigDecimal(it.toFloat().toString()) }
                .fold(BigDecimal.ZERO) { a, s -> a + s }
        }
    }

    /**
     * A missing field falls back to a default balance of 0, so any positive bonus amount without a
     * BONUS field counts as overflow.
     */
    private val hasPaymentsOverflow: Boolean
        get() {
            val bonusPayment = amountFloat(FieldType.BONUS)
            val availableBonus = fields.bonus.balance.toFloat()

            val accountPayment = amountFloat(FieldType.ACCOUNT)
            val availableAccount = fields.account.balance.toFloat()

            return bonusPayment > availableBonus ||
                    accountPayment > availableAccount
        }

    /**
     * Needs isGooglePayReady and at least one card method typed "googlePay"; the Enabled variant
     * also needs at least one whole cent on the card.
     */
    val isGooglePayAllowed: Boolean
        get() = isSelectionEnabled &&
                isGooglePayReady &&
                fields.card.methods.any { it.type == "googlePay" }

    val isGooglePayEnabled: Boolean get() = isGooglePayAllowed && cardPaymentAmountCents > 0

    val isSberPayAllowed: Boolean
        get() = isSelectionEnabled &&
                fields.card.methods.any { it.type == "sberPay" }

    val isSberPayEnabled: Boolean get() = isSberPayAllowed && cardPaymentAmountCents > 0

    val isPromoCodeEditable: Boolean
        get() = isPromoCodeAllowed && !isLoading && status == Status.FORM

    val isSelectionEnabled: Boolean
        get() = flow.isNotBlank() && !isLoading && status == Status.FORM

    val isSbpPayAllowed: Boolean
        get() = isSelectionEnabled &&
                fields.card.methods.any { it.type == "sbp" }
    /**
     * Unlike Google Pay and SberPay, SBP also requires the full isPaymentEnabled check and is
     * switched off while debt is on.
     */
    val isSbpPayEnabled: Boolean get() = isPaymentEnabled() && isSbpPayAllowed && cardPaymentAmountCents > 0 && !fields.debt.isOn

    /**
     * The base defaults are all false; each subclass redeclares these flags as constructor
     * parameters so they can be set per instance.
     */
    sealed class Field(
        open val isPresent: Boolean = false,
        open val isEditable: Boolean = false,
        open val isEnabled: Boolean = false,
    ) {
        data class Debt(
            val isOn: Boolean = false, override val isPresent: Boolean = false,
            override val isEnabled: Boolean = false,
            override val isEditable: Boolean = false,
        ) : Field()

        data class Account(
            val depositId: String = "",
            val title: String = "",
            val balance: Number = 0,
            override val isPresent: Boolean = false,
            override val isEnabled: Boolean = false,
            override val isEditable: Boolean = false,
            val canChange: Boolean = false,
        ) : Field()

        /**
         * Unlike the other fields, AccountFree counts as enabled whenever it is present, unless
         * isEnabled is passed explicitly.
         */
        data class AccountFree(
            val depositId: String = "",
            val title: String = "",
            val balance: Number = 0,
            override val isPresent: Boolean = false,
            override val isEnabled: Boolean = isPresent,
            override val isEditable: Boolean = false,
        ) : Field()

        data class Bonus(
            val balance: Number = 0,
            val max: Number = 0,
            val availableAmount: Number = 0,
            override val isPresent: Boolean = false,
            override val isEnabled: Boolean = false,
            override val isEditable: Boolean = false,
            val hasOptions: Boolean = false,
        ) : Field()

        data class Card(
            val methods: List<PaymentModel.Method> = emptyList(),
            override val isPresent: Boolean = false,
            override val isEnabled: Boolean = false,
            override val isEditable: Boolean = false,
        ) : Field()
    }

    data class Fields(val items: Map<FieldType, Field> = emptyMap()) {
        @Suppress("UNCHECKED_CAST")
        fun <T : Field> field(type: FieldType): T {
            return (items[type] ?: getDefault(type)) as T
        }

        val bonus get() = field<Field.Bonus>(FieldType.BONUS)
        val account get() = field<Field.Account>(FieldType.ACCOUNT)
        val accountFree get() = field<Field.AccountFree>(FieldType.ACCOUNT_FREE)
        val card get() = field<Field.Card>(FieldType.CARD)
        val debt get() = field<Field.Debt>(FieldType.DEBT)

        companion object {
            private val defaultAccountField = Field.Account()

            private val defaultCardField = Field.Card()

            private val defaultBonusField = Field.Bonus()

            private val defaultDebtField = Field.Debt()

            private val defaultAccountFreeField = Field.AccountFree()

            // The when covers every FieldType, so adding a type fails to compile until it has a
            // default here; the returned defaults are shared instances.
            private fun getDefault(type: FieldType): Field {
                return when (type) {
                    FieldType.BONUS -> defaultBonusField
                    FieldType.ACCOUNT -> defaultAccountField
                    FieldType.ACCOUNT_FREE -> defaultAccountFreeField
                    FieldType.CARD -> defaultCardField
                    FieldType.DEBT -> defaultDebtField
                }
            }

            // Produces an entry for every FieldType, ignoring nulls; if several fields share a
            // subclass, the first in set iteration order wins, and absent types get defaults.
            fun Set<Field?>.toFields(): Fields {
                val map = FieldType.values().map { fieldType ->
                    fieldType to (filterNotNull().find {
                        when (it) {
                            is Field.Bonus -> fieldType == FieldType.BONUS
                            is Field.Account -> fieldType == FieldType.ACCOUNT
                            is Field.Card -> fieldType == FieldType.CARD
                            is Field.Debt -> fieldType == FieldType.DEBT
                            is Field.AccountFree -> fieldType == FieldType.ACCOUNT_FREE
                        }
                    } ?: getDefault(fieldType))
                }.associate { it }
                return Fields(items = map)
            }
        }
    }

    /**
     * Limits status to these strings; only FORM allows selection and promo code editing.
     */
    @StringDef(Status.EMPTY, Status.FORM, Status.SUCCESS_FINISH, Status.FAILURE_FINISH, Status.TIMEOUT_FINISH)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Status {
        companion object {
            const val EMPTY = "empty"
            const val FORM = "form"
            const val SUCCESS_FINISH = "finish_with_success"
            const val FAILURE_FINISH = "finish_with_failure"
            const val TIMEOUT_FINISH = "finish_with_timeout"
        }
    }

    /**
     * Uses structural equality, so any state equal to all defaults counts as empty, not only the
     * EMPTY instance.
     */
    val isEmpty: Boolean
        get() = this == EMPTY

    /**
     * toFields builds its map in this declaration order.
     */
    enum class FieldType {
        BONUS, ACCOUNT, ACCOUNT_FREE, CARD, DEBT
    }

    companion object {
        val EMPTY = PaymentFormViewModel()
    }
}
