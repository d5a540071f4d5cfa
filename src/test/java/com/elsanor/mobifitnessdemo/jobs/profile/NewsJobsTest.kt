/*
 * Checks the news feed and news details in Robolectric against a stub server started for each test
 * instance. setUp points the app at the server without logging in. It also switches the app's
 * schedulers, so blocking calls and presenter output finish before the assertions. One test goes
 * through NewsLogic and NewsDetailsPresenterImpl with a recording view. The other stops the server
 * to show that news loaded once can still be read from local storage.
 */
package com.elsanor.mobifitnessdemo.jobs.profile

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.News
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NewsDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.NewsDetailsView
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
class NewsJobsTest {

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

    /**
     * Collects every News delivered and every error. Snackbar calls are ignored, so a failure
     * shows only through onError.
     */
    private class DetailsView : NewsDetailsView, MvpView {
        val shown = mutableListOf<News>()
        val errors = mutableListOf<Throwable>()
        override fun onDataLoaded(news: News) { shown += news }
        override fun showSnackbar(messageResId: Int) = Unit
        override fun showSnackbar(titleResId: Int, message: String) = Unit
        override fun showSnackbarWithDescription(message: String, description: String) = Unit
        override fun onError(throwable: Throwable) { errors += throwable }
    }

    @Test
    fun newsFeedListsTheClubsNewsNewestFirstAndOpensOne() {
        // The list for 1L comes newest first as ids 101, 102 and 103.
        val news = AppRunner.singleton<NewsLogic>().getNewsList(1L).toBlocking().single()
        assertEquals(listOf(101L, 102L, 103L), news.map { it.id })

        val presenter = NewsDetailsPresenterImpl(AppRunner.singleton(), AppRunner.singleton())
        val view = DetailsView()
        presenter.attach(view)
        // The presenter gets NewsLogic and a second dependency from the app singletons. The shown
        // news must carry the title and the URL the server holds for 102.
        presenter.loadData(102L)
        assertEquals("Новогоднее расписание", view.shown.single().title)
        assertEquals("https://eva-fitness.example/news/102", view.shown.single().url)

        // news the club doesn't have is an error, not an empty page
        presenter.loadData(999L)
        assertEquals(1, view.shown.size)
        assertEquals(1, view.errors.size)
    }

    @Test
    fun newsStayReadableOfflineOnceLoaded() {
        val logic = AppRunner.singleton<NewsLogic>()
        logic.getNewsList(1L).toBlocking().single()
        // After the server stops, the same call must return the three stored items with their full
        // body text, not just ids.
        server.stop()
        val offline = logic.getNewsList(1L).toBlocking().single()
        assertEquals(listOf(101L, 102L, 103L), offline.map { it.id })
        assertTrue(offline.first().body.contains("студия йоги"))
    }
}
