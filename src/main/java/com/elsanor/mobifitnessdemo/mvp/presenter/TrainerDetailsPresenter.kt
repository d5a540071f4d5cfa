/*
 * Declares the trainer details presenter: it receives an InstructorDetailsArgsDto through setData
 * and exposes a call to create personal training.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.InstructorDetailsArgsDto
import com.elsanor.mobifitnessdemo.mvp.view.TrainerDetailsView

interface TrainerDetailsPresenter: Presenter<TrainerDetailsView> {
    fun setData(data: InstructorDetailsArgsDto)
    fun createPersonalTraining()
}
