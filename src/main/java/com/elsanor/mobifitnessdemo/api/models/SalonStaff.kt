/*
 * Staff record with defaulted fields and a shared blank instance.
 */
package com.elsanor.mobifitnessdemo.api.models

data class SalonStaff(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val clubs: List<Long> = emptyList(),
    val sortOrder: Int = 0,
    val facePhoto: String = "",
    val photo: String = "",
    val position: String = "",
    val rating: Number = 0,
    val commentsCount: Number = 0
) {
    companion object {
        /**
         * Shared default instance; any all-default SalonStaff equals it through data-class
         * equality.
         */
        val EMPTY = SalonStaff()
    }

    override fun toString(): String {
        // Omits clubs, rating and commentsCount, unlike the generated data-class toString.
        return """${SalonStaff::class.java.simpleName} {id=$id, title=$title, sortOrder=$sortOrder, position=$position, description=$description, facePhoto=$facePhoto, photo=$photo}"""
    }
}
