/*
 * An analytics contract with no methods of its own, plus a marker interface for services.
 */
package com.elsanor.mobifitnessdemo.android.integration

interface AnalyticsManager {

    interface AnalyticsService
}
