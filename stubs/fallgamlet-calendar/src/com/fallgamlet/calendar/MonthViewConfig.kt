// Stands in for com.fallgamlet.calendar.MonthViewConfig (fallgamlet calendar view library).
package com.fallgamlet.calendar

import android.content.res.ColorStateList

/**
 * Colours of a month page's header; null leaves the default
 */
data class MonthViewConfig(
    val headerBackgroundColor: ColorStateList? = null,
    val headerMenuIconColor: ColorStateList? = null,
    val headerSelectorBackgroundColor: ColorStateList? = null,
    val headerDaysOfWeekHorizLineContainerColor: ColorStateList? = null,
    val headerDaysOfWeekTitleColor: ColorStateList? = null,
    val headerTitleColor: ColorStateList? = null
)
