/*
 * Declares the RegistrationFormView presenter; it alone among these interfaces extends
 * BlockingPresenter instead of Presenter, and register takes a login string with a Customer.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RegistrationFormView

interface RegistrationFormPresenter : BlockingPresenter<RegistrationFormView> {

    fun loadData()
    fun register(login: String, customer: Customer)
}
