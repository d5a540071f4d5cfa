/*
 * Blocking presenter for the older profile screen, covering loading, card renewal, saving a
 * Customer, deleting the account, opening documents and logout.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldView

interface ProfileOldPresenter : BlockingPresenter<ProfileOldView> {

    fun loadData()

    fun selectRenewCard()

    fun saveData(customer: Customer)

    fun deleteAccount()

    fun selectDocuments()

    fun logout()

}
