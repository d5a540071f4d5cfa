@file:JvmName("UiExtensions")

package com.elsanor.mobifitnessdemo.ui.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.LocalDate

fun <T : View> T.withPalette(provider: ColorStyler.PaletteProvider): T {
    ColorStyler.apply(this, provider)
    return this
}

/**
 * [distance] in meters as "850 м" or "1,5 км".
 */
@Suppress("DEPRECATION")
fun distanceFormat(resources: Resources, distance: Number): String {
    val meters = distance.toDouble()
    val locale = resources.configuration.locale ?: Locale.getDefault()
    return if (meters < 1000) {
        String.format(locale, "%d м", meters.toLong())
    } else {
        String.format(locale, "%.1f км", meters / 1000)
    }
}

@JvmName("distanceFormatOf")
fun Resources.distanceFormat(distance: Number): String = distanceFormat(this, distance)

/**
 * The title of the club load: its value is either the load or the free places, as [loadSpelling] says.
 */
fun getClubLoadTitle(spellingHelper: SpellingResHelper, loadSpelling: Int): String =
    spellingHelper.getString(if (loadSpelling == LOAD_SPELLING_FREE_PLACES) R.string.club_free_places else R.string.current_club_load)

private const val LOAD_SPELLING_FREE_PLACES = 2

/**
 * The resource id a theme attribute points to, or 0.
 */
fun Context.getResIdForAttribute(@AttrRes attribute: Int): Int {
    val value = TypedValue()
    return if (theme.resolveAttribute(attribute, value, true)) value.resourceId else 0
}

/**
 * "Сегодня", "Вчера", "Завтра" or the date in [format].
 */
fun Resources.toRelativeDateFormat(date: DateTime, format: String): String {
    val day = date.toLocalDate()
    val today = LocalDate.now(date.zone)
    return when (day) {
        today -> getString(R.string.today)
        today.minusDays(1) -> getString(R.string.yesterday)
        today.plusDays(1) -> "Завтра"
        else -> date.toString(format)
    }
}
