/*
 * Notification settings contract that receives its settings as a single
 * NotificationSettingsViewModel once they are loaded.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NotificationSettingsViewModel

interface NotificationSettingsView : MvpView {
    fun onDataLoaded(data: NotificationSettingsViewModel)
}
