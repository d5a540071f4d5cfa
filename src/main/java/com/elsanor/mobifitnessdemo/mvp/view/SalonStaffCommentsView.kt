/*
 * Screen contract that exposes nullable staff and club ids and receives the staff comments model.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonStaffCommentsViewModel

interface SalonStaffCommentsView : MvpView {
    val staffId: String?
    val clubId: String?
    fun onDataLoaded(data: SalonStaffCommentsViewModel)
}
