/*
 * Holds one active service as read from JSON, with every property nullable and null by default.
 */
package com.elsanor.mobifitnessdemo.api.models

data class ActiveServiceJson(
    var id: String? = null,
    var title: String? = null,
    var priceType: String? = null,
    var type: String? = null,
    var typeService: String? = null,
    var status: String? = null,
    var endDate: String? = null,
    var statusDate: String? = null,
    var balance: Float? = null,
    var initialBalance: Float? = null,
    var countReserves: Float? = null,
    var recurrent: Boolean? = null
)
