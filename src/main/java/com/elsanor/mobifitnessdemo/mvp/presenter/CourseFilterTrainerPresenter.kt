/*
 * Declares the trainer filter presenter: toggle a single String item or all items at once.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterTrainerView

interface CourseFilterTrainerPresenter : Presenter<CourseFilterTrainerView> {
    fun onItemToggled(item: String)
    fun onAllItemsToggled()
}
