/*
 * Loads drawables through AppCompat and tints them. Each drawable is mutated first so its tint
 * doesn't spread to other uses of the resource's shared state.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

class DrawableProcessor(private val context: Context) {

    fun getDrawable(@DrawableRes resId: Int): Drawable? {
        // Resource id 0 means none and returns null without a lookup.
        if (resId == 0) return null
        return AppCompatResources.getDrawable(context, resId)?.mutate()
    }

    fun getDrawableWithTint(@DrawableRes resId: Int, @ColorInt color: Int): Drawable {
        // Unlike getDrawable, a missing drawable is an error here. Since the drawable is non-null,
        // setTint can't return null.
        val drawable = getDrawable(resId)
            ?: throw IllegalArgumentException("No drawable for resource $resId")
        return setTint(drawable, color)!!
    }

    fun setTint(drawable: Drawable?, @ColorInt color: Int): Drawable? {
        drawable ?: return null
        return DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }
    }

    fun setTintList(drawable: Drawable?, tint: ColorStateList?): Drawable? {
        drawable ?: return null
        return DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTintList(it, tint) }
    }

    companion object {
        fun with(context: Context): DrawableProcessor = DrawableProcessor(context)
    }
}
