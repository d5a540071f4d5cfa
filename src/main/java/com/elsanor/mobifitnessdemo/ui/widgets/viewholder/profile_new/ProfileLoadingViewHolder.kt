package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * The loading row of the profile; a tap on it loads the profile again.
 */
class ProfileLoadingViewHolder(
    view: View,
    onReloadClicked: () -> Unit
) : SimpleRecyclerViewHolder(view) {

    init {
        itemView.setOnClickListener { onReloadClicked() }
    }
}
