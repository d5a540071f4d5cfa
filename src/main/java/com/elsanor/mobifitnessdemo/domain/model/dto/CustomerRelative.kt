/*
 * Relative of a customer with separate name parts, relationship, debt and permissions keyed by
 * string.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

import com.elsanor.mobifitnessdemo.application.Config
import java.util.Locale

data class CustomerRelative(
    val id: String = "",
    val clubId: String = "",
    val photo: String = "",
    val fullName: String = "",
    val firstName: String = "",
    val middleName: String = "",
    val lastName: String = "",
    val relationship: String = "",
    val debt: Number = 0,
    val permissions: Map<String, CustomerPermission> = emptyMap()
) {

    fun getLocalisedFullName(locale: Locale = Locale.getDefault()): String {
        // Without first and last names, fullName is returned as it is.
        if (firstName.isBlank() && lastName.isBlank()) return fullName
        // When Config.isSpanishLocale is true the order is first, last, middle, otherwise last,
        // first, middle; blank parts drop out, so Ana, Lopez with no middle name gives "Ana Lopez"
        // or "Lopez Ana".
        val parts = if (Config.isSpanishLocale(locale)) listOf(firstName, lastName, middleName)
        else listOf(lastName, firstName, middleName)
        return parts.filter { it.isNotBlank() }.joinToString(" ")
    }
}
