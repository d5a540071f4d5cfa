/*
 * Declares the set of server calls the app can make, covering account and authorisation, clubs and
 * trainers, group and personal schedules, salon and rent bookings, purchases and payments, bonus
 * points, visit history, gift certificates and barrier gates. Every call returns an rx.Observable,
 * so results and errors reach the caller through subscription rather than as return values. Calls
 * that only act return Observable<Boolean>, while calls that fetch data return a ServerResponse
 * wrapping a JSON model from the api.models or network.json packages. The nested RequestType enum
 * lists named request kinds next to these calls.
 */
package com.elsanor.mobifitnessdemo.api.network

import com.elsanor.mobifitnessdemo.api.models.AccountDepositJson
import com.elsanor.mobifitnessdemo.api.models.ActiveServiceJson
import com.elsanor.mobifitnessdemo.api.models.DebtDetailsJson
import com.elsanor.mobifitnessdemo.api.models.DebtOverviewJson
import com.elsanor.mobifitnessdemo.api.models.DepositHistoryItemJson
import com.elsanor.mobifitnessdemo.api.models.GuestVisitJson
import com.elsanor.mobifitnessdemo.api.models.ImageUploadResultJson
import com.elsanor.mobifitnessdemo.api.models.NomenclatureTypeJson
import com.elsanor.mobifitnessdemo.api.models.SlotServiceJson
import com.elsanor.mobifitnessdemo.api.models.settings.AccountSettingsJson
import com.elsanor.mobifitnessdemo.api.models.settings.ClubPassJson
import com.elsanor.mobifitnessdemo.api.models.settings.FranchiseSettingsJson
import com.elsanor.mobifitnessdemo.api.models.settings.PrizeJson
import com.elsanor.mobifitnessdemo.api.network.json.AccountRecoveryJson
import com.elsanor.mobifitnessdemo.api.network.json.AccountRecoveryResponse
import com.elsanor.mobifitnessdemo.api.network.json.AccountUpdateJson
import com.elsanor.mobifitnessdemo.api.network.json.ActiveServiceDetailsJson
import com.elsanor.mobifitnessdemo.api.network.json.AddPointsJson
import com.elsanor.mobifitnessdemo.api.network.json.AddToUserScheduleResponseJson
import com.elsanor.mobifitnessdemo.api.network.json.ApiResultJson
import com.elsanor.mobifitnessdemo.api.network.json.AuthRequestJson
import com.elsanor.mobifitnessdemo.api.network.json.AuthTypeJson
import com.elsanor.mobifitnessdemo.api.network.json.AvailableRentJson
import com.elsanor.mobifitnessdemo.api.network.json.BarrierGateAccessJson
import com.elsanor.mobifitnessdemo.api.network.json.BarrierGateJson
import com.elsanor.mobifitnessdemo.api.network.json.ChainSlotsJson
import com.elsanor.mobifitnessdemo.api.network.json.CityJson
import com.elsanor.mobifitnessdemo.api.network.json.ClubJson
import com.elsanor.mobifitnessdemo.api.network.json.ConfirmSmsCodeJson
import com.elsanor.mobifitnessdemo.api.network.json.ConfirmSmsResponseJson
import com.elsanor.mobifitnessdemo.api.network.json.CountryJson
import com.elsanor.mobifitnessdemo.api.network.json.CoursePeriodJson
import com.elsanor.mobifitnessdemo.api.network.json.CoursesJson
import com.elsanor.mobifitnessdemo.api.network.json.CustomerDocumentJson
import com.elsanor.mobifitnessdemo.api.network.json.FranchiseShortJson
import com.elsanor.mobifitnessdemo.api.network.json.GiftCertificateJson
import com.elsanor.mobifitnessdemo.api.network.json.HookStatusJson
import com.elsanor.mobifitnessdemo.api.network.json.NewsJson
import com.elsanor.mobifitnessdemo.api.network.json.NomenclaturesArgsJson
import com.elsanor.mobifitnessdemo.api.network.json.NotificationJson
import com.elsanor.mobifitnessdemo.api.network.json.OutgoingAuthResultJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentArgsJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentResultJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentStatusJson
import com.elsanor.mobifitnessdemo.api.network.json.PaymentTypesJson
import com.elsanor.mobifitnessdemo.api.network.json.PermissionFormJson
import com.elsanor.mobifitnessdemo.api.network.json.PointsHistoryJson
import com.elsanor.mobifitnessdemo.api.network.json.PointsInfoJson
import com.elsanor.mobifitnessdemo.api.network.json.PurchaseRecipientJson
import com.elsanor.mobifitnessdemo.api.network.json.RentResourceJson
import com.elsanor.mobifitnessdemo.api.network.json.RentServiceJson
import com.elsanor.mobifitnessdemo.api.network.json.RentSlotJson
import com.elsanor.mobifitnessdemo.api.network.json.RentalArgsJson
import com.elsanor.mobifitnessdemo.api.network.json.ResetPasswordResponseJson
import com.elsanor.mobifitnessdemo.api.network.json.ReviewPriceArgsJson
import com.elsanor.mobifitnessdemo.api.network.json.ReviewPriceResponseJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonBookingJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonReserveJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonReserveResultJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonServicesGroupJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonStaffJson
import com.elsanor.mobifitnessdemo.api.network.json.SbpBankJson
import com.elsanor.mobifitnessdemo.api.network.json.SbpLinkJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleItemJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleJson
import com.elsanor.mobifitnessdemo.api.network.json.SkuAgreementJson
import com.elsanor.mobifitnessdemo.api.network.json.SkuPriceJson
import com.elsanor.mobifitnessdemo.api.network.json.SlotDateJson
import com.elsanor.mobifitnessdemo.api.network.json.SlotTimesJson
import com.elsanor.mobifitnessdemo.api.network.json.StaffCommentJson
import com.elsanor.mobifitnessdemo.api.network.json.TelegramBotJson
import com.elsanor.mobifitnessdemo.api.network.json.TrainerJson
import com.elsanor.mobifitnessdemo.api.network.json.VideoJson
import com.elsanor.mobifitnessdemo.api.network.json.VisitHistoryJson
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.domain.model.dto.DesignSchemeDto
import org.joda.time.DateTime
import rx.Observable
import java.io.File

