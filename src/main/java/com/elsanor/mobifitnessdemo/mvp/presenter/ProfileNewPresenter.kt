package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileNewView

interface ProfileNewPresenter : BlockingPresenter<ProfileNewView> {

    fun loadData(section: String = "")

    fun selectEdit()

    fun selectDeposit(deposit: String)

    fun selectVisitHistory()

    fun selectPromoCode()

    fun selectDebts()

    fun selectDocuments()

    fun selectPurchaseHistory()

    fun selectService(service: String)

    fun selectRelative(relative: String)

    fun selectActivateGiftCertificate()

    fun logout()

}
