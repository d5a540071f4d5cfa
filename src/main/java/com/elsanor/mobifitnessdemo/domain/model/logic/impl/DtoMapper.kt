/*
 * Converts server JSON models into the app's database entities and domain DTOs, and builds a few
 * outgoing request bodies from domain objects. Each public create function takes one JSON object
 * and fills every missing field with a neutral default such as an empty string, zero, false or
 * DateTime(0L). Nested parts such as SKUs, hooks, freezes, menu items and relatives go through
 * private helpers. The object holds no fields, so its functions can be called in any order, and
 * only createAccountSettings merges into an existing value. Bad input is handled per function:
 * some throw, some log and return a default, most just substitute defaults.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import android.graphics.Color

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.models.AccountDepositJson
import com.elsanor.mobifitnessdemo.api.models.ActiveServiceJson
import com.elsanor.mobifitnessdemo.api.models.Balance
import com.elsanor.mobifitnessdemo.api.models.ColorSettings
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.api.models.CustomerCard
import com.elsanor.mobifitnessdemo.api.models.DebtDetailsJson
import com.elsanor.mobifitnessdemo.api.models.DebtOverviewJson
import com.elsanor.mobifitnessdemo.api.models.DepositHistoryItemJson
import com.elsanor.mobifitnessdemo.api.models.Features
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.api.models.GuestVisitJson
import com.elsanor.mobifitnessdemo.api.models.NavigationItem
import com.elsanor.mobifitnessdemo.api.models.NomenclatureTypeJson
import com.elsanor.mobifitnessdemo.api.models.Prize
import com.elsanor.mobifitnessdemo.api.models.RatingSystem
import com.elsanor.mobifitnessdemo.api.models.SalonBooking
import com.elsanor.mobifitnessdemo.api.models.SalonBookingService
import com.elsanor.mobifitnessdemo.api.models.SalonReserveResult
import com.elsanor.mobifitnessdemo.api.models.SalonService
import com.elsanor.mobifitnessdemo.api.models.SalonServicesGroup
import com.elsanor.mobifitnessdemo.api.models.SlotServiceJson
import com.elsanor.mobifitnessdemo.api.models.WelcomeScreenParams
import com.elsanor.mobifitnessdemo.api.models.settings.AccountSettingsJson
import com.elsanor.mobifitnessdemo.api.models.settings.BalanceJson
import com.elsanor.mobifitnessdemo.api.models.settings.ClubPassJson
import com.elsanor.mobifitnessdemo.api.models.settings.ColorSettingsJson
import com.elsanor.mobifitnessdemo.api.models.settings.CustomerSchemeJson
import com.elsanor.mobifitnessdemo.api.models.settings.FranchiseSettingsJson
import com.elsanor.mobifitnessdemo.api.models.settings.NavigationItems
import com.elsanor.mobifitnessdemo.api.models.settings.PrizeJson
import com.elsanor.mobifitnessdemo.api.models.settings.StartButtonsInfoJson
import com.elsanor.mobifitnessdemo.api.models.settings.StatusJson
import com.elsanor.mobifitnessdemo.api.models.settings.WelcomeScreenParamsJson
import com.elsanor.mobifitnessdemo.api.network.json.AccountUpdateJson
import com.elsanor.mobifitnessdemo.api.network.json.ActiveServiceDetailsJson
import com.elsanor.mobifitnessdemo.api.network.json.AuthRequestJson
import com.elsanor.mobifitnessdemo.api.network.json.AvailableRentJson
import com.elsanor.mobifitnessdemo.api.network.json.CityJson
import com.elsanor.mobifitnessdemo.api.network.json.ClubJson
import com.elsanor.mobifitnessdemo.api.network.json.CountryJson
import com.elsanor.mobifitnessdemo.api.network.json.CoursePeriodJson
import com.elsanor.mobifitnessdemo.api.network.json.CoursesJson
import com.elsanor.mobifitnessdemo.api.network.json.CurrencyJson
import com.elsanor.mobifitnessdemo.api.network.json.FranchiseShortJson
import com.elsanor.mobifitnessdemo.api.network.json.GiftCertificateJson
import com.elsanor.mobifitnessdemo.api.network.json.GroupJson
import com.elsanor.mobifitnessdemo.api.network.json.HookStatusJson
import com.elsanor.mobifitnessdemo.api.network.json.NewsJson
import com.elsanor.mobifitnessdemo.api.network.json.NotificationJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentTypesJson
import com.elsanor.mobifitnessdemo.api.network.json.PointsHistoryJson
import com.elsanor.mobifitnessdemo.api.network.json.PointsInfoJson
import com.elsanor.mobifitnessdemo.api.network.json.PurchaseRecipientJson
import com.elsanor.mobifitnessdemo.api.network.json.RentResourceJson
import com.elsanor.mobifitnessdemo.api.network.json.RentServiceJson
import com.elsanor.mobifitnessdemo.api.network.json.RentSlotJson
import com.elsanor.mobifitnessdemo.api.network.json.ReserveJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonBookingJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonBookingServiceJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonReserveResultJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonServiceJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonServicesGroupJson
import com.elsanor.mobifitnessdemo.api.network.json.SbpBankJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleChangeJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleItemJson
import com.elsanor.mobifitnessdemo.api.network.json.ServiceFreezeJson
import com.elsanor.mobifitnessdemo.api.network.json.SkuPriceJson
import com.elsanor.mobifitnessdemo.api.network.json.SlotTimesJson
import com.elsanor.mobifitnessdemo.api.network.json.StaffCommentJson
import com.elsanor.mobifitnessdemo.api.network.json.average
import com.elsanor.mobifitnessdemo.api.network.json.TrainerJson
import com.elsanor.mobifitnessdemo.api.network.json.VideoJson
import com.elsanor.mobifitnessdemo.api.network.json.VisitHistoryJson
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.database.AvailableRent
import com.elsanor.mobifitnessdemo.database.CertificateStatus
import com.elsanor.mobifitnessdemo.database.CertificateType
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.ClubPass
import com.elsanor.mobifitnessdemo.database.ClubTrainer
import com.elsanor.mobifitnessdemo.database.Country
import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.database.Currency
import com.elsanor.mobifitnessdemo.database.CustomerField
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.database.DebtDetailsItem
import com.elsanor.mobifitnessdemo.database.DebtInfo
import com.elsanor.mobifitnessdemo.database.DepositHistoryItem
import com.elsanor.mobifitnessdemo.database.GiftCertificate
import com.elsanor.mobifitnessdemo.database.Group
import com.elsanor.mobifitnessdemo.database.GuestVisit
import com.elsanor.mobifitnessdemo.database.HistoryEvent
import com.elsanor.mobifitnessdemo.database.HistoryEventRating
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo
import com.elsanor.mobifitnessdemo.database.News
import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.NomenclatureType
import com.elsanor.mobifitnessdemo.database.Photo
import com.elsanor.mobifitnessdemo.database.PointsHistory
import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.database.ScheduleChange
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.ServiceFreeze
import com.elsanor.mobifitnessdemo.database.ServiceKit
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.database.SlotTime
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.UserNotificationModel
import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.database.Video
import com.elsanor.mobifitnessdemo.database.VisitHistoryRecord
import com.elsanor.mobifitnessdemo.database.fieldtype.NotificationType
import com.elsanor.mobifitnessdemo.database.fieldtype.PointsHistoryDirection
import com.elsanor.mobifitnessdemo.database.fieldtype.PointsType
import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus
import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.CancellationIntervals
import com.elsanor.mobifitnessdemo.domain.model.dto.CityDto
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerPermission
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerRelative
import com.elsanor.mobifitnessdemo.domain.model.dto.FranchiseDto
import com.elsanor.mobifitnessdemo.domain.model.dto.HookDto
import com.elsanor.mobifitnessdemo.domain.model.dto.PaymentHookDto
import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode
import com.elsanor.mobifitnessdemo.domain.model.dto.SbpBankInfo
import com.elsanor.mobifitnessdemo.domain.model.dto.SkuPriceDto
import com.elsanor.mobifitnessdemo.domain.model.dto.StartButtonsInfo
import com.elsanor.mobifitnessdemo.domain.model.dto.Status
import com.elsanor.mobifitnessdemo.domain.model.dto.Statuses
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthOutgoingRequest
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.SalonStaffComment
import com.elsanor.mobifitnessdemo.domain.model.utils.ServicesHelper
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.ThemeUtils
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.parseDateTime
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrDefault
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank

import java.util.Locale

import kotlin.math.ceil

import org.joda.time.DateTime

/**
 * Has no fields, so results depend only on the arguments plus the default Locale and the
 * TimeUtils/ThemeUtils helpers it calls.
 */
