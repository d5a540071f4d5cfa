/*
 * Presenter contract for NotificationSettingsView: loadData fills the screen, and each other call
 * applies one setting.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.NotificationSettingsView

interface NotificationSettingsPresenter : Presenter<NotificationSettingsView> {

    fun loadData()

    fun setNotificationType(type: NotificationType)

    fun notifyAboutWorkoutEnabled(enabled: Boolean)

    /**
     * The day type and the before-workout interval come in as Int positions, not typed values.
     */
    fun notifyAboutWorkoutDayType(position: Int)

    /**
     * Both arguments default to null, so either may be omitted.
     */
    fun notifyAboutWorkoutTime(hour: Int? = null, minute: Int? = null)

    fun setNotifyBeforeWorkoutIntervalType(position: Int)
}
