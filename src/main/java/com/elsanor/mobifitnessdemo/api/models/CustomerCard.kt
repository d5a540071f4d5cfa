/*
 * Holds a customer's card values as two strings that are empty rather than null by default.
 */
package com.elsanor.mobifitnessdemo.api.models

data class CustomerCard(
    var card: String = "",
    var factoryCard: String = ""
)
