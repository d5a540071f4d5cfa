package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Расчет сумм по тарифу
 *
 * @param promoCode Купон
 * @param objectIds Id услуг
 * @param types Тип оплаты
 */
data class ReviewPriceArgsJson(
    val clubId: Long,
    val promoCode: String?,
    val objectIds: List<String>,
    val types: List<PaymentArgsJson.PaymentJson>,
)
