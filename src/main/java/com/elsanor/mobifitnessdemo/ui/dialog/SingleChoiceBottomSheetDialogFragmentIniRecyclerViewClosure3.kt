/*
 * Adapts a single-choice bottom sheet fragment's item click handler to an (Int) -> Unit function
 * by forwarding the clicked position.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

internal class SingleChoiceBottomSheetDialogFragmentIniRecyclerViewClosure3(
        private val fragment: SingleChoiceBottomSheetDialogFragment
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.onItemClicked(position)
    }
}
