package com.elsanor.mobifitnessdemo.api.network.json

/**
 * @param id Идентификатор помещения.
 * @param title Наименование помещения.
 * @param sortOrder Порядок в списке.
 * @param area Размер помещения в кв. метрах.
 * @param description Описание.
 * @param capacity Вместимость.
 * @param pictures Фотографии.
 */
data class RoomJson(
    val id: String? = null,
    val title: String? = null,
    val sortOrder: Int? = 0,
    val area: String? = null,
    val description: String? = null,
    val capacity: Int? = null,
    val pictures: List<String>? = null,
)
