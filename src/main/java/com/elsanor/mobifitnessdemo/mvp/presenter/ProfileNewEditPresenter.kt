/*
 * Blocking presenter for editing a profile: setData takes a string, saveData takes a full Customer
 * model, and deleteAccount has no parameters.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileNewEditView

interface ProfileNewEditPresenter : BlockingPresenter<ProfileNewEditView> {

    fun setData(data: String)

    fun saveData(customer: Customer)

    fun deleteAccount()

}