object DtoMapper {

    /**
     * A null map gives a StartButtonsInfo with an empty map. Entries whose screen-type key is
     * blank or whitespace are dropped. For example, {"main": a, " ": b} keeps only "main". Keys
     * come from a Map, so associate never sees duplicates.
     */
    fun createStartButtonsInfo(map: Map<String, StartButtonsInfoJson>?): StartButtonsInfo {
        val buttons = map?.asSequence()
            ?.filter { (key, _) -> key.isNotBlank() }
            ?.associate { (screenType, buttonInfoJson) ->
                screenType to createButtonInfo(buttonInfoJson)
            } ?: emptyMap()
        // The filtered map is the whole content of StartButtonsInfo.
        return StartButtonsInfo(buttons)
    }

    /**
     * Builds a pair of actions: the first is shown before login, the second after. Each action
     * name is resolved by NavigationActionInfo.getActionByName, and a missing label becomes "".
     */
    private fun createButtonInfo(json: StartButtonsInfoJson): StartButtonsInfo.ButtonInfo {
        return StartButtonsInfo.ButtonInfo(
            StartButtonsInfo.ActionInfo(
                NavigationActionInfo.getActionByName(json.actionBeforeAuth),
                json.labelBeforeAuth ?: ""
            ),
            StartButtonsInfo.ActionInfo(
                NavigationActionInfo.getActionByName(json.actionAfterAuth),
                json.labelAfterAuth ?: ""
            )
        )
    }

    /**
     * A null methods list yields an empty list. One googlePay entry that lacks a required property
     * throws from getMethodProperty, which aborts the whole list, not just that entry.
     */
    fun createPaymentMethods(json: PaymentTypesJson.TypeJson): List<PaymentModel.Method> {
        return json.methods?.map(::createPaymentMethod) ?: emptyList()
    }

    /**
     * Matching on the type string is exact and case-sensitive, so "GooglePay" would not match. Any
     * unrecognised type, including a new one, is kept as External carrying the raw string rather
     * than being dropped.
     */
    private fun createPaymentMethod(json: PaymentTypesJson.MethodJson): PaymentModel.Method {
        return when (json.type) {
            "googlePay" -> createGooglePayMethod(json)
            "sbp" -> PaymentModel.Method.SbpPay
            else -> PaymentModel.Method.External(json.type)
        }
    }

    /**
     * All three gateway properties are required. The first one missing throws, so a GooglePay
     * method is never built with partial configuration.
     */
    private fun createGooglePayMethod(json: PaymentTypesJson.MethodJson): PaymentModel.Method {
        return PaymentModel.Method.GooglePay(
            gateway = json.getMethodProperty("gateway"),
            gatewayMerchantId = json.getMethodProperty("gatewayMerchantId"),
            gatewayMerchantName = json.getMethodProperty("gatewayMerchantName"),
        )
    }

    /**
     * Reads one entry of the method's properties map. The `as String?` cast throws
     * ClassCastException if the value exists but is not a String. A missing or null value throws
     * MobiException with code 5 and a message naming the payment type and the field.
     */
    private fun PaymentTypesJson.MethodJson.getMethodProperty(name: String): String {
        return properties[name] as String?
            ?: throw MobiException(5, "For payment $type field $name is required.")
    }

    /**
     * The same payment id is stamped on every hook in the list, because HookStatusJson does not
     * carry it. A null list gives an empty list.
     */
    fun createPaymentHooks(id: String, list: List<HookStatusJson>?): List<PaymentHookDto> {
        return list?.map { createPaymentHook(id, it) } ?: emptyList()
    }

    /**
     * A missing or unparseable runAt becomes DateTime(0L), the Unix epoch, so runAt is never null.
     * Status codes are translated by PaymentModel.getHookStatusByCode, and a missing type becomes
     * "".
     */
    private fun createPaymentHook(id: String, json: HookStatusJson): PaymentHookDto {
        return PaymentHookDto(
            id = id,
            type = json.type ?: "",
            status = PaymentModel.getHookStatusByCode(json.status),
            runAt = json.runAt?.parseDateTimeOrNull() ?: DateTime(0L)
        )
    }

    /**
     * Returns null for an empty recipient, so the request can carry no recipient object at all.
     * Otherwise each of phone, name and email goes through takeIfNotBlank on its own.
     */
    fun createPurchaseRecipientJson(data: PaymentModel.PurchaseRecipient): PurchaseRecipientJson? {
        return if(data.isEmpty()) null else
            PurchaseRecipientJson(
                data.phone.takeIfNotBlank(),
                data.name.takeIfNotBlank(),
                data.email.takeIfNotBlank()
            )
    }

    /**
     * Copies a ClubTrainer field by field into a fresh Trainer. A field added to Trainer keeps its
     * Trainer() default unless a line is added here. All values are passed through unchanged, with
     * no defaults.
     */
    fun createTrainer(data: ClubTrainer): Trainer {
        return Trainer().apply {
            id = data.id
            name = data.name
            position = data.position
            city = data.city
            phone = data.phone
            description = data.description
            coverPhotoUrl = data.coverPhotoUrl
            photoUrl = data.photoUrl
            post = data.post
            facebookUrl = data.facebookUrl
            vkUrl = data.vkUrl
            instagramUrl = data.instagramUrl
            telegramUrl = data.telegramUrl
            odnoklassnikiUrl = data.odnoklassnikiUrl
            whatsAppUrl = data.whatsAppUrl
            rating = data.rating
            commentsCount = data.commentsCount
            canTrainPersonally = data.canTrainPersonally
            canTrainGroups = data.canTrainGroups
            biography = data.biography
            awards = data.awards
        }
    }

    /**
     * The TrainerJson overload leaves the copying to ServicesHelper.copyTrainerFields, so its
     * field list lives there, not here.
     */
    fun createTrainer(dto: TrainerJson): Trainer {
        val trainer = Trainer()
        ServicesHelper.copyTrainerFields(dto, trainer)
        return trainer
    }

    /**
     * SKUs are sorted with Sku's natural ordering before they are stored. A null services list
     * becomes an empty ArrayList. The type is not set here, so Nomenclature's own default applies.
     */
    fun createNomenclature(dto: SlotServiceJson): Nomenclature {
        return Nomenclature(
            id = dto.id ?: "",
            title = dto.title ?: "",
            priority = dto.priority ?: 0,
            skuList = dto.services?.map(::createSku)?.sorted() ?: arrayListOf()
        )
    }

    /**
     * Arguments are positional (id, title, priority) and must follow NomenclatureType's
     * constructor order.
     */
    fun createNomenclatureType(json: NomenclatureTypeJson): NomenclatureType {
        return NomenclatureType(
            json.id ?: "",
            json.title ?: "",
            json.priority ?: 0
        )
    }

    /**
     * Attaches the given type to the nomenclature. Unlike the SlotServiceJson overload, priority
     * is passed through without a 0 default. SKUs are sorted by Sku's natural ordering, and a null
     * skus list becomes empty.
     */
    fun createNomenclature(
        json: NomenclatureTypeJson.NomenclatureJson,
        type: NomenclatureType
    ): Nomenclature {
        return Nomenclature(
            id = json.id ?: "",
            priority = json.priority,
            title = json.title ?: "",
            type = type,
            skuList = json.skus?.map(::createSku)?.sorted() ?: emptyList()
        )
    }

