/*
 * Declares what the sign-up presenter offers its BecomeMemberView: loading data, sending the form,
 * and setting the club and country code.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.BecomeMemberView

interface BecomeMemberPresenter : BlockingPresenter<BecomeMemberView> {
    fun loadData()
    /**
     * clubId is nullable, so the form can be sent with no club chosen.
     */
    fun sendForm(
        firstName: String, lastName: String, middleName: String,
        phone: String, email: String, password: String, clubId: Long?
    )

    fun setClub(clubId: Long)
    fun setCountryCode(countryCode: String)
}
