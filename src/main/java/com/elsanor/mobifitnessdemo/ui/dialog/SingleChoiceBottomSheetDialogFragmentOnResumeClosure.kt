/*
 * Adapts the bottom sheet fragment's filter method to a (String) -> Unit function, passing each
 * query string through to updateFilteredItems.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

internal class SingleChoiceBottomSheetDialogFragmentOnResumeClosure(
        private val fragment: SingleChoiceBottomSheetDialogFragment
) : (String) -> Unit {
    override fun invoke(query: String) {
        fragment.updateFilteredItems(query)
    }
}
