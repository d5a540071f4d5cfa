/*
 * Kinds of earning points paired with their server text.
 */
package com.elsanor.mobifitnessdemo.database.fieldtype

enum class PointsType(val restName: String) {
    BONUS("bonus"),
    ACTION("action"),
    SHARE("share"),
    UNKNOWN("");

    companion object {

        /**
         * Case-insensitive match that skips UNKNOWN, so "Bonus" gives BONUS and null, empty or
         * unknown text gives UNKNOWN.
         */
        @JvmStatic
        fun fromRestName(restName: String?): PointsType =
            values().firstOrNull { it != UNKNOWN && it.restName.equals(restName, ignoreCase = true) } ?: UNKNOWN
    }
}
