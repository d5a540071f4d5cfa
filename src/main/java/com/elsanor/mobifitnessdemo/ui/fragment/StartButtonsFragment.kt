/*
 * Fills up to three start buttons with labels, icons and navigation actions taken from the
 * franchise's stored start-button settings, using a layout picked by variant name. The two layout
 * getters map a variant string to a canvas or cards layout. onViewCreated binds the three button
 * views and then fills them. Each button stores its action type in its tag, and the click listener
 * reads it back to start design navigation.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.domain.model.dto.StartButtonsInfo
import com.elsanor.mobifitnessdemo.mvp.presenter.StartButtonsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.StartButtonsView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignNavigation
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton

class StartButtonsFragment : DesignMvpFragment<StartButtonsView, StartButtonsPresenter>(), StartButtonsView {
    override fun getComponentName(): String = "startbuttons"

    companion object {
        private const val VARIANT_ROWS1 = "rows1"
        private const val VARIANT_ROWS2 = "rows2"
        private const val VARIANT_ROWS3 = "rows3"
        private const val VARIANT_ROWS4 = "rows4"
        private const val VARIANT_ROWS5 = "rows5"
        private const val VARIANT_TAB1 = "tab1"
        private const val VARIANT_TOPSTRETCHING = "topstretching_tab2"

        fun newInstance(screenName: String): StartButtonsFragment =
            StartButtonsFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
    }

    private lateinit var button1: AppMaterialButton
    private lateinit var button2: AppMaterialButton
    private lateinit var button3: AppMaterialButton

    /**
     * Any variant not listed, including "rows1", falls through to the first layout.
     */
    override fun getCanvasLayoutId(variant: String) = when (variant) {
        VARIANT_ROWS2 -> R.layout.component_start_buttons_2
        VARIANT_ROWS3 -> R.layout.component_start_buttons_3
        VARIANT_ROWS4 -> R.layout.component_start_buttons_4
        VARIANT_ROWS5 -> R.layout.component_start_buttons_5
        VARIANT_TAB1 -> R.layout.component_start_buttons_6
        VARIANT_TOPSTRETCHING -> R.layout.component_start_buttons_7
        else -> R.layout.component_start_buttons_1
    }

    /**
     * Each case matches the canvas mapping above, so both styles of a variant show the same
     * buttons.
     */
    override fun getCardsLayoutId(variant: String) = when (variant) {
        VARIANT_ROWS2 -> R.layout.component_start_buttons_2_cards
        VARIANT_ROWS3 -> R.layout.component_start_buttons_3_cards
        VARIANT_ROWS4 -> R.layout.component_start_buttons_4_cards
        VARIANT_ROWS5 -> R.layout.component_start_buttons_5_cards
        VARIANT_TAB1 -> R.layout.component_start_buttons_6_cards
        VARIANT_TOPSTRETCHING -> R.layout.component_start_buttons_7 // same layout as the canvas variant
        else -> R.layout.component_start_buttons_1_cards
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Whichever layout was inflated must contain these three ids, and the lateinit fields must
        // be set before updateButtons reads them.
        button1 = view.findViewById(R.id.button1)
        button2 = view.findViewById(R.id.button2)
        button3 = view.findViewById(R.id.button3)
        updateButtons()
    }

    private fun updateButtons() {
        val isUserAuthorized = accountPrefs.isLoggedIn
        // The keys "button1" to "button3" map to the three views; a missing key gives null, and
        // that button keeps whatever its layout defines.
        val buttons = franchisePrefs.startButtons.buttonsMap
        defineStartButton(button1, buttons["button1"], isUserAuthorized)
        defineStartButton(button2, buttons["button2"], isUserAuthorized)
        defineStartButton(button3, buttons["button3"], isUserAuthorized)
    }

    private fun defineStartButton(button: AppMaterialButton, info: StartButtonsInfo.ButtonInfo?, userAuthorized: Boolean) {
        if (info == null) return
        // Logged-in users get authInfo and everyone else gets anonymousInfo, so the same button
        // can lead to a different action after login.
        val currentInfo = if (userAuthorized) info.authInfo else info.anonymousInfo
        button.text = currentInfo.actionLabel
        val actionType = currentInfo.actionType
        // The action type is kept on the view so the listener reads it from the clicked view when
        // the click happens.
        button.tag = actionType
        button.icon = getActionDrawable(button.context, actionType)
        // If the fragment is detached, activity is null and the click does nothing.
        button.setOnClickListener { view ->
            activity?.let { activity -> activity.startDesignNavigation(view.tag as String) }
        }
    }

    private fun getActionDrawable(context: Context, action: String): Drawable? {
        val drawableResId = NavigationActionInfo.getIconResIdForAction(action)
        // A resource id of 0 means the action has no icon, so the button shows none instead of
        // looking up an invalid resource.
        return if (drawableResId == 0) null else ContextCompat.getDrawable(context, drawableResId)
    }
}
