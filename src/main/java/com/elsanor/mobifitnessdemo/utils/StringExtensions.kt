package com.elsanor.mobifitnessdemo.utils

import java.util.Locale

fun String?.takeIfNotBlank(): String? = if (isNullOrBlank()) null else this

/**
 * Text normalized for a case-insensitive search: trimmed, lower case, "ё" as "е"
 */
fun String.prepareForSearch(): String =
    trim().lowercase(Locale.getDefault()).replace('ё', 'е')

/**
 * Number typed by the user ("1 234,5" or "1234.5"), or 0 when it is not a number
 */
fun String.toFloatNumberOrZero(): Float =
    replace(" ", "").replace('\u00A0'.toString(), "").replace(',', '.').toFloatOrNull() ?: 0f
