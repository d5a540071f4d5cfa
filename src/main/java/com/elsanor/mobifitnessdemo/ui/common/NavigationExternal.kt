/*
 * Hands work to other apps through implicit intents: web pages, the dialer, email, map routes,
 * plain-text sharing and new calendar events. The functions that take free text check it first and
 * start nothing when it is null or blank. Only startWebExternal starts its intent itself and
 * reports the outcome as a Boolean. The others pass their intent to IntentUtils.open, and some
 * also pass an error message resource.
 */
@file:JvmName("NavigationExternal")

package com.elsanor.mobifitnessdemo.ui.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper

/**
 * Opens [url] in a browser or the app that handles it.
 * @return true when an app was started
 */
fun startWebExternal(activity: Activity, url: String?): Boolean {
    // Null, empty or all-whitespace input returns false before any intent is built, and no toast
    // is shown.
    val link = url?.trim()?.takeIf { it.isNotEmpty() } ?: return false
    val uri = Uri.parse(if (Uri.parse(link).scheme == null) "http://$link" else link)
    return try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        true
    } catch (e: ActivityNotFoundException) {
        LogHelper.printStackTrace(e)
        Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_LONG).show()
        false
    }
}

/**
 * Renamed for the JVM, because this extension and the top-level function would both compile to a
 * static method taking (Activity, String).
 */
@JvmName("startWebExternalFrom")
fun Activity.startWebExternal(url: String?): Boolean = startWebExternal(this, url)

/**
 * Opens the dialer with [phone].
 */
fun startPhoneCall(activity: Activity, phone: String?) {
    // Unlike email and share, a missing number is reported to the user instead of being silently
    // ignored.
    if (phone.isNullOrBlank()) {
        Toast.makeText(activity, R.string.message_phone_call_cannot_be_made, Toast.LENGTH_LONG).show()
        return
    }
    // ACTION_DIAL only puts the number into the dialer and the user places the call, so no call
    // permission is needed. The number is trimmed before it becomes the tel URI.
    IntentUtils.open(activity, Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone.trim(), null)))
}

@JvmName("startPhoneCallFrom")
fun Activity.startPhoneCall(phone: String?) = startPhoneCall(this, phone)

fun Activity.startEmailDelivery(email: String?) {
    // A null or blank address does nothing and shows nothing.
    if (email.isNullOrBlank()) return
    // SENDTO with a mailto URI limits the choice to apps that handle mail; the address is trimmed
    // first.
    IntentUtils.open(this, Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.trim(), null)))
}

/**
 * Builds a route to [location] in the maps app, from [customerLocation] when it is known.
 */
fun Fragment.startMapRoute(customerLocation: LatLngLocation? = null, location: LatLngLocation) {
    IntentUtils.open(context, Intent(Intent.ACTION_VIEW, getMapRouteUri(customerLocation, location)))
}

/**
 * Query parameters come in this order: api=1, then origin only when customerLocation is not null,
 * then destination, each written as "lat,lng". For example, lat 55.75 and lng 37.62 become
 * 55.75,37.62 before the builder encodes the value.
 */
fun getMapRouteUri(customerLocation: LatLngLocation?, location: LatLngLocation): Uri =
    Uri.parse("https://www.google.com/maps/dir/").buildUpon()
        .appendQueryParameter("api", "1")
        .apply { customerLocation?.let { appendQueryParameter("origin", "${it.lat},${it.lng}") } }
        .appendQueryParameter("destination", "${location.lat},${location.lng}")
        .build()

/**
 * Shares [text] with an app the user chooses.
 */
fun startSimpleShare(activity: Activity, text: CharSequence?) {
    // Null or blank text returns quietly; otherwise the CharSequence is put as a plain String
    // extra.
    if (text.isNullOrBlank()) return
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text.toString())
    // The chooser has no title and makes the user pick the target app; the error message resource
    // goes to IntentUtils.open with it.
    IntentUtils.open(activity, Intent.createChooser(intent, null), R.string.share_error_message)
}

@JvmName("startSimpleShareFrom")
fun Activity.startSimpleShare(text: CharSequence?) = startSimpleShare(this, text)

fun Activity.startCalendarEvent(startMillis: Long, endMillis: Long, title: String?, location: String?) {
    // The begin and end times are epoch milliseconds, as CalendarContract expects. Title and
    // location may be null and are put as extras unchanged.
    val intent = Intent(Intent.ACTION_INSERT)
        .setData(CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
        .putExtra(CalendarContract.Events.TITLE, title)
        .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
    IntentUtils.open(this, intent, R.string.calendar_activity_not_found_error_message)
}
