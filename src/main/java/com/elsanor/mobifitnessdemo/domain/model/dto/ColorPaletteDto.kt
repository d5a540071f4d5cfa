/*
 * Carries a color palette as nullable fields only, with no defaults, validation or conversion.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

/**
 * Every field is a nullable String except buttonsShadow, a nullable Int, so consumers must handle
 * null for each value.
 */
data class ColorPaletteDto(
    val variant: String?,
    val background: String?,
    val backgroundCard: String?,
    val backgroundType: String?,
    val activeItemBackground: String?,
    val activeItem: String?,
    val separator: String?,
    val spacer: String?,
    val text: String?,
    val textLight: String?,
    val textFade: String?,
    val warning: String?,
    val link: String?,
    val positive: String?,
    val h1: String?,
    val h2: String?,
    val buttons: String?,
    val buttonsBorder: String?,
    val buttonsText: String?,
    val buttonsShadow: Int?,
    val icons: String?,
    val sectionHeaderBackground: String?,
    val sectionText: String?,
    val activeItemStrokeIcons: String?
)
