/*
 * Maps certificate type strings to constants by exact match, returning NONE when nothing matches.
 */
package com.elsanor.mobifitnessdemo.database

enum class CertificateType(val type: String) {
    SERVICE("service"),
    MONEY("money"),
    NONE("none");

    companion object {
        fun from(status: String) = CertificateType.values().find { it.type == status } ?: NONE
    }
}
