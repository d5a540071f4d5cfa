/*
 * Presenter that keeps one comments view model in a BehaviorSubject and pushes it to the view
 * while attached. Attaching sets the club and staff on the data source, keeps or clears the cached
 * items depending on whether the staff member changed, and subscribes the view through a 100 ms
 * debounce. getData loads the comment list, maps each comment into a view-model item, and raises
 * isLoading for as long as that load is subscribed. Detaching cancels only the view subscription,
 * so the cached model survives until the next attach.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.SalonStaffComment
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonStaffCommentsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonStaffCommentsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonStaffCommentsViewModel
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class SalonStaffCommentsPresenterImpl(
    accountLogic: AccountLogic,
    private val staffCommentDataSource: SalonStaffCommentDataSource
) : BaseAppPresenter<SalonStaffCommentsView>(accountLogic),
    SalonStaffCommentsPresenter {

    /**
     * Seeded with an empty model so that modelSubject.value is non-null on the first attach; new
     * subscribers get the latest state replayed.
     */
    private val modelSubject = BehaviorSubject.create<SalonStaffCommentsViewModel>(SalonStaffCommentsViewModel())
    private var modelSubscription: Subscription? = null


    override fun onViewAttached() {
        super.onViewAttached()

        // A missing view or staff id becomes an empty string.
        val staffId = view?.staffId.orEmpty()
        // items of a different staff member must not be shown
        val needResetItems = staffId != modelSubject.value.staffId

        // Set before any getData call, so that a load targets the current club and staff.
        staffCommentDataSource.setClub(view?.clubId)
        staffCommentDataSource.setStaff(staffId)

        modelSubject.update {
            it.copy(
                staffId = staffId,
                items = if (needResetItems) {
                    emptyList()
                } else {
                    it.items
                }
            )
        }

        // Bursts of updates, such as isLoading true, then the items, then isLoading false, reach
        // the view as the last value within 100 ms.
        modelSubscription = modelSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe {
                    view?.onDataLoaded(it)
                }
    }

    override fun onViewDetached() {
        super.onViewDetached()

        // The subject keeps its state; only delivery to the detached view stops.
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun getData() {
        staffCommentDataSource.commentList
                .doOnNext {
                    updateViewModel(it)
                }
                .doOnSubscribe {
                    modelSubject.update {
                        it.copy(isLoading = true)
                    }
                }
                .doOnUnsubscribe {
                    modelSubject.update {
                        it.copy(isLoading = false)
                    }
                }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    private fun updateViewModel(list: List<SalonStaffComment>) {
        modelSubject.update {
            // Each emission replaces the whole item list rather than appending to it.
            it.copy(items = list.map { mapComment(it) })
        }
    }


    private fun mapComment(comment: SalonStaffComment) =
            SalonStaffCommentsViewModel.Item(comment.id, comment.text, comment.author, comment.rating, comment.date)

}
