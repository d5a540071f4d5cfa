/*
 * Immutable state for choosing an auth type: a loading flag and options, each marked selected or
 * not.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

data class AuthTypeSelectingViewState(
    val isLoading: Boolean = false,
    val items: List<AuthType> = emptyList()
) {
    companion object {
        val EMPTY = AuthTypeSelectingViewState()
    }

    data class AuthType(
        val id: String,
        val title: String,
        val isSelected: Boolean
    )
}
