package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Carries a single product id, which is empty by default.
 */
data class ShoppingResult(
    val skuId: String = ""
)