    /**
     * Boolean flags are true only when the JSON holds an explicit true, so a missing flag counts
     * as false. Price stays null when absent. For dependent SKUs, the ids are joined with commas
     * and the prices are summed, with a missing price counted as 0. Example: [{id:"a", price:100},
     * {id:null, price:null}] gives dependentSkuIds "a," and dependentSkuPrice 100.0.
     * dependentSkuPrice is null only when there is no dependentSku list at all.
     */
    fun createSku(json: NomenclatureTypeJson.SkuJson): Sku {
        return Sku(
            id = json.id ?: "",
            title = json.title ?: "",
            amount = json.amount,
            priority = json.priority ?: 0,
            externalId = json.externalId ?: "",
            restriction = json.restriction ?: "",
            description = json.description ?: "",
            pictures = json.pictures ?: emptyList(),
            price = json.price?.toFloat(),
            usedToCount = json.usedToCount == true,
            prolongation = json.prolongation == true,
            relatedDepositId = json.relatedDeposit?.id,
            hasPriceTypes = json.hasPriceTypes == true,
            type = json.type ?: "",
            recurrent = json.recurrent == true,
            dependentSkuIds = json.dependentSku?.joinToString(",") {
                // A missing id becomes an empty segment rather than being skipped, so the count of
                // comma-separated parts always matches the number of dependent SKUs.
                it.id.orEmpty()
            } ?: "",
            dependentSkuPrice = json.dependentSku?.map { it.price?.toFloat() ?: 0F }?.sum()
        )
    }

    /**
     * Arguments are positional (id, title, description, price). Price is kept as it is, possibly
     * null.
     */
    fun createSkuPrice(json: SkuPriceJson): SkuPriceDto {
        return SkuPriceDto(
            json.id ?: "",
            json.title ?: "",
            json.description ?: "",
            json.price
        )
    }

    /**
     * Rating is chosen in order: the explicit rating, then the `average` extension applied to the
     * ratings list, then 0. The date goes through parseDateTimeOrDefault even when it is missing.
     */
    fun createComment(data: StaffCommentJson): SalonStaffComment {
        return SalonStaffComment(
            id = data.id ?: "",
            name = data.author ?: "",
            body = data.text ?: "",
            rating = data.rating
                ?: data.ratings?.average()
                ?: 0,
            date = data.date.parseDateTimeOrDefault()
        )
    }

    /**
     * startTime has no fallback. Joda's DateTime.parse throws on a malformed datetime string, and
     * the exception reaches the caller. Only length defaults to 0.
     */
    fun createSlotTime(dto: SlotTimesJson): SlotTime {
        return SlotTime(
            startTime = DateTime.parse(dto.datetime),
            length = dto.length?.toInt() ?: 0,
        )
    }

    /**
     * Services are ordered by priority, then by title in lowercase, so the case of the title does
     * not affect ties. Example: two services with priority 1 titled "b" and "A" come out as "A",
     * then "b". lowercase() with no argument uses Locale.ROOT, not the device locale. A null
     * services list gives an empty list.
     */
    fun  createSalonServicesGroup(json: SalonServicesGroupJson): SalonServicesGroup {
        return SalonServicesGroup(
            id = json.id ?: "",
            title = json.title ?: "",
            priority = json.priority?.toInt() ?: 0,
            services = json.services?.asSequence()
                ?.map(::createSalonService)?.sortedWith(
                    compareBy(
                        { it.priority },
                        { it.title.lowercase() }
                    )
                )?.toList() ?: emptyList()
        )
    }

    /**
     * Missing min and max prices both become 0f, so a service with no price data shows a 0 to 0
     * range. Priority is converted with toInt().
     */
    fun createSalonService(json: SalonServiceJson): SalonService {
        return SalonService(
            id = json.id ?: "",
            title = json.title ?: "",
            description = json.description ?: "",
            minPriceValue = json.minPrice?.toFloat() ?: 0f,
            maxPriceValue = json.maxPrice?.toFloat() ?: 0f,
            duration = json.duration ?: 0,
            priority = json.priority?.toInt() ?: 0,
            anotherServices = json.anotherServices ?: emptyList(),
        )
    }

    /**
     * Passes the record's own start and end strings to each event so they can serve as fallbacks.
     * A null event list gives an empty list. Record dates stay null when absent.
     */
    fun createVisitHistoryRecord(json: VisitHistoryJson): VisitHistoryRecord {
        return VisitHistoryRecord(
            id = json.id ?: "",
            startDate = json.startDate?.parseDateTime(),
            endDate = json.endDate?.parseDateTime(),
            historyEvents = json.historyEvents?.map { createHistoryEvent(it, json.startDate, json.endDate) }
                ?: emptyList()
        )
    }

    /**
     * Start falls back to the record start. End tries the event's end, then the event's own start,
     * then the record end. Example: an event with start 10:00 and no end, in a record ending at
     * 12:00, gets endDate 10:00, a zero-length event, not 12:00. The record end is used only when
     * the event has neither date.
     */
    fun createHistoryEvent(
        json: VisitHistoryJson.HistoryEventJson,
        startDate: String? = null,
        endDate: String? = null,
    ): HistoryEvent {
        return HistoryEvent(
            id = json.id ?: "",
            startDate = (json.startDate ?: startDate)?.parseDateTime(),
            endDate = (json.endDate ?: json.startDate ?: endDate)?.parseDateTime(),
            trainer = json.trainer ?: "",
            trainerPosition = json.trainerPosition ?: "",
            workout = json.workout ?: "",
            room = json.room ?: "",
            count = json.count,
            status = json.status ?: "",
            arrivalStatus = json.arrivalStatus ?: "",
        )
    }

    /**
     * Arguments are positional (text, image, buttonAction, buttonText) and must follow
     * WelcomeScreenParams' constructor order.
     */
    fun createWelcomeScreenParams(json: WelcomeScreenParamsJson): WelcomeScreenParams {
        return WelcomeScreenParams(
            json.text ?: "",
            json.image ?: "",
            json.buttonAction ?: "",
            json.buttonText ?: ""
        )
    }

    /**
     * The country keeps only its currency's ISO code, not a Currency object. A missing currency
     * gives "". A missing id becomes 0.
     */
    fun createCountry(json: CountryJson): Country {
        return Country(
            json.id ?: 0,
            json.isoCode ?: "",
            json.title ?: "",
            json.code ?: "",
            json.mask ?: "",
            json.currency?.isoCode ?: ""
        )
    }

    /**
     * Six positional string arguments, each defaulting to "". Swapping two of them here would go
     * unnoticed by the compiler.
     */
    fun createCurrency(json: CurrencyJson): Currency {
        return Currency(
            json.isoCode ?: "",
            json.htmlCode ?: "",
            json.title ?: "",
            json.abbr ?: "",
            json.short ?: "",
            json.locale ?: "",
        )
    }

