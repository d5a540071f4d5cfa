package com.elsanor.mobifitnessdemo.android.integration

interface ServiceManager {
    /**
     * Sends the current push token to the server in the background, unless it was already sent
     */
    fun startPushTokenRegistration()
}
