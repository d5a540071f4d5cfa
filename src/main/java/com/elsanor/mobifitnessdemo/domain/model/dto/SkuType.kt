/*
 * Limits annotated String values to the listed constants; Android lint checks this through
 * @StringDef.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

import androidx.annotation.StringDef

@StringDef(
    SkuType.GIFT_CERTIFICATE,
    SkuType.EMPTY,
)
annotation class SkuType {
    companion object {
        const val GIFT_CERTIFICATE = "gift_certificate"
        const val EMPTY = ""
    }
}
