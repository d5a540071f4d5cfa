/*
 * Modal payment form that also receives deep links returning from an external bank payment. If the
 * activity is created with a bank-result link as its intent data, it restarts the app from the
 * splash screen as a new task and closes itself. A bank-result link delivered later through
 * onNewIntent is instead passed to the payment form fragment already on screen. createIntent
 * builds the component extras: an array of keys under EXTRA_COMPONENTS and one bundle per key.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignActivityFindComponentOfTypeInlinedSortedByClosure
import com.elsanor.mobifitnessdemo.ui.fragment.PaymentFormFragment
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.putParamId

class PaymentFormActivity : DesignActivity() {

    override fun getActivityTitle(): String = super.getActivityTitle() ?: getString(R.string.payment_form_title)

    override fun isModal() = true

    override fun getScreenName(): String = "payment_mixed"

    override fun onInjectionFinished() {
        super.onInjectionFinished()

        val deepLink = intent?.data?.toString()
        // Without intent data this is an ordinary launch, and nothing more is done here.
        if (deepLink.isNullOrEmpty()) return

        val deepLinkUri = Uri.parse(deepLink)
        if (IntentUtils.isExternalBankPaymentResult(deepLinkUri)) {
            startActivity(SplashActivity.createNewTaskIntent(this))
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogHelper.d(TAG, "onNewIntent. Data: ${intent?.data?.toString()}")

        val deepLink = intent?.data?.toString() ?: return

        val deepLinkUri = Uri.parse(deepLink)
        if (IntentUtils.isExternalBankPaymentResult(deepLinkUri)) {
            // Components are sorted with the comparator, and the first one whose registered
            // fragment is a PaymentFormFragment is taken; if there is none, the link is dropped.
            val fragment = screenInfo.components
                    .sortedWith(DesignActivityFindComponentOfTypeInlinedSortedByClosure<ComponentInfo>())
                    .find { componentMap[it.id] is PaymentFormFragment }?.id?.let { componentMap[it] as PaymentFormFragment }

            if (fragment != null) {
                val method = IntentUtils.getExternalBankMethod(deepLinkUri)
                // A link without a method name is reported with an empty string.
                fragment.onExternalBankPaymentSucceed(method.orEmpty())
            }
        } else {
            LogHelper.d(TAG, "onNewIntent. Fail to handle Payment deepLink: $intent, with data: ${intent?.data?.toString()}")
        }
    }

    companion object {

        const val TAG = "PaymentFormActivity"

        fun createIntent(context: Context, paramId: String): Intent {
            val intent = Intent(context, PaymentFormActivity::class.java)
            // The single component key matches getScreenName and carries paramId in its bundle.
            val components = mapOf("payment_mixed" to Bundle().putParamId(paramId))
            intent.putExtra("EXTRA_COMPONENTS", components.map { it.key }.toTypedArray())
            for (entry in components) {
                intent.putExtra("COMPONENT:" + entry.key, entry.value)
            }
            return intent
        }
    }
}
