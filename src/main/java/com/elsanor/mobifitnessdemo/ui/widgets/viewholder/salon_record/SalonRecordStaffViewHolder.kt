/*
 * Binds one staff member row in a selectable list: on each bind it pulls the item, its selection
 * flag, its placeholder drawable and its rating type from lambdas keyed by adapter position, so
 * the holder stores no item data of its own. The click handlers are set once in init and read
 * dataPosition when tapped, so they report whichever row was last bound. The rating is normalized
 * to a five-star scale, rounded to halves, and hidden when it is not positive. The photo is loaded
 * through Glide with one placeholder drawable that serves for both loading and failure.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.AppCustomRatingView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.RatingHelper

class SalonRecordStaffViewHolder(view: View,
                                 onItemClickListener: ((Int) -> Unit)?,
                                 onInfoClickListener: ((Int) -> Unit)?,
                                 private val isSelected: ((Int) -> Boolean),
                                 private val dataProvider: ((Int) -> SalonRecordViewModel.Staffs.Item),
                                 private val photoPlaceholderProvider: ((Int) -> Drawable),
                                 private val ratingTypeProvider: ((Int) -> String)
) : SimpleRecyclerViewHolder(view) {

    private val checkView: View = view.findViewById(R.id.salonRecordStaffItemCheckView)

    private val photoView: ImageView = view.findViewById(R.id.salonRecordStaffItemPhotoView)

    private val nameView: TextView = view.findViewById(R.id.salonRecordStaffItemNameView)

    private val positionView: TextView = view.findViewById(R.id.salonRecordStaffItemPositionView)

    private val ratingView: AppCustomRatingView = view.findViewById(R.id.salonRecordStaffItemRatingView)

    private val infoView: View = view.findViewById(R.id.salonRecordStaffItemInfoView)

    init {
        if (onItemClickListener != null) {
            // The lambda reads dataPosition at click time rather than capturing a position now,
            // because the same holder is reused for other rows.
            itemView.setOnClickListener { onItemClickListener.invoke(dataPosition) }
        }
        if (onInfoClickListener != null) {
            infoView.setOnClickListener { onInfoClickListener.invoke(dataPosition) }
        }
        // With no info listener the info view is set to GONE, so it takes no space and is not
        // shown as a button that does nothing.
        infoView.visibility = if (onInfoClickListener != null) View.VISIBLE else View.GONE
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val data = dataProvider(position)
        // The raw rating is normalized against this row's rating type. The stars show the
        // half-rounded value, but visibility tests the unrounded one, so any value of zero or
        // below hides the stars entirely.
        RatingHelper.normalizeRatingToFive(data.rating, ratingTypeProvider(position)).toFloat().let { value ->
            ratingView.setValue(5, RatingHelper.getRoundedToHalf(value))
            ratingView.visibility = if (value > 0) View.VISIBLE else View.GONE
        }
        checkView.visibility = if (isSelected(position)) View.VISIBLE else View.GONE
        nameView.text = data.name
        positionView.setTextOrHide(data.position)
        val placeholder = photoPlaceholderProvider(position)
        // The same placeholder is used as the error image, so a failed thumbnail load still ends
        // on the per-position placeholder rather than an empty circle.
        GlideApp.with(photoView)
                .load(data.thumbnailUrl)
                .optionalCircleCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .into(photoView)
    }
}
