/*
 * Runs a Google Pay flow through the Play Services wallet API. A PaymentsClient is created for an
 * activity, a readiness check reports whether payment is possible, a payment sheet is launched,
 * and the activity result is turned into a gateway token. The JSON requests come from small
 * builders that share one baseRequest object holding the API version. The readiness and
 * payment-data builders both write their keys into that object and return it, so keys from an
 * earlier call remain. createPaymentsClient must run first, and outcomes reach the caller through
 * callbacks, with the payment result arriving later via onPaymentFinished.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform

import android.app.Activity
import android.content.Intent

import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.elsanor.mobifitnessdemo.android.integration.PaymentManager
import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.utils.LogHelper

import java.math.BigDecimal
import java.math.RoundingMode

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

class PlatformPaymentManager @Inject constructor() : PaymentManager {

    companion object {
        /**
         * Debug builds use the wallet test environment and all others use production; the choice
         * is fixed once, when the companion initializes.
         */
        private val PAYMENTS_ENVIRONMENT = if (Config.DEBUG) {
            WalletConstants.ENVIRONMENT_TEST
        } else {
            WalletConstants.ENVIRONMENT_PRODUCTION
        }
    }

    /**
     * Holds the version 2.0 header; isReadyToPayRequest and getPaymentDataRequest add keys to this
     * same instance and return it.
     */
    private val baseRequest = JSONObject().apply {
        put("apiVersion", 2)
        put("apiVersionMinor", 0)
    }

    private lateinit var paymentsClient: PaymentsClient

    /**
     * Must run before preparePlatformPay or performPayment, which both read paymentsClient; a
     * later call replaces the client with one bound to the new activity. Always reports true.
     */
    override fun createPaymentsClient(activity: Activity): Boolean {
        paymentsClient = Wallet.getPaymentsClient(
                activity,
                Wallet.WalletOptions.Builder()
                        .setEnvironment(PAYMENTS_ENVIRONMENT)
                        .build())
        return true
    }

    override val supportedMethods = setOf("googlePay")

    override fun preparePlatformPay(onSuccess: (Boolean) -> Unit, onFailure: (Exception) -> Unit) {
        try {
            // Null means the JSON could not be built; throwing here lands in the catch below, so
            // the caller sees it through onFailure.
            val isReadyToPayJson = isReadyToPayRequest() ?: throw MobiException(-1, "Platform is not ready for payment")
            val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())

            // The listener runs once Play Services answers, after this method has returned;
            // exceptions raised before that, including an unset paymentsClient, go to the catch
            // below instead.
            paymentsClient.isReadyToPay(request).addOnCompleteListener { task ->
                LogHelper.d("GooglePay", "The google pay check finished")
                handlePlatformPayTask(task, onSuccess, onFailure)
            }
        } catch (e: Exception) {
            LogHelper.w("GooglePay", "The google pay check finished with failure", e)
            onFailure(e)
        }
    }

    /**
     * getResult throws when the task failed, which routes a failed check to onFailure; otherwise
     * the boolean says whether Google Pay can be used.
     */
    private fun handlePlatformPayTask(task: Task<Boolean>, onSuccess: (Boolean) -> Unit, onFailure: (Exception) -> Unit) {
        try {
            val result = task.getResult()
            println("GooglePlay ready Result $result")
            onSuccess(result)
        } catch (e: Exception) {
            onFailure(e)
        }
    }

    override fun performPayment(
            activity: Activity,
            requestCode: Int,
            method: String,
            properties: PaymentManager.PaymentProperties,
            onError: ((Int, String) -> Unit)?) {

        LogHelper.d("GooglePay", "Method: $method, Properties for purchase: $properties")
        // Only GooglePay properties carry the gateway and merchant fields used below; any other
        // subtype is reported with error code 1 and nothing is launched.
        if (properties !is PaymentManager.PaymentProperties.GooglePay) {
            val message = "Required ${PaymentManager.PaymentProperties.GooglePay::class.java.canonicalName}, but found ${properties.javaClass.canonicalName}"
            LogHelper.e("GooglePay", message)
            onError?.invoke(1, message)
            return
        }

        PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(
                        WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)

        // The gateway name and merchant id become the tokenization parameters, so the token
        // returned later is meant for that gateway.
        getPaymentDataRequest(
                properties.merchantName,
                properties.priceCents,
                properties.currencyCode,
                properties.countryCode,
                mapOf(
                        "gateway" to properties.gateway,
                        "gatewayMerchantId" to properties.gatewayMerchantId
                )
        )?.let {
            // resolveTask shows the payment sheet and delivers its outcome to the activity's
            // onActivityResult under requestCode; the host must pass that on to onPaymentFinished.
            AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(it.toString())),
                    activity,
                    requestCode)
        } ?: run {
            LogHelper.e("GooglePay", "Can't fetch payment data request")
            onError?.invoke(1, "Can't fetch payment data request")
        }
    }

    // Handle activity results
    override fun onPaymentFinished(requestCode: Int, data: Intent?, onCanceled: (() -> Unit)?, onError: ((Int) -> Unit)?, onSuccess: ((String?) -> Unit)?) {
        // The passed code is matched against result constants. RESULT_OK with PaymentData yields
        // the token, RESULT_CANCELED calls onCanceled, and AutoResolveHelper.RESULT_ERROR logs the
        // status and passes its code to onError. Any other value, or a missing intent or status,
        // invokes no callback.
        when (requestCode) {
            Activity.RESULT_OK -> data?.let { intent ->
                PaymentData.getFromIntent(intent)?.let { handlePaymentSuccess(it, onSuccess) }
            }
            Activity.RESULT_CANCELED -> onCanceled?.invoke()
            AutoResolveHelper.RESULT_ERROR -> AutoResolveHelper.getStatusFromIntent(data)?.let {
                handleError(it.statusCode, it.statusMessage ?: "")
                onError?.invoke(it.statusCode)
            }
        }
    }

    private fun handlePaymentSuccess(paymentData: PaymentData, onSuccess: ((String) -> Unit)?) {
        val paymentInformation = paymentData.toJson()

        try {
            // billingAddress.name is present because baseCardPaymentMethod asks for a full billing
            // address. A missing key throws JSONException, which is only logged, so onSuccess is
            // not called.
            val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")
            val billingName = paymentMethodData.getJSONObject("info")
                    .getJSONObject("billingAddress").getString("name")
            LogHelper.d("BillingName", billingName)

            val token = paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token")

            onSuccess?.invoke(token)
        } catch (e: JSONException) {
            LogHelper.e("GooglePay", "Error: $e")
        }
    }

    private fun handleError(statusCode: Int, message: String) {
        LogHelper.w("GooglePay", "Error code: $statusCode, message: $message")
    }

    private fun isReadyToPayRequest(): JSONObject? {
        return try {
            // JSONObject.put returns the object itself, so this yields baseRequest with a plain
            // card method and no tokenization specification.
            baseRequest.put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
        } catch (e: JSONException) {
            null
        }
    }

    private fun getPaymentDataRequest(merchantName: String, priceCents: Long, currencyCode: String, countryCode: String, parameters: Map<String, String>): JSONObject? {
        try {
            // Returns null only if one of these puts throws JSONException.
            baseRequest.apply {
                put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod(parameters)))
                put("transactionInfo", getTransactionInfo(centsToString(priceCents), countryCode, currencyCode))
                put("merchantInfo", JSONObject().put("merchantName", merchantName))
                put("shippingAddressRequired", false)
            }
            return baseRequest
        } catch (e: JSONException) {
            return null
        }
    }

    /**
     * FINAL marks the amount as the final charge; price is already a decimal string such as 19.99.
     */
    private fun getTransactionInfo(price: String, country: String, currency: String) = JSONObject().apply {
        put("totalPrice", price)
        put("totalPriceStatus", "FINAL")
        put("countryCode", country)
        put("currencyCode", currency)
    }

    private fun cardPaymentMethod(parameters: Map<String, String>) = baseCardPaymentMethod().apply {
        put("tokenizationSpecification", gatewayTokenizationSpecification(parameters))
    }

    private fun gatewayTokenizationSpecification(parameters: Map<String, String>) = JSONObject().apply {
        put("type", "PAYMENT_GATEWAY")
        // JSONObject(map) turns each map entry, here gateway and gatewayMerchantId, into a string
        // field.
        put("parameters", JSONObject(parameters))
    }

    /**
     * A new object on each call, so no card method is shared between requests.
     */
    private fun baseCardPaymentMethod() = JSONObject().apply {
        put("type", "CARD")

        val parameters = JSONObject().apply {
            put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
            put("allowedCardNetworks", JSONArray(listOf("MASTERCARD", "VISA")))
            put("billingAddressRequired", true)

            put("billingAddressParameters", JSONObject().apply {
                put("format", "FULL")
            })
        }

        put("parameters", parameters)
    }

    /**
     * Dividing by 100 is always exact, so the rounding mode never changes a digit; setScale only
     * fixes two decimals: 1999 gives 19.99, and 500 gives 5, then 5.00.
     */
    private fun centsToString(cents: Long): String {
        val bigDecimalCents = BigDecimal(cents)
        return bigDecimalCents.divide(BigDecimal(100)).setScale(2, RoundingMode.HALF_EVEN).toString()
    }
}
