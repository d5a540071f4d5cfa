/*
 * Reuses ScheduleItemViewHolder for rows in a sectioned list. It wraps that holder around the same
 * view and turns its flat callbacks into section and in-section coordinates.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.schedule

import android.view.View
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

class ScheduleNearestItemViewHolder(
    val view: View,
    private val dataProvider: (sectionPosition: Int, sectionItemPosition: Int) -> ScheduleItemListViewModel.Item,
    private val spellingResProvider: () -> SpellingResHelper,
    private val onClickListener: (position: Int, positionInSection: Int) ->Unit
) : SimpleSectionViewHolder(view) {

    /**
     * These lambdas ignore the position the inner holder passes. They read sectionPosition and
     * sectionItemPosition at call time, so data and clicks follow this holder's current values.
     */
    private val holder = ScheduleItemViewHolder(view,
        { dataProvider.invoke(sectionPosition, sectionItemPosition) },
        spellingResProvider,
        { onClickListener.invoke(sectionPosition, sectionItemPosition) }
    )

    override fun applyData(sectionPosition: Int, sectionItemPosition: Int) {
        super.applyData(sectionPosition, sectionItemPosition)
        // The argument only satisfies applyPosition's signature; the item itself is fetched
        // through both section indexes.
        holder.applyPosition(sectionItemPosition)
    }

}
