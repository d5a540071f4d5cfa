/*
 * Shows the label that builder.getGenderText gives for the customer's gender, and also puts the
 * gender value itself into the view's tag.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer

internal class FieldHolderListBuilderGetGenderFieldBuilderClosure(
    private val field: TextView,
    private val builder: FieldHolderListBuilder) : (Customer) -> Unit {

    override fun invoke(it: Customer) {
        field.text = builder.getGenderText(it.gender)
        // Closure3 reads this tag back, so the gender can be restored without parsing the label
        // shown on screen.
        field.tag = it.gender
    }
}
