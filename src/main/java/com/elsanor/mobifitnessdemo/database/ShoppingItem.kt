package com.elsanor.mobifitnessdemo.database

/**
 * Something the customer has or can buy
 */
interface ShoppingItem {
    val id: String
    val title: String
    val amount: Int?
    val price: Float?
}
