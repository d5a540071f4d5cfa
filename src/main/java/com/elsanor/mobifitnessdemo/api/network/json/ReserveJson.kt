package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Бронирование
 * @param trainerId Гуид тренера.
 * @param datetime Дата и время бронирования по ГМТ. Вид: ГГГГ-мм-ддТчч:мм:сс
 * @param activityId Номер активности. Для групповых занятий является внешним ключом.
 * @param length Длительность бронирования в минутах.
 * @param clubId Идентификатор клуба.
 */
data class ReserveJson(
    val scheduleId: String? = null,
    val trainerId: String? = null,
    val activityId: String? = null,
    val externalServiceId: String? = null,
    val datetime: String? = null,
    val length: Int? = null,
    val clubId: Long? = null,
    val comment: String? = null,
    val promocode: String? = null,
)
