/*
 * Holds the display state of one club's details as an immutable data class in which every property
 * has a default, so an instance can be built with no arguments and changed only through copy.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.database.Photo

/**
 * As a data class, two instances are equal only when every property matches, isLoading included.
 */
data class ClubDetailsViewModel(
    val id: String = "",
    val title: String = "",
    val city: String = "",
    val address: String = "",
    val description: String = "",
    val phone: String = "",
    val email: String = "",
    val siteUrl: String = "",
    val virtualTourUrl: String = "",
    val loadSpelling: Int = 0,
    val currentLoad: String = "",
    val isDefault: Boolean = false,
    val location: LatLngLocation = LatLngLocation(),
    val photos : List<Photo> = emptyList(),

    val hasSchedule: Boolean = false,
    val workingHours: String = "",

    val socialVkUrl: String = "",
    val socialFacebookUrl: String = "",
    val socialTwitterUrl: String = "",
    val socialInstagramUrl: String = "",
    val socialTelegramUrl: String = "",
    val socialOdnoklassnikiUrl: String = "",
    val socialWhatsappUrlUrl: String = "",

    val allowSalonBooking: Boolean = false,
    val allowStaffs: Boolean = false,
    val allowInstructors: Boolean = false,

    val isLoading: Boolean = false
) {
    companion object {
        /**
         * One shared instance built from the defaults alone: blank strings, zero, false, an empty
         * photo list and a default LatLngLocation.
         */
        val EMPTY = ClubDetailsViewModel()
    }
}
