/*
 * Binds a collapsible section header for salon services: contentProvider gives the title, and
 * isExpanded drives the arrow rotation and the divider.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

class SalonRecordServiceGroupViewHolder(
    view: View,
    onClick: ((sectionPosition: Int) -> Unit)?,
    private val contentProvider: (sectionPosition: Int) -> String,
    private val isExpanded: (sectionPosition: Int) -> Boolean,
): SimpleSectionViewHolder(view) {

    private val nameView = view.findViewById<TextView>(R.id.salonRecordServiceItemGroupNameView)
    private val expandView = view.findViewById<View>(R.id.salonRecordServiceItemGroupDropStateIconView)
    private val divider = view.findViewById<View>(R.id.salonRecordServiceItemGroupDivider)

    init {
        // Without a callback the header gets no click listener at all. sectionPosition is read at
        // click time, not at construction.
        onClick?.let { view.setOnClickListener { onClick(sectionPosition) } }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val isExpanded = isExpanded(position)

        nameView.setTextOrHide(contentProvider(position))
        expandView.rotation = if (isExpanded) 180F else 0F
        // The arrow and divider follow the name view, so both vanish whenever setTextOrHide leaves
        // the name hidden. The divider also needs the section to be expanded.
        expandView.visibility = if (nameView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        divider.visibility = if (nameView.visibility == View.VISIBLE && isExpanded) View.VISIBLE else View.GONE
    }
}
