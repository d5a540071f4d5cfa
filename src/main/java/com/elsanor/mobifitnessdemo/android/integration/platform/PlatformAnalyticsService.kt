/*
 * An AnalyticsService that only stores the given context and declares no members.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform

import android.content.Context
import com.elsanor.mobifitnessdemo.android.integration.AnalyticsManager

class PlatformAnalyticsService(private val context: Context) : AnalyticsManager.AnalyticsService
