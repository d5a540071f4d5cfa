/*
 * Navigation helpers that build DesignActivity intents for screens and menu actions and then start
 * them; the file name makes them static methods of NavigationCommon for Java. Most helpers go
 * through openScreen, which builds an intent with createScreenIntent and starts it, for a result
 * when a request code is given. getNavigationIntent turns a menu action into a task-clearing
 * intent. startDesignNavigation first handles calling and the external integrations that have no
 * screen.
 */
@file:JvmName("NavigationCommon")

package com.elsanor.mobifitnessdemo.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.ui.activity.AchievementsActivity
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.activity.GroupScheduleActivity
import com.elsanor.mobifitnessdemo.ui.activity.NewsActivity
import com.elsanor.mobifitnessdemo.ui.activity.UserRentActivity
import com.elsanor.mobifitnessdemo.ui.fragment.PhotoPagerFragment
import com.elsanor.mobifitnessdemo.ui.fragment.WebViewFragment
import com.elsanor.mobifitnessdemo.utils.putParamId

/**
 * The intent of [DesignActivity] showing [screen]; [args] go to [component].
 */
fun Context.createScreenIntent(
    screen: String,
    component: String? = screen,
    args: Bundle = Bundle(),
    navigationAction: String = NavigationActionInfo.NONE,
    title: String? = null,
    isModal: Boolean = false
): Intent = DesignActivity.createDesignIntent(
    this, screen, navigationAction, title,
    components = component?.let { mapOf(it to args) } ?: emptyMap(),
    isModal = isModal
)

/**
 * A null id becomes an empty string before it is put into the bundle.
 */
internal fun paramArgs(paramId: String?): Bundle = Bundle().putParamId(paramId.orEmpty())

/**
 * The navigation action stays NONE and the screen is not modal; when requestCode is null, no
 * result is requested.
 */
internal fun Activity.openScreen(
    screen: String, component: String? = screen, args: Bundle = Bundle(),
    title: String? = null, requestCode: Int? = null
) {
    val intent = createScreenIntent(screen, component, args, title = title)
    if (requestCode == null) startActivity(intent) else startActivityForResult(intent, requestCode)
}

internal fun Fragment.openScreen(
    screen: String, component: String? = screen, args: Bundle = Bundle(),
    title: String? = null, requestCode: Int? = null
) {
    // requireContext throws if the fragment is not attached; starting from the fragment routes any
    // result to the fragment itself.
    val intent = requireContext().createScreenIntent(screen, component, args, title = title)
    if (requestCode == null) startActivity(intent) else startActivityForResult(intent, requestCode)
}

/**
 * The screen a navigation item opens: the section becomes the root of a new task, so it shows the menu.
 */
fun getNavigationIntent(activity: Activity, action: String): Intent? {
    // This is null when the activity is not a BaseActivity, and then custom pages get a null title
    // and url.
    val prefs = (activity as? BaseActivity)?.franchisePrefs
    // Branches are tried in order: fixed actions first, then the ten custom pages, then
    // screenByAction, and finally the action string itself used as a screen id.
    val intent = when (action) {
        // There is no screen to open; CALL is handled by startDesignNavigation instead.
        NavigationActionInfo.NONE, NavigationActionInfo.CALL -> return null
        // A null component leaves the start screen without any component arguments.
        NavigationActionInfo.HOME -> activity.createScreenIntent(DesignId.SCREEN_ID_START, null, navigationAction = action)
        NavigationActionInfo.TIMETABLE -> GroupScheduleActivity.createIntent(activity, GroupScheduleArgsDto.EMPTY)
        NavigationActionInfo.NEWS -> NewsActivity.createIntent(activity)
        NavigationActionInfo.ACHIEVEMENTS -> AchievementsActivity.createIntent(activity)
        NavigationActionInfo.CLUBS -> ClubListActivity.createIntent(activity)
        NavigationActionInfo.MY_RENTAL -> UserRentActivity.getIntent(activity)
        // These integrations open an external web page in startDesignNavigation, so no intent is
        // built here.
        NavigationActionInfo.APP_AUDIO, NavigationActionInfo.MY_WELLNESS_CLOUD, NavigationActionInfo.LIFE_FITNESS -> return null
        in customPages -> activity.createScreenIntent(
            DesignId.SCREEN_ID_WEB_VIEW,
            args = WebViewFragment.withParams(
                title = prefs?.findNavigationItemByAction(action)?.title,
                url = prefs?.getCustomUrl(customPages.indexOf(action) + 1)
            ),
            navigationAction = action
        )
        else -> activity.createScreenIntent(screenByAction[action] ?: action, navigationAction = action)
    }
    // Every built intent starts a new task and clears the current one, so the chosen section
    // becomes the only screen in the back stack.
    return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
}

/**
 * A page's position plus one selects its custom url: CUSTOM_PAGE_1 reads getCustomUrl(1) and
 * CUSTOM_PAGE_10 reads getCustomUrl(10).
 */
private val customPages = listOf(
    NavigationActionInfo.CUSTOM_PAGE_1, NavigationActionInfo.CUSTOM_PAGE_2, NavigationActionInfo.CUSTOM_PAGE_3,
    NavigationActionInfo.CUSTOM_PAGE_4, NavigationActionInfo.CUSTOM_PAGE_5, NavigationActionInfo.CUSTOM_PAGE_6,
    NavigationActionInfo.CUSTOM_PAGE_7, NavigationActionInfo.CUSTOM_PAGE_8, NavigationActionInfo.CUSTOM_PAGE_9,
    NavigationActionInfo.CUSTOM_PAGE_10
)

