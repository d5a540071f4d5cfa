/*
 * On gaining focus, clears the field's own error when it is an EditText, then walks up to the
 * nearest TextInputLayout ancestor and clears its error; losing focus does nothing.
 */
package com.elsanor.mobifitnessdemo.utils

import android.view.View
import android.view.ViewParent
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Clears the error of a field when it gets focus
 */
class ClearErrorListener : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) return
        (view as? EditText)?.error = null
        var parent: ViewParent? = view.parent
        while (parent != null) {
            if (parent is TextInputLayout) {
                parent.error = null
                return
            }
            parent = parent.parent
        }
    }
}
