/*
 * Binds each presenter interface that the screens ask for to a concrete implementation, so a
 * Dagger component can build presenters on request. Every provider method lists its collaborators
 * as parameters. Dagger resolves each parameter by type from the rest of the object graph, and the
 * method forwards them by position to the implementation's constructor. No method carries a scope
 * annotation, so under Dagger's rules each injection of a presenter calls its provider again and
 * gets a new object. Every provider takes an AccountLogic, and most add some mix of domain logic
 * objects, preference holders, ArgsStorage, ResultStorage and PinnableInfoSender.
 */
package com.elsanor.mobifitnessdemo.dagger

import android.content.Context
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.BarrierGateDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.FranchiseCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.AppUsageLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.GiftCertificateLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.AboutPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountDepositReplenishmentPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountPinnedInfoPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountTinyPinnablePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AchievementCalculatorPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AchievementPulsePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthOutgoingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthTypeSelectingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.BarcodePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.BarrierGatePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.BecomeMemberPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CheckGiftCertificatePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubLoadInfoPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubReservePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ConfirmSmsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterAgePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterLevelPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterServicePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterTrainerPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFiltersPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CoursePeriodsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseReservePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.DebtPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.DepositDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.EventRatingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaAccountPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaBottomButtonsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FormPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseCityListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseCountryListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FreezePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.GroupScheduleMainPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.GroupSchedulePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.GuestVisitHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.InstructorCommentsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NavigationPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NotificationSettingsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.NotificationsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormSelectingDepositPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormSelectingVariantPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalInfoPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingInstructorDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingInstructorsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSkuDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSkusPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSummaryPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsGettingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsHelpPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PrizesPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDebtsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDocumentsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileNewEditPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileNewPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileOldPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileOldProlongatePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileRefillingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileRelativeSettingsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileServiceFreezingFormPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileServiceFreezingsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PromoCodeEditPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ReferralCodeListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RegistrationFormPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentCreateTemplatePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectResourcesPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectServicePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentTemplateDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentTemplatePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordServiceDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordServicesPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordStaffDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordStaffsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordSummaryPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonReschedulePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonStaffCommentsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterFreeSlotsEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterInstructorPartPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterRoomPartPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterRoomsEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterTimeEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterTrainerEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterWorkoutEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterWorkoutPartPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleItemPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleNearestPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SelectCountryPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ServiceKitPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SharePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ShareVideoPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SharingComponentPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingPurchaseRecipientPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuPriceDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuPriceListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SimplePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SplashPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.StartButtonsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.StartPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TestPanelPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerFilterPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerMainPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.UserCardsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.UserRentDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.UserRentPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.UserSchedulePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.VideoListPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.VisitHistoryCalendarPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.VisitHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.WeightChartPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.WelcomePresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AboutPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AccountDepositReplenishmentPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AccountPinnedInfoPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AccountTinyPinnablePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AchievementCalculatorPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AchievementPulsePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AuthOutgoingPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AuthPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AuthTypeSelectingPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.BarcodePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.BarrierGatePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.BecomeMemberPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CheckGiftCertificatePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ClubLoadInfoPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ClubPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ClubReservePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ClubsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ConfirmSmsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseFilterAgePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseFilterLevelPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseFilterServicePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseFilterTrainerPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseFiltersPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CoursePeriodsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseReservePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.DebtPreviewPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.DepositDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.EventRatingPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FitnessManiaAccountPreviewPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FitnessManiaBottomButtonsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FormPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FranchiseCityListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FranchiseCountryListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FranchiseListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FreezePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.GroupScheduleMainPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.GroupSchedulePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.GuestVisitHistoryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.InstructorCommentsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NavigationPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NewsDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NewsListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NotificationSettingsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NotificationsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PaymentFormPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PaymentFormSelectingDepositPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PaymentFormSelectingVariantPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PersonalInfoPreviewPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PersonalTrainingInstructorDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PersonalTrainingInstructorsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PersonalTrainingSkuDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PersonalTrainingSkusPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PersonalTrainingSlotsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PersonalTrainingSummaryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PointsGettingPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PointsHelpPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PointsHistoryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PointsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PrizesPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileDebtsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileDocumentsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileNewEditPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileNewPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileOldPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileOldProlongatePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileRefillingPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileRelativeSettingsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileServiceFreezingFormPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileServiceFreezingsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PromoCodeEditPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ReferralCodeListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RegistrationFormPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RentCreateTemplatePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RentSelectResourcesPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RentSelectServicePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RentSelectSlotsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RentTemplateDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RentTemplatePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonRecordHistoryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonRecordServiceDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonRecordServicesPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonRecordSlotsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonRecordStaffDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonRecordStaffsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonRecordSummaryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonReschedulePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SalonStaffCommentsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterFreeSlotsEditorPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterInstructorPartPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterRoomPartPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterRoomsEditorPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterTimeEditorPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterTrainerEditorPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterWorkoutEditorPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleFilterWorkoutPartPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleItemPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleNearestPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SelectCountryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ServiceKitPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SharePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ShareVideoPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SharingComponentPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ShoppingListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ShoppingPurchaseRecipientPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ShoppingSkuDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ShoppingSkuPriceDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ShoppingSkuPriceListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SimplePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.SplashPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.StartButtonsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.StartPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.TestPanelPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.TrainerDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.TrainerFilterPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.TrainerListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.TrainerMainPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.UserCardsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.UserRentDetailsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.UserRentPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.UserSchedulePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.VideoListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.VisitHistoryCalendarPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.VisitHistoryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.WeightChartPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.WelcomePresenterImpl
import dagger.Module
import dagger.Provides

/**
 * The class has no fields or constructor arguments, so Dagger can create the module itself, and a
 * provider's result depends only on its parameters. A component may bind each return type only
 * once. Adding a second provider for a presenter interface already bound here makes Dagger fail at
 * compile time with a duplicate binding error.
 */
@Module
class PresenterModule {

    /**
     * Dagger uses the declared return type AboutPresenter as the binding key, not the function
     * name. Injection sites must therefore ask for the interface, not AboutPresenterImpl, or
     * Dagger reports a missing binding.
     */
    @Provides
    fun aboutPresenter(accountLogic: AccountLogic): AboutPresenter = AboutPresenterImpl(accountLogic)

