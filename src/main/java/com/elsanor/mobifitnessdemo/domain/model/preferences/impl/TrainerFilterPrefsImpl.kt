/*
 * Stores each club's chosen and known workout type ids as two string sets in a private
 * SharedPreferences file, under keys made from a prefix and the club id, for example groups:1 and
 * known_groups:1.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.content.Context
import android.content.SharedPreferences
import com.elsanor.mobifitnessdemo.domain.model.preferences.TrainerFilterPrefs

class TrainerFilterPrefsImpl(context: Context) : TrainerFilterPrefs {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    /**
     * The returned set is copied, because sets handed out by getStringSet must not be changed.
     */
    override fun getSelectedGroups(clubId: String): Set<String>? =
        preferences.getStringSet(getGroupsKey(clubId), null)?.toSet()

    override fun getKnownGroups(clubId: String): Set<String>? =
        preferences.getStringSet(getKnownGroupsKey(clubId), null)?.toSet()

    override fun setSelectedGroups(clubId: String, groups: Set<String>, knownGroups: Set<String>) {
        // Both sets are copied and written in one edit; apply updates memory at once and writes to
        // disk in the background.
        preferences.edit().putStringSet(getGroupsKey(clubId), HashSet(groups))
            .putStringSet(getKnownGroupsKey(clubId), HashSet(knownGroups)).apply()
    }

    override fun clear() {
        preferences.edit().clear().apply()
    }

    private fun getGroupsKey(clubId: String) = "$FIELD_GROUPS$clubId"
    private fun getKnownGroupsKey(clubId: String) = "$FIELD_KNOWN_GROUPS$clubId"

    companion object {
        private const val STORAGE_NAME = "trainer_filter_preferences"
        private const val FIELD_GROUPS = "groups:"
        private const val FIELD_KNOWN_GROUPS = "known_groups:"
    }
}
