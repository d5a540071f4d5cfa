/*
 * Drives the achievement calculator and pulse presenters, then reads the results straight from
 * AccountPrefs.bodyInfo. Weights are keyed by the start of the day, so today matches what
 * setWeight records. The chart test seeds a weighing from yesterday and a goal set before it. It
 * then checks that 64.5 kg reaches the 65 kg goal, and that a second weighing on the same day
 * replaces the first instead of adding a point.
 */
package com.elsanor.mobifitnessdemo.jobs.loyalty

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.Weight
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AchievementCalculatorPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AchievementPulsePresenterImpl
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class AchievementsJobsTest {

    /**
     * Milliseconds at midnight today, the date key the presenter gives to weights entered now.
     */
    private val today = DateTime.now().withTimeAtStartOfDay().millis

    @Test
    fun bmiCalculatorKeepsHeightWeightAndGoal() {
        val presenter = AchievementCalculatorPresenterImpl(AppRunner.singleton())
        presenter.setHeight(170)
        // The current weight is 72 and the goal 65. The goal is below the current weight, so
        // isSlimmingDown is expected to be true.
        presenter.setWeight(72f, 65f)

        val info = AppRunner.singleton<AccountPrefs>().bodyInfo
        assertEquals(170, info.height)
        assertEquals(Weight(today, 72f), info.getLastWeight())
        assertEquals(65f, info.desiredWeight, 0f)
        assertTrue(info.isSlimmingDown)
    }

    @Test
    fun weightChartHasOnePointPerDayAndNotesTheGoalReached() {
        val prefs = AppRunner.singleton<AccountPrefs>()
        val yesterday = DateTime(today).minusDays(1).millis
        // The goal time is one millisecond before yesterday's weighing, so that weighing falls
        // after the goal was set. The history map uses the same millis as the Weight's own date.
        prefs.updateBodyInfo(prefs.bodyInfo.copy(desiredWeight = 65f, desiredWeightSetAt = yesterday - 1, isSlimmingDown = true,
            weightHistory = mapOf(yesterday to Weight(yesterday, 70f))))
        val presenter = AchievementCalculatorPresenterImpl(AppRunner.singleton())

        // 64.5 is at or below the 65 goal while slimming down, so the goal counts as reached.
        presenter.setWeight(64.5f, 65f)
        assertTrue(prefs.bodyInfo.isReachedDesired)

        // a second weighing the same day replaces the day's point
        presenter.setWeight(64f, 65f)
        // Only two points remain: yesterday's 70 and today's 64, which replaced 64.5.
        assertEquals(listOf(Weight(yesterday, 70f), Weight(today, 64f)), prefs.bodyInfo.getWeights())
    }

    @Test
    fun pulseZonesKeepTheAgeEntered() {
        // The age entered on the pulse screen is saved into bodyInfo.
        AchievementPulsePresenterImpl(AppRunner.singleton()).setAge(34)
        assertEquals(34, AppRunner.singleton<AccountPrefs>().bodyInfo.age)
    }
}
