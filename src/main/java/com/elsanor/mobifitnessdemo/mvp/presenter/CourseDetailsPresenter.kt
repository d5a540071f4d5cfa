package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseDetailsView

interface CourseDetailsPresenter : Presenter<CourseDetailsView> {
    fun loadData(loadLocalOnly: Boolean = false)
    fun onReserveClicked()
    fun onCustomerClicked(id: Int)
    fun hasCustomers(): Boolean
}
