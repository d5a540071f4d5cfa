/*
 * Declares a course reservation presenter whose only input is a String passed to setData.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseReserveView

interface CourseReservePresenter : Presenter<CourseReserveView> {
    fun setData(data: String)
}
