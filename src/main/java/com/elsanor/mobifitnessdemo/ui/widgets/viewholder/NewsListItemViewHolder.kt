/*
 * Binds a news preview row from dataProvider, showing the title and date only where the item
 * allows it and loading the photo with Glide when enabled.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.NewsPreviewListViewModel

class NewsListItemViewHolder(
    view: View,
    private val dataProvider: (position: Int) -> NewsPreviewListViewModel.Item,
    onClickListener: (position: Int) -> Unit,
    private val datePattern: String,
    private val showImage: Boolean = false
) : SimpleRecyclerViewHolder(view) {

    /**
     * Nullable, so layouts without this view skip the image branch entirely.
     */
    private val imageView: ImageView? = view.findViewById(R.id.imageView)
    private val titleView: TextView = view.findViewById(R.id.titleView)
    private val dateView: TextView = view.findViewById(R.id.dateView)

    init {
        itemView.setOnClickListener { if (dataPosition >= 0) onClickListener(dataPosition) }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val item = dataProvider(position)
        titleView.setTextOrHide(item.title.takeIf { item.titleVisibleInPreview })
        // The date is always formatted with datePattern and then dropped when dateVisibleInPreview
        // is false.
        dateView.setTextOrHide(item.publishDate.toString(datePattern).takeIf { item.dateVisibleInPreview })
        imageView?.let { image ->
            val visible = showImage && item.photoUrl.isNotBlank()
            image.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) {
                Glide.with(image).load(item.photoUrl).centerCrop().into(image)
            } else {
                // Clearing cancels a pending load and drops the old image, so a recycled row does
                // not keep another item's photo.
                Glide.with(image).clear(image)
            }
        }
    }
}
