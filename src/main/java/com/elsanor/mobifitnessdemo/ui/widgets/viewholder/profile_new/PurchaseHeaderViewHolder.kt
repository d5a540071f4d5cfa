/*
 * A header row for purchases that binds no data. A tap on the purchase history button passes
 * dataPosition, read when the click happens, to the callback.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class PurchaseHeaderViewHolder(
        view: View,
        private val onClickListener: (position: Int) -> Unit
) : SimpleRecyclerViewHolder(view) {

    init {
        view.findViewById<View>(R.id.purchaseHistoryButton).setOnClickListener {
            onClickListener(dataPosition)
        }
    }
}
