/*
 * One price option of a SKU; price stays null when none is given.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class SkuPriceDto(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val price: Number? = null
)
