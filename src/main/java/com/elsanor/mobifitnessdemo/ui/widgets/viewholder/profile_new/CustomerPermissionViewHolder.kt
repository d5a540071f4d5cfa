/*
 * Binds one permission row to a SwitchCompat, taking its title, enabled state and checked state
 * from the Permission that dataProvider returns. User toggles are forwarded to onCheckedChanged
 * together with dataPosition.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View

import androidx.appcompat.widget.SwitchCompat

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRelativeSettingsViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CustomerPermissionViewHolder(
    view: View,
    private val dataProvider: (Int) -> ProfileRelativeSettingsViewModel.Permission,
    private val onCheckedChanged: (position: Int, isChecked: Boolean) -> Unit
): SimpleRecyclerViewHolder(view) {

    private val permissionSwitch = view.findViewById<SwitchCompat>(R.id.permissionSwitch)

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val permission = dataProvider(position)

        with(permissionSwitch) {
            text = permission.title
            isEnabled = permission.enabled
            isChecked = permission.allowed
        }
    }

    init {
        permissionSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != dataProvider(dataPosition).allowed) {
                onCheckedChanged(dataPosition, isChecked)
            }
        }
    }
}
