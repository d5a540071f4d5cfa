/*
 * Holds the arguments of a nomenclatures request as one immutable value.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import org.joda.time.DateTime

/**
 * Only clubId must be given; every other filter defaults to null, and JvmField exposes each as a
 * plain Java field.
 */
data class NomenclaturesArgsJson(
    @JvmField val clubId: String,
    @JvmField val activityId: String? = null,
    @JvmField val date: DateTime? = null,
    @JvmField val trainerId: String? = null,
    @JvmField val prolongServiceId: String? = null,
    @JvmField val customerId: String? = null,
    @JvmField val courseId: String? = null,
    @JvmField val cycleId: String? = null
)
