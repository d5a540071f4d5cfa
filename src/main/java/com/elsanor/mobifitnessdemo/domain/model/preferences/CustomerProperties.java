package com.elsanor.mobifitnessdemo.domain.model.preferences;

/**
 * Features switched on or off for the customer's build of the application.
 */
public interface CustomerProperties {

    /**
     * The application serves several franchises: the user chooses one at first launch.
     */
    boolean isAggregatorEnabled();

    boolean isTwoCardsEnabled();

    boolean isScheduleFilterEnabled();

    boolean isAllClubSchedulesAllowed();

    boolean isScheduleItemLabelsEnabled();

    boolean isNotificationsScheduleEnabled();

    boolean isProfileServiceDetailsEnabled();

    boolean isProfileDebtInfoEnabled();

    boolean isDepositHistoryEnabled();

    boolean isSocialNetworksEnabled();

    boolean isMobifitnessCopyrightEnabled();
}
