/*
 * Carries schedule item and club ids through an Android Bundle, written and read under shared
 * private keys.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

import android.os.Bundle

data class ScheduleItemArgsDto(
    val id: String = "",
    val clubId: String = ""
) {

    /**
     * A null bundle or a missing key leaves that field as an empty string.
     */
    constructor(bundle: Bundle?) : this(
        id = bundle?.getString(PARAM_SCHEDULE_ITEM_ID) ?: "",
        clubId = bundle?.getString(PARAM_CLUB_ID) ?: "",
    )

    fun toBundle(): Bundle = Bundle().apply {
        putString(PARAM_SCHEDULE_ITEM_ID, id)
        putString(PARAM_CLUB_ID, clubId)
    }

    companion object {
        private const val PARAM_SCHEDULE_ITEM_ID = "schedule_item_id"
        private const val PARAM_CLUB_ID = "club_id"
    }

}
