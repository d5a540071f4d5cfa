/*
 * Holds the navigation bar's style strings and colors as one immutable value.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

data class NavigationProperties(
    val variant: String,
    val backgroundType: String,
    val backgroundColor: Int,
    val iconsColor: Int,
    val textColor: Int,
    val separatorColor: Int,
    val activeItemBackgroundColor: Int,
    val activeItemColor: Int,
    val badgeColor: Int,
) {
    companion object {
        /**
         * Shared placeholder instance; as a data class, it compares equal to any instance with the
         * same field values.
         */
        val EMPTY = NavigationProperties("", "", 0, 0, 0, 0, 0, 0, 0)
    }
}
