package com.elsanor.mobifitnessdemo.api.network

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.network.json.AccountRecoveryJson
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observable

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class ServerApiImplErrorsTest {

    /**
     * Started in the field initialiser, which runs for each new test instance before setUp, so
     * setUp can point the app at it.
     */
    private val server = AppRunner.startServer()
    private lateinit var api: ServerApi

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        api = AppRunner.singleton()
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    /**
     * toBlocking delivers the error wrapped in a RuntimeException, so the cause is taken as the
     * ApiException. A call that succeeds fails the test with "no error".
     */
    private fun errorOf(call: Observable<*>): ApiException =
        try {
            call.toBlocking().single()
            throw AssertionError("no error")
        } catch (e: RuntimeException) {
            e.cause as ApiException
        }

    @Test
    fun httpStatusMapsToTheErrorType() {
        // No login yet: an unknown franchise code maps to its own error type.
        assertEquals(ApiErrorType.WRONG_FRANCHISE_CODE, errorOf(api.checkFranchise("no-such-franchise")).errorType)
        // 400 without a code of its own: the message goes with it
        AppRunner.login(server, "79001234567")
        val noCertificate = errorOf(api.checkGiftCertificate("NO-SUCH-CODE", ""))
        assertEquals(ApiErrorType.EXTERNAL_SERVICE_ISSUE, noCertificate.errorType)
        assertTrue(noCertificate.hasErrorInfo())
    }

    @Test
    fun theBodysErrorCodeWinsOverTheStatus() {
        // A two-digit phone is refused with a code in the body, and that code decides the type and
        // is kept as errorCode.
        val e = errorOf(api.recoverAccount(AccountRecoveryJson("12", "sms")))
        assertEquals(ApiErrorType.INVALID_PHONE, e.errorType)
        assertEquals("1003", e.errorCode)
    }

    @Test
    fun unauthorizedAfterTheTokenIsRenewedIsNotAuthorized() {
        // Nobody is signed in before this call, so the refusal stands and must surface as
        // NOT_AUTHORIZED.
        assertEquals(ApiErrorType.NOT_AUTHORIZED, errorOf(api.deleteAccount()).errorType)
    }

    @Test
    fun tooManyCertificateAttemptsAreReportedAsSuch() {
        AppRunner.login(server, "79001234567")
        // Five wrong codes are sent, each failing on its own; the sixth attempt must be refused as
        // attempts exceeded.
        repeat(5) { errorOf(api.checkGiftCertificate("WRONG-$it", "")) }
        assertEquals(ApiErrorType.CERTIFICATE_ATTEMPTS_EXCEEDED, errorOf(api.checkGiftCertificate("WRONG", "")).errorType)
    }

    @Test
    fun aMissingDocumentIsAnErrorNotASavedFile() {
        AppRunner.login(server, "79001234567")
        // The save callback fails the test if an error body ever reaches it, so the error must
        // come out of the call itself.
        val download = api.downloadDocumentFile("no-such-document") { Observable.error(AssertionError("error body saved as $it")) }
        assertEquals(ApiErrorType.UNKNOWN_ERROR, errorOf(download).errorType)
    }
}
