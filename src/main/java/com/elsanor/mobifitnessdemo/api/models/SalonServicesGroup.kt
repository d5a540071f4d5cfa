/*
 * Groups services under id, title and priority; equality is by reference.
 */
package com.elsanor.mobifitnessdemo.api.models

class SalonServicesGroup(
    val id: String,
    val title: String,
    val priority: Int,
    val services: List<SalonService> = emptyList()
)
