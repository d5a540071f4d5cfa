/*
 * Notifications contract that is handed the list of UserNotificationModel items to show.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.database.UserNotificationModel
import com.elsanor.mobifitnessdemo.mvp.MvpView

interface NotificationsView : MvpView {
    fun onDataLoaded(items: List<UserNotificationModel>)
}
