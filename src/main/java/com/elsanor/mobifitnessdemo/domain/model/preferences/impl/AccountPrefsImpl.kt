/*
 * Keeps account data in private SharedPreferences: a settings object and a body-info object, both
 * stored as JSON through Gson. Settings for the blank customer id live in memory and in the base
 * store. Any other customer id gets its own store, opened on first use and then cached. Body info
 * is read fresh from the base store on every access, so callers should not keep a copy across
 * updates.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.google.gson.Gson
import com.elsanor.mobifitnessdemo.database.Weight
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.entity.BodyInfoModel
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.utils.getObject
import com.elsanor.mobifitnessdemo.utils.putObject

class AccountPrefsImpl(val context: Context) : SimplePrefsImpl(), AccountPrefs {

    private val gson = Gson()
    private val defaultPrefs: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    override val sharedPreferences: SharedPreferences
        get() = defaultPrefs

    override val gsonConverter: Gson
        get() = gson

    /**
     * Read once when the object is built. Kotlin runs property initializers in order, so gson and
     * defaultPrefs, which the overridden getters return, must stay declared above this line.
     */
    private var settings: AccountSettings =
        getObject(PREF_SETTINGS, AccountSettings::class.java)
            ?: AccountSettings.newInstance()


    override val isLoggedIn: Boolean
        get() = settings.isLoggedIn

    override val bodyInfo: BodyInfoModel
        get() {
            return getObject(PREF_BODY_INFO, BodyInfoModel::class.java) ?: BodyInfoModel()
        }

    override fun migrateBodyInfo(
        age: Int?,
        height: Int?,
        weightNow: Float?,
        weightDesired: Float?,
        weightHistory :Map<Long,Weight>?
    )  {
        // Returns without writing anything when every argument is null.
        if (age == null && height == null && weightNow == null && weightDesired == null&& weightHistory==null ) return
        // The three legacy flags come from the app's default preferences. They always replace the
        // stored values, even when the other arguments are set, and become false or 0 if those
        // keys are absent.
        val weightPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val isSlimmingDown = weightPrefs.getBoolean("pref_trying_to_slim_down", false)
        val isDesiredWeightReached = weightPrefs.getBoolean("pref_desired_weight_reached", false)
        val desiredWeightSetDate = weightPrefs.getLong("pref_desired_weight_set_date", 0L)
        // Each non-null argument overrides its field, and a null argument keeps the stored value.
        // For example, age 30 with a null height gives a stored height that is unchanged.
        bodyInfo.let {
            val newInfo = it.copy(
                age =  age ?: it.age,
                height = height ?: it.height,
                desiredWeight = weightDesired ?: it.desiredWeight,
                desiredWeightSetAt = desiredWeightSetDate,
                isReachedDesired = isDesiredWeightReached,
                isSlimmingDown = isSlimmingDown,
                weightHistory = weightHistory?: it.weightHistory
            )
            updateBodyInfo(newInfo)
        }
        return
    }

    override fun updateBodyInfo(dto: BodyInfoModel) {
        putObject(PREF_BODY_INFO, dto)
    }


    @SuppressLint("ApplySharedPref")
    override fun clear() {
        updateAccountSettings(AccountSettings.newInstance())
    }

    override fun updateAccountSettings(settings: AccountSettings, customerId: String) {
        // Only a blank id refreshes the in-memory copy. A blank but non-empty id such as " " still
        // writes to its own store, "account_preferences- ", and not to the base store.
        if (customerId.isBlank()) {
            this.settings = settings
        }
        getPrefs(customerId).putObject(gson, PREF_SETTINGS, settings, true)
    }

    /**
     * With a blank id, this returns the in-memory copy without reading storage. With any other id,
     * it reads that customer's store and falls back to a fresh instance if nothing is saved.
     */
    override fun getSettings(customerId: String): AccountSettings =
        if (customerId.isBlank()) settings
        else getPrefs(customerId).getObject(gson, PREF_SETTINGS, AccountSettings::class.java)
            ?: AccountSettings.newInstance()

    /**
     * Seeded with "" so that the empty id resolves to the base store without opening a second
     * file.
     */
    private val prefsMap: MutableMap<String, SharedPreferences> = mutableMapOf<String, SharedPreferences>().apply {
        put("", defaultPrefs)
    }

    /**
     * Opens a store named after the id, for example "account_preferences-42" for id "42", and
     * caches it so later calls reuse the same instance.
     */
    private fun getPrefs(customerId: String = "") =
        prefsMap[customerId] ?: context.getSharedPreferences(
            "${STORAGE_NAME}-${customerId}",
            Context.MODE_PRIVATE
        ).also {
            prefsMap[customerId] = it
        }

    companion object {

        private const val STORAGE_NAME = "account_preferences"

        private const val PREF_SETTINGS = "settings"
        private const val PREF_BODY_INFO = "body_info"
    }
}
