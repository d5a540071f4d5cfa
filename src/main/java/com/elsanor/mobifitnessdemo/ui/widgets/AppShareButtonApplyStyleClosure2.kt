/*
 * A function object that, given a color, sets the share button's icon colors to a state list built
 * from that color and the palette's secondary text color.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette

internal class AppShareButtonApplyStyleClosure2(
    private val colorPalette: ColorPalette,
    private val button: AppShareButton
) : (Int) -> Unit {

    override fun invoke(color: Int) {
        val colorInactive = colorPalette.textSecondary
        button.iconColor = ColorProcessor(button.context).getSimpleColorStateList(color, colorInactive)
    }
}
