/*
 * Shows one staff member's comments page by page. setData sets the staff and club on the comment
 * data source, and loadData fetches pages and appends them to the model held in a BehaviorSubject.
 * The PageLoadable loading state gates loading, so only one page request runs at a time and no
 * more pages are requested after a short page. While a view is attached it receives the model,
 * debounced.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.FranchiseCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.SalonStaffComment
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.PageLoadable
import com.elsanor.mobifitnessdemo.mvp.model.dto.CommentsArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.InstructorCommentsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.InstructorCommentsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.InstructorCommentsViewModel
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class InstructorCommentsPresenterImpl(
    accountLogic: AccountLogic,
    private val franchiseCommentDataSource: FranchiseCommentDataSource
) : BaseAppPresenter<InstructorCommentsView>(accountLogic), InstructorCommentsPresenter {

    private var args = CommentsArgsDto()
    private val modelSubject = BehaviorSubject.create(InstructorCommentsViewModel.EMPTY)
    private var modelSubscription: Subscription? = null
    private var loadSubscription: Subscription? = null
    private val model: InstructorCommentsViewModel get() = modelSubject.value

    override val pageSize: Long
        get() = PAGE_SIZE

    override val nextPageIndex: Int
        get() = model.pageCount + 1

    // 0 - loading, 1 - idle, 2 - error, 3 - finished
    @PageLoadable.LoadingState
    override var loadingState = 1
        private set

    override fun updateLoadingState(@PageLoadable.LoadingState loadingState: Int) {
        this.loadingState = loadingState
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // debounce(50 ms) merges quick successive models, such as the reset and the first page,
        // into one render.
        modelSubscription = modelSubject
            .debounce(50, TimeUnit.MILLISECONDS)
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun setData(data: CommentsArgsDto) {
        // With the same arguments and loaded items, the current model is re-emitted for the view
        // and nothing is reloaded.
        if (args == data && !model.isEmpty()) {
            modelSubject.onNext(model)
            return
        }
        // Any load for the old arguments is cancelled so its page cannot land in the new model.
        loadSubscription?.unsubscribe()
        args = data
        franchiseCommentDataSource.setStaff(data.staffId)
        franchiseCommentDataSource.setClub(data.clubId.takeIf { it.isNotBlank() })
        // Reset to idle so that a finished previous list does not block the first load.
        loadingState = 1
        modelSubject.onNext(InstructorCommentsViewModel(staffId = data.staffId))
        loadData(true)
    }

    // Pages come one after another until a page is shorter than the page size
    override fun loadData(refresh: Boolean) {
        // Skipped while a page loads, and once the list is finished unless refreshing; after an
        // error (2), loading may be retried.
        if (loadingState == 0 || loadingState == 3 && !refresh) return
        updateLoadingState(0)
        // A refresh or an empty list restarts at page 1; otherwise the next page is pageCount + 1.
        val firstPage = refresh || model.items.isEmpty()
        val page = if (firstPage) 1 else nextPageIndex
        loadSubscription = franchiseCommentDataSource.getCommentList(page)
            .map { list -> list.map { createItem(it) } }
            .handleThreads()
            .doOnNext { items ->
                val isComplete = items.size < pageSize
                // Page 1 starts from a fresh model, so refreshed items replace the old ones
                // instead of following them.
                val base = if (firstPage) InstructorCommentsViewModel(staffId = args.staffId) else model
                modelSubject.onNext(base.appendHistory(items, isComplete))
                updateLoadingState(if (isComplete) 3 else 1)
            }
            .doOnError { updateLoadingState(2) }
            .subscribe(PresenterRxObserver())
    }

    /**
     * Null for a fresh load; otherwise the first record's server time from the model.
     */
    override fun getLoadingFromTimestamp(refresh: Boolean): String? =
        if (refresh || model.items.isEmpty()) null else model.firstRecordServerTime

    private fun createItem(comment: SalonStaffComment) = InstructorCommentsViewModel.Item(
        id = comment.id,
        comment = comment.text,
        author = comment.author,
        rateValue = comment.rating,
        time = comment.date
    )

    companion object {
        private const val PAGE_SIZE = 20L
    }
}
