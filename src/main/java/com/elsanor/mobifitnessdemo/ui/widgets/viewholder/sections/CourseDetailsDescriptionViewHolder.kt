/*
 * Shows the description of a Course.Service in a single TextView once the base class has bound the
 * item. A course detail list feeds this holder its data.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CourseDetailsDescriptionViewHolder(
    view: View,
    override val cardAwareProvider: CardAwareProvider?
) :
    SimpleRecyclerViewHolder(view), CardAwareObserver {


    private val description: TextView = view.findViewById(R.id.description)
    override fun applyData(itemType: Int, data: Any?) {
        super.applyData(itemType, data)
        // Any data that is not a Course.Service returns here, so the TextView keeps whatever text
        // it showed for its previous binding.
        val service = data as? Course.Service ?: return
        description.text = service.description
    }
}
