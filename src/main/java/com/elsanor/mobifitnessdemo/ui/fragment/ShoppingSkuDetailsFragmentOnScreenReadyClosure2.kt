/*
 * A function object that hands every command it receives straight to the fragment's onCommand.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

internal class ShoppingSkuDetailsFragmentOnScreenReadyClosure2(
    private val fragment: ShoppingSkuDetailsFragment
) : (Any) -> Unit {
    override fun invoke(command: Any) {
        fragment.onCommand(command)
    }
}
