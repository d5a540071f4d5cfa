package com.elsanor.mobifitnessdemo.domain.model.preferences

interface TrainerFilterPrefs {
    /**
     * Workout type ids chosen for the club's trainer list, null when the filter was never saved.
     */
    fun getSelectedGroups(clubId: String): Set<String>?
    /** The club's workout type ids when the filter was saved, null when it never was. */
    fun getKnownGroups(clubId: String): Set<String>?
    fun setSelectedGroups(clubId: String, groups: Set<String>, knownGroups: Set<String>)
    fun clear()
}
