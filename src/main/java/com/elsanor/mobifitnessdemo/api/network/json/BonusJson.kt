/*
 * Holds one bonus entry; credits is a Number, so whole or fractional amounts fit.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class BonusJson(
    val id: Long? = null,
    val credits: Number? = null,
    val comment: String? = null,
    val help: String? = null
)
