/*
 * Declares a presenter for RentSelectSlotsView: a DateTime sets the date, slots are clicked by
 * list position, and Joda Interval selections are cleared one at a time or all together before
 * commit.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectSlotsView
import org.joda.time.DateTime
import org.joda.time.Interval

interface RentSelectSlotsPresenter : Presenter<RentSelectSlotsView> {

    fun setDate(date: DateTime)
    fun onSlotClicked(position: Int)
    fun clearInterval(interval: Interval)
    fun onShowDetailsClicked()
    fun clearAll()
    fun commit()
}
