/*
 * Models the franchise settings payload as nested Gson-mapped data classes. One root class holds
 * feature flags, franchise configuration, and prize and status lists, and the nested classes model
 * the smaller objects inside the franchise configuration. The classes hold no logic and no shared
 * state; deserialization fills them. Every property is nullable, so a missing or null key leaves
 * that property null or at its default instead of failing the parse. @SerializedName entries tie
 * JSON keys to differently named properties, so renaming one of those properties does not change
 * the key it reads.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

import com.google.gson.annotations.SerializedName
import com.elsanor.mobifitnessdemo.api.network.json.CurrencyJson
import com.elsanor.mobifitnessdemo.domain.model.dto.Integration

/**
 * Root object. The JSON key "operations" fills features, while franchise, prizes and statuses
 * match their keys by name. All four default to null, so a payload that lacks a section yields
 * null there rather than an empty object or list.
 */
data class FranchiseSettingsJson(
    @SerializedName("operations")
    val features: FeaturesJson? = null,

    val franchise: FranchiseJson? = null,
    val prizes: List<PrizeJson>? = null,
    val statuses: List<StatusJson>? = null

) {
    /**
     * Flags for which app sections are switched on. The JSON key "import" lands in _import, and
     * the other properties, including snake_case ones such as social_widget, match their keys
     * exactly. Because every parameter has a default, Kotlin emits a no-arg constructor that Gson
     * can use, so an absent key reads false while an explicit JSON null sets null.
     */
    data class FeaturesJson(
        @SerializedName("import")
        val _import: Boolean? = false,
        val video: Boolean? = false,
        val activities: Boolean? = false,
        val bonuses: Boolean? = false,
        val clubs: Boolean? = false,
        val customer: Boolean? = false,
        val forms: Boolean? = false,
        val labels: Boolean? = false,
        val news: Boolean? = false,
        val notifications: Boolean? = false,
        val prizes: Boolean? = false,
        val schedules: Boolean? = false,
        val statuses: Boolean? = false,
        val trainers: Boolean? = false,
        val widget: Boolean? = false,
        val social_widget: Boolean? = false,
        val purchases: Boolean? = false,
        val trainers_choose: Boolean? = false,
        val receive_sms: Boolean? = false,
        val nomenclatures: Boolean? = false,
        val payments: Boolean? = false,
        val capacity: Boolean? = false,
        val spa: Boolean? = false,
    )

    /**
     * Franchise-wide configuration with many renamed keys: for example "entryEnabled" fills
     * preEntryEnabled, "suspendCard" fills isSuspendingAllowed, and "widgetHorizon" fills
     * visibleWeeksCount. The key "beginScreen" fills startScreenButtonInfo, a map keyed by that
     * JSON object's own keys. customPageUrl1 reads "customPageUrl", while the others keep their
     * numbered names. colorScheme and loyaltyMode default to 0 and a few Booleans default to
     * false; everything else defaults to null.
     */
    data class FranchiseJson(
        val code: String? = null,
        val title: String? = null,
        val loyaltyText: String? = null,
        val trainerSpelling: Int? = null,
        val clubSpelling: Int? = null,
        val classSpelling: Int? = null,
        val roomSpelling: Int? = null,
        val minFreezeDays: Int? = null,
        val siteUrl: String? = null,
        val vkUrl: String? = null,
        val facebookUrl: String? = null,
        val twitterUrl: String? = null,
        val instagramUrl: String? = null,
        val telegramUrl: String? = null,
        val okUrl: String? = null,
        val whatsAppUrl: String? = null,

        val hashtag: String? = null,
        val vkHashtag: String? = null,
        val facebookHashtag: String? = null,
        val twitterHashtag: String? = null,
        val telegramHashtag: String? = null,
        val okHashtag: String? = null,
        val instagramHashtag: String? = null,
        val whatsAppHashtag: String? = null,
        val referralText: String? = null,

        @SerializedName("loyaltyRulesURL")
        val loyaltyRulesUrl: String? = null,

        @SerializedName("introTextLoyalty")
        val loyaltyIntroText: String? = null,

        @SerializedName("introTextPush")
        val loyaltyIntroPush: String? = null,

        @SerializedName("entryEnabled")
        val preEntryEnabled: Boolean? = false,

        val colored: Boolean? = false,
        val colorScheme: Int? = 0,

        @SerializedName("colorSchemeData")
        val colorSettings: ColorSettingsJson? = null,

        val customerScheme: CustomerSchemeJson? = null,

        @SerializedName("beginScreen")
        val startScreenButtonInfo: Map<String, StartButtonsInfoJson>? = null,

        @SerializedName("welcomeScreenParams")
        val welcomeScreenParams: WelcomeScreenParamsJson? = null,

        @SerializedName("customPageUrl")
        val customPageUrl1: String? = null,

        val customPageUrl2: String? = null,
        val customPageUrl3: String? = null,
        val customPageUrl4: String? = null,
        val customPageUrl5: String? = null,
        val customPageUrl6: String? = null,
        val customPageUrl7: String? = null,
        val customPageUrl8: String? = null,
        val customPageUrl9: String? = null,
        val customPageUrl10: String? = null,

        val countryCallingCode: Int? = null,
        val countryCallingPattern: String? = null,
        val currency: CurrencyJson? = null,
        val reserveCancellationIntervals: List<CancellationIntervalJson>? = null,
        val reservePersonalCancellationIntervals: List<CancellationIntervalJson>? = null,

        @SerializedName("suspendCard")
        val isSuspendingAllowed: Boolean? = null,

        @SerializedName("prolongateCard")
        val isProlongationAllowed: Boolean? = null,

        @SerializedName("bookingWithoutTrainer")
        val isBookingWithoutTrainerAllowed: Boolean? = null,

        val feedbackTopics: List<FeedbackTopicJson>? = null,

        @SerializedName("widgetHorizon")
        val visibleWeeksCount: Int? = null,

        @SerializedName("referralProgram")
        val referralProgram: Boolean? = null,

        val ratingSystem: RatingSystemJson? = null,

        val isCallButtonAtHomeScreenNeeded: Boolean? = false,

        @SerializedName("mainMenu")
        val mainMenuList: List<MenuJson>? = null,

        @SerializedName("secondaryMenu")
        val secondaryMenuList: List<MenuJson>? = null,

        val navigationItemsInfo: List<NavigationItemInfoJson>? = null,
        val integrations: List<Integration>? = null,
        val addToFavouritesEnabled: Boolean? = null,
        val addPersonalTrainingEnabled: Boolean? = null,
        val withPromoCode: Boolean? = null,
        val afterGroupBookingText: String? = null,
        val afterPersonalBookingText: String? = null,
        val newsAtIndex: Int? = null,
        val scheduleCategoryScreen: Boolean? = null,

        val loyaltyMode: Int? = 0,
        val intervalMorning: String? = null,
        val intervalDay: String? = null,
        val intervalEvening: String? = null,
        val salonReserveFieldsOrder : List<String>? = null,
        val showBonusesSharing: Boolean? = null
    )

    /**
     * Entry type shared by reserveCancellationIntervals and reservePersonalCancellationIntervals;
     * each field is taken as sent and is null when its key is absent.
     */
    data class CancellationIntervalJson(
        val hour: Int? = null,
        val start: String? = null,
        val end: String? = null,
        val textCancellation: String? = null,
    )

    /**
     * Feedback topic. id and sortOrder default to 0 when absent, so topics that lack these keys
     * share the value 0 and cannot be told apart by them.
     */
    data class FeedbackTopicJson(
        val id: Long? = 0L,
        val sortOrder: Int? = 0,
        val title: String? = null,
    )

    /**
     * Rating settings whose three strings map from keys of the same names and stay null when a key
     * is missing.
     */
    data class RatingSystemJson(
        val trainingType: String? = null,
        val npsText0: String? = null,
        val npsText10: String? = null,
    )

    /**
     * Menu entry shared by mainMenuList and secondaryMenuList. The JSON key "sortOrder" fills
     * priority, which stays null when absent, so any ordering by it has to place null entries
     * itself.
     */
    data class MenuJson(
        @SerializedName("sortOrder")
        val priority: Int? = null,

        val action: String? = null,
        val title: String? = null,
    )

    /**
     * Pairs a navigation action with whether it needs authentication. Both stay null when their
     * keys are missing, so a null authNeeded carries no value of its own.
     */
    data class NavigationItemInfoJson(
        val action: String? = null,
        val authNeeded: Boolean? = null,
    )

}
