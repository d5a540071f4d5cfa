/*
 * Show a text view only when it has text. Null or blank text hides the view and an optional
 * header; other text shows both. Both helpers return the view for chaining.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.utils.LinkifyUtils

fun <T : TextView> T.setTextOrHide(text: CharSequence? = null, headerView: View? = null): T {
    this.text = text
    val visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    this.visibility = visibility
    headerView?.visibility = visibility
    return this
}

fun setTextOrHide(view: TextView, text: CharSequence?) {
    view.setTextOrHide(text)
}

fun <T : TextView> T.addLinks(): T {
    LinkifyUtils.addLinks(this)
    return this
}
