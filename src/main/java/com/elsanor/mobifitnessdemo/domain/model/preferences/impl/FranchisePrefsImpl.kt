/*
 * Stores franchise-wide settings from the server in a private SharedPreferences file and hands
 * them back to the app, falling back to defaults when a value is missing. update unpacks one
 * FranchiseSettingsJson into many keys through a single editor, turning nested objects into JSON
 * strings with the inherited helpers. Scheme properties, screen scheme, navigation items, start
 * buttons, currency and color palettes are also held in memory fields. init loads those fields,
 * and their update methods replace them. Most other getters read the file on every call. clear
 * wipes both the file and the in-memory copies, and every mutator is @Synchronized on the
 * instance.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.DayInterval
import com.elsanor.mobifitnessdemo.api.models.Features
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopics
import com.elsanor.mobifitnessdemo.api.models.LoyaltyMode
import com.elsanor.mobifitnessdemo.api.models.NavigationItem
import com.elsanor.mobifitnessdemo.api.models.PhoneMask
import com.elsanor.mobifitnessdemo.api.models.RatingSystem
import com.elsanor.mobifitnessdemo.api.models.WelcomeScreenParams
import com.elsanor.mobifitnessdemo.api.models.settings.FranchiseSettingsJson
import com.elsanor.mobifitnessdemo.api.models.settings.NavigationItems
import com.elsanor.mobifitnessdemo.api.models.settings.SalonReserveFieldsOrder
import com.elsanor.mobifitnessdemo.api.network.json.CurrencyJson
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.database.Currency
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.domain.model.dto.CancellationIntervals
import com.elsanor.mobifitnessdemo.domain.model.dto.DayHours
import com.elsanor.mobifitnessdemo.domain.model.dto.Integration
import com.elsanor.mobifitnessdemo.domain.model.dto.Integrations
import com.elsanor.mobifitnessdemo.domain.model.dto.StartButtonsInfo
import com.elsanor.mobifitnessdemo.domain.model.dto.Status
import com.elsanor.mobifitnessdemo.domain.model.dto.Statuses
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.NavigationProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.ScreenScheme
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.DtoMapper
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs

/**
 * Reads and writes go through getObject, putObject and convertToString, inherited from
 * SimplePrefsImpl. Those helpers rely on the sharedPreferences and gsonConverter overrides below,
 * which is why both are set at construction.
 */
class FranchisePrefsImpl(val context: Context) : SimplePrefsImpl(), FranchisePrefs {

