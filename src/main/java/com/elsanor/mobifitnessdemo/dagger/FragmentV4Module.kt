/*
 * Registers each listed dialog and screen fragment for member injection through dagger-android.
 * For every abstract method, the annotation processor generates a fragment subcomponent and binds
 * its factory into a map keyed by the fragment class. At runtime a fragment asks the nearest
 * injector host up its parent chain to inject it. The dispatching injector then looks up the
 * fragment's exact class in that map, creates a fresh subcomponent with the fragment bound into
 * it, and fills its @Inject members. No state is held here, declaration order carries no meaning,
 * and nothing happens until a component includes the module.
 */
package com.elsanor.mobifitnessdemo.dagger

import com.elsanor.mobifitnessdemo.ui.common.NavigationFragment
import com.elsanor.mobifitnessdemo.ui.common.PaymentFragment
import com.elsanor.mobifitnessdemo.ui.dialog.ActivateCertificateBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.CallForPreEntryDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.ClubDetailsBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.CountrySelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.DatePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.DebtAgreementBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.FreezeDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.OptionsDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.PaymentSelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.ProgressDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.QrScannerDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.RateDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.SingleChoiceDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.TimePickerDialogFragment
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
import com.elsanor.mobifitnessdemo.ui.fragment.NewsPreviewListFragment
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
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The class is abstract and has only abstract methods, so it is never instantiated and its methods
 * are never called; Dagger reads the signatures at compile time. The bindings exist only in a
 * component that lists this module, directly or through another module's includes. The fragment
 * subcomponents become children of that component, so they see every binding it offers, including
 * its scoped singletons.
 */
@Module
abstract class FragmentV4Module {

    /**
     * The return type alone decides which class gets an injector. The method name only names the
     * generated subcomponent class, so renaming a method changes generated names but not which
     * fragment is covered.
     */
    @ContributesAndroidInjector
    abstract fun alertDialogFragmentV4(): AlertDialogFragment

    /**
     * Dialog and bottom-sheet fragments go through the same class lookup as full screens; nothing
     * here treats them differently. A dialog that injects itself without an entry fails the same
     * way a screen would.
     */
    @ContributesAndroidInjector
    abstract fun countrySelectionBottomSheetDialogFragment(): CountrySelectionBottomSheetDialogFragment

    /**
     * The method name differs from the returned type. The binding is keyed by
     * ClubDetailsBottomSheetDialogFragment, which is a different class from ClubDetailsFragment
     * registered further down, so each needs its own entry.
     */
    @ContributesAndroidInjector
    abstract fun clubsMapInfoBottomSheetDialogFragment(): ClubDetailsBottomSheetDialogFragment

    @ContributesAndroidInjector
    abstract fun datePickerDialogFragmentV4(): DatePickerDialogFragment

    /**
     * The fragment instance is bound into its subcomponent under exactly the returned type. A
     * dependency may therefore take CallForPreEntryDialogFragment as a constructor parameter, but
     * asking for a supertype of it needs an extra binding.
     */
    @ContributesAndroidInjector
    abstract fun callForPreEntryDialogFragmentV4(): CallForPreEntryDialogFragment

    /**
     * Lookup uses the fragment's runtime class, not its supertypes. A subclass of a listed
     * fragment is not covered by its parent class's entry and needs a method of its own.
     */
    @ContributesAndroidInjector
    abstract fun activateCertificateBottomSheetDialogFragment(): ActivateCertificateBottomSheetDialogFragment

    /**
     * The methods carry no scope annotation, so every subcomponent is unscoped. An unscoped
     * dependency is created anew for each injection point, and two fields of the same fragment
     * share an object only when the parent component scopes it.
     */
    @ContributesAndroidInjector
    abstract fun freezeDialogFragmentV4(): FreezeDialogFragment

    /**
     * To give a fragment objects that live exactly as long as one injection, annotate its method
     * with a scope and use that same scope on the bindings to be shared; the subcomponent then
     * caches them.
     */
    @ContributesAndroidInjector
    abstract fun optionsDialogFragmentV4(): OptionsDialogFragment

