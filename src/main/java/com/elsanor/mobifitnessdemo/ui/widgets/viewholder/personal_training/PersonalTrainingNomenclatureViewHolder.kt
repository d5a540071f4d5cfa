/*
 * Binds a section header of the SKU list. applyPosition asks the provider lambdas for the
 * section's Nomenclature, expanded flag and divider flag, then sets the title, turns the expand
 * arrow and shows or hides the divider.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.personal_training

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Skus.Nomenclature
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

/**
 * ViewHolder заголовка секции [Nomenclature] в списке SKU.
 */
class PersonalTrainingNomenclatureViewHolder(
    view: View,
    clickListener: ((sectionPosition: Int) -> Unit)?,
    private val dataProvider: (sectionPosition: Int) -> Nomenclature,
    private val expandedStateProvider: (sectionPosition: Int) -> Boolean,
    private val isDividerVisibleProvider: (sectionPosition: Int) -> Boolean
) : SimpleSectionViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.personalTrainingSkusListSectionTitle)
    private val expandView: View = view.findViewById(R.id.personalTrainingSkusListSectionExpandView)
    private val dividerView: View? = view.findViewById(R.id.personalTrainingSkusListItemDivider)

    init {
        // With a null listener the header gets no click handler. Otherwise sectionPosition is read
        // at tap time.
        if (clickListener != null) {
            view.setOnClickListener { _: View ->
                clickListener(sectionPosition)
            }
        }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val nomenclature = dataProvider(position)
        val isExpanded = expandedStateProvider(position)
        titleView.text = nomenclature.title
        expandView.rotation = if (isExpanded) 180f else 0f
        // The arrow follows the title's current visibility, which this method never sets, so a
        // hidden title also hides the arrow.
        expandView.visibility = if (titleView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // The divider id may be absent from the layout, in which case findViewById gives null and
        // this step is skipped.
        dividerView?.visibility = if (isDividerVisibleProvider(position)) View.VISIBLE else View.GONE
    }
}
