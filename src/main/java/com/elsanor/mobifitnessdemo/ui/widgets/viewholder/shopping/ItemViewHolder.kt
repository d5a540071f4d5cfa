/*
 * Binds one shopping-list row. Each applyData call fetches the item for the holder's current
 * positions from contentProvider, shows the title, picks a subtitle and shows or hides the
 * recurrent marker. The click listener reads the positions when the click happens, not when the
 * holder is created, so a reused holder reports the row it last showed.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.shopping

import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingListViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

class ItemViewHolder(
    private val contentProvider: (sectionPos: Int, itemPos: Int) -> ShoppingListViewModel.Item,
    private val moneyFormatProvider: (Float?) -> String,
    onItemClickListener: (sectionPos: Int, itemPos: Int) -> Unit,
    itemView: View
) : SimpleSectionViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.shoppingListItemTitleView)
    private val subtitleView: TextView = itemView.findViewById(R.id.shoppingListItemSubtitleView)
    private val recurrentContainer: View = itemView.findViewById(R.id.shopping_list_item_recurrent_container)

    init {
        itemView.setOnClickListener { onItemClickListener(sectionPosition, sectionItemPosition) }
    }

    override fun applyData(position: Int, itemPosition: Int) {
        // Runs before the lookup below, which reads sectionPosition and sectionItemPosition
        // instead of the raw arguments.
        super.applyData(position, itemPosition)
        val item = contentProvider(sectionPosition, sectionItemPosition)
        titleView.setTextOrHide(item.title)
        subtitleView.setTextOrHide(
            when {
                item.hasPriceTypes -> itemView.context.getString(R.string.price_types_available)
                item.isRecurrent && !item.dependentSkuIds.isNullOrEmpty() -> {
                    val entranceFeeString = itemView.resources.getString(R.string.entrance_fee)
                    "${moneyFormatProvider(item.price)} + ${moneyFormatProvider(item.dependentPrice)} " +
                            "(${entranceFeeString.lowercase()})"
                }
                else -> moneyFormatProvider(item.price)
            }
        )
        // GONE rather than INVISIBLE, so a non-recurrent row leaves no empty space for the marker.
        recurrentContainer.visibility = if (item.isRecurrent) View.VISIBLE else View.GONE
    }
}
