package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class LoginLogicImplTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun onlyTheCodeTheServerSentSignsIn() {
        AppRunner.pointAppAt(server)
        val loginLogic = AppRunner.singleton<LoginLogic>()
        val accountLogic = AppRunner.singleton<AccountLogic>()
        // Written with a plus, spaces and a dash, yet the account phone is expected below as
        // 79001234567, so the phone must reach the account as digits only.
        val phone = "+7 900 123-45-67"

        assertTrue(loginLogic.recoverAccount(phone).toBlocking().single())
        val code = server.lastSmsCode(phone)!!
        try {
            // The reversed code plus one extra digit is longer than the sent code, so it can never
            // equal it, whatever the code is.
            loginLogic.confirmCode(phone, code.reversed() + "1").toBlocking().single()
            fail("a wrong code signed in")
        } catch (e: RuntimeException) {
            assertEquals(ApiErrorType.INCORRECT_PASSWORD, (e.cause as ApiException).errorType)
        }
        // A refused code must leave no one signed in.
        assertFalse(accountLogic.isLoggedIn())

        // A fresh code is asked for after the failed attempt, and that code is the one confirmed.
        loginLogic.recoverAccount(phone).toBlocking().single()
        val registrationNeeded = loginLogic.confirmCode(phone, server.lastSmsCode(phone)!!).toBlocking().single()
        // confirmCode's result says whether registration is still needed: false for this known
        // phone, true for the unknown one in the next test.
        assertFalse(registrationNeeded)
        assertTrue(accountLogic.isLoggedIn())
        assertEquals("79001234567", accountLogic.getAccountSettings().toBlocking().single().phone)
    }

    @Test
    fun anUnknownPhoneSignsInAndNeedsRegistration() {
        AppRunner.pointAppAt(server)
        val loginLogic = AppRunner.singleton<LoginLogic>()
        loginLogic.recoverAccount("79990000000").toBlocking().single()
        // An unknown phone still gets a code and signs in, and the true result asks for
        // registration.
        assertTrue(loginLogic.confirmCode("79990000000", server.lastSmsCode("79990000000")!!).toBlocking().single())
    }
}
