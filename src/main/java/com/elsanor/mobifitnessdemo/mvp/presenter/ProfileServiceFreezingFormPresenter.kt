/*
 * Declares the presenter contract for ProfileServiceFreezingFormView: it takes a data string and a
 * start and end DateTime, then triggers freeze().
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileServiceFreezingFormView
import org.joda.time.DateTime

interface ProfileServiceFreezingFormPresenter : Presenter<ProfileServiceFreezingFormView> {

    fun setData(data: String)
    fun setStartDate(startDate: DateTime)
    fun setEndDate(endDate: DateTime)
    fun freeze()
}
