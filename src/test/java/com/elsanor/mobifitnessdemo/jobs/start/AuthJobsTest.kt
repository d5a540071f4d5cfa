/*
 * Checks sign-in: the ways to sign in and their codes, the confirm screen and its deep link,
 * outgoing calls, the Telegram bot link, registration by presenter and by screen, and sending
 * guests to authorization. setUp only switches the schedulers; each test points the app at its
 * server, and the tests that build activities reset the schedulers first and idle the main looper.
 * Phones go in formatted, such as "+7 900 123-45-67", while server.lastSmsCode is looked up by the
 * digits alone, so these tests also check that normalisation. Recording views collect callbacks in
 * order in events.
 */
package com.elsanor.mobifitnessdemo.jobs.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AuthPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ConfirmSmsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingBlockingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingConfirmSmsView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RegistrationFormPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.AuthView
import com.elsanor.mobifitnessdemo.mvp.view.RegistrationFormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.RegistrationFormViewModel
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthConfirmViewState
import com.elsanor.mobifitnessdemo.ui.activity.AuthConfirmActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.common.getNavigationIntent
import com.elsanor.mobifitnessdemo.ui.fragment.RegistrationFragment
import com.elsanor.mobifitnessdemo.ui.utils.CustomerFieldsHelper
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class AuthJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun phoneLoginShowsTheClubsWaysAndRequestsACode() {
        AppRunner.pointAppAt(server)
        val view = AuthRecordingView()
        val presenter = AuthPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton())
        presenter.attach(view)

        // loadData gives the ingoing form with three ways, in this order: SMS, call, outgoing
        // call.
        presenter.loadData()
        val model = view.models.last()
        assertEquals(AuthViewModel.STATE_FORM_INGOING, model.state)
        assertEquals(listOf(AuthTypes.SMS, AuthTypes.CALL, AuthTypes.OUTGOING_CALL), model.authTypes.types.map { it.id })

        // Asking for a code by call still ends in goToSmsCode, recorded as "sms code".
        presenter.recoverAccount("+7 900 123-45-67", AuthTypes.CALL)
        assertEquals(listOf("sms code"), view.events)
        // The code is kept under the digits-only phone, although the request used the formatted
        // one.
        val code = server.lastSmsCode("79001234567")!!

        // the confirm screen asks for no second code: the one sent signs in
        val confirmView = RecordingConfirmSmsView()
        val confirm = ConfirmSmsPresenterImpl(AppRunner.singleton(), AppRunner.singleton()).also { it.attach(confirmView) }
        confirm.loadData("+7 900 123-45-67")
        // Loading the confirm screen must not issue a new code: the last code is unchanged.
        assertEquals(code, server.lastSmsCode("79001234567"))
        confirm.sendCode(code)
        // The code sent earlier signs in at once.
        assertEquals(listOf("success"), confirmView.events)
    }

    @Test
    fun theConfirmLinkFillsItsCodeOnTheConfirmScreen() {
        AppRunner.pointAppAt(server)
        Screens.loadDesign()
        // The code is requested through LoginLogic before the activity exists.
        AppRunner.singleton<LoginLogic>().recoverAccount("79001234567").toBlocking().single()
        val code = server.lastSmsCode("79001234567")!!
        resetSchedulers()
        val confirm = Robolectric.buildActivity(AuthConfirmActivity::class.java,
            AuthConfirmActivity.createIntent(RuntimeEnvironment.getApplication(), "+7 (900)1234567")).setup()
        // The phone is shown as passed in the intent.
        Screens.waitForText(confirm.get(), "Код отправлен в SMS на номер +7 (900)1234567")

        // The deep link carries the phone and the code as query parameters; delivering it to the
        // open activity signs in.
        confirm.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${IntentUtils.getAuthConfirmDeepLink()}?phone=79001234567&code=$code")))
        Screens.waitUntil("sign-in") { AppRunner.singleton<AccountLogic>().isLoggedIn() }
        // The received code is also put into the password field.
        assertEquals(code, confirm.get().findViewById<TextView>(R.id.confirm_sms_password_field).text.toString())
    }

    @Test
    fun chosenSignInWayIsKeptAndTheWaysSurviveAnOutage() {
        AppRunner.pointAppAt(server)
        val logic = AppRunner.singleton<LoginLogic>()
        val ids = logic.getAuthTypes().toBlocking().single().types.map { it.id }

        logic.setSelectedAuthType(AuthTypes.CALL).toBlocking().single()
        val selected = logic.getSelectedAuthType().toBlocking().single().data
        assertEquals(AuthTypes.CALL, selected.id)
        // The call way asks for a 4-digit code.
        assertEquals(4, selected.codeLength)

        server.stop()
        // With the server stopped, the same ways come back, so the list is served without the
        // server.
        assertEquals(ids, logic.getAuthTypes().toBlocking().single().types.map { it.id })
    }

    @Test
    fun telegramBotLinkReturnsToTheAppsConfirmScreen() {
        AppRunner.pointAppAt(server)
        val logic = AppRunner.singleton<LoginLogic>()
        val deepLink = IntentUtils.getAuthConfirmDeepLink()

        val bot = logic.getTelegramBot(deepLink).toBlocking().single()

        assertEquals("club_auth_bot", bot.name)
        // The bot link ends with the app's own deep link as return, so the bot leads back to the
        // confirm screen.
        assertTrue(bot.link, bot.link.endsWith("return=$deepLink"))
        // Asking for the bot also stores it in the selected way.
        assertEquals(bot, logic.getSelectedAuthType().toBlocking().single().telegramBot)
    }

    @Test
    fun outgoingCallSignsInOnlyAfterTheServerGotTheCall() {
        AppRunner.pointAppAt(server)
        val logic = AppRunner.singleton<LoginLogic>()
        val accountLogic = AppRunner.singleton<AccountLogic>()
        val phone = "79001234567"

        val request = logic.requestOutgoingAuth(phone, AuthTypes.OUTGOING_CALL).toBlocking().single()
        // The server names the number to call.
        assertEquals("78005553535", request.outgoingId)

        logic.confirmOutgoingAuth(phone, AuthTypes.OUTGOING_CALL, request.requestId).toBlocking().single()
        // Before the server has the call, confirming does not sign in.
        assertFalse(accountLogic.isLoggedIn())

        server.confirmOutgoingAuth(request.requestId)
        val registrationNeeded = logic.confirmOutgoingAuth(phone, AuthTypes.OUTGOING_CALL, request.requestId).toBlocking().single()
        // After the server records the call, the same confirmation returns false (no registration
        // needed) and signs in.
        assertFalse(registrationNeeded)
        assertTrue(accountLogic.isLoggedIn())
    }

    @Test
    fun newCustomerRegistersWithNameAndGetsACard() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79990000000")
        val view = RegistrationView()
        val presenter = RegistrationFormPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton())
        presenter.attach(view)

        // the server refuses a registration without the last name
        presenter.register("", Customer(firstName = "Анна"))
        // A refused registration gives exactly one error and no success event.
        assertEquals(1, view.errors.size)
        assertTrue(view.events.isEmpty())

        presenter.register("", Customer(firstName = "Анна", lastName = "Орлова"))
        assertEquals(listOf("registered"), view.events)
        val customer = server.store.customerByPhone("79990000000")!!
        assertEquals("Орлова", customer.profile.get("lastName").asString)
        val settings = AppRunner.singleton<AccountLogic>().getSettingsFromCache()
        assertEquals("Анна", settings.customer.firstName)
        // After success, the cached settings hold the new first name and at least one card.
        assertTrue(settings.customer.customerCards.isNotEmpty())
    }

    @Test
    fun guestSignsInFromTheStartButtonAfterAWrongCode() {
        AppRunner.pointAppAt(server)
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        // The anonymous action of the start button "button3" must lead a guest to authorization.
        val action = AppRunner.singleton<FranchisePrefs>().startButtons.buttonsMap["button3"]!!.anonymousInfo.actionType
        assertEquals(DesignId.SCREEN_ID_AUTHORIZATION, screenOpenedForAGuest(action))

        AppRunner.singleton<LoginLogic>().recoverAccount("79001234567").toBlocking().single()
        val view = RecordingConfirmSmsView()
        val presenter = ConfirmSmsPresenterImpl(AppRunner.singleton(), AppRunner.singleton()).also { it.attach(view) }
        presenter.loadData("+7 (900)1234567")
        // "0000" serves as the wrong code; the test relies on the server's code being different.
        presenter.sendCode("0000")
        // the form stays and tells why
        assertEquals(listOf("error"), view.events)
        assertEquals(AuthConfirmViewState.STATE_FORM_SMS, view.states.last().state)
        // The form stays on SMS input and keeps the exception, whose type is INCORRECT_PASSWORD.
        assertEquals(ApiErrorType.INCORRECT_PASSWORD, (view.states.last().exception as ApiException).errorType)

        presenter.sendCode(server.lastSmsCode("79001234567")!!)
        // events keeps the earlier error, so the right code appends "success".
        assertEquals(listOf("error", "success"), view.events)
        assertTrue(AppRunner.singleton<AccountLogic>().isLoggedIn())
    }

    @Test
    fun myRentalAsksAGuestToSignIn() {
        AppRunner.pointAppAt(server)
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()

        // The my_rental action also sends a guest to authorization.
        assertEquals(DesignId.SCREEN_ID_AUTHORIZATION, screenOpenedForAGuest("my_rental"))
    }

    @Test
    fun newCustomerFillsTheRegistrationScreenAndIsWelcomed() {
        AppRunner.pointAppAt(server)
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        AppRunner.login(server, "79005550011")
        val activity = Robolectric.buildActivity(DesignActivity::class.java,
            RuntimeEnvironment.getApplication().createScreenIntent(DesignId.SCREEN_ID_REGISTRATION)).setup().get()
        // Runs the queued main-thread work so the fragment's views exist before they are filled
        // in.
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<TextView>(R.id.registrationLastNameField).text = "Орлова"
        activity.findViewById<TextView>(R.id.registrationFirstNameField).text = "Анна"
        activity.supportFragmentManager.fragments.filterIsInstance<RegistrationFragment>().single()
            .onTimePickerResult(CustomerFieldsHelper.DIALOG_BIRTHDAY, 1990, 4, 12)
        activity.findViewById<View>(R.id.registrationCommitButton).performClick()
        // Lets the registration request and its result finish on the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        // the franchise has a welcome screen to show next
        assertTrue(activity.isFinishing)
        // RESULT_FIRST_USER as the result, with the activity finishing, is how this franchise's
        // welcome screen comes next.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
        val profile = server.store.customerByPhone("79005550011")!!.profile
        assertEquals("Орлова", profile.get("lastName").asString)
        assertEquals("1990-04-12", profile.get("birthday").asString)
    }

    /** The screen a guest is sent to when the navigation [action] opens its screen. */
    private fun screenOpenedForAGuest(action: String): String? {
        // Resolves the action from a throwaway host activity; !! fails the test if the action has
        // no intent.
        val intent = getNavigationIntent(Robolectric.buildActivity(Activity::class.java).setup().get(), action)!!
        // The activity class is loaded by the name in the intent's component.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        // The screen name extra of the activity it starts next, or null if it starts none.
        return shadowOf(screen).nextStartedActivity?.getStringExtra(DesignActivity.EXTRA_SCREEN_NAME)
    }

    /**
     * Keeps every model and names each navigation it is asked for.
     */
    private class AuthRecordingView : RecordingBlockingView(), AuthView {
        val models = mutableListOf<AuthViewModel>()
        override fun onDataLoaded(data: AuthViewModel) {
            models.add(data)
        }
        override fun onAuthSuccess(direct: Boolean) {
            events.add("success")
        }
        override fun goToOutgoingAuth(method: String, phone: String) {
            events.add("outgoing $method")
        }
        override fun goToSmsCode() {
            events.add("sms code")
        }
    }

    /**
     * Records only a successful registration; errors go to the errors list of
     * RecordingBlockingView.
     */
    private class RegistrationView : RecordingBlockingView(), RegistrationFormView {
        override fun onDataLoaded(data: RegistrationFormViewModel) = Unit
        override fun onRegisterSuccess() {
            events.add("registered")
        }
    }
}