    /**
     * Fills a mutable Club through apply. Fields not assigned here keep Club()'s defaults.
     */
    fun createClub(json: ClubJson): Club {
        return Club().apply {
            id = json.id ?: 0L
            title = json.title ?: ""
            city = json.city ?: ""
            address = json.address ?: ""
            siteUrl = json.siteUrl ?: ""
            email = json.email ?: ""
            phone = json.phone ?: ""
            description = json.description ?: ""
            workingHours = json.workingHours ?: ""
            virtualTourUrl = json.virtualTourUrl ?: ""

            // Coordinates are applied only when the array has exactly two entries: latitude first,
            // then longitude. Any other length leaves latitude and longitude at Club's defaults. A
            // null entry inside a two-element array becomes 0.0.
            json.coordinatesLatLong?.takeIf { it.size == 2 }?.let {
                latitude = it.getOrNull(0) ?: 0.0
                longitude = it.getOrNull(1) ?: 0.0
            }
            position = json.position ?: 0
            // The raw string, possibly null, goes to TimeUtils.getDateTimeFromDateString without a
            // default here.
            scheduleOpenAt = TimeUtils.getDateTimeFromDateString(json.scheduleOpenAt)
            scheduleCacheHours = json.scheduleCache ?: 0
            // timeZone and whatsAppUrl are the only plain fields copied without a fallback, so
            // they can carry null into Club.
            timeZone = json.timeZoneValue
            logo = json.logo ?: ""
            integration = json.integration ?: ""
            registrationUrl = json.registrationUrl ?: ""
            currentLoad = json.currentLoad ?: ""
            loadSpelling = json.loadSpelling ?: 0
            // Flags are true only when the JSON holds an explicit true.
            balanceReplenishEnabled = json.replenishAccountBalance == true
            reserveCommentEnabled = json.reserveCommentEnabled == true
            prolongationAction = json.prolongationAction ?: ""
            countryIsoCode = json.country?.isoCode ?: ""
            // colorSettings stays null when the club sends none, so callers must handle a club
            // without its own colors.
            colorSettings = json.colorSettings?.let { createColorSettings(it) }
            vkUrl = json.vkUrl ?: ""
            facebookUrl = json.facebookUrl ?: ""
            twitterUrl = json.twitterUrl ?: ""
            instagramUrl = json.instagramUrl ?: ""
            telegramUrl = json.telegramUrl ?: ""
            // The JSON field okUrl is stored as odnoklassnikiUrl.
            odnoklassnikiUrl = json.okUrl ?: ""
            whatsAppUrl = json.whatsAppUrl
            giftCertificateEnabled = json.giftCertificateEnabled == true
        }
    }

    /**
     * Theme 1 means LIGHT, and any other value, including null, means DARK. Several colors come in
     * pairs: the base color, and a variant made by ThemeUtils.mixColors with a fixed overlay.
     * elementsColor falls back to primaryColor, and buttonBackgroundColor falls back to
     * accentColor. buttonType 2 means TYPE2, and anything else means TYPE1. Unparseable colors
     * become 0 through getColor.
     */
    fun createColorSettings(json: ColorSettingsJson): ColorSettings {
        val theme = if (json.theme == 1) ColorSettings.Theme.LIGHT else ColorSettings.Theme.DARK
        // Overlay used to derive the secondary text variant: light overlay for the light theme, dark otherwise
        val transparency = if (theme == ColorSettings.Theme.LIGHT) 0x33FFFFFF else 0x33000000
        // The constructor arguments are positional, so their order must match ColorSettings
        // exactly. textSecondaryColor is passed twice on purpose, as two separate slots.
        // 0x99FFFFFF needs .toInt() because the literal is larger than Int.MAX_VALUE, which makes
        // Kotlin type it as Long. toInt() keeps the same 32 bits as a negative Int. 0x33FFFFFF and
        // 0x33000000 already fit in Int.
        return ColorSettings(
            theme,
            getColor(json.primaryColor),
            ThemeUtils.mixColors(getColor(json.primaryColor), 0x33000000),
            getColor(json.accentColor),
            ThemeUtils.mixColors(getColor(json.accentColor), 0x99FFFFFF.toInt()),
            getColor(json.warningColor),
            ThemeUtils.mixColors(getColor(json.warningColor), 0x33000000),
            getColor(json.windowBackgroundColor),
            getColor(json.textPrimaryColor),
            getColor(json.textSecondaryColor),
            getColor(json.textSecondaryColor),
            ThemeUtils.mixColors(
                getColor(json.textSecondaryColor),
                transparency
            ),
            json.elementsColor?.let { getColor(it) } ?: getColor(json.primaryColor),
            getColor(json.buttonTextColor),
            getColor(json.buttonBorderColor),
            json.buttonBackgroundColor?.let { getColor(it) } ?: getColor(json.accentColor),
            getColor(json.positiveColor),
            if (json.buttonType == 2) ColorSettings.ButtonType.TYPE2 else ColorSettings.ButtonType.TYPE1
        )
    }

    /**
     * Converts a color string to an ARGB Int. Null returns 0 without logging. A string that
     * Color.parseColor rejects is logged and also returns 0, which equals Color.TRANSPARENT.
     * Example: "#FF0000" gives 0xFFFF0000, while "#F00" throws inside parseColor, because only 6-
     * and 8-digit hex forms are accepted, and gives 0.
     */
    private fun getColor(color: String?): Int {
        if (color == null) return 0
        return try {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a fixed set of color names, and
            // throws IllegalArgumentException for anything else.
            Color.parseColor(color)
        } catch (e: Exception) {
            LogHelper.printStackTrace(e)
            0
        }
    }

    /**
     * ownerType is always CLUB, and ownerId comes from the caller because the photo JSON does not
     * carry its club. normal and high are copied without defaults.
     */
    fun createPhoto(ownerId: Long, json: ClubJson.ClubPhotoJson): Photo {
        return Photo().apply {
            ownerType = Photo.OwnerType.CLUB
            this.ownerId = ownerId
            normal = json.normal
            high = json.high
            isDefault = json.isDefault == true
        }
    }

    /**
     * The publish date is converted by TimeUtils.serverDateToUtc. url and previewUrl come from the
     * JSON's youtube fields, separate from videoUrl and videoPreviewUrl.
     */
    fun createVideo(json: VideoJson): Video {
        return Video().apply {
            id = json.id ?: 0
            title = json.title ?: ""
            publishDate = TimeUtils.serverDateToUtc(json.publishDate)
            url = json.youtubeUrl ?: ""
            previewUrl = json.youtubePreviewUrl ?: ""
            videoUrl = json.videoUrl ?: ""
            videoPreviewUrl = json.videoPreviewUrl ?: ""
        }
    }

    /**
     * Every parameter is optional: with no arguments the result is totalDebt 0f and an empty
     * debtList. depositOwnerId is passed to each item and stored as its payer's ownerId.
     */
    fun createDebtInfo(
        json: DebtOverviewJson? = null,
        list: List<DebtDetailsJson>? = null,
        depositOwnerId: String? = null
    ): DebtInfo {
        return DebtInfo(
            totalDebt = json?.debt?.toFloat() ?: 0f,
            debtList = list?.map { createDebtDetailsItem(it, depositOwnerId) } ?: emptyList()
        )
    }

    /**
     * Missing payer and hook data become AccountDeposit.EMPTY and HookDto.EMPTY rather than null.
     * A missing or unparseable time becomes DateTime(0L). Cost becomes the amount as a Float.
     */
    fun createDebtDetailsItem(json: DebtDetailsJson, depositOwnerId: String? = null): DebtDetailsItem {
        return DebtDetailsItem(
            id = json.id ?: "",
            time = json.time?.parseDateTimeOrNull() ?: DateTime(0L),
            operation = json.operation ?: "",
            amount = json.cost?.toFloat() ?: 0f,
            entityId = json.entityId ?: "",
            payer = json.depositAccount?.let { createAccountDeposit(it, depositOwnerId) } ?: AccountDeposit.EMPTY,
            hook = json.hook?.let { HookDto.create(it.status, it.message) } ?: HookDto.EMPTY
        )
    }

    /**
     * Balance is stored as a string, "0" when absent. ownerId comes from the caller, not the JSON,
     * and is "" when not given.
     */
    fun createAccountDeposit(
        json: AccountDepositJson,
        depositOwnerId: String? = null
    ): AccountDeposit = AccountDeposit(
        id = json.id ?: "",
        name = json.name ?: "",
        balance = json.balance?.toString() ?: "0",
        type = json.type ?: "",
        entityId = json.entityId ?: "",
        ownerId = depositOwnerId ?: ""
    )

    /**
     * Unlike most flags in this object, showInSlider and showDateInSlider default to true: only an
     * explicit false hides the news item or its date in the slider.
     */
    fun createNews(json: NewsJson): News {
        return News().apply {
            id = json.id ?: 0
            title = json.title ?: ""
            publishDate = TimeUtils.serverDateToUtc(json.publishDate)
            body = json.body ?: ""
            photo = json.photo ?: ""
            url = json.url ?: ""
            showInSlider = json.showInSlider != false
            showDateInSlider = json.showDate != false
        }
    }