/**
 * Default argument values declared here bind every implementation, because Kotlin lets an override
 * inherit defaults but not restate them. Changing a default here therefore changes what every
 * caller gets when it omits that argument, across all implementations.
 */
interface ServerApi {

    /**
     * Takes the same AccountUpdateJson as updateAccount but has no club argument, and reports only
     * success or failure, with no response body.
     */
    fun registerAccount(json: AccountUpdateJson): Observable<Boolean>

    fun updateAccount(json: AccountUpdateJson, dbClubId: String = ""): Observable<Boolean>

    fun getClubs(): Observable<ServerResponse<List<ClubJson>>>

    fun getClubById(clubId: Long): Observable<ServerResponse<ClubJson>>

    /**
     * Both parameters have defaults, so getCounties() with no arguments is a valid call and passes
     * false.
     */
    fun getCounties(falsy: Boolean = false): Observable<ServerResponse<List<CountryJson>>>

    fun getTrainersForClub(clubId: Long): Observable<ServerResponse<List<TrainerJson>>>

    /**
     * The trainer id may be null while the club id may not, so a caller can ask for a trainer
     * without holding its id yet; what comes back for null depends on the implementation.
     */
    fun getTrainerById(id: String?, clubId: Long): Observable<ServerResponse<TrainerJson>>

    fun setDefaultClub(clubId: Long, extraValue: String = ""): Observable<Boolean>

    fun getAuthTypes(code: String): Observable<ServerResponse<List<AuthTypeJson>>>

    fun sendRequestAuth(type: String, phone: String): Observable<ServerResponse<AuthRequestJson>>

