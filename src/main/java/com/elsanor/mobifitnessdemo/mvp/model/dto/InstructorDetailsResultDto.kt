/*
 * Returns an instructor choice as result data: toIntentData wraps toBundle in a new Intent's
 * extras, and the Intent constructor unwraps them through the Bundle constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

import android.content.Intent
import android.os.Bundle

data class InstructorDetailsResultDto(
        val instructorId: String = "",
        val clubId: String = "",
        val isSelected: Boolean = false
) {
    /**
     * A null intent, or one without extras, passes null on and produces a value equal to EMPTY.
     */
    constructor(intent: Intent?) : this(intent?.extras)

    constructor(bundle: Bundle?) : this(
            bundle?.getString(PARAM_INSTRUCTOR_ID) ?: EMPTY.instructorId,
            bundle?.getString(PARAM_CLUB_ID) ?: EMPTY.clubId,
            bundle?.getBoolean(PARAM_SELECTED, EMPTY.isSelected) ?: EMPTY.isSelected
    )

    fun toBundle() = Bundle().also {
        it.putString(PARAM_CLUB_ID, clubId)
        it.putString(PARAM_INSTRUCTOR_ID, instructorId)
        it.putBoolean(PARAM_SELECTED, isSelected)
    }

    fun toIntentData(): Intent =
            Intent().putExtras(toBundle())

    companion object {
        private val PARAM_INSTRUCTOR_ID: String = "instructor_id"
        private val PARAM_CLUB_ID: String = "club_id"
        // Differs from the args key is_select_action, so the flag does not carry between the two
        // bundle types.
        private val PARAM_SELECTED: String = "is_selected"
        val EMPTY = InstructorDetailsResultDto()
    }
}
