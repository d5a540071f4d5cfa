/*
 * Answers fixed feature switches for this build: the aggregator and two-card modes are off and
 * every other listed feature is on. Nothing is read at run time, so changing a feature means
 * changing its returned constant.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties

/**
 * Features of this build: a single franchise app with the full set of profile screens.
 */
class CustomerPropertiesImpl : CustomerProperties {

    override fun isAggregatorEnabled() = false

    override fun isTwoCardsEnabled() = false

    override fun isScheduleFilterEnabled() = true

    override fun isAllClubSchedulesAllowed() = true

    override fun isScheduleItemLabelsEnabled() = true

    override fun isNotificationsScheduleEnabled() = true

    override fun isProfileServiceDetailsEnabled() = true

    override fun isProfileDebtInfoEnabled() = true

    override fun isDepositHistoryEnabled() = true

    override fun isSocialNetworksEnabled() = true

    override fun isMobifitnessCopyrightEnabled() = true
}