    /**
     * Each injection builds a new subcomponent. A fragment recreated after a configuration change
     * or a process restore therefore gets new instances of all its unscoped dependencies, while
     * objects scoped in the parent are handed over again unchanged.
     */
    @ContributesAndroidInjector
    abstract fun paymentSelectionBottomSheetDialogFragment(): PaymentSelectionBottomSheetDialogFragment

    /**
     * Removing a type from this list still compiles, because fragments ask the injector by class
     * at runtime. The failure appears only when such a fragment injects itself, as an exception
     * naming the class with no bound factory.
     */
    @ContributesAndroidInjector
    abstract fun progressDialogFragmentV4(): ProgressDialogFragment

    /**
     * An entry only makes injection possible. Fields are filled when the fragment itself triggers
     * injection; until then they stay unset, and a listed fragment that never calls the injector
     * gets nothing from its entry.
     */
    @ContributesAndroidInjector
    abstract fun qrScannerDialogFragment(): QrScannerDialogFragment

    /**
     * To add a fragment, import it and declare one more abstract method with this annotation that
     * returns it. The method takes no parameters and has no body, and its position in the class
     * does not change the generated map.
     */
    @ContributesAndroidInjector
    abstract fun rateDialogFragmentV4(): RateDialogFragment

    /**
     * The processor rejects return types with type parameters, so a generic fragment cannot be
     * registered here directly; only concrete, non-parameterized classes can be keys.
     */
    @ContributesAndroidInjector
    abstract fun singleChoiceBottomSheetDialogFragment(): SingleChoiceBottomSheetDialogFragment

    /**
     * SingleChoiceBottomSheetDialogFragment above and SingleChoiceDialogFragment here are separate
     * keys. One entry never covers the other, whatever code the two classes share.
     */
    @ContributesAndroidInjector
    abstract fun singleChoiceDialogFragmentV4(): SingleChoiceDialogFragment

    /**
     * The same type must not be contributed twice to one component graph. A second method
     * returning TimePickerDialogFragment, here or in another module of the same component, makes
     * Dagger reject the duplicate map key at compile time. No return type appears twice in this
     * class.
     */
    @ContributesAndroidInjector
    abstract fun timePickerDialogFragmentV4(): TimePickerDialogFragment

    /**
     * PaymentFragment and NavigationFragment come from a different package than the other screens
     * but are registered the same way. The key is the class itself, so the package has no effect
     * on lookup.
     */
    @ContributesAndroidInjector
    abstract fun paymentFragment(): PaymentFragment

    @ContributesAndroidInjector
    abstract fun navigationFragment(): NavigationFragment

    /**
     * The subcomponents from sibling methods are independent. StartButtonsFragment cannot see
     * anything bound only in another fragment's subcomponent, even when both are on screen at
     * once.
     */
    @ContributesAndroidInjector
    abstract fun startButtonsFragment(): StartButtonsFragment

    /**
     * For a child fragment, the injector is taken from the first parent fragment that hosts one,
     * then from the activity, then from the application. These entries apply only if the injector
     * found that way belongs to a component that includes this module.
     */
    @ContributesAndroidInjector
    abstract fun accountTinyPinnableFragment(): AccountTinyPinnableFragment

    @ContributesAndroidInjector
    abstract fun welcomeFragment(): WelcomeFragment

    /**
     * Nothing here links AuthTypeSelectingFragment, AuthFragment, AuthOutgoingFragment,
     * RegistrationFragment and ConfirmSmsFragment. Each gets its own subcomponent, so any object
     * they must share has to be scoped in the parent component.
     */
    @ContributesAndroidInjector
    abstract fun authTypeSelectingFragment(): AuthTypeSelectingFragment

    @ContributesAndroidInjector
    abstract fun authFragment(): AuthFragment

    @ContributesAndroidInjector
    abstract fun authOutgoingFragment(): AuthOutgoingFragment

    @ContributesAndroidInjector
    abstract fun registrationFragment(): RegistrationFragment

    @ContributesAndroidInjector
    abstract fun confirmSmsFragment(): ConfirmSmsFragment

    @ContributesAndroidInjector
    abstract fun barrierGateFragment(): BarrierGateFragment

