/*
 * Modal SMS-confirmation screen that hosts a ConfirmSmsFragment and passes auth-confirmation deep
 * links to it. createIntent stores the fragment params under a per-key extra along with an array
 * of the keys. When a deep link arrives while the activity is running, onNewIntent finds the
 * registered ConfirmSmsFragment and passes it the link URI. When the activity is itself started
 * from such a link, onInjectionFinished relaunches the splash screen in a new task and closes this
 * one instead.
 */
package com.elsanor.mobifitnessdemo.ui.activity

import android.content.Context
import android.content.Intent
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignActivityFindComponentOfTypeInlinedSortedByClosure
import com.elsanor.mobifitnessdemo.ui.fragment.ConfirmSmsFragment
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper

class AuthConfirmActivity : DesignActivity() {

    override fun getScreenName() = "sms_confirmation"

    override fun isModal() = true

    override fun getActivityTitle(): String? {
        return super.getActivityTitle() ?: this.getString(R.string.screen_auth_confirmation_title)
    }

    override fun onInjectionFinished() {
        super.onInjectionFinished()
        // This path does not handle the URI itself; the app restarts from the splash screen.
        if (IntentUtils.isAuthConfirmDeepLink(intent)) {
            startActivity(SplashActivity.createNewTaskIntent(this))
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogHelper.d(TAG, "onNewIntent. Data: ${intent?.data?.toString()}")
        if (IntentUtils.isAuthConfirmDeepLink(intent)) {
            // Components are ordered with the shared comparator, and the first whose registered
            // fragment is a ConfirmSmsFragment is resolved back from componentMap; target is null
            // if none matches.
            val target = screenInfo.components
                .sortedWith(DesignActivityFindComponentOfTypeInlinedSortedByClosure<ComponentInfo>())
                .firstOrNull {
                    componentMap[it.id] is ConfirmSmsFragment
                }
                ?.id
                ?.let {
                    componentMap[it] as ConfirmSmsFragment
                }
            // With no matching fragment or no intent data, nothing is handled.
            target?.handleAuthUri(intent?.data)
        } else {
            LogHelper.d(TAG, "onNewIntent. Fail to handle Payment deepLink: $intent")
        }
    }

    companion object {

        const val TAG = "AuthConfirmActivity"

        fun createIntent(context: Context, phone: String): Intent {
            val confirmCodeIntent = Intent(context, AuthConfirmActivity::class.java)
            // The key matches getScreenName, so the component id and screen name are the same
            // string.
            val components = mapOf(
                "sms_confirmation" to ConfirmSmsFragment.withParams(phone = phone)
            )
            // The reading side must use the same naming: keys under EXTRA_COMPONENTS, each value
            // under "COMPONENT:" plus its key.
            confirmCodeIntent.putExtra("EXTRA_COMPONENTS", components.keys.toTypedArray())
            components.forEach {
                confirmCodeIntent.putExtra("COMPONENT:" + it.key, it.value)
            }
            return confirmCodeIntent
        }
    }
}
