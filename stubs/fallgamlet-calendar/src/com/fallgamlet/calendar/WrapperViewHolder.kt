// Stands in for com.fallgamlet.calendar.WrapperViewHolder (fallgamlet calendar view library).
package com.fallgamlet.calendar

import android.view.View
import android.view.ViewGroup

/**
 * A page around a month: [rootView] goes into the pager, the month view goes into [containerView]
 */
open class WrapperViewHolder(val rootView: View, val containerView: ViewGroup)
