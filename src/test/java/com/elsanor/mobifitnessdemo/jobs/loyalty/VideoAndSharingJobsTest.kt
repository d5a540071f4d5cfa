/*
 * Robolectric tests for the club video list, the embedded video page and the points shown in the
 * sharing menu, each run against a stub server created per test instance. signIn points the app at
 * the server, logs in and runs the launch updates before the video and sharing tests read their
 * data; the player test needs no server at all. ShareView keeps only the last view model and the
 * errors, and it ignores snackbars.
 */
package com.elsanor.mobifitnessdemo.jobs.loyalty

import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.activity.VideoVKActivity
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SharingComponentPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.SharingComponentView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SharingViewModel
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class VideoAndSharingJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    private fun signIn() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
    }

    @Test
    fun clubVideosAreListedNewestFirstAndOpenOffline() {
        signIn()
        val logic = AppRunner.singleton<VideoLogic>()
        val videos = logic.getVideos().toBlocking().single()
        assertEquals(listOf(201L, 202L), videos.map { it.id })

        // With the server down, the same list and a single video must still come from what the
        // first read stored.
        server.stop()
        assertEquals(videos.map { it.id }, logic.getVideos().toBlocking().single().map { it.id })
        assertEquals("Техника приседаний", logic.getVideo(202).toBlocking().single().title)
    }

    @Test
    fun anEmbeddedVideoPlaysFullscreenAndBackReturnsToThePage() {
        val intent = VideoVKActivity.createIntent(RuntimeEnvironment.getApplication(), "https://vk.com/video_ext.php?oid=-1&id=2")
        val activity = Robolectric.buildActivity(VideoVKActivity::class.java, intent).setup().get()
        val page = activity.findViewById<WebView>(R.id.webView)
        val player = View(activity)

        // The page's chrome client is given a plain view as the fullscreen player, and showing
        // that player must hide the page.
        shadowOf(page).webChromeClient.onShowCustomView(player, WebChromeClient.CustomViewCallback { })
        assertTrue(player.isShown)
        assertFalse(page.isShown)

        // Back must be consumed, returning true, and must swap the player out for the page again.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(player.isShown)
        assertTrue(page.isShown)
    }

    private class ShareView : SharingComponentView {
        /**
         * Holds the last data the presenter pushed; null means none arrived.
         */
        var model: SharingViewModel? = null
        val errors = mutableListOf<Throwable>()
        override fun onDataChanged(data: SharingViewModel) { model = data }
        override fun showSnackbar(messageResId: Int) = Unit
        override fun showSnackbar(titleResId: Int, message: String) = Unit
        override fun showSnackbarWithDescription(message: String, description: String) = Unit
        override fun onError(throwable: Throwable) { errors += throwable }
    }

    @Test
    fun shareMenuShowsThePointsEachNetworkBrings() {
        // The share entry is added before signIn, so it is already on the server when the app
        // loads its data.
        server.store.franchise.getAsJsonArray("pointsInfo").add(JsonObject().apply {
            addProperty("type", "share"); addProperty("code", "vk_video"); addProperty("credits", 15)
            addProperty("comment", "Видео во ВКонтакте"); addProperty("help", "")
        })
        signIn()
        val presenter = SharingComponentPresenterImpl(AppRunner.singleton(), AppRunner.singleton())
        val view = ShareView()
        presenter.attach(view)

        // The items pair each requested id with its points: 15.0 for 0 and 0.0 for 1.
        presenter.loadData(2, listOf(0, 1))
        val model = view.model!!
        assertTrue(view.errors.isEmpty())
        assertTrue(model.hasPoints && model.showBonusesSharing)
        assertEquals(listOf(SharingViewModel.Item(0, 15.0), SharingViewModel.Item(1, 0.0)), model.items)
    }
}
