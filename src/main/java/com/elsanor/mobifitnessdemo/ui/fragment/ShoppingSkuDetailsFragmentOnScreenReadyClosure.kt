/*
 * A function object that passes each SkuDetailsViewModel it receives straight on to the fragment's
 * dataChanged.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.mvp.viewmodel.SkuDetailsViewModel

internal class ShoppingSkuDetailsFragmentOnScreenReadyClosure(
    private val fragment: ShoppingSkuDetailsFragment
) : (SkuDetailsViewModel) -> Unit {
    override fun invoke(model: SkuDetailsViewModel) {
        fragment.dataChanged(model)
    }
}
