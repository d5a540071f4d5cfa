/*
 * Sends a search menu item's query to onQueryChanged in three cases: once at construction with the
 * current text (empty when collapsed), on every text change, and as an empty string when the item
 * collapses.
 */
package com.elsanor.mobifitnessdemo.ui.utils

import android.view.MenuItem

import androidx.appcompat.widget.SearchView

class SearchMenuItemHelper(searchItem: MenuItem, private val onQueryChanged: (String) -> Unit) {

    init {
        // Throws if the item's action view is not an appcompat SearchView.
        val searchView = searchItem.actionView as SearchView
        onQueryChanged(if (searchItem.isActionViewExpanded) searchView.query.toString() else "")

        // This listener ensures that search query is cleared when the user collapses the action view
        @Suppress("DEPRECATION")
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                onQueryChanged("")
                return true
            }
        })
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to SearchView's default behaviour.
            override fun onQueryTextSubmit(query: String) = false
            override fun onQueryTextChange(value: String): Boolean {
                onQueryChanged(value)
                return true
            }
        })
    }
}
