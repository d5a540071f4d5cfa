/*
 * Declares the level filter presenter: toggle one String item or all items at once.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterLevelView

interface CourseFilterLevelPresenter : Presenter<CourseFilterLevelView> {
    fun onItemToggled(item: String)
    fun onAllItemsToggled()
}
