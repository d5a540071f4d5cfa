/*
 * Declares the course list presenter: load the list and handle a course picked by its String uid.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseListView

interface CourseListPresenter : Presenter<CourseListView> {
    fun loadData()
    fun onCourseSelected(uid: String)
}
