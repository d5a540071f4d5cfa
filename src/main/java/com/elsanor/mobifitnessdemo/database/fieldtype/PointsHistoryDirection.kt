/*
 * Direction of a points movement paired with its server text.
 */
package com.elsanor.mobifitnessdemo.database.fieldtype

enum class PointsHistoryDirection(val restName: String) {
    IN("in"),
    OUT("out");

    companion object {

        /**
         * Matches case-insensitively; "OUT" gives OUT, while null or unknown text falls back to
         * IN.
         */
        @JvmStatic
        fun fromRestName(restName: String?): PointsHistoryDirection =
            values().firstOrNull { it.restName.equals(restName, ignoreCase = true) } ?: IN
    }
}
