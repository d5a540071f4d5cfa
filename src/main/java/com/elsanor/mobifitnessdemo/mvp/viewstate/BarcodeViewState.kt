/*
 * Holds barcode display state as an immutable value; all defaults give an empty, non-loading state
 * whose pass type is ClubPass.QRCodeType.DEFAULT.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.ClubPass

data class BarcodeViewState(
    val code: String? = null,
    val cardNumberForDisplay: String? = null,
    val validUntil: String? = null,
    val username: String? = null,
    val isPass: Boolean = false,
    val seconds: Int = 0,
    val isLoading: Boolean = false,
    val barcodeUpdateLoading: Boolean = false,
    val passType: ClubPass.QRCodeType = ClubPass.QRCodeType.DEFAULT
)
