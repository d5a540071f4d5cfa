/*
 * Turns a component name from a screen layout into a ready `DesignFragment`.
 * `ComponentProviderImpl` implements the `ComponentProvider` contract with a single `when` over
 * the name, so it keeps no fields and no state between calls, and calls may come in any order.
 * Each matched name calls one fragment class's `newInstance` factory. The `screen` argument is
 * always forwarded. The optional `bundle` is forwarded only to the factories that take it. A name
 * with no branch ends in a `RuntimeException` rather than a default fragment, so every component a
 * layout can ask for needs its own branch here.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.os.Bundle

import com.elsanor.mobifitnessdemo.ui.fragment.AboutFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AccountDepositDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AccountDepositReplenishmentFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AccountPinnedInfoFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AccountTinyPinnableFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AchievementsCalculatorFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AchievementsHelpFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AchievementsPulseFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AchievementsWeightChartFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AuthFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AuthOutgoingFragment
import com.elsanor.mobifitnessdemo.ui.fragment.AuthTypeSelectingFragment
import com.elsanor.mobifitnessdemo.ui.fragment.BarcodeFragment
import com.elsanor.mobifitnessdemo.ui.fragment.BarrierGateFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CheckGiftCertificateFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ClubDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ClubListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ClubLoadInfoFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ClubReserveFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ClubsMapFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ConfirmSmsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CourseDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CourseFilterAgeFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CourseFilterLevelFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CourseFilterServiceFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CourseFilterTrainerFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CourseFiltersFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CourseListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CoursePeriodsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.CourseReserveFragment
import com.elsanor.mobifitnessdemo.ui.fragment.DebtPreviewFragment
import com.elsanor.mobifitnessdemo.ui.fragment.DummyFragment
import com.elsanor.mobifitnessdemo.ui.fragment.FeedbackFragment
import com.elsanor.mobifitnessdemo.ui.fragment.FitnessManiaAccountPreviewFragment
import com.elsanor.mobifitnessdemo.ui.fragment.FitnessManiaBottomButtonsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.FitnessManiaCenterButtonsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.FranchiseCityListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.FranchiseCountryListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.FranchiseListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.GiftCertificateActivationSuccessFragment
import com.elsanor.mobifitnessdemo.ui.fragment.GroupScheduleFragment
import com.elsanor.mobifitnessdemo.ui.fragment.InstructorCommentsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.InstructorDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.InstructorListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.InstructorsFilterFragment
import com.elsanor.mobifitnessdemo.ui.fragment.MembershipFragment
import com.elsanor.mobifitnessdemo.ui.fragment.MyScheduleFragment
import com.elsanor.mobifitnessdemo.ui.fragment.NewsDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.NewsListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.NewsPreviewSliderFragment
import com.elsanor.mobifitnessdemo.ui.fragment.NotificationListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.NotificationSettingsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PaymentFormFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PaymentFormSelectingDepositFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PaymentFormSelectingVariantFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PersonalInfoPreviewFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PersonalTrainingInstructorDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PersonalTrainingInstructorsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PersonalTrainingSkuDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PersonalTrainingSkusFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PersonalTrainingSlotsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PersonalTrainingSummaryFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PhotoPagerFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PointsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PointsGettingFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PointsHelpFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PointsHistoryFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PrizeListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileDocumentsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileFieldsRefillingFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileGuestVisitHistoryFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileNewDebtFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileNewEditFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileNewFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileOldEditFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileOldFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileOldFreezeFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileOldProlongateFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileRelativeSettingsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileServiceDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileServiceFreezingFormFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileServiceFreezingsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileVisitHistoryFragment
import com.elsanor.mobifitnessdemo.ui.fragment.PromoCodeEditFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ReferralCodeListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.RegistrationFragment
import com.elsanor.mobifitnessdemo.ui.fragment.RentCreateTemplateFragment
import com.elsanor.mobifitnessdemo.ui.fragment.RentHallDescriptionFragment
import com.elsanor.mobifitnessdemo.ui.fragment.RentSelectResourcesFragment
import com.elsanor.mobifitnessdemo.ui.fragment.RentSelectServiceFragment
import com.elsanor.mobifitnessdemo.ui.fragment.RentSelectSlotsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.RentTemplateDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.RentTemplateFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordHistoryFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordServiceDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordServicesFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordStaffDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordStaffsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordSummaryFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordTimeSlotsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRescheduleFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SalonStaffCommentsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleFilterFreeSlotsEditorFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleFilterInstructorPartFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleFilterRoomPartFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleFilterRoomsEditorFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleFilterTimeEditorFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleFilterTrainerEditorFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleFilterWorkoutEditorFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleFilterWorkoutPartFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleItemFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ScheduleNearestFragment
import com.elsanor.mobifitnessdemo.ui.fragment.SharingComponentFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ShoppingListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ShoppingPurchaseRecipientFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ShoppingSkuDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ShoppingSkuPriceDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.ShoppingSkuPriceListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.StartButtonsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.TestPanelFragment
import com.elsanor.mobifitnessdemo.ui.fragment.UserCardsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.UserRentDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.UserRentFragment
import com.elsanor.mobifitnessdemo.ui.fragment.VideoDetailsFragment
import com.elsanor.mobifitnessdemo.ui.fragment.VideoListFragment
import com.elsanor.mobifitnessdemo.ui.fragment.VisitRatingFragment
import com.elsanor.mobifitnessdemo.ui.fragment.VisitsHistoryCalendarFragment
import com.elsanor.mobifitnessdemo.ui.fragment.WebViewFragment
import com.elsanor.mobifitnessdemo.ui.fragment.WelcomeFragment

/**
 * Because the class holds no fields, one instance can serve any number of screens. Adding a
 * component means importing its fragment and adding a branch inside `createDesignFragment`. No
 * other registration step appears here.
 */
