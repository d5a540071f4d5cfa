/*
 * Binds a section header. On each applyPosition call it asks three providers, keyed by the section
 * position, whether the header is enabled, what its title is and whether the section is expanded.
 * An expanded section turns the icon by 180 degrees. With no click listener, none is attached.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.shopping

import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

class SubHeaderViewHolder(
    private val expandedStateProvider: (Int) -> Boolean,
    private val expandEnabledProvider: (Int) -> Boolean,
    private val contentProvider: (Int) -> String?,
    onClickListener: ((Int) -> Unit)? = null,
    itemView: View
) : SimpleSectionViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.shoppingListHeaderTitleView)
    private val expandView: View = itemView.findViewById(R.id.shoppingListHeaderIconView)

    init {
        onClickListener?.let { itemView.setOnClickListener { _ -> onClickListener(sectionPosition) } }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        // Enabled follows expandEnabledProvider, so a section that cannot expand shows as
        // disabled.
        itemView.isEnabled = expandEnabledProvider(sectionPosition)
        titleView.text = contentProvider(sectionPosition)
        // Set on every bind, including back to 0, because a reused holder may still carry the last
        // header's rotation.
        expandView.rotation = if (expandedStateProvider(sectionPosition)) 180f else 0f
    }
}
