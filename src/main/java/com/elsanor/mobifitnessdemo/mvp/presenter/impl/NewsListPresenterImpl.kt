/*
 * Loads one club's news, turns them into a preview view model and hands it to the attached view.
 * loadData asks NewsLogic for the raw list, and createModel sorts it and, for the slider preview,
 * filters and trims it inside the same chain. handleThreads is applied before the observer
 * receives the model and passes it on through runViewAction.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.News
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NewsListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NewsPreviewListViewModel
import org.joda.time.DateTime

class NewsListPresenterImpl(
    accountLogic: AccountLogic,
    private val newsLogic: NewsLogic
) : BaseAppPresenter<NewsListView>(accountLogic), NewsListPresenter {

    // categoryId is the club whose news are shown (the default club when absent);
    // a count asks for the start screen preview: the latest news marked for the slider
    override fun loadData(categoryId: Long?, count: Int?) {
        newsLogic.getNewsList(categoryId)
            .map { createModel(it, count) }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<NewsPreviewListViewModel>() {
                override fun onNext(t: NewsPreviewListViewModel) {
                    runViewAction { view?.onDataLoaded(t) }
                }
            })
    }

    private fun createModel(list: List<News>, count: Int?): NewsPreviewListViewModel {
        // Newest first, so when a count is given the preview keeps the latest news marked for the
        // slider.
        val sorted = list.sortedByDescending { it.publishDate }
        val items = if (count == null) {
            sorted
        } else {
            // A negative count is clamped to zero, which gives an empty preview instead of an
            // error from take. Example: count 3 with five slider news keeps the three newest.
            sorted.filter { it.showInSlider }.take(count.coerceAtLeast(0))
        }
        return NewsPreviewListViewModel(items.map {
            // The full list always shows dates; the preview shows a date only for news flagged
            // showDateInSlider.
            NewsPreviewListViewModel.Item(
                id = it.id,
                title = it.title,
                photoUrl = it.photo,
                publishDate = DateTime(it.publishDate),
                dateVisibleInPreview = count == null || it.showDateInSlider
            )
        })
    }
}
