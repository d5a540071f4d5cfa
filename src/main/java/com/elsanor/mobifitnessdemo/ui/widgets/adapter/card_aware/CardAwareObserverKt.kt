/*
 * Extension helpers that turn a view into one segment of a rounded card by swapping its background
 * shape for each corner set and tinting it, plus a margin helper. The Int overload of wrapInCard
 * only wraps the color in a ColorStateList.
 */
@file:JvmName("CardAwareObserverKt")

package com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider.Corners

/**
 * Wraps view in card
 */
fun View.wrapInCard(corners: Corners, tintColor: Int) {
    wrapInCard(corners, ColorStateList.valueOf(tintColor))
}

/**
 * Wraps view in card
 */
fun View.wrapInCard(corners: Corners, tintColor: ColorStateList) {
    // The when is exhaustive over Corners, so a new corner value needs a matching drawable here.
    val resource = when (corners) {
        Corners.ALL_CORNERS -> R.drawable.shape_card_background_single
        Corners.ONLY_TOP -> R.drawable.shape_card_background_top
        Corners.ONLY_BOTTOM -> R.drawable.shape_card_background_bottom
        Corners.NO_CORNERS -> R.drawable.shape_card_background_middle
    }
    setBackgroundResource(resource)
    backgroundTintList = tintColor
}

/**
 * Applies margin for card view
 */
fun View.applyCardMargins(
    defaultMargin: Int = 0,
    verticalMargin: Int? = null,
    horizontalMargin: Int? = null,
    leftMargin: Int? = null,
    topMargin: Int? = null,
    rightMargin: Int? = null,
    bottomMargin: Int? = null,
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        // Each side takes its own value first, then its axis value, then defaultMargin; for
        // example, horizontalMargin=8 and leftMargin=4 give left 4 and right 8.
        setMargins(
            leftMargin ?: horizontalMargin ?: defaultMargin,
            topMargin ?: verticalMargin ?: defaultMargin,
            rightMargin ?: horizontalMargin ?: defaultMargin,
            bottomMargin ?: verticalMargin ?: defaultMargin
        )
    }
    // Reassigning layoutParams makes the view request a new layout, so the changed margins take
    // effect. If the params are not MarginLayoutParams, the margins stay unchanged.
    layoutParams = layoutParams
}
