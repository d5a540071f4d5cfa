package com.elsanor.mobifitnessdemo.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseLogic
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Opens the app's screens as the app starts them and waits, with the app's own threads, for what they show. */
object Screens {

    /** The franchise's settings and screen design, as the splash screen loads them. */
    fun loadDesign() = AppRunner.singleton<FranchiseLogic>().run {
        // Settings first, then design, in the order the splash screen loads them.
        updateFranchiseSettings(true).toBlocking().single()
        updateDesignScheme().toBlocking().single()
    }

    /**
     * setup() takes the activity through create, start, resume and visible.
     */
    fun open(intent: Intent): DesignActivity = Robolectric.buildActivity(DesignActivity::class.java, intent).setup().get()

    /** The screen [activity] started last, opened. */
    fun next(activity: Activity): DesignActivity {
        // The app's own threads start the next screen, so this polls rather than checks once.
        waitUntil("started screen") { shadowOf(activity).peekNextStartedActivity() != null }
        return open(shadowOf(activity).nextStartedActivity)
    }

    fun waitUntil(what: String, condition: () -> Boolean) {
        // Gives up after 20 seconds with "no <what>".
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            // Each round moves the main looper 50 ms of virtual time, then sleeps 20 ms of real
            // time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The shown text view under [root] whose text is [text]. */
    fun text(root: View, text: String): TextView? {
        // An invisible view hides its whole subtree, so no child of it is searched.
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        // Depth-first in child order; the first match wins.
        if (root is ViewGroup) for (i in 0 until root.childCount) text(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun waitForText(activity: Activity, text: String): TextView {
        var view: TextView? = null
        // The match found by the condition is kept for the return.
        waitUntil("'$text'") { view = text(activity.window.decorView, text); view != null }
        return view!!
    }

    /** Taps [view] as a finger does: the click goes to it or to the nearest clickable view around it. */
    fun tap(view: View) {
        // Walks up from [view] to the first ancestor with a click listener. With none, `first`
        // throws NoSuchElementException.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}
