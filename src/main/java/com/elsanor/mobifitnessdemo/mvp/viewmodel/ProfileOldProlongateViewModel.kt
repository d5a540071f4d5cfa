/*
 * Immutable prolongation form data: name, card with its enabled flag, phone and mask. EMPTY has
 * the card disabled and blank strings.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.PhoneMask

data class ProfileOldProlongateViewModel(
    val name: String = "",
    val card: String = "",
    val isCardEnabled: Boolean = false,
    val phone: String = "",
    val phoneMask: PhoneMask = PhoneMask.empty
) {

    companion object {
        val EMPTY = ProfileOldProlongateViewModel()
    }
}
