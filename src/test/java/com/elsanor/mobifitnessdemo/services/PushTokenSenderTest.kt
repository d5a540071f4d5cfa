/*
 * Tests that PushTokenSender posts the device's push token and stores it under
 * pref_last_sent_gcm_token only when the server answers true. A later send of the token already
 * stored does not reach the server. ServerApi is a java.lang.reflect.Proxy that accepts only
 * sendGcmToken, records the token and answers serverAccepts. The push manager hands back
 * deviceToken at once through its callback, so changing either field steers the next send. Before
 * each test, Prefs is initialised and the stored token is cleared.
 */
package com.elsanor.mobifitnessdemo.services

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import org.robolectric.RuntimeEnvironment
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observable
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTokenSenderTest {

    private val sentTokens = ArrayList<String?>()
    private var serverAccepts = true

    /**
     * Any other ServerApi method fails the check with an IllegalStateException.
     */
    private val serverApi = Proxy.newProxyInstance(
        ServerApi::class.java.classLoader, arrayOf(ServerApi::class.java)
    ) { _, method, args ->
        check(method.name == "sendGcmToken") { "unexpected call ${method.name}" }
        sentTokens.add(args[0] as String?)
        Observable.just(serverAccepts)
    } as ServerApi

    private var deviceToken = "token-1"

    private val pushNotificationManager = object : PushNotificationManager {
        // The callback runs at once with success and the current deviceToken, so send sees
        // whatever token the test set last.
        override fun obtainAccessToken(callback: (PushNotificationManager.Result) -> Unit) =
            callback(PushNotificationManager.Result(true, deviceToken))

        override fun handleNotification(data: Map<String, String>) = Unit

        override fun getTaskStackBuilder(context: Context, id: Long, uri: Uri): TaskStackBuilder? = null
    }

    private val crashReportingService = object : CrashReportingService {
        override fun setup() = Unit
        override fun recordException(t: Throwable) = Unit
        override fun setRemoteUserPropertyKey(key: String, value: Any) = Unit
    }

    private val sender = PushTokenSender(serverApi, pushNotificationManager, crashReportingService)

    @Before
    fun setUp() {
        Prefs.init(RuntimeEnvironment.getApplication())
        Prefs.putString(R.string.pref_last_sent_gcm_token, null)
    }

    @Test
    fun tokenIsSentOnceAndRemembered() {
        // toBlocking().first() waits for the single result, so each send has finished before the
        // next starts.
        sender.send().toBlocking().first()
        sender.send().toBlocking().first()

        assertEquals(listOf("token-1"), sentTokens)
        assertEquals("token-1", Prefs.getString(R.string.pref_last_sent_gcm_token))

        deviceToken = "token-2"
        sender.send().toBlocking().first()

        assertEquals(listOf("token-1", "token-2"), sentTokens)
        assertEquals("token-2", Prefs.getString(R.string.pref_last_sent_gcm_token))
    }

    @Test
    fun tokenRefusedByTheServerIsNotRemembered() {
        // A refused token is not stored, so the next send of the same token reaches the server
        // again. This second send is accepted and stored.
        serverAccepts = false
        sender.send().toBlocking().first()
        serverAccepts = true
        sender.send().toBlocking().first()

        assertEquals(listOf("token-1", "token-1"), sentTokens)
        assertEquals("token-1", Prefs.getString(R.string.pref_last_sent_gcm_token))
    }
}
