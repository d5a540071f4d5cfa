/*
 * Blocking screen contract for the profile: it receives its model, reports logout results and
 * opens many related screens. Each navigation takes a parameter id string, except three. The promo
 * code list takes nothing, a single promo code takes its code, and the barcode takes both the
 * barcode and the customer id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel

interface ProfileNewView : BlockingView {
    fun onDataLoaded(data: ProfileNewViewModel)
    fun onLogoutSuccess()
    fun onLogoutFailure()
    fun navigateToDebts(paramId: String)
    fun navigateToEdit(paramId: String)
    fun navigateToDocuments(paramId: String)
    fun navigateToDepositDetails(paramId: String)
    fun navigateToCustomerRelative(paramId: String)
    fun navigateToServiceDetails(paramId: String)
    fun navigateToVisitHistory(paramId: String)
    fun navigateToPromoCodesList()
    fun navigateToPromoCode(code: String)
    fun navigateToActivateGiftCertificate(paramId: String)
    fun navigateToDepositReplenishment(paramId: String)
    fun navigateToShopping(paramId: String)
    fun navigateToBarcode(barcode: String, customerId: String)
    fun showTrustedBadgeInfo()
}
