/*
 * Blocking presenter contract for the main profile screen. loadData can be given a section, and
 * the remaining methods react to taps on edit, deposits, histories, promo codes, debts, documents,
 * services, relatives, barcodes and gift certificates. Most handlers take plain strings, but the
 * deposit and relative handlers take ProfileNewViewModel entries, and the paid-service one takes
 * an ActiveService.ServiceType.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileNewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel

interface ProfileNewPresenter : BlockingPresenter<ProfileNewView> {

    /**
     * Calling loadData() with no argument passes an empty section string, because the default is
     * declared in the interface.
     */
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

    fun onDebtClicked(customerId: String)

    fun onCardBarcodeClicked(barcode: String)

    fun onCustomerBarcodeClicked(barcode: String)

    fun onBarcodeClicked(barcode: String)

    fun onPromoClicked()

    fun onTrustedBadgeClicked()

    /**
     * The deposit, relative and service handlers below receive whole model objects instead of
     * string ids.
     */
    fun onDepositPayClicked(deposit: ProfileNewViewModel.Deposit)

    fun onDepositBarcodeClicked(deposit: ProfileNewViewModel.Deposit)

    fun onRelativeBarcodeClicked(relative: ProfileNewViewModel.CustomerRelative)

    fun onPaidServiceBuyClicked(type: ActiveService.ServiceType)

    fun onVisitHistoryClicked()

    fun onPurchaseHistoryClicked()

}
