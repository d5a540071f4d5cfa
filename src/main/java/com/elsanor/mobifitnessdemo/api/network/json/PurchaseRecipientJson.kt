/*
 * Holds a purchase recipient's contact details, any of which may be absent.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class PurchaseRecipientJson(
    val phone: String? = null,
    val name: String? = null,
    val email: String? = null
)
