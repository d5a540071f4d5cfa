/*
 * Binds a filter row from dataProvider and routes every tap through the check view's listener.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TrainerFilterViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView

/**
 * An instructor of the schedule filter with its check; a click anywhere on the row toggles it.
 */
class InstructorFilterViewHolder(
    view: View,
    private val hasSubtitle: Boolean,
    private val dataProvider: (position: Int) -> TrainerFilterViewModel.Item?,
    onItemCheckClicked: (position: Int) -> Unit
) : SimpleRecyclerViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.instructorsFilterItemTitleView)
    private val subtitleView: TextView = view.findViewById(R.id.instructorsFilterItemSubtitleView)
    private val checkView: AppIconCheckableView = view.findViewById(R.id.instructorsFilterItemCheckView)

    init {
        // A row tap is forwarded as a click on checkView, so both paths share the one listener and
        // its dataPosition guard.
        itemView.setOnClickListener { checkView.performClick() }
        checkView.setOnClickListener { if (dataPosition >= 0) onItemCheckClicked(dataPosition) }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val item = dataProvider(position)
        // A null item shows an empty title and an unchecked box; the subtitle is passed only when
        // hasSubtitle is set, and null otherwise.
        titleView.text = item?.title.orEmpty()
        subtitleView.setTextOrHide(if (hasSubtitle) item?.subtitle else null)
        // Checked only when selected is exactly true.
        checkView.isChecked = item?.selected == true
    }
}
