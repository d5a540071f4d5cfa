/*
 * Binds a video preview row: a title and a preview image loaded through Glide. Taps report the
 * adapter position to onClickListener.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.GlideApp
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VideoPreviewListViewModel

class VideoListItemViewHolder(
  view: View,
  private val dataProvider: (position: Int) -> VideoPreviewListViewModel.Item?,
  private val onClickListener: (adapterPosition: Int) -> Unit
) : SimpleRecyclerViewHolder(view) {
  private val titleView: TextView = view.findViewById(R.id.titleView)
  private val imageView: ImageView = view.findViewById(R.id.imageView)

  init {
    // adapterPosition is read at click time and can be RecyclerView.NO_POSITION (-1) while the
    // holder is being removed.
    view.setOnClickListener { onClickListener(adapterPosition) }
  }

  override fun applyPosition(position: Int) {
    // A null item returns early and leaves the views as they were. This override does not call
    // super, so dataPosition and the CardAwareObserver hook are not updated here.
    val item = dataProvider(position) ?: return
    titleView.text = item.title
    GlideApp.with(imageView)
      .load(item.previewUrl)
      .transform(
        MultiTransformation(
          CenterCrop(),
          RoundedCorners(imageView.resources.getDimensionPixelSize(R.dimen.card_corner_radius))
        )
      )
      .into(imageView)
  }
}
