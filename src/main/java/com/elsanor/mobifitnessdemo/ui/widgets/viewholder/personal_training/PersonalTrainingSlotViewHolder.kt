/*
 * Binds one time cell of a fixed part of the day. The holder keeps dayTimeIndex for its whole life
 * and passes it, along with the position, to the data, selection and click lambdas.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.personal_training

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import org.joda.time.DateTime

/**
 * A free personal training slot of a part of the day ([dayTimeIndex]), shown by its start time;
 * the selected slot is filled with the button color.
 */
class PersonalTrainingSlotViewHolder(
    view: View,
    private val palette: ColorPalette,
    private val dayTimeIndex: Int,
    onClickListener: (dayTimeIndex: Int, position: Int) -> Unit,
    private val dataProvider: (dayTimeIndex: Int, position: Int) -> DateTime?,
    private val selectedStateProvider: (dayTimeIndex: Int, position: Int) -> Boolean
) : SimpleRecyclerViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.personalTrainingSlotsItemTitleView)
    /**
     * Created once per holder and reused on each bind; 4dp becomes pixels through density, for
     * example 4 × 2.0 = 8px.
     */
    private val selectedBackground = GradientDrawable().apply {
        cornerRadius = 4 * view.resources.displayMetrics.density
        setColor(palette.buttonBackground)
    }

    init {
        itemView.setOnClickListener { if (dataPosition >= 0) onClickListener(dayTimeIndex, dataPosition) }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val time = dataProvider(dayTimeIndex, position)
        val isSelected = selectedStateProvider(dayTimeIndex, position)
        titleView.text = time?.toString(TIME_PATTERN).orEmpty()
        titleView.setTextColor(if (isSelected) palette.buttonText else palette.textPrimary)
        // Unselected cells drop the background and use the primary text color.
        titleView.background = if (isSelected) selectedBackground else null
        // INVISIBLE keeps the cell's space when there is no time, so neighbouring cells do not
        // shift, and an invisible view receives no taps.
        itemView.visibility = if (time == null) View.INVISIBLE else View.VISIBLE
    }

    private companion object {
        /**
         * 24-hour time, for example 14:05.
         */
        const val TIME_PATTERN = "HH:mm"
    }
}
