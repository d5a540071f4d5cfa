/*
 * Blocking presenter for renewing a card: setData takes a string, four setters take the country
 * code, phone, name and card separately, and confirm has no parameters.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldProlongateView

interface ProfileOldProlongatePresenter : BlockingPresenter<ProfileOldProlongateView> {

    fun setData(data: String)

    fun setCountryCode(countryCode: String)

    fun setPhone(phone: String)

    fun setName(name: String)

    fun setCard(card: String)

    fun confirm()

}
