/*
 * Side menu entry that sorts main-menu items first and then by ascending priority within each
 * group. For example, a main item with priority 5 comes before a non-main item with priority 1.
 * ITEM_NONE is the entry with all defaults.
 */
package com.elsanor.mobifitnessdemo.api.models

import com.elsanor.mobifitnessdemo.database.NavigationActionInfo

/**
 * Пункт бокового меню; пункты главного меню идут раньше остальных, внутри меню - по приоритету
 */
data class NavigationItem(
    val action: String = NavigationActionInfo.NONE,
    val title: String = "",
    val priority: Int = 0,
    val isMainMenu: Boolean = false
) : Comparable<NavigationItem> {

    val isMain: Boolean
        get() = isMainMenu

    override fun compareTo(other: NavigationItem): Int {
        if (isMainMenu != other.isMainMenu) {
            return if (isMainMenu) -1 else 1
        }
        return priority.compareTo(other.priority)
    }

    companion object {
        @JvmField
        val ITEM_NONE = NavigationItem()
    }
}