    /**
     * Positional (credits, totalCredits), each defaulting to 0.
     */
    fun createBalance(json: BalanceJson): Balance {
        return Balance(json.credits ?: 0, json.totalCredits ?: 0)
    }

    /**
     * direction is resolved by PointsHistoryDirection.fromRestName. comment is the one field left
     * nullable. Credits are widened to Double, with 0.0 when missing.
     */
    fun createPointsHistory(json: PointsHistoryJson): PointsHistory {
        return PointsHistory().apply {
            id = json.id ?: 0
            date = TimeUtils.serverDateToUtc(json.datetime)
            direction = PointsHistoryDirection.fromRestName(json.direction)
            credits = json.credits?.toDouble() ?: 0.0
            comment = json.comment
        }
    }

    /**
     * Arguments are positional and copied without defaults. customerId comes from the caller, and
     * the final false is always used for a newly built rating.
     */
    fun createHistoryEventRating(json: AccountSettingsJson.EventRatingJson, customerId: String): HistoryEventRating {
        return HistoryEventRating(
            json.eventId,
            json.startDate,
            json.title,
            json.trainerId,
            json.trainerTitle,
            customerId,
            false
        )
    }

    /**
     * The training type is lowercased with the default Locale and kept only if it appears in
     * RatingSystem.ENABLED_TYPES. Anything else, including a null json, becomes "none". The two
     * NPS texts become "" when absent.
     */
    fun createRatingSystem(json: FranchiseSettingsJson.RatingSystemJson?): RatingSystem {
        return RatingSystem(
            type = json?.trainingType?.lowercase(Locale.getDefault())?.takeIf { it in RatingSystem.ENABLED_TYPES }
                ?: "none",
            lowestDesc = json?.npsText0 ?: "",
            highestDesc = json?.npsText10 ?: "",
        )
    }

    /**
     * A null json, or any missing flag, gives false, so every feature is off by default.
     */
    fun createFeatures(json: FranchiseSettingsJson.FeaturesJson?): Features {
        return Features(
            videoEnabled = json?.video == true,
            bonusesEnabled = json?.bonuses == true,
            prizesEnabled = json?.prizes == true,
            statusesEnabled = json?.statuses == true,
            purchasesEnabled = json?.purchases == true,
            paymentsEnabled = json?.payments == true,
            spaEnabled = json?.spa == true
        )
    }

    /**
     * Start and end go through TimeUtils.parseTimeToMillis, and a missing one becomes 0L. A
     * missing hour becomes -1 rather than 0, which keeps it distinct from a real zero-hour value.
     * A null list gives empty intervals.
     */
    fun createCancellationIntervals(
        list: List<FranchiseSettingsJson.CancellationIntervalJson>?
    ): CancellationIntervals {
        return CancellationIntervals(list?.map { json ->
            CancellationIntervals.Item(
                interval = CancellationIntervals.MillisInterval(
                    start = json.start?.let { TimeUtils.parseTimeToMillis(it) } ?: 0L,
                    end = json.end?.let { TimeUtils.parseTimeToMillis(it) } ?: 0L
                ),
                info = CancellationIntervals.Info(
                    hours = json.hour ?: -1,
                    textCancellation = json.textCancellation ?: ""
                )
            )
        } ?: emptyList())
    }

    /**
     * Entries with a null id are dropped. Duplicates by id keep the first occurrence. The result
     * is sorted ascending by totalCredits, and the sort is stable. Example: [{a,100}, {null},
     * {a,5}, {b,50}] gives [b(50), a(100)]. The second "a" is discarded before sorting, so its 5
     * credits never count.
     */
    fun createStatuses(list: List<StatusJson>?): Statuses {
        return Statuses(list?.asSequence()
            ?.filter { it.id != null }
            ?.distinctBy { it.id }
            ?.map { createStatus(it) }
            ?.sortedBy { it.totalCredits }
            ?.toList() ?: emptyList())
    }

    /**
     * Positional (id, title, totalCredits). id falls back to "", although createStatuses already
     * removes null ids.
     */
    fun createStatus(json: StatusJson): Status {
        return Status(
            json.id ?: "",
            json.title ?: "",
            json.totalCredits ?: 0
        )
    }

    /**
     * Main menu items come first, then secondary items. Each group is sorted on its own before
     * flatten, so sorting never mixes the two. isMainMenu records which group an item came from.
     */
    fun createNavigationItems(json: FranchiseSettingsJson.FranchiseJson?): NavigationItems {
        return NavigationItems(
            listOf(
                createNavigationItems(json?.mainMenuList, true),
                createNavigationItems(json?.secondaryMenuList, false)
            ).flatten()
        )
    }

    /**
     * A null list, or null entries in it, give nothing rather than failing. Ordering uses
     * NavigationItem's natural order.
     */
    private fun createNavigationItems(
        list: List<FranchiseSettingsJson.MenuJson>?,
        isMainMenu: Boolean
    ): List<NavigationItem> {
        return list.orEmpty().asSequence()
            .filterNotNull()
            .map { createNavigationItem(it, isMainMenu) }
            .sorted()
            .toList()
    }

    /**
     * The action name is resolved by NavigationActionInfo.getActionByName. A missing title becomes
     * "", and a missing priority becomes 0.
     */
    private fun createNavigationItem(json: FranchiseSettingsJson.MenuJson, isMainMenu: Boolean): NavigationItem {
        return NavigationItem(
            action = NavigationActionInfo.getActionByName(json.action),
            title = json.title ?: "",
            priority = json.priority ?: 0,
            isMainMenu = isMainMenu
        )
    }