    /**
     * Takes the same type and phone as sendRequestAuth plus a code, and is the only authorisation
     * call here that returns an OutgoingAuthResultJson body.
     */
    fun getAuthToken(type: String, phone: String, code: String): Observable<ServerResponse<OutgoingAuthResultJson>>

    /**
     * Card and password are both nullable and the result is only a Boolean, so a caller learns
     * whether the login succeeded but gets no account data from this call.
     */
    fun oldLogin(card: String?, password: String?): Observable<Boolean>

    fun logout(): Observable<Boolean>

    fun getNews(page: Long): Observable<ServerResponse<List<NewsJson>>>

    fun getVideos(clubId: Long): Observable<ServerResponse<List<VideoJson>>>

    fun getAccountSettings(extraValue: String = ""): Observable<ServerResponse<AccountSettingsJson>>

    fun getAccountDocuments(extraValue: String = ""): Observable<ServerResponse<List<CustomerDocumentJson>>>

    /**
     * The caller controls where the file goes: the implementation hands fileCreator a default file
     * name, and fileCreator returns an Observable that yields the target File. The outer
     * Observable<File> is the value the caller subscribes to for the download.
     */
    fun downloadDocumentFile(
        id: String,
        customerId: String = "",
        fileCreator: (defaultFileName: String) -> Observable<File>
    ): Observable<File>

    fun getHookStatus(clubId: String): Observable<ServerResponse<List<HookStatusJson>>>

    fun getFranchiseSettings(notAdmin: Boolean): Observable<ServerResponse<FranchiseSettingsJson>>

    /**
     * Takes the club as a Long plus two Int shifts, unlike the waiting-list and user-schedule
     * calls, which take a String club id or a year and week.
     */
    fun getSchedule(clubId: Long, fromShift: Int, daysShift: Int): Observable<ServerResponse<ScheduleJson>>

    /**
     * Returns a list of the nested ScheduleJson.ClubScheduleJson rather than a whole ScheduleJson,
     * so one response can carry several club schedules.
     */
    fun getWaitingListSchedule(clubId: String = ""): Observable<ServerResponse<List<ScheduleJson.ClubScheduleJson>>>

    /**
     * Both id and ids are single Strings; any list the server expects in ids must already be
     * packed into that one String by the caller.
     */
    fun addToScheduleItemWaitingList(
        id: String,
        ids: String,
        extraValue: String = ""
    ): Observable<Boolean>

    fun removeFromScheduleItemWaitingList(
        itemId: String,
        clubId: String?,
        customerId: String = ""
    ): Observable<Boolean>

    /**
     * Every parameter has a default, so getUserSchedule() is a valid call and passes year 0, week
     * 0 and an empty customer id.
     */
    fun getUserSchedule(
        year: Int = 0,
        week: Int = 0,
        customerId: String = ""
    ): Observable<ServerResponse<ScheduleJson>>

    /**
     * Adding takes a nullable String id and returns a response body, while removeFromUserSchedule
     * takes a nullable Long, so the ids used to add and to remove are typed differently.
     */
    fun addToUserSchedule(scheduleItemId: String?): Observable<ServerResponse<AddToUserScheduleResponseJson>>

    fun removeFromUserSchedule(id: Long?): Observable<Boolean>

    /**
     * Takes the local database ScheduleItem entity rather than a JSON model, and cancelReserve
     * takes the same type, so the caller needs the stored item in hand for both calls.
     */
    fun reserve(
        item: ScheduleItem,
        scheduleId: String? = null,
        customerId: String = "",
        setComment: String = ""
    ): Observable<Boolean>

    fun cancelReserve(item: ScheduleItem, customerId: String = ""): Observable<Boolean>

    fun reserveCourse(id: String): Observable<Boolean>

    fun sendForm(formId: String, clubId: String, extraValue: String = ""): Observable<Boolean>

    fun uploadImage(file: File): Observable<ServerResponse<ImageUploadResultJson>>

    fun getPointsHistory(): Observable<ServerResponse<List<PointsHistoryJson>>>

