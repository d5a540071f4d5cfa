/*
 * Presenter contract for a booking summary: setters take the club, customer and comment as
 * strings, clear methods drop the slot, SKU or instructor, and selectBooking has no parameters.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSummaryView

interface PersonalTrainingSummaryPresenter : Presenter<PersonalTrainingSummaryView> {

    fun setClub(club: String)

    fun setCustomer(customer: String)

    fun setComment(comment: String)

    fun clearSlot()

    fun clearSku()

    fun clearInstructor()

    fun selectBooking()

}
