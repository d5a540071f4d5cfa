/*
 * Presenter contract for choosing a training slot: fetch the dates, fetch the slots for one date,
 * mark one slot, and commit it.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSlotsView
import org.joda.time.DateTime

interface PersonalTrainingSlotsPresenter : Presenter<PersonalTrainingSlotsView> {

    fun getDates()

    fun getSlots(date: DateTime)

    fun selectSlot(date: DateTime)

    /**
     * commitSlot takes no argument, so the slot is passed only to selectSlot.
     */
    fun commitSlot()

}
