/*
 * Data class holding card details, with two string constants.
 */
package com.elsanor.mobifitnessdemo.database

/**
 * Card entity
 */
data class Card(
        val type: String = "",
        val cardHolderName: String = "",
        val validTime: String = "",
        val cardNumber: String = "",
        val factoryCard: String = ""
) {
    /**
     * These const vals are compile-time constants, so they can be used in when branches.
     */
    companion object {
        const val PASS: String = "PASS"
        const val CARD: String = "CARD"
    }
}
