/*
 * Robolectric tests that run the notification logic and push handling against a local stub server,
 * started for each test instance and stopped after it. Most tests log in as one customer and then
 * read the inbox through NotificationLogic, checking the unread count kept in AppPrefs, or check
 * the notification setting as stored on the server and in the account. Blocking reads make each
 * asynchronous call finish before its asserts run. The push test follows a tapped notification
 * from its pending intent, through the splash screen's next-intent logic, to the screen stack it
 * opens.
 */
package com.elsanor.mobifitnessdemo.jobs.loyalty

import android.app.Activity
import android.app.NotificationManager
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.NotificationLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.fake
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.ui.activity.NewsActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import org.junit.After
import stubs.server.now
import stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Observable
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class NotificationJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun inboxListsTheCustomersNotificationsAndOpeningItMarksThemRead() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        val logic = AppRunner.singleton<NotificationLogic>()
        val prefs = AppRunner.singleton<AppPrefs>()

        val inbox = logic.getServerNotifications(false).toBlocking().single()
        assertEquals(listOf(303L, 302L, 301L), inbox.map { it.id })
        assertEquals(101L, inbox.single { it.id == 302L }.newsId)
        // Reading without marking leaves all three counted as unread.
        assertEquals(3, prefs.unreadNotificationsCount)

        // Passing true marks the fetched notifications read, which clears the count.
        logic.getServerNotifications(true).toBlocking().single()
        assertEquals(0, prefs.unreadNotificationsCount)

        // A notification added on the server after that is the only unread one on the next read.
        server.store.customers.getValue("c1").list("notifications")
            .add(obj("id" to 304, "message" to "Новое расписание", "publishDate" to now(), "data" to obj("type" to "message")))
        logic.getServerNotifications(false).toBlocking().single()
        assertEquals(1, prefs.unreadNotificationsCount)
    }

    @Test
    fun aFailedInboxRequestShowsTheSavedNotifications() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        val saved = AppRunner.singleton<NotificationLogic>().getServerNotifications(false).toBlocking().single().map { it.id }

        server.stop()
        // The logic is asked while the server is down, so the request fails and the saved list is
        // expected instead; the ten-second bound fails the test rather than letting it hang on a
        // stalled request.
        val offline = AppRunner.singleton<NotificationLogic>().getServerNotifications(false)
        assertEquals(saved, offline.toBlocking().toFuture().get(10, TimeUnit.SECONDS).map { it.id })

        // the club's external service fails again after the one retry
        var requests = 0
        // defer runs its block on each subscription, so requests counts every attempt the logic
        // makes; two means the first call plus one retry.
        val failing = fake<ServerApi> { _, _ -> Observable.defer { requests++; Observable.error<Any>(ApiException(ApiErrorType.EXTERNAL_SERVICE_ISSUE)) } }
        // The logic is built by hand so that only the server API is replaced and every other
        // dependency is one of the app's own singletons.
        val logic = NotificationLogicImpl(RuntimeEnvironment.getApplication(), failing, AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton())
        assertEquals(saved, logic.getServerNotifications(false).toBlocking().single().map { it.id })
        assertEquals(2, requests)
    }

    @Test
    fun turningWorkoutNotificationsOffIsSavedOnTheServerAndInTheAccount() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        val account = AppRunner.singleton<AccountLogic>()
        // The account settings are loaded before the change, and the last assertion reads them
        // back from the cache.
        account.getAccountSettings().toBlocking().single()

        AppRunner.singleton<NotificationLogic>().setNotificationType(NotificationType.NONE)

        // NONE is expected on the server as 0.
        assertEquals(0, server.store.customers["c1"]!!.data.get("notificationsType").asInt)
        assertEquals(NotificationType.NONE, account.getSettingsFromCache().notificationType)
    }

    @Test
    fun tappingANewsPushOpensTheNewsOverTheMainScreen() {
        val push = AppRunner.singleton<PushNotificationManager>()
        push.handleNotification(mapOf("type" to "news", "message" to "Открылась новая студия йоги", "newsId" to "101"))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The single posted notification's content intent is unwrapped to the intent it would
        // launch.
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)

        // what the launcher opens for the tapped push
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val stack = push.getTaskStackBuilder(activity, 1, tap.data!!)!!.intents.toList()
        val intents = SplashActivity.getNextIntents(activity, stack, needToSelectClub = false, needToShowRating = false)
        assertEquals(listOf("startscreen", NewsActivity::class.java.name, "news_detail"),
            intents.map { it.getStringExtra(DesignActivity.EXTRA_SCREEN_NAME) ?: it.component!!.className })
        // The news id from the push must reach the detail screen's argument bundle.
        assertEquals("101", intents.last().getBundleExtra(DesignActivity.EXTRA_COMPONENT_PREFIX + "news_detail")!!.getString("news_id"))
    }
}
