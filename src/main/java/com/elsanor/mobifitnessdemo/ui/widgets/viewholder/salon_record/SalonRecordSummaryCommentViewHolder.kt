/*
 * Edits the free-text comment for one list row. Every keystroke is reported through the
 * text-change listener, while the commit listener fires only when the field loses focus. The Done
 * action and the Enter key-up both just clear focus, which routes through the focus listener to
 * commitEnter, so each commit path ends there and also hides the keyboard. On bind, the field text
 * is replaced only when it differs from the provided value.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardHelper
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class SalonRecordSummaryCommentViewHolder(view: View,
                                          private val onCommitListener: ((position: Int, text: String) -> Unit)? = null,
                                          private val onTextChangeListener: ((position: Int, text: String) -> Unit)? = null,
                                          private val dataProvider: ((Int) -> String)) : SimpleRecyclerViewHolder(view) {

    private val commentField: EditText = view.findViewById(R.id.salonRecordSummaryCommentField)

    init {
        commentField.imeOptions = EditorInfo.IME_ACTION_DONE
        commentField.isSingleLine = true
        commentField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null text is reported as an empty string, and the position is read at the moment
                // of the change.
                onTextChangeListener?.invoke(dataPosition, s?.toString() ?: "")
            }

            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        commentField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commentField.clearFocus()
                true
            } else false
        }
        commentField.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                commentField.clearFocus()
                true
            } else false
        }
        // Losing focus commits the entered comment
        commentField.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                commitEnter()
            }
        }
    }

    private fun commitEnter() {
        onCommitListener?.invoke(dataPosition, commentField.text.toString())
        KeyboardHelper.hideKeyboard(commentField)
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val value = dataProvider(position)
        // Skipping setText when the text is equal avoids firing the text watcher again and moving
        // the cursor while the user is typing in a row that gets rebound.
        if (value != commentField.text.toString()) {
            commentField.setText(value)
        }
    }
}
