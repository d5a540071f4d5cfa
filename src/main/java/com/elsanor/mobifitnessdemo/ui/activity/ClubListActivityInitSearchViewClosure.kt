/*
 * Wraps a receiver as a String callback that forwards each string to ClubListActivity.applySearch.
 */
package com.elsanor.mobifitnessdemo.ui.activity


// Bound reference to ClubListActivity.applySearch
internal class ClubListActivityInitSearchViewClosure(private val receiver: Any?) :
    (String) -> Unit {

    /**
     * The receiver must be a ClubListActivity, or the cast throws.
     */
    override fun invoke(p0: String) {
        (receiver as ClubListActivity).applySearch(p0)
    }
}
