/*
 * Fetches the user's server notifications and passes the list unchanged to the attached view. Each
 * loadData call starts its own request, and runViewAction carries the result to onDataLoaded.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.UserNotificationModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NotificationsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.NotificationsView

class NotificationsPresenterImpl(
    accountLogic: AccountLogic,
    private val notificationLogic: NotificationLogic
) : BaseAppPresenter<NotificationsView>(accountLogic), NotificationsPresenter {

    // Opening the inbox reads every notification in it
    override fun loadData() {
        // The true argument goes to NotificationLogic as is; the list is neither filtered nor
        // sorted here.
        notificationLogic.getServerNotifications(true)
            .handleThreads()
            .subscribe(object : PresenterRxObserver<List<UserNotificationModel>>() {
                override fun onNext(t: List<UserNotificationModel>) {
                    runViewAction { view?.onDataLoaded(t) }
                }
            })
    }
}
