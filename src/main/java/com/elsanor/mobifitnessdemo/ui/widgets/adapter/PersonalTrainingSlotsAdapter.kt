/*
 * Grid adapter for the slots of one day-time section, chosen by dayTimeIndex. The index is fixed
 * at construction and passed along with the two-argument callbacks. This lets one set of caller
 * lambdas serve several adapters, one per section.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.personal_training.PersonalTrainingSlotViewHolder

import org.joda.time.DateTime

class PersonalTrainingSlotsAdapter(
    paletteProvider: ColorStyler.PaletteProvider,
    private val dayTimeIndex: Int,
    private val sizeProvider: (Int) -> Int,
    private val onClickListener: (Int, Int) -> Unit,
    private val dataProvider: (Int, Int) -> DateTime?,
    private val selectedStateProvider: (Int, Int) -> Boolean
) : BaseDesignRecyclerAdapter(paletteProvider = paletteProvider) {

    override fun getLayoutId(viewType: Int) = R.layout.component_personal_training_slots_grid_item

    /**
     * The slot count is asked of the caller on every call. For example, the adapter for index 2
     * reports sizeProvider(2).
     */
    override fun getItemCount() = sizeProvider(dayTimeIndex)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
        // The holder gets the provider's palette as it is at creation time, or
        // ColorPalette.DEFAULT when that lookup gives null.
        return PersonalTrainingSlotViewHolder(createDesignView(parent, viewType), paletteProvider?.palette ?: ColorPalette.DEFAULT,
            dayTimeIndex, onClickListener, dataProvider, selectedStateProvider)
    }
}
