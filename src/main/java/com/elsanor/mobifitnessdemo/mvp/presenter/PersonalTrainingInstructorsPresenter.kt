/*
 * Presenter contract for an instructor screen: load the data, narrow it with a text filter, and
 * pick one instructor by its string.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingInstructorsView

interface PersonalTrainingInstructorsPresenter : Presenter<PersonalTrainingInstructorsView> {

    fun getData()

    fun updateFilter(filter: String = "")

    fun selectInstructor(instructor: String)

}
