/*
 * One salon booking element: staff id, service id and start date as text.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SalonRecordingJson(
    val staffId: String? = null,
    val serviceId: String? = null,
    val fromDate: String? = null,
)
