/*
 * Declares the service filter presenter: toggle one String item or all items together.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterServiceView

interface CourseFilterServicePresenter : Presenter<CourseFilterServiceView> {
    fun onItemToggled(item: String)
    fun onAllItemsToggled()
}
