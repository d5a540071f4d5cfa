/*
 * Parsed guest visit: its id, start date as raw text, and the guest's id and name.
 */
package com.elsanor.mobifitnessdemo.api.models

data class GuestVisitJson(
    var id: String? = null,
    var guest: GuestJson? = null,
    var startDate: String? = null
) {
    data class GuestJson(
        var id: String? = null,
        var name: String? = null
    )
}