    fun getPointsInfo(): Observable<ServerResponse<List<PointsInfoJson>>>

    fun addPoints(name: String?, description: String?): Observable<ServerResponse<AddPointsJson>>

    fun setStatus(notificationId: String?): Observable<Boolean>

    fun sendGcmToken(token: String?): Observable<Boolean>

    fun setNotificationType(type: Int): Observable<Boolean>

    fun getUserNotifications(): Observable<ServerResponse<List<NotificationJson>>>

    fun resetPassword(phone: String?): Observable<ServerResponse<ResetPasswordResponseJson>>

    fun getNomenclatures(args: NomenclaturesArgsJson): Observable<ServerResponse<List<NomenclatureTypeJson>>>

    fun getSkuAgreement(id: String, nomenclature: String, club: String): Observable<ServerResponse<SkuAgreementJson>>

    /**
     * Only the first three arguments are required; promoCode and extraValue default to empty and
     * recipient to null. Nomenclatures go as a list, while sku is a single String.
     */
    fun getPaymentTypes(
        targetClubId: String,
        sku: String,
        nomenclatures: List<String>,
        promoCode: String = "",
        extraValue: String = "",
        recipient: PurchaseRecipientJson? = null
    ): Observable<ServerResponse<PaymentTypesJson>>

    fun payment(args: PaymentArgsJson, clubId: String = ""): Observable<ServerResponse<PaymentResultJson>>

    /**
     * Unlike payment, where the club id is optional and comes last, reviewPrice needs the club id
     * and sku up front, plus a ReviewPriceArgsJson.
     */
    fun reviewPrice(clubId: String, sku: String, args: ReviewPriceArgsJson): Observable<ServerResponse<ReviewPriceResponseJson>>

    fun getFranchises(franchises: String, location: String, page: Int): Observable<ServerResponse<List<FranchiseShortJson>>>

    fun checkFranchise(code: String): Observable<ServerResponse<FranchiseShortJson>>

    fun updateCustomerPermission(id: String, json: PermissionFormJson): Observable<Boolean>

    fun deleteAccount(): Observable<Boolean>

    fun getDebtSize(extraValue: String = ""): Observable<ServerResponse<DebtOverviewJson>>

    fun getDebtDetailsList(extraValue: String = ""): Observable<ServerResponse<List<DebtDetailsJson>>>

    fun getAccountDepositList(extraValue: String = ""): Observable<ServerResponse<List<AccountDepositJson>>>

    /**
     * Page is an Int and count a Long; getGuestVisitHistory uses the same pairing, both non-null.
     */
    fun getAccountDepositHistory(
        id: String,
        itemId: String?,
        page: Int,
        count: Long,
        customerId: String = ""
    ): Observable<ServerResponse<List<DepositHistoryItemJson>>>

    fun getActiveServiceDetails(serviceId: String, clubId: String = ""): Observable<ServerResponse<ActiveServiceDetailsJson>>

    /**
     * Overloaded with the next freeze. With three non-null Strings, Kotlin picks this form because
     * String is more specific than the String? date parameter there, so freeze("a", "b", "c")
     * reaches (clubId, serviceId, arg). Use a named argument such as date = or customerId = to
     * reach the other form.
     */
    fun freeze(clubId: String, serviceId: String, arg: String = ""): Observable<Boolean>

    fun freeze(serviceId: String, days: String, date: String?, customerId: String = ""): Observable<Boolean>

    /**
     * Overloaded with the next cancelFreeze. A two-argument call with non-null Strings resolves
     * here, since this form needs no default and its second parameter is a String rather than a
     * String?; a third argument or a named freezeItemId reaches the other form.
     */
    fun cancelFreeze(code: String, serviceId: String = ""): Observable<Boolean>

    fun cancelFreeze(serviceId: String, freezeItemId: String?, customerId: String = ""): Observable<Boolean>

    fun activate(serviceId: String, extraValue: String = ""): Observable<Boolean>

    fun getClubPrizes(clubId: Long): Observable<ServerResponse<List<PrizeJson>>>

