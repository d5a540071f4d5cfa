/*
 * Blocking presenter contract for AuthView covering data loading, rule acceptance, country code,
 * and account recovery by login and email.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthView

interface AuthPresenter : BlockingPresenter<AuthView> {

    fun loadData()

    fun setRuledAccepted(accepted: Boolean)

    fun recoverAccount(login: String, email: String)

    fun setCountryCode(countryCode: String)

}
