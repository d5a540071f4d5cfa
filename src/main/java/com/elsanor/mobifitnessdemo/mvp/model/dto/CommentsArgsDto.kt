/*
 * Round-trips a staff id and club id through an Android Bundle: toBundle writes both, and the
 * Bundle constructor reads them back.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

import android.os.Bundle

data class CommentsArgsDto(
        val staffId: String = "",
        val clubId: String = ""
) {

    /**
     * A null bundle or a missing key yields an empty string.
     */
    constructor(bundle: Bundle?): this(
            bundle?.getString(PARAM_STAFF_ID) ?: "",
            bundle?.getString(PARAM_CLUB_ID) ?: ""
    )

    fun toBundle() = Bundle().also {
        it.putString(PARAM_CLUB_ID, clubId)
        it.putString(PARAM_STAFF_ID, staffId)
    }

    companion object {
        private val PARAM_STAFF_ID: String = "staff_id"
        private val PARAM_CLUB_ID: String = "club_id"
    }
}
