/*
 * Makes text clickable by adding link spans and setting LinkMovementMethod on a TextView. The
 * CharSequence overload wraps its text in a linked SpannableString, and the Spannable overload
 * applies the spans, sets the text and enables clicks. Spans are added by Linkify.ALL and then by
 * an extra http/https pattern.
 */
package com.elsanor.mobifitnessdemo.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import androidx.core.text.util.LinkifyCompat
import java.util.regex.Pattern

object LinkifyUtils {

    @JvmStatic
    fun addLinks(view: TextView, text: CharSequence?) {
        // Empty text clears the view and leaves its movement method unchanged.
        if (text.isNullOrEmpty()) {
            view.text = ""
        } else {
            addLinks(view, getSpannableWithLinks(text))
        }
    }

    @JvmStatic
    @JvmOverloads
    fun addLinks(view: TextView, text: Spannable? = null) {
        try {
            addLinks(text)
            // Without a Spannable argument, the view's current text is re-linked in place.
            val spannable = text ?: getSpannableWithLinks(view.text)
            view.text = spannable
            view.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            LogHelper.e("LinkifyUtils", e.message, e)
        }
    }

    @JvmStatic
    fun getSpannableWithLinks(text: CharSequence?): Spannable {
        return if (text != null) {
            val value = SpannableString(text)
            addLinks(value)
            value
        } else {
            SpannableString("")
        }
    }

    @JvmStatic
    fun addLinks(text: Spannable?) {
        text ?: return
        LinkifyCompat.addLinks(text, Linkify.ALL)
        val urlPattern = Pattern.compile("https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)")
        // The null scheme leaves each matched string as the link target unchanged.
        LinkifyCompat.addLinks(text, urlPattern, null)
    }
}
