/*
 * Declares the user schedule presenter: a load call and string-based customer selection.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.UserScheduleView

interface UserSchedulePresenter: Presenter<UserScheduleView> {
    fun loadData()
    fun selectCustomer(customer: String)
}
