/*
 * Checks the order of screens that SplashActivity.getNextIntents opens after launch. The inputs
 * are a push target list, whether a club must be chosen and whether a rating is due. Every case
 * expects the main screen first, and what goes over it depends on the flags and the push list.
 */
package com.elsanor.mobifitnessdemo.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.activity.NewsActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashRoutingTest {

    /**
     * A bare activity is enough as the context the intents are built from; it is never routed
     * itself.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Screens built on DesignActivity are named by their screen-name extra and others by their
     * component class, so both kinds compare in one list.
     */
    private fun List<Intent>.screens() = map { it.getStringExtra(DesignActivity.EXTRA_SCREEN_NAME) ?: it.component!!.className }

    @Test
    fun withNothingPendingTheMainScreenOpens() {
        val intents = SplashActivity.getNextIntents(activity, null, needToSelectClub = false, needToShowRating = false)

        assertEquals(listOf("startscreen"), intents.screens())
    }

    @Test
    fun aDueRatingOpensOverTheMainScreen() {
        val intents = SplashActivity.getNextIntents(activity, null, needToSelectClub = false, needToShowRating = true)

        assertEquals(listOf("startscreen", "rate_visit"), intents.screens())
    }

    @Test
    fun withoutADefaultClubTheClubIsChosenOverTheMainScreen() {
        // An empty push list counts as none. The club choice opens, and it wins over the due
        // rating, which adds no screen here.
        val intents = SplashActivity.getNextIntents(activity, emptyList(), needToSelectClub = true, needToShowRating = true)

        assertEquals(listOf("startscreen", ClubListActivity::class.java.name), intents.screens())
        // Comparing actions checks that this is the set-default variant, not just any
        // ClubListActivity intent.
        assertEquals(ClubListActivity.createSetDefaultIntent(activity).action, intents.last().action)
    }

    @Test
    fun aPushTargetOpensOverTheMainScreen() {
        val push = listOf(NewsActivity.createIntent(activity))

        // With a push target present, both flags are true yet neither adds a screen: only the push
        // screen goes over the main screen.
        val intents = SplashActivity.getNextIntents(activity, push, needToSelectClub = true, needToShowRating = true)

        assertEquals(listOf("startscreen", NewsActivity::class.java.name), intents.screens())
    }
}
