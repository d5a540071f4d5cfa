@file:JvmName("StaffRatingJsonKt")

package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Средний рейтинг по непустым значениям.
 * Если значений нет → null.
 */
fun List<StaffRatingJson>.average(): Number? = this
    .mapNotNull { it.rating?.toDouble() }
    .average()
    .takeIf { !it.isNaN() }
