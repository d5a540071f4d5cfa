/*
 * Adapts a FieldHolderListBuilder into a TextView-to-FieldHolderBuilder function that returns its
 * promo-code field builder for the view.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView

internal class FieldHolderListBuilderClosure14(private val builder: FieldHolderListBuilder) : Function1<TextView, FieldHolderBuilder> {
    override fun invoke(view: TextView) = builder.getPromoCodeFieldBuilder(view)
}
