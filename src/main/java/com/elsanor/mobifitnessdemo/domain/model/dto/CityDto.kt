/*
 * City id and title, both empty strings by default.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class CityDto(
    val id: String = "",
    val title: String = ""
)
