/*
 * Fills a date view from the customer's passport date. The server date string is parsed to a long
 * and stored in the view's tag. The visible text is then produced by the captured builder from
 * that same field.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.utils.TimeUtils

internal class FieldHolderListBuilderGetPassportDateFieldBuilderClosure(
    private val field: TextView,
    private val builder: FieldHolderListBuilder
) : (Customer) -> Unit {
    override fun invoke(customer: Customer) {
        field.tag = TimeUtils.parseServerSimpleDateToLong(customer.passportDate)
        // Runs after the tag is assigned, so any read of the field inside the builder call sees
        // the freshly parsed value.
        field.text = builder.getDisplayDateStringFromField(field)
    }
}
