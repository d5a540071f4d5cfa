/*
 * Binds one time slot cell, addressed by section and item index. The text and the selection state
 * both come from lambdas. Two text views hold the same time, and their visibility is swapped so
 * that exactly one shows: the selected style or the plain one.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

class SalonRecordTimeItemViewHolder(view: View,
                                    onClickListener: ((section: Int, sectionItem: Int) -> Unit)?,
                                    private val dataProvider: (Int, Int) -> String,
                                    private val isSelected: (Int, Int) -> Boolean) : SimpleSectionViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.salonRecordTimeSlotsItemTitleView)

    private val selectedTitleView: TextView = view.findViewById(R.id.salonRecordTimeSlotsItemSelectedTitleView)

    init {
        if (onClickListener != null) {
            // One listener is attached to the cell and to both text views, so a tap anywhere
            // reports the section and item positions current at tap time.
            val clickListener: ((View) -> Unit) = { _ -> onClickListener.invoke(sectionPosition, sectionItemPosition) }
            itemView.setOnClickListener(clickListener)
            titleView.setOnClickListener(clickListener)
            selectedTitleView.setOnClickListener(clickListener)
        }
    }

    override fun applyData(section: Int, item: Int) {
        super.applyData(section, item)
        val time = dataProvider(section, item)
        val isSelected = isSelected(section, item)
        titleView.text = time
        selectedTitleView.text = time
        titleView.visibility = if (isSelected) View.GONE else View.VISIBLE
        selectedTitleView.visibility = if (isSelected) View.VISIBLE else View.GONE
        // A blank time hides the whole cell but keeps its space, so neighbouring cells keep their
        // places.
        itemView.visibility = if (time.isBlank()) View.INVISIBLE else View.VISIBLE
    }
}
