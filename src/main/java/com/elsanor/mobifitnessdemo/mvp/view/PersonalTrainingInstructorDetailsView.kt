/*
 * Screen contract that shows one personal training instructor and learns when that instructor is
 * selected.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Instructor

interface PersonalTrainingInstructorDetailsView : MvpView {
    fun onDataChanged(data: Instructor)
    fun onSelected()
}
