/*
 * Screen contract that reuses the club reservation model and opens shopping or periods by a
 * parameter id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubReserveViewModel

interface CourseReserveView : MvpView {
    fun onDataChanged(data: ClubReserveViewModel)
    fun navigateToShopping(paramId: String)
    fun navigateToPeriods(paramId: String)
}
