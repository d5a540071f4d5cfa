/*
 * Base row holder that stores the bound data position. For subclasses that implement
 * CardAwareObserver, it applies the palette at creation and forwards every position change.
 * applyPosition and applyData do the same bookkeeping, and the data argument is not used here.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver

open class SimpleRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  /**
   * Stays -1 until the first applyPosition or applyData call.
   */
  var dataPosition = -1
    private set

  init {
    if (this is CardAwareObserver) {
      itemView.withPalette(ColorStyler.paletteProvider(itemView.context))
    }
  }

  open fun applyPosition(position: Int) {
    dataPosition = position
    if (this is CardAwareObserver) {
      onPositionChanged(itemView, position)
    }
  }

  open fun applyData(position: Int, data: Any? = null) {
    dataPosition = position
    if (this is CardAwareObserver) {
      onPositionChanged(itemView, position)
    }
  }

  fun setTextOrHide(view: TextView, text: String?) { view.setTextOrHide(text) }

  /**
   * Hides the view, and headerView if given, when text is null or blank, for example "  ". It
   * returns the receiver so calls can be chained.
   */
  fun <T : TextView> T.setTextOrHide(text: String? = null, headerView: View? = null): T {
    this.text = text
    val visible = !text.isNullOrBlank()
    visibility = if (visible) View.VISIBLE else View.GONE
    headerView?.visibility = if (visible) View.VISIBLE else View.GONE
    return this
  }
}