    fun changeLocale(locale: String?): Observable<Boolean>

    /**
     * Every paging and date argument here is nullable, unlike getGuestVisitHistory, where page and
     * count must be given.
     */
    fun getVisitHistory(serviceId: String?, itemId: String?, page: Int?, count: Long?, dateFrom: String?, dateTo: String?, customerId: String = ""): Observable<ServerResponse<List<VisitHistoryJson>>>

    fun getGuestVisitHistory(serviceId: String?, itemId: String?, page: Int, count: Long, customerId: String = ""): Observable<ServerResponse<List<GuestVisitJson>>>

    fun rateEvent(eventId: String, trainerId: String?, value: Int, text: String?, customerId: String = ""): Observable<Boolean>

    /**
     * The slot queries all filter on club, trainer and service. Each lookup takes the other two as
     * nullable arguments, trainers and services take a nullable start and end range, and
     * getSlotTimes alone requires a non-null date.
     */
    fun getSlotDates(clubId: String?, trainerId: String?, serviceId: String?, customerId: String = ""): Observable<ServerResponse<List<SlotDateJson>>>

    fun getSlotTrainers(clubId: String?, serviceId: String?, start: DateTime?, end: DateTime?, customerId: String = ""): Observable<ServerResponse<List<TrainerJson>>>

    fun getSlotServices(clubId: String?, trainerId: String?, start: DateTime?, end: DateTime?, customerId: String = ""): Observable<ServerResponse<List<SlotServiceJson>>>

    fun getSlotTimes(date: DateTime, clubId: String?, trainerId: String?, serviceId: String?, customerId: String = ""): Observable<ServerResponse<List<SlotTimesJson>>>

    /**
     * Takes a list of club ids and returns one ChainSlotsJson entry list, so several clubs are
     * queried in one call.
     */
    fun getAvailableSlots(clubIds: List<String>): Observable<ServerResponse<List<ChainSlotsJson>>>

    /**
     * The appointment time is the only non-null argument among the club, trainer and service
     * values; deleteReservedPersonalTraining needs a non-null appointmentId.
     */
    fun reservePersonalTraining(
        clubId: String?,
        trainerId: String?,
        serviceId: String?,
        dateTime: DateTime,
        customerId: String = "",
        comment: String = ""
    ): Observable<Boolean>

    fun deleteReservedPersonalTraining(appointmentId: String, clubId: String?, customerId: String = ""): Observable<Boolean>

    fun getAllTrainers(): Observable<ServerResponse<List<TrainerJson>>>

    fun getScheduleItem(itemId: String?, clubId: String? = null): Observable<ServerResponse<ScheduleItemJson>>

    fun getAllActiveServices(extraValue: String = ""): Observable<ServerResponse<List<ActiveServiceJson>>>

    fun getActiveServicesForActivity(activityId: String?): Observable<ServerResponse<List<ActiveServiceJson>>>

    /**
     * The services argument is a nullable list of Strings, and every filter except customerId is
     * nullable.
     */
    fun getSalonDates(clubId: String?, staffId: String?, servicesWithSubs: List<String>?, date: DateTime?, totalCount: DateTime?, totalLength: Int?, customerId: String = ""): Observable<ServerResponse<List<SlotDateJson>>>

    /**
     * Like getSlotTimes, the date is required and non-null, while staff, services and totalLength
     * may be null.
     */
    fun getSalonTimes(date: DateTime, clubId: String?, staffId: String?, servicesWithSubs: List<String>?, totalLength: Int?, customerId: String = ""): Observable<ServerResponse<List<SlotTimesJson>>>

    fun getSalonServices(clubId: String?, staffId: String?, startDate: DateTime?, customerId: String = ""): Observable<ServerResponse<List<SalonServicesGroupJson>>>

    fun getSalonStaffs(clubId: String?, serviceIds: List<String>?, dateTime: DateTime?, customerId: String = ""): Observable<ServerResponse<List<SalonStaffJson>>>

