/*
 * Tests the purchase logic against a stub club server: it points the app at the server, logs in,
 * then reads service kits by id through blocking calls. The test records a seven-day freeze that
 * starts at midnight tomorrow. It checks that the freeze appears among futureFreezes, that it
 * takes 7 from freezeAllowed, and that it moves kitEndDate on by 7 days. It then cancels the
 * freeze and checks that the allowance comes back. setUp makes the observables run on the calling
 * thread, and tearDown undoes that and stops the server.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.joda.time.DateTime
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
class PurchaseLogicImplTest {

    /**
     * The server starts when the class is instantiated, and JUnit creates a new instance for every
     * test method, so each test gets a fresh server that tearDown stops.
     */
    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun aFreezeIsRecordedAgainstTheMembershipAndCancelled() {
        // The app must be aimed at the stub server before login, so that the login and every later
        // call go to it.
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        val logic = AppRunner.singleton<PurchaseLogic>()
        // Each call fetches the kit again, so membership, frozen and cancelled are separate
        // snapshots of the server's state at each step.
        fun kit(id: String) = logic.getActiveServiceById("", id).toBlocking().single()

        // active, started, with freeze days left; a not activated one can't
        val membership = kit("srv1")
        assertTrue(membership.isFreezeAllowed)
        assertFalse(kit("srv3").isFreezeAllowed)

        // Starting at midnight tomorrow keeps the freeze in the future, so fromDate can be matched
        // by exact equality.
        val start = DateTime.now().plusDays(1).withTimeAtStartOfDay()
        assertTrue(logic.freezeServiceKit("", "srv1", 7, start).toBlocking().single())
        val frozen = kit("srv1")
        val freeze = frozen.futureFreezes.single { it.fromDate == start }
        // Seven freeze days include both ends: a freeze from the 15th ends on the 21st. Only the
        // day of toDate is compared.
        assertEquals(start.plusDays(6), freeze.toDate.withTimeAtStartOfDay())
        assertEquals(membership.freezeAllowed - 7, frozen.freezeAllowed)
        // The membership must have an end date, or the !! throws.
        assertEquals(membership.kitEndDate!!.plusDays(7), frozen.kitEndDate)

        assertTrue(logic.cancelFreeze("", "srv1", freeze.id).toBlocking().single())
        val cancelled = kit("srv1")
        assertEquals(membership.freezeAllowed, cancelled.freezeAllowed)
        assertTrue(cancelled.futureFreezes.none { it.id == freeze.id })
    }
}
