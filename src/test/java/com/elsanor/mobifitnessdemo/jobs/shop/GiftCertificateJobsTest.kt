/*
 * Exercises gift certificates as a logged-in customer in two ways. The first test checks and
 * activates a money certificate through the logic layer. The second drives the same flow through
 * real screens, from the code field to the success screen and back to the profile. Each test gets
 * a fresh server, and setUp points the app at it and logs in before any call.
 */
package com.elsanor.mobifitnessdemo.jobs.shop

import android.widget.EditText
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.GiftCertificateLogic
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.dialog.ActivateCertificateBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CheckGiftCertificateFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class GiftCertificateJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun aMoneyCertificateIsCheckedAndActivatedOntoTheDeposit() {
        val logic = AppRunner.singleton<GiftCertificateLogic>()
        // The padded code is accepted, so surrounding spaces do not stop the lookup.
        val certificate = logic.checkCertificate(" GIFT-5000 ", "").toBlocking().single()
        assertEquals("Сертификат на 5000 ₽", certificate.title)
        assertTrue(certificate.canBeActivated)
        // The amount is 500000 while the title says 5000, so composition money is counted in
        // hundredths. The certificate holds exactly one item.
        assertEquals(500000, certificate.composition.single().money.amount)

        assertTrue(logic.activateCertificate("GIFT-5000", "").toBlocking().single())
        // On a fresh server d1 holds 1200, and adding the certificate's 5000 gives the 6200
        // checked next.
        val main = AppRunner.singleton<DepositLogic>().getAccountDeposits().toBlocking().single().first { it.id == "d1" }
        assertEquals(6200.0, main.balance.toDouble(), 0.0)
        // Rechecking after activation reports that the certificate can no longer be activated, so
        // a code works only once.
        assertFalse(logic.checkCertificate("GIFT-5000", "").toBlocking().single().canBeActivated)
    }

    @Test
    fun aCertificateIsCheckedOnItsScreenAndTheSuccessScreenLeadsBackToTheProfile() {
        // Undoes the immediate schedulers set in setUp for this test, so the screens run on their
        // normal schedulers while Screens waits for their text.
        resetSchedulers()
        val check = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(DesignId.SCREEN_ID_CHECK_CERTIFICATE))
        val field = check.findViewById<EditText>(R.id.certificate_input_field)
        assertEquals("Код сертификата", field.hint)
        field.setText("GIFT-5000")
        Screens.tap(Screens.waitForText(check, "Проверить"))

        val form = check.supportFragmentManager.fragments.filterIsInstance<CheckGiftCertificateFragment>().single()
        var sheet: ActivateCertificateBottomSheetDialogFragment? = null
        // The bottom sheet is added to the form fragment's child manager only after the check
        // answers. The loop keeps looking it up until its dialog is showing, and sheet keeps the
        // last one found.
        Screens.waitUntil("the certificate") {
            sheet = form.childFragmentManager.fragments.filterIsInstance<ActivateCertificateBottomSheetDialogFragment>().firstOrNull()
            sheet?.dialog?.isShowing == true
        }
        // The dialog has its own window, so the button is searched for in that window's decor view
        // rather than in the activity's views.
        Screens.tap(Screens.text(sheet!!.requireDialog().window!!.decorView, "Активировать")!!)
        // Activation starts the success activity. Waiting for it keeps Screens.next from reading
        // before the activity is started.
        Screens.waitUntil("the success screen") { shadowOf(check).peekNextStartedActivity() != null }
        val success = Screens.next(check)
        Screens.tap(Screens.waitForText(success, "Вернуться в профиль"))
        assertEquals(DesignId.SCREEN_ID_PROFILE, Screens.next(success).getScreenName())
    }
}
