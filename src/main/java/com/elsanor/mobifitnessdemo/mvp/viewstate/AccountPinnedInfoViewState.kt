/*
 * Immutable state for a pinned account notice with a profile or shop type.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

data class AccountPinnedInfoViewState(
    val title: String = "",
    val visible: Boolean = false,
    val type: String = ""
) {
    fun isEmpty(): Boolean {
        // Data class equality means any field differing from its default makes this false.
        return this == EMPTY
    }

    companion object {
        val EMPTY = AccountPinnedInfoViewState()

        const val TYPE_PROFILE = "profile"
        const val TYPE_SHOP = "shop"
    }
}
