/*
 * Declares the presenter for course filters, each keyed by a CourseFilterProperty: open or clear
 * one, clear all, switch filtering on or off, and apply.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFiltersView

interface CourseFiltersPresenter : Presenter<CourseFiltersView> {
    fun loadData()
    fun openFilterData(property: CourseFilterProperty)
    fun clearFilterData(property: CourseFilterProperty)
    fun clearAllFiltersData()
    fun setFilterEnabled(enabled: Boolean)
    fun applyFilters()
}
