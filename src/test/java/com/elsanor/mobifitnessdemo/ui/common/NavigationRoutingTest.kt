/*
 * Checks the screen-opening helpers by calling them from a Robolectric activity and reading the
 * intent the shadow recorded. The helpers name the screen in EXTRA_SCREEN_NAME. Each component's
 * arguments go in a Bundle extra keyed by EXTRA_COMPONENT_PREFIX plus the component name, which
 * componentArgs reads back. Most screens target DesignActivity, while the payment form, the
 * timetable and the club list target their own activities.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.elsanor.mobifitnessdemo.mvp.model.dto.ScheduleItemArgsDto
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.activity.GroupScheduleActivity
import com.elsanor.mobifitnessdemo.ui.activity.PaymentFormActivity
import com.elsanor.mobifitnessdemo.utils.getParamId
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationRoutingTest {

    /**
     * setup() takes the activity through its creation lifecycle so that it can start other
     * activities.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Takes the latest started intent off the shadow's queue of recorded starts.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * The !! fails the test when the intent carries no bundle for that component.
     */
    private fun Intent.componentArgs(component: String) = getBundleExtra(DesignActivity.EXTRA_COMPONENT_PREFIX + component)!!

    @Test
    fun scheduleDetailsOpenTheDetailsScreenWithTheClassAndClub() {
        startDesignScheduleDetails(activity, "42", "7")

        val intent = started()
        assertEquals(DesignActivity::class.java.name, intent.component!!.className)
        assertEquals("schedule_detail", intent.getStringExtra(DesignActivity.EXTRA_SCREEN_NAME))
        // The DTO rebuilt from the bundle equals the one built from the ids, so the class id and
        // club id round-trip.
        assertEquals(ScheduleItemArgsDto("42", "7"), ScheduleItemArgsDto(intent.componentArgs("schedule_detail")))
    }

    @Test
    fun theArgumentsGoToTheComponentOfTheScreen() {
        activity.startDesignShoppingSkuPrices("key")

        val intent = started()
        assertEquals("shopping_sku_price_list", intent.getStringExtra(DesignActivity.EXTRA_SCREEN_NAME))
        // The component list names the single component of this screen, the same name used for its
        // argument bundle.
        assertArrayEquals(arrayOf("shopping_sku_price_list"), intent.getStringArrayExtra(DesignActivity.EXTRA_COMPONENT_LIST))
        assertEquals("key", intent.componentArgs("shopping_sku_price_list").getParamId())
    }

    @Test
    fun newsDetailsGoToTheNewsComponentOfTheDetailsScreen() {
        startDesignNewsDetails(activity, "5")

        val intent = started()
        assertEquals("news_detail", intent.getStringExtra(DesignActivity.EXTRA_SCREEN_NAME))
        assertEquals("5", intent.componentArgs("news_detail").getString("news_id"))
    }

    @Test
    fun paymentFormOpensThePaymentActivityWithTheStoredArguments() {
        startDesignPaymentForm(activity, "p1")

        val intent = started()
        // The payment form opens PaymentFormActivity, yet its arguments use the same
        // component-bundle layout, under "payment_mixed".
        assertEquals(PaymentFormActivity::class.java.name, intent.component!!.className)
        assertEquals("p1", intent.componentArgs("payment_mixed").getParamId())
    }

    @Test
    fun navigationItemsBecomeTheRootOfANewTask() {
        val mySchedule = getNavigationIntent(activity, "myschedule")!!
        assertEquals("my_schedule", mySchedule.getStringExtra(DesignActivity.EXTRA_SCREEN_NAME))
        assertEquals("myschedule", mySchedule.getStringExtra(DesignActivity.EXTRA_NAVIGATION_ACTION))
        // The mask keeps only the NEW_TASK and CLEAR_TASK bits, so the check needs both to be set
        // and ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            mySchedule.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

        // "home" maps to the "startscreen" screen, while "timetable" opens GroupScheduleActivity
        // instead of a design screen.
        assertEquals("startscreen", getNavigationIntent(activity, "home")!!.getStringExtra(DesignActivity.EXTRA_SCREEN_NAME))
        assertEquals(GroupScheduleActivity::class.java.name, getNavigationIntent(activity, "timetable")!!.component!!.className)
    }

    @Test
    fun clubListWithSelectionReturnsTheChosenClub() {
        activity.startDesignClubList(withSelection = true, requestCode = 3)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        // The started intent is matched to ClubListActivity's select intent by its action, and the
        // request code is passed through.
        assertEquals(ClubListActivity.createSelectIntent(activity).action, started.intent.action)
    }

    @Test
    fun webLinksWithoutSchemeOpenOverHttp() {
        assertEquals(true, startWebExternal(activity, "example.org"))

        assertEquals("http://example.org", started().data.toString())
    }
}