    @ContributesAndroidInjector
    abstract fun myScheduleFragment(): MyScheduleFragment

    @ContributesAndroidInjector
    abstract fun membershipFragment(): MembershipFragment

    /**
     * The method is named promoCodeListFragment but the key is ReferralCodeListFragment.
     * PromoCodeEditFragment, registered near the end, is a separate class with its own entry.
     */
    @ContributesAndroidInjector
    abstract fun promoCodeListFragment(): ReferralCodeListFragment

    @ContributesAndroidInjector
    abstract fun barcodeFragment(): BarcodeFragment

    @ContributesAndroidInjector
    abstract fun aboutFragment(): AboutFragment

    @ContributesAndroidInjector
    abstract fun testPanelFragment(): TestPanelFragment

    @ContributesAndroidInjector
    abstract fun clubsMapFragment(): ClubsMapFragment

    @ContributesAndroidInjector
    abstract fun webViewFragment(): WebViewFragment

    @ContributesAndroidInjector
    abstract fun profileDocumentsFragment(): ProfileDocumentsFragment

    @ContributesAndroidInjector
    abstract fun shoppingListFragment(): ShoppingListFragment

    @ContributesAndroidInjector
    abstract fun visitRatingFragment(): VisitRatingFragment

    @ContributesAndroidInjector
    abstract fun instructorsFilterFragment(): InstructorsFilterFragment

    @ContributesAndroidInjector
    abstract fun courseFiltersFragment(): CourseFiltersFragment

    @ContributesAndroidInjector
    abstract fun instructorListFragment(): InstructorListFragment

    @ContributesAndroidInjector
    abstract fun instructorDetailsFragment(): InstructorDetailsFragment

    @ContributesAndroidInjector
    abstract fun instructorCommentsFragment(): InstructorCommentsFragment

    @ContributesAndroidInjector
    abstract fun courseListFragment(): CourseListFragment

    @ContributesAndroidInjector
    abstract fun courseDetailsFragment(): CourseDetailsFragment

    /**
     * ProfileOldFragment here and ProfileNewFragment further down are both registered, along with
     * their edit fragments. Either family can inject, and each class needs its own entry.
     */
    @ContributesAndroidInjector
    abstract fun profileOldFragment(): ProfileOldFragment

    @ContributesAndroidInjector
    abstract fun profileOldEditFragment(): ProfileOldEditFragment

    @ContributesAndroidInjector
    abstract fun profileRelativeSettingsFragment(): ProfileRelativeSettingsFragment

    @ContributesAndroidInjector
    abstract fun profileVisitHistoryFragment(): ProfileVisitHistoryFragment

    @ContributesAndroidInjector
    abstract fun profileGuestVisitHistoryFragment(): ProfileGuestVisitHistoryFragment

    @ContributesAndroidInjector
    abstract fun visitsHistoryCalendarFragment(): VisitsHistoryCalendarFragment

    @ContributesAndroidInjector
    abstract fun profileServiceDetailsFragment(): ProfileServiceDetailsFragment

    /**
     * The three FitnessMania fragments are keyed separately. If they are shown inside one host,
     * they still receive separate subcomponents and share only parent-scoped objects.
     */
    @ContributesAndroidInjector
    abstract fun fitnessManiaCenterButtonsFragment(): FitnessManiaCenterButtonsFragment

    @ContributesAndroidInjector
    abstract fun fitnessManiaAccountPreviewFragment(): FitnessManiaAccountPreviewFragment

    @ContributesAndroidInjector
    abstract fun fitnessManiaBottomButtonsFragment(): FitnessManiaBottomButtonsFragment

    @ContributesAndroidInjector
    abstract fun notificationSettingsFragment(): NotificationSettingsFragment

    @ContributesAndroidInjector
    abstract fun clubListFragment(): ClubListFragment

    @ContributesAndroidInjector
    abstract fun clubDetailsFragment(): ClubDetailsFragment

    @ContributesAndroidInjector
    abstract fun clubReserveFragment(): ClubReserveFragment

    @ContributesAndroidInjector
    abstract fun clubLoadInfoFragment(): ClubLoadInfoFragment

