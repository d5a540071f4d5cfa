/*
 * Every field is nullable with a null default, so a partial payload still yields an instance.
 * Screens hold components with an optional order and free-form parameters, while colour palettes
 * are reached by their string keys in colorSets.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

/**
 * The franchise's design as the server sends it: screens with their components, colour sets and common properties.
 */
data class DesignSchemeDto(
    val screens: List<ScreenDto>? = null,
    val colorSets: Map<String, ColorPaletteDto>? = null,
    val properties: PropertiesDto? = null
) {

    data class ScreenDto(
        val id: String? = null,
        val design: String? = null,
        val components: List<ComponentDto>? = null
    )

    /**
     * order may be null, so any sort over components has to place ones without it; parameters
     * holds arbitrary values, including nulls, as Any?.
     */
    data class ComponentDto(
        val id: String? = null,
        val variant: String? = null,
        val order: Int? = null,
        val parameters: Map<String, Any?>? = null
    )

    data class PropertiesDto(
        val buttonsRadius: Int? = null,
        val iconPack: String? = null,
        val navBarType: String? = null,
        val leftMenu: LeftMenuDto? = null
    )

    /**
     * Left-menu styling where each part is a raw string, left null when absent.
     */
    data class LeftMenuDto(
        val variant: String? = null,
        val backgroundType: String? = null,
        val background: String? = null,
        val icons: String? = null,
        val text: String? = null,
        val separator: String? = null,
        val activeItemBackground: String? = null,
        val activeItem: String? = null,
        val badge: String? = null
    )
}
