/*
 * Resolves color palettes for views and pushes a palette down a view tree. getPalette climbs from
 * a view to the nearest component or screen tag and asks the application's palette provider for
 * that tag's palette type. apply walks the tree depth first, styling every Styleable view with one
 * palette.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenInfo

object ColorStyler {

    interface Styleable {

        fun applyStyle(palette: ColorPalette, properties: SchemeProperties)
    }

    interface PaletteProvider {
        val palette: ColorPalette
        val schemeProperties: SchemeProperties
        /**
         * By default the type is ignored and every lookup returns the same palette.
         */
        fun paletteByType(type: String): ColorPalette = palette
    }

    interface PaletteTypeProvider {
        val paletteType: String
    }

    /**
     * Throws when the application object is not MobiFitnessApplication or has no provider.
     */
    fun paletteProvider(context: Context): PaletteProvider {
        return (context.applicationContext as? MobiFitnessApplication)?.paletteProvider
            ?: throw NullPointerException("No palette provider defined in application")
    }

    // Walks up the view hierarchy until a component or screen design info tag is found
    private fun findParentDesignInfo(view: View): PaletteTypeProvider {
        // At each level the component tag is checked before the screen tag, so the nearest tagged
        // ancestor wins.
        var tag: PaletteTypeProvider? = view.getTag(R.id.component_info_tag_key) as? ComponentInfo
        if (tag != null) {
            return tag
        }
        tag = view.getTag(R.id.screen_info_tag_key) as? ScreenInfo
        if (tag != null) {
            return tag
        }
        val parentView = view.parent
        // The root's parent is not a View, so the climb ends with the default info.
        return if (parentView is View) {
            findParentDesignInfo(parentView)
        } else {
            ComponentInfo.DEFAULT
        }
    }

    fun getPalette(view: View?): ColorPalette {
        // A null view returns the default palette without looking up a provider.
        if (view == null) return ColorPalette.DEFAULT
        val designInfo = findParentDesignInfo(view)
        return paletteProvider(view.context).paletteByType(designInfo.paletteType)
    }

    fun apply(view: View, paletteProvider: PaletteProvider) {
        apply(
            view,
            paletteProvider.palette,
            paletteProvider.schemeProperties
        )
    }

    fun apply(view: View, palette: ColorPalette, properties: SchemeProperties) {
        // A view that is both Styleable and a ViewGroup is styled before its children.
        if (view is Styleable) {
            applyStyle(view, palette, properties)
        }
        if (view is ViewGroup && view.childCount != 0) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                apply(child, palette, properties)
            }
        }
    }

    fun applyStyle(
        styleable: Styleable,
        palette: ColorPalette,
        properties: SchemeProperties
    ) {
        styleable.applyStyle(palette, properties)
    }
}
