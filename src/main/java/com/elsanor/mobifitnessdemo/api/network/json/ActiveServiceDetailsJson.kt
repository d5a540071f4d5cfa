/*
 * Holds the details of one active service as they arrive in JSON. Dates stay raw strings and
 * counters stay nullable integers. Included services and future freezes nest as lists of other
 * JSON types.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.elsanor.mobifitnessdemo.api.models.ActiveServiceJson

/**
 * Every property defaults to null, so an instance can be built empty, and callers must null-check
 * each value before use.
 */
data class ActiveServiceDetailsJson(
    val id: String? = null,
    val title: String? = null,
    val priceType: String? = null,
    val type: String? = null,
    val status: String? = null,
    val activeDate: String? = null,
    val endDate: String? = null,
    val startStatusDate: String? = null,
    val endStatusDate: String? = null,
    val statusDate: String? = null,
    val totalFrozen: Int? = null,
    val balanceFrozen: Int? = null,
    val minFrozenCount: Int? = null,
    val totalGuestVisit: Int? = null,
    val balanceGuestVisit: Int? = null,
    val activationEnabled: Boolean? = null,
    val services: List<ActiveServiceJson>? = null,
    val futureFreezes: List<ServiceFreezeJson>? = null,
    val recurrent: Boolean? = null,
)
