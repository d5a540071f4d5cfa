/*
 * Keeps server connection settings and session values in a private SharedPreferences file, falling
 * back to string resources when the host or franchise code is unset. Construction first moves
 * three legacy keys out of the default preferences, then fills in the device locale if none is
 * stored. Assignments such as `accessToken = ...` in this class go through the setters below. The
 * base URL joins the resource scheme and path around the stored or default host.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import java.util.Locale

class ServerPrefsImpl(
    context: Context
) : ServerPrefs {
    private val defaultFranchise: String = context.getString(R.string.franchise)

    private val defaultScheme: String = context.getString(R.string.api_scheme)
    private val defaultHost: String = context.getString(R.string.api_host)
    private val defaultPath: String = context.getString(R.string.api_path)

    /**
     * Must stay declared above the init block: initializers and init run in declaration order, so
     * moving it down would leave it unset when migrate writes.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    init {
        migrate(context)
        // Runs after migrate, so a migrated locale wins; a legacy null locale becomes "" through
        // orEmpty() and is then replaced by the device default.
        if (clientLocale.isNullOrBlank()) {
            clientLocale = Utils.getFormattedLocale(Locale.getDefault())
        }
    }

    // Moves values stored in the default preferences by older versions into this storage
    private fun migrate(context: Context) {
        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // One editor collects all removals, and apply() writes them asynchronously. The values
        // themselves are first copied through the committing setters.
        val editor = defaultPrefs.edit()
        if (defaultPrefs.contains("pref_access_token")) {
            accessToken = defaultPrefs.getString("pref_access_token", null)
            editor.remove("pref_access_token")
        }
        if (defaultPrefs.contains("pref_external_id")) {
            externalId = defaultPrefs.getString("pref_external_id", null)
            editor.remove("pref_external_id")
        }
        if (defaultPrefs.contains("pref_locale")) {
            clientLocale = defaultPrefs.getString("pref_locale", null).orEmpty()
            editor.remove("pref_locale")
        }
        editor.apply()
    }

    override fun setAccessToken(accessToken: String?) {
        val editor = preferences.edit()
        editor.putString(FIELD_ACCESS_TOKEN, accessToken)
        // Token, locale, external id and host are written with commit(), which is synchronous;
        // city and franchise use apply().
        editor.commit()
    }

    override fun setCity(city: String) {
        val editor = preferences.edit()
        editor.putString(FIELD_CITY, city)
        editor.apply()
    }

    override fun setClientLocale(code: String?) {
        val editor = preferences.edit()
        editor.putString(FIELD_LOCALE, code)
        editor.commit()
    }

    override fun setExternalId(externalId: String?) {
        val editor = preferences.edit()
        editor.putString(FIELD_EXTERNAL_ID, externalId)
        editor.commit()
    }

    override fun setFranchiseCode(code: String) {
        val editor = preferences.edit()
        editor.putString(FIELD_FRANCHISE, code)
        editor.apply()
    }

    override fun setHost(host: String?) {
        val editor = preferences.edit()
        editor.putString(FIELD_HOST, host)
        editor.commit()
    }

    override fun getBaseUrl(): String {
        // No separator is added, so any "://" or "/" must already be in the scheme or path
        // resources; scheme "a", host "b", path "c" gives "abc".
        return "$defaultScheme${this.host}$defaultPath"
    }

    override fun getHost(): String {
        // A blank stored host counts as unset. putString with null removes the key, so
        // setHost(null) also restores the default.
        return preferences.getString(FIELD_HOST, null).takeIfNotBlank()
            ?: defaultHost
    }

    override fun getFranchiseCode(): String {
        return preferences.getString(FIELD_FRANCHISE, null).takeIfNotBlank()
            ?: defaultFranchise
    }

    /**
     * True for both missing and blank values, which are exactly the cases where getFranchiseCode
     * returns the resource default.
     */
    override fun isFranchiseCodeDefault(): Boolean {
        return preferences.getString(FIELD_FRANCHISE, null).isNullOrBlank()
    }

    override fun getCity(): String {
        // Returns "" when no city has been stored.
        return preferences.getString(FIELD_CITY, null)
            .orEmpty()
    }

    override fun getAccessToken(): String? {
        return preferences.getString(FIELD_ACCESS_TOKEN, null)
    }

    override fun getExternalId(): String? {
        return preferences.getString(FIELD_EXTERNAL_ID, null)
    }

    override fun getClientLocale(): String? {
        return preferences.getString(FIELD_LOCALE, null)
    }

    override fun logout() {
        // The franchise reverts to the default through the blank check, but getAccessToken now
        // returns "" rather than null. External id, locale, host and city are left as they are.
        franchiseCode = ""
        accessToken = ""
    }

    companion object {
        private const val STORAGE_NAME = "server_preferences"
        private const val FIELD_ACCESS_TOKEN = "access_token"
        private const val FIELD_FRANCHISE = "franchise"
        private const val FIELD_EXTERNAL_ID = "external_id"
        private const val FIELD_LOCALE = "locale"
        private const val FIELD_HOST = "host"
        private const val FIELD_CITY = "city"
    }
}