    @ContributesAndroidInjector
    abstract fun profileFieldsRefillingFragment(): ProfileFieldsRefillingFragment

    @ContributesAndroidInjector
    abstract fun paymentFormFragment(): PaymentFormFragment

    @ContributesAndroidInjector
    abstract fun paymentFormSelectingVariantFragment(): PaymentFormSelectingVariantFragment

    /**
     * Here and in rentMyInfoFragment below, the method names differ from the returned
     * UserRentFragment and UserRentDetailsFragment. Lookup follows the returned classes, so a
     * search by method name will not find these keys.
     */
    @ContributesAndroidInjector
    abstract fun rentFragment(): UserRentFragment

    @ContributesAndroidInjector
    abstract fun rentCreateTemplateFragment(): RentCreateTemplateFragment

    @ContributesAndroidInjector
    abstract fun rentHallDescriptionFragment(): RentHallDescriptionFragment

    @ContributesAndroidInjector
    abstract fun rentSelectServiceFragment(): RentSelectServiceFragment

    @ContributesAndroidInjector
    abstract fun rentSelectResourcesFragment(): RentSelectResourcesFragment

    @ContributesAndroidInjector
    abstract fun rentSelectSlotsFragment(): RentSelectSlotsFragment

    /**
     * rentDetailsCreateFragment returns RentTemplateDetailsFragment and rentCreateFragment returns
     * RentTemplateFragment; the generated subcomponent classes take the method names, not the
     * fragment names.
     */
    @ContributesAndroidInjector
    abstract fun rentDetailsCreateFragment(): RentTemplateDetailsFragment

    @ContributesAndroidInjector
    abstract fun rentCreateFragment(): RentTemplateFragment

    @ContributesAndroidInjector
    abstract fun profileNewFragment(): ProfileNewFragment

    @ContributesAndroidInjector
    abstract fun rentMyInfoFragment(): UserRentDetailsFragment

    /**
     * newsListComponentFragment returns NewsListFragment, and videoListComponentFragment further
     * down returns VideoListFragment. The extra word in each method name affects only generated
     * class names.
     */
    @ContributesAndroidInjector
    abstract fun newsListComponentFragment(): NewsListFragment

    @ContributesAndroidInjector
    abstract fun newsDetailsFragment(): NewsDetailsFragment

    @ContributesAndroidInjector
    abstract fun debtAgreementBottomSheetDialogFragment(): DebtAgreementBottomSheetDialogFragment

    @ContributesAndroidInjector
    abstract fun profileNewDebtFragment(): ProfileNewDebtFragment

    @ContributesAndroidInjector
    abstract fun profileNewEditFragment(): ProfileNewEditFragment

    @ContributesAndroidInjector
    abstract fun pointsFragment(): PointsFragment

    @ContributesAndroidInjector
    abstract fun pointsGettingFragment(): PointsGettingFragment

    @ContributesAndroidInjector
    abstract fun pointsHelpFragment(): PointsHelpFragment

    @ContributesAndroidInjector
    abstract fun pointsHistoryFragment(): PointsHistoryFragment

    @ContributesAndroidInjector
    abstract fun prizeListFragment(): PrizeListFragment

    @ContributesAndroidInjector
    abstract fun accountPinnedInfoFragment(): AccountPinnedInfoFragment

    /**
     * countryListFragment and cityListFragment return FranchiseCountryListFragment and
     * FranchiseCityListFragment. Processor errors for these entries mention the method-derived
     * names.
     */
    @ContributesAndroidInjector
    abstract fun countryListFragment(): FranchiseCountryListFragment

    @ContributesAndroidInjector
    abstract fun cityListFragment(): FranchiseCityListFragment

    @ContributesAndroidInjector
    abstract fun franchiseListFragment(): FranchiseListFragment

    @ContributesAndroidInjector
    abstract fun paymentFormSelectingDepositFragment(): PaymentFormSelectingDepositFragment

    @ContributesAndroidInjector
    abstract fun scheduleNearestFragment(): ScheduleNearestFragment

    @ContributesAndroidInjector
    abstract fun scheduleItemFragment(): ScheduleItemFragment

