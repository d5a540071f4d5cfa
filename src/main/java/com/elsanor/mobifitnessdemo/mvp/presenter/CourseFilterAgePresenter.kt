/*
 * Declares the age filter presenter: toggle one item, named by its String, or toggle all items at
 * once.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterAgeView

interface CourseFilterAgePresenter : Presenter<CourseFilterAgeView> {
    fun onItemToggled(item: String)
    fun onAllItemsToggled()
}
