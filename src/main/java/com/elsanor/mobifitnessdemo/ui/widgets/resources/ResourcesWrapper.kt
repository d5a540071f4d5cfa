/*
 * Resources built from the wrapped instance's assets, display metrics and configuration. Its
 * drawable lookups pass each id through drawableResMapper.getRealResId before the normal lookup.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.resources

import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * Resources that hand out the icon pack's drawable in place of the default one asked for.
 */
@Suppress("DEPRECATION")
class ResourcesWrapper(
    resources: Resources,
    private val drawableResMapper: DrawableResMapper
) : Resources(resources.assets, resources.displayMetrics, resources.configuration) {

    /**
     * The deprecated overload is mapped too, so callers of the old API get the same substitute.
     */
    @Deprecated("Deprecated in Java")
    override fun getDrawable(id: Int): Drawable = super.getDrawable(drawableResMapper.getRealResId(id))

    override fun getDrawable(id: Int, theme: Theme?): Drawable =
        super.getDrawable(drawableResMapper.getRealResId(id), theme)

    override fun getDrawableForDensity(id: Int, density: Int, theme: Theme?): Drawable? =
        super.getDrawableForDensity(drawableResMapper.getRealResId(id), density, theme)
}
