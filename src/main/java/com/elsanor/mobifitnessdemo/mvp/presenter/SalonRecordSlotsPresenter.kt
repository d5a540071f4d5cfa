/*
 * Declares a presenter for SalonRecordSlotsView that fetches dates, takes the chosen date and slot
 * as DateTime values, and confirms the slot.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordSlotsView
import org.joda.time.DateTime

interface SalonRecordSlotsPresenter : Presenter<SalonRecordSlotsView> {

    fun getDates()
    fun setDate(date: DateTime)
    fun setSlot(slot: DateTime)
    fun confirmSlot()
}
