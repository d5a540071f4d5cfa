/*
 * Adapts a FieldHolderListBuilder into a TextView-to-FieldHolderBuilder function that returns its
 * card field builder.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView

internal class FieldHolderListBuilderClosure10(private val builder: FieldHolderListBuilder) : Function1<TextView, FieldHolderBuilder> {
    override fun invoke(view: TextView) = builder.getCardFieldBuilder(view)
}
