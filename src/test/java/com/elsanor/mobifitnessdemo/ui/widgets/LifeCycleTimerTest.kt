package com.elsanor.mobifitnessdemo.ui.widgets

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The news slider turns its page on this timer only while the screen is in front. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LifeCycleTimerTest {

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun firesEveryTimeoutOnlyWhileResumed() {
        val owner = Owner()
        var fired = 0
        LifeCycleTimer(owner, 6000) { fired++ }
        val looper = shadowOf(Looper.getMainLooper())

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        looper.idleFor(Duration.ofSeconds(7))
        assertEquals(0, fired)

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        looper.idleFor(Duration.ofSeconds(13))
        assertEquals(2, fired)

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        looper.idleFor(Duration.ofSeconds(20))
        assertEquals(2, fired)
    }
}
