/*
 * Presenter contract for ShoppingListView. setData and updateFilter have default arguments, so
 * callers may leave them out. It also toggles sections and selects customers and SKUs.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingListView

interface ShoppingListPresenter : Presenter<ShoppingListView> {
    fun setData(packageId: String = "")
    fun updateFilter(filter: String = "")
    fun toggleExpandSection(section: String)
    fun selectCustomer(id: String)
    fun selectSku(sku: String)
}
