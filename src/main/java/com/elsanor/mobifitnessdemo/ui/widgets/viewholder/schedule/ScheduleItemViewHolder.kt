/*
 * Binds one schedule entry to a list row. The constructor looks up each child view and the
 * secondary text color once, and applyPosition fills those views for whatever position it is
 * given. The item, the spelling helper and click handling all come in as lambdas, so on each bind
 * the holder pulls a fresh item from dataProvider and hands clicks back by adapter position. Text,
 * icon visibility, the label tint and the dim level are all derived from that single item.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.schedule

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.ScheduleUtils
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.Utils.append
import com.elsanor.mobifitnessdemo.utils.Utils.joinNames

/**
 * The lambdas let the owner supply items, the spelling helper and click handling, so this holder
 * keeps no list of its own.
 */
class ScheduleItemViewHolder(
    view: View,
    private val dataProvider: (position: Int) -> ScheduleItemListViewModel.Item,
    private val spellingResProvider: () -> SpellingResHelper,
    private val onClickListener: (position: Int) -> Unit
) : SimpleRecyclerViewHolder(view) {

    /**
     * Child views are looked up once here and reused on every bind; contentView is the container
     * whose alpha marks inactive items.
     */
    private val contentView = itemView.findViewById<View>(R.id.content)
    private val labelIconView = itemView.findViewById<ImageView>(R.id.labelIconView)
    private val changeIconView = itemView.findViewById<ImageView>(R.id.changeIcon)
    private val timeView = itemView.findViewById<TextView>(R.id.timeView)
    private val durationView = itemView.findViewById<TextView>(R.id.durationView)
    private val titleView = itemView.findViewById<TextView>(R.id.titleView)
    private val clubView = itemView.findViewById<TextView>(R.id.clubView)
    private val roomView = itemView.findViewById<TextView>(R.id.roomView)
    private val trainerView = itemView.findViewById<TextView>(R.id.trainerView)
    private val changeView = itemView.findViewById<TextView>(R.id.changeView)
    private val labelNewView = itemView.findViewById<View>(R.id.labelNewView)
    private val iconFreeView = itemView.findViewById<View>(R.id.iconFreeView)
    private val iconCurrencyView = itemView.findViewById<View>(R.id.iconCurrencyView)
    private val iconFlameView = itemView.findViewById<View>(R.id.iconFlameView)
    private val iconPhoneView = itemView.findViewById<View>(R.id.iconPhoneView)
    private val slotsView = itemView.findViewById<TextView>(R.id.slots_view)

    /**
     * This is read once at construction, so a palette that changes later does not reach this
     * holder's course suffix color.
     */
    private val titleColor: Int =
        ColorStyler.paletteProvider(itemView.context).palette.textSecondary

    init {
        // adapterPosition is read when the click happens, not when the listener is set, so a
        // reused row reports its current position.
        itemView.setOnClickListener { onClickListener(adapterPosition) }
    }

    @SuppressLint("SetTextI18n")
    override fun applyPosition(position: Int) {
        val context = itemView.context
        val item = dataProvider(position)
        // Blank parts are dropped before joining. For example, room "A", age "" and level "Pro"
        // give "A. Pro", and if all three are blank the result is an empty string.
        val secondaryInfo = arrayOf(item.room, item.age, item.level)
            .filter { it.isNotBlank() }
            .joinToString(". ")

        // The builder starts with the plain title so the course suffix can be appended after it in
        // its own color.
        val titleWithoutChange = SpannableString(item.title)
        val titleWithChange = SpannableStringBuilder()
            .append(titleWithoutChange)

        when {
            // Course activities get a colored suffix after the title
            item.isCourseActivity -> {
                titleView.text = titleWithChange
                    .append(context.getString(R.string.schedule_course_title), titleColor)
            }
            else -> {
                titleView.setTextOrHide(item.title)
            }
        }

        clubView.setTextOrHide(item.club)
        roomView.setTextOrHide(secondaryInfo)
        trainerView.setTextOrHide(item.trainers.joinNames(nameForMultiple = context.getString(R.string.and_other)))
        // A time of zero millis hides the view, but the formatted time is still set as its text on
        // the next line.
        timeView.visibility = if (item.time.millis != 0L) View.VISIBLE else View.GONE
        timeView.text = TimeUtils.formatScheduleTime(item.time)
        durationView.visibility = if (item.duration != 0) View.VISIBLE else View.GONE
        // The text is the raw minute count, a space, then the short-minutes string; the view is
        // shown only when the duration is nonzero.
        durationView.text = "${item.duration} ${context.getString(R.string.minutes_short)}"

        // The spelling helper is fetched from its provider on each bind, and is combined with the
        // change's title and type to build the label.
        val changeTitle = ScheduleUtils.getChangeTitleInSchedule(item.change.title, item.change.type, spellingResProvider())
        changeView.setTextOrHide(changeTitle)
        val slots = item.slots
        val total = item.totalSlots
        val availableSlots = item.hasSlotsCapacity
        // Traced cases: slots 0 with hasSlotsCapacity true gives the slots-over string; 3 of 10
        // gives the two-number template; 3 with a total of 0 gives the one-number template. Slots
        // 0 without capacity, or negative slots, give empty text.
        slotsView.text = when {
            slots == 0 && availableSlots -> context.getString(R.string.schedule_item_info_available_slots_over)
            slots > 0 && total > 0 -> context.getString(R.string.schedule_item_info_available_slots_template, item.slots, item.totalSlots)
            slots > 0 -> context.getString(R.string.schedule_item_info_available_slots_template_2, item.slots)
            else -> ""
        }
        // The label icon is tinted with the item's own color rather than a fixed color.
        ImageViewCompat.setImageTintList(labelIconView, ColorStateList.valueOf(item.color))
        labelNewView.visibility = if (item.isNew) View.VISIBLE else View.GONE
        changeIconView.visibility = if (item.change.isVisible) View.VISIBLE else View.GONE
        iconFreeView.visibility = if (item.hasFirstFree) View.VISIBLE else View.GONE
        iconCurrencyView.visibility = if (item.isCommerce) View.VISIBLE else View.GONE
        iconFlameView.visibility = if (item.isFlame) View.VISIBLE else View.GONE
        iconPhoneView.visibility = if (item.hasCall) View.VISIBLE else View.GONE

        // Inactive items stay visible but at half opacity.
        contentView.alpha = if (item.isActive) 1.0f else 0.5f
    }

}
