/*
 * Fills three fixed start buttons from the franchise preferences, choosing the signed-in or the
 * anonymous variant of each button's settings. Values are read once in onViewCreated, so a change
 * of login state shows only after the view is built again. Each click opens the navigation action
 * configured for that button.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.domain.model.dto.StartButtonsInfo
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignNavigation
import com.google.android.material.button.MaterialButton

class FitnessManiaCenterButtonsFragment : DesignFragment() {

    override fun getComponentName(): String = "fitnessmania_startbuttons_center"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_fitnessmania_center_buttons_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isUserAuthorized = accountPrefs.isLoggedIn
        val buttons = franchisePrefs.startButtons.buttonsMap
        // Slots are looked up by the keys button1 to button3; a key missing from the map hides its
        // button.
        defineButton(view.findViewById(R.id.button1), buttons["button1"], isUserAuthorized)
        defineButton(view.findViewById(R.id.button2), buttons["button2"], isUserAuthorized)
        defineButton(view.findViewById(R.id.button3), buttons["button3"], isUserAuthorized)
    }

    private fun defineButton(button: MaterialButton, info: StartButtonsInfo.ButtonInfo?, userAuthorized: Boolean) {
        if (info == null) {
            button.visibility = View.GONE
            return
        }
        val currentInfo = if (userAuthorized) info.authInfo else info.anonymousInfo
        val action = currentInfo.actionType
        button.text = currentInfo.actionLabel
        val iconRes = NavigationActionInfo.getIconResIdForAction(action)
        // A resource id of 0 from the lookup means the action has no icon, so any previous icon is
        // cleared instead of loading a drawable.
        button.icon = if (iconRes == 0) null else ContextCompat.getDrawable(button.context, iconRes)
        // The click uses the action captured at bind time and does nothing once the fragment has
        // no activity.
        button.setOnClickListener { activity?.let { startDesignNavigation(it, action) } }
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): FitnessManiaCenterButtonsFragment {
            return FitnessManiaCenterButtonsFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
