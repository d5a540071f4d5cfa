/*
 * Declares the gift certificate presenter: take String data, check a code, activate with an
 * onActivated callback, and clear data.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CheckGiftCertificateView

interface CheckGiftCertificatePresenter : Presenter<CheckGiftCertificateView> {
    fun setData(data: String)
    fun checkCertificate(code: String)
    fun activateCertificate(onActivated: () -> Unit)
    fun clearData()
}
