/*
 * Declares the course details presenter: loading, reserve and book actions, and choosing a
 * customer, whose type is nested in CourseDetailsViewState.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState

interface CourseDetailsPresenter : Presenter<CourseDetailsView> {
    /**
     * loadLocalOnly defaults to false, so a plain loadData() call passes false.
     */
    fun loadData(loadLocalOnly: Boolean = false)
    fun onReserveClicked()
    /**
     * A customer is addressed two ways: onCustomerClicked takes an Int id, onCustomerSelected
     * takes a full CustomerInfo.
     */
    fun onCustomerClicked(id: Int)
    fun hasCustomers(): Boolean
    fun onCustomerSelected(customer: CourseDetailsViewState.CustomerInfo)
    fun onBookClicked()
}
