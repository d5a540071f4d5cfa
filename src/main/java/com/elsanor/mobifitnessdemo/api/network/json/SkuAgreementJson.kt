/*
 * Carries an SKU agreement's url, which defaults to null when not supplied.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SkuAgreementJson(
    val url: String? = null,
)
