/*
 * Stateless helpers for the app, all members of the Utils object, including the extension
 * functions at the end, so callers outside it need Utils in scope. They cover spanned text, plural
 * word forms, number and weight formatting, name joining, hashing and notifications.
 * createNotificationWithIcons first ensures the general channel exists through
 * checkNotificationChannel and then createGeneralNotificationChannel, and only then builds.
 * getUserAppeal and hasNetworkConnection read from MobiFitnessApplication.getInstance(), so they
 * need the application instance to be set.
 */
package com.elsanor.mobifitnessdemo.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

import androidx.core.app.NotificationCompat

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.PersonNameProvider

import java.math.RoundingMode
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object Utils {
    /**
     * Appends the "and yet +count" suffix to the prefix; the suffix is styled bold and in a smaller size
     */
    fun Context.getYetSuffix(count: Int, prefix: String = ""): CharSequence {
        // A count of zero or less returns the prefix unchanged, with no space and no suffix.
        if (count <= 0) return prefix
        val originalYetString = getString(R.string.and_yet_template, "+$count")
        val smallerBoldItalicString = SpannableString(originalYetString)
        smallerBoldItalicString.setSpan(
                RelativeSizeSpan(0.8f), 0, smallerBoldItalicString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        smallerBoldItalicString.setSpan(
                StyleSpan(Typeface.DEFAULT_BOLD.style), 0,
                smallerBoldItalicString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // A space always separates prefix and suffix, so an empty prefix gives a result that
        // starts with a space; for example, count 3 fills the template with "+3".
        val builder = SpannableStringBuilder()
                .append(prefix)
                .append(" ")
                .append(smallerBoldItalicString)
        return SpannedString.valueOf(builder)
    }

    /**
     * Returns false only if the active network is known to be disconnected
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun hasNetworkConnection(): Boolean {
        val connectivityManager = MobiFitnessApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // A missing active network counts as connected, so the result is false only when the
        // network info exists and reports no connection.
        return (activeNetwork == null || activeNetwork.isConnected)
    }

    @JvmStatic
    fun getNotificationSoundUri(): Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    @JvmStatic
    fun formatWeight(weight: Float): String {
        // Keeps at most one fraction digit and drops a trailing zero, using the default locale's
        // separator; for example, 72.0 gives "72" and 72.36 gives "72.4".
        val decimalFormat = DecimalFormat("#.#")
        return decimalFormat.format(weight)
    }

    fun shouldGivePoints(
            mark: String?,
            shouldBeContains: List<String>?
    ): Boolean {
        // A null or empty list lets any non-blank mark qualify; otherwise the mark must contain at
        // least one non-blank entry, ignoring case, so "Great workout" matches "WORK", and a null
        // mark gives false.
        return if (shouldBeContains == null || shouldBeContains.isEmpty()) {
            !mark.isNullOrBlank()
        } else mark?.let {
            shouldBeContains.any { contain -> contain.isNotBlank() && it.contains(contain, true) }
        } ?: false
    }

    @JvmStatic
    fun createNotificationWithIcons(context: Context): NotificationCompat.Builder {
        val channelId = "general_channel"
        // Runs on every build; the channel creator returns early when the channel already exists,
        // so repeat calls leave it unchanged.
        checkNotificationChannel(context, channelId)
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
        if (Config.hasLargeNotificationIcon()) {
            builder.setLargeIcon(
                BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.ic_notification_large
            ))
        }
        return builder
    }

    private fun checkNotificationChannel(context: Context?, channelId: String) {
        if (context == null) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager ?: return
        // Only the "general_channel" id leads to channel creation; any other id does nothing.
        when (channelId) {
            "general_channel" -> createGeneralNotificationChannel(
                    context,
                    notificationManager
            )
        }
    }

    @JvmStatic
    fun getUserAppeal(gender: Customer.Gender?, name: String?): String {
        val application = MobiFitnessApplication.getInstance()
        if (gender == null || gender == Customer.Gender.NONE || name.isNullOrBlank()) {
            return application.getString(R.string.common_user_appeal)
        }
        val appeals = application.resources.getStringArray(R.array.appeal_by_gender)
        // The array is indexed by ordinal minus one, so appeal_by_gender must list its entries in
        // enum order starting from the constant at ordinal 1.
        val appeal = appeals[gender.ordinal - 1]
        return "$appeal $name"
    }

    @JvmStatic
    fun getHours(context: Context?, hours: Int): String =
    context?.let {
        val hourNames = it.resources.getStringArray(R.array.hour_count)
        // Values 6 to 20 take the third form, which covers 11 to 14; otherwise a last digit of 1
        // picks the first form and 2 to 4 the second. For example, 21 gives the first, 24 the
        // second and 13 the third.
        val hourString = if (hours in 6..20) {
            hourNames[2]
        } else {
            when (hours % 10) {
                1 -> hourNames[0]
                in 2..4 -> hourNames[1]
                else -> hourNames[2]
            }
        }
        "$hours $hourString"
    } ?: ""

    /**
     * Uses the same form rule as getHours with the days_count array; a null context gives an empty
     * string.
     */
    fun getDays(context: Context?, days: Int): String =
        context?.let {
            val dayNames = it.resources.getStringArray(R.array.days_count)
            val dayString = if (days in 6..20) {
                dayNames[2]
            } else {
                when (days % 10) {
                    1 -> dayNames[0]
                    in 2..4 -> dayNames[1]
                    else -> dayNames[2]
                }
            }
            "$days $dayString"
        } ?: ""

    @JvmStatic
    fun getScaledNumber(num: String?): String = try {
        // Rounds away from zero to two decimals and prints them with a dot; "#.00" drops a leading
        // zero, so "3.141" gives "3.15" and "0.5" gives ".50".
        num?.let { DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(num.toDouble().toBigDecimal().setScale(2, RoundingMode.UP)) }
                ?: ""
    } catch (e: NumberFormatException) {
        // Input that does not parse as a number is returned unchanged.
        num ?: ""
    }

    @JvmStatic
    fun getFormattedLocale(locale: Locale): String = "${locale.language}-${locale.country}"

    /**
     * Removes the characters listed in the class, such as parentheses, whitespace and slashes.
     */
    fun cleanPhoneNumber(number: String) = Regex("[()\\s-+/\\\\]").replace(number, "")

    private fun createGeneralNotificationChannel(
            context: Context,
            notificationManager: NotificationManager
    ) {
        // Notification channels exist only from API 26, so older devices skip channel setup.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return
        val channelId = "general_channel"
        // An existing channel is left as it is, so its settings are not replaced.
        if (notificationManager.getNotificationChannel(channelId) != null) return
        val channelName = context.getString(R.string.notification_channel_message_title)
        val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.enableLights(true)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationChannel.lightColor = context.getColor(R.color.accent)
        notificationChannel.vibrationPattern = longArrayOf(300)
        notificationChannel.enableVibration(true)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    @JvmStatic
    fun String.toMD5(): String {
        val bytes: ByteArray = MessageDigest
                .getInstance("MD5")
                .digest(this.toByteArray())
        // Each byte becomes two lowercase hex digits, giving a 32-character digest of the string's
        // UTF-8 bytes.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun join(separator: String, items: List<String?>?): String? =
            items?.filter { !it.isNullOrBlank() }
                    ?.joinToString(separator)?.let {
                        if (it.isNotBlank()) it else null
                    }


/**
 * Adds a leading space and colors the space together with the text.
 */
fun SpannableStringBuilder.append(text: CharSequence, color: Int): SpannableStringBuilder =
        append(" $text", ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


/**
 * Joins the first countToJoin names with commas; if names remain and nameForMultiple is non-empty,
 * it is appended, so A, B and C with "and others" give "A, B and others".
 */
fun List<PersonNameProvider>.joinNames(countToJoin: Int = 2, nameForMultiple: String? = null): String {
    if (this.isEmpty()) return ""

    val names = StringBuilder()
    for (lastIndex in 0 until Math.min(countToJoin, this.size)) {
        if (lastIndex > 0) names.append(",")
        names.append(" ").append(this[lastIndex].personName)
    }

    if (countToJoin < this.size && nameForMultiple != null && !nameForMultiple.isEmpty())
        names.append(" ").append(nameForMultiple)

    // The trim removes the space written before the first name.
    return names.toString().trim()
}

fun Double.formatDouble(): String {
        // Whole values print without decimals, so 5.0 gives "5"; other values get two decimals
        // with a dot, so 5.256 gives "5.26".
        return if (this % 1.0 == 0.0) {
            String.format(Locale.US,"%d", this.toInt())
        } else {
            String.format(Locale.US,"%.2f", this)
        }
    }
}