    /**
     * Six collaborators go into the constructor in the order they are declared. ArgsStorage,
     * ResultStorage and PinnableInfoSender come last in that order, which most of the providers
     * below that use these three also follow.
     */
    @Provides
    fun accountDepositReplenishmentPresenter(
        accountLogic: AccountLogic,
        depositLogic: DepositLogic,
        countryLogic: CountryLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): AccountDepositReplenishmentPresenter = AccountDepositReplenishmentPresenterImpl(
        accountLogic,
        depositLogic,
        countryLogic,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * This provider has one dependency. The AchievementCalculatorPresenterImpl it builds wraps
     * whichever AccountLogic the graph supplies when the interface is injected.
     */
    @Provides
    fun achievementCalculatorPresenter(accountLogic: AccountLogic): AchievementCalculatorPresenter =
        AchievementCalculatorPresenterImpl(accountLogic)

    /**
     * It has the same shape as the calculator provider. Because Dagger keys on the
     * AchievementPulsePresenter return type, the two bindings stay separate even though their
     * inputs are identical.
     */
    @Provides
    fun achievementPulsePresenter(accountLogic: AccountLogic): AchievementPulsePresenter =
        AchievementPulsePresenterImpl(accountLogic)

    /**
     * Takes LoginLogic as well as AccountLogic and passes account first. The SMS confirmation and
     * auth type selecting providers take the same pair in the same order.
     */
    @Provides
    fun authOutgoingPresenter(accountLogic: AccountLogic, loginLogic: LoginLogic): AuthOutgoingPresenter =
        AuthOutgoingPresenterImpl(accountLogic, loginLogic)

    /**
     * Five collaborators reach the constructor in exactly the listed order: account logic,
     * franchise preferences, login, club and country logic. Dagger fills the parameters by type,
     * so renaming them changes nothing, but the call must follow AuthPresenterImpl's positional
     * signature.
     */
    @Provides
    fun authPresenter(
        accountLogic: AccountLogic,
        franchisePrefs: FranchisePrefs,
        loginLogic: LoginLogic,
        clubLogic: ClubLogic,
        countryLogic: CountryLogic
    ): AuthPresenter = AuthPresenterImpl(accountLogic, franchisePrefs, loginLogic, clubLogic, countryLogic)

    /**
     * Needs the same AccountLogic and LoginLogic pair as the outgoing auth provider, passed
     * account first. Any change to the LoginLogic binding therefore affects this presenter, the
     * outgoing auth presenter, SMS confirmation, the main auth presenter and registration
     * together.
     */
    @Provides
    fun authTypeSelectingPresenter(accountLogic: AccountLogic, loginLogic: LoginLogic): AuthTypeSelectingPresenter =
        AuthTypeSelectingPresenterImpl(accountLogic, loginLogic)

    /**
     * The barcode presenter is built from AccountLogic alone. No other collaborator is injected,
     * so anything else it uses has to come through that object.
     */
    @Provides
    fun barcodePresenter(accountLogic: AccountLogic): BarcodePresenter = BarcodePresenterImpl(accountLogic)

    /**
     * Pairs AccountLogic with a BarrierGateDataSource. This is the only provider in the module
     * that requests that data source type.
     */
    @Provides
    fun barrierGatePresenter(
        accountLogic: AccountLogic,
        barrierGateDataSource: BarrierGateDataSource
    ): BarrierGatePresenter = BarrierGatePresenterImpl(accountLogic, barrierGateDataSource)

    /**
     * Forwards five collaborators unchanged, including FormLogic and FranchisePrefs. FormLogic
     * also reaches the form, prizes and old-profile prolongation presenters, so a change to its
     * binding affects all four.
     */
    @Provides
    fun becomeMemberPresenter(
        accountLogic: AccountLogic,
        formLogic: FormLogic,
        clubLogic: ClubLogic,
        countryLogic: CountryLogic,
        franchisePrefs: FranchisePrefs
    ): BecomeMemberPresenter = BecomeMemberPresenterImpl(
        accountLogic,
        formLogic,
        clubLogic,
        countryLogic,
        franchisePrefs
    )

    /**
     * This is the only provider that requests GiftCertificateLogic. It takes ClubPrefs rather than
     * FranchisePrefs, and both lists put PinnableInfoSender before ArgsStorage, the reverse of the
     * usual order in this module.
     */
    @Provides
    fun checkGiftCertificatePresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        giftCertificateLogic: GiftCertificateLogic,
        clubPrefs: ClubPrefs,
        pinnableInfoSender: PinnableInfoSender,
        argsStorage: ArgsStorage
    ): CheckGiftCertificatePresenter = CheckGiftCertificatePresenterImpl(
        accountLogic,
        countryLogic,
        giftCertificateLogic,
        clubPrefs,
        pinnableInfoSender,
        argsStorage
    )

    /**
     * ClubLogic is declared and passed first, then AccountLogic. ClubLoadInfoPresenterImpl
     * receives them in that positional order, unlike most providers here, which lead with account
     * logic.
     */
    @Provides
    fun clubLoadInfoPresenter(clubLogic: ClubLogic, accountLogic: AccountLogic): ClubLoadInfoPresenter =
        ClubLoadInfoPresenterImpl(clubLogic, accountLogic)

    /**
     * AccountLogic comes last in both the parameter list and the constructor call.
     * SalonRecordingLogic and CustomerProperties are passed along with franchise preferences and
     * club logic, in the listed order.
     */
    @Provides
    fun clubPresenter(
        franchisePrefs: FranchisePrefs,
        customerProperties: CustomerProperties,
        clubLogic: ClubLogic,
        salonRecordingLogic: SalonRecordingLogic,
        accountLogic: AccountLogic
    ): ClubPresenter = ClubPresenterImpl(
        franchisePrefs,
        customerProperties,
        clubLogic,
        salonRecordingLogic,
        accountLogic
    )

    /**
     * This is the only provider that takes MapManager, and one of two that take ServerPrefs; the
     * test panel is the other. The five arguments go to ClubsPresenterImpl in declared order.
     */
    @Provides
    fun clubsPresenter(
        accountLogic: AccountLogic,
        clubLogic: ClubLogic,
        serverPrefs: ServerPrefs,
        pinnableInfoSender: PinnableInfoSender,
        mapManager: MapManager
    ): ClubsPresenter = ClubsPresenterImpl(accountLogic, clubLogic, serverPrefs, pinnableInfoSender, mapManager)

    /**
     * Built from AccountLogic and LoginLogic in that order, the same inputs that the auth type
     * selecting and outgoing auth presenters receive.
     */
    @Provides
    fun confirmSmsPresenter(accountLogic: AccountLogic, loginLogic: LoginLogic): ConfirmSmsPresenter =
        ConfirmSmsPresenterImpl(accountLogic, loginLogic)

    /**
     * Adds ArgsStorage to course, club and account logic, and passes all four in declared order.
     * The course reserve provider below takes the same four types in the same sequence.
     */
    @Provides
    fun courseDetailsPresenter(
        accountLogic: AccountLogic,
        coursesLogic: CoursesLogic,
        clubLogic: ClubLogic,
        argsStorage: ArgsStorage
    ): CourseDetailsPresenter = CourseDetailsPresenterImpl(accountLogic, coursesLogic, clubLogic, argsStorage)

    /**
     * The course filter providers for age, level, service and trainer, and the combined filters
     * provider, all share this two-argument shape: AccountLogic, then CoursesLogic.
     */
    @Provides
    fun courseFilterAgePresenter(accountLogic: AccountLogic, coursesLogic: CoursesLogic): CourseFilterAgePresenter =
        CourseFilterAgePresenterImpl(accountLogic, coursesLogic)

    /**
     * Same inputs as the age filter provider. Dagger tells the two apart only by their return
     * types, CourseFilterLevelPresenter here.
     */
    @Provides
    fun courseFilterLevelPresenter(accountLogic: AccountLogic, coursesLogic: CoursesLogic): CourseFilterLevelPresenter =
        CourseFilterLevelPresenterImpl(accountLogic, coursesLogic)

    /**
     * Same wiring as the other course filter providers, with account logic first and courses logic
     * second.
     */
    @Provides
    fun courseFilterServicePresenter(
        accountLogic: AccountLogic,
        coursesLogic: CoursesLogic
    ): CourseFilterServicePresenter = CourseFilterServicePresenterImpl(accountLogic, coursesLogic)

    /**
     * The combined course filters presenter gets the same two inputs as the individual filter
     * presenters. It does not receive references to those presenters.
     */
    @Provides
    fun courseFiltersPresenter(accountLogic: AccountLogic, coursesLogic: CoursesLogic): CourseFiltersPresenter =
        CourseFiltersPresenterImpl(accountLogic, coursesLogic)

    /**
     * This course trainer filter uses CoursesLogic. Only the trainer and personal training
     * providers below request ClubTrainerLogic, and only the trainer filter provider requests
     * ClubTrainerFilterLogic.
     */
    @Provides
    fun courseFilterTrainerPresenter(
        accountLogic: AccountLogic,
        coursesLogic: CoursesLogic
    ): CourseFilterTrainerPresenter = CourseFilterTrainerPresenterImpl(accountLogic, coursesLogic)

