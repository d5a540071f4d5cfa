/*
 * Blocking screen contract for the shopping list: it receives the model, opens SKU details by id,
 * reports payment, and finishes on success.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingListViewModel

interface ShoppingListView : BlockingView {
    fun onDataLoaded(model: ShoppingListViewModel)
    fun finishWithSuccess()
    fun navigateToSkuDetails(paramId: String)
    fun paymentSuccessful()
}
