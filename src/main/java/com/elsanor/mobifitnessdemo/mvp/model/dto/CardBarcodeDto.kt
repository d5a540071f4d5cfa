package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Holds barcode text, primary card and full name, all empty by default.
 */
data class CardBarcodeDto(
    val value: String = "",
    val primaryCard: String = "",
    val fullName: String = ""
)
