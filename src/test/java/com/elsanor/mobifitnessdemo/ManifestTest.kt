/*
 * Checks the app manifest's routing without starting the app. Each test builds the intent the
 * system would send and asks Robolectric's package manager which component takes it. The launcher,
 * the auth-confirm deep link and the bank callback must each resolve to one activity, and boot
 * completed must reach exactly one receiver. The plain Application config keeps the app's own
 * onCreate out of the checks.
 */
package com.elsanor.mobifitnessdemo

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.android.receiver.AlarmReceiver
import com.elsanor.mobifitnessdemo.ui.activity.AuthConfirmActivity
import com.elsanor.mobifitnessdemo.ui.activity.PaymentFormActivity
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManifestTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Null when no activity matches, so a missing intent filter shows up as an
     * expected-versus-null assertion failure.
     */
    private fun resolvedActivity(intent: Intent): String? =
        context.packageManager.resolveActivity(intent, 0)?.activityInfo?.name

    @Test
    fun launcherOpensSplash() {
        // setPackage limits the match to this app's own launcher entry.
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName)
        assertEquals(SplashActivity::class.java.name, resolvedActivity(intent))
    }

    @Test
    fun authConfirmDeepLinkOpensAuthConfirm() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(IntentUtils.getAuthConfirmDeepLink()))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(AuthConfirmActivity::class.java.name, resolvedActivity(intent))
    }

    @Test
    fun externalBankCallbackOpensPaymentForm() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(IntentUtils.getExternalBankCallbackDeeplink("sbp")))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(PaymentFormActivity::class.java.name, resolvedActivity(intent))
    }

    @Test
    fun bootCompletedReachesAlarmReceiver() {
        val intent = Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName)
        val receivers = context.packageManager.queryBroadcastReceivers(intent, 0)
        // A list equality, so a second boot receiver fails the test as surely as a missing one.
        assertEquals(listOf(AlarmReceiver::class.java.name), receivers.map { it.activityInfo.name })
    }
}
