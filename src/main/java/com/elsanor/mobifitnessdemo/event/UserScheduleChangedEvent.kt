package com.elsanor.mobifitnessdemo.event

/**
 * @param isLocalChange the user changed the schedule in the app (not a reload from the server)
 */
class UserScheduleChangedEvent(val isLocalChange: Boolean)