    /**
     * Public counterpart of getColor with the same rules: null returns Color.TRANSPARENT without
     * logging, and a string that fails to parse is logged and returns Color.TRANSPARENT.
     */
    fun parseColorOrTransparent(color: String?): Int {
        if (color == null) return Color.TRANSPARENT
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            LogHelper.printStackTrace(e)
            Color.TRANSPARENT
        }
    }

    /**
     * Notifications without an id are dropped before mapping, so the id default of 0 in the
     * single-item mapper never applies through this path.
     */
    fun createUserNotificationModels(list: List<NotificationJson>?): List<UserNotificationModel> {
        return list?.filter { it.id != null }?.map(::createUserNotificationModel) ?: emptyList()
    }

    /**
     * When the data block or its type is missing, the type falls back to NotificationType.MESSAGE.
     * Here that name refers to the database.fieldtype import. newsId becomes 0.
     */
    private fun createUserNotificationModel(json: NotificationJson): UserNotificationModel {
        return UserNotificationModel(
            id = json.id ?: 0,
            message = json.message ?: "",
            publishDate = TimeUtils.serverDateToUtc(json.publishDate),
            type = json.data?.type ?: NotificationType.MESSAGE,
            newsId = json.data?.newsId ?: 0
        )
    }

    /**
     * image comes from the JSON field images. Credits come from totalCredits, widened to Double.
     */
    fun createPrize(json: PrizeJson): Prize {
        return Prize(
            id = json.id ?: 0,
            title = json.title ?: "",
            image = json.images ?: "",
            credits = json.totalCredits?.toDouble() ?: 0.0
        )
    }

    /**
     * Unknown or missing types map to ScheduleChangeType.UNKNOWN. Both dates are stored as epoch
     * milliseconds from TimeUtils.fromServerDateTime. isSilent is false unless the JSON says
     * otherwise.
     */
    fun createScheduleChange(json: ScheduleChangeJson): ScheduleChange {
        return ScheduleChange().apply {
            id = json.id ?: ""
            type = ScheduleChangeType.fromRestName(json.type) ?: ScheduleChangeType.UNKNOWN
            title = json.title ?: ""
            date = TimeUtils.fromServerDateTime(json.datetime).millis
            note = json.note ?: ""
            isSilent = json.silent ?: false
            publishDate = TimeUtils.fromServerDateTime(json.publishDatetime).millis
        }
    }

    /**
     * Missing id and sortOrder become 0, and a missing title becomes "".
     */
    fun createFeedbackTopic(json: FranchiseSettingsJson.FeedbackTopicJson): FeedbackTopic {
        return FeedbackTopic(
            id = json.id ?: 0,
            sortOrder = json.sortOrder ?: 0,
            title = json.title ?: ""
        )
    }

    /**
     * The group's priority comes from the JSON sortOrder.
     */
    fun createGroup(json: GroupJson): Group {
        return Group(
            id = json.id ?: "",
            title = json.title ?: "",
            priority = json.sortOrder ?: 0
        )
    }

    @JvmStatic
    fun createReserveJson(item: ScheduleItem, promocode: String? = null): ReserveJson {
        return ReserveJson(
            scheduleId = item.id,
            trainerId = item.trainers?.firstOrNull()?.id ?: "0",
            activityId = item.workout.id,
            promocode = promocode,
            datetime = TimeUtils.toServerDateTime(item.realDateAccountingForChange),
            length = item.duration,
            clubId = item.club.id
        )
    }

    /**
     * The type is resolved by PointsType.fromRestName. Credits are widened to Double, and the
     * texts default to "".
     */
    fun createPointsInfo(json: PointsInfoJson): PointsInfo {
        return PointsInfo().apply {
            type = PointsType.fromRestName(json.type)
            code = json.code ?: ""
            credits = json.credits?.toDouble() ?: 0.0
            comment = json.comment ?: ""
            help = json.help ?: ""
        }
    }

    /**
     * Accepts a null response and then returns a result with every field at its default.
     * isTemporarily is true only for an explicit true.
     */
    fun createSalonReserveResult(json: SalonReserveResultJson?): SalonReserveResult {
        return SalonReserveResult(
            status = json?.status ?: "",
            bookingId = json?.bookingId ?: "",
            isTemporarily = json?.temporarily == true,
            sum = json?.sum?.toFloat() ?: 0f
        )
    }

    /**
     * Services are collected into a mutable list so the booking's service list can be changed
     * later. Missing or unparseable dates become DateTime(0L).
     */
    fun createSalonBooking(json: SalonBookingJson): SalonBooking {
        return SalonBooking(
            id = json.id ?: "",
            count = json.count ?: 0,
            sum = json.sum?.toFloat() ?: 0f,
            status = json.status ?: "",
            type = json.type ?: "",
            startDate = json.startDate?.parseDateTimeOrNull() ?: DateTime(0L),
            endDate = json.endDate?.parseDateTimeOrNull() ?: DateTime(0L),
            services = json.services?.map(::createSalonBookingService)?.toMutableList() ?: mutableListOf(),
            salonName = json.salonName ?: ""
        )
    }

    /**
     * Same defaults as the booking itself: "" for text, 0 for count, 0f for sum, and DateTime(0L)
     * for dates.
     */
    private fun createSalonBookingService(json: SalonBookingServiceJson): SalonBookingService {
        return SalonBookingService(
            serviceId = json.serviceId ?: "",
            serviceName = json.serviceName ?: "",
            staffId = json.staffId ?: "",
            staffName = json.staffName ?: "",
            count = json.count ?: 0,
            sum = json.sum?.toFloat() ?: 0f,
            startDate = json.startDate?.parseDateTimeOrNull() ?: DateTime(0L),
            endDate = json.endDate?.parseDateTimeOrNull() ?: DateTime(0L)
        )
    }

    /**
     * Numeric id and code are turned into strings, "" when absent. Null and blank tags are
     * dropped, so [null, " ", "gym"] gives ["gym"].
     */
    fun createFranchiseDto(json: FranchiseShortJson): FranchiseDto {
        return FranchiseDto(
            id = json.id?.toString() ?: "",
            code = json.code?.toString() ?: "",
            title = json.title ?: "",
            logo = json.logo ?: "",
            tags = json.tags?.filterNotNull()?.filter { it.isNotBlank() } ?: emptyList()
        )
    }

    /**
     * freezeMinimum tries the JSON minFrozenCount, then the caller's initialBalance, then 0.
     * Example: minFrozenCount null with initialBalance 3 gives 3. isFutureFreezesAllowed is true
     * whenever a futureFreezes list is present, even an empty one. The stored freezes keep only
     * entries that have both dates. Example: one freeze with no toDate gives allowed = true and an
     * empty list.
     */
    fun createServiceKit(
        json: ActiveServiceDetailsJson,
        initialBalance: Int?,
    ): ServiceKit {
        return ServiceKit(
            id = json.id ?: "",
            title = json.title ?: "",
            priceType = json.priceType ?: "",
            type = json.type.asServiceType(),
            status = json.status.asServiceStatus(),
            kitStartDate = json.activeDate?.parseDateTime(),
            kitEndDate = json.endDate?.parseDateTime(),
            currentStatusStartAt = json.startStatusDate?.parseDateTime(),
            currentStatusEndAt = json.statusDate?.parseDateTime(),
            freezeAllowedTotal = json.totalFrozen ?: 0,
            freezeAllowed = json.balanceFrozen ?: 0,
            freezeMinimum = json.minFrozenCount ?: initialBalance ?: 0,
            totalGuestVisit = json.totalGuestVisit ?: 0,
            balanceGuestVisit = json.balanceGuestVisit ?: 0,
            isActivationEnabled = json.activationEnabled == true,
            includedServices = json.services?.map(::createActiveService) ?: emptyList(),
            isFutureFreezesAllowed = json.futureFreezes != null,
            futureFreezes = json.futureFreezes
                ?.filter { it.fromDate != null && it.toDate != null }
                ?.map(::createServiceFreeze) ?: emptyList(),
            recurrent = json.recurrent ?: false
        )
    }

    /**
     * time is copied as received, without parsing or a default. A null depositId becomes "", and
     * cost becomes a Float.
     */
    fun createDepositHistoryItem(depositId: String?, json: DepositHistoryItemJson): DepositHistoryItem =
        DepositHistoryItem().apply {
            this.depositId = depositId ?: ""
            this.time = json.time
            this.operation = json.operation ?: ""
            this.cost = json.cost?.toFloat() ?: 0f
        }

    /**
     * Both dates go through parseDateTimeOrDefault. On the createServiceKit path both are already
     * known to be non-null.
     */
    private fun createServiceFreeze(json: ServiceFreezeJson) = ServiceFreeze(
        id = json.id ?: "",
        fromDate = json.fromDate.parseDateTimeOrDefault(),
        toDate = json.toDate.parseDateTimeOrDefault()
    )

    /**
     * typeService is lowercased with the default Locale and stays null when absent. initialBalance
     * is rounded up, so 2.1 becomes 3 and 2.0 stays 2. balance is passed through unchanged.
     */
    fun createActiveService(json: ActiveServiceJson): ActiveService {
        return ActiveService(
            id = json.id ?: "",
            title = json.title ?: "",
            priceType = json.priceType ?: "",
            type = json.type.asServiceType(),
            status = json.status.asServiceStatus(),
            typeService = json.typeService?.lowercase(Locale.getDefault()),
            endDate = json.endDate?.parseDateTimeOrNull(),
            statusDate = json.statusDate?.parseDateTimeOrNull(),
            balance = json.balance,
            initialBalance = json.initialBalance?.let { ceil(it.toFloat()).toInt() } ?: 0,
            countReserves = json.countReserves ?: 0f,
            recurrent = json.recurrent ?: false
        )
    }

    /**
     * Matching ignores case, so "Membership" gives MEMBERSHIP. "segment" and "service" both give
     * SERVICE. Null or any other value gives NO_TYPE.
     */
    private fun String?.asServiceType(): ActiveService.ServiceType = when(this?.lowercase(Locale.getDefault())) {
        "membership" -> ActiveService.ServiceType.MEMBERSHIP
        "package" -> ActiveService.ServiceType.PACKAGE
        "service" -> ActiveService.ServiceType.SERVICE
        "segment" -> ActiveService.ServiceType.SERVICE
        else -> ActiveService.ServiceType.NO_TYPE
    }

    /**
     * Matching ignores case, and "notactive" must be one word. "not_active" or "not active" fall
     * through to NO_STATUS, as do null and unknown values.
     */
    private fun String?.asServiceStatus(): ActiveService.ServiceStatus = when(this?.lowercase(Locale.getDefault())) {
        "active" -> ActiveService.ServiceStatus.ACTIVE
        "notactive" -> ActiveService.ServiceStatus.NOT_ACTIVE
        "frozen" -> ActiveService.ServiceStatus.FROZEN
        "closed" -> ActiveService.ServiceStatus.CLOSED
        "locked" -> ActiveService.ServiceStatus.LOCKED
        else -> ActiveService.ServiceStatus.NO_STATUS
    }

    /**
     * Positional (id, guest id, guest name, start date). A missing guest gives "" for both of its
     * fields.
     */
    fun createGuestVisit(json: GuestVisitJson): GuestVisit {
        return GuestVisit(
            json.id ?: "",
            json.guest?.id ?: "",
            json.guest?.name ?: "",
            json.startDate.parseDateTimeOrDefault()
        )
    }

    /**
     * The numeric id is turned into a string, "" when absent.
     */
    fun createCityDto(json: CityJson): CityDto {
        return CityDto(
            id = json.id?.toString() ?: "",
            title = json.title ?: ""
        )
    }

    /**
     * Each profile field gets its own enabled/required flags. minAge is read from the birthday
     * field's age text with toIntOrNull, so "18" gives 18, while "18+", a missing birthday block
     * or a missing age gives 0.
     */
    fun createCustomerScheme(
        json: CustomerSchemeJson
    ): CustomerScheme {
        val fields = CustomerScheme.Fields(
            firstName = createCustomerField(json.firstName),
            lastName = createCustomerField(json.lastName),
            middleName = createCustomerField(json.middleName),
            gender = createCustomerField(json.gender),
            birthday = createCustomerField(json.birthday),
            card = createCustomerField(json.card),
            email = createCustomerField(json.email),
            passportNumber = createCustomerField(json.passportNumber),
            passportDate = createCustomerField(json.passportDate),
            passportPlace = createCustomerField(json.passportPlace),
            residencePlace = createCustomerField(json.residencePlace),
            additionalPhone = createCustomerField(json.additionalPhone),
            carNumber = createCustomerField(json.carNumber),
            promoCode = createCustomerField(json.promoCode)
        )

        val settings = CustomerScheme.Settings(
            minAge = json.birthday?.age?.toIntOrNull() ?: 0
        )

        return CustomerScheme(fields, settings)
    }

    /**
     * A field absent from the scheme gives CustomerField()'s defaults. A present field with
     * missing flags gives false for both.
     */
    private fun createCustomerField(
        json: CustomerSchemeJson.CustomerFieldJson?
    ): CustomerField {
        if (json == null) return CustomerField()
        return CustomerField(
            enabled = json.enabled ?: false,
            required = json.required ?: false
        )
    }

    /**
     * Gender is used as an index into Customer.Gender.values(). An index outside the enum, or a
     * missing value, gives NONE. createAccountUpdateJson sends the ordinal back, so the two
     * directions use the same numbering. The external status goes through
     * Customer.getStatusForString. accountBalance defaults to 0f.
     */
    fun createCustomer(json: AccountSettingsJson.CustomerInfoJson): Customer {
        return Customer(
            id = json.id ?: "",
            login = json.login ?: "",
            phone = json.phone ?: "",
            firstName = json.firstName ?: "",
            lastName = json.lastName ?: "",
            middleName = json.middleName ?: "",
            birthday = json.birthday ?: "",
            gender = json.gender?.let { Customer.Gender.values().getOrNull(it.toInt()) } ?: Customer.Gender.NONE,
            email = json.email ?: "",
            customerHash = json.customerHash ?: "",
            promoCode = json.promoCode ?: "",
            promoCodeImage = json.promoCodeImage ?: "",
            accountBalance = json.accountBalance ?: 0f,
            externalClientID = json.externalClientID ?: "",
            externalStatus = Customer.getStatusForString(json.externalStatus),
            passportSeries = json.passportSeries ?: "",
            passportNumber = json.passportNumber ?: "",
            passportDate = json.passportDate ?: "",
            passportPlace = json.passportPlace ?: "",
            residencePlace = json.residencePlace ?: "",
            carNumber = json.carNumber ?: "",
            additionalPhone = json.additionalPhone ?: "",
            customerCards = json.customerCards
                ?.map { CustomerCard(it.card ?: "", it.factoryCard ?: "") }
                ?: emptyList(),
            temporaryPass = json.temporaryPass ?: false,
            referralCodes = json.referralCodes?.map {
                // Each referral code keeps its title and code, with "" for either when missing.
                ReferralCode(it.title ?: "", it.code ?: "")
            } ?: emptyList()
        )
    }

    /**
     * Returns a copy of origin in which only some fields fall back to origin when the JSON omits
     * them: countryId, barcodeType and customer. The others reset to defaults: locale "",
     * isEditAllowed false, defaultClubId "", Balance(), USER_SCHEDULE and no relatives. Example:
     * JSON without a customer keeps origin.customer, but JSON without a locale sets locale to "".
     * isStub is always set to false.
     */
    fun createAccountSettings(
        origin: AccountSettings,
        json: AccountSettingsJson,
    ): AccountSettings {
        return origin.copy(
            locale = json.locale ?: "",
            countryId = json.countryId ?: origin.countryId,
            isEditAllowed = json.editAllowed ?: false,
            defaultClubId = json.club?.id?.toString() ?: "",
            barcodeType = json.club?.barcodeType ?: origin.barcodeType,
            balance = (json.balance?.let(::createBalance) ?: Balance()),
            notificationType = json.notificationsType?.toInt()
                ?.let { com.elsanor.mobifitnessdemo.api.models.NotificationType.fromRestName(it) }
                ?: com.elsanor.mobifitnessdemo.api.models.NotificationType.USER_SCHEDULE,
            customer = json.customer?.let { createCustomer(it) } ?: origin.customer,
            relatives = json.relations?.map(::createCustomerRelation)?.associateBy { it.id } ?: emptyMap(),
            isStub = false,
            showBonusRankInApi = json.showBonusRankInApi ?: false
        )
    }

    /**
     * The club id is turned into a string, and a missing debt becomes 0. Permissions are keyed by
     * CustomerPermission.name, which holds the JSON title, so two permissions with the same title
     * keep only the later one.
     */
    private fun createCustomerRelation(json: AccountSettingsJson.CustomerRelationJson): CustomerRelative {
        return CustomerRelative(
            id = json.id ?: "",
            clubId = json.club?.id?.toString() ?: "",
            photo = json.photo ?: "",
            fullName = json.fullName ?: "",
            firstName = json.firstName ?: "",
            middleName = json.middleName ?: "",
            lastName = json.lastName ?: "",
            relationship = json.relationship ?: "",
            debt = json.debt ?: 0,
            permissions = json.permissions?.map(::createCustomerPermission)?.associateBy { it.name } ?: emptyMap()
        )
    }

    /**
     * The JSON name is stored as type, and the JSON title as name. value is false unless
     * explicitly given.
     */
    private fun createCustomerPermission(json: AccountSettingsJson.CustomerPermissionJson): CustomerPermission {
        return CustomerPermission(
            type = json.name ?: "",
            name = json.title ?: "",
            value = json.value ?: false
        )
    }

    /**
     * Cost is widened to Double. resourcesUsed is false unless sent, and a missing pictures list
     * becomes empty.
     */
    fun createAvailableRent(json: AvailableRentJson): AvailableRent {
        return AvailableRent(
            id = json.id ?: "",
            title = json.title ?: "",
            description = json.description ?: "",
            cost = json.cost?.toDouble() ?: 0.0,
            area = json.area ?: 0,
            capacity = json.capacity ?: 0,
            resourcesUsed = json.resourcesUsed ?: false,
            photo = json.photo ?: "",
            pictures = json.pictures ?: emptyList()
        )
    }

    /**
     * The schedule entry's id becomes scheduleId, while id and title come from the workout. Room
     * details come from the nested room. cost is turned into a string, "" when absent.
     * cancelReason is the title of the attached schedule change, if any.
     */
    fun createUserRent(json: ScheduleItemJson): UserRent {
        return UserRent(
            scheduleId = json.id ?: "",
            id = json.workout?.id ?: "",
            title = json.workout?.title ?: "",
            roomTitle = json.room?.title ?: "",
            resourcesTitle = json.resourcesTitle ?: "",
            cost = json.cost?.toString() ?: "",
            area = json.room?.area ?: "",
            datetime = json.datetime ?: "",
            length = json.length ?: 0,
            pictures = json.room?.pictures ?: emptyList(),
            description = json.room?.description ?: "",
            capacity = json.room?.capacity ?: 0,
            color = json.color ?: "",
            cancelReason = json.change?.title ?: "",
        )
    }

    /**
     * Counts and seance length default to 0, and text fields default to "".
     */
    fun createService(json: RentServiceJson.Service): RentTemplate.Service =
        RentTemplate.Service(
            id = json.id ?: "",
            title = json.title ?: "",
            resourcesCount = json.resourcesCount ?: 0,
            seanceLength = json.seanceLength ?: 0
        )

    /**
     * Positional (id, title), each defaulting to "".
     */
    fun createResource(json: RentResourceJson): RentTemplate.Resource =
        RentTemplate.Resource(json.id ?: "", json.title ?: "")

    /**
     * Like createSlotTime, dateTime has no fallback: DateTime.parse throws on a malformed value.
     * Price is widened to Double, 0.0 when missing.
     */
    fun createSlot(json: RentSlotJson): RentTemplate.Slot =
        RentTemplate.Slot(
            dateTime = DateTime.parse(json.dateTime),
            length = json.length ?: 0,
            rentalId = json.rentalId ?: "",
            price = json.price?.toDouble() ?: 0.0,
            serviceTitle = json.serviceTitle ?: "",
        )

    /**
     * Missing type and status strings are passed to the from lookups as "". Each composition entry
     * always gets Service and Money objects, filled with defaults when the JSON lacks them, so
     * consumers never meet null nested parts. The JSON field refundAt is stored as refundedAt.
     */
    fun createGiftCertificate(json: GiftCertificateJson): GiftCertificate {
        return GiftCertificate(
            id = json.id ?: "",
            type = CertificateType.from(json.type ?: ""),
            title = json.title ?: "",
            status = CertificateStatus.from(json.status ?: ""),
            composition = json.composition.orEmpty().map { composition ->
                GiftCertificate.Composition(
                    service = GiftCertificate.Composition.Service(
                        title = composition.service?.title ?: "",
                        length = composition.service?.length ?: 0
                    ),
                    money = GiftCertificate.Composition.Money(
                        amount = composition.money?.amount ?: 0,
                        currency = GiftCertificate.Composition.Money.Currency(
                            alfa3 = composition.money?.currency?.alfa3 ?: "",
                            precision = composition.money?.currency?.precision ?: 0,
                            title = composition.money?.currency?.title ?: "",
                            symbol = composition.money?.currency?.symbol ?: "",
                            locale = composition.money?.currency?.locale ?: ""
                        )
                    )
                )
            },
            finishedAt = json.finishedAt ?: "",
            refundedAt = json.refundAt ?: "",
            usedAt = json.usedAt ?: "",
            canBeActivated = json.canBeActivated ?: false
        )
    }

    /**
     * Builds the profile update body from a Customer, the reverse of createCustomer. Gender NONE
     * becomes null, and any other gender becomes its ordinal. The card sent is
     * customer.primaryCard.
     */
    fun createAccountUpdateJson(customer: Customer) = AccountUpdateJson(
        card = customer.primaryCard,
        email = customer.email,
        firstName = customer.firstName,
        middleName = customer.middleName,
        lastName = customer.lastName,
        birthday = customer.birthday,
        gender = customer.gender.takeIf { it != Customer.Gender.NONE }?.ordinal,
        passportSeries = customer.passportSeries,
        passportNumber = customer.passportNumber,
        passportDate = customer.passportDate,
        passportPlace = customer.passportPlace,
        residencePlace = customer.residencePlace,
        additionalPhone = customer.additionalPhone,
        carNumber = customer.carNumber,
        promoCode = customer.promoCode
    )

    /**
     * Missing scalar fields take defaults, and level, age and service ids default to "0". The
     * course price is service.price or 0, while Course.Service.price is that value as a string, or
     * null. relations stays null when absent, unlike the other lists.
     */
    fun createCourse(json: CoursesJson.CourseJson): Course {
        return Course(
            id = json.id ?: "",
            title = json.title ?: "",
            totalSlots = json.totalSlots ?: 0,
            availableSlots = json.availableSlots ?: 0,
            color = json.color ?: "",
            days = json.days ?: emptyList(),
            details = json.details?.map {
                Course.Details(
                    day = it.day ?: 0,
                    time = it.time ?: "",
                    title = it.title ?: ""
                )
            } ?: emptyList(),
            recordStatus = RecordStatus.getStatusFromString(json.recordStatus),
            trainers = json.trainers?.map {
                // Only id, name and coverPhotoUrl are filled from the course's trainer summary,
                // and the photo is used as the cover image.
                Trainer().apply {
                    id = it.id ?: ""
                    name = it.title ?: ""
                    coverPhotoUrl = it.photo ?: ""
                }
            } ?: listOf(
                Trainer().apply {
                    // With no trainer list, a single placeholder trainer with id "0" and an empty
                    // name is used, so trainers is never empty.
                    id = "0"
                    name = ""
                }
            ),
            rooms = json.rooms?.map { Room().apply { title = it.title } } ?: emptyList(),
            level = Course.Level(
                id = json.level?.id ?: "0",
                title = json.level?.title
            ),
            age = Course.Age(
                id = json.age?.id ?: "0",
                title = json.age?.title,
            ),
            service = Course.Service(
                id = json.service?.id ?: "0",
                price = json.service?.price?.toString(),
                description = json.service?.description ?: "",
                title = json.service?.title ?: ""
            ),
            price = json.service?.price ?: 0,
            cycleId = json.cycle?.id ?: "",
            reserved = json.reserved ?: false,
            relations = json.relations?.map {
                Course.Relation(
                    customerId = it.customerId,
                    recordStatus = RecordStatus.getStatusFromString(it.recordStatus),
                    reserved = it.reserved
                )
            }
        )
    }

    /**
     * Positional (id, title), each defaulting to "".
     */
    fun createCoursePeriod(json: CoursePeriodJson): Course.Period =
        Course.Period(id = json.id ?: "", title = json.title ?: "")

    /**
     * The type is found by matching QRCodeType.id against the JSON type. No match, or a null type,
     * gives DEFAULT.
     */
    fun createClubPass(json: ClubPassJson) = ClubPass(
        code = json.code ?: "",
        validUntil = json.validUntil ?: "",
        type = ClubPass.QRCodeType.values().firstOrNull { it.id == json.type } ?: ClubPass.QRCodeType.DEFAULT
    )

    /**
     * Accepts null and then returns a request with four empty strings.
     */
    fun createRequestAuth(json: AuthRequestJson?) = AuthOutgoingRequest(
        requestId = json?.requestId ?: "",
        method = json?.method ?: "",
        outgoingId = json?.outgoingId ?: "",
        link = json?.link ?: "",
    )

    /**
     * A missing id becomes 0, and every text field defaults to "".
     */
    fun createSbpBank(json: SbpBankJson) = SbpBankInfo(
        id = json.id ?: 0,
        bankName = json.bankName ?: "",
        logoUrl = json.logoUrl ?: "",
        scheme = json.scheme ?: "",
        packageName = json.packageName ?: ""
    )
}
