// Stands in for com.fallgamlet.calendar.DayViewHolder (fallgamlet calendar view library).
package com.fallgamlet.calendar

import android.view.View
import android.widget.TextView

class DayViewHolder(val rootView: View, val titleView: TextView)
