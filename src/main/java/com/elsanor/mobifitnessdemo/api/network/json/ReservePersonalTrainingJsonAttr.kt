package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Бронирование
 */
class ReservePersonalTrainingJsonAttr(
    val serviceId: String? = null,
    val trainerId: String? = null,
    val datetime: String? = null,
    val comment: String? = null,
)