// Navigation actions whose screen is named differently
private val screenByAction = mapOf(
    NavigationActionInfo.MY_SCHEDULE to DesignId.SCREEN_ID_MY_SCHEDULE,
    NavigationActionInfo.PERSONAL_TRAINING to DesignId.SCREEN_ID_PERSONAL_TRAINING,
    NavigationActionInfo.SALON to DesignId.SCREEN_ID_SALON_RECORD,
    NavigationActionInfo.MY_BOOKINGS to DesignId.SCREEN_ID_SALON_RECORD_HISTORY,
    NavigationActionInfo.STAFFS to DesignId.SCREEN_ID_SALON_RECORD_STAFFS,
    NavigationActionInfo.HOW_TO_GET_POINTS to DesignId.SCREEN_ID_HOW_TO_GET_POINTS,
    NavigationActionInfo.REFERRAL_PROGRAM to DesignId.SCREEN_ID_REFERRAL_PROGRAM,
    NavigationActionInfo.WELCOME_SCREEN to DesignId.SCREEN_ID_WELCOME
)

/**
 * CALL works only from a BaseActivity and otherwise does nothing. NONE starts nothing, since
 * getNavigationIntent returns null for it.
 */
fun startDesignNavigation(activity: Activity, action: String) {
    when (action) {
        NavigationActionInfo.CALL -> (activity as? BaseActivity)?.callClub()
        NavigationActionInfo.APP_AUDIO, NavigationActionInfo.MY_WELLNESS_CLOUD, NavigationActionInfo.LIFE_FITNESS ->
            startWebExternal(activity, (activity as? BaseActivity)?.franchisePrefs?.getIntegration(action)?.url)
        else -> getNavigationIntent(activity, action)?.let { activity.startActivity(it) }
    }
}

/**
 * On the JVM this extension has the same signature as the two-argument function, so Java reaches
 * it under a separate name.
 */
@JvmName("startDesignNavigationFrom")
fun Activity.startDesignNavigation(action: String) = startDesignNavigation(this, action)

/**
 * Opens the start screen as the root of a fresh task, through the HOME branch.
 */
fun Activity.startDesignMain() = startDesignNavigation(this, NavigationActionInfo.HOME)

/**
 * Starts the app again from the splash screen, dropping every open screen.
 */
fun restartApplication(activity: Activity?) {
    // A null activity does nothing.
    activity ?: return
    activity.startActivity(SplashActivity.createNewTaskIntent(activity))
}

/**
 * This has the same JVM signature as restartApplication(Activity?), because nullability is not
 * part of it, hence the separate name.
 */
@JvmName("restartApplicationFrom")
fun Activity.restartApplication() = restartApplication(this)

/**
 * The result comes back with requestCode; the extension below always uses
 * BaseActivity.REQUEST_AUTH.
 */
fun startDesignAuth(activity: Activity, requestCode: Int) =
    activity.openScreen(DesignId.SCREEN_ID_AUTHORIZATION, requestCode = requestCode)

@JvmName("startDesignAuthFrom")
fun Activity.startDesignAuth() = startDesignAuth(this, BaseActivity.REQUEST_AUTH)

fun Activity.startDesignWeb(url: String?, title: String? = null) {
    // A null, empty or whitespace-only url opens nothing.
    if (url.isNullOrBlank()) return
    // The title goes both to the web fragment arguments and to the screen title.
    openScreen(DesignId.SCREEN_ID_WEB_VIEW, args = WebViewFragment.withParams(title = title, url = url), title = title)
}

/**
 * position defaults to 0, so the pager starts at the first photo.
 */
fun startDesignPhotoPager(activity: Activity, photos: List<String>, position: Int = 0) =
    activity.openScreen(
        DesignId.SCREEN_ID_PHOTO_PAGER, args = PhotoPagerFragment.withArguments(photos = photos, startPosition = position)
    )

/**
 * Renamed for Java because it would clash with startDesignPhotoPager(Activity, List, Int).
 */
@JvmName("startDesignPhotoPagerFrom")
fun Activity.startDesignPhotoPager(photos: List<String>, position: Int = 0) = startDesignPhotoPager(this, photos, position)

fun startDesignTestPanel(activity: Activity) = activity.openScreen(DesignId.SCREEN_ID_TEST_PANEL)

fun startDesignFeedback(activity: Activity) = activity.openScreen(DesignId.SCREEN_ID_FEEDBACK)

@JvmName("startDesignFeedbackFrom")
fun Activity.startDesignFeedback() = startDesignFeedback(this)

fun Activity.startDesignNotificationSettings() = openScreen(DesignId.SCREEN_ID_NOTIFICATION_SETTINGS)

fun startFranchiseCityList(fragment: Fragment) = fragment.openScreen(DesignId.SCREEN_ID_CITIES)

fun Fragment.startFranchiseList() = openScreen(DesignId.SCREEN_ID_FRANCHISES)

/**
 * Opens the payment gate page at [url]; [postBody] is posted to it when given.
 */
fun startPayment(activity: Activity, url: String, postBody: String?, requestCode: Int) =
    activity.openScreen(DesignId.SCREEN_ID_PAYMENT, args = PaymentFragment.withParams(postBody = postBody, url = url), requestCode = requestCode)

/**
 * Same as the Activity form, but the payment result is delivered to the fragment.
 */
fun startPayment(fragment: Fragment, url: String, postBody: String?, requestCode: Int) =
    fragment.openScreen(DesignId.SCREEN_ID_PAYMENT, args = PaymentFragment.withParams(postBody = postBody, url = url), requestCode = requestCode)
