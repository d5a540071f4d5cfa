/*
 * Checks NavigationItem's natural order: main-menu items come before the others, then items sort
 * by priority number. So the main items with priorities 1 and 2 come before the non-main item with
 * priority 1.
 */
package com.elsanor.mobifitnessdemo.api.models

import org.junit.Assert.assertEquals
import org.junit.Test

class NavigationItemTest {

    @Test
    fun mainMenuItemsComeFirstThenByPriority() {
        val items = listOf(
            NavigationItem("news", "Новости", 1, isMainMenu = false),
            NavigationItem("profile", "Профиль", 2, isMainMenu = true),
            NavigationItem("timetable", "Расписание", 1, isMainMenu = true),
        )

        assertEquals(listOf("timetable", "profile", "news"), items.sorted().map { it.action })
    }
}
