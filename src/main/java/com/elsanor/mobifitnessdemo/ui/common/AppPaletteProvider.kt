/*
 * Supplies colour data from FranchisePrefs: the default palette is the one stored under "canvas",
 * and other palettes are looked up by type. Each read goes to the prefs again, so later changes
 * are picked up.
 */
package com.elsanor.mobifitnessdemo.ui.common

import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppPaletteProvider(val franchisePrefs: FranchisePrefs) : ColorStyler.PaletteProvider {

    override val palette: ColorPalette get() {
        return franchisePrefs.getColorPalette("canvas")
    }

    override val schemeProperties: SchemeProperties get() {
        return franchisePrefs.schemeProperties
    }

    override fun paletteByType(type: String): ColorPalette {
        return franchisePrefs.getColorPalette(type)
    }
}
