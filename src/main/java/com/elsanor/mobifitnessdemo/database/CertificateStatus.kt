/*
 * Maps raw certificate status strings to constants; from matches exactly and case-sensitively,
 * returning NONE for unknown strings.
 */
package com.elsanor.mobifitnessdemo.database

enum class CertificateStatus( val status: String) {
    EXPIRED("Expired"),
    USED("Used"),
    REFUNDED("Refunded"),
    NOT_ACTIVE("NotActive"),
    NONE("None");

    companion object {
        fun from(status: String) = CertificateStatus.values().find { it.status == status } ?: NONE
    }
}
