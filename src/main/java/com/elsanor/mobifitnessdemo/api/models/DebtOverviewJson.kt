/*
 * Optional debt amount held as a general Number, null when absent.
 */
package com.elsanor.mobifitnessdemo.api.models

data class DebtOverviewJson(
    var debt: Number? = null
)