    /**
     * The course list presenter is wired with account logic followed by courses logic, like the
     * course filter providers above.
     */
    @Provides
    fun courseListPresenter(accountLogic: AccountLogic, coursesLogic: CoursesLogic): CourseListPresenter =
        CourseListPresenterImpl(accountLogic, coursesLogic)

    /**
     * Adds ArgsStorage to the usual course pair, and the three are passed in declared order.
     */
    @Provides
    fun coursePeriodsPresenter(
        accountLogic: AccountLogic,
        coursesLogic: CoursesLogic,
        argsStorage: ArgsStorage
    ): CoursePeriodsPresenter = CoursePeriodsPresenterImpl(accountLogic, coursesLogic, argsStorage)

    /**
     * Same four inputs as the course details provider, in the same order: account logic, courses
     * logic, club logic, ArgsStorage.
     */
    @Provides
    fun courseReservePresenter(
        accountLogic: AccountLogic,
        coursesLogic: CoursesLogic,
        clubLogic: ClubLogic,
        argsStorage: ArgsStorage
    ): CourseReservePresenter = CourseReservePresenterImpl(accountLogic, coursesLogic, clubLogic, argsStorage)

    /**
     * Six collaborators are passed by position. FranchisePrefs sits second, right after
     * AccountLogic, so this call order differs from the profile debts provider, which also uses
     * DebtLogic but puts franchise preferences fifth.
     */
    @Provides
    fun debtPreviewPresenter(
        accountLogic: AccountLogic,
        franchisePrefs: FranchisePrefs,
        debtLogic: DebtLogic,
        countryLogic: CountryLogic,
        customerProperties: CustomerProperties,
        argsStorage: ArgsStorage
    ): DebtPreviewPresenter = DebtPreviewPresenterImpl(
        accountLogic,
        franchisePrefs,
        debtLogic,
        countryLogic,
        customerProperties,
        argsStorage
    )

