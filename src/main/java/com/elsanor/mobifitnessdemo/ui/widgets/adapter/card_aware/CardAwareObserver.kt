/*
 * Lets an adapter row restyle itself as a card segment from its position. onPositionChanged asks
 * the provider whether the position is a card and which corners it gets, then reads the tint and
 * passes both to the View.wrapInCard extension. With no provider it does nothing.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware

import android.content.res.ColorStateList
import android.view.View

interface CardAwareObserver {

    val cardAwareProvider: CardAwareProvider?

    fun onPositionChanged(view: View, position: Int, provider: CardAwareProvider? = cardAwareProvider) {
        provider ?: return
        val corners = getCardCorners(provider, provider.isCard(position), position)
        // The tint is typed Any?, so only an Int or a ColorStateList is accepted; anything else,
        // null included, throws.
        when (val color = getBackgroundColor(provider)) {
            is ColorStateList -> applyCardCorners(view, corners, color)
            is Int -> applyCardCorners(view, corners, color)
            else -> throw IllegalArgumentException("The color for background should be instance of either Int or ColorStateList")
        }
    }

    fun getCardCorners(
        provider: CardAwareProvider,
        isCard: Boolean,
        position: Int
    ): CardAwareProvider.Corners {
        return when {
            // Rows that are not cards always get square middle corners, whatever the provider
            // reports for that position.
            !isCard -> CardAwareProvider.Corners.NO_CORNERS
            else -> provider.getCornersByPosition(position)
        }
    }

    fun getBackgroundColor(provider: CardAwareProvider): Any? {
        return provider.backgroundTintColor()
    }

    fun applyCardCorners(
        view: View,
        corners: CardAwareProvider.Corners,
        tintColor: Int
    ) {
        view.wrapInCard(corners, ColorStateList.valueOf(tintColor))
    }

    fun applyCardCorners(
        view: View,
        corners: CardAwareProvider.Corners,
        tintColorStateList: ColorStateList
    ) {
        view.wrapInCard(corners, tintColorStateList)
    }
}