    @ContributesAndroidInjector
    abstract fun groupScheduleFragment(): GroupScheduleFragment

    @ContributesAndroidInjector
    abstract fun courseReserveFragment(): CourseReserveFragment

    @ContributesAndroidInjector
    abstract fun photoPagerFragment(): PhotoPagerFragment

    /**
     * certificateActivationSuccessFragment and checkCertificateFragment return
     * GiftCertificateActivationSuccessFragment and CheckGiftCertificateFragment.
     * ActivateCertificateBottomSheetDialogFragment, near the top, is yet another separate key.
     */
    @ContributesAndroidInjector
    abstract fun certificateActivationSuccessFragment(): GiftCertificateActivationSuccessFragment

    @ContributesAndroidInjector
    abstract fun checkCertificateFragment(): CheckGiftCertificateFragment

    @ContributesAndroidInjector
    abstract fun videoListComponentFragment(): VideoListFragment

    @ContributesAndroidInjector
    abstract fun videoDetailsFragment(): VideoDetailsFragment

    @ContributesAndroidInjector
    abstract fun newsPreviewListFragment(): NewsPreviewListFragment

    @ContributesAndroidInjector
    abstract fun newsPreviewSliderFragment(): NewsPreviewSliderFragment

    @ContributesAndroidInjector
    abstract fun accountDepositDetailsFragment(): AccountDepositDetailsFragment

    @ContributesAndroidInjector
    abstract fun accountDepositReplenishmentFragment(): AccountDepositReplenishmentFragment

    @ContributesAndroidInjector
    abstract fun coursePeriodsFragment(): CoursePeriodsFragment

    /**
     * The Salon entries form a block only for reading. A fragment opened from another injected
     * fragment is not injected through it, so every screen of that block needs an entry of its
     * own.
     */
    @ContributesAndroidInjector
    abstract fun salonRecordStaffsFragment(): SalonRecordStaffsFragment

    @ContributesAndroidInjector
    abstract fun salonRecordTimeSlotsFragment(): SalonRecordTimeSlotsFragment

    @ContributesAndroidInjector
    abstract fun salonRescheduleFragment(): SalonRescheduleFragment

    @ContributesAndroidInjector
    abstract fun salonStaffCommentsFragment(): SalonStaffCommentsFragment

    @ContributesAndroidInjector
    abstract fun salonRecordStaffDetailsFragment(): SalonRecordStaffDetailsFragment

    @ContributesAndroidInjector
    abstract fun salonRecordServicesFragment(): SalonRecordServicesFragment

    @ContributesAndroidInjector
    abstract fun salonRecordServiceDetailsFragment(): SalonRecordServiceDetailsFragment

    @ContributesAndroidInjector
    abstract fun salonRecordSummaryFragment(): SalonRecordSummaryFragment

    @ContributesAndroidInjector
    abstract fun salonRecordHistoryFragment(): SalonRecordHistoryFragment

    @ContributesAndroidInjector
    abstract fun achievementsCalculatorFragment(): AchievementsCalculatorFragment

    @ContributesAndroidInjector
    abstract fun achievementsWeightChartFragment(): AchievementsWeightChartFragment

    @ContributesAndroidInjector
    abstract fun achievementsPulseFragment(): AchievementsPulseFragment

    @ContributesAndroidInjector
    abstract fun achievementsHelpFragment(): AchievementsHelpFragment

    @ContributesAndroidInjector
    abstract fun courseFilterTrainerFragment(): CourseFilterTrainerFragment

    @ContributesAndroidInjector
    abstract fun courseFilterServiceFragment(): CourseFilterServiceFragment

    @ContributesAndroidInjector
    abstract fun courseFilterLevelFragment(): CourseFilterLevelFragment

    @ContributesAndroidInjector
    abstract fun courseFilterAgeFragment(): CourseFilterAgeFragment

    @ContributesAndroidInjector
    abstract fun debtPreviewFragment(): DebtPreviewFragment

    /**
     * The schedule filter editor and part fragments are all separate keys. If a part fragment is
     * placed as a child of another fragment, its injector is still found through the host chain
     * described above.
     */
    @ContributesAndroidInjector
    abstract fun scheduleFilterWorkoutEditorFragment(): ScheduleFilterWorkoutEditorFragment

