/*
 * Colour helpers: one classifies a colour as light or dark from its weighted brightness, and one
 * finds the result of drawing one colour over another.
 */
package com.elsanor.mobifitnessdemo.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

object ThemeUtils {
    fun isLightColor(color: Int): Boolean {
        // Weighted luma: white gives darkness 0 and counts as light, while pure red gives 1 -
        // 0.299 = 0.701 and counts as dark; alpha is ignored.
        val darkness =
            1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(
                color
            )) / 255
        return darkness < 0.5
    }

    fun mixColors(baseCentralColor: Int, overlayColor: Int): Int {
        // The base is drawn first and the overlay on top with the default paint blending, so a
        // translucent overlay blends with the base and an opaque one replaces it; the pixel read
        // back is the result.
        val mixedPixelColorBitmap =
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mixedPixelColorBitmap)
        val paint = Paint()
        paint.color = baseCentralColor
        canvas.drawRect(0f, 0f, 1f, 1f, paint)
        paint.color = overlayColor
        canvas.drawRect(0f, 0f, 1f, 1f, paint)
        return mixedPixelColorBitmap.getPixel(0, 0)
    }
}
