package com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware

import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette

/**
 * With isCard false, the view should draw plain instead of as a card.
 */
interface CardAwareView {
    /**
     * View will be setted as card
     * of list, plain otherwise
     */
    fun applyDesign(isCard: Boolean, palette: ColorPalette)
}
