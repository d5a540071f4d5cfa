/*
 * Screen contract for the personal training summary. Its booking callbacks default to the
 * create-training ones, so an implementer overrides just those two.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel

interface PersonalTrainingSummaryView : MvpView {
    fun onDataLoaded(data: PersonalTrainingViewModel)
    fun navigateToBooking(paramId: String)
    fun onCreateTrainingSuccess()
    fun onCreateTrainingFailure()
    fun onBookingSuccess() = onCreateTrainingSuccess()
    fun onBookingError() = onCreateTrainingFailure()
}
