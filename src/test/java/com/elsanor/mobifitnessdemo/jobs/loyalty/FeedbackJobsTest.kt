package com.elsanor.mobifitnessdemo.jobs.loyalty

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.HistoryEventRating
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class FeedbackJobsTest {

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
        server.store.items.values.first { it.owner == null && it.start.isBefore(now.minusHours(2)) && it.start.isAfter(now.minusDays(6)) }
            .customers["c1"] = ""
        AppRunner.pointAppAt(server)
        AppRunner.singleton<DatabaseHelper>().clear(HistoryEventRating::class.java)
        AppRunner.login(server, "79001234567")
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        AppRunner.singleton<AccountLogic>().getAccountSettings().toBlocking().single()
    }

    @Test
    fun feedbackIsSentToTheClubWithTopicAndText() {
        signIn()
        val sent = AppRunner.singleton<FormLogic>()
            .sendFeedbackForm("", "Елена Соколова", FeedbackTopic(7, 1, "Тренеры"), "Спасибо за занятия", "elena@example.ru")
            .toBlocking().single()

        assertTrue(sent)
        val body = server.store.forms.single().getAsJsonObject("body")
        assertEquals("Спасибо за занятия", body.get("message").asString)
        assertEquals("Тренеры", body.get("topicname").asString)
        assertEquals(1L, body.get("clubId").asLong)
    }

    @Test
    fun aVisitedClassIsRatedOnce() {
        signIn()
        val logic = AppRunner.singleton<EventRatingLogic>()
        assertTrue(logic.hasEvents().toBlocking().single())
        val event = logic.events.toBlocking().single().first()

        assertTrue(logic.rate(event.id, 5, "Отлично").toBlocking().single())
        val rating = server.store.ratings.single()
        assertEquals(event.id, rating.get("eventId").asString)
        assertEquals(5, rating.get("rating").asInt)
        assertTrue(logic.events.toBlocking().single().none { it.id == event.id })
    }

    @Test
    fun aPostponedRatingIsNotAskedForAgain() {
        signIn()
        val logic = AppRunner.singleton<EventRatingLogic>()
        assertTrue(logic.hasEvents().toBlocking().single())
        logic.events.toBlocking().single().forEach { assertTrue(logic.postpone(it.id).toBlocking().single()) }
        assertFalse(logic.hasEvents().toBlocking().single())
        assertTrue(server.store.ratings.isEmpty())
    }

    @Test
    fun rateMePromptWaitsAfterLaterAndStopsWhenDismissed() {
        val prefs = AppRunner.singleton<AppPrefs>()
        assertTrue(prefs.canShowRateMeDialog())
        prefs.updateRateMeDialogShowLater(true)
        assertFalse(prefs.canShowRateMeDialog())
        prefs.updateRateMeDialogShowLater(false)
        assertTrue(prefs.canShowRateMeDialog())
        prefs.dismissRateMeDialogForever()
        assertFalse(prefs.canShowRateMeDialog())
    }
}
