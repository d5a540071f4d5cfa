/*
 * Carries a promo code and its result key; isEmpty holds only while both keep their defaults.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

data class PromoCodeArgs(
    val promoCode: String = "",
    val resultKey: String = ""
) {

    val isEmpty get() = this == EMPTY

    companion object {

        val EMPTY = PromoCodeArgs()

    }

}
