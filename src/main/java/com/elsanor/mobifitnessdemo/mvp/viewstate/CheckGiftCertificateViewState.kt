/*
 * Gift-certificate check state; defaults are an empty code and currency sign, no certificate, and
 * not loading.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.GiftCertificate

data class CheckGiftCertificateViewState(
    val currentCertificateCode: String = "",
    val giftCertificate: GiftCertificate? = null,
    val currencySign: String = "",
    val isLoading: Boolean = false
)
