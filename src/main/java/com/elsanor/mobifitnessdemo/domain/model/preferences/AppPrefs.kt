package com.elsanor.mobifitnessdemo.domain.model.preferences

/**
 * App-wide settings. getAndIncrementNotificationId must return each id only once, so that no two
 * notifications share an id.
 */
interface AppPrefs {
    /**
     * Returns last unique notification id and then increments it.
     */
    fun getAndIncrementNotificationId(): Int

    var notifyAboutWorkoutTime: Long
    var notifyBeforeWorkoutInterval: Int
    var notifyAboutTomorrowWorkout: Int
    var notifyAboutWorkoutEnabled: Boolean
    var screenHeight: Int
    var unreadNotificationsCount: Int
    var ignorePostNotificationsPermissions: Boolean
    var pointFitnessCard: String?

    /**
     * Cached data must not stand in for a failed request.
     */
    var isNoCache: Boolean
    fun updateRateMeDialogShowLater(showLater: Boolean)
    fun dismissRateMeDialogForever()
    fun canShowRateMeDialog(): Boolean
    fun updateAppVersion(versionCode: Int): Boolean
    fun incrementUnreadNotificationsCount()
}
