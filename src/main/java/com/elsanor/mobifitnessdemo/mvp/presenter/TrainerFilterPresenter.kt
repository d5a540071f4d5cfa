/*
 * Declares the trainer filter presenter: group editing calls plus apply, cancel and reset.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerFilterView

interface TrainerFilterPresenter : Presenter<TrainerFilterView> {
    fun cancelChanges()
    fun applyChanges()
    fun loadGroups(group: String)
    /**
     * Accepts a null group, unlike loadGroups.
     */
    fun toggleWorkoutGroup(group: String?)
    fun resetFilter()
}
