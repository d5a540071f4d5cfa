package com.elsanor.mobifitnessdemo.api

/**
 * Ошибка приложения с кодом и описанием
 */
open class MobiException(
    val code: Int,
    val description: String?
) : Exception(description)
