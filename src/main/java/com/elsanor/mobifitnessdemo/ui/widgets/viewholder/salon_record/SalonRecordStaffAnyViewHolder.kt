/*
 * Binds the fixed "any trainer" option in a staff list: its text never changes with position, and
 * only the check mark follows isSelected for that position.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class SalonRecordStaffAnyViewHolder(
    view: View,
    onClick: ((position: Int) -> Unit)?,
    private val spellingResHelper: SpellingResHelper,
    private val isSelected: (position: Int) -> Boolean,
) : SimpleRecyclerViewHolder(view) {

    private val checkView = view.findViewById<View>(R.id.salonRecordStaffItemCheckView)
    private val nameView = view.findViewById<TextView>(R.id.salonRecordStaffItemNameView)

    init {
        // A click reports dataPosition as read at click time. With no callback the row gets no
        // listener.
        onClick?.let { itemView.setOnClickListener { onClick(dataPosition) } }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)

        checkView.visibility = if (isSelected(position)) View.VISIBLE else View.GONE
        nameView.text = spellingResHelper.getString(R.string.any_trainer)
    }
}
