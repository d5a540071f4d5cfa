/*
 * Injected AnalyticsManager that stores a context and a list of analytics services and adds no
 * behavior of its own.
 */
package com.elsanor.mobifitnessdemo.android.integration.impl

import android.content.Context
import com.elsanor.mobifitnessdemo.android.integration.AnalyticsManager
import javax.inject.Inject

class AnalyticsManagerImpl @Inject constructor(
    private val context: Context,
    private val analyticsList: List<AnalyticsManager.AnalyticsService>
) : AnalyticsManager