    /**
     * Eight collaborators flow into the constructor in the listed order. If
     * DepositDetailsPresenterImpl gains or loses a dependency, the parameter list and the call
     * must change together or the module stops compiling.
     */
    @Provides
    fun depositDetailsPresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        clubLogic: ClubLogic,
        depositLogic: DepositLogic,
        franchisePrefs: FranchisePrefs,
        customerProperties: CustomerProperties,
        argsStorage: ArgsStorage,
        pinnableInfoSender: PinnableInfoSender
    ): DepositDetailsPresenter = DepositDetailsPresenterImpl(
        accountLogic,
        countryLogic,
        clubLogic,
        depositLogic,
        franchisePrefs,
        customerProperties,
        argsStorage,
        pinnableInfoSender
    )

    /**
     * This is the only provider that requests EventRatingLogic. It is passed with franchise
     * preferences and the pinnable sender, after AccountLogic.
     */
    @Provides
    fun eventRatingPresenter(
        accountLogic: AccountLogic,
        eventRatingLogic: EventRatingLogic,
        franchisePrefs: FranchisePrefs,
        pinnableInfoSender: PinnableInfoSender
    ): EventRatingPresenter = EventRatingPresenterImpl(
        accountLogic,
        eventRatingLogic,
        franchisePrefs,
        pinnableInfoSender
    )

    /**
     * Combines form and country logic with ClubPrefs. The parameters sit on one line and are
     * forwarded in the same order to FormPresenterImpl.
     */
    @Provides
    fun formPresenter(accountLogic: AccountLogic, countryLogic: CountryLogic, formLogic: FormLogic, clubPrefs: ClubPrefs): FormPresenter =
        FormPresenterImpl(accountLogic, countryLogic, formLogic, clubPrefs)

    /**
     * PurchaseLogic comes before AccountLogic in both the parameters and the constructor call.
     * This is one of the few providers that does not lead with account logic.
     */
    @Provides
    fun freezePresenter(purchaseLogic: PurchaseLogic, accountLogic: AccountLogic): FreezePresenter =
        FreezePresenterImpl(purchaseLogic, accountLogic)

    /**
     * The function name starts with get, but Dagger ignores names. It binds this method to
     * VisitHistoryCalendarPresenter by its return type alone.
     */
    @Provides
    fun getVisitHistoryCalendarPresenter(
        accountLogic: AccountLogic,
        purchaseLogic: PurchaseLogic,
        argsStorage: ArgsStorage
    ): VisitHistoryCalendarPresenter = VisitHistoryCalendarPresenterImpl(accountLogic, purchaseLogic, argsStorage)

    /**
     * This is the only provider that takes ScheduleFilterDataSource. The schedule filter editor
     * and part presenters receive ScheduleFilterEditorLogic instead.
     */
    @Provides
    fun groupScheduleMainPresenter(
        accountLogic: AccountLogic,
        clubLogic: ClubLogic,
        scheduleFilterDataSource: ScheduleFilterDataSource
    ): GroupScheduleMainPresenter = GroupScheduleMainPresenterImpl(accountLogic, clubLogic, scheduleFilterDataSource)

    /**
     * ScheduleLogic is first and AccountLogic second in both lists. Of the two group schedule
     * providers, only this one also receives ScheduleFilterEditorLogic, the object the filter
     * editor presenters share.
     */
    @Provides
    fun groupSchedulePresenter(
        scheduleLogic: ScheduleLogic,
        accountLogic: AccountLogic,
        customerProperties: CustomerProperties,
        franchisePrefs: FranchisePrefs,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): GroupSchedulePresenter = GroupSchedulePresenterImpl(
        scheduleLogic,
        accountLogic,
        customerProperties,
        franchisePrefs,
        scheduleFilterEditorLogic
    )

    /**
     * Takes the same five types as the visit history provider but passes club logic before
     * purchase logic. The two constructor calls are therefore not interchangeable, even though
     * their inputs match.
     */
    @Provides
    fun guestVisitHistoryPresenter(
        accountLogic: AccountLogic,
        clubLogic: ClubLogic,
        purchaseLogic: PurchaseLogic,
        argsStorage: ArgsStorage,
        pinnableInfoSender: PinnableInfoSender
    ): GuestVisitHistoryPresenter = GuestVisitHistoryPresenterImpl(
        accountLogic,
        clubLogic,
        purchaseLogic,
        argsStorage,
        pinnableInfoSender
    )

    /**
     * This is the only provider that requests FranchiseCommentDataSource. The salon staff comments
     * provider uses a separate SalonStaffCommentDataSource.
     */
    @Provides
    fun instructorCommentsPresenter(
        accountLogic: AccountLogic,
        franchiseCommentDataSource: FranchiseCommentDataSource
    ): InstructorCommentsPresenter = InstructorCommentsPresenterImpl(accountLogic, franchiseCommentDataSource)

    /**
     * The navigation presenter depends on AccountLogic alone, so it has no preference, storage or
     * sender objects injected.
     */
    @Provides
    fun navigationPresenter(accountLogic: AccountLogic): NavigationPresenter = NavigationPresenterImpl(accountLogic)

    /**
     * The news details and news list providers share the AccountLogic and NewsLogic pair, and the
     * start screen provider receives the same two in the same order.
     */
    @Provides
    fun newsDetailsPresenter(accountLogic: AccountLogic, newsLogic: NewsLogic): NewsDetailsPresenter =
        NewsDetailsPresenterImpl(accountLogic, newsLogic)

    /**
     * Same shape as the news details provider. Each injection gets its own NewsListPresenterImpl.
     */
    @Provides
    fun newsListPresenter(accountLogic: AccountLogic, newsLogic: NewsLogic): NewsListPresenter =
        NewsListPresenterImpl(accountLogic, newsLogic)

    /**
     * This is the only provider that takes AppPrefs. It is forwarded with CustomerProperties and
     * NotificationLogic in declared order.
     */
    @Provides
    fun notificationSettingsPresenter(
        accountLogic: AccountLogic,
        appPrefs: AppPrefs,
        customerProperties: CustomerProperties,
        notificationLogic: NotificationLogic
    ): NotificationSettingsPresenter = NotificationSettingsPresenterImpl(
        accountLogic,
        appPrefs,
        customerProperties,
        notificationLogic
    )

    /**
     * Pairs account logic with notification logic. NotificationLogic also reaches the notification
     * settings and schedule item presenters.
     */
    @Provides
    fun notificationsPresenter(
        accountLogic: AccountLogic,
        notificationLogic: NotificationLogic
    ): NotificationsPresenter = NotificationsPresenterImpl(accountLogic, notificationLogic)

    /**
     * Five collaborators are passed by position: account, purchase, deposit and country logic,
     * then ArgsStorage.
     */
    @Provides
    fun personalInfoPreviewPresenter(
        accountLogic: AccountLogic,
        purchaseLogic: PurchaseLogic,
        depositLogic: DepositLogic,
        countryLogic: CountryLogic,
        argsStorage: ArgsStorage
    ): PersonalInfoPreviewPresenter = PersonalInfoPreviewPresenterImpl(
        accountLogic,
        purchaseLogic,
        depositLogic,
        countryLogic,
        argsStorage
    )

    /**
     * The parameter named trainingLogic is resolved as PersonalTrainingLogic by its type. Renaming
     * it does not change what Dagger injects.
     */
    @Provides
    fun personalTrainingSkuDetailsPresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        trainingLogic: PersonalTrainingLogic
    ): PersonalTrainingSkuDetailsPresenter = PersonalTrainingSkuDetailsPresenterImpl(
        accountLogic,
        countryLogic,
        trainingLogic
    )

    /**
     * Same three inputs in the same order as the SKU details provider: account logic, country
     * logic, personal training logic.
     */
    @Provides
    fun personalTrainingSkusPresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        trainingLogic: PersonalTrainingLogic
    ): PersonalTrainingSkusPresenter = PersonalTrainingSkusPresenterImpl(accountLogic, countryLogic, trainingLogic)

    /**
     * The function name says Slot while the return type is PersonalTrainingSlotsPresenter. The
     * binding comes from the return type, and the parameter named prefs resolves to
     * FranchisePrefs.
     */
    @Provides
    fun personalTrainingSlotPresenter(
        accountLogic: AccountLogic,
        trainingLogic: PersonalTrainingLogic,
        prefs: FranchisePrefs
    ): PersonalTrainingSlotsPresenter = PersonalTrainingSlotsPresenterImpl(accountLogic, trainingLogic, prefs)

    /**
     * Seven collaborators are passed in order. This provider and the club reserve provider are the
     * only ones that receive both PersonalTrainingLogic and ResultStorage.
     */
    @Provides
    fun personalTrainingSummaryPresenter(
        accountLogic: AccountLogic,
        trainingLogic: PersonalTrainingLogic,
        clubLogic: ClubLogic,
        customerProperties: CustomerProperties,
        franchisePrefs: FranchisePrefs,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage
    ): PersonalTrainingSummaryPresenter = PersonalTrainingSummaryPresenterImpl(
        accountLogic,
        trainingLogic,
        clubLogic,
        customerProperties,
        franchisePrefs,
        argsStorage,
        resultStorage
    )

    /**
     * The function name says Trainer, but the bound type is
     * PersonalTrainingInstructorDetailsPresenter. It is the only personal training provider that
     * also receives ClubTrainerLogic.
     */
    @Provides
    fun personalTrainingTrainerDetailsPresenter(
        accountLogic: AccountLogic,
        trainingLogic: PersonalTrainingLogic,
        clubTrainerLogic: ClubTrainerLogic
    ): PersonalTrainingInstructorDetailsPresenter = PersonalTrainingInstructorDetailsPresenterImpl(
        accountLogic,
        trainingLogic,
        clubTrainerLogic
    )

    /**
     * Bound to PersonalTrainingInstructorsPresenter despite the Trainers function name. It takes
     * only account logic and personal training logic.
     */
    @Provides
    fun personalTrainingTrainersPresenter(
        accountLogic: AccountLogic,
        trainingLogic: PersonalTrainingLogic
    ): PersonalTrainingInstructorsPresenter = PersonalTrainingInstructorsPresenterImpl(accountLogic, trainingLogic)

    /**
     * The points getting presenter is built from AccountLogic only.
     */
    @Provides
    fun pointsGettingPresenter(accountLogic: AccountLogic): PointsGettingPresenter =
        PointsGettingPresenterImpl(accountLogic)

    /**
     * The points help presenter depends on AccountLogic alone.
     */
    @Provides
    fun pointsHelpPresenter(accountLogic: AccountLogic): PointsHelpPresenter = PointsHelpPresenterImpl(accountLogic)

    /**
     * The points history presenter depends on AccountLogic alone, like the other small points
     * providers.
     */
    @Provides
    fun pointsHistoryPresenter(accountLogic: AccountLogic): PointsHistoryPresenter =
        PointsHistoryPresenterImpl(accountLogic)

    /**
     * Among the points providers, only the main points presenter also receives FranchisePrefs.
     */
    @Provides
    fun pointsPresenter(accountLogic: AccountLogic, franchisePrefs: FranchisePrefs): PointsPresenter =
        PointsPresenterImpl(accountLogic, franchisePrefs)

    /**
     * The prizes presenter gets form logic and club logic after AccountLogic, in that positional
     * order.
     */
    @Provides
    fun prizesPresenter(accountLogic: AccountLogic, formLogic: FormLogic, clubLogic: ClubLogic): PrizesPresenter =
        PrizesPresenterImpl(accountLogic, formLogic, clubLogic)

    /**
     * Eight collaborators are forwarded by position. ArgsStorage, ResultStorage and
     * PinnableInfoSender come last in that order, and franchise preferences sit fifth, after club
     * logic.
     */
    @Provides
    fun profileDebtsPresenter(
        accountLogic: AccountLogic,
        debtLogic: DebtLogic,
        countryLogic: CountryLogic,
        clubLogic: ClubLogic,
        franchisePrefs: FranchisePrefs,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ProfileDebtsPresenter = ProfileDebtsPresenterImpl(
        accountLogic,
        debtLogic,
        countryLogic,
        clubLogic,
        franchisePrefs,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Takes AccountDocumentDataSource, which also feeds the new profile and old profile
     * presenters.
     */
    @Provides
    fun profileDocumentsPresenter(
        accountLogic: AccountLogic,
        accountDocumentDataSource: AccountDocumentDataSource
    ): ProfileDocumentsPresenter = ProfileDocumentsPresenterImpl(accountLogic, accountDocumentDataSource)

    /**
     * The parameter named prefs resolves to FranchisePrefs. The five arguments are forwarded in
     * declared order, ending with ArgsStorage and PinnableInfoSender.
     */
    @Provides
    fun profileNewEditPresenter(
        accountLogic: AccountLogic,
        clubLogic: ClubLogic,
        prefs: FranchisePrefs,
        argsStorage: ArgsStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ProfileNewEditPresenter = ProfileNewEditPresenterImpl(
        accountLogic,
        clubLogic,
        prefs,
        argsStorage,
        pinnableInfoSender
    )

    /**
     * With eleven collaborators, this is the widest provider in the module. They reach
     * ProfileNewPresenterImpl in exactly the declared order, and prefs is the FranchisePrefs
     * binding.
     */
    @Provides
    fun profileNewPresenter(
        accountLogic: AccountLogic,
        purchaseLogic: PurchaseLogic,
        debtLogic: DebtLogic,
        depositLogic: DepositLogic,
        countryLogic: CountryLogic,
        clubLogic: ClubLogic,
        prefs: FranchisePrefs,
        customerProperties: CustomerProperties,
        accountDocumentDataSource: AccountDocumentDataSource,
        argsStorage: ArgsStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ProfileNewPresenter = ProfileNewPresenterImpl(
        accountLogic,
        purchaseLogic,
        debtLogic,
        depositLogic,
        countryLogic,
        clubLogic,
        prefs,
        customerProperties,
        accountDocumentDataSource,
        argsStorage,
        pinnableInfoSender
    )

    /**
     * Takes both ClubPrefs and FranchisePrefs, ClubPrefs first, together with the account document
     * data source and ArgsStorage.
     */
    @Provides
    fun profileOldPresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        accountDocumentDataSource: AccountDocumentDataSource,
        clubPrefs: ClubPrefs,
        franchisePrefs: FranchisePrefs,
        argsStorage: ArgsStorage
    ): ProfileOldPresenter = ProfileOldPresenterImpl(
        accountLogic,
        countryLogic,
        accountDocumentDataSource,
        clubPrefs,
        franchisePrefs,
        argsStorage
    )

    /**
     * Seven collaborators, including FormLogic, ResultStorage and PinnableInfoSender, are
     * forwarded in declared order.
     */
    @Provides
    fun profileOldProlongatePresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        formLogic: FormLogic,
        franchisePrefs: FranchisePrefs,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ProfileOldProlongatePresenter = ProfileOldProlongatePresenterImpl(
        accountLogic,
        countryLogic,
        formLogic,
        franchisePrefs,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Takes account logic and FranchisePrefs; the preferences arrive under the parameter name
     * prefs.
     */
    @Provides
    fun profileRefillingPresenter(accountLogic: AccountLogic, prefs: FranchisePrefs): ProfileRefillingPresenter =
        ProfileRefillingPresenterImpl(accountLogic, prefs)

    /**
     * This is the only provider that requests ServerApi. It is passed second, between account
     * logic and deposit logic.
     */
    @Provides
    fun profileRelativeSettingsPresenter(
        accountLogic: AccountLogic,
        api: ServerApi,
        depositLogic: DepositLogic,
        countryLogic: CountryLogic,
        argsStorage: ArgsStorage
    ): ProfileRelativeSettingsPresenter = ProfileRelativeSettingsPresenterImpl(
        accountLogic,
        api,
        depositLogic,
        countryLogic,
        argsStorage
    )

    /**
     * Six collaborators are passed by position. Purchase and club logic come before the
     * ArgsStorage, ResultStorage and PinnableInfoSender trio.
     */
    @Provides
    fun profileServiceFreezingFormPresenter(
        accountLogic: AccountLogic,
        purchaseLogic: PurchaseLogic,
        clubLogic: ClubLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ProfileServiceFreezingFormPresenter = ProfileServiceFreezingFormPresenterImpl(
        accountLogic,
        purchaseLogic,
        clubLogic,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Same inputs and order as the freezing form provider, minus ClubLogic.
     */
    @Provides
    fun profileServiceFreezingsPresenter(
        accountLogic: AccountLogic,
        purchaseLogic: PurchaseLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ProfileServiceFreezingsPresenter = ProfileServiceFreezingsPresenterImpl(
        accountLogic,
        purchaseLogic,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * From here several function names use a provide prefix. Dagger treats them like the others,
     * since only the annotation and return type matter. This one takes account logic and
     * ArgsStorage.
     */
    @Provides
    fun provideAccountPinnedInfoPresenter(
        accountLogic: AccountLogic,
        argsStorage: ArgsStorage
    ): AccountPinnedInfoPresenter = AccountPinnedInfoPresenterImpl(accountLogic, argsStorage)

    /**
     * Same two inputs as the pinned info provider, bound to the separate
     * AccountTinyPinnablePresenter type.
     */
    @Provides
    fun provideAccountTinyPinnablePresenter(
        accountLogic: AccountLogic,
        argsStorage: ArgsStorage
    ): AccountTinyPinnablePresenter = AccountTinyPinnablePresenterImpl(accountLogic, argsStorage)

    /**
     * Eight collaborators, including both schedule logic and personal training logic, are
     * forwarded in declared order to ClubReservePresenterImpl.
     */
    @Provides
    fun provideClubReservePresenter(
        accountLogic: AccountLogic,
        scheduleLogic: ScheduleLogic,
        trainingLogic: PersonalTrainingLogic,
        clubLogic: ClubLogic,
        franchisePrefs: FranchisePrefs,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ClubReservePresenter = ClubReservePresenterImpl(
        accountLogic,
        scheduleLogic,
        trainingLogic,
        clubLogic,
        franchisePrefs,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Account logic, purchase logic and ArgsStorage are forwarded in that order.
     */
    @Provides
    fun provideFitnessManiaAccountPreviewPresenter(
        accountLogic: AccountLogic,
        purchaseLogic: PurchaseLogic,
        argsStorage: ArgsStorage
    ): FitnessManiaAccountPreviewPresenter = FitnessManiaAccountPreviewPresenterImpl(
        accountLogic,
        purchaseLogic,
        argsStorage
    )

    /**
     * The bottom buttons presenter receives only AccountLogic and ClubLogic.
     */
    @Provides
    fun provideFitnessManiaBottomButtonsPresenter(
        accountLogic: AccountLogic,
        clubLogic: ClubLogic
    ): FitnessManiaBottomButtonsPresenter = FitnessManiaBottomButtonsPresenterImpl(accountLogic, clubLogic)

    /**
     * The franchise city, country and list providers all take AccountLogic and
     * FranchiseSelectionLogic. The splash provider is the only other one that requests
     * FranchiseSelectionLogic.
     */
    @Provides
    fun provideFranchiseCityListPresenter(
        accountLogic: AccountLogic,
        franchiseSelectionLogic: FranchiseSelectionLogic
    ): FranchiseCityListPresenter = FranchiseCityListPresenterImpl(accountLogic, franchiseSelectionLogic)

    /**
     * Same pair as the city list provider, bound to FranchiseCountryListPresenter.
     */
    @Provides
    fun provideFranchiseCountryListPresenter(
        accountLogic: AccountLogic,
        franchiseSelectionLogic: FranchiseSelectionLogic
    ): FranchiseCountryListPresenter = FranchiseCountryListPresenterImpl(accountLogic, franchiseSelectionLogic)

    /**
     * Same pair again, bound to FranchiseListPresenter.
     */
    @Provides
    fun provideFranchiseListPresenter(
        accountLogic: AccountLogic,
        franchiseSelectionLogic: FranchiseSelectionLogic
    ): FranchiseListPresenter = FranchiseListPresenterImpl(accountLogic, franchiseSelectionLogic)

    /**
     * Three payment providers share PaymentLogic. This one adds FranchisePrefs, while the deposit
     * selecting one adds CountryLogic instead.
     */
    @Provides
    fun providePaymentFormPresenter(
        accountLogic: AccountLogic,
        paymentLogic: PaymentLogic,
        franchisePrefs: FranchisePrefs,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): PaymentFormPresenter = PaymentFormPresenterImpl(
        accountLogic,
        paymentLogic,
        franchisePrefs,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * CountryLogic sits third. The trailing ArgsStorage, ResultStorage, PinnableInfoSender order
     * matches the other payment providers.
     */
    @Provides
    fun providePaymentFormSelectingDepositPresenter(
        accountLogic: AccountLogic,
        paymentLogic: PaymentLogic,
        countryLogic: CountryLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): PaymentFormSelectingDepositPresenter = PaymentFormSelectingDepositPresenterImpl(
        accountLogic,
        paymentLogic,
        countryLogic,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * This payment provider takes no preferences and no country logic: only account and payment
     * logic plus the three storage and sender objects.
     */
    @Provides
    fun providePaymentFormSelectingVariantPresenter(
        accountLogic: AccountLogic,
        paymentLogic: PaymentLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): PaymentFormSelectingVariantPresenter = PaymentFormSelectingVariantPresenterImpl(
        accountLogic,
        paymentLogic,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Takes ArgsStorage and ResultStorage without PinnableInfoSender, both passed after
     * AccountLogic.
     */
    @Provides
    fun providePromoCodeEditPresenter(
        accountLogic: AccountLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage
    ): PromoCodeEditPresenter = PromoCodeEditPresenterImpl(accountLogic, argsStorage, resultStorage)

    /**
     * ClubLogic comes last here, after ScheduleFilterEditorLogic, and the constructor call keeps
     * that order.
     */
    @Provides
    fun provideScheduleFilterPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic,
        clubLogic: ClubLogic
    ): ScheduleFilterPresenter = ScheduleFilterPresenterImpl(accountLogic, scheduleFilterEditorLogic, clubLogic)

    /**
     * The referral code list presenter depends on AccountLogic alone.
     */
    @Provides
    fun referralCodeListPresenter(accountLogic: AccountLogic): ReferralCodeListPresenter =
        ReferralCodeListPresenterImpl(accountLogic)

    /**
     * Takes AccountLogic, LoginLogic and FranchisePrefs, passed to the constructor in that order.
     */
    @Provides
    fun registrationFormPresenter(
        accountLogic: AccountLogic,
        loginLogic: LoginLogic,
        franchisePrefs: FranchisePrefs
    ): RegistrationFormPresenter = RegistrationFormPresenterImpl(accountLogic, loginLogic, franchisePrefs)

    /**
     * Most rent providers share account, rent and country logic with ClubPrefs. This one passes
     * them in exactly that order.
     */
    @Provides
    fun rentCreateTemplatePresenter(
        accountLogic: AccountLogic,
        rentLogic: RentLogic,
        countryLogic: CountryLogic,
        clubPrefs: ClubPrefs
    ): RentCreateTemplatePresenter = RentCreateTemplatePresenterImpl(accountLogic, rentLogic, countryLogic, clubPrefs)

    /**
     * Resource selection uses only account logic and rent logic, with no country logic or
     * preferences.
     */
    @Provides
    fun rentSelectResourcesPresenter(accountLogic: AccountLogic, rentLogic: RentLogic): RentSelectResourcesPresenter =
        RentSelectResourcesPresenterImpl(accountLogic, rentLogic)

    /**
     * Same two inputs as the resource selection provider.
     */
    @Provides
    fun rentSelectServicePresenter(accountLogic: AccountLogic, rentLogic: RentLogic): RentSelectServicePresenter =
        RentSelectServicePresenterImpl(accountLogic, rentLogic)

    /**
     * Takes four inputs in the shared rent order: account logic, rent logic, country logic,
     * ClubPrefs.
     */
    @Provides
    fun rentSelectSlotsPresenter(
        accountLogic: AccountLogic,
        rentLogic: RentLogic,
        countryLogic: CountryLogic,
        clubPrefs: ClubPrefs
    ): RentSelectSlotsPresenter = RentSelectSlotsPresenterImpl(accountLogic, rentLogic, countryLogic, clubPrefs)

    /**
     * Same four inputs, in the same order, as the slots provider.
     */
    @Provides
    fun rentTemplateDetailsPresenter(
        accountLogic: AccountLogic,
        rentLogic: RentLogic,
        countryLogic: CountryLogic,
        clubPrefs: ClubPrefs
    ): RentTemplateDetailsPresenter = RentTemplateDetailsPresenterImpl(accountLogic, rentLogic, countryLogic, clubPrefs)

    /**
     * Unlike the other rent providers, ArgsStorage is placed second, between AccountLogic and
     * RentLogic, and the constructor call follows that order.
     */
    @Provides
    fun rentTemplatePresenter(
        accountLogic: AccountLogic,
        argsStorage: ArgsStorage,
        rentLogic: RentLogic,
        countryLogic: CountryLogic,
        clubPrefs: ClubPrefs
    ): RentTemplatePresenter = RentTemplatePresenterImpl(accountLogic, argsStorage, rentLogic, countryLogic, clubPrefs)

    /**
     * The salon providers all take SalonRecordingLogic. This one places it after account logic and
     * country logic.
     */
    @Provides
    fun salonRecordHistoryPresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        salonRecordingLogic: SalonRecordingLogic
    ): SalonRecordHistoryPresenter = SalonRecordHistoryPresenterImpl(accountLogic, countryLogic, salonRecordingLogic)

    /**
     * Same inputs and order as the salon history provider.
     */
    @Provides
    fun salonRecordServiceDetailsPresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        salonRecordingLogic: SalonRecordingLogic
    ): SalonRecordServiceDetailsPresenter = SalonRecordServiceDetailsPresenterImpl(
        accountLogic,
        countryLogic,
        salonRecordingLogic
    )

    /**
     * Same three inputs as the service details provider.
     */
    @Provides
    fun salonRecordServicesPresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        salonRecordingLogic: SalonRecordingLogic
    ): SalonRecordServicesPresenter = SalonRecordServicesPresenterImpl(accountLogic, countryLogic, salonRecordingLogic)

    /**
     * FranchisePrefs takes the second slot that CountryLogic holds in the neighbouring salon
     * providers.
     */
    @Provides
    fun salonRecordSlotsPresenter(
        accountLogic: AccountLogic,
        franchisePrefs: FranchisePrefs,
        salonRecordingLogic: SalonRecordingLogic
    ): SalonRecordSlotsPresenter = SalonRecordSlotsPresenterImpl(accountLogic, franchisePrefs, salonRecordingLogic)

    /**
     * Takes only account logic and salon recording logic.
     */
    @Provides
    fun salonRecordStaffDetailsPresenter(
        accountLogic: AccountLogic,
        salonRecordingLogic: SalonRecordingLogic
    ): SalonRecordStaffDetailsPresenter = SalonRecordStaffDetailsPresenterImpl(accountLogic, salonRecordingLogic)

    /**
     * Same pair as the staff details provider.
     */
    @Provides
    fun salonRecordStaffsPresenter(
        accountLogic: AccountLogic,
        salonRecordingLogic: SalonRecordingLogic
    ): SalonRecordStaffsPresenter = SalonRecordStaffsPresenterImpl(accountLogic, salonRecordingLogic)

    /**
     * Six collaborators are passed by position. FranchisePrefs comes last, after ResultStorage,
     * and no PinnableInfoSender is requested.
     */
    @Provides
    fun salonRecordSummaryPresenter(
        accountLogic: AccountLogic,
        countryLogic: CountryLogic,
        salonRecordingLogic: SalonRecordingLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        franchisePrefs: FranchisePrefs
    ): SalonRecordSummaryPresenter = SalonRecordSummaryPresenterImpl(
        accountLogic,
        countryLogic,
        salonRecordingLogic,
        argsStorage,
        resultStorage,
        franchisePrefs
    )

    /**
     * The reschedule presenter takes account logic and salon recording logic only.
     */
    @Provides
    fun salonReschedulePresenter(
        accountLogic: AccountLogic,
        salonRecordingLogic: SalonRecordingLogic
    ): SalonReschedulePresenter = SalonReschedulePresenterImpl(accountLogic, salonRecordingLogic)

    /**
     * The function name mentions reviews, but the binding is SalonStaffCommentsPresenter. The
     * parameter staffCommentDataSource resolves as SalonStaffCommentDataSource.
     */
    @Provides
    fun salonReviewsAboutStaffPresenter(
        accountLogic: AccountLogic,
        staffCommentDataSource: SalonStaffCommentDataSource
    ): SalonStaffCommentsPresenter = SalonStaffCommentsPresenterImpl(accountLogic, staffCommentDataSource)

    /**
     * The function name says ByRoom, while the bound type is ScheduleFilterRoomsEditorPresenter.
     * The schedule filter editor and part providers all take AccountLogic and
     * ScheduleFilterEditorLogic, in that order.
     */
    @Provides
    fun scheduleFilterByRoomPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): ScheduleFilterRoomsEditorPresenter = ScheduleFilterRoomsEditorPresenterImpl(
        accountLogic,
        scheduleFilterEditorLogic
    )

    /**
     * Same two inputs as the other schedule filter editor providers.
     */
    @Provides
    fun scheduleFilterFreeSlotsEditorPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): ScheduleFilterFreeSlotsEditorPresenter = ScheduleFilterFreeSlotsEditorPresenterImpl(
        accountLogic,
        scheduleFilterEditorLogic
    )

    /**
     * The instructor part presenter takes the same account and filter editor logic pair.
     */
    @Provides
    fun scheduleFilterInstructorPartPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): ScheduleFilterInstructorPartPresenter = ScheduleFilterInstructorPartPresenterImpl(
        accountLogic,
        scheduleFilterEditorLogic
    )

    /**
     * The room part presenter takes the same pair in the same order.
     */
    @Provides
    fun scheduleFilterRoomPartPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): ScheduleFilterRoomPartPresenter = ScheduleFilterRoomPartPresenterImpl(accountLogic, scheduleFilterEditorLogic)

    /**
     * This function name starts with a capital letter and matches the interface name. Kotlin
     * allows this, and Dagger reads only the return type.
     */
    @Provides
    fun ScheduleFilterTimeEditorPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): ScheduleFilterTimeEditorPresenter = ScheduleFilterTimeEditorPresenterImpl(
        accountLogic,
        scheduleFilterEditorLogic
    )

    /**
     * The trainer editor takes account logic, then filter editor logic.
     */
    @Provides
    fun scheduleFilterTrainerEditorPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): ScheduleFilterTrainerEditorPresenter = ScheduleFilterTrainerEditorPresenterImpl(
        accountLogic,
        scheduleFilterEditorLogic
    )

    /**
     * The workout editor takes the same pair, in the same order.
     */
    @Provides
    fun scheduleFilterWorkoutEditorPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): ScheduleFilterWorkoutEditorPresenter = ScheduleFilterWorkoutEditorPresenterImpl(
        accountLogic,
        scheduleFilterEditorLogic
    )

    /**
     * The workout part takes the same pair, in the same order.
     */
    @Provides
    fun scheduleFilterWorkoutPartPresenter(
        accountLogic: AccountLogic,
        scheduleFilterEditorLogic: ScheduleFilterEditorLogic
    ): ScheduleFilterWorkoutPartPresenter = ScheduleFilterWorkoutPartPresenterImpl(
        accountLogic,
        scheduleFilterEditorLogic
    )

    /**
     * Nine collaborators. The parameters list ScheduleLogic before AccountLogic, but the
     * constructor call passes AccountLogic first. Dagger resolves parameters by type, so their
     * declared order does not matter, while the call order must match ScheduleItemPresenterImpl's
     * positions.
     */
    @Provides
    fun scheduleItemPresenter(
        scheduleLogic: ScheduleLogic,
        accountLogic: AccountLogic,
        personalTrainingLogic: PersonalTrainingLogic,
        notificationLogic: NotificationLogic,
        countryLogic: CountryLogic,
        franchisePrefs: FranchisePrefs,
        customerProperties: CustomerProperties,
        argsStorage: ArgsStorage,
        coursesLogic: CoursesLogic
    ): ScheduleItemPresenter = ScheduleItemPresenterImpl(
        accountLogic,
        scheduleLogic,
        personalTrainingLogic,
        notificationLogic,
        countryLogic,
        franchisePrefs,
        customerProperties,
        argsStorage,
        coursesLogic
    )

    /**
     * Account logic, schedule logic, club logic and CustomerProperties are forwarded in declared
     * order.
     */
    @Provides
    fun scheduleNearestPresenter(
        accountLogic: AccountLogic,
        scheduleLogic: ScheduleLogic,
        clubLogic: ClubLogic,
        customerProperties: CustomerProperties
    ): ScheduleNearestPresenter = ScheduleNearestPresenterImpl(
        accountLogic,
        scheduleLogic,
        clubLogic,
        customerProperties
    )

    /**
     * Takes account logic and country logic, passed account first.
     */
    @Provides
    fun selectCountryPresenter(accountLogic: AccountLogic, countryLogic: CountryLogic): SelectCountryPresenter =
        SelectCountryPresenterImpl(accountLogic, countryLogic)

    /**
     * Seven collaborators are forwarded by position, ending with ArgsStorage, ResultStorage and
     * PinnableInfoSender in the usual order.
     */
    @Provides
    fun serviceKitPresenter(
        accountLogic: AccountLogic,
        purchaseLogic: PurchaseLogic,
        clubLogic: ClubLogic,
        franchisePrefs: FranchisePrefs,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ServiceKitPresenter = ServiceKitPresenterImpl(
        accountLogic,
        purchaseLogic,
        clubLogic,
        franchisePrefs,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * The share presenter is built from AccountLogic only.
     */
    @Provides
    fun sharePresenter(accountLogic: AccountLogic): SharePresenter = SharePresenterImpl(accountLogic)

    /**
     * VideoLogic comes first, then AccountLogic. The video list provider uses the same order.
     */
    @Provides
    fun shareVideoPresenter(videoLogic: VideoLogic, accountLogic: AccountLogic): ShareVideoPresenter =
        ShareVideoPresenterImpl(videoLogic, accountLogic)

    /**
     * Takes account logic and FranchisePrefs.
     */
    @Provides
    fun sharingComponentPresenter(
        accountLogic: AccountLogic,
        franchisePrefs: FranchisePrefs
    ): SharingComponentPresenter = SharingComponentPresenterImpl(accountLogic, franchisePrefs)

    /**
     * The shopping providers share account, shopping and country logic, followed by ArgsStorage,
     * ResultStorage and PinnableInfoSender.
     */
    @Provides
    fun shoppingListPresenter(
        accountLogic: AccountLogic,
        shoppingLogic: ShoppingLogic,
        countryLogic: CountryLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ShoppingListPresenter = ShoppingListPresenterImpl(
        accountLogic,
        shoppingLogic,
        countryLogic,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Same six inputs in the same order as the shopping list provider.
     */
    @Provides
    fun shoppingPurchaseRecipientPresenter(
        accountLogic: AccountLogic,
        shoppingLogic: ShoppingLogic,
        countryLogic: CountryLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ShoppingPurchaseRecipientPresenter = ShoppingPurchaseRecipientPresenterImpl(
        accountLogic,
        shoppingLogic,
        countryLogic,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Adds CustomerProperties after CountryLogic; otherwise it matches the shopping list wiring.
     */
    @Provides
    fun shoppingSkuDetailsPresenter(
        accountLogic: AccountLogic,
        shoppingLogic: ShoppingLogic,
        countryLogic: CountryLogic,
        customerProperties: CustomerProperties,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ShoppingSkuDetailsPresenter = ShoppingSkuDetailsPresenterImpl(
        accountLogic,
        shoppingLogic,
        countryLogic,
        customerProperties,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Same seven inputs, in the same order, as the SKU details provider.
     */
    @Provides
    fun shoppingSkuPriceDetailsPresenter(
        accountLogic: AccountLogic,
        shoppingLogic: ShoppingLogic,
        countryLogic: CountryLogic,
        customerProperties: CustomerProperties,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ShoppingSkuPriceDetailsPresenter = ShoppingSkuPriceDetailsPresenterImpl(
        accountLogic,
        shoppingLogic,
        countryLogic,
        customerProperties,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * Same six inputs as the shopping list provider, without CustomerProperties.
     */
    @Provides
    fun shoppingSkuPriceListPresenter(
        accountLogic: AccountLogic,
        shoppingLogic: ShoppingLogic,
        countryLogic: CountryLogic,
        argsStorage: ArgsStorage,
        resultStorage: ResultStorage,
        pinnableInfoSender: PinnableInfoSender
    ): ShoppingSkuPriceListPresenter = ShoppingSkuPriceListPresenterImpl(
        accountLogic,
        shoppingLogic,
        countryLogic,
        argsStorage,
        resultStorage,
        pinnableInfoSender
    )

    /**
     * The simple presenter is built from AccountLogic only.
     */
    @Provides
    fun simplePresenter(accountLogic: AccountLogic): SimplePresenter = SimplePresenterImpl(accountLogic)

    /**
     * The splash provider takes LaunchPreparingLogic and AppUsageLogic, which no other provider
     * requests, plus FranchiseSelectionLogic.
     */
    @Provides
    fun splashPresenter(
        accountLogic: AccountLogic,
        launchPreparingLogic: LaunchPreparingLogic,
        appUsageLogic: AppUsageLogic,
        franchiseSelectionLogic: FranchiseSelectionLogic
    ): SplashPresenter = SplashPresenterImpl(accountLogic, launchPreparingLogic, appUsageLogic, franchiseSelectionLogic)

    /**
     * The start buttons presenter depends on AccountLogic alone.
     */
    @Provides
    fun startButtonsPresenter(accountLogic: AccountLogic): StartButtonsPresenter =
        StartButtonsPresenterImpl(accountLogic)

    /**
     * Takes account logic and news logic, like the two news providers.
     */
    @Provides
    fun startPresenter(accountLogic: AccountLogic, newsLogic: NewsLogic): StartPresenter =
        StartPresenterImpl(accountLogic, newsLogic)

    /**
     * This is the only provider that takes an Android Context and a DatabaseHelper. Both must be
     * bound in the component's graph, or Dagger reports a missing binding at compile time.
     */
    @Provides
    fun testPanelPresenter(
        accountLogic: AccountLogic,
        serverPrefs: ServerPrefs,
        clubPrefs: ClubPrefs,
        db: DatabaseHelper,
        context: Context
    ): TestPanelPresenter = TestPanelPresenterImpl(accountLogic, serverPrefs, clubPrefs, db, context)

    /**
     * ClubTrainerLogic comes first and AccountLogic last. The parameter named trainerLogic is
     * resolved by its type.
     */
    @Provides
    fun trainerDetailsPresenter(
        trainerLogic: ClubTrainerLogic,
        personalTrainingLogic: PersonalTrainingLogic,
        franchisePrefs: FranchisePrefs,
        accountLogic: AccountLogic
    ): TrainerDetailsPresenter = TrainerDetailsPresenterImpl(
        trainerLogic,
        personalTrainingLogic,
        franchisePrefs,
        accountLogic
    )

    /**
     * This is the only provider that requests ClubTrainerFilterLogic. It is placed before
     * AccountLogic in both lists.
     */
    @Provides
    fun trainerFilterPresenter(
        filterLogic: ClubTrainerFilterLogic,
        accountLogic: AccountLogic
    ): TrainerFilterPresenter = TrainerFilterPresenterImpl(filterLogic, accountLogic)

    /**
     * ClubTrainerLogic is passed first, then AccountLogic.
     */
    @Provides
    fun trainerListPresenter(clubTrainerLogic: ClubTrainerLogic, accountLogic: AccountLogic): TrainerListPresenter =
        TrainerListPresenterImpl(clubTrainerLogic, accountLogic)

    /**
     * Same pair, in the same order, as the trainer list provider.
     */
    @Provides
    fun trainerMainPresenter(clubTrainerLogic: ClubTrainerLogic, accountLogic: AccountLogic): TrainerMainPresenter =
        TrainerMainPresenterImpl(clubTrainerLogic, accountLogic)

    /**
     * AccountLogic is paired with PinnableInfoSender, with no storage objects.
     */
    @Provides
    fun userCardsPresenter(accountLogic: AccountLogic, pinnableInfoSender: PinnableInfoSender): UserCardsPresenter =
        UserCardsPresenterImpl(accountLogic, pinnableInfoSender)

    /**
     * Takes the usual rent set: account logic, rent logic, country logic, ClubPrefs.
     */
    @Provides
    fun userRentDetailsPresenter(
        accountLogic: AccountLogic,
        rentLogic: RentLogic,
        countryLogic: CountryLogic,
        clubPrefs: ClubPrefs
    ): UserRentDetailsPresenter = UserRentDetailsPresenterImpl(accountLogic, rentLogic, countryLogic, clubPrefs)

    /**
     * Same four inputs and order as the rent details provider.
     */
    @Provides
    fun userRentPresenter(
        accountLogic: AccountLogic,
        rentLogic: RentLogic,
        countryLogic: CountryLogic,
        clubPrefs: ClubPrefs
    ): UserRentPresenter = UserRentPresenterImpl(accountLogic, rentLogic, countryLogic, clubPrefs)

    /**
     * Account logic, schedule logic and CustomerProperties are passed in that order.
     */
    @Provides
    fun userSchedulePresenter(
        accountLogic: AccountLogic,
        scheduleLogic: ScheduleLogic,
        customerProperties: CustomerProperties
    ): UserSchedulePresenter = UserSchedulePresenterImpl(accountLogic, scheduleLogic, customerProperties)

    /**
     * VideoLogic is passed first, as in the share video provider.
     */
    @Provides
    fun videoListPresenter(videoLogic: VideoLogic, accountLogic: AccountLogic): VideoListPresenter =
        VideoListPresenterImpl(videoLogic, accountLogic)

    /**
     * Purchase logic comes before club logic, the opposite of the guest visit provider, even
     * though the two take the same five types.
     */
    @Provides
    fun visitHistoryPresenter(
        accountLogic: AccountLogic,
        purchaseLogic: PurchaseLogic,
        clubLogic: ClubLogic,
        argsStorage: ArgsStorage,
        pinnableInfoSender: PinnableInfoSender
    ): VisitHistoryPresenter = VisitHistoryPresenterImpl(
        accountLogic,
        purchaseLogic,
        clubLogic,
        argsStorage,
        pinnableInfoSender
    )

    /**
     * The weight chart presenter depends on AccountLogic alone.
     */
    @Provides
    fun weightChartPresenter(accountLogic: AccountLogic): WeightChartPresenter = WeightChartPresenterImpl(accountLogic)

    /**
     * The welcome presenter is built from AccountLogic only.
     */
    @Provides
    fun welcomePresenter(accountLogic: AccountLogic): WelcomePresenter = WelcomePresenterImpl(accountLogic)
}
