package com.elsanor.mobifitnessdemo.application

import android.os.Build
import com.elsanor.mobifitnessdemo.BuildConfig
import java.util.Locale

/**
 * Build and device facts the app depends on
 */
object Config {

    @JvmField
    val DEBUG: Boolean = BuildConfig.DEBUG

    private const val STORE_HUAWEI = "huawei"
    private const val SPANISH_LANGUAGE = "es"

    /**
     * Profile editing in the app (otherwise the club edits the card data)
     */
    const val isProfileEditEnabled: Boolean = true

    @JvmStatic
    fun hasLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun hasT(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /**
     * The build for the Huawei store (no Google services)
     */
    @JvmStatic
    fun isHuaweiDevice(): Boolean = BuildConfig.FLAVOR_store == STORE_HUAWEI

    @JvmStatic
    fun getUserAgent(): String =
        "Mobifitness/${BuildConfig.VERSION_NAME} (${BuildConfig.APPLICATION_ID}; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"

    /**
     * Test builds refresh the user's schedule every hour instead of twice a day
     */
    @JvmStatic
    fun updateUserScheduleFrequently(): Boolean = BuildConfig.DEBUG || BuildConfig.V4TEST

    @JvmStatic
    @JvmOverloads
    fun isSpanishLocale(locale: Locale = Locale.getDefault()): Boolean = locale.language == SPANISH_LANGUAGE

    @JvmStatic
    fun isAddFavouritesEnabled(): Boolean = false

    @JvmStatic
    fun hasLargeNotificationIcon(): Boolean = true
}
