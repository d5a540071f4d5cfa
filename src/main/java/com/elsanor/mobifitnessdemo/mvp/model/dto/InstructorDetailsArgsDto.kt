/*
 * Passes an instructor id, a club id and a select flag into a Bundle, which the Bundle constructor
 * reads back.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

import android.os.Bundle

data class InstructorDetailsArgsDto(
        val instructorId: String = "",
        val clubId: String = "",
        val isSelectAction: Boolean = false
) {
    /**
     * A null bundle gives empty ids and isSelectAction false; a missing boolean key also reads as
     * false.
     */
    constructor(bundle: Bundle?) : this(
            bundle?.getString(PARAM_INSTRUCTOR_ID) ?: "",
            bundle?.getString(PARAM_CLUB_ID) ?: "",
            bundle?.getBoolean(PARAM_IS_SELECT_ACTION, false) ?: false
    )

    fun toBundle() = Bundle().also {
        it.putString(PARAM_CLUB_ID, clubId)
        it.putString(PARAM_INSTRUCTOR_ID, instructorId)
        it.putBoolean(PARAM_IS_SELECT_ACTION, isSelectAction)
    }

    companion object {
        private val PARAM_INSTRUCTOR_ID: String = "instructor_id"
        private val PARAM_CLUB_ID: String = "club_id"
        private val PARAM_IS_SELECT_ACTION: String = "is_select_action"
    }
}
