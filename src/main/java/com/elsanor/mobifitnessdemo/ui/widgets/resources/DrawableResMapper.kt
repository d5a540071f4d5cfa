package com.elsanor.mobifitnessdemo.ui.widgets.resources

/**
 * Translates a requested drawable resource id into the id that is actually shown.
 */
interface DrawableResMapper {
    fun getRealResId(resId: Int): Int
}
