/*
 * Robolectric tests for trainer lists, trainer filtering, trainer details and trainer reviews, run
 * against a local stub server that each test points the app at without logging in. The filter test
 * goes from the filter logic's editing copy, through saving, to a fresh
 * ClubTrainerFilterLogicImpl. That new instance's empty cache forces the filter to be rebuilt from
 * the saved prefs.
 */
package com.elsanor.mobifitnessdemo.jobs.schedule

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.TrainerFilter
import com.elsanor.mobifitnessdemo.domain.model.datasource.FranchiseCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.ClubTrainerFilterLogicImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class TrainerJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun instructorsOfAClubAreListedAndFilteredByActivity() {
        val logic = AppRunner.singleton<ClubTrainerLogic>()
        assertEquals(setOf("t1", "t2", "t3", "t4"), logic.getTrainers(1).toBlocking().single().map { it.id }.toSet())
        // t2 and t3 work at both clubs, yet each club's list holds only its own trainers.
        assertEquals(setOf("t2", "t3", "t5"), logic.getTrainers(2).toBlocking().single().map { it.id }.toSet())

        val filterLogic = AppRunner.singleton<ClubTrainerFilterLogic>()
        val all = filterLogic.getTrainerFilter("1", true).toBlocking().single()
        assertTrue("w4" in all.allGroups && "w1" in all.allGroups)
        // Choosing only w4 leaves a single trainer in club 1's list.
        filterLogic.saveTrainerFilter("1", TrainerFilter(all.allGroups, hashSetOf("w4"))).toBlocking().single()

        assertEquals(listOf("Олег Иванов"), logic.getTrainers(1).toBlocking().single().map { it.name })

        // saved while the club had no "w1" yet: on the next start the new type is chosen too
        filterLogic.saveTrainerFilter("1", TrainerFilter(HashSet(all.allGroups - "w1"), hashSetOf("w4"))).toBlocking().single()
        // A new instance starts with an empty cache, so the filter is rebuilt from prefs: w4 was
        // saved as chosen, and w1 was not among the known types, so it is chosen too. The
        // remaining known types that were not chosen stay out.
        val restarted = ClubTrainerFilterLogicImpl(AppRunner.singleton(), AppRunner.singleton())
        assertEquals(setOf("w1", "w4"), restarted.getTrainerFilter("1").toBlocking().single().groups)
    }

    @Test
    fun instructorDetailsAreLoadedForTheClub() {
        assertEquals("t2", AppRunner.singleton<ClubTrainerLogic>().getTrainer("t2", 1).toBlocking().single().id)
    }

    @Test
    fun instructorReviewsAreShownNewestFirst() {
        val comments = AppRunner.singleton<FranchiseCommentDataSource>()
        // Staff and club are set before the list is read, and the list must come back newest
        // review first.
        comments.setStaff("t1")
        comments.setClub("1")

        val list = comments.getCommentList().toBlocking().single()
        assertEquals(listOf("Ольга", "Денис"), list.map { it.author })
        assertEquals(5, list.first().rating.toInt())
        assertEquals("Хорошо объясняет технику.", comments.getCommentDetails("cm2").toBlocking().single().text)
    }
}
