/*
 * Tests RentLogicImpl with dynamic proxies in place of the server API and the club prefs, so
 * neither network nor stored prefs are involved. The API proxy answers only getRentServices, with
 * one resource, "room", that offers two services; any other call throws
 * UnsupportedOperationException. setUp makes the IO and Android main-thread schedulers immediate,
 * builds the logic and fetches the services list once. Each test then edits the rent template
 * through the set, remove and clear calls and reads it back with observeTemplate. tearDown
 * restores both scheduler hooks.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerResponse
import com.elsanor.mobifitnessdemo.api.network.json.RentServiceJson
import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observable
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RentLogicImplTest {

    /**
     * The handler switches on the method name only and ignores the arguments, so every call to
     * getRentServices returns the same two services, "yoga" and "box".
     */
    private val serverApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServerApi::class.java)) { _, method, _ ->
        when (method.name) {
            "getRentServices" -> Observable.just(ServerResponse.newChangedResourceResponse(listOf(
                RentServiceJson(id = "room", services = listOf(
                    RentServiceJson.Service(id = "yoga", title = "Йога"),
                    RentServiceJson.Service(id = "box", title = "Бокс")
                ))
            )))
            else -> throw UnsupportedOperationException(method.name)
        }
    } as ServerApi

    /**
     * Only getId is answered, with club 1L. Every other method gets null, which works only for
     * members with object return types, because a primitive return type cannot be unboxed from
     * null.
     */
    private val clubPrefs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClubPrefs::class.java)) { _, method, _ ->
        if (method.name == "getId") 1L else null
    } as ClubPrefs

    private lateinit var logic: RentLogicImpl

    /**
     * Two adjacent one-hour slots on the same day, at 10:00 and 11:00.
     */
    private val slot1 = RentTemplate.Slot(DateTime(2026, 12, 14, 10, 0), 60)
    private val slot2 = RentTemplate.Slot(DateTime(2026, 12, 14, 11, 0), 60)

    @Before
    fun setUp() {
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
            override fun getMainThreadScheduler() = Schedulers.immediate()
        })
        logic = RentLogicImpl(serverApi, clubPrefs)
        // The services list is loaded before each test, so that setService can then pick a service
        // by id.
        logic.getServicesList().toBlocking().first()
    }

    @After
    fun tearDown() {
        RxJavaHooks.reset()
        RxAndroidPlugins.getInstance().reset()
    }

    /**
     * Subscribes anew and takes the current template, so every assertion sees the state after the
     * preceding calls.
     */
    private fun template() = logic.observeTemplate().toBlocking().first()

    @Test
    fun choosingAnotherServiceDropsResourcesAndSlots() {
        logic.setService("yoga").toBlocking().first()
        logic.setResources(listOf(RentTemplate.Resource("mat", "Коврик"))).toBlocking().first()
        logic.setSlots(listOf(slot1)).toBlocking().first()

        // Choosing a different service resets the dependent resources and slots to null, not to
        // empty lists.
        logic.setService("box").toBlocking().first()

        assertEquals("box", template().service?.id)
        assertNull(template().resources)
        assertNull(template().slots)
    }

    @Test
    fun removedSlotsLeaveTheOthers() {
        logic.setService("yoga").toBlocking().first()
        logic.setSlots(listOf(slot1, slot2)).toBlocking().first()

        // A new DateTime built from slot1's millis is passed, so the removal matches by instant,
        // not by object identity. The result is not subscribed to, yet the next assertion expects
        // slot2 alone to remain.
        logic.removeSlots(listOf(DateTime(slot1.dateTime.millis)))

        assertEquals(listOf(slot2), template().slots)
    }

    @Test
    fun clearKeepsTheRoomOnly() {
        logic.setService("yoga").toBlocking().first()
        logic.setSlots(listOf(slot1)).toBlocking().first()

        // After clear, both service and slots must read null.
        logic.clear().toBlocking().first()

        assertNull(template().service)
        assertNull(template().slots)
    }
}
