/*
 * Tints the overscroll glow: for RecyclerView through a replacement edge effect factory, and for
 * NestedScrollView by reflection on its private glow fields.
 */
package com.elsanor.mobifitnessdemo.utils

import android.widget.EdgeEffect
import androidx.annotation.ColorInt
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * Colors the overscroll glow of scrolling views
 */
object EdgeEffectViewUtils {

    private val NESTED_SCROLL_VIEW_EDGE_FIELDS = arrayOf("mEdgeGlowTop", "mEdgeGlowBottom")

    @JvmStatic
    fun setEdgeGlowColor(recyclerView: RecyclerView, @ColorInt color: Int) {
        // Replaces any existing factory; every edge effect created afterwards takes the color.
        recyclerView.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
            override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect =
                EdgeEffect(view.context).apply { this.color = color }
        }
    }

    @JvmStatic
    fun setEdgeGlowColor(scrollView: NestedScrollView, @ColorInt color: Int) {
        // Each field is handled on its own, so a missing or inaccessible one is logged and the
        // other is still tried.
        for (name in NESTED_SCROLL_VIEW_EDGE_FIELDS) {
            try {
                val field = NestedScrollView::class.java.getDeclaredField(name)
                field.isAccessible = true
                val edgeEffect = field.get(scrollView) as? EdgeEffect
                    ?: EdgeEffect(scrollView.context).also { field.set(scrollView, it) }
                edgeEffect.color = color
            } catch (e: ReflectiveOperationException) {
                LogHelper.printStackTrace(e)
            }
        }
    }
}
