package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class LaunchPreparingLogicImplTest {

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    @Test
    fun theServerIsNeededOnlyUntilTheFranchiseIsStored() {
        val logic = AppRunner.singleton<LaunchPreparingLogic>()
        // Starting and then stopping a server gives a host with nothing listening, so the first
        // launch meets no network.
        val gone = AppRunner.startServer()
        AppRunner.pointAppAt(gone)
        gone.stop()
        try {
            logic.performLaunchUpdates().toBlocking().single()
            fail("launched with nothing stored and no server")
        } catch (e: RuntimeException) {
            // The lost connection surfaces as NO_NETWORK inside the RuntimeException that
            // toBlocking wraps it in.
            assertEquals(ApiErrorType.NO_NETWORK, (e.cause as ApiException).errorType)
        }

        val server = AppRunner.startServer()
        AppRunner.pointAppAt(server)
        // A fresh start with no login: no default club and no rating pending.
        val first = logic.performLaunchUpdates().toBlocking().single()
        assertFalse(first.isDefaultClubSet)
        assertFalse(first.hasPendingRating)
        // Stopping here makes the next launch rely only on what the first one stored.
        server.stop()

        // offline: the stored settings, design and clubs carry the launch
        assertFalse(logic.performLaunchUpdates().toBlocking().single().isDefaultClubSet)
    }

    @Test
    fun aSignedInCustomersClubBecomesTheDefault() {
        val server = AppRunner.startServer()
        try {
            AppRunner.pointAppAt(server)
            // Signing in before the launch is what makes the default club set here.
            AppRunner.login(server, "79001234567")
            assertTrue(AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single().isDefaultClubSet)
        } finally {
            server.stop()
        }
    }
}