    fun getStaffComments(staffId: String?, clubId: String?, ratingId: String?, startDateTime: DateTime?, endDateTime: DateTime?): Observable<ServerResponse<List<StaffCommentJson>>>

    /**
     * The reserve, reschedule and bookings calls each take an id plus an optional extraValue, and
     * cancel takes an id and a code; only reserving returns a body, a SalonReserveResultJson.
     */
    fun salonReserveRecording(id: String, serviceReserveJson: SalonReserveJson, extraValue: String = ""): Observable<ServerResponse<SalonReserveResultJson>>

    fun salonCancelRecording(id: String, code: String): Observable<Boolean>

    fun salonRescheduleRecording(id: String, code: String, from: DateTime, extraValue: String = ""): Observable<Boolean>

    fun getSalonBookings(id: String, extraValue: String = ""): Observable<ServerResponse<List<SalonBookingJson>>>

    fun getSalonHistory(clubId: String?, customerId: String = ""): Observable<ServerResponse<List<SalonBookingJson>>>

    /**
     * getAvailableRent takes no arguments, while getRentResources and createRentReserve require
     * extraValue with no default, so callers must always pass it.
     */
    fun getAvailableRent(): Observable<ServerResponse<List<AvailableRentJson>>>

    fun getRentResources(id: String, extraValue: String): Observable<ServerResponse<List<RentResourceJson>>>

    fun getRentServices(rentServiceItemRefNumInt: String): Observable<ServerResponse<List<RentServiceJson>>>

    /**
     * Every filter is nullable, and resourceIds is a list, so one request can cover several
     * resources on one date.
     */
    fun getRentSlots(serviceId: String?, resourceIds: List<String>?, date: DateTime?, roomId: String?): Observable<ServerResponse<List<RentSlotJson>>>

    fun createRentReserve(args: RentalArgsJson, extraValue: String): Observable<ServerResponse<ApiResultJson>>

    fun cancelRent(code: String): Observable<Boolean>

    /**
     * The nomenclature argument alone has a default; sku and extraValue must always be passed.
     */
    fun getSkuPrices(sku: String, extraValue: String, nomenclature: String = ""): Observable<ServerResponse<List<SkuPriceJson>>>

    fun getDesignScheme(): Observable<ServerResponse<DesignSchemeDto>>

    fun getCourse(id: String): Observable<ServerResponse<CoursesJson.CourseJson>>

    fun getCoursesList(clubId: String): Observable<ServerResponse<CoursesJson>>

    fun getSbpBankList(): Observable<ServerResponse<List<SbpBankJson>>>

    /**
     * Both the SBP deeplink and the payment status are fetched by a String id.
     */
    fun getSbpPaymentDeeplink(id: String, bankId: String): Observable<ServerResponse<SbpLinkJson>>

    fun getPaymentStatus(id: String): Observable<ServerResponse<PaymentStatusJson>>

    fun getClubPass(id: String): Observable<ServerResponse<ClubPassJson>>

    fun getCities(country: String): Observable<ServerResponse<List<CityJson>>>

    /**
     * Activation returns only a Boolean, while checkGiftCertificate returns a GiftCertificateJson
     * body, so certificate details come from the check call.
     */
    fun activateGiftCertificate(code: String, phone: String): Observable<Boolean>

    fun checkGiftCertificate(code: String, query: String): Observable<ServerResponse<GiftCertificateJson>>

    fun getPeriods(sku: String, product: String, extraValue: String): Observable<ServerResponse<List<CoursePeriodJson>>>

    /**
     * recoverAccount and verifyAccount both return an AccountRecoveryResponse, though
     * verifyAccount takes no arguments.
     */
    fun recoverAccount(authType: AccountRecoveryJson): Observable<ServerResponse<AccountRecoveryResponse>>

    fun confirmSms(smsPayload: ConfirmSmsCodeJson): Observable<ServerResponse<ConfirmSmsResponseJson>>

    fun changePassword(oldPass: String?, newPass: String?, confirmPass: String?): Observable<Boolean>

