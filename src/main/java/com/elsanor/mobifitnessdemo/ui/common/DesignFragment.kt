/*
 * Base fragment that takes its layout and colors from screen and component descriptions stored in
 * franchise preferences. In onAttach it requires the host context to implement ComponentCallback.
 * It then resolves the screen from the screen-name argument and the component by matching
 * getComponentName against that screen's components, falling back to built-in defaults.
 * onCreateView picks a canvas or cards layout from the component's variant and palette name, and
 * onViewCreated tags the root view and applies the palette. A parameter id survives recreation
 * through saved state, and onScreenPrepared holds back onScreenReady until the fragment is
 * resumed.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.ComponentInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenInfo
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableType
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.putParamId
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import dagger.android.support.DaggerFragment
import javax.inject.Inject

abstract class DesignFragment : DaggerFragment(), ColorStyler.PaletteProvider {
    interface ComponentCallback

    companion object {
        const val ARG_SCREEN = "arg_screen_name"

        /**
         * Builds the arguments bundle that getScreenNameArgument later reads under ARG_SCREEN.
         */
        fun getArgBundle(screen: String): Bundle {
            return Bundle().apply {
                putString(ARG_SCREEN, screen)
            }
        }
    }

    @Inject
    lateinit var accountPrefs: AccountPrefs
    @Inject
    lateinit var franchisePrefs: FranchisePrefs
    @Inject
    lateinit var customerProperties: CustomerProperties
    @Inject
    lateinit var spellingResHelper: SpellingResHelper
    /**
     * Set when onScreenPrepared runs while the fragment is not resumed; onResume then calls
     * onScreenReady once and clears it.
     */
    var delayedScreenReady = false

    var componentCallback: ComponentCallback? = null

    /**
     * Assigned in onAttach from franchisePrefs, so reading it before attach throws.
     */
    override lateinit var schemeProperties: SchemeProperties

    /**
     * Both this and componentInfo are set in onAttach and must not be read earlier.
     */
    lateinit var screenInfo: ScreenInfo
    lateinit var componentInfo: ComponentInfo

    // The palette is resolved from the fragment's view on first access
    private val lazyPalette = lazy {
        // Computed once and cached, so the palette reflects whatever view holds at first access.
        ColorStyler.getPalette(view)
    }

    override val palette: ColorPalette
        get() = lazyPalette.value

    /**
     * The component's own colorSet overrides the screen design; with colorSet null and design
     * "canvas" the result is "canvas".
     */
    val paletteName: String
        get() = componentInfo.colorSet ?: screenInfo.design

    @PinnableType
    open val pinnableType: String = "none"
    /**
     * Empty means unset; getParameterId then falls back to the fragment arguments.
     */
    var paramId: String = ""

    @LayoutRes
    abstract fun getCanvasLayoutId(variant: String): Int

    @LayoutRes
    open fun getCardsLayoutId(variant: String): Int {
        return getCanvasLayoutId(variant)
    }

    @LayoutRes
    private fun getLayoutId(variant: String, paletteName: String): Int {
        // Only the exact name "canvas" selects the canvas layout; any other name uses
        // getCardsLayoutId, which by default returns the same canvas layout.
        return if ("canvas" == paletteName) {
            getCanvasLayoutId(variant)
        } else {
            getCardsLayoutId(variant)
        }
    }

    abstract fun getComponentName(): String

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast with a RuntimeException naming the host class when it does not implement the
        // callback.
        componentCallback = context as? ComponentCallback
            ?: throw RuntimeException("The context of the fragment doesn't implement ComponentCallback " + context.javaClass.name)

        schemeProperties = franchisePrefs.schemeProperties
        // A missing argument is looked up as an empty name; if no screen is stored, a default
        // "about_app" screen with "canvas" design is used.
        screenInfo = franchisePrefs.getScreenInfo(getScreenNameArgument() ?: "") ?: createDefaultScreenInfo()
        val componentName = getComponentName()
        // The first component whose id equals getComponentName is used; with no match the default
        // component info is used.
        componentInfo = screenInfo.components.find { it.id == componentName } ?: createDefaultComponentInfo()
    }

    override fun onDetach() {
        componentCallback = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restores paramId only when recreating from saved state; a fresh view keeps the current
        // value.
        savedInstanceState?.let {
            paramId = it.getParamId() ?: ""
        }

        // Depends on onAttach having set componentInfo and screenInfo.
        return inflater.inflate(getLayoutId(componentInfo.variant, paletteName), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores the component info on the root view so code that holds only the view can read it.
        view.setTag(R.id.component_info_tag_key, componentInfo)
        view.withPalette()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParamId(paramId)
    }

    open fun updateParamId(paramId: String) {
        this.paramId = paramId
    }

    open fun getParameterId(): String {
        // A non-blank stored paramId wins, then the param id from the arguments, else an empty
        // string.
        return paramId.takeIfNotBlank() ?: arguments?.getParamId() ?: ""
    }

    override fun onResume() {
        super.onResume()
        if (delayedScreenReady) {
            onScreenReady()
            delayedScreenReady = false
        }
    }

    open fun onScreenReady() = Unit

    private fun createDefaultComponentInfo(): ComponentInfo {
        return ComponentInfo("about_app", "main1", 0, emptyMap())
    }

    private fun createDefaultScreenInfo(): ScreenInfo {
        return ScreenInfo("about_app", "canvas", listOf(createDefaultComponentInfo()))
    }

    /**
     * Styles any view with this fragment's palette, or another provider, and returns the same view
     * for chaining.
     */
    fun <T : View> T.withPalette(provider: ColorStyler.PaletteProvider = this@DesignFragment): T {
        ColorStyler.apply(this, provider)
        return this
    }

    override fun paletteByType(type: String): ColorPalette {
        return super.paletteByType(type)
    }

    open fun getScreenNameArgument(): String? {
        // apply returns the argument unchanged, so an unsupported or null screen name still flows
        // on after the toast.
        return arguments?.getString(ARG_SCREEN, null).apply {
            if (!DesignId.isScreenSupported(this)) {
                notifyScreenUnsupported(this)
            }
        }
    }

    private fun notifyScreenUnsupported(screenName: String?) {
        // No toast is shown while the fragment has no context.
        context?.let {
            Toast.makeText(it, "Unsupported screen: $screenName", Toast.LENGTH_SHORT).show()
        }
    }

    open fun onScreenPrepared() {
        if (isResumed) {
            onScreenReady()
        } else {
            delayedScreenReady = true
        }
    }

    open fun getSharedViewManager(): SharedViewManager? {
        // Providers are tried in order target fragment, parent fragment, activity; the first one
        // found is asked, and a null from it is not retried further up.
        return ((targetFragment as? SharedViewManager.Provider)
                ?: (parentFragment as? SharedViewManager.Provider)
                ?: (activity as? SharedViewManager.Provider))?.getSharedViewManager()
    }

    open fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? {
        return null
    }

    open fun isScrollRequired(): Boolean {
        return false
    }
}
