/*
 * Holds a club pass's optional code and expiry text, plus its required QR code type.
 */
package com.elsanor.mobifitnessdemo.database

data class ClubPass(
    val code: String?= null,
    val validUntil: String? = null,
    val type: QRCodeType,
) {
    enum class QRCodeType(val id: String) {
        DEFAULT("default"), POCKET_KEY("pocketkey")
    }
}
