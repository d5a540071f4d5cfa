/*
 * Carries a freeze's id and its from and to dates as raw strings.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ServiceFreezeJson(
    val id: String? = null,
    val fromDate: String? = null,
    val toDate: String? = null
)
