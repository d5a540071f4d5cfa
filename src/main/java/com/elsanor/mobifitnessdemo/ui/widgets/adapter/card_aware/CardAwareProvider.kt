package com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware

/**
 * Tells the list items whether they are drawn as cards, which corners of the card an item rounds
 * (a card may span several items) and the card's background.
 */
interface CardAwareProvider {

    fun isCard(position: Int): Boolean

    /** Either a color int or a ColorStateList. */
    fun backgroundTintColor(): Any

    fun getCornersByPosition(position: Int): Corners

    enum class Corners {
        ALL_CORNERS,
        ONLY_TOP,
        ONLY_BOTTOM,
        NO_CORNERS
    }
}
