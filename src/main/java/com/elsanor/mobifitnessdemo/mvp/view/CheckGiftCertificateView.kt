/*
 * Gift certificate check screen: receives its state and shows a certificate with a currency sign
 * in a bottom sheet, an error text in a dialog, or a success view for a certificate type with the
 * profile screen's parameter id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.database.CertificateType
import com.elsanor.mobifitnessdemo.database.GiftCertificate
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CheckGiftCertificateViewState

interface CheckGiftCertificateView : MvpView {
    fun onDataLoaded(data: CheckGiftCertificateViewState)
    fun showBottomSheet(giftCertificate: GiftCertificate, currencySign: String)
    fun showErrorDialog(errorText: String)
    fun showSuccessView(type: CertificateType, profileScreenParamId: String)
}
