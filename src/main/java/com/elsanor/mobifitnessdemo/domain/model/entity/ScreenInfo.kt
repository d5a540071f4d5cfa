/*
 * Describes one screen by id, design and components; its palette type for ColorStyler is colorSet
 * when set, otherwise design.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

data class ScreenInfo(
    val id: String,
    val design: String,
    val components: List<ComponentInfo>,
    val colorSet: String? = null
) : ColorStyler.PaletteTypeProvider {

    override val paletteType: String
        get() = colorSet ?: design
}
