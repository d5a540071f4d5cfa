/*
 * Blocking presenter contract for ScheduleItemView. It covers reserving and cancelling, the
 * waiting list, reminders and notifications, customer selection and a comment. setData passes in
 * the ScheduleItemArgsDto that the other calls act on.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ScheduleItemArgsDto
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleItemView

interface ScheduleItemPresenter : BlockingPresenter<ScheduleItemView> {
    fun onSectionClicked()
    fun updateNotifications()
    /**
     * Takes two flags: one says whether the main user is meant, the other is tied to reserve
     * cancellation.
     */
    fun updateReminder(isMainUser: Boolean, reserveCancel: Boolean)
    fun reserve()
    fun cancelReserve(commonReserve: Int)
    fun toggleUserSchedule()

    fun setData(args: ScheduleItemArgsDto)
    fun addToWaitingList()
    fun removeFromWaitingList()
    fun selectCustomer(customerId: String)
    /**
     * The comment is nullable, so null is accepted.
     */
    fun setComment(comment: String?)
}
