/*
 * Checks the news and video list presenters against reflective fakes that return fixed lists, with
 * views that record every model they receive. The news fake logs the nullable Long passed as its
 * first argument, so the test can see what each load asked for. The news dates and slider flags
 * are chosen so that sorting and filtering give distinct orders. The video fake mixes YouTube
 * links in url with other links in videoUrl to check how each item is typed.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.app.Application
import com.elsanor.mobifitnessdemo.database.News
import com.elsanor.mobifitnessdemo.database.Video
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.view.NewsListView
import com.elsanor.mobifitnessdemo.mvp.view.VideoListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NewsPreviewListViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VideoPreviewListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observable

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsAndVideoListPresentersTest {

    /**
     * One entry per getNewsList call, in call order; null when no id was passed.
     */
    private val requestedClubs = mutableListOf<Long?>()

    private val newsLogic: NewsLogic = fake { name, args ->
        if (name != "getNewsList") unexpected(name)
        requestedClubs.add(args[0] as Long?)
        // Dates are out of id order and news 2 is not in the slider, so the two expected orders
        // below differ.
        Observable.just(listOf(
            news(1, publishDate = 1_000, inSlider = true),
            news(2, publishDate = 3_000, inSlider = false),
            news(3, publishDate = 2_000, inSlider = true),
            news(4, publishDate = 4_000, inSlider = true)
        ))
    }

    private val videoLogic: VideoLogic = fake { name, _ ->
        if (name != "getVideos") unexpected(name)
        Observable.just(listOf(
            video(1, youtube = "https://www.youtube.com/watch?v=abc123&t=10"),
            video(2, other = "https://vk.com/video-1_2"),
            video(3, youtube = "https://youtu.be/xyz789"),
            video(4, other = "https://example.com/clip.mp4")
        ))
    }

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    @Test
    fun previewShowsTheLatestSliderNewsAndTheListShowsAll() {
        val view = NewsView()
        val presenter = NewsListPresenterImpl(accountLogic(), newsLogic)
        presenter.attach(view)

        // Preview: slider news 1, 3 and 4 sorted newest first give 4 (4000), 3 (2000), 1 (1000);
        // count = 2 keeps 4 and 3.
        presenter.loadData(count = 2)
        assertEquals(listOf(4L, 3L), view.models.last().items.map { it.id })

        presenter.loadData(categoryId = 7L)
        // The full list keeps news 2 as well, newest first: 4000, 3000, 2000, 1000.
        assertEquals(listOf(4L, 2L, 3L, 1L), view.models.last().items.map { it.id })
        // The first load is expected to pass null and the second the given 7.
        assertEquals(listOf(null, 7L), requestedClubs)
    }

    @Test
    fun videosAreTypedByTheirLinkAndYoutubeIdsAreRead() {
        val view = VideoView()
        val presenter = VideoListPresenterImpl(videoLogic, accountLogic())
        presenter.attach(view)
        presenter.loadData()

        val items = view.models.last().items.associateBy { it.id }
        // Both YouTube link forms give type 0, the vk link 1 and the plain file link 2.
        assertEquals(listOf(0, 1, 0, 2), listOf(1L, 2L, 3L, 4L).map { items.getValue(it).type })
        // The id is read from the v parameter without the trailing &t part, and from the youtu.be
        // path.
        assertEquals("abc123", items.getValue(1).videoId)
        assertEquals("xyz789", items.getValue(3).videoId)
        // Non-YouTube items carry no id but keep their link in videoUrl.
        assertNull(items.getValue(2).videoId)
        assertEquals("https://vk.com/video-1_2", items.getValue(2).videoUrl)
    }

    private fun news(id: Long, publishDate: Long, inSlider: Boolean) = News().apply {
        this.id = id
        this.title = "Новость $id"
        this.publishDate = publishDate
        this.showInSlider = inSlider
    }

    private fun video(id: Long, youtube: String = "", other: String = "") = Video().apply {
        this.id = id
        this.title = "Видео $id"
        // The id doubles as the publish date, so the videos have distinct dates.
        this.publishDate = id
        this.url = youtube
        this.videoUrl = other
    }

    /**
     * Any error the presenter reports fails the test at once by throwing AssertionError.
     */
    private open class BaseView : MvpView {
        override fun showSnackbar(messageResId: Int) = Unit
        override fun showSnackbar(titleResId: Int, message: String) = Unit
        override fun showSnackbarWithDescription(message: String, description: String) = Unit
        override fun onError(throwable: Throwable) = throw AssertionError(throwable)
    }

    private class NewsView : BaseView(), NewsListView {
        val models = mutableListOf<NewsPreviewListViewModel>()
        override fun onDataLoaded(data: NewsPreviewListViewModel) {
            models.add(data)
        }
    }

    private class VideoView : BaseView(), VideoListView {
        val models = mutableListOf<VideoPreviewListViewModel>()
        override fun onVideosLoaded(data: VideoPreviewListViewModel) {
            models.add(data)
        }
    }
}
