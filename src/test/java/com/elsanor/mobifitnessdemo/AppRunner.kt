package com.elsanor.mobifitnessdemo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.ServerPrefsImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ClubServer

/** Does the host's part of a run: the club server stand-in, the host setting, the launcher and what follows it. */
object AppRunner {

    fun startServer(): ClubServer {
        // This comes before start, so the app's client accepts the server's certificate.
        ClubServer.trustCertificate()
        return ClubServer().apply { start() }
    }

    /** Points the app at the server the way the test panel does. */
    fun pointAppAt(server: ClubServer) {
        ServerPrefsImpl(RuntimeEnvironment.getApplication()).setHost(server.host)
    }

    /** The app graph's singleton of [T] (the application must be [TestMobiFitnessApplication]). */
    inline fun <reified T> singleton(): T =
        (RuntimeEnvironment.getApplication() as TestMobiFitnessApplication).singleton(T::class.java)

    /** Signs the customer with [phone] in the way the app does: the code the server sent, through [LoginLogic]. */
    fun login(server: ClubServer, phone: String) {
        val loginLogic = singleton<LoginLogic>()
        // The first call has the server send a code. The !! fails the run if no code was sent to
        // phone.
        loginLogic.recoverAccount(phone).toBlocking().single()
        loginLogic.confirmCode(phone, server.lastSmsCode(phone)!!).toBlocking().single()
    }

    /**
     * Launches the launcher activity and follows the activities the app starts until it settles; returns the
     * open activities, bottom first. Requests for the system's own screens (permissions) stay unanswered.
     */
    fun launch(timeoutMs: Long = 30_000): List<Activity> {
        // The launcher goes in first, and everything it starts is added above it.
        val stack = mutableListOf<Activity>(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        val end = System.currentTimeMillis() + timeoutMs
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            // Lets 50 ms of main-looper work and delays run before looking for new activities.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val started = stack.flatMap { activity ->
                generateSequence { shadowOf(activity).nextStartedActivity }.toList().asReversed()
            }.filter { it.component?.packageName == RuntimeEnvironment.getApplication().packageName }
            for (intent in started) {
                // A clear-task start finishes every open activity before the new one is added.
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.finish() }
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<out Activity>
                stack.add(Robolectric.buildActivity(type, intent).setup().get())
            }
            // Finished activities leave the list, so only open ones are returned.
            stack.removeAll { it.isFinishing }
            if (started.isNotEmpty()) quietSince = System.currentTimeMillis()
            else if (System.currentTimeMillis() - quietSince > 3_000 && stack.none { it is SplashActivity }) break
            Thread.sleep(50)
        }
        // Drains the remaining main-looper work before the stack is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return stack
    }

    /** The title and the texts of the visible text views, in layout order. */
    fun screenTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        activity.title?.toString()?.takeIf { it.isNotBlank() }?.let { texts.add(it) }
        fun walk(view: View) {
            // A hidden or gone view is skipped with all its children.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { texts.add(it) }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        // A repeated text appears once, at its first position.
        return texts.distinct()
    }
}
