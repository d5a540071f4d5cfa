/*
 * Defines a payment contract built on activity results: a payments client is created for an
 * activity, platform-pay readiness is reported asynchronously, performPayment launches a payment
 * under a request code, and onPaymentFinished reads the returned Intent and reports through
 * optional cancel, error and failure callbacks.
 */
package com.elsanor.mobifitnessdemo.android.integration

import android.app.Activity
import android.content.Intent

interface PaymentManager {
    val supportedMethods: Set<String>

    fun createPaymentsClient(activity: Activity): Boolean
    fun preparePlatformPay(onSuccess: (Boolean) -> Unit, onError: (Exception) -> Unit)
    fun performPayment(activity: Activity, requestCode: Int, orderId: String, properties: PaymentProperties, callback: ((Int, String) -> Unit)? = null)
    fun onPaymentFinished(
        requestCode: Int,
        data: Intent?,
        onCancel: (() -> Unit)? = null,
        onError: ((errorCode: Int) -> Unit)? = null,
        onFailure: ((String?) -> Unit)? = null
    )

    companion object {
        // Error code whose name ties it to payment properties that cannot be used.
        const val ERROR_WRONG_PROPERTIES = 1
    }

    /**
     * Sealed, so a when over payment properties can be exhaustive; GooglePay is its only subclass.
     */
    sealed class PaymentProperties {
        data class GooglePay(
            val merchantName: String,
            val priceCents: Long,
            val currencyCode: String,
            val countryCode: String,
            val gateway: String,
            val gatewayMerchantId: String
        ) : PaymentProperties()
    }

    /**
     * Lets an activity forward a result, keyed by its request code, to whatever handles payments.
     */
    interface PaymentProcessor {
        fun onPaymentFinished(requestCode: Int, data: Intent?)
    }
}
