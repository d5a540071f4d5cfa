/*
 * Gives preview-mode widgets a fixed palette and empty scheme properties, so they can style
 * themselves without a loaded scheme.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties

object SchemePreviewHelper {

    fun colorPalette(): ColorPalette = ColorPalette.DEFAULT

    fun schemeProperties(): SchemeProperties = SchemeProperties.EMPTY
}