    @ContributesAndroidInjector
    abstract fun scheduleFilterWorkoutPartFragment(): ScheduleFilterWorkoutPartFragment

    @ContributesAndroidInjector
    abstract fun scheduleFilterInstructorPartFragment(): ScheduleFilterInstructorPartFragment

    @ContributesAndroidInjector
    abstract fun scheduleFilterRoomPartFragment(): ScheduleFilterRoomPartFragment

    @ContributesAndroidInjector
    abstract fun scheduleFilterTrainerEditorFragment(): ScheduleFilterTrainerEditorFragment

    @ContributesAndroidInjector
    abstract fun scheduleFilterRoomsEditorFragment(): ScheduleFilterRoomsEditorFragment

    @ContributesAndroidInjector
    abstract fun scheduleFilterFreeSlotsEditorFragment(): ScheduleFilterFreeSlotsEditorFragment

    @ContributesAndroidInjector
    abstract fun scheduleFilterTimeEditorFragment(): ScheduleFilterTimeEditorFragment

    @ContributesAndroidInjector
    abstract fun notificationListFragment(): NotificationListFragment

    @ContributesAndroidInjector
    abstract fun userCardsFragment(): UserCardsFragment

    /**
     * From here on, the method names match the returned fragment names. The generated subcomponent
     * classes therefore carry recognizable names, which helps when reading processor errors.
     */
    @ContributesAndroidInjector
    abstract fun personalTrainingSkusFragment(): PersonalTrainingSkusFragment

    @ContributesAndroidInjector
    abstract fun personalTrainingSkuDetailsFragment(): PersonalTrainingSkuDetailsFragment

    @ContributesAndroidInjector
    abstract fun personalTrainingInstructorsFragment(): PersonalTrainingInstructorsFragment

    @ContributesAndroidInjector
    abstract fun personalTrainingInstructorDetailsFragment(): PersonalTrainingInstructorDetailsFragment

    @ContributesAndroidInjector
    abstract fun personalTrainingSummaryFragment(): PersonalTrainingSummaryFragment

    @ContributesAndroidInjector
    abstract fun personalTrainingSlotsFragment(): PersonalTrainingSlotsFragment

    @ContributesAndroidInjector
    abstract fun shoppingSkuPriceListFragment(): ShoppingSkuPriceListFragment

    @ContributesAndroidInjector
    abstract fun shoppingSkuPriceDetailsFragment(): ShoppingSkuPriceDetailsFragment

    @ContributesAndroidInjector
    abstract fun feedbackFragment(): FeedbackFragment

    @ContributesAndroidInjector
    abstract fun promoCodeEditFragment(): PromoCodeEditFragment

    @ContributesAndroidInjector
    abstract fun personalInfoPreviewFragment(): PersonalInfoPreviewFragment

    /**
     * DummyFragment is registered like any other screen and gets a full subcomponent and map
     * entry, whatever its own code does with them.
     */
    @ContributesAndroidInjector
    abstract fun dummyFragment(): DummyFragment

    @ContributesAndroidInjector
    abstract fun profileOldFreezeFragment(): ProfileOldFreezeFragment

    @ContributesAndroidInjector
    abstract fun profileOldProlongateFragment(): ProfileOldProlongateFragment

    @ContributesAndroidInjector
    abstract fun profileServiceFreezingsFragment(): ProfileServiceFreezingsFragment

    @ContributesAndroidInjector
    abstract fun profileServiceFreezingFormFragment(): ProfileServiceFreezingFormFragment

    @ContributesAndroidInjector
    abstract fun shoppingPurchaseRecipientFragment(): ShoppingPurchaseRecipientFragment

    @ContributesAndroidInjector
    abstract fun shoppingSkuDetailsFragment(): ShoppingSkuDetailsFragment

    /**
     * The last entry has no special role. Appending a new fragment here, or anywhere else in the
     * class, yields the same generated map.
     */
    @ContributesAndroidInjector
    abstract fun sharingComponentFragment(): SharingComponentFragment
}
