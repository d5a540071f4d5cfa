/*
 * Declares two hooks that return Unit, named for app launch and for counter reset.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

interface AppUsageLogic {
    fun appLaunched()
    fun resetCounter()
}
