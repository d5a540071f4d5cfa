/*
 * Books a personal training through the wizard logic as a logged-in customer, then checks that it
 * shows up in the customer's schedule. The wizard keeps a template that each setter fills in turn:
 * club, sku, trainer, slot and comment. Each list it offers depends on the choices already made.
 * createTraining then books from explicit arguments, after which the template still has the club
 * but no slot.
 */
package com.elsanor.mobifitnessdemo.jobs.shop

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class PersonalTrainingJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        // Loads the club list before each test, ahead of the wizard's setClub.
        AppRunner.singleton<ClubLogic>().getClubs().toBlocking().single()
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun aPersonalTrainingBookedInTheWizardAppearsInMySchedule() {
        val logic = AppRunner.singleton<PersonalTrainingLogic>()
        logic.setClub("1").toBlocking().single()
        // Skus come grouped by nomenclature, so they are flattened before looking for ps1.
        val skus = logic.getNomenclatures().toBlocking().single().flatMap { it.skuList }
        assertTrue(skus.any { it.id == "ps1" })
        logic.setSku("ps1").toBlocking().single()
        // Takes the first trainer, date and slot offered, so the test works with whatever the
        // server lists first.
        val trainer = logic.getTrainers().toBlocking().single().first()
        logic.setTrainer(trainer.id).toBlocking().single()
        val date = logic.getDates().toBlocking().single().first()
        val time = logic.getSlots(date).toBlocking().single().first().dateTime
        logic.setSlot(time).toBlocking().single()
        logic.setComment("Хочу поработать над спиной").toBlocking().single()

        // first() takes the template as it stands rather than waiting for the stream to end.
        val summary = logic.observeTemplate().toBlocking().first()
        assertEquals("ps1", summary.sku?.id)
        assertTrue(summary.slotTime!!.dateTime.isEqual(time))
        // Here the club id is passed as the number 1 and the slot in its text form. The comment is
        // read back from the template.
        val booked = logic.createTraining(ClubReserveArgs(clubId = 1, dateTime = time.toString(), serviceId = "ps1",
                trainerId = trainer.id, comment = summary.comment)).toBlocking().single()
        assertTrue(booked)
        // the club stays chosen, the rest is picked anew for the next booking
        val next = logic.observeTemplate().toBlocking().first()
        assertEquals(1L, next.club?.id)
        assertNull(next.slotTime)

        val mine = AppRunner.singleton<ScheduleLogic>().getUserSchedule().toBlocking().single().user
        // isEqual compares the moment in time rather than the exact value, so the booked entry
        // matches the chosen slot.
        assertTrue(mine.any { it.realDate.isEqual(time) && it.trainers.any { t -> t.id == trainer.id } })
    }
}