    fun verifyAccount(): Observable<ServerResponse<AccountRecoveryResponse>>

    fun getTelegramBotLink(extraValue: String): Observable<ServerResponse<TelegramBotJson>>

    /**
     * Takes the same rating and date filters as getStaffComments, keyed by trainer rather than
     * staff, and adds nullable page and count for paging.
     */
    fun getFranchiseComments(trainerId: String?, clubId: String?, ratingId: String?, page: Int?, count: Int?, startDateTime: DateTime?, endDateTime: DateTime?): Observable<ServerResponse<List<StaffCommentJson>>>


    /**
     * Both barrier-gate calls require extraValue with no default; opening also takes a delayAccess
     * String and a code and returns a BarrierGateAccessJson.
     */
    fun getBarrierGateProperties(extraValue: String): Observable<ServerResponse<List<BarrierGateJson>>>
    fun openBarrierGate(delayAccess: String, code: String, extraValue: String, ): Observable<ServerResponse<BarrierGateAccessJson>>

    /**
     * Constants group request kinds and do not map one-to-one onto the methods: both freeze
     * overloads share one FREEZE name, and there is no constant named for the rent, SBP or course
     * calls.
     */
    enum class RequestType {

        NEWS,
        TRAINERS,
        COUNTRIES,
        CLUBS,
        CHANGE_DEFAULT_CLUB,
        AUTH_TYPES,
        AUTH,
        LOGIN,
        LOGOUT,
        ACCOUNT_DELETE,
        ACCOUNT_SETTINGS,
        ACCOUNT_DOCUMENTS,
        SCHEDULE,
        WAITING_LIST_SCHEDULE,
        USER_SCHEDULE,
        ADD_TO_USER_SCHEDULE,
        UPLOAD_IMAGE,
        REMOVE_FROM_USER_SCHEDULE,
        SEND_FORM,
        POINTS_HISTORY,
        POINTS_INFO,
        ADD_POINTS,
        SET_STATUS,
        SEND_GCM_TOKEN,
        SET_NOTIFICATION_TYPE,
        SEND_ACHIEVEMENT,
        USER_NOTIFICATIONS,
        VIDEOS,
        RESET_PASSWORD,
        NOMENCLATURE_TYPES,
        SKU_AGREEMENT,
        PURCHASE_INFO,
        FRANCHISE_SETTINGS,
        FRANCHISE_COMMENTS,
        PERMISSION_UPDATE,
        ACCOUNT_UPDATE,
        ACCOUNT_REGISTER,
        ACCOUNT_RECOVERY,
        ACCOUNT_CONFIRM_SMS,
        ACCOUNT_VERIFY,
        DEBIT,
        ACCOUNT_CHANGE_PASS,
        RESERVE,
        ACCOUNT_ACTIVE_SERVICES,
        CLUB_NOMNCLATURE,
        CANCEL_RESERVE,
        DEBT,
        DEBT_LIST,
        DEPOSIT,
        DEPOSIT_DETAILS,
        SERVICE_INFO,
        FREEZE,
        CANCEL_FREEZE,
        ACTIVATE,
        PRIZES,
        CHANGE_LOCALE,
        VISITY_HISTORY,
        GUEST_VISITY_HISTORY,
        TRAINER_DETAILS,
        POST_EVENT_RATE,
        CLUB,
        SLOT_DATES,
        SLOT_TRAINERS,
        SLOT_SERVICES,
        SLOT_TIMES,
        RESERVE_TRAINING,
        SCHEDULE_ITEM,
        SALON_DATES,
        SALON_TIMES,
        SALON_SERVICES,
        SALON_STAFFS,
        SALON_STAFF_COMMENTS,
        SALON_RESERVE_RECORDINGS,
        SALON_CANCEL_RECORD,
        SALON_RESCHEDULE_RECORDING,
        SALON_BOOKINGS,
        DESIGN,
        CLUB_PASS,
        CHECK_FRANCHISE,
        CHECK_PRICE,
    }

}
