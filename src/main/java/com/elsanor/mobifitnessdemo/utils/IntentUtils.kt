/*
 * Starts activities from intents so that ActivityNotFoundException never reaches the caller, and
 * builds and recognises the app's deep link URIs. openUrl passes through to open, and
 * openWithChooseIfNeeded falls back to a system chooser when the plain start fails. The two deep
 * link matchers parse the string built by the matching getter and compare scheme, host and path
 * with it, so any change to a builder also changes which URIs are recognised.
 */
package com.elsanor.mobifitnessdemo.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import com.elsanor.mobifitnessdemo.R

object IntentUtils {
    const val TAG = "IntentUtils"

    fun openUrl(context: Context?, url: String?) {
        // A null or empty url returns quietly, with no toast and no log.
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        open(context, intent)
    }

    // onSuccess is asked when no activity was found; returning true suppresses the error toast
    fun open(
        context: Context?,
        intent: Intent,
        @StringRes errorMessageResId: Int = R.string.activity_not_found,
        onSuccess: (() -> Boolean)? = null
    ) {
        // With a null context nothing is started and no callback runs.
        context ?: return
        try {
            context.startActivity(intent)
        } catch (notFound: ActivityNotFoundException) {
            LogHelper.d(TAG, "Activity not found for intent: $intent")
            // A missing callback and one returning false both lead to the toast.
            if (onSuccess?.invoke() != true) {
                Toast.makeText(context, errorMessageResId, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun openWithChooseIfNeeded(
        context: Context?,
        intentProvider: () -> Intent?,
        chooserMessageProvider: (() -> String?)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        context ?: return
        // Declared outside the try so the catch can tell whether the provider got as far as
        // producing an intent.
        var intentByProvider: Intent? = null
        try {
            intentByProvider = intentProvider()
            context.startActivity(intentByProvider)
        } catch (error: ActivityNotFoundException) {
            // If no intent is held, the failure ends here without a chooser or an error message.
            intentByProvider ?: return
            val chooserMessage = chooserMessageProvider?.invoke()
            val chooserIntent = Intent.createChooser(intentByProvider, chooserMessage)
            // This start sits outside the try, so an exception thrown here reaches the caller.
            context.startActivity(chooserIntent)
        } catch (throwable: Throwable) {
            // Any other throwable, including one from intentProvider, goes to onError; the Elvis
            // shows the toast only when onError is null, because a non-null callback yields Unit.
            onError?.invoke(throwable)
                ?: Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_LONG).show()
        }
    }

    fun isIntentCanBeHandled(context: Context?, intent: Intent): Boolean {
        // Both results are null for a null context, so the method then returns false.
        val activity = context?.packageManager?.let { intent.resolveActivity(it) }
        val activities = context?.packageManager?.queryIntentActivities(intent, 0)
        return activity != null || !activities.isNullOrEmpty()
    }

    fun getExternalBankCallbackDeeplink(bankMethod: String? = null): String {
        val uri = Uri.Builder().apply {
            scheme("mobifitness")
            authority("com.elsanor.eva725575.franchise")
            "/payment/external/bank".split("/").filter { it.isNotEmpty() }.forEach {
                appendPath(it)
            }
            // An empty method is treated like null, so no query parameter is added.
            if (bankMethod != null && bankMethod.isNotEmpty()) {
                appendQueryParameter("method", bankMethod)
            }
        }.build()
        return uri.toString()
    }

    fun getExternalBankMethod(uri: Uri?): String? {
        return uri?.getQueryParameter("method")
    }

    fun isExternalBankPaymentResult(uri: Uri): Boolean {
        val deeplinkUri = Uri.parse(getExternalBankCallbackDeeplink())
        // The query is not compared, so a callback matches whatever method it carries.
        return uri.scheme == deeplinkUri.scheme
                && uri.host == deeplinkUri.host
                && uri.path == deeplinkUri.path
    }

    fun getAuthConfirmDeepLink(): String {
        return "mobifitness://com.elsanor.eva725575.franchise/auth/confirm"
    }

    fun isAuthConfirmDeepLink(intent: Intent?): Boolean {
        // A null intent, or an intent without data, is never an auth confirm link.
        val uri = intent?.data ?: return false
        val deeplinkUri = Uri.parse(getAuthConfirmDeepLink())
        return uri.scheme == deeplinkUri.scheme
                && uri.host == deeplinkUri.host
                && uri.path == deeplinkUri.path
    }
}
