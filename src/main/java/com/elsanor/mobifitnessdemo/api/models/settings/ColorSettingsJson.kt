package com.elsanor.mobifitnessdemo.api.models.settings

/**
 * Цветовая схема: [theme] 1 - светлая, иначе тёмная; [buttonType] 2 - второй вид кнопок; цвета в виде "#RRGGBB"
 */
data class ColorSettingsJson(
    val theme: Int? = null,
    val primaryColor: String? = null,
    val accentColor: String? = null,
    val warningColor: String? = null,
    val positiveColor: String? = null,
    val windowBackgroundColor: String? = null,
    val textPrimaryColor: String? = null,
    val textSecondaryColor: String? = null,
    val elementsColor: String? = null,
    val buttonTextColor: String? = null,
    val buttonBorderColor: String? = null,
    val buttonBackgroundColor: String? = null,
    val buttonType: Int? = null,
)
