/*
 * Binds one freeze-period row: applyPosition records the position, fetches the item from
 * dataProvider and shows its start and end dates formatted with datePattern. The remove button is
 * shown only when a delete listener is given.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileServiceFreezingsViewModel

class ProfileServiceFreezeViewHolder(
  view: View,
  private val dataProvider: (Int) -> ProfileServiceFreezingsViewModel.Item,
  private val onDeleteClickListener: ((Int) -> Unit)?,
  private val datePattern: String = ""
) : SimpleRecyclerViewHolder(view) {
  private val startView = view.findViewById<TextView>(R.id.profileServiceFreezingListItemStartDateView)
  private val endView = view.findViewById<TextView>(R.id.profileServiceFreezingListItemEndDateView)
  private val removeButton: View = view.findViewById<View>(R.id.profileServiceFreezingListItemRemoveButton).apply {
    visibility = if (onDeleteClickListener != null) View.VISIBLE else View.GONE
    // dataPosition is read when the click happens, so it reports the position from the latest
    // applyPosition call, or -1 if none has run yet.
    setOnClickListener { onDeleteClickListener?.invoke(dataPosition) }
  }

  override fun applyPosition(position: Int) {
    super.applyPosition(position)
    val item = dataProvider(position)
    startView.text = item.start.toString(datePattern)
    endView.text = item.end.toString(datePattern)
  }
}
