/*
 * Reads the gender back from the TextView's tag rather than from its text. A tag that is missing
 * or of another type gives Customer.Gender.NONE.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer

internal class FieldHolderListBuilderGetGenderFieldBuilderClosure3(private val field: TextView): (Customer) -> Unit {

    override fun invoke(it: Customer) {
        val gender = field.tag as? Customer.Gender
        it.gender = gender ?: Customer.Gender.NONE
    }
}
