/*
 * Holds one checkout as a PaymentModel in a BehaviorSubject and moves it forward through server
 * calls. initPaymentModel must run first, since setPromoCode and updateSelectionProperties throw
 * on an unconfigured model. updateSelectionProperties fetches the allowed payment types and may
 * preselect some, and selectPaymentTypeById or selectPaymentTypeByType then change the selection,
 * sometimes re-pricing it through reviewPrice. performPayment builds the request from the stored
 * model and the commit properties and stores the returned transfer info, which getPaymentStatus
 * and getSbpPaymentDeeplink later read and update. Most steps read modelSubject.value when they
 * run rather than when they are built, so every step sees whatever model was stored last.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.android.integration.PaymentManager
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerResponse
import com.elsanor.mobifitnessdemo.api.network.json.SbpBankJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentArgsJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentResultJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentTypesJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentTypesJson.TypeJson
import com.elsanor.mobifitnessdemo.api.network.json.ReviewPriceArgsJson
import com.elsanor.mobifitnessdemo.domain.model.dto.SbpBankInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.CardTransferInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.InitProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.Payment
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.PaymentTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import java.util.Locale
import kotlin.math.roundToLong

class PaymentLogicImpl(
    private val serverApi: ServerApi,
    private val countryLogic: CountryLogic,
) : PaymentLogic {

    companion object {
        /**
         * Passed with TRY_DELAY to retryForError when polling the payment status, together with
         * PaymentCheckRetryException as the class to retry on.
         */
        private const val MAX_TRY_COUNT = 5
        private const val TRY_DELAY = 5000L

        /**
         * Types whose depositId becomes the top-level depositId of a non-refill payment request.
         */
        private val PAYMENTS_WITH_DEPOSIT_ID = setOf("account", "account_free")
    }

    /**
     * Seeded with EMPTY, so .value is never null and can be read before initialization.
     */
    private val modelSubject: BehaviorSubject<PaymentModel> = BehaviorSubject.create(PaymentModel.EMPTY)

    override fun observeModel(): Observable<PaymentModel> {
        // Each subscriber gets the latest stored model and every later one, except models that
        // report isEmpty().
        return Observable.defer { modelSubject }
                .filter { !it.isEmpty() }
    }

    override fun initPaymentModel(initProperties: InitProperties): Observable<PaymentModel> {
        // Replaces the whole model, so selection, commit and transfer info from an earlier
        // checkout are dropped.
        return Observable.just(PaymentModel(initProperties))
                .doOnNext { modelSubject.onNext(it) }
    }

    override fun setPromoCode(code: String): Observable<PaymentModel> {
        // The promo code goes into the initial properties, the model is re-initialized with them
        // and the types are fetched again, so the server's price reflects the code. The current
        // selection is lost in the process.
        return Observable.fromCallable {
            val model = modelSubject.value
            // Thrown inside fromCallable, so it reaches the subscriber as onError rather than at
            // call time.
            if (model.initialProperties.isNotConfigured) {
                throw IllegalStateException("The model is not initialized")
            }
            model.initialProperties.copy(promoCode = code)
        }
                .flatMap { initPaymentModel(it) }
                .flatMap { updateSelectionProperties() }
    }

    override fun updateSelectionProperties(): Observable<PaymentModel> {
        return Observable.fromCallable {
            // Read at subscription, not when the Observable is built.
            val initProperties = modelSubject.value.initialProperties
            if (initProperties.isNotConfigured) {
                throw IllegalStateException("The model is not initialized")
            }
            initProperties
        }
                .flatMap { initProps ->
                    serverApi.getPaymentTypes(
                            initProps.flow,
                            initProps.clubId,
                            initProps.objectIds,
                            initProps.customerId,
                            initProps.promoCode,
                            DtoMapper.createPurchaseRecipientJson(initProps.purchaseRecipient)
                    )
                            .map { it.unwrap() }
                }
                .flatMap { json ->
                    val initProps = modelSubject.value.initialProperties
                    // Reads the model again rather than reusing the captured properties, then
                    // pairs the types with the club's money format.
                    countryLogic.getMoneyFormatForClub(initProps.clubId)
                            .map { json.createSelectionProperties(it) }
                }
                .map { props ->
                    val typesMap =
                            if (props.isMixedEnabled) getPreselectedTypeMap(props.price, props.paymentsTypeMap)
                            else emptyMap()
                    // Copies the model current at this point, keeping commit and transfer info.
                    modelSubject.value.copy(selectionProperties = props, selectionMap = typesMap)
                }
                .doOnNext { modelSubject.onNext(it) }
                .subscribeOn(Schedulers.io())
    }

    private fun PaymentTypesJson.createSelectionProperties(format: MoneyFormat): PaymentModel.Properties {
        val initProps = modelSubject.value.initialProperties
        // For "refill" the server's prices are ignored: with amount 500 both fullPrice and price
        // become 500. Other flows use the server's values and fall back to the amount only when
        // they are missing.
        val isRefill = initProps.flow == "refill"
        // For "refill" both filters drop "account". Otherwise a missing or zero price leaves only
        // an "account_free" copy of the account type.
        val types = types
                ?.filterByFlow(initProps.flow)
                ?.filterByPrice(initProps.flow, price)
                ?: emptyList()

        return PaymentModel.Properties(
                entityId ?: "",
                if (isRefill) initProps.amount else fullPrice ?: initProps.amount,
                if (isRefill) initProps.amount else price ?: initProps.amount,
                discount ?: 0,
                promoCode ?: "",
                // "mixed" is looked up in the unfiltered list
                this.types?.any { it.type == "mixed" } ?: false,
                recurrent ?: false,
                format,
                types.getPaymentsTypeMap(),
                agreementUrl ?: ""
        )
    }

    /**
     * Sends every selected payment, each with the full initial amount, and spreads the price the
     * server returns over the selection. A clubId that is not numeric is sent as 0.
     */
    private fun reviewPrice(model: PaymentModel): Observable<PaymentModel> {
        val init = model.initialProperties
        val flow = init.flow
        val clubId = init.clubId.toLongOrNull() ?: 0
        val objectIds = init.objectIds
        val promoCode = init.promoCode
        val selectionMap = model.selectionMap
        val payments = selectionMap
                .map { (_, payment) ->
                    PaymentArgsJson.PaymentJson(
                            type = payment.type,
                            amount = init.amount,
                            depositId = payment.depositId.takeIf { it.isNotBlank() }
                    )
                }
        val requestBody = ReviewPriceArgsJson(clubId, promoCode, objectIds, payments)

        return serverApi.reviewPrice(flow, init.customerId, requestBody)
                .map { response ->
                    val newPrice = response.result?.price ?: model.selectionProperties.price
                    model.copy(
                            selectionMap = updateSelectionAmountValuesWithNewPrice(model.selectionMap, newPrice.toFloat())
                    )
                }
                .handleThreads()
    }

    /**
     * Fails with MobiException when no card payment is selected or the card offers no Google Pay
     * method.
     */
    override fun getGooglePayPaymentProperties(): Observable<PaymentManager.PaymentProperties.GooglePay> {
        return Observable
                .fromCallable { modelSubject.value }
                .map { model -> toGooglePayProperties(model) }
                .handleThreads()
    }

    /**
     * Bases the suggestion on the initial amount rather than the server price. The result is not
     * stored in the model.
     */
    override fun getSuggestedSelectionMap(): Observable<Map<String, PaymentModel.Payment>> {
        return Observable
                .fromCallable {
                    val initPrice = modelSubject.value.initialProperties.amount
                    val paymentTypeMap = modelSubject.value.selectionProperties.paymentsTypeMap
                    getPreselectedTypeMap(initPrice, paymentTypeMap)
                }
    }

    private fun List<TypeJson>.filterByFlow(flow: String?): List<TypeJson> {
        // Refill tops up an account, so paying from an account is removed.
        return if (flow == "refill") {
            filter { it.type != "account" }
        } else {
            this
        }
    }

    private fun List<TypeJson>.filterByPrice(flow: String?, number: Number?): List<TypeJson> {
        return if (flow == "refill") {
            filter { it.type != "account" }
        } else if ((number?.toFloat() ?: 0f) != 0f) {
            this
        } else {
            val accountType = this.find { it.type == "account" }
                    ?.copy(type = "account_free")
            if (accountType != null) listOf(accountType) else emptyList()
        }
    }

    /**
     * Groups the types by their raw name, dropping blank names and "mixed". The Payment type is
     * converted by PaymentTypes.toAnnotationString, and entries whose converted type is blank are
     * removed, which can leave a key with an empty list. A missing name becomes the converted type
     * followed by the id, and availableAmount falls back to amount, then 0.
     */
    private fun List<TypeJson>.getPaymentsTypeMap(): Map<String, List<Payment>> {
        return this
                .groupBy { it.type ?: "" }
                .filterKeys { typeName -> typeName.isNotBlank() }
                .filterKeys { typeName -> typeName != "mixed" }
                .mapValues { (_, list) ->
                    list.map { json ->
                        val annotationType = PaymentTypes.toAnnotationString(json.type)
                        Payment(
                                type = annotationType,
                                depositId = json.id ?: "",
                                amount = json.amount ?: 0,
                                name = json.name ?: "$annotationType${json.id}",
                                availableAmount = json.availableAmount ?: json.amount ?: 0,
                                methods = DtoMapper.createPaymentMethods(json),
                                isMaster = json.isMaster ?: false
                        )
                    }
                }
                .mapValues { (_, list) ->
                    list.filter { it.type.isNotBlank() }
                }
    }

    private fun getPreselectedTypeMap(
            numberValue: Number,
            paymentsMap: Map<String, List<Payment>>
    ): Map<String, Payment> {
        // When any "account_free" entry exists, it alone is chosen and bonus, account and card are
        // ignored.
        return when {
            // 0 price case
            paymentsMap["account_free"]?.firstOrNull() != null ->
                mapOf("account_free" to paymentsMap["account_free"]!!.first())

            // Priority ordering
            else -> buildMap {
                (paymentsMap["bonus"]
                        ?.maxByOrNull { minOf(it.availableAmount.toFloat(), it.amount.toFloat()) }
                        ?: paymentsMap["bonus"]?.firstOrNull())
                        ?.let { put("bonus", it) }

                (paymentsMap["account"]
                        ?.firstOrNull { it.amount.toFloat() >= numberValue.toFloat() }
                        ?: paymentsMap["account"]?.firstOrNull())
                        ?.let { put("account", it) }

                // Keyed by the payment's converted type rather than the literal "card".
                paymentsMap["card"]?.firstOrNull()?.let { put(it.type, it) }
            }
        }
    }

    /**
     * first() takes the current model. An unknown id surfaces as a MobiException error.
     */
    override fun selectPaymentTypeById(id: String): Observable<PaymentModel> {
        return onPaymentSelectionChanged(
                modelSubject.first().map { withPaymentById(it, id) }
        )
    }

    override fun selectPaymentTypeByType(type: String): Observable<PaymentModel> {
        return onPaymentSelectionChanged(
                modelSubject.first().map { withPaymentByType(it, type) }
        )
    }

    /**
     * Builds the request from the stored model plus the commit properties.
     */
    private fun getPaymentArgsJson(properties: PaymentModel.CommitProperties): PaymentArgsJson {
        val model = modelSubject.value
        val isRefill = model.initialProperties.flow == "refill"

        // Refill buys no items, and its first object id is sent as the depositId of the account
        // being topped up.
        val objectIds = if (isRefill) {
            null
        } else {
            model.initialProperties.objectIds
        }

        val depositId = if (isRefill) {
            model.initialProperties.objectIds.firstOrNull()
        } else {
            // In other flows the depositId is taken from the first "account" or "account_free"
            // payment, if any.
            properties.payments.firstOrNull { PAYMENTS_WITH_DEPOSIT_ID.contains(it.type) }?.depositId
        }

        return PaymentArgsJson(
                items = objectIds,
                flow = model.initialProperties.flow,
                entityId = model.selectionProperties.entityId.takeIf { it.isNotBlank() },
                clubId = model.initialProperties.clubId.toLongOrNull(),
                promoCode = model.selectionProperties.promoCode.takeIfNotBlank(),
                purchaseRecipient = DtoMapper.createPurchaseRecipientJson(model.initialProperties.purchaseRecipient),
                payments = properties.payments
                        .filter { it.amount.toFloat() > 0 || it.type == "account_free" }
                        .map {
                            // The card method applies only to the card payment, while the Google
                            // Pay token and callback deep link are attached to every payment.
                            val cardMethod = if (it.type == "card") properties.selectedCardMethod else null
                            PaymentArgsJson.PaymentJson(
                                    type = mapPaymentTypeForJson(it.type),
                                    amount = it.amount,
                                    token = properties.googlePayToken,
                                    deepLink = properties.callbackDeepLink,
                                    method = cardMethod,
                                    depositId = it.depositId.takeIf { depositId -> depositId.isNotBlank() }
                            )
                        },
                recurrent = model.selectionProperties.isRecurrentPay,
                depositId = depositId,
        )
    }

    /**
     * Every result is stored in the subject, whether re-priced or not.
     */
    private fun onPaymentSelectionChanged(onObservable: Observable<Pair<PaymentModel, Payment>>): Observable<PaymentModel> {
        return onObservable
                .flatMap { (model, payment) ->
                    when {
                        // With mixed payment the amounts are left as they are and the server is
                        // not asked.
                        model.selectionProperties.isMixedEnabled -> {
                            Observable.just(model)
                        }

                        // Compares the payment's converted type with raw names; only account or
                        // bonus picks in booking or shop flows are re-priced.
                        listOf("account", "bonus").contains(payment.type) &&
                                listOf("booking", "shop").contains(model.initialProperties.flow) -> {
                            reviewPrice(model)
                        }

                        else -> Observable.just(model)
                    }
                }
                .doOnNext { modelSubject.onNext(it) }
    }

    /**
     * Fills the amounts in the fixed order account, bonus, card. Keys outside these three, such as
     * "account_free", are not kept.
     */
    private fun updateSelectionAmountValuesWithNewPrice(
            selectionMap: Map<String, Payment>,
            price: Float
    ): Map<String, Payment> {
        var remainingAmount = price
        val orderedTypes = listOf("account", "bonus", "card")
                .mapNotNull { type ->
                    selectionMap[type]?.let { type to it }
                }

        return buildMap {
            orderedTypes.forEach { (type, payment) ->
                val currentPrice = payment.amount.toFloat()
                val availableAmount = minOf(payment.availableAmount.toFloat(), remainingAmount)
                // The amount a payment already holds acts as its cap. Example: price 1000, account
                // (amount 500, available 300) gets 300 and leaves 700; bonus (amount 1000) gets
                // all 700 and leaves 0; card then gets 0.
                val updatedPayment = if (remainingAmount <= currentPrice) {
                    payment.copy(
                            amount = remainingAmount
                    )
                } else {
                    payment.copy(
                            amount = availableAmount
                    )
                }
                // Once a payment absorbs the remainder, every later payment gets 0.
                remainingAmount = if (remainingAmount <= currentPrice) 0f else remainingAmount - availableAmount
                put(type, updatedPayment)
            }
        }
    }

    /**
     * When the result carries an SBP reference id, the bank list is fetched and attached before
     * the transfer info is stored again.
     */
    override fun performPayment(commitProperties: PaymentModel.CommitProperties): Observable<PaymentModel> {
        return callPaymentFromServer(commitProperties)
                .flatMap { info ->
                    if (info.sbpReferenceId.isNullOrBlank()) Observable.just(info)
                    else getSbpBankList().map { info.copy(sbpBankInfoList = it) }
                }
                .map { modelSubject.value.copy(cardTransferInfo = it) }
                .doOnNext { modelSubject.onNext(it) }
                .handleThreads()
    }

    private fun callPaymentFromServer(
            properties: PaymentModel.CommitProperties,
    ): Observable<PaymentModel.CardTransferInfo> {
        // Built inside fromCallable, so the request reflects the model at subscription.
        return Observable.fromCallable { getPaymentArgsJson(properties) }
                .flatMap { serverApi.payment(it, modelSubject.value.initialProperties.customerId) }
                .map { response ->
                    getCardTransferInfo(response.result ?: throw ApiException(ApiErrorType.EXTERNAL_ERROR))
                }
                .doOnNext { modelSubject.onNext(modelSubject.value.copy(commitProperties = properties, cardTransferInfo = it)) }
    }

    /**
     * Missing link and uuid become empty strings, and secure parameters exist only when the
     * response has acs parameters.
     */
    private fun getCardTransferInfo(json: PaymentResultJson): CardTransferInfo {
        val secureParameters = json.acsParameters?.let {
            PaymentModel.SecureParameters(it.transactionId, it.termUrl, it.paReq)
        }
        return CardTransferInfo(
                json.link ?: "",
                json.uuid ?: "",
                secureParameters,
                json.sbpParameters?.link,
                sberDeepLink = json.sberpayParameters?.deepLink,
                transactionStatus = PaymentModel.getPaymentStatusFromCode(json.result),
        )
    }

    /**
     * "account_free" exists only inside the model; the server always receives it as "account".
     */
    private fun mapPaymentTypeForJson(type: String?): String? {
        return if (type == "account_free") "account" else type
    }

    override fun getPaymentStatus(transactionId: String): Observable<String> {
        return serverApi.getPaymentStatus(transactionId)
                .map { response ->
                    val responsePaymentStatus = response.result?.status
                    // A missing status is passed to getPaymentStatusFromCode as null.
                    PaymentModel.getPaymentStatusFromCode(responsePaymentStatus)
                }
                .doOnNext { paymentStatus ->
                    val paymentModel = modelSubject.value
                    // Every polled status is stored, even one that will be retried. Without
                    // transfer info the model keeps a null cardTransferInfo.
                    modelSubject.onNext(
                            paymentModel.copy(
                                    cardTransferInfo = paymentModel.cardTransferInfo
                                            ?.copy(transactionStatus = paymentStatus)
                            )
                    )
                }
                .map(::checkPaymentStatus)
                .retryForError(MAX_TRY_COUNT, TRY_DELAY, PaymentLogic.PaymentCheckRetryException::class.java)
    }

    override fun getSbpBankList(): Observable<List<SbpBankInfo>> {
        // A response without a result gives an empty list.
        return serverApi.getSbpBankList()
                .map { it.createSbpBankList() }
    }

    override fun getSbpPaymentDeeplink(bankId: String): Observable<CardTransferInfo> {
        return Observable
                .defer {
                    modelSubject.value.cardTransferInfo?.sbpReferenceId?.let { referenceId ->
                        serverApi.getSbpPaymentDeeplink(referenceId, bankId)
                    } ?: run {
                        // Thrown inside defer, so it reaches the subscriber as an error.
                        throw MobiException(3, "No sbp reference provided")
                    }
                }
                .map { json ->
                    (modelSubject.value.cardTransferInfo ?: CardTransferInfo()).copy(
                            sbpDeepLink = json.result?.deepLink,
                            sbpFallBackDeepLink = json.result?.fallbackUrl,
                    ).also { transferInfo ->
                        modelSubject.onNext(modelSubject.value.copy(cardTransferInfo = transferInfo))
                    }
                }
                .handleThreads()
    }

    /**
     * Turns a missing result into an EXTERNAL_ERROR ApiException.
     */
    private fun ServerResponse<PaymentTypesJson>.unwrap(): PaymentTypesJson =
            result ?: throw ApiException(ApiErrorType.EXTERNAL_ERROR)

    private fun ServerResponse<List<SbpBankJson>>.createSbpBankList(): List<SbpBankInfo> =
            result?.map(DtoMapper::createSbpBank) ?: emptyList()

    private fun withPaymentById(model: PaymentModel, id: String): Pair<PaymentModel, Payment> {
        // Searches every type by depositId and takes the first match. An empty id matches any
        // payment whose id defaulted to "".
        val payment = model.selectionProperties.paymentsTypeMap.values.flatten().firstOrNull { it.depositId == id }
                ?: throw MobiException(3, "No payment found (id $id)")
        return model.withPayment(payment) to payment
    }

    private fun withPaymentByType(model: PaymentModel, type: String): Pair<PaymentModel, Payment> {
        // Takes the first payment listed under that type.
        val payment = model.selectionProperties.paymentsTypeMap[type]?.firstOrNull()
                ?: throw MobiException(3, "No payment found (type $type)")
        return model.withPayment(payment) to payment
    }

    // Mixed payment adds the type to the selection, otherwise the chosen type pays the whole price
    private fun PaymentModel.withPayment(payment: Payment): PaymentModel {
        val selection = if (selectionProperties.isMixedEnabled) selectionMap + (payment.type to payment)
        else mapOf(payment.type to payment.copy(amount = selectionProperties.price))
        return copy(selectionMap = selection)
    }

    private fun toGooglePayProperties(model: PaymentModel): PaymentManager.PaymentProperties.GooglePay {
        // Looked up under PaymentTypes.CARD, the key onPaymentSelectionChanged and withPayment
        // use.
        val card = model.selectionMap[PaymentTypes.CARD]
                ?: throw MobiException(3, "No card payment selected")
        val method = card.methods.filterIsInstance<PaymentModel.Method.GooglePay>().firstOrNull()
                ?: throw MobiException(3, "Google Pay is not available for the payment")
        return PaymentManager.PaymentProperties.GooglePay(
                merchantName = method.gatewayMerchantName,
                priceCents = (card.amount.toDouble() * 100).roundToLong(),
                currencyCode = model.selectionProperties.moneyFormat?.currencyCode ?: "",
                countryCode = Locale.getDefault().country,
                gateway = method.gateway,
                gatewayMerchantId = method.gatewayMerchantId
        )
    }

    // Only a paid status passes; a refused one fails, any other is asked again
    private fun checkPaymentStatus(@PaymentModel.PaymentStatus status: String): String = when (status) {
        // These four statuses count as paid.
        PaymentModel.PaymentStatus.IS_PAID,
        PaymentModel.PaymentStatus.SEND_TO_CLUB_SYSTEM,
        PaymentModel.PaymentStatus.CONFIRMED_BY_CLUB_SYSTEM,
        PaymentModel.PaymentStatus.PROCESSED_BY_MANAGER -> status
        // Fails with PaymentFailException, which is not the exception class handed to
        // retryForError.
        PaymentModel.PaymentStatus.BANK_CANCEL,
        PaymentModel.PaymentStatus.CLUB_SYSTEM_CANCEL -> throw PaymentLogic.PaymentFailException(status)
        else -> throw PaymentLogic.PaymentCheckRetryException(status)
    }
}
