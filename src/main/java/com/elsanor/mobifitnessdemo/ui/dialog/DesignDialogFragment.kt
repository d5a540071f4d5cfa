/*
 * Alert dialog base that styles its content view and the AlertDialog chrome with color palettes.
 * After super.onAttach has injected the fields, it loads scheme properties. In onViewCreated it
 * tags the view with the default component info and paints it through the member withPalette,
 * which triggers the lazy palette lookup from the view. On the first resume that finds an
 * AlertDialog, it recolors the window background, title and message from the application's palette
 * and the buttons from this fragment's palette. A handler set through setOnDismissHandler runs
 * after each dismissal.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.ui.widgets.ColorProcessor
import dagger.android.support.DaggerDialogFragment
import javax.inject.Inject

open class DesignDialogFragment : DaggerDialogFragment(), ColorStyler.PaletteProvider {

    @Inject
    lateinit var spellingHelper: SpellingResHelper

    @Inject
    lateinit var franchisePrefs: FranchisePrefs


    @Inject
    lateinit var colorProcessor: ColorProcessor

    override lateinit var schemeProperties: SchemeProperties

    private var onDismissHandler: (() -> Unit)? = null

    fun setOnDismissHandler(handler: (() -> Unit)?) { onDismissHandler = handler }

    /**
     * Becomes true once styling has run, so later resumes of the same instance skip applyColors.
     */
    private var styled = false
    /**
     * Computed on first read from the fragment's view, so it must not be read before the view
     * exists; in this class the first read happens in withPalette during onViewCreated.
     */
    private val lazyPalette = lazy { ColorStyler.getPalette(view) }
    override val palette: ColorPalette by lazyPalette

    override fun onAttach(context: Context) {
        super.onAttach(context)
        schemeProperties = franchisePrefs.getSchemeProperties()
        colorProcessor = ColorProcessor(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag is set before withPalette so it is already on the view when the palette is
        // computed and styling runs.
        view.setTag(R.id.component_info_tag_key, ComponentInfo.DEFAULT)
        view.withPalette()
    }

    override fun onResume() {
        super.onResume()
        if (styled) return;
        // A dialog that is not an AlertDialog returns here without setting styled, so this check
        // repeats on every resume.
        val dialog = dialog as? AlertDialog ?: return
        styled = true
        applyColors(dialog)

    }

    private fun applyColors(dialog: AlertDialog) {
        val app = requireContext().applicationContext as MobiFitnessApplication

        // Only the decor view's direct children get the card background; deeper views keep their
        // own.
        dialog.window?.decorView
            ?.let { it as? ViewGroup }
            ?.let { viewGroup ->
                viewGroup.children.iterator().forEach { it.setBackgroundColor(app.paletteProvider.palette.backgroundCard)  }
            }

        dialog.findViewById<TextView>(R.id.alertTitle)
            ?.setTextColor(app.paletteProvider.palette.textPrimary)

        dialog.findViewById<TextView>(android.R.id.message)
            ?.setTextColor(app.paletteProvider.palette.textSecondary)

        // getButton gives null for buttons the dialog lacks; the nullable receiver of styleButton
        // turns those cases into no-ops.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .styleButton(palette)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .styleButton(palette)

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            .styleButton(palette)
    }

    private fun Button?.styleButton(palette: ColorPalette) {
        this?.setTextColor(
            colorProcessor.getPressMoreTransparentColorStateList(
                palette.buttonBackground,
                palette.textSecondary
            )
        )
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissHandler?.invoke()
    }

    fun View.isVisible() = visibility == View.VISIBLE
    /**
     * Hiding uses GONE, so the view also gives up its layout space; isVisible is true only for
     * VISIBLE.
     */
    fun View.setVisible(isVisible: Boolean) {
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Member extension that defaults to this fragment as palette provider. It sets the card
     * background on the receiver view, then lets ColorStyler.apply style it, and returns the view
     * for chaining.
     */
    fun <T : View> T.withPalette(
        paletteProvider: ColorStyler.PaletteProvider = this@DesignDialogFragment
    ): T {
        setBackgroundColor(paletteProvider.palette.backgroundCard)
        ColorStyler.apply(this, paletteProvider)
        return this
    }

    open fun getDesignType(): String {
        return "canvas"
    }

}
