/*
 * Presenter contract for PersonalTrainingInstructorDetailsView, which receives string data through
 * setData and exposes selectTrainer with no arguments.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingInstructorDetailsView

interface PersonalTrainingInstructorDetailsPresenter : Presenter<PersonalTrainingInstructorDetailsView> {

    fun setData(data: String)

    fun selectTrainer()
}
