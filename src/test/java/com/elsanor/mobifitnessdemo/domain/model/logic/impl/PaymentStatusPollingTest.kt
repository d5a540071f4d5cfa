/*
 * Checks how PaymentLogicImpl polls a payment's status. A fake ServerApi answers getPaymentStatus
 * from a queue of statuses and counts the calls. A TestScheduler replaces the computation
 * scheduler, so the waits between calls pass in virtual time. A paid status ends with IS_PAID, an
 * error status fails at once, and a status still waiting after the allowed tries ends with a retry
 * exception.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerResponse
import com.elsanor.mobifitnessdemo.api.network.json.PaymentStatusJson
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import rx.Observable
import rx.observers.TestSubscriber
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The payment status is asked again while the payment waits, and only a paid one is passed on
 */
@RunWith(RobolectricTestRunner::class)
class PaymentStatusPollingTest {

    private val scheduler = TestScheduler()
    /**
     * Each call takes one status off the front, in the order the test adds them.
     */
    private val statuses = ArrayDeque<String>()
    private var calls = 0

    private val serverApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServerApi::class.java)) { _, method, _ ->
        if (method.name != "getPaymentStatus") throw UnsupportedOperationException(method.name)
        // defer makes each subscription, each retry included, take the next queued status and
        // count a call, instead of reading a single status when the proxy method runs.
        Observable.defer {
            calls++
            Observable.just(ServerResponse.newChangedResourceResponse(PaymentStatusJson(statuses.removeFirst())))
        }
    } as ServerApi

    /**
     * Fails on any call, so the polling must not touch countries at all.
     */
    private val countryLogic = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CountryLogic::class.java)) { _, _, _ ->
        throw UnsupportedOperationException()
    } as CountryLogic

    private val logic = PaymentLogicImpl(serverApi, countryLogic)

    @Before
    fun setUp() {
        // Timers on the default computation scheduler then fire only when the test advances this
        // scheduler.
        RxJavaHooks.setOnComputationScheduler { scheduler }
    }

    @After
    fun tearDown() = RxJavaHooks.reset()

    @Test
    fun waitingPaymentIsAskedAgainUntilPaid() {
        statuses.addAll(listOf("waiting", "waiting", "success"))
        val subscriber = TestSubscriber<String>()

        logic.getPaymentStatus("t1").subscribe(subscriber)
        // One virtual minute must be enough for the logic to ask three times and reach the paid
        // status.
        scheduler.advanceTimeBy(1, TimeUnit.MINUTES)

        subscriber.assertValue(PaymentModel.PaymentStatus.IS_PAID)
        subscriber.assertCompleted()
        assertEquals(3, calls)
    }

    @Test
    fun refusedPaymentFailsAtOnce() {
        statuses.addAll(listOf("error", "success"))
        val subscriber = TestSubscriber<String>()

        logic.getPaymentStatus("t1").subscribe(subscriber)
        scheduler.advanceTimeBy(1, TimeUnit.MINUTES)

        subscriber.assertError(PaymentLogic.PaymentFailException::class.java)
        // Only one call: the error status stops the polling even though a success is queued behind
        // it.
        assertEquals(1, calls)
    }

    @Test
    fun paymentStillWaitingAfterAllTriesTimesOut() {
        // Ten waiting statuses, more than the logic uses, so the queue does not run out before it
        // gives up.
        repeat(10) { statuses.add("waiting") }
        val subscriber = TestSubscriber<String>()

        logic.getPaymentStatus("t1").subscribe(subscriber)
        scheduler.advanceTimeBy(10, TimeUnit.MINUTES)

        subscriber.assertError(PaymentLogic.PaymentCheckRetryException::class.java)
        // Six calls is the expected limit, which leaves four of the ten queued statuses unused.
        assertEquals(6, calls)
    }
}