class ComponentProviderImpl: ComponentProvider {
    /**
     * Resolves `component` by exact, case-sensitive string equality. "Points" or " points" would
     * not match "points" and would end in the exception. Keys are matched whole, including any
     * "local/" prefix, so "welcome" alone throws while "local/welcome" builds a `WelcomeFragment`.
     * For example, ("home", "news_detail", b) calls `NewsDetailsFragment.newInstance("home", b)`.
     * By contrast, ("home", "points", b) calls `PointsFragment.newInstance("home")`, and b is
     * dropped. The `bundle` may be null. It is passed on unchanged, and this method never checks
     * it.
     */
    override fun createDesignFragment(
        screen: String,
        component: String,
        bundle: Bundle?
    ): DesignFragment {
        // The declared type `DesignFragment` makes the compiler require every branch's factory to
        // return a `DesignFragment` or a subtype. The final `throw` has type `Nothing`, so it
        // satisfies the same check. Kotlin tests branches top to bottom and takes the first match,
        // so a key repeated further down would never be reached. When adding a branch, keep keys
        // unique and pass `bundle` only if the target factory accepts it. The exception message
        // includes the unknown name, so a layout asking for an unregistered component can be
        // traced from the error.
        val fragment: DesignFragment = when(component) {
            "startbuttons" -> StartButtonsFragment.newInstance(screen)
            "local/welcome" -> WelcomeFragment.newInstance(screen)
            "authorization" -> AuthFragment.newInstance(screen)
            "outgoing_authorization" -> AuthOutgoingFragment.newInstance(screen, bundle)
            "authorization_choose_auth_type" -> AuthTypeSelectingFragment.newInstance(screen, bundle)
            "registration" -> RegistrationFragment.newInstance(screen, bundle)
            "local/test_panel" -> TestPanelFragment.newInstance(screen)
            "local/web_view" -> WebViewFragment.newInstance(screen, bundle)

            "points" -> PointsFragment.newInstance(screen)
            "points_history" -> PointsHistoryFragment.newInstance(screen)
            "how_to_get_points" -> PointsHelpFragment.newInstance(screen)
            "prizes" -> PrizeListFragment.newInstance(screen)
            "local/achievements_imt" -> AchievementsHelpFragment.newInstance(screen, bundle)
            "local/achievements_imt_calculator" -> AchievementsCalculatorFragment.newInstance(screen, bundle)
            "local/achievements_pulse" -> AchievementsPulseFragment.newInstance(screen, bundle)
            "local/achievements_weight_chart" -> AchievementsWeightChartFragment.newInstance(screen, bundle)
            "news_slider" -> NewsPreviewSliderFragment.newInstance(screen)
            "referral_program" -> PointsGettingFragment.newInstance(screen, bundle)
            "news_list" -> NewsListFragment.newInstance(screen)

            "profile_old" -> ProfileOldFragment.newInstance(screen)
            "profile_old_edit" -> ProfileOldEditFragment.newInstance(screen)
            "profile_old_freeze" -> ProfileOldFreezeFragment.newInstance(screen)
            "profile_old_prolongate" -> ProfileOldProlongateFragment.newInstance(screen, bundle)
            "notifications_list" -> NotificationListFragment.newInstance(screen)

            "sms_confirmation" -> ConfirmSmsFragment.newInstance(screen, bundle)
            "clubs_list" -> ClubListFragment.newInstance(screen, bundle)

            "news_detail" -> NewsDetailsFragment.newInstance(screen, bundle)
            "membership" -> MembershipFragment.newInstance(screen)
            "notifications_settings" -> NotificationSettingsFragment.newInstance(screen)
            "fitnessmania_membership_visits_history_calendar" -> VisitsHistoryCalendarFragment.newInstance(screen, bundle)
            "profile_service_history" -> ProfileVisitHistoryFragment.newInstance(screen, bundle)
            "video_list" -> VideoListFragment.newInstance(screen)
            "video_preview" -> VideoDetailsFragment.newInstance(screen, bundle)

            // Club components
            "local/photo_pager" -> PhotoPagerFragment.newInstance(screen, bundle)
            "local/franchises" -> FranchiseListFragment.newInstance(screen, bundle)
            "local/countries" -> FranchiseCountryListFragment.newInstance(screen, bundle)
            "local/cities" -> FranchiseCityListFragment.newInstance(screen, bundle)
            "clubs_detail" -> ClubDetailsFragment.newInstance(screen, bundle)
            "local/reserve" -> ClubReserveFragment.newInstance(screen, bundle)
            "club_load" -> ClubLoadInfoFragment.newInstance(screen)
            "local/barcode" -> BarcodeFragment.newInstance(screen, bundle)
            "local/clubs_map" -> ClubsMapFragment.newInstance(screen, bundle)

            // Course components
            "course_cycle_periods" -> CoursePeriodsFragment.newInstance(screen, bundle)
            "courses" -> CourseListFragment.newInstance(screen)
            "courses_filter" -> CourseFiltersFragment.newInstance(screen)
            "courses_filter_choose_levels" -> CourseFilterLevelFragment.newInstance(screen)
            "courses_filter_choose_ages" -> CourseFilterAgeFragment.newInstance(screen)
            "courses_filter_choose_instructors" -> CourseFilterTrainerFragment.newInstance(screen)
            "courses_filter_choose_services" -> CourseFilterServiceFragment.newInstance(screen)
            "course_detail" -> CourseDetailsFragment.newInstance(screen)
            "local/reserve_course" -> CourseReserveFragment.newInstance(screen, bundle)

            "sharing" -> SharingComponentFragment.newInstance(screen)

            "profile" -> ProfileNewFragment.newInstance(screen, bundle)
            "profile_edit" -> ProfileNewEditFragment.newInstance(screen, bundle)
            "profile_debt" -> ProfileNewDebtFragment.newInstance(screen, bundle)
            "profile_account_deposit_replenish" -> AccountDepositReplenishmentFragment.newInstance(screen, bundle)
            "profile_account_deposit_detail" -> AccountDepositDetailsFragment.newInstance(screen, bundle)
            "profile_membership_detail" -> ProfileServiceDetailsFragment.newInstance(screen, bundle)
            "profile_membership_freezes" -> ProfileServiceFreezingsFragment.newInstance(screen, bundle)
            "profile_membership_add_freeze" -> ProfileServiceFreezingFormFragment.newInstance(screen, bundle)
            "profile_documents" -> ProfileDocumentsFragment.newInstance(screen, bundle)
            "profile_relative_settings" -> ProfileRelativeSettingsFragment.newInstance(screen, bundle)
            "profile_certificate_check" -> CheckGiftCertificateFragment.newInstance(screen, bundle)
            "profile_certificate_activation_success" -> GiftCertificateActivationSuccessFragment.newInstance(screen, bundle)
            "profile_fields_refill" -> ProfileFieldsRefillingFragment.newInstance(screen)
            "profile_guest_history" -> ProfileGuestVisitHistoryFragment.newInstance(screen, bundle)

            "debt" -> DebtPreviewFragment.newInstance(screen)

            "account_startscreen" -> PersonalInfoPreviewFragment.newInstance(screen)
            "local/account_pinned_info" -> AccountPinnedInfoFragment.newInstance(screen, bundle)
            "local/account_tiny_info" -> AccountTinyPinnableFragment.newInstance(screen, bundle)

            "fitnessmania_account_startscreen" -> FitnessManiaAccountPreviewFragment.newInstance(screen, bundle)
            "fitnessmania_startbuttons_bottom" -> FitnessManiaBottomButtonsFragment.newInstance(screen, bundle)
            "fitnessmania_startbuttons_center" -> FitnessManiaCenterButtonsFragment.newInstance(screen, bundle)

            "instructors_list" -> InstructorListFragment.newInstance(screen, bundle)
            "instructor_comments" -> InstructorCommentsFragment.newInstance(screen, bundle)
            "instructors_detail" -> InstructorDetailsFragment.newInstance(screen, bundle)
            "instructors_filter" -> InstructorsFilterFragment.newInstance(screen, bundle)

            "my_promocodes" -> ReferralCodeListFragment.newInstance(screen)

            "shopping" -> ShoppingListFragment.newInstance(screen, bundle)
            "shopping_sku_detail" -> ShoppingSkuDetailsFragment.newInstance(screen, bundle)
            "shopping_sku_price_list" -> ShoppingSkuPriceListFragment.newInstance(screen, bundle)
            "shopping_sku_price_detail" -> ShoppingSkuPriceDetailsFragment.newInstance(screen, bundle)
            "payment_promocode_confirmation" -> PromoCodeEditFragment.newInstance(screen, bundle)
            "payment_mixed" -> PaymentFormFragment.newInstance(screen, bundle)
            "payment_choose_type" -> PaymentFormSelectingVariantFragment.newInstance(screen, bundle)
            "payment_choose_deposit" -> PaymentFormSelectingDepositFragment.newInstance(screen, bundle)
            "local/payment" -> PaymentFragment.newInstance(screen, bundle)
            "shopping_sku_certificate_recipient" -> ShoppingPurchaseRecipientFragment.newInstance(screen, bundle)

            "my_cards" -> UserCardsFragment.newInstance(screen, bundle)

            "rental" -> RentCreateTemplateFragment.newInstance(screen)
            "rental_hall_card" -> RentTemplateFragment.newInstance(screen)
            "rental_basket" -> RentTemplateDetailsFragment.newInstance(screen)
            "rental_booked" -> UserRentDetailsFragment.newInstance(screen)
            "my_rental" -> UserRentFragment.newInstance(screen)
            "rental_hall_description" -> RentHallDescriptionFragment.newInstance(screen)
            "rental_choose_resource" -> RentSelectResourcesFragment.newInstance(screen)
            "rental_choose_service" -> RentSelectServiceFragment.newInstance(screen)
            "rental_choose_slot" -> RentSelectSlotsFragment.newInstance(screen)

            "my_schedule" -> MyScheduleFragment.newInstance(screen)
            "local/dummy" -> DummyFragment.newInstance(screen)
            "schedule" -> GroupScheduleFragment.newInstance(screen)
            "schedule_detail" -> ScheduleItemFragment.newInstance(screen, bundle)
            "schedule_nearest" -> ScheduleNearestFragment.newInstance(screen)
            "schedule_filter_time" -> ScheduleFilterTimeEditorFragment.newInstance(screen, bundle)
            "schedule_filter_available_slots" -> ScheduleFilterFreeSlotsEditorFragment.newInstance(screen, bundle)
            "schedule_filter_instructors" -> ScheduleFilterInstructorPartFragment.newInstance(screen, bundle)
            "schedule_filter_activities" -> ScheduleFilterWorkoutPartFragment.newInstance(screen, bundle)
            "schedule_filter_rooms" -> ScheduleFilterRoomPartFragment.newInstance(screen, bundle)
            "schedule_filter_choose_activities" -> ScheduleFilterWorkoutEditorFragment.newInstance(screen, bundle)
            "schedule_filter_choose_instructors" -> ScheduleFilterTrainerEditorFragment.newInstance(screen, bundle)
            "schedule_filter_choose_rooms" -> ScheduleFilterRoomsEditorFragment.newInstance(screen, bundle)

            "salon_booking_staff" -> SalonRecordStaffsFragment.newInstance(screen, bundle)
            "salon_booking_services" -> SalonRecordServicesFragment.newInstance(screen, bundle)
            "salon_booking_dates" -> SalonRecordTimeSlotsFragment.newInstance(screen, bundle)
            "salon_booking" -> SalonRecordSummaryFragment.newInstance(screen, bundle)
            "local/salon_reschedule" -> SalonRescheduleFragment.newInstance(screen, bundle)
            "salon_booking_service_detail" -> SalonRecordServiceDetailsFragment.newInstance(screen, bundle)
            "salon_booking_staff_detail" -> SalonRecordStaffDetailsFragment.newInstance(screen, bundle)
            "salon_staff_comments" -> SalonStaffCommentsFragment.newInstance(screen, bundle)
            "salon_my_bookings" -> SalonRecordHistoryFragment.newInstance(screen, bundle)

            "personal_training_instructors_detail" -> PersonalTrainingInstructorDetailsFragment.newInstance(screen, bundle)
            "personal_training_instructors" -> PersonalTrainingInstructorsFragment.newInstance(screen, bundle)
            "personal_training_services" -> PersonalTrainingSkusFragment.newInstance(screen, bundle)
            "personal_training_services_detail" -> PersonalTrainingSkuDetailsFragment.newInstance(screen, bundle)
            "personal_training_dates" -> PersonalTrainingSlotsFragment.newInstance(screen, bundle)
            "personal_training" -> PersonalTrainingSummaryFragment.newInstance(screen, bundle)

            "feedback" -> FeedbackFragment.newInstance(screen)
            "rate_visit" -> VisitRatingFragment.newInstance(screen)
            "about_app" -> AboutFragment.newInstance(screen)
            "barrier_gate" -> BarrierGateFragment.newInstance(screen)

            else -> throw RuntimeException("ComponentProvider: Can't provide component. Unknown component name: $component")
        }
        // The method only gets this far when a branch matched, so `fragment` is never null here.
        // An unknown name has already left the method through the exception. The returned object
        // is whatever the chosen factory built, with `screen`, and `bundle` where forwarded,
        // already handed to it.
        return fragment
    }
}
