/*
 * Drives the sign-in presenters against fake LoginLogic and AccountLogic built from handlers keyed
 * by method name, under Robolectric with immediate schedulers. The fakes share mutable fields with
 * the tests. calls records every LoginLogic method name, and flags such as codeAccepted,
 * registrationNeeded and confirmedAfterPolls decide what the next call returns. A test changes
 * that behaviour by assigning the flags between presenter calls. Small recording views collect the
 * states and events each presenter pushes, and the asserts compare those lists.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.app.Application
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthOutgoingRequest
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.view.AuthOutgoingView
import com.elsanor.mobifitnessdemo.mvp.view.AuthTypeSelectingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthOutgoingState
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthConfirmViewState
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthTypeSelectingViewState
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observable
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthPresentersTest {

    /**
     * Every LoginLogic call name, in order; the tests count entries to check how often a request
     * was made.
     */
    private val calls = mutableListOf<String>()
    /**
     * Starts as the call type, whose last argument matches the code length of 4 asserted in the
     * resend test; setSelectedAuthType replaces it.
     */
    private var selectedType = AuthTypes.AuthType(AuthTypes.CALL, "Звонок", 1, 4)
    private var codeAccepted = true
    private var registrationNeeded = false
    /**
     * Each confirmOutgoingAuth poll lowers this count; the second poll sets loggedIn, so the
     * outgoing test expects exactly two polls.
     */
    private var confirmedAfterPolls = 2
    private var loggedIn = false

    private val types = AuthTypes("1", listOf(
        AuthTypes.AuthType(AuthTypes.SMS, "СМС", 2, 6),
        AuthTypes.AuthType(AuthTypes.CALL, "Звонок", 1, 4)
    ))

    /**
     * The handler gets the method name and its argument array; any name not listed goes to
     * unexpected.
     */
    private val loginLogic: LoginLogic = fake { name, args ->
        calls.add(name)
        when (name) {
            "getAuthTypes" -> Observable.just(types)
            "getSelectedAuthType" -> Observable.just(AuthTypes.SelectedAuthType(selectedType))
            "setSelectedAuthType" -> Observable.just(true).also {
                // args[0] is the chosen type id; first throws if it matches no type in the list.
                selectedType = types.types.first { it.id == args[0] }
            }
            "recoverAccount" -> Observable.just(true)
            "confirmCode" ->
                if (codeAccepted) Observable.just(registrationNeeded)
                else Observable.error(RuntimeException("wrong code"))
            "requestOutgoingAuth" ->
                Observable.just(AuthOutgoingRequest("req-1", args[1] as String, "78005553535", "https://t.me/bot"))
            "confirmOutgoingAuth" -> Observable.fromCallable {
                // Each poll lowers the counter and emits false, so the presenter can learn of the
                // sign-in only through isLoggedIn, which reads loggedIn.
                confirmedAfterPolls--
                if (confirmedAfterPolls <= 0) loggedIn = true
                false
            }
            else -> unexpected(name)
        }
    }

    private val accountLogic: AccountLogic = fake { name, _ ->
        when (name) {
            "isLoggedIn" -> loggedIn
            "getSettingsFromCache" -> AccountSettings()
            else -> unexpected(name)
        }
    }

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    @Test
    fun aNewCodeIsRequestedOnlyByAResendOnceItsDelayIsOver() {
        val view = RecordingConfirmSmsView()
        val presenter = ConfirmSmsPresenterImpl(accountLogic, loginLogic)
        presenter.attach(view)

        // the sign-in screen has requested the code the form waits for
        presenter.loadData("+7 900 000-00-00")
        // Loading twice and resending before the delay is over must not ask for a new code, so
        // recoverAccount is still at zero calls.
        presenter.loadData("+7 900 000-00-00")
        presenter.resendSms("+7 900 000-00-00")
        assertEquals(0, calls.count { it == "recoverAccount" })
        val state = view.states.last()
        assertEquals(AuthConfirmViewState.STATE_FORM_CALL, state.state)
        assertEquals(4, state.codeLength)
        // Right after loading, the time a resend is allowed lies in the future.
        assertTrue(state.resendAllowedAt.isAfterNow)

        // Moving Joda's clock forward by the resend delay plus 1 s makes the next resend allowed;
        // finally restores the system clock even if the call throws.
        DateTimeUtils.setCurrentMillisOffset(AuthConfirmViewState.RESEND_DELAY + 1000L)
        try {
            presenter.resendSms("+7 900 000-00-00")
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
        // Only the resend made after the delay reached recoverAccount.
        assertEquals(1, calls.count { it == "recoverAccount" })
    }

    @Test
    fun confirmedCodeFinishesOrAsksForRegistrationAndWrongCodeIsReported() {
        val view = RecordingConfirmSmsView()
        val presenter = ConfirmSmsPresenterImpl(accountLogic, loginLogic)
        presenter.attach(view)
        presenter.loadData("79000000000")

        // Accepted with no registration gives success; once registrationNeeded is set,
        // registration follows; once codeAccepted is cleared, confirmCode fails and an error is
        // reported.
        presenter.sendCode("1234")
        registrationNeeded = true
        presenter.sendCode("1234")
        codeAccepted = false
        presenter.sendCode("0000")

        assertEquals(listOf("success", "registration", "error"), view.events)
        // The failure is also kept in the last state as its exception.
        assertTrue(view.states.last().exception != null)
    }

    @Test
    fun outgoingCallIsMadeToTheServerNumberAndWaitsForTheSignIn() {
        // Passed as the computation scheduler, so timed work runs only when the test advances it.
        val computation = TestScheduler()
        useImmediateSchedulers(computation)
        val view = OutgoingView()
        val presenter = AuthOutgoingPresenterImpl(accountLogic, loginLogic)
        presenter.attach(view)

        presenter.loadData(AuthTypes.OUTGOING_CALL, "79000000000")
        assertEquals("req-1", view.states.last().requestId)

        presenter.onButtonClicked(AuthTypes.OUTGOING_CALL)
        // Advancing by zero runs only the work due now: the call is placed and the button shows
        // loading while polling waits.
        computation.advanceTimeBy(0, TimeUnit.SECONDS)
        assertEquals(listOf("call 78005553535"), view.events)
        assertTrue(view.states.last().isButtonLoading)

        // After 3 s two polls have run; the second set loggedIn, and the view received the
        // activated event.
        computation.advanceTimeBy(3, TimeUnit.SECONDS)
        assertEquals(listOf("call 78005553535", "activated"), view.events)
        assertEquals(2, calls.count { it == "confirmOutgoingAuth" })
    }

    @Test
    fun chosenSignInWayIsMarkedSelected() {
        val view = TypesView()
        val presenter = AuthTypeSelectingPresenterImpl(accountLogic, loginLogic)
        presenter.attach(view)
        // The first selection comes from getSelectedAuthType, which still holds the call type.
        presenter.loadData()
        assertEquals(listOf(AuthTypes.CALL), view.states.last().items.filter { it.isSelected }.map { it.id })

        // Selecting SMS updates the view and, through setSelectedAuthType, the fake's stored type.
        presenter.selectType(AuthTypes.SMS)
        assertEquals(listOf(AuthTypes.SMS), view.states.last().items.filter { it.isSelected }.map { it.id })
        assertEquals(AuthTypes.SMS, selectedType.id)
    }

    /**
     * Base of the recording views: snackbars are ignored, and each error is logged as "error"
     * followed by its message.
     */
    private open class BaseView : MvpView {
        val events = mutableListOf<String>()
        override fun showSnackbar(messageResId: Int) = Unit
        override fun showSnackbar(titleResId: Int, message: String) = Unit
        override fun showSnackbarWithDescription(message: String, description: String) = Unit
        override fun onError(throwable: Throwable) {
            events.add("error ${throwable.message}")
        }
    }

    private class OutgoingView : BaseView(), AuthOutgoingView {
        val states = mutableListOf<AuthOutgoingState>()
        override fun onDataLoaded(data: AuthOutgoingState) {
            states.add(data)
        }
        override fun openLink(link: String) {
            events.add("open $link")
        }
        override fun onRegistrationRequired(card: String?) {
            events.add("registration")
        }
        override fun onTokenActivated() {
            events.add("activated")
        }
        override fun performPhoneCall(phone: String) {
            events.add("call $phone")
        }
    }

    private class TypesView : BaseView(), AuthTypeSelectingView {
        val states = mutableListOf<AuthTypeSelectingViewState>()
        override fun onDataLoaded(data: AuthTypeSelectingViewState) {
            states.add(data)
        }
    }
}