    /**
     * Every key in the companion object lives in this one file, so clear removes all of them at
     * once. Renaming a key string leaves the values already stored under the old name unreadable.
     */
    override val sharedPreferences: SharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)
    override val gsonConverter: Gson = Gson()

    /**
     * Palettes are cached by type string. A type that is not cached gets a default palette built
     * in getColorPalette, and that default is kept only in memory and never written to storage.
     */
    private val paletteMap = HashMap<String, ColorPalette>()

    /**
     * These five fields mirror stored objects so their getters skip JSON parsing. Every method
     * that writes one of those keys must also assign the matching field, or the getter returns
     * stale data until the next launch.
     */
    private var schemeProperties: SchemeProperties
    private var screenScheme: ScreenScheme
    private var navigationItems: NavigationItems
    private var startButtonsInfo: StartButtonsInfo
    private var currency: Currency

    /**
     * Each field falls back to a freshly built default when its key is absent or getObject returns
     * null. The defaults are not written back, so storage stays empty until an update method runs.
     */
    init {
        ColorPalette.allTypes.forEach { type ->
            val palette = getObject(getPaletteKey(type), ColorPalette::class.java) ?: createDefaultPalette(type)
            paletteMap[type] = palette
        }
        // migrateSchemePropertiesIfNeeded uses r(), which reads context. That works here because
        // context is a constructor property and is already set.
        schemeProperties = migrateSchemePropertiesIfNeeded()
        screenScheme = getObject(FIELD_SCREEN_SCHEME, ScreenScheme::class.java) ?: ScreenScheme()
        navigationItems = getObject(FIELD_NAVIGATION, NavigationItems::class.java) ?: NavigationItems()
        startButtonsInfo = getObject(FIELD_START_BUTTONS, StartButtonsInfo::class.java) ?: StartButtonsInfo()
        currency = getObject(FIELD_CURRENCY, Currency::class.java) ?: Currency()
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    override fun clear() {
        // commit is synchronous, which is why the ApplySharedPref lint is suppressed. The file is
        // empty before the in-memory fields are reset, so no getter can see old cached data next
        // to an emptied file.
        sharedPreferences.edit().clear().commit()
        // Clearing the map instead of rebuilding it is enough, because getColorPalette recreates a
        // default for any type it cannot find.
        paletteMap.clear()

        // The companion's testScreenDesign is not touched here, so a test override survives clear.
        schemeProperties = createDefaultSchemeProperties()
        screenScheme = ScreenScheme()
        navigationItems = NavigationItems()
        startButtonsInfo = StartButtonsInfo()
        currency = Currency()
    }

    /**
     * Returns the stored SchemeProperties in the current format, converts the legacy format, or
     * falls back to defaults. A converted value is returned only and is not saved; it is persisted
     * only when updateSchemeProperties is called.
     */
    private fun migrateSchemePropertiesIfNeeded(): SchemeProperties {
        return if (sharedPreferences.contains(FIELD_DESIGN_PROPERTIES)) {
            try {
                // The !! throws when getObject yields null for a present key. That throw lands in
                // the catch, the same as a parse failure.
                val stored = getObject(FIELD_DESIGN_PROPERTIES, SchemeProperties::class.java)!!
                // Gson can leave a non-null Kotlin property null. Touching iconPack.code turns
                // old-format JSON that lacks a usable iconPack into an exception, which sends
                // control to the legacy branch.
                stored.iconPack.code //test conversion to new format
                stored
            } catch (e: Exception) {
                // If even the legacy parse yields null, defaults are used instead.
                val old = getObject(FIELD_DESIGN_PROPERTIES, SchemeProperties.Legacy::class.java) ?: return createDefaultSchemeProperties()
                val radius = old.buttonsRadius
                val menu = old.leftMenu
                val navBar = old.navBarType
                // The legacy icon pack is a code matched against the enum codes. An unknown code
                // becomes FITNESS rather than failing.
                val iconPack = SchemeProperties.IconPack.values().find {it.code == old.iconPack} ?: SchemeProperties.IconPack.FITNESS
                SchemeProperties(radius, iconPack, navBar, menu)
            }
        } else {
            createDefaultSchemeProperties()
        }
    }

    /**
     * Collects every action reachable from the navigation items plus both action types of each
     * start button, anonymous and authorized. The set removes duplicates, so an action present in
     * both sources appears once.
     */
    override fun getAllowedNavigationActions(): Set<String> {
        val cardItems = getNavigationItems().map { it.action }
        val authCardItems = getStartButtons().buttonsMap.values.flatMap { listOf(it.anonymousInfo.actionType, it.authInfo.actionType) }
        return (cardItems + authCardItems).toSet()
    }

    /**
     * Falls back to "undefined" when no id is stored, which is also the state after clear.
     */
    override fun getId() = sharedPreferences.getString(FIELD_ID, null) ?: "undefined"

    /**
     * update writes FIELD_ID with putString. On Android, putString with a null value acts as
     * remove, so a franchise with a null code leaves hasData false.
     */
    override fun hasData(): Boolean = sharedPreferences.contains(FIELD_ID)

    /**
     * All writes go into one editor that is applied at the end, except currency, which
     * updateCurrency saves through putObject on its own. startButtonsInfo and navigationItems are
     * assigned in memory before the apply, so their getters reflect the new data at once, while
     * file-backed getters may briefly return old values.
     */
    @Synchronized
    override fun update(settings: FranchiseSettingsJson) {
        // A response without a franchise block changes nothing, neither the file nor the caches.
        val settingsDto = settings.franchise ?: return

        val editor = sharedPreferences.edit()
        editor.putString(FIELD_ID, settingsDto.code)

        editor.putIntNullable(FIELD_CLUB_SPELLING, settingsDto.clubSpelling)
        editor.putIntNullable(FIELD_TRAINER_SPELLING, settingsDto.trainerSpelling)
        editor.putIntNullable(FIELD_CLASS_SPELLING, settingsDto.classSpelling)
        editor.putIntNullable(FIELD_ROOM_SPELLING, settingsDto.roomSpelling)

        // Each nullable string written with putString is removed when null, so the matching getter
        // returns null rather than an old value.
        editor.putString(FIELD_SITE_URL, settingsDto.siteUrl)

        editor.putString(FIELD_HASH_TWITTER_TAG, settingsDto.twitterHashtag)
        editor.putString(FIELD_HASH_TWITTER_URL, settingsDto.twitterUrl)

        editor.putString(FIELD_HASH_INSTAGRAM_TAG, settingsDto.instagramHashtag)
        editor.putString(FIELD_HASH_INSTAGRAM_URL, settingsDto.instagramUrl)

        editor.putString(FIELD_FACEBOOK_TAG, settingsDto.facebookHashtag)
        editor.putString(FIELD_FACEBOOK_URL, settingsDto.facebookUrl)

        editor.putString(FIELD_HASH_VK_TAG, settingsDto.vkHashtag)
        editor.putString(FIELD_HASH_VK_URL, settingsDto.vkUrl)

        editor.putString(FIELD_TELEGRAM_URL, settingsDto.telegramUrl)
        editor.putString(FIELD_TELEGRAM_TAG, settingsDto.telegramHashtag)

        editor.putString(FIELD_ODNOKLASSNIKI_URL, settingsDto.okUrl)
        editor.putString(FIELD_ODNOKLASSNIKI_TAG, settingsDto.okHashtag)

        editor.putString(FIELD_HASH_WHAT_APP_URL, settingsDto.whatsAppUrl)
        editor.putString(FIELD_HASH_WHAT_APP_TAG, settingsDto.whatsAppHashtag)

        editor.putBooleanNullable(FIELD_PRE_ENTRY_ENABLED, settingsDto.preEntryEnabled)

        updateCancellationIntervals(editor, settingsDto.reserveCancellationIntervals, settingsDto.reservePersonalCancellationIntervals)

        editor.putString(FIELD_RATING_SYSTEM, convertToString(DtoMapper.createRatingSystem(settingsDto.ratingSystem)))

        // This runs outside the editor batch, so the new currency is stored even though the rest
        // of this update is applied later.
        updateCurrency(settingsDto.currency)

        editor.putBooleanNullable(FIELD_BOOKING_WITHOUT_TRAINER_ALLOWED, settingsDto.isBookingWithoutTrainerAllowed)

        val hours = DayHours(
            DayInterval.parseString(settingsDto.intervalMorning),
            DayInterval.parseString(settingsDto.intervalDay),
            DayInterval.parseString(settingsDto.intervalEvening)
        )
        editor.putString(FIELD_DAY_HOURS, convertToString(hours))
        editor.putString(FIELD_CUSTOMER_SCHEME, convertToString(settingsDto.customerScheme?.let { DtoMapper.createCustomerScheme(it) }))
        // This must be assigned before the prizes check below, which reads startButtonsInfo and
        // would otherwise inspect the previous buttons.
        startButtonsInfo = DtoMapper.createStartButtonsInfo(settingsDto.startScreenButtonInfo)
        editor.putString(FIELD_START_BUTTONS, convertToString(startButtonsInfo))
        editor.putBooleanNullable(FIELD_COLORED_SCHEME, settingsDto.colored)

        navigationItems = DtoMapper.createNavigationItems(settingsDto)
        editor.putString(FIELD_NAVIGATION, convertToString(navigationItems))

        editor.putString(getCustomUrlKey(1), settingsDto.customPageUrl1)
        editor.putString(getCustomUrlKey(2), settingsDto.customPageUrl2)
        editor.putString(getCustomUrlKey(3), settingsDto.customPageUrl3)
        editor.putString(getCustomUrlKey(4), settingsDto.customPageUrl4)
        editor.putString(getCustomUrlKey(5), settingsDto.customPageUrl5)
        editor.putString(getCustomUrlKey(6), settingsDto.customPageUrl6)
        editor.putString(getCustomUrlKey(7), settingsDto.customPageUrl7)
        editor.putString(getCustomUrlKey(8), settingsDto.customPageUrl8)
        editor.putString(getCustomUrlKey(9), settingsDto.customPageUrl9)
        editor.putString(getCustomUrlKey(10), settingsDto.customPageUrl10)

        editor.putString(FIELD_LOYALTY_RULES, settingsDto.loyaltyRulesUrl)
        // A null flag is stored as false here, which matches the getter's default.
        editor.putBoolean(FIELD_SCHEDULE_CATEGORY_SCREEN, settingsDto.scheduleCategoryScreen ?: false)
        editor.putIntNullable(FIELD_START_SCREEN_NEWS_COUNT, settingsDto.newsAtIndex)
        editor.putBooleanNullable(FIELD_CALL_BUTTON, settingsDto.isCallButtonAtHomeScreenNeeded)

        editor.putString(FIELD_REFERRAL_TEXT, settingsDto.referralText)
        editor.putString(FIELD_FRANCHISE_TITLE, settingsDto.title)
        editor.putBoolean(FIELD_REFERRAL_PROGRAM, settingsDto.referralProgram ?: false)
        // An unknown or missing loyalty mode name falls back to SAVING_AND_WITHDRAWAL. That is
        // also the getter's default, so readers see the same mode whether or not update has run.
        val loyaltyMode = LoyaltyMode.fromRestName(settingsDto.loyaltyMode) ?: LoyaltyMode.SAVING_AND_WITHDRAWAL
        editor.putIntNullable(FIELD_LOYALTY_MODE, loyaltyMode.restValue)
        editor.putString(FIELD_LOYALTY_TEXT, settingsDto.loyaltyText)
        editor.putString(FIELD_LOYALTY_INTRO, settingsDto.loyaltyIntroText)

        // A null flag is stored as true for both suspension and prolongation. The getters default
        // to false, so a missing server value reads as true only after an update.
        editor.putBoolean(FIELD_CARD_SUSPENSION, settingsDto.isSuspendingAllowed ?: true)
        editor.putBoolean(FIELD_CARD_PROLONGATION, settingsDto.isProlongationAllowed ?: true)
        editor.putIntNullable(FIELD_MIN_FREEZE_DAYS, settingsDto.minFreezeDays)

        editor.putString(FIELD_COUNTRY, convertToString(PhoneMask(settingsDto.countryCallingCode?.toString(), settingsDto.countryCallingPattern)))
        // A null server value defers to the app's Config setting instead of a fixed default.
        editor.putBoolean(FIELD_ADD_FAVOURITES_ENABLED, (settingsDto.addToFavouritesEnabled ?: Config.isAddFavouritesEnabled()))

        editor.putBooleanNullable(FIELD_PAYMENT_PROMOCODE_ENABLED, settingsDto.withPromoCode)
        editor.putString(FIELD_INTEGRATIONS, convertToString(Integrations(settingsDto.integrations ?: emptyList())))
        editor.putString(FIELD_SALON_RESERVE_FIELDS_ORDER, convertToString(SalonReserveFieldsOrder(settingsDto.salonReserveFieldsOrder ?: emptyList())))
        editor.putBoolean(FIELD_SHOW_BONUSES_SHARING, settingsDto.showBonusesSharing ?: false)

        // Prizes count as required when any main-menu item or any start button's anonymous action
        // equals "prizes". The authorized action type of a button is not checked.
        val hasPrizesInMenu = settingsDto.mainMenuList?.any { it.action == "prizes" } ?: false
        val hasPrizesInButtons = startButtonsInfo.buttonsMap.values.any { it.anonymousInfo.actionType == "prizes" }
        editor.putBoolean(FIELD_IS_SHOW_PRIZES_REQUIRED, hasPrizesInMenu || hasPrizesInButtons)

        // The key is removed instead of being written as null JSON, so getFeatures falls back to
        // Features() when no features are sent.
        val features = settings.features?.let { DtoMapper.createFeatures(it) }
        if (features == null) {
            editor.remove(FIELD_FEATURES)
        } else {
            editor.putString(FIELD_FEATURES, convertToString(features))
        }

        // Zero or negative counts become 1, and a missing count becomes 2. For example, 0 is
        // stored as 1, null as 2 and 3 stays 3.
        editor.putInt(FIELD_SCHEDULE_WEEKS, settingsDto.visibleWeeksCount?.coerceAtLeast(1) ?: 2)

        // As with features, a missing value removes the key so getWelcomeScreenInfo returns null.
        if (settingsDto.welcomeScreenParams == null) {
            editor.remove(FIELD_WELCOME_SCREEN)
        } else {
            editor.putString(FIELD_WELCOME_SCREEN, convertToString(DtoMapper.createWelcomeScreenParams(settingsDto.welcomeScreenParams)))
        }
        // Topics are ordered with the FranchisePrefsImplUpdateLambdaInlinedSortedByClosure13x1
        // comparator before mapping, so readers get them already sorted. A missing list is stored
        // as an empty FeedbackTopics.
        editor.putString(FIELD_FEEDBACK_TOPICS, convertToString(FeedbackTopics(settingsDto.feedbackTopics?.sortedWith(FranchisePrefsImplUpdateLambdaInlinedSortedByClosure13x1<FranchiseSettingsJson.FeedbackTopicJson>())?.map { DtoMapper.createFeedbackTopic(it) } ?: emptyList())))

        editor.putString(FIELD_STATUSES, convertToString(DtoMapper.createStatuses(settings.statuses)))

        //auth screens
        val keysToRemove = sharedPreferences.all.keys.filter { it.startsWith("authorized:") }
        // Builds "authorized:<action>" keys for navigation items whose authNeeded is true; a null
        // authNeeded counts as false. The result is null when navigationItemsInfo is null, and the
        // next line then removes every existing authorized key.
        val originAuthorizedScreens = settingsDto.navigationItemsInfo?.filter { it.authNeeded ?: false }?.mapNotNull { getAuthScreenKey(it.action) }
        // The next two lines sync stored keys with this list. For example, with stored {a, b} and
        // new {a, c}, c is put as true, b is removed and a is left as is.
        originAuthorizedScreens?.filterNot { it in keysToRemove }?.forEach { editor.putBooleanNullable(it, true) }
        keysToRemove.filterNot { originAuthorizedScreens?.contains(it) ?: false }.forEach { editor.remove(it) }

        // This runs after the removal pass, and the editor keeps only the last call per key. A
        // stale home key removed above is therefore set to true again when the authOnStart
        // resource is on.
        if (context.resources.getBoolean(R.bool.authOnStart)) getAuthScreenKey("home")?.let { editor.putBooleanNullable(it, true) }
        editor.apply()
    }


    /**
     * Writes group and personal intervals under separate keys through the caller's editor, so they
     * are applied together with the rest of update.
     */
    private fun updateCancellationIntervals(editor: SharedPreferences.Editor,
                                               groupIntervals: List<FranchiseSettingsJson.CancellationIntervalJson>?,
                                               personalIntervals: List<FranchiseSettingsJson.CancellationIntervalJson>?) {
        editor.putString(FIELD_RESERVE_CANCELLATION_INTERVALS_GROUP, convertToString(DtoMapper.createCancellationIntervals(groupIntervals)))
        editor.putString(FIELD_RESERVE_CANCELLATION_INTERVALS_PERSONAL, convertToString(DtoMapper.createCancellationIntervals(personalIntervals)))
    }

    @Synchronized
    private fun updateCurrency(currencyDto: CurrencyJson?) {
        val currencyEntity = currencyDto?.let { DtoMapper.createCurrency(it) } ?: Currency()
        currency = currencyEntity
        putObject(FIELD_CURRENCY, currencyEntity)
    }

    /**
     * These four spelling getters return 0 when nothing was stored, including when update received
     * a null value.
     */
    override fun getClubSpelling(): Int {
        return sharedPreferences.getInt(FIELD_CLUB_SPELLING, 0)
    }

    override fun getTrainerSpelling(): Int {
        return sharedPreferences.getInt(FIELD_TRAINER_SPELLING, 0)
    }

    override fun getClassSpelling(): Int {
        return sharedPreferences.getInt(FIELD_CLASS_SPELLING, 0)
    }

    override fun getRoomSpelling(): Int {
        return sharedPreferences.getInt(FIELD_ROOM_SPELLING, 0)
    }

    override fun isBookingWithoutTrainerAllowed(): Boolean {
        return sharedPreferences.getBoolean(FIELD_BOOKING_WITHOUT_TRAINER_ALLOWED, false)
    }

    override fun getSiteUrl(): String? {
        return sharedPreferences.getString(FIELD_SITE_URL, null)
    }

    override fun getTwitterTag() = sharedPreferences.getString(FIELD_HASH_TWITTER_TAG, null)

    override fun getTwitterUrl() = sharedPreferences.getString(FIELD_HASH_TWITTER_URL, null)

    override fun getInstagramTag() = sharedPreferences.getString(FIELD_HASH_INSTAGRAM_TAG, null)

    override fun getInstagramUrl() = sharedPreferences.getString(FIELD_HASH_INSTAGRAM_URL, null)

    override fun getFacebookTag() = sharedPreferences.getString(FIELD_FACEBOOK_TAG, null)

    override fun getFacebookUrl() = sharedPreferences.getString(FIELD_FACEBOOK_URL, null)

    override fun getVkTag() = sharedPreferences.getString(FIELD_HASH_VK_TAG, null)

    override fun getVkUrl() = sharedPreferences.getString(FIELD_HASH_VK_URL, null)

    override fun getTelegramUrl(): String? {
        return sharedPreferences.getString(FIELD_TELEGRAM_URL, null)
    }

    override fun getTelegramTag(): String? {
        return sharedPreferences.getString(FIELD_TELEGRAM_TAG, null)
    }

    override fun getOdnoklassnikiUrl(): String? {
        return sharedPreferences.getString(FIELD_ODNOKLASSNIKI_URL, null)
    }

    /**
     * Returns ITEM_NONE instead of null when no cached navigation item has the action, so callers
     * need not handle null.
     */
    override fun findNavigationItemByAction(action: String): NavigationItem {
        return getNavigationItems().firstOrNull { it.action == action } ?: NavigationItem.ITEM_NONE
    }

    /**
     * Translates a navigation action into an integration id and finds that id in the stored list,
     * ignoring case. For example, "lfconnect" looks up "lifefitness" and matches an item whose id
     * is "LifeFitness". Unknown actions, a missing list or an empty list give null. The list is
     * read from storage on every call.
     */
    override fun getIntegration(navigationAction: String): Integration? {
        val integrations = getObject(FIELD_INTEGRATIONS, Integrations::class.java)
        return when {
            integrations == null || integrations.items.isEmpty() -> null
            else -> {
                val id = mapOf(
                    "mywellnesscloud" to "mvc",
                    "myeappaudio" to "myeappaudio",
                    "lfconnect" to "lifefitness"
                )[navigationAction] ?: return null
                integrations.items.firstOrNull { it.id.equals(id, ignoreCase = true) }
            }
        }
    }

    override fun getOdnoklassnikiTag(): String? {
        return sharedPreferences.getString(FIELD_ODNOKLASSNIKI_TAG, null)
    }

    override fun getWhatsAppUrl(): String? {
        return sharedPreferences.getString(FIELD_HASH_WHAT_APP_URL, null)
    }

    override fun getWhatsAppTag(): String? {
        return sharedPreferences.getString(FIELD_HASH_WHAT_APP_TAG, null)
    }

    override fun isPreEntryEnabled(): Boolean = sharedPreferences.getBoolean(FIELD_PRE_ENTRY_ENABLED, false)

    override fun getGroupCancellationIntervals(): CancellationIntervals {
        return getObject(FIELD_RESERVE_CANCELLATION_INTERVALS_GROUP, CancellationIntervals::class.java) ?: CancellationIntervals()
    }

    override fun getPersonalCancellationIntervals(): CancellationIntervals {
        return getObject(FIELD_RESERVE_CANCELLATION_INTERVALS_PERSONAL, CancellationIntervals::class.java) ?: CancellationIntervals()
    }

    /**
     * update never writes this key, so the value comes only from whatever else stored it, and
     * false otherwise.
     */
    override fun isAutoGeneratedCard() = sharedPreferences.getBoolean(FIELD_AUTO_GENERATED_CARD, false)

    override fun getRatingSystem(): RatingSystem {
        return getObject(FIELD_RATING_SYSTEM, RatingSystem::class.java) ?: RatingSystem()
    }

    /**
     * Returns the cached field, which updateCurrency and clear keep in step with storage.
     */
    override fun getCurrency(): Currency = currency

    /**
     * Returns null when no day hours were stored, unlike most object getters here, which return a
     * default.
     */
    override fun getDayHours(): DayHours? {
        return getObject(FIELD_DAY_HOURS, DayHours::class.java)
    }

    override fun getCustomerScheme(): CustomerScheme {
        return getObject(FIELD_CUSTOMER_SCHEME, CustomerScheme::class.java) ?: CustomerScheme()
    }

    override fun isColoredScheme(): Boolean {
        return sharedPreferences.getBoolean(FIELD_COLORED_SCHEME, false)
    }

    /**
     * Served from memory, which update replaces before its batched write is applied.
     */
    override fun getStartButtons(): StartButtonsInfo = startButtonsInfo

    override fun isPaymentPromoCodeEnabled(): Boolean = sharedPreferences.getBoolean(FIELD_PAYMENT_PROMOCODE_ENABLED, false)

    override fun isShowBonusesSharing(): Boolean = sharedPreferences.getBoolean(FIELD_SHOW_BONUSES_SHARING, false)

    override fun isShowPrizesRequired(): Boolean = sharedPreferences.getBoolean(FIELD_IS_SHOW_PRIZES_REQUIRED, false)

    override fun isAddToFavouritesEnabled(): Boolean = sharedPreferences.getBoolean(FIELD_ADD_FAVOURITES_ENABLED, false)

    override fun getFeatures(): Features {
        return getObject(FIELD_FEATURES, Features::class.java) ?: Features()
    }

    override fun getStatuses(): List<Status> = getObject(FIELD_STATUSES, Statuses::class.java)?.items ?: emptyList()

    override fun getNavigationItems(): List<NavigationItem> = navigationItems.items

    /**
     * update writes indexes 1 through 10. Any other index, or an index never set, yields null.
     */
    override fun getCustomUrl(pageIndex: Int): String? = sharedPreferences.getString(getCustomUrlKey(pageIndex), null)

    override fun getLoyaltyRulesUrl(): String? {
        return sharedPreferences.getString(FIELD_LOYALTY_RULES, null)
    }

    override fun isScheduleCategoryScreen(): Boolean = sharedPreferences.getBoolean(FIELD_SCHEDULE_CATEGORY_SCREEN, false)

    /**
     * Defaults to 5 when absent, including when update got a null newsAtIndex.
     */
    override fun getStartScreenNewsCount(): Int = sharedPreferences.getInt(FIELD_START_SCREEN_NEWS_COUNT, 5)

    override fun isCallButtonEnabled(): Boolean = sharedPreferences.getBoolean(FIELD_CALL_BUTTON, false)

    override fun getReferralText(): String? = sharedPreferences.getString(FIELD_REFERRAL_TEXT, null)

    override fun getFranchiseTitle(): String? = sharedPreferences.getString(FIELD_FRANCHISE_TITLE, null)

    override fun hasReferralProgram(): Boolean = sharedPreferences.getBoolean(FIELD_REFERRAL_PROGRAM, false)

    override fun getLoyaltyMode(): Int = sharedPreferences.getInt(FIELD_LOYALTY_MODE, LoyaltyMode.SAVING_AND_WITHDRAWAL.restValue)

    override fun getLoyaltyText(): String? = sharedPreferences.getString(FIELD_LOYALTY_TEXT, null)

    override fun getLoyaltyIntro(): String? = sharedPreferences.getString(FIELD_LOYALTY_INTRO, null)

    override fun isCardSuspensionAllowed(): Boolean = sharedPreferences.getBoolean(FIELD_CARD_SUSPENSION, false)

    override fun isCardProlongationAllowed(): Boolean = sharedPreferences.getBoolean(FIELD_CARD_PROLONGATION, false)

    override fun getVisibleWeeksCount(): Int = sharedPreferences.getInt(FIELD_SCHEDULE_WEEKS, 2)

    /**
     * Returns 0 when nothing is stored.
     */
    override fun getMinFreezeDays(): Int? = sharedPreferences.getInt(FIELD_MIN_FREEZE_DAYS, 0)

    override fun getWelcomeScreenInfo(): WelcomeScreenParams? {
        return getObject(FIELD_WELCOME_SCREEN, WelcomeScreenParams::class.java)
    }

    override fun getSalonReserveFieldsOrder(): SalonReserveFieldsOrder {
        return getObject(FIELD_SALON_RESERVE_FIELDS_ORDER, SalonReserveFieldsOrder::class.java) ?: SalonReserveFieldsOrder()
    }

    /**
     * Falls back to PhoneMask.default when the country key is absent.
     */
    override fun getPhoneMask(): PhoneMask = getObject(FIELD_COUNTRY, PhoneMask::class.java) ?: PhoneMask.default

    override fun getFeedbackTopics(): FeedbackTopics {
        return getObject(FIELD_FEEDBACK_TOPICS, FeedbackTopics::class.java) ?: FeedbackTopics(emptyList())
    }

    /**
     * A null screen has no key and reads as false. Otherwise the result is the flag update stored
     * under "authorized:<screen>".
     */
    override fun isScreenAuthorizedOnly(screen: String?): Boolean {
        val key = getAuthScreenKey(screen)
        return key != null && sharedPreferences.getBoolean(key, false)
    }


    @Synchronized
    override fun updateColorPalette(type: String, palette: ColorPalette) {
        putObject(getPaletteKey(type), palette)
        paletteMap[type] = palette
    }

    @Synchronized
    override fun getColorPalette(type: String): ColorPalette {
        var palette = paletteMap[type]
        return when {
            palette == null -> {
                palette = createDefaultPalette(type)
                paletteMap[type] = palette
                palette
            }
            else -> palette
        }
    }

    @Synchronized
    override fun updateScreenScheme(scheme: ScreenScheme) {
        putObject(FIELD_SCREEN_SCHEME, scheme)
        this.screenScheme = scheme
    }

    @Synchronized
    override fun getScreenInfo(screen: String?): ScreenInfo? {
        return when {
            screen == null -> null
            else -> {
                val normalInfo: ScreenInfo = screenScheme.screens[screen] ?: return null
                val testPair: Pair<String, String> = testScreenDesign ?: return normalInfo
                overrideScreenInfo(normalInfo, testPair)
            }
        }
    }

    /**
     * Applies a test color set only to the screen whose id equals pair.first. For pair ("X", "Y")
     * and a screen with id "X", the screen's colorSet becomes "Y" and every component's parameters
     * gain or replace "colorSet" with "Y". Returns copies and leaves the cached scheme unchanged.
     */
    private fun overrideScreenInfo(info: ScreenInfo, pair: Pair<String, String>): ScreenInfo {
        if (info.id != pair.first) return info
        val newComponents = info.components.map {
            it.copy(parameters = it.parameters + Pair("colorSet", pair.second))
        }
        return info.copy(colorSet = pair.second, components = newComponents)
    }

    @Synchronized
    override fun updateSchemeProperties(properties: SchemeProperties) {
        putObject(FIELD_DESIGN_PROPERTIES, properties)
        this.schemeProperties = properties
    }

    @Synchronized
    override fun getSchemeProperties() = schemeProperties

    /**
     * Null in gives null out, which callers use to skip authorization keys for unnamed screens.
     */
    private fun getAuthScreenKey(screen: String?) = screen?.let { "authorized:$it" }


    companion object {
        /**
         * The SharedPreferences file name; every key below lives in this file.
         */
        private const val STORAGE_NAME = "franchise_preferences"

        private const val FIELD_ID = "id"
        /**
         * Prefix keys: the full key appends a page index or a palette type, built by the helpers
         * at the bottom of this object.
         */
        private const val FIELD_CUSTOM_URL = "customUrl:"
        private const val FIELD_AUTO_GENERATED_CARD = "autoGeneratedCard"
        private const val FIELD_DAY_HOURS = "dayHours"
        private const val FIELD_CUSTOMER_SCHEME = "customerScheme"
        private const val FIELD_START_BUTTONS = "startScreenButtonInfo"
        private const val FIELD_CURRENCY = "currency"
        private const val FIELD_COLORED_SCHEME = "coloredScheme"
        private const val FIELD_NAVIGATION = "navigation"
        private const val FIELD_CLUB_SPELLING = "clubSpelling"
        private const val FIELD_TRAINER_SPELLING = "trainerSpelling"
        private const val FIELD_CLASS_SPELLING = "classSpelling"
        private const val FIELD_ROOM_SPELLING = "roomSpelling"
        private const val FIELD_BOOKING_WITHOUT_TRAINER_ALLOWED = "isBookingWithoutTrainerAllowed"
        private const val FIELD_SITE_URL = "siteUrl"
        private const val FIELD_HASH_TWITTER_TAG = "twitterHashtag"
        private const val FIELD_HASH_TWITTER_URL = "twitterUrl"
        private const val FIELD_HASH_INSTAGRAM_TAG = "instagramHashtag"
        private const val FIELD_HASH_INSTAGRAM_URL = "instagramUrl"
        private const val FIELD_FACEBOOK_TAG = "facebookHashtag"
        private const val FIELD_FACEBOOK_URL = "facebookUrl"
        private const val FIELD_HASH_VK_TAG = "vkHashtag"
        private const val FIELD_HASH_VK_URL = "vkUrl"
        private const val FIELD_TELEGRAM_URL = "telegramUrl"
        private const val FIELD_TELEGRAM_TAG = "telegramHashtag"
        private const val FIELD_ODNOKLASSNIKI_URL = "odnoklassnikiUrl"
        private const val FIELD_ODNOKLASSNIKI_TAG = "odnoklassnikiHashtag"
        private const val FIELD_HASH_WHAT_APP_URL = "whatsappUrl"
        private const val FIELD_HASH_WHAT_APP_TAG = "whatsappHashtag"
        private const val FIELD_PRE_ENTRY_ENABLED = "preEntryEnabled"
        private const val FIELD_REFERRAL_TEXT = "referralText"
        private const val FIELD_FRANCHISE_TITLE = "title"
        private const val FIELD_REFERRAL_PROGRAM = "hasReferralProgram"
        private const val FIELD_LOYALTY_MODE = "loyaltyMode"
        private const val FIELD_LOYALTY_TEXT = "loyaltyText"
        private const val FIELD_LOYALTY_INTRO = "loyaltyIntro"
        private const val FIELD_LOYALTY_RULES = "loyaltyRulesUrl"
        private const val FIELD_SCHEDULE_CATEGORY_SCREEN = "isScheduleCategoryScreen"
        private const val FIELD_START_SCREEN_NEWS_COUNT = "startScreenNewsCount"
        private const val FIELD_CALL_BUTTON = "isCallButtonEnabled"
        private const val FIELD_CARD_SUSPENSION = "cardSuspensionAllowed"
        private const val FIELD_CARD_PROLONGATION = "cardProlongationAllowed"
        private const val FIELD_MIN_FREEZE_DAYS = "minFreezeDays"
        private const val FIELD_RATING_SYSTEM = "ratingSystem"
        private const val FIELD_COUNTRY = "country"
        private const val FIELD_COLOR_PALETTE = "palette:"
        private const val FIELD_DESIGN_PROPERTIES = "designProperties"
        private const val FIELD_SCREEN_SCHEME = "screenScheme"
        private const val FIELD_RESERVE_CANCELLATION_INTERVALS_GROUP = "reserveCancellationIntervalsGroup"
        private const val FIELD_RESERVE_CANCELLATION_INTERVALS_PERSONAL = "reserveCancellationIntervalsPersonal"
        private const val FIELD_ADD_FAVOURITES_ENABLED = "addFavouritesEnabled"
        private const val FIELD_PAYMENT_PROMOCODE_ENABLED = "isPaymentPromocodeEnabled"
        private const val FIELD_INTEGRATIONS = "integrations"
        private const val FIELD_SALON_RESERVE_FIELDS_ORDER = "salonReserveFieldsOrder"
        private const val FIELD_SHOW_BONUSES_SHARING = "showBonusesSharing"
        private const val FIELD_IS_SHOW_PRIZES_REQUIRED = "isShowPrizesRequired"
        private const val FIELD_SCHEDULE_WEEKS = "visibleWeeksCount"
        private const val FIELD_WELCOME_SCREEN = "welcomeScreenInfo"
        private const val FIELD_FEEDBACK_TOPICS = "feedbackTopics"
        private const val FIELD_FEATURES = "features"
        private const val FIELD_STATUSES = "statuses"

        /**
         * Shared by every instance, this is an optional pair of screen id and color set read by
         * getScreenInfo. clear does not reset it; setting it back to null removes the override.
         */
        var testScreenDesign: Pair<String, String>? = null
        
        private fun getCustomUrlKey(index: Int) = "$FIELD_CUSTOM_URL$index"
        private fun getPaletteKey(type: String) = "$FIELD_COLOR_PALETTE$type"
    }

    /**
     * Only "canvas" and "cards" have their own defaults. Any other type gets the canvas palette,
     * whose name field is "canvas" rather than the requested type.
     */
    private fun createDefaultPalette(type: String): ColorPalette {
        return when (type) {
            "canvas" -> createCanvasPalette()
            "cards" -> createCardsPalette()
            else -> createCanvasPalette()
        }
    }
                     
    /**
     * Built from color resources through r(), so the values depend on the context's resources when
     * the palette is first needed.
     */
    private fun createCanvasPalette(): ColorPalette {
        return ColorPalette(
            "canvas",
            r(R.color.palettePrimary),
            r(R.color.paletteBg),
            r(R.color.paletteBg),
            r(R.color.paletteDivider),
            r(R.color.paletteSpacer),
            r(R.color.paletteTextPrimary),
            r(R.color.paletteTextSecondary),
            r(R.color.paletteTextFade),
            r(R.color.paletteWarning),
            r(R.color.paletteLink),
            r(R.color.palettePositive),
            r(R.color.paletteTextPrimary),
            r(R.color.paletteTextPrimary),
            r(R.color.paletteButtonBg),
            r(R.color.paletteButtonBorder),
            r(R.color.paletteButtonText),
            Color.TRANSPARENT,
            r(R.color.paletteButtonText),
            r(R.color.paletteIcon),
            r(R.color.paletteSectionBg),
            r(R.color.paletteSectionText),
            r(R.color.paletteButtonBg),
            r(R.color.paletteButtonText),
            Color.TRANSPARENT,
        )
    }


    /**
     * Same as the canvas palette except its first background argument uses paletteSpacer instead
     * of paletteBg.
     */
    private fun createCardsPalette(): ColorPalette {
        return ColorPalette(
            "cards",
            r(R.color.palettePrimary),
            r(R.color.paletteSpacer),
            r(R.color.paletteBg),
            r(R.color.paletteDivider),
            r(R.color.paletteSpacer),
            r(R.color.paletteTextPrimary),
            r(R.color.paletteTextSecondary),
            r(R.color.paletteTextFade),
            r(R.color.paletteWarning),
            r(R.color.paletteLink),
            r(R.color.palettePositive),
            r(R.color.paletteTextPrimary),
            r(R.color.paletteTextPrimary),
            r(R.color.paletteButtonBg),
            r(R.color.paletteButtonBorder),
            r(R.color.paletteButtonText),
            Color.TRANSPARENT,
            r(R.color.paletteButtonText),
            r(R.color.paletteIcon),
            r(R.color.paletteSectionBg),
            r(R.color.paletteSectionText),
            r(R.color.paletteButtonBg),
            r(R.color.paletteButtonText),
            Color.TRANSPARENT,
        )
    }

    /**
     * Used by clear and as the fallback in migrateSchemePropertiesIfNeeded. The values are not
     * saved by this method.
     */
    private fun createDefaultSchemeProperties() = SchemeProperties(
        0,
        navBarType = "common1",
        leftMenu = NavigationProperties(
            "main1",
            "color",
            r(R.color.paletteBg),
            r(R.color.paletteIcon),
            r(R.color.paletteSideMenuTextPrimary),
            r(R.color.paletteSpacer),
            r(R.color.palettePrimary),
            r(R.color.paletteBg),
            r(R.color.paletteWarning)
        )
    )

    /**
     * Resolves a color resource id to an ARGB int through ContextCompat, which works on all API
     * levels.
     */
    private fun r(color: Int): Int = ContextCompat.getColor(context, color)
}
