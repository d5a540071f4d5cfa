/*
 * Bottom sheet dialog base that injects its dependencies, loads scheme properties and a color
 * palette from franchise preferences, and paints its content and sheet containers with that
 * palette. Injection in onAttach has to come first, because the preference reads right after it
 * use lateinit fields. The palette is chosen by getDesignType, which subclasses may override.
 * withPalette applies it in onViewCreated and the container tint applies it in onStart. An
 * optional onDismissHandler runs after every dismissal.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.ColorProcessor
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

open class DesignBottomSheetDialogFragment : BottomSheetDialogFragment(),
    HasAndroidInjector,
    ColorStyler.PaletteProvider {

    @Inject
    lateinit var spellingHelper: SpellingResHelper

    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var franchisePrefs: FranchisePrefs


    @Inject
    lateinit var colorProcessor: ColorProcessor

    override lateinit var palette: ColorPalette

    override lateinit var schemeProperties: SchemeProperties

    var onDismissHandler: (() -> Unit)? = null

    override fun androidInjector(): AndroidInjector<Any> = childFragmentInjector

    override fun onAttach(context: Context) {
        // Runs before super and before the preference reads below; reading franchisePrefs earlier
        // would throw because the field would still be uninitialized.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        schemeProperties = franchisePrefs.getSchemeProperties()
        // Keyed by getDesignType, so a subclass override selects a different palette; with the
        // default this asks for "canvas".
        palette = franchisePrefs.getColorPalette(getDesignType())
        colorProcessor = ColorProcessor(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.withPalette(this)
    }

    override fun onStart() {
        super.onStart()
        // Tint the bottom sheet container views with the card background color
        val backgroundColorStateList = ColorStateList.valueOf(palette.backgroundCard)
        // Tints both the direct parent and the view three levels up. Either one may be absent,
        // because there is no view or the hierarchy is shallower, and filterNotNull skips it
        // instead of failing.
        listOf(view?.parent as? View, view?.parent?.parent?.parent as? View)
            .filterNotNull()
            .forEach { bottomSheetView ->
                ViewCompat.setBackgroundTintList(bottomSheetView, backgroundColorStateList)
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissHandler?.invoke()
    }

    open fun getDesignType(): String {
        return "canvas"
    }
}
