/*
 * One permission flag; title is a read-only alias of name.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class CustomerPermission(
    val type: String = "",
    val name: String = "",
    val value: Boolean = false
) {
    val title: String
        get() = name
}
