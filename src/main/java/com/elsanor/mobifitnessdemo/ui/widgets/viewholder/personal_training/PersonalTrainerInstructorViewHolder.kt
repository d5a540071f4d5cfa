/*
 * Binds one instructor row of a list. applyPosition pulls the Item for a position from
 * dataProvider, fills the name, subtitle, stars and a rating caption, and loads the thumbnail
 * through Glide as either a circle or a rounded-corner image. Data, placeholders and click
 * handling all come from constructor lambdas, so the holder keeps no item state of its own between
 * binds.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.personal_training

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Instructors.Item
import com.elsanor.mobifitnessdemo.ui.widgets.AppCustomRatingView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.RatingHelper
import java.text.DecimalFormat

class PersonalTrainerInstructorViewHolder(
  view: View,
  val circleCover: Boolean = false,
  val coverPlaceholder: (Int) -> Drawable,
  val dataProvider: (Int) -> Item,
  val clickListener: (Int) -> Unit,
  val infoClickListener: (Int) -> Unit,
) : SimpleRecyclerViewHolder(view) {

  /**
   * Prints up to two fraction digits and drops trailing zeros: 4.5 gives "4.5" and 4.0 gives "4".
   */
  private val ratingValueFormat: DecimalFormat = DecimalFormat("###.##")

  private val infoView: View = view.findViewById(R.id.personalTrainingInstructorPreviewInfo)
  private val nameView: TextView = view.findViewById(R.id.personalTrainingInstructorPreviewName)
  private val descriptionView: TextView = view.findViewById(R.id.personalTrainingInstructorPreviewDesc)
  private val ratingView: AppCustomRatingView = view.findViewById(R.id.personalTrainingInstructorPreviewRating)
  private val coverView: ImageView = view.findViewById(R.id.personalTrainingInstructorPreviewCover)
  private val ratingCommentsView: TextView = view.findViewById(R.id.personalTrainingInstructorRatingCommentsView)

  /**
   * Both listeners read the adapter position when tapped, not at bind time, so they follow the row
   * after the list shifts.
   */
  init {
    view.setOnClickListener { _: View -> clickListener(getAdapterPosition()) }
    infoView.setOnClickListener { _: View -> infoClickListener(getAdapterPosition()) }
  }

  override fun applyPosition(position: Int) {
    val personalTrainer: Item = dataProvider(position)
    // The rounded rating drives the stars and both visibility checks, so a rating that rounds to 0
    // hides the stars and the caption.
    val rating = RatingHelper.getRoundedToHalf(RatingHelper.normalizeRatingToFive(personalTrainer.rating))
    setTextOrHide(nameView, personalTrainer.title)
    setTextOrHide(descriptionView, personalTrainer.subtitle)
    ratingView.setValue(5, rating)
    ratingView.setVisibility(if (rating > 0) View.VISIBLE else View.GONE)
    applyImageUrl(personalTrainer.thumbnail, circleCover, coverPlaceholder(position))
    // The caption uses the raw rating, not the rounded one. With rating 4.5 and 3 comments it
    // reads "4.5 (" plus the plural reviews string for 3 plus ")".
    var ratingText = ratingValueFormat.format(personalTrainer.rating)
    // A count of 0 or less yields null, so nothing is appended. The count serves both as the
    // plural quantity and as the format argument.
    val reviewsCount = personalTrainer.commentsCount
        .takeIf { it > 0 }
        ?.let {
          itemView.getResources()
              .getQuantityString(R.plurals.reviews, it, it)
        }
    if (!reviewsCount.isNullOrBlank()) {
      ratingText += " ($reviewsCount)"
    }
    ratingCommentsView.setVisibility(if (rating > 0) View.VISIBLE else View.GONE)
    ratingCommentsView.setText(ratingText)

    ratingCommentsView.setText(ratingText)
  }

  private fun applyImageUrl(imageUrl: String?, circleCover: Boolean, placeholderDrawable: Drawable) {
    // Clearing first cancels any load still pending from an earlier bind of this recycled view,
    // which could otherwise replace the placeholder when it finishes.
    if (imageUrl.isNullOrBlank()) {
      GlideApp.with(coverView).clear(coverView)
      coverView.setImageDrawable(placeholderDrawable)
    } else {
      val cornerSize = coverView.getResources().getDimensionPixelSize(R.dimen.card_corner_radius)

      GlideApp.with(coverView)
          .load(imageUrl)
          .placeholder(placeholderDrawable)
          .error(placeholderDrawable)
          .fallback(placeholderDrawable)
          .transform(if (circleCover) CircleCrop() else MultiTransformation(FitCenter(), RoundedCorners(cornerSize)))
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(coverView)
    }
  }
}
