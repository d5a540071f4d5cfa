/*
 * Binds one staff review row: a star rating with a numeric label, a parenthesized date, the author
 * and the body text, all taken from the item for the bound position. The rating-and-date container
 * is shown when either part exists, and each part is toggled on its own. The optional read-all
 * button is shown only when a listener is given, and it reports dataPosition when tapped.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonStaffCommentsViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.AppCustomRatingView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.RatingHelper
import com.elsanor.mobifitnessdemo.utils.isZero
import java.text.DecimalFormat
import org.joda.time.DateTime

class SalonStaffCommentViewHolder(view: View,
                                  onReadAllClickListener: ((Int) -> Unit)? = null,
                                  private val dataProvider: ((Int) -> SalonStaffCommentsViewModel.Item),
                                  private val timeFormat: ((DateTime) -> String),
                                  private val ratingTypeProvider: (Int) -> String) : SimpleRecyclerViewHolder(view) {


    /**
     * The pattern keeps at most one decimal and drops a trailing zero: 4.0 shows as 4, and 4.25
     * shows as 4.2 under the default half-even rounding.
     */
    private val numberFormat = DecimalFormat("###.#")

    private val ratingDateContainer: View = view.findViewById(R.id.salonStaffCommentRatingDateContainer)

    private val starsValueView: AppCustomRatingView = view.findViewById(R.id.salonStaffCommentRatingValueView)

    private val starsTitleView: TextView = view.findViewById(R.id.salonStaffCommentRatingTitleView)

    private val dateView: TextView = view.findViewById(R.id.salonStaffCommentDateView)

    private val authorView: TextView = view.findViewById(R.id.salonStaffCommentAuthorNameView)

    private val bodyView: TextView = view.findViewById(R.id.salonStaffCommentBodyView)

    private val readAllButton: View = view.findViewById(R.id.salonStaffCommentReadAllButton)

    init {
        readAllButton.visibility = if (onReadAllClickListener != null) View.VISIBLE else View.GONE
        if (onReadAllClickListener != null) {
            readAllButton.setOnClickListener { onReadAllClickListener.invoke(dataPosition) }
        }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val item = dataProvider(position)
        // hasRating tests the raw value before normalization, so a review rated zero hides both
        // the stars and the numeric label.
        val hasRating = item.rateValue.toFloat() > 0
        val hasDate = !item.time.isZero()
        val starsValue = RatingHelper.normalizeRatingToFive(item.rateValue, ratingTypeProvider(position))
        // The date string is built even when the time is zero; in that case it is only hidden
        // below.
        val date = "(${timeFormat(item.time)})"
        ratingDateContainer.visibility = if (hasRating || hasDate) View.VISIBLE else View.GONE
        starsValueView.visibility = if (hasRating) View.VISIBLE else View.GONE
        // The stars get the half-rounded value, while the label beside them formats the unrounded
        // normalized value.
        starsValueView.setValue(5, RatingHelper.getRoundedToHalf(starsValue))
        starsTitleView.visibility = if (hasRating) View.VISIBLE else View.GONE
        starsTitleView.text = numberFormat.format(starsValue.toFloat())
        dateView.visibility = if (!hasDate) View.GONE else View.VISIBLE
        dateView.text = date
        authorView.text = item.author
        bodyView.text = item.comment
    }
}
