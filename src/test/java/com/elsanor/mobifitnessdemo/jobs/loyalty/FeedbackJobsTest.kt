/*
 * Exercises feedback, visit rating and the rate-me prompt against a stub server whose store keeps
 * every posted form and rating. signIn gives an earlier event with no owner a customer entry for
 * "c1" and clears the local rating history. It then logs in, runs launch updates and loads the
 * account settings. Tests that use the logic call singletons under immediate schedulers. The two
 * screen tests first load the design, then call resetSchedulers so the opened activity runs on the
 * app's own threads. They then poll through Screens until the expected text or state appears.
 */
package com.elsanor.mobifitnessdemo.jobs.loyalty

import android.widget.TextView
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.HistoryEventRating
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.widgets.AppPrefixedEditTextLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class FeedbackJobsTest {

    /**
     * A new server for each test instance; tearDown stops it after resetting the schedulers.
     */
    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    private fun signIn() {
        val now = java.time.OffsetDateTime.now()
        // The event's start must lie between six days and two hours before now. At noon, for
        // example, an event from 9:00 today qualifies and one from 11:00 does not. first throws
        // when no event fits.
        server.store.items.values.first { it.owner == null && it.start.isBefore(now.minusHours(2)) && it.start.isAfter(now.minusDays(6)) }
            .customers["c1"] = ""
        AppRunner.pointAppAt(server)
        // The local rating history is emptied before login, so rating state comes only from this
        // run.
        AppRunner.singleton<DatabaseHelper>().clear(HistoryEventRating::class.java)
        AppRunner.login(server, "79001234567")
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        AppRunner.singleton<AccountLogic>().getAccountSettings().toBlocking().single()
    }

    @Test
    fun feedbackIsSentToTheClubWithTopicAndText() {
        signIn()
        val sent = AppRunner.singleton<FormLogic>()
            .sendFeedbackForm("", "Елена Соколова", FeedbackTopic(7, 1, "Тренеры"), "Спасибо за занятия", "elena@example.ru", "")
            .toBlocking().single()

        assertTrue(sent)
        // single() also asserts that exactly one form reached the server.
        val body = server.store.forms.single().getAsJsonObject("body")
        assertEquals("Спасибо за занятия", body.get("message").asString)
        assertEquals("Тренеры", body.get("topicname").asString)
        // The club id comes from the signed-in club, 1, not from the form arguments.
        assertEquals(1L, body.get("clubId").asLong)
    }

    @Test
    fun aVisitedClassIsRatedOnce() {
        signIn()
        val logic = AppRunner.singleton<EventRatingLogic>()
        assertTrue(logic.hasEvents().toBlocking().single())
        // Takes the first event still waiting for a rating.
        val event = logic.events.toBlocking().single().first()

        assertTrue(logic.rate(event.id, 5, "Отлично").toBlocking().single())
        val rating = server.store.ratings.single()
        assertEquals(event.id, rating.get("eventId").asString)
        assertEquals(5, rating.get("rating").asInt)
        // Once rated, the event leaves the waiting list.
        assertTrue(logic.events.toBlocking().single().none { it.id == event.id })
    }

    @Test
    fun upOnTheRatingScreenPostponesTheRating() {
        signIn()
        Screens.loadDesign()
        // From here on the screen uses real schedulers, so results arrive on later looper passes
        // and the waits poll for them.
        resetSchedulers()
        val logic = AppRunner.singleton<EventRatingLogic>()
        val waiting = logic.events.toBlocking().single().size
        val rating = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(DesignId.SCREEN_ID_RATE_VISIT))
        Screens.waitForText(rating, "Поставьте оценку")

        // Pressing Up must postpone the rating: the waiting list shrinks by one and no rating is
        // posted.
        shadowOf(rating).clickMenuItem(android.R.id.home)
        Screens.waitUntil("closed rating") { rating.isFinishing }
        assertEquals(waiting - 1, logic.events.toBlocking().single().size)
        assertTrue(server.store.ratings.isEmpty())
    }

    @Test
    fun aGuestsFeedbackNeedsAContactAndCarriesThePhoneWithTheClubsCountryCode() {
        AppRunner.pointAppAt(server)
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        // the club chooser of the first launch
        AppRunner.singleton<AccountLogic>().setDefaultClub(1).toBlocking().single()
        Screens.loadDesign()
        resetSchedulers()
        val form = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(DesignId.SCREEN_ID_FEEDBACK))
        form.findViewById<TextView>(R.id.feedbackMessageField).text = "Нет полотенец"
        Screens.tap(form.findViewById(R.id.feedbackAcceptRulesCheckbox))
        Screens.tap(form.findViewById(R.id.feedbackSendButton))
        // With neither phone nor email, the form shows this error and posts nothing.
        Screens.waitForText(form, "Укажите телефон или email")
        assertTrue(server.store.forms.isEmpty())

        val phone = form.findViewById<AppPrefixedEditTextLayout>(R.id.feedbackPhoneField)
        // the chosen club's country code
        Screens.waitUntil("the club's country code") { phone.prefixView.text.toString() == "+7" }
        phone.fieldView.setText("9001112233")
        Screens.tap(form.findViewById(R.id.feedbackSendButton))
        Screens.waitUntil("sent form") { server.store.forms.isNotEmpty() }
        // The prefix digits without "+" are joined to the typed number: "+7" and "9001112233" give
        // "79001112233".
        assertEquals("79001112233", server.store.forms.single().getAsJsonObject("body").get("phone").asString)
    }

    @Test
    fun rateMePromptWaitsAfterLaterAndStopsWhenDismissed() {
        val prefs = AppRunner.singleton<AppPrefs>()
        // Fresh prefs allow the prompt. "Later" blocks it until cleared, and dismissing it forever
        // blocks it for good.
        assertTrue(prefs.canShowRateMeDialog())
        prefs.updateRateMeDialogShowLater(true)
        assertFalse(prefs.canShowRateMeDialog())
        prefs.updateRateMeDialogShowLater(false)
        assertTrue(prefs.canShowRateMeDialog())
        prefs.dismissRateMeDialogForever()
        assertFalse(prefs.canShowRateMeDialog())
    }
}
