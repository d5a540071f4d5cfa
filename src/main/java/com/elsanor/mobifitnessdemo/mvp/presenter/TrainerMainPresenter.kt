/*
 * Declares the trainer main presenter, with one call, updateCanFilter, taking a numeric id.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerMainView

interface TrainerMainPresenter: Presenter<TrainerMainView>{
    fun updateCanFilter(id: Long)

}
