/*
 * Screen contract that receives the instructor list for personal training and finishes with a
 * success flag.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel

interface PersonalTrainingInstructorsView : MvpView {
    fun onDataLoaded(data: PersonalTrainingViewModel.Instructors)
    fun finishWithResult(success: Boolean)
}
