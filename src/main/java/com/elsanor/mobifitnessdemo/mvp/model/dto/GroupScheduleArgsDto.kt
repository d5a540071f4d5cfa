/*
 * Packs group schedule filters into a Bundle and restores them; the same key constants serve both
 * directions, so renaming one breaks the round trip.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

import android.os.Bundle

data class GroupScheduleArgsDto(
        val clubId: String = "",
        val instructorId: String = "",
        val instructorTitle: String = "",
        val onlyCommerce: Boolean = false
) {
    /**
     * A null bundle or a missing key falls back to that field of EMPTY, so
     * GroupScheduleArgsDto(null as Bundle?) equals EMPTY.
     */
    constructor(bundle: Bundle?) : this(
            bundle?.getString(PARAM_CLUB_ID) ?: EMPTY.clubId,
            bundle?.getString(PARAM_INSTRUCTOR_ID) ?: EMPTY.instructorId,
            bundle?.getString(PARAM_INSTRUCTOR_TITLE) ?: EMPTY.instructorTitle,
            bundle?.getBoolean(PARAM_ONLY_COMMERCE, EMPTY.onlyCommerce) ?: EMPTY.onlyCommerce
    )

    /**
     * Uses data-class equality, so it is true only when all four fields hold their defaults: empty
     * strings and onlyCommerce false.
     */
    fun isEmpty() = this == EMPTY

    fun toBundle() = Bundle().also {
        it.putString(PARAM_CLUB_ID, clubId)
        it.putString(PARAM_INSTRUCTOR_ID, instructorId)
        it.putString(PARAM_INSTRUCTOR_TITLE, instructorTitle)
        it.putBoolean(PARAM_ONLY_COMMERCE, onlyCommerce)
    }

    companion object {
        private val PARAM_CLUB_ID: String = "club_id"
        private val PARAM_INSTRUCTOR_ID: String = "instructor_id"
        private val PARAM_INSTRUCTOR_TITLE: String = "instructor_title"
        private val PARAM_ONLY_COMMERCE: String = "param_only_commerce"
        val EMPTY = GroupScheduleArgsDto()
    }
}
