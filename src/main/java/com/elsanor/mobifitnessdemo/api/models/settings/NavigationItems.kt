/*
 * Wraps navigation items in a list that defaults to empty.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

import com.elsanor.mobifitnessdemo.api.models.NavigationItem

data class NavigationItems(
    val items: List<NavigationItem> = emptyList()
)
