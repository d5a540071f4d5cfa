/*
 * Immutable visibility flag and title; EMPTY is the hidden, untitled default.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class AccountShortPinnableViewModel(
    val visible: Boolean = false,
    val title: String = ""
) {

    companion object {
        val EMPTY = AccountShortPinnableViewModel()
    }
}
