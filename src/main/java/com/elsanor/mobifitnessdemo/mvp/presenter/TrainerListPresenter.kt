/*
 * Declares the trainer list presenter: load by numeric id, update a string filter.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerListView

interface TrainerListPresenter : Presenter<TrainerListView> {
    fun loadData(id: Long)
    fun updateFilter(filter: String)
}
