/*
 * Turns ServerApi calls into OkHttp requests against the base URL held in ServerPrefs, and returns
 * them as RxJava Observables that do their network work on the io scheduler once subscribed. Most
 * methods build a Request.Builder from a string-resource URL or from path segments, and wrap it in
 * an AppRequest that may carry a RequestType and suffix. They then hand it to requestData, which
 * parses the body with Gson, or to booleanRequest, which emits true on success. Both go through
 * makeRequest, which adds the common headers and attaches the bearer token; on NOT_AUTHORIZED it
 * refreshes the token through makeAuthorizationRequest before retrying. makeSingleRequest executes
 * the call, turns HTTP status codes and error bodies into ApiException, notifies the error adapter
 * and stores the ETag of typed GET responses, while the access token, the Etag table and
 * lastAuthRequestTime are shared by all calls.
 */
package com.elsanor.mobifitnessdemo.api.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiErrorType.*
import com.elsanor.mobifitnessdemo.api.ApiException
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
import com.elsanor.mobifitnessdemo.api.network.ServerApi.RequestType
import com.elsanor.mobifitnessdemo.api.network.json.AccountRecoveryJson
import com.elsanor.mobifitnessdemo.api.network.json.AccountRecoveryResponse
import com.elsanor.mobifitnessdemo.api.network.json.AccountUpdateJson
import com.elsanor.mobifitnessdemo.api.network.json.ActiveServiceDetailsJson
import com.elsanor.mobifitnessdemo.api.network.json.AddPointsJson
import com.elsanor.mobifitnessdemo.api.network.json.AddToUserScheduleResponseJson
import com.elsanor.mobifitnessdemo.api.network.json.ApiResultJson
import com.elsanor.mobifitnessdemo.api.network.json.AuthJson
import com.elsanor.mobifitnessdemo.api.network.json.AuthRequestJson
import com.elsanor.mobifitnessdemo.api.network.json.AuthTypeJson
import com.elsanor.mobifitnessdemo.api.network.json.AvailableRentJson
import com.elsanor.mobifitnessdemo.api.network.json.BarrierGateAccessJson
import com.elsanor.mobifitnessdemo.api.network.json.BarrierGateJson
import com.elsanor.mobifitnessdemo.api.network.json.ChainSlotsJson
import com.elsanor.mobifitnessdemo.api.network.json.ChangePasswordJson
import com.elsanor.mobifitnessdemo.api.network.json.CityJson
import com.elsanor.mobifitnessdemo.api.network.json.ClubJson
import com.elsanor.mobifitnessdemo.api.network.json.ConfirmSmsCodeJson
import com.elsanor.mobifitnessdemo.api.network.json.ConfirmSmsResponseJson
import com.elsanor.mobifitnessdemo.api.network.json.CountryJson
import com.elsanor.mobifitnessdemo.api.network.json.CoursePeriodJson
import com.elsanor.mobifitnessdemo.api.network.json.CoursesJson
import com.elsanor.mobifitnessdemo.api.network.json.CustomerDocumentJson
import com.elsanor.mobifitnessdemo.api.network.json.ErrorArrayJson
import com.elsanor.mobifitnessdemo.api.network.json.ErrorJson
import com.elsanor.mobifitnessdemo.api.network.json.FranchiseShortJson
import com.elsanor.mobifitnessdemo.api.network.json.FreezeJson
import com.elsanor.mobifitnessdemo.api.network.json.GiftCertificateJson
import com.elsanor.mobifitnessdemo.api.network.json.HookStatusJson
import com.elsanor.mobifitnessdemo.api.network.json.LocaleJson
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
import com.elsanor.mobifitnessdemo.api.network.json.ReserveJson
import com.elsanor.mobifitnessdemo.api.network.json.ReservePersonalTrainingJsonAttr
import com.elsanor.mobifitnessdemo.api.network.json.ResetPasswordResponseJson
import com.elsanor.mobifitnessdemo.api.network.json.ReviewPriceArgsJson
import com.elsanor.mobifitnessdemo.api.network.json.ReviewPriceResponseJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonBookingJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonReserveJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonReserveResultJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonServicesGroupJson
import com.elsanor.mobifitnessdemo.api.network.json.SalonStaffJson
import com.elsanor.mobifitnessdemo.api.network.json.SbpBankJson
import com.elsanor.mobifitnessdemo.api.network.json.SbpLinkArgsJson
import com.elsanor.mobifitnessdemo.api.network.json.SbpLinkJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleItemJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleJson
import com.elsanor.mobifitnessdemo.api.network.json.SkuAgreementJson
import com.elsanor.mobifitnessdemo.api.network.json.SkuPriceJson
import com.elsanor.mobifitnessdemo.api.network.json.SlotDateJson
import com.elsanor.mobifitnessdemo.api.network.json.SlotTimesJson
import com.elsanor.mobifitnessdemo.api.network.json.StaffCommentJson
import com.elsanor.mobifitnessdemo.api.network.json.TelegramBotJson
import com.elsanor.mobifitnessdemo.api.network.json.TelegramInitJson
import com.elsanor.mobifitnessdemo.api.network.json.TrainerJson
import com.elsanor.mobifitnessdemo.api.network.json.VideoJson
import com.elsanor.mobifitnessdemo.api.network.json.VisitHistoryJson
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Etag
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.domain.model.dto.DesignSchemeDto
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Prefs
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import com.elsanor.mobifitnessdemo.utils.TimeUtils.getSimpleDateServerFormat
import com.elsanor.mobifitnessdemo.utils.TimeUtils.toServerDateTime
import com.elsanor.mobifitnessdemo.utils.TimeUtils.toServerDateTimeNullable
import com.elsanor.mobifitnessdemo.utils.Utils
import com.j256.ormlite.dao.RuntimeExceptionDao
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.HttpURLConnection.HTTP_BAD_GATEWAY
import java.net.HttpURLConnection.HTTP_BAD_METHOD
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_NOT_FOUND
import java.net.HttpURLConnection.HTTP_PAYMENT_REQUIRED
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.sql.SQLException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.joda.time.DateTime
import rx.Observable
import rx.schedulers.Schedulers

/**
 * serverPrefs supplies the base URL, access token, franchise code and locale, and is read again on
 * every request. databaseHelper gives AppRequest and the schedule clean-up their Etag table.
 * errorHandlerAdapter hears about each ApiException that makeSingleRequest raises for a failed
 * response. context resolves the URL format strings in makeUrl.
 */
class ServerApiImpl(
    private val serverPrefs: ServerPrefs,
    private val customerProperties: CustomerProperties,
    private val databaseHelper: DatabaseHelper,
    private val errorHandlerAdapter: HttpErrorHandlerAdapter,
    private val context: Context
) : ServerApi {

    /**
     * Shared Gson without serializeNulls. Null members, including the JsonNull values that
     * addProperty puts into a JsonObject, are left out of the bodies it writes. freeze, reserve
     * and changeLocale build their own serializeNulls instance where an explicit null has to be
     * sent.
     */
    private val gson = Gson()

    /**
     * One client serves every call, including the document download, with the 30-second connect
     * and read timeouts from the companion constants. A timeout surfaces as an IOException, which
     * makeSingleRequest converts through ErrorUtils.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .build()

    /**
     * A getter, not a stored value, so each URL built after a change in serverPrefs uses the new
     * base. A Request.Builder that already holds a URL keeps the old one, including during the
     * retry after a token refresh.
     */
    private val apiUrl: String
        get() = serverPrefs.baseUrl

    /**
     * A GET tagged DESIGN, so its ETag is stored under the key "DESIGN". The Class form is enough
     * here because DesignSchemeDto is not generic.
     */
    override fun getDesignScheme(): Observable<ServerResponse<DesignSchemeDto>> {
        return requestData(createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_design)), RequestType.DESIGN), DesignSchemeDto::class.java)
    }

    /**
     * The type and suffix later form the ETag key inside AppRequest, and requests created without
     * a type never store an ETag. Every AppRequest requires a token unless needAuth(false) is
     * called on it.
     */
    private fun createAppRequest(builder: Request.Builder, type: RequestType? = null, requestIdSuffix: String? = null): AppRequest {
        return AppRequest(databaseHelper, builder, type, requestIdSuffix)
    }

    override fun getNews(clubId: Long): Observable<ServerResponse<List<NewsJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_news, clubId)), RequestType.NEWS)
        // The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
        // NewsJson elements. A raw List class would leave each element as a generic map.
        val type = object : TypeToken<List<NewsJson>>() {}.type
        return requestData(request, type)
    }

    override fun getAllTrainers(): Observable<ServerResponse<List<TrainerJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_all_trainers)), RequestType.TRAINERS)
        val type = object : TypeToken<List<TrainerJson>>() {}.type
        return requestData(request, type)
    }

    override fun getNomenclatures(args: NomenclaturesArgsJson): Observable<ServerResponse<List<NomenclatureTypeJson>>> {
        // A null date gives a null string, which the builder below then skips, so the datetime
        // parameter is simply not sent.
        val datetime = toServerDateTimeNullable(args.date)
        // Each optional filter is added only when it is non-blank. For example, activityId "7"
        // with every other field null yields just ?activityId=7 on the club URL.
        val url = makeUrl(R.string.url_get_nomenclature_types_for_club, args.clubId).toHttpUrl().newBuilder()
            .addQueryParameterNullSafe("datetime", datetime)
            .addQueryParameterNullSafe("activityId", args.activityId)
            .addQueryParameterNullSafe("trainerId", args.trainerId)
            .addQueryParameterNullSafe("serviceId", args.prolongServiceId)
            .addQueryParameterNullSafe("courseId", args.courseId)
            .addQueryParameterNullSafe("cycleId", args.cycleId)
        // The prolongation flag depends only on prolongServiceId being non-null, whereas the
        // serviceId parameter above is also skipped when the value is blank.
        if (args.prolongServiceId != null) {
            url.addQueryParameter("prolongate", "true")
        }
        val requestUrl = url.build()
        val request = Request.Builder().url(requestUrl)
            .apply { args.customerId?.let { addHeaderCustomerId(it) } }
        // Created without a RequestType, so no ETag is ever recorded for this GET.
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<List<NomenclatureTypeJson>>() {}.type)
    }

    override fun getSkuPrices(clubId: String, skuId: String, customerId: String): Observable<ServerResponse<List<SkuPriceJson>>> {
        val request = Request.Builder()
            .url(makeUrl(R.string.url_get_sku_prices_for_club, clubId, skuId))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<List<SkuPriceJson>>() {}.type)
    }

    override fun getSkuAgreement(clubId: String, skuId: String, customerId: String): Observable<ServerResponse<SkuAgreementJson>> {
        val request = Request.Builder()
            .url(makeUrl(R.string.url_get_sku_agreement_for_club, clubId, skuId))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        // The suffix is appended with no separator: club "12" and SKU "34" give the key
        // "SKU_AGREEMENT12-34", so one ETag is kept per club and SKU pair.
        val appRequest = createAppRequest(request, RequestType.SKU_AGREEMENT, "$clubId-$skuId")
        return requestData(appRequest, object : TypeToken<SkuAgreementJson>() {}.type)
    }

    override fun freeze(serviceId: String, days: String, customerId: String): Observable<Boolean> {
        // For callers that give no date, the freeze starts from the current date, formatted by
        // getSimpleDateServerFormat.
        val dateString = getSimpleDateServerFormat(DateTime.now())
        return freeze(serviceId, days, dateString, customerId)
    }

    override fun freeze(serviceId: String, days: String, date: String?, customerId: String): Observable<Boolean> {
        // serializeNulls keeps a null date in the body as an explicit null field instead of
        // dropping it.
        val json = GsonBuilder().serializeNulls().create().toJson(FreezeJson(days, date))
        val request = Request.Builder().url(makeUrl(R.string.url_freeze, serviceId)).post(json.toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        // Emits true or fails with an ApiException. Although it carries a type, a POST never
        // records an ETag.
        return booleanRequest(createAppRequest(request, RequestType.FREEZE))
    }

    override fun cancelFreeze(serviceId: String, customerId: String): Observable<Boolean> {
        // Passing null makes the freezeId query parameter drop out, so the DELETE names only the
        // service.
        return cancelFreeze(serviceId, null, customerId)
    }

    override fun cancelFreeze(serviceId: String, freezeItemId: String?, customerId: String): Observable<Boolean> {
        val url = makeUrl(R.string.url_freeze, serviceId).toHttpUrl().newBuilder()
            .addQueryParameterNullSafe("freezeId", freezeItemId)
            .build()
        val request = Request.Builder().url(url).delete()
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.CANCEL_FREEZE))
    }

    override fun activate(serviceId: String, customerId: String): Observable<Boolean> {
        // OkHttp refuses a POST without a body, so an empty JSON-typed body is sent instead of
        // none.
        val request = Request.Builder().url(makeUrl(R.string.url_activate, serviceId)).post("".toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.ACTIVATE))
    }

    override fun reserve(item: ScheduleItem, scheduleId: String?, customerId: String, comment: String): Observable<Boolean> {
        val gson = GsonBuilder().serializeNulls().create()
        // The fields are positional. When the item has no trainers the trainer id falls back to
        // "0", and the comment goes through takeIfNotBlank before being written with explicit
        // nulls.
        val json = gson.toJson(ReserveJson(
                item.id,
                item.trainers?.getOrNull(0)?.id ?: "0",
                item.workout.id,
                scheduleId,
                toServerDateTime(item.realDateAccountingForChange),
                item.duration,
                item.club.id,
                comment.takeIfNotBlank(),
            ))

        val request = Request.Builder().url(makeUrl(R.string.url_post_account_reserve)).post(json.toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.RESERVE))
    }

    override fun changeLocale(locale: String?): Observable<Boolean> {
        // With serializeNulls, a null locale is sent as an explicit null field, so the PUT always
        // carries the property.
        val json = GsonBuilder().serializeNulls().create().toJson(LocaleJson(locale))
        val request = Request.Builder().url(makeUrl(R.string.url_change_locale))
            .put(json.toRequestBody(MEDIA_TYPE_JSON))
        return booleanRequest(createAppRequest(request, RequestType.CHANGE_LOCALE))
    }

    override fun cancelReserve(item: ScheduleItem, customerId: String): Observable<Boolean> {
        // The reservation is identified by the schedule id, the item's real date-time in server
        // format and the club id, all sent as query parameters of the DELETE.
        val urlBuilder = makeUrl(R.string.url_delete_account_cancel_reserve).toHttpUrl().newBuilder()
            .addQueryParameter("scheduleId", item.id)
            .addQueryParameter("datetime", toServerDateTime(item.realDateAccountingForChange))
            .addQueryParameter("clubId", item.club.id.toString())
        val request = Request.Builder().url(urlBuilder.build()).delete()
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.CANCEL_RESERVE))
    }

    override fun getActiveServicesForActivity(activityId: String?): Observable<ServerResponse<List<ActiveServiceJson>>> {
        // A null activityId is formatted into the URL resource as an empty string rather than
        // being left out.
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_account_services, activityId ?: "")), RequestType.ACCOUNT_ACTIVE_SERVICES)
        return requestData(request, object : TypeToken<List<ActiveServiceJson>>() {}.type)
    }

    override fun getAllActiveServices(customerId: String): Observable<ServerResponse<List<ActiveServiceJson>>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_account_services_all))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<List<ActiveServiceJson>>() {}.type)
    }

    override fun getActiveServiceDetails(itemId: String, customerId: String): Observable<ServerResponse<ActiveServiceDetailsJson>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_active_details, itemId))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SERVICE_INFO)
        return requestData(appRequest, object : TypeToken<ActiveServiceDetailsJson>() {}.type)
    }

    override fun getDebtSize(customerId: String): Observable<ServerResponse<DebtOverviewJson>> {
        val request = Request
            .Builder().url(makeUrl(R.string.url_account_debt))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        // The customerId doubles as the ETag suffix: customer "77" gives the key "DEBT77", so each
        // customer keeps a separate stored ETag.
        val appRequest = createAppRequest(request, RequestType.DEBT, customerId)
        return requestData(appRequest, object : TypeToken<DebtOverviewJson>() {}.type)
    }

    override fun getDebtDetailsList(customerId: String): Observable<ServerResponse<List<DebtDetailsJson>>> {
        val request = Request.Builder().url(makeUrl(R.string.url_account_debt_list))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.DEBT_LIST, customerId)
        return requestData(appRequest, object : TypeToken<List<DebtDetailsJson>>() {}.type)
    }

    override fun getTrainersForClub(clubId: Long): Observable<ServerResponse<List<TrainerJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_trainers_for_club, clubId)))
        return requestData(request, object : TypeToken<List<TrainerJson>>() {}.type)
    }

    override fun getCounties(showOnlyCountryAttributes: Boolean): Observable<ServerResponse<List<CountryJson>>> {
        val url = makeUrl(R.string.url_get_countries).toHttpUrl().newBuilder()
        // filter=1 is added only for the attributes-only listing.
        if (showOnlyCountryAttributes) {
            url.addQueryParameter("filter", "1")
        }
        // Only the unfiltered list carries the COUNTRIES type. The filtered variant therefore
        // never records an ETag and cannot overwrite the one kept for the full list.
        val requestType = if (showOnlyCountryAttributes) null else RequestType.COUNTRIES
        // With needAuth(false), makeRequest sends it once, attaches a token only if one is already
        // stored, and never starts a token refresh.
        val request = createAppRequest(Request.Builder().url(url.build()), requestType).needAuth(false)
        return requestData(request, object : TypeToken<List<CountryJson>>() {}.type)
    }

    override fun getCities(countryId: String): Observable<ServerResponse<List<CityJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_country_cities, countryId))).needAuth(false)
        return requestData(request, object : TypeToken<List<CityJson>>() {}.type)
    }

    override fun getFranchises(countryId: String, cityId: String, type: Int): Observable<ServerResponse<List<FranchiseShortJson>>> {
        // Seconds since the epoch. The same value feeds the signed string and the t parameter, so
        // both describe one instant.
        val currentTime = System.currentTimeMillis() / 1000

        val url = makeUrl(R.string.url_get_country_city_franchises, countryId, cityId)
        // Country, city and time form one path-like string: country "1", city "2" and time 100
        // give "country/1/city/2/time/100". That string is passed to toMD5 and sent as the sign
        // parameter.
        val sign = String.format("country/%s/city/%s/time/%s", countryId, cityId, currentTime)
        val requestUrl = url.toHttpUrl().newBuilder()
            .addQueryParameter("sign", with(Utils) { sign.toMD5() })
            .addQueryParameter("t", currentTime.toString())
            .addQueryParameter("type", type.toString())
            .build()
        // Sent without requiring a token, like the country and city lookups.
        val request = createAppRequest(Request.Builder().url(requestUrl)).needAuth(false)
        return requestData(request, object : TypeToken<List<FranchiseShortJson>>() {}.type)
    }

    override fun getClubs(): Observable<ServerResponse<List<ClubJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_clubs)), RequestType.CLUBS)
        return requestData(request, object : TypeToken<List<ClubJson>>() {}.type)
    }

    override fun getClubById(id: Long): Observable<ServerResponse<ClubJson>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_club, id)), RequestType.CLUB)
        return requestData(request, object : TypeToken<ClubJson>() {}.type)
    }

    override fun getClubPrizes(clubId: Long): Observable<ServerResponse<List<PrizeJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_club_prizes, clubId)), RequestType.PRIZES)
        return requestData(request, object : TypeToken<List<PrizeJson>>() {}.type)
    }

    override fun getClubPass(customerId: String): Observable<ServerResponse<ClubPassJson>> {
        val request = Request.Builder().url(makeUrl(R.string.url_club_pass))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.CLUB_PASS)
        return requestData(appRequest, object : TypeToken<ClubPassJson>() {}.type)
    }

    override fun getVisitHistory(serviceId: String?, itemId: String?, page: Int?, count: Long?,
                                 dateFrom: String?, dateTo: String?, customerId: String): Observable<ServerResponse<List<VisitHistoryJson>>> {
        // itemId travels under the name timestamp, and page and count are left out when null.
        // dateFrom and dateTo are passed exactly as the caller formatted them.
        val url = makeUrl(R.string.url_account_visits_history).toHttpUrl().newBuilder()
            .addQueryParameterNullSafe("serviceId", serviceId)
            .addQueryParameterNullSafe("timestamp", itemId)
            .addQueryParameterNullSafe("dateFrom", dateFrom)
            .addQueryParameterNullSafe("dateTo", dateTo)
            .addQueryParameterNullSafe("page", page?.toString())
            .addQueryParameterNullSafe("count", count?.toString())
            .build()
        val request = Request.Builder().url(url)
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<List<VisitHistoryJson>>() {}.type)
    }

    override fun getGuestVisitHistory(serviceId: String?, itemId: String?, page: Int, count: Long,
                                      customerId: String): Observable<ServerResponse<List<GuestVisitJson>>> {
        // Unlike getVisitHistory, page and count are non-null here and are always sent.
        val url = makeUrl(R.string.url_account_visits_guest_history).toHttpUrl().newBuilder()
            .addQueryParameterNullSafe("serviceId", serviceId)
            .addQueryParameterNullSafe("timestamp", itemId)
            .addQueryParameter("page", page.toString())
            .addQueryParameter("count", count.toString())
            .build()
        val request = Request.Builder().url(url)
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<List<GuestVisitJson>>() {}.type)
    }

    override fun setDefaultClub(clubId: Long, customerId: String): Observable<Boolean> {
        val builder = Request.Builder()
        // A positive club id sets the default with a PUT whose body is {"id": clubId}. Zero or a
        // negative id clears it with a DELETE to a different URL.
        if (clubId > 0L) {
            val json = JsonObject().also { it.addProperty("id", clubId) }
            builder
                .url(makeUrl(R.string.url_change_default_club))
                .put(gson.toJson(json).toRequestBody(MEDIA_TYPE_JSON))
        } else {
            builder
                .url(makeUrl(R.string.url_delete_default_club))
                .delete()
        }
        // The customer header is added after the branch, so it applies to both the PUT and the
        // DELETE.
        builder.apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(builder, RequestType.CHANGE_DEFAULT_CLUB))
    }

    override fun getAuthTypes(clubId: String): Observable<ServerResponse<List<AuthTypeJson>>> {
        val request = Request.Builder().url(makeUrl(R.string.url_auth_types, clubId))
        val appRequest = createAppRequest(request, RequestType.AUTH_TYPES)
        return requestData(appRequest, object : TypeToken<List<AuthTypeJson>>() {}.type)
    }

    override fun sendRequestAuth(phone: String, method: String): Observable<ServerResponse<AuthRequestJson>> {
        // The body is {"phone": ..., "method": ...}. No needAuth(false) is set, so makeRequest
        // first fetches an access token through makeAuthorizationRequest if none is stored.
        val json = JsonObject().apply {
            addProperty("phone", phone)
            addProperty("method", method)
        }
        val request = Request.Builder().url(makeUrl(R.string.url_auth_request))
            .post(gson.toJson(json).toRequestBody(MEDIA_TYPE_JSON))
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<AuthRequestJson>() {}.type)
    }

    override fun getAuthToken(phone: String, method: String, requestId: String): Observable<ServerResponse<OutgoingAuthResultJson>> {
        val json = JsonObject().apply {
            addProperty("requestId", requestId)
            addProperty("phone", phone)
            addProperty("method", method)
        }

        val request = Request.Builder().url(makeUrl(R.string.get_auth_token_outgoing))
            .post(gson.toJson(json).toRequestBody(MEDIA_TYPE_JSON))
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<OutgoingAuthResultJson>() {}.type)
    }

    override fun getTelegramBotLink(callbackDeepLink: String): Observable<ServerResponse<TelegramBotJson>> {
        val telegramInit = TelegramInitJson(callbackDeepLink)
        val request = Request.Builder().url(makeUrl(R.string.url_telegram_bot_link))
            .post(gson.toJson(telegramInit).toRequestBody(MEDIA_TYPE_JSON))
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<TelegramBotJson>() {}.type)
    }

    override fun oldLogin(card: String?, password: String?): Observable<Boolean> {
        // A null card or password becomes JsonNull via addProperty, and the shared gson drops such
        // members, so the key is absent from the body rather than null.
        val json = JsonObject().apply {
            addProperty("card", card)
            addProperty("password", password)
        }
        val request = Request.Builder().url(makeUrl(R.string.url_card))
            .post(gson.toJson(json).toRequestBody(MEDIA_TYPE_JSON))
        // Typed LOGIN, the only type ERROR_423 maps, so an HTTP 423 for this call becomes
        // CARD_IS_BLOCKED instead of UNKNOWN_ERROR.
        return booleanRequest(createAppRequest(request, RequestType.LOGIN))
    }

    override fun logout(): Observable<Boolean> {
        // A POST with an empty JSON body; success is reported as true and the response body is
        // ignored.
        val request = Request.Builder().url(makeUrl(R.string.url_logout))
            .post("".toRequestBody(MEDIA_TYPE_JSON))
        return booleanRequest(createAppRequest(request, RequestType.LOGOUT))
    }

    override fun deleteAccount(): Observable<Boolean> {
        val urlBuilder = makeUrl(R.string.url_delete_account).toHttpUrl().newBuilder()
        val request = Request.Builder().url(urlBuilder.build()).delete()
        return booleanRequest(createAppRequest(request, RequestType.ACCOUNT_DELETE))
    }

    override fun updateCustomerPermission(customerId: String, permission: PermissionFormJson): Observable<Boolean> {
        // Here the customerId goes into the URL path, not into the X-Customer-Id header.
        val request = Request.Builder().url(makeUrl(R.string.url_post_relation_permission, customerId)).post(gson.toJson(permission)
                .toRequestBody(MEDIA_TYPE_JSON))
        return booleanRequest(createAppRequest(request, RequestType.PERMISSION_UPDATE))
    }

    override fun getAccountSettings(customerId: String): Observable<ServerResponse<AccountSettingsJson>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_account_settings))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        // The customerId is both the header value and the ETag suffix, so each customer's settings
        // keep their own stored ETag.
        val appRequest = createAppRequest(request, RequestType.ACCOUNT_SETTINGS, customerId)
        return requestData(appRequest, object : TypeToken<AccountSettingsJson>() {}.type)
    }

    override fun getFranchiseSettings(forceRefresh: Boolean): Observable<ServerResponse<FranchiseSettingsJson>> {
        // defer postpones the ETag deletion and the request build until subscription. An
        // Observable that is never subscribed leaves the stored ETag alone, and each subscription
        // with forceRefresh true deletes it again.
        return Observable.defer {
            if (forceRefresh) {
                // Removes the row stored under the id FRANCHISE_SETTINGS. This is the same key
                // updateEtag writes for this GET, because no suffix is used.
                databaseHelper.etagDao.deleteById(RequestType.FRANCHISE_SETTINGS.name)
            }
            val request = Request.Builder().url(makeUrl(R.string.url_get_franchise_settings))
            val appRequest = createAppRequest(request, RequestType.FRANCHISE_SETTINGS)
            requestData<FranchiseSettingsJson>(appRequest, object : TypeToken<FranchiseSettingsJson>() {}.type)
        }
    }

    override fun verifyAccount(): Observable<ServerResponse<AccountRecoveryResponse>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_account_ext_verify))
        val appRequest = createAppRequest(request, RequestType.ACCOUNT_VERIFY)
        return requestData(appRequest, object : TypeToken<AccountRecoveryResponse>() {}.type)
    }

    override fun updateAccount(bodyJson: AccountUpdateJson, customerId: String): Observable<Boolean> {
        val request = Request.Builder().url(makeUrl(R.string.url_post_account_update))
            .post(gson.toJson(bodyJson).toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.ACCOUNT_UPDATE))
    }

    override fun registerAccount(bodyJson: AccountUpdateJson): Observable<Boolean> {
        val request = Request.Builder().url(makeUrl(R.string.url_post_account_register)).post(gson.toJson(bodyJson)
                .toRequestBody(MEDIA_TYPE_JSON))
        return booleanRequest(createAppRequest(request, RequestType.ACCOUNT_REGISTER))
    }

    override fun recoverAccount(bodyJson: AccountRecoveryJson): Observable<ServerResponse<AccountRecoveryResponse>> {
        val request = Request.Builder().url(makeUrl(R.string.url_post_account_recovery)).post(gson.toJson(bodyJson)
                .toRequestBody(MEDIA_TYPE_JSON))
        val appRequest = createAppRequest(request, RequestType.ACCOUNT_RECOVERY)
        return requestData(appRequest, object : TypeToken<AccountRecoveryResponse>() {}.type)
    }

    override fun confirmSms(bodyJson: ConfirmSmsCodeJson): Observable<ServerResponse<ConfirmSmsResponseJson>> {
        val request = Request.Builder().url(makeUrl(R.string.url_post_account_confirm_sms)).post(gson.toJson(bodyJson).toRequestBody(MEDIA_TYPE_JSON))
        val appRequest = createAppRequest(request, RequestType.ACCOUNT_CONFIRM_SMS)
        return requestData(appRequest, object : TypeToken<ConfirmSmsResponseJson>() {}.type)
    }

    override fun changePassword(oldPass: String?, newPass: String?, confirmPass: String?): Observable<Boolean> {
        // ChangePasswordJson is written with the shared gson, so any null password field is
        // omitted from the body.
        val request = Request.Builder().url(makeUrl(R.string.url_post_account_change_pass))
            .post(gson.toJson(ChangePasswordJson(oldPass, newPass, confirmPass)).toRequestBody(MEDIA_TYPE_JSON))
        return booleanRequest(createAppRequest(request, RequestType.ACCOUNT_CHANGE_PASS))
    }

    override fun getAccountDocuments(customerId: String): Observable<ServerResponse<List<CustomerDocumentJson>>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_account_documents))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.ACCOUNT_DOCUMENTS, customerId)
        return requestData(appRequest, object : TypeToken<List<CustomerDocumentJson>>() {}.type)
    }

    override fun downloadDocumentFile(id: String, customerId: String,
                                      fileCreator: (defaultFileName: String) -> Observable<File>): Observable<File> {
        // Bypasses makeRequest, so there is no network check, no token refresh and no ETag
        // handling. The basic headers and current bearer token are set directly, and defer runs
        // the blocking execute on the subscribing thread.
        return Observable.defer {
            val builder = Request.Builder()
                .url(makeUrl(R.string.url_get_account_document, id))
            addBasicHeaders(builder)
            // The header is set even with no stored token, in which case authHeader yields an
            // empty value.
            setAuthHeader(builder)
            builder.addHeaderCustomerId(customerId)
            val response = client
                .newCall(builder.build())
                .execute()
            // Any non-2xx status closes the response and fails without parsing the error body. 401
            // becomes NOT_AUTHORIZED and every other status UNKNOWN_ERROR.
            if (!response.isSuccessful) {
                response.close()
                throw ApiException(if (response.code == HTTP_UNAUTHORIZED) NOT_AUTHORIZED else UNKNOWN_ERROR)
            }
            val contentDisposition = response
                .headers["Content-Disposition"]
            // For a header such as attachment; filename="report.pdf", the part containing filename
            // is split on "=". Its last piece is trimmed of spaces and quotes, giving report.pdf.
            var fileName = contentDisposition?.let {
                it.split(";")
                    .firstOrNull { it.contains("filename") }
                    ?.split("=")
                    ?.lastOrNull()
                    ?.trim(' ', '\"', '\'')
            }
            // Without the header or a filename part, the name falls back to "mobi-document-"
            // followed by the document id.
            if (fileName == null) fileName = "mobi-document-$id"
            // The body stream stays open here and is read only in the map below, after fileCreator
            // has supplied the target file.
            val source = response.body!!.source()
            // Writes the downloaded content into the file supplied by the caller
            fileCreator(fileName)
                .map { file ->
                    file.outputStream().use { output -> source.inputStream().copyTo(output) }
                    // copyTo streams the whole body into the file, and use closes the output
                    // stream even when copying throws.
                    file
                }
                .subscribeOn(Schedulers.io())
        }
    }

    override fun getBarrierGateProperties(clubId: String): Observable<ServerResponse<List<BarrierGateJson>>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_barrier_gate_properties, clubId))
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<List<BarrierGateJson>>() {}.type)
    }

    override fun openBarrierGate(clubId: String, deviceId: String, card: String): Observable<ServerResponse<BarrierGateAccessJson>> {
        // Club, device and card are all formatted into the URL path. There is no RequestType, so
        // nothing is recorded by ETag.
        val request = Request.Builder().url(makeUrl(R.string.url_open_barrier_gate, clubId, deviceId, card))
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<BarrierGateAccessJson>() {}.type)
    }

    override fun getAvailableSlots(scheduleItemIds: List<String>): Observable<ServerResponse<List<ChainSlotsJson>>> {
        // The ids go as a bare JSON array body, for example ["a","b"].
        val request = Request
            .Builder().url(makeUrl(R.string.url_chain_slots))
            .post(gson.toJson(scheduleItemIds).toRequestBody(MEDIA_TYPE_JSON))
        return requestData(createAppRequest(request), object : TypeToken<List<ChainSlotsJson>>() {}.type)
    }

    override fun getSchedule(clubId: Long, year: Int, weekOfYear: Int): Observable<ServerResponse<ScheduleJson>> {
        // Timestamp log paired with the parse-time log in requestData.
        LogHelper.d("Schedule", "getScheduleApiStart " + System.currentTimeMillis())

        // The suffix "_<club>_<year>_<week>" makes the key SCHEDULE_<club>_<year>_<week>, so one
        // ETag is kept per club and week.
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_schedule, clubId, year, weekOfYear)), RequestType.SCHEDULE, "_${clubId}_${year}_$weekOfYear")
        val type = object : TypeToken<ScheduleJson>() {}.type
        // After each emission, whether the data changed or not, the ETag rows for older weeks of
        // this club are deleted.
        return requestData<ScheduleJson>(request, type)
                .doOnNext { removeOldScheduleRequestEtags(RequestType.SCHEDULE, true, clubId, year, weekOfYear) }
    }

    /**
     * Worked example for week 10: the first loop runs 1 until 8 and removes weeks 1 to 7 of the
     * year, keeping 8, 9 and 10. The second runs 1 until 55 and removes weeks 1 to 54 of the
     * previous year. For week 1 the first range is empty and the second covers weeks 1 to 45.
     */
    private fun removeOldScheduleRequestEtags(type: RequestType, checkClub: Boolean, clubId: Long, @Suppress("SameParameterValue") year: Int, week: Int) {
        // Remove older weeks of the current year
        for (wk in 1 until week - 2) {
            removeScheduleEtag(type, checkClub, clubId, year, wk)
        }

        // Remove weeks of the previous year
        for (wk in 1 until week + 45) {
            removeScheduleEtag(type, checkClub, clubId, year - 1, wk)
        }
    }

    private fun removeScheduleEtag(type: RequestType, checkClub: Boolean, clubId: Long, year: Int, week: Int) {
        val requestId = type.name
        // The key is built exactly like the one createAppRequest gets in getSchedule. "SCHEDULE"
        // plus "_5" plus "_<year>_10" matches the type name plus the suffix "_5_<year>_10", so the
        // delete finds the stored row.
        val etagReq = (if (checkClub) requestId + "_" + clubId else requestId) + "_" + year + "_" + week
        try {
            // Filters on the request column, so a key with no stored row deletes nothing and logs
            // nothing.
            val deleteBuilder = databaseHelper.etagDao.deleteBuilder()
            deleteBuilder.where().eq("request", etagReq)
            val deleteCount = deleteBuilder.delete()
            if (deleteCount > 0) {
                LogHelper.i(TAG, "removed schedule etag for $year  $week")
            }
        } catch (e: SQLException) {
            // The SQLException is logged and swallowed, so a failed clean-up never fails the
            // schedule Observable that triggered it.
            LogHelper.printStackTrace(e)
        }

    }

    override fun getWaitingListSchedule(customerId: String): Observable<ServerResponse<List<ScheduleJson.ClubScheduleJson>>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_waiting_list_schedule))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        // The customerId suffix keeps one stored ETag per customer's waiting list.
        val appRequest = createAppRequest(request, RequestType.WAITING_LIST_SCHEDULE, customerId)
        return requestData(appRequest, object : TypeToken<List<ScheduleJson.ClubScheduleJson>>() {}.type)
    }

    override fun getUserSchedule(year: Int, week: Int, customerId: String): Observable<ServerResponse<ScheduleJson>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_user_schedule))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.USER_SCHEDULE, customerId)
        return requestData(appRequest, object : TypeToken<ScheduleJson>() {}.type)
    }

    override fun addToUserSchedule(scheduleItemId: String?): Observable<ServerResponse<AddToUserScheduleResponseJson>> {
        // A null id becomes JsonNull, which the shared gson omits, so the body is then {}.
        val inputData = JsonObject().apply { addProperty("scheduleId", scheduleItemId) }
        val request = Request.Builder()
            .url(makeUrl(R.string.url_add_to_user_schedule))
            .post(gson.toJson(inputData).toRequestBody(MEDIA_TYPE_JSON))
        val appRequest = createAppRequest(request, RequestType.ADD_TO_USER_SCHEDULE)
        return requestData(appRequest, object : TypeToken<AddToUserScheduleResponseJson>() {}.type)
    }

    override fun removeFromUserSchedule(id: Long?): Observable<Boolean> {
        val request = Request.Builder()
            .url(makeUrl(R.string.url_remove_from_user_schedule, id ?: 0L))
            .delete()
        return booleanRequest(createAppRequest(request, RequestType.REMOVE_FROM_USER_SCHEDULE))
    }

    override fun uploadImage(image: File): Observable<ServerResponse<ImageUploadResultJson>> {
        // A single form part named image carries the file with its own name. OkHttp replaces the
        // request Content-Type with the body's multipart type when sending, so the JSON
        // Content-Type from addBasicHeaders does not reach the server here.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("image", image.name, image.asRequestBody("image/*".toMediaType()))
            .build()
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_upload_image)).post(body), RequestType.UPLOAD_IMAGE)
        return requestData(request, object : TypeToken<ImageUploadResultJson>() {}.type)
    }

    override fun sendForm(code: String, body: String, customerId: String): Observable<Boolean> {
        // The form code goes into the path and the caller's string is sent verbatim as a JSON
        // body.
        val request = Request.Builder().url(makeUrl(R.string.url_send_form, code))
            .post(body.toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.SEND_FORM))
    }

    override fun getPointsHistory(): Observable<ServerResponse<List<PointsHistoryJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_points_history)), RequestType.POINTS_HISTORY)
        val type = object : TypeToken<List<PointsHistoryJson>>() {}.type
        return requestData(request, type)
    }

    override fun getPointsInfo(): Observable<ServerResponse<List<PointsInfoJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_points_info)), RequestType.POINTS_INFO)
        val type = object : TypeToken<List<PointsInfoJson>>() {}.type
        return requestData(request, type)
    }

    override fun addPoints(name: String?, description: String?): Observable<ServerResponse<AddPointsJson>> {
        // A null name is formatted into the path as an empty string.
        val builder = Request.Builder().url(makeUrl(R.string.url_add_points, name ?: ""))
        // When present, description is sent as {"objectId": description}. Otherwise the POST gets
        // an empty JSON-typed body, since OkHttp requires one.
        if (description != null) {
            val jsonObject = JsonObject().apply { addProperty("objectId", description) }
            builder.post(gson.toJson(jsonObject).toRequestBody(MEDIA_TYPE_JSON))
        } else {
            builder.post("".toRequestBody(MEDIA_TYPE_JSON))
        }
        val request = createAppRequest(builder, RequestType.ADD_POINTS)
        val type = object : TypeToken<AddPointsJson>() {}.type
        return requestData(request, type)
    }

    override fun setStatus(notificationId: String?): Observable<Boolean> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("id", notificationId)
        val request = Request.Builder().url(makeUrl(R.string.url_set_status)).put(gson.toJson(jsonObject).toRequestBody(MEDIA_TYPE_JSON))
        return booleanRequest(createAppRequest(request, RequestType.SET_STATUS))
    }

    override fun sendGcmToken(token: String?): Observable<Boolean> {
        // With no stored token it emits false and sends nothing. Registering the push token
        // therefore never starts makeAuthorizationRequest on its own.
        if (!authTokenExists()) {
            return Observable.just(false)
        }

        val jsonObject = JsonObject().apply {
            addProperty("token", token)
            // The platform value is chosen by the same Config device check that sets the OS
            // header.
            addProperty("platform", if (Config.isHuaweiDevice()) "huawei" else "google")
        }

        val request = Request.Builder().url(makeUrl(R.string.url_send_gcm_token)).post(gson.toJson(jsonObject).toRequestBody(MEDIA_TYPE_JSON))
        return booleanRequest(createAppRequest(request, RequestType.SEND_GCM_TOKEN))
    }

    override fun setNotificationType(type: Int): Observable<Boolean> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("type", type)
        val request = Request.Builder().url(makeUrl(R.string.url_set_notification_type)).put(gson.toJson(jsonObject).toRequestBody(MEDIA_TYPE_JSON))
        return booleanRequest(createAppRequest(request, RequestType.SET_NOTIFICATION_TYPE))
    }

    override fun getUserNotifications(): Observable<ServerResponse<List<NotificationJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_user_notifications)), RequestType.USER_NOTIFICATIONS)
        val type = object : TypeToken<List<NotificationJson>>() {}.type
        return requestData(request, type)
    }

    override fun getVideos(clubId: Long): Observable<ServerResponse<List<VideoJson>>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_videos, clubId)), RequestType.VIDEOS)
        val type = object : TypeToken<List<VideoJson>>() {}.type
        return requestData(request, type)
    }

    override fun resetPassword(phone: String?): Observable<ServerResponse<ResetPasswordResponseJson>> {
        val jsonObject = JsonObject().apply { addProperty("phone", phone) }
        // Same URL as recoverAccount, but the body holds only the phone, the type is
        // RESET_PASSWORD and the result is parsed as ResetPasswordResponseJson.
        val request = Request.Builder().url(makeUrl(R.string.url_post_account_recovery)).post(gson.toJson(jsonObject).toRequestBody(MEDIA_TYPE_JSON))
        val appRequest = createAppRequest(request, RequestType.RESET_PASSWORD)
        return requestData(appRequest, object : TypeToken<ResetPasswordResponseJson>() {}.type)
    }

    override fun getScheduleItem(itemId: String?, clubId: String?): Observable<ServerResponse<ScheduleItemJson>> {
        val request = Request.Builder().url(makeUrl(R.string.url_get_schedule_item, itemId ?: "", clubId ?: ""))
        // The itemId suffix gives one ETag per item: "abc" yields "SCHEDULE_ITEMabc". A null id
        // leaves the plain "SCHEDULE_ITEM" key.
        val appRequest = createAppRequest(request, RequestType.SCHEDULE_ITEM, itemId)
        return requestData(appRequest, object : TypeToken<ScheduleItemJson>() {}.type)
    }

    override fun addToScheduleItemWaitingList(itemId: String, clubId: String, customerId: String): Observable<Boolean> {
        // An empty POST joins the waiting list; removal below uses the same URL with DELETE.
        val request = Request.Builder().url(makeUrl(R.string.url_schedule_item_waiting_list, itemId, clubId))
            .post("".toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request)
        return booleanRequest(appRequest)
    }

    override fun removeFromScheduleItemWaitingList(itemId: String, clubId: String?, customerId: String): Observable<Boolean> {
        // A null club is formatted into the path as an empty string.
        val request = Request.Builder().url(makeUrl(R.string.url_schedule_item_waiting_list, itemId, clubId ?: ""))
            .delete()
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request)
        return booleanRequest(appRequest)
    }

    override fun getAccountDepositList(customerId: String): Observable<ServerResponse<List<AccountDepositJson>>> {
        val request = Request
            .Builder().url(makeUrl(R.string.url_get_account_deposit))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.DEPOSIT, customerId)
        return requestData(appRequest, object : TypeToken<List<AccountDepositJson>>() {}.type)
    }

    override fun getAccountDepositHistory(id: String, itemId: String?, page: Int, count: Long,
                                          customerId: String): Observable<ServerResponse<List<DepositHistoryItemJson>>> {
        // The deposit id goes into the path, itemId is sent as timestamp, and page and count are
        // always present.
        val url = makeUrl(R.string.url_account_deposit_details, id).toHttpUrl().newBuilder()
            .addQueryParameterNullSafe("timestamp", itemId)
            .addQueryParameter("page", page.toString())
            .addQueryParameter("count", count.toString())
            .build()
        val request = Request.Builder().url(url)
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request)
        return requestData(appRequest, object : TypeToken<List<DepositHistoryItemJson>>() {}.type)
    }

    override fun getTrainerById(clubId: String?, trainerId: Long): Observable<ServerResponse<TrainerJson>> {
        // A null clubId is formatted into the path as an empty string and adds no suffix to the
        // TRAINER_DETAILS key.
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_get_trainer, clubId ?: "", trainerId.toString())), RequestType.TRAINER_DETAILS, clubId)
        val type = object : TypeToken<TrainerJson>() {}.type
        return requestData(request, type)
    }

    override fun rateEvent(eventId: String, trainerId: String?, value: Int, text: String?, customerId: String): Observable<Boolean> {
        // A null trainerId or comment text is omitted from the body by the shared gson; rating is
        // always sent.
        val json = JsonObject().apply {
            addProperty("eventId", eventId)
            addProperty("trainerId", trainerId)
            addProperty("rating", value)
            addProperty("comment", text)
        }
        val request = Request.Builder().url(makeUrl(R.string.url_post_visits_rate))
            .post(gson.toJson(json).toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.POST_EVENT_RATE))
    }

    override fun getSlotDates(clubId: String?, trainerId: String?, serviceId: String?, customerId: String): Observable<ServerResponse<List<SlotDateJson>>> {
        // The slot endpoints are built from the base URL plus fixed path segments instead of
        // string resources, and every filter is optional.
        val urlBuilder = createHttpBuilder().addPathSegments("account/slots/dates.json")
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("trainerId", trainerId)
            .addQueryParameterNullSafe("serviceId", serviceId)
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SLOT_DATES)
        return requestData(appRequest, object : TypeToken<List<SlotDateJson>>() {}.type)
    }

    override fun getSlotTrainers(clubId: String?, serviceId: String?, start: DateTime?, end: DateTime?,
                                 customerId: String): Observable<ServerResponse<List<TrainerJson>>> {
        val urlBuilder = createHttpBuilder()
            .addPathSegments("account/slots/trainers.json")
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("serviceId", serviceId)
            .addQueryParameterNullSafe("beginDate", start?.let { toServerDateTime(it) })
            .addQueryParameterNullSafe("endDate", end?.let { toServerDateTime(it) })
        val request = Request
            .Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SLOT_TRAINERS)
        return requestData(appRequest, object : TypeToken<List<TrainerJson>>() {}.type)
    }

    override fun getSlotServices(clubId: String?, trainerId: String?, start: DateTime?, end: DateTime?,
                                 customerId: String): Observable<ServerResponse<List<SlotServiceJson>>> {
        val urlBuilder = createHttpBuilder().addPathSegments("account/slots/services.json")
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("trainerId", trainerId)
        // These null checks have the same effect as the null-skipping builder used for beginDate
        // and endDate in getSlotTrainers.
        if (start != null) {
            urlBuilder.addQueryParameter("beginDate", toServerDateTime(start))
        }
        if (end != null) {
            urlBuilder.addQueryParameter("endDate", toServerDateTime(end))
        }
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SLOT_SERVICES)
        return requestData(appRequest, object : TypeToken<List<SlotServiceJson>>() {}.type)
    }

    override fun getSlotTimes(date: DateTime, clubId: String?, trainerId: String?, serviceI: String?, customerId: String): Observable<ServerResponse<List<SlotTimesJson>>> {
        val urlBuilder = createHttpBuilder().addPathSegments("account/slots/times.json")
            .addQueryParameter("date", getSimpleDateServerFormat(date))
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("trainerId", trainerId)
            .addQueryParameterNullSafe("serviceId", serviceI)
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SLOT_TIMES)
        return requestData(appRequest, object : TypeToken<List<SlotTimesJson>>() {}.type)
    }

    override fun reservePersonalTraining(clubId: String?, trainerId: String?, serviceId: String?,
                                         dateTime: DateTime, customerId: String, comment: String): Observable<Boolean> {
        val urlBuilder = createHttpBuilder()
            .addPathSegments("account/slots/reserve.json")
            .addQueryParameterNullSafe("clubId", clubId)
        // The club goes in the query string while service, trainer, date-time and comment go in
        // the JSON body. A blank comment passes through takeIfNotBlank.
        val params = ReservePersonalTrainingJsonAttr(serviceId, trainerId, toServerDateTime(dateTime), comment.takeIfNotBlank())
        val request = Request.Builder().url(urlBuilder.build())
            .post(gson.toJson(params).toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.RESERVE_TRAINING))
    }

    override fun deleteReservedPersonalTraining(appointmentId: String, clubId: String?, customerId: String): Observable<Boolean> {
        val urlBuilder = createHttpBuilder()
            .addPathSegments("account/slots/reserve.json")
            .addQueryParameter("appointmentId", appointmentId)
            .addQueryParameterNullSafe("clubId", clubId)
        val request = Request.Builder().url(urlBuilder.build())
            .delete()
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.RESERVE_TRAINING))
    }

    private fun queryParameterFromStringList(list: List<String>?): String? {
        // Joins with a bare comma, so ["a","b"] becomes "a,b".
        return Utils.join(",", list)
    }

    override fun getSalonDates(clubId: String?, staffId: String?, serviceId: List<String>?, startDateTime: DateTime?,
                               endDateTime: DateTime?, duration: Int?, customerId: String): Observable<ServerResponse<List<SlotDateJson>>> {
        val serviceIds = queryParameterFromStringList(serviceId)
        val urlBuilder = createHttpBuilder().addPathSegments("salon/dates.json")
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("staffId", staffId)
            .addQueryParameterNullSafe("serviceIds", serviceIds)
            .addQueryParameterNullSafe("startDate", toServerDateTimeNullable(startDateTime))
            .addQueryParameterNullSafe("endDate", toServerDateTimeNullable(endDateTime))
            .addQueryParameterNullSafe("length", duration?.toString())
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SALON_DATES)
        return requestData(appRequest, object : TypeToken<List<SlotDateJson>>() {}.type)
    }

    private fun HttpUrl.Builder.addQueryParameterNullSafe(name: String, value: String?): HttpUrl.Builder {
        // Skips both null and blank values: "" or "  " adds nothing, while "5" adds name=5. The
        // builder is returned for chaining.
        if (!value.isNullOrBlank()) {
            this.addQueryParameter(name, value)
        }
        return this
    }

    private fun HttpUrl.Builder.addQueryParameterNotNull(name: String, value: String?): HttpUrl.Builder {
        // Applies the same check as addQueryParameterNullSafe, so the two extensions behave alike.
        if (!value.isNullOrBlank()) {
            this.addQueryParameter(name, value)
        }
        return this
    }

    override fun getSalonTimes(date: DateTime, clubId: String?, staffId: String?, serviceId: List<String>?,
                               duration: Int?, customerId: String): Observable<ServerResponse<List<SlotTimesJson>>> {
        val serviceIds = queryParameterFromStringList(serviceId)
        val urlBuilder = createHttpBuilder().addPathSegments("salon/times.json")
            .addQueryParameter("date", getSimpleDateServerFormat(date))
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("staffId", staffId)
            .addQueryParameterNullSafe("serviceIds", serviceIds)
            .addQueryParameterNullSafe("length", duration?.toString())
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SALON_TIMES)
        return requestData(appRequest, object : TypeToken<List<SlotTimesJson>>() {}.type)
    }

    override fun getSalonServices(clubId: String?, staffId: String?, dateTime: DateTime?,
                                  customerId: String): Observable<ServerResponse<List<SalonServicesGroupJson>>> {
        val urlBuilder = createHttpBuilder().addPathSegments("salon/services.json")
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("staffId", staffId)
            .addQueryParameterNullSafe("datetime", toServerDateTimeNullable(dateTime))
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SALON_SERVICES)
        return requestData(appRequest, object : TypeToken<List<SalonServicesGroupJson>>() {}.type)
    }

    override fun getSalonStaffs(clubId: String?, serviceIds: List<String>?, dateTime: DateTime?,
                                customerId: String): Observable<ServerResponse<List<SalonStaffJson>>> {
        val serviceId = queryParameterFromStringList(serviceIds)
        val urlBuilder = createHttpBuilder().addPathSegments("salon/staff.json")
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("serviceIds", serviceId)
            .addQueryParameterNullSafe("datetime", toServerDateTimeNullable(dateTime))
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SALON_STAFFS)
        return requestData(appRequest, object : TypeToken<List<SalonStaffJson>>() {}.type)
    }

    override fun getStaffComments(staffId: String?, clubId: String?, ratingId: String?, startDateTime: DateTime?, endDateTime: DateTime?): Observable<ServerResponse<List<StaffCommentJson>>> {
        // Delegates to the salon comments URL and the SALON_STAFF_COMMENTS type.
        return getSalonComments(staffId, clubId, ratingId, startDateTime, endDateTime)
    }

    override fun getFranchiseComments(trainerId: String?, clubId: String?, ratingId: String?, page: Int?, count: Int?, startDateTime: DateTime?,
                                      endDateTime: DateTime?): Observable<ServerResponse<List<StaffCommentJson>>> {
        val startDateTimeServer = toServerDateTimeNullable(startDateTime)
        val endDateTimeServer = toServerDateTimeNullable(endDateTime)
        // Paged franchise comments. A null page, count or date leaves that parameter out.
        val urlBuilder = makeUrl(R.string.url_franchise_comments).toHttpUrl().newBuilder()
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("trainerId", trainerId)
            .addQueryParameterNullSafe("ratingId", ratingId)
            .addQueryParameterNullSafe("page", page?.toString())
            .addQueryParameterNullSafe("count", count?.toString())
            .addQueryParameterNullSafe("startDate", startDateTimeServer)
            .addQueryParameterNullSafe("endDate", endDateTimeServer)
        val request = Request.Builder().url(urlBuilder.build())
        val appRequest = createAppRequest(request, RequestType.FRANCHISE_COMMENTS)
        return requestData(appRequest, object : TypeToken<List<StaffCommentJson>>() {}.type)
    }

    private fun getSalonComments(staffId: String?, clubId: String?, ratingId: String?, startDateTime: DateTime?,
                                 endDateTime: DateTime?): Observable<ServerResponse<List<StaffCommentJson>>> {
        val startDateTimeServer = toServerDateTimeNullable(startDateTime)
        val endDateTimeServer = toServerDateTimeNullable(endDateTime)
        val urlBuilder = makeUrl(R.string.url_salon_comments).toHttpUrl().newBuilder()
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("staffId", staffId)
            .addQueryParameterNullSafe("ratingId", ratingId)
            .addQueryParameterNullSafe("startDate", startDateTimeServer)
            .addQueryParameterNullSafe("endDate", endDateTimeServer)
        val request = Request.Builder().url(urlBuilder.build())
        val appRequest = createAppRequest(request, RequestType.SALON_STAFF_COMMENTS)
        return requestData(appRequest, object : TypeToken<List<StaffCommentJson>>() {}.type)
    }

    override fun salonReserveRecording(clubId: String, reserveData: SalonReserveJson, customerId: String): Observable<ServerResponse<SalonReserveResultJson>> {
        // clubId is always added, while the reservation itself goes in the body.
        val urlBuilder = createHttpBuilder().addPathSegments("salon/reserve.json")
            .addQueryParameter("clubId", clubId)
        // Written with the shared gson, so null fields of the reservation are omitted.
        val params = gson.toJson(reserveData)
        val request = Request.Builder().url(urlBuilder.build())
            .post(params.toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SALON_RESERVE_RECORDINGS)
        return requestData(appRequest, object : TypeToken<SalonReserveResultJson>() {}.type)
    }

    override fun salonRescheduleRecording(clubId: String, bookingId: String, dateTime: DateTime, customerId: String): Observable<Boolean> {
        // bookingId is placed into the path, and the new date-time is sent in server format as a
        // query parameter.
        val urlBuilder = createHttpBuilder().addPathSegments("salon/reserve/$bookingId/change.json")
            .addQueryParameter("clubId", clubId)
            .addQueryParameter("datetime", toServerDateTime(dateTime))
        val request = Request.Builder().url(urlBuilder.build())
            .put("".toRequestBody())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return booleanRequest(createAppRequest(request, RequestType.SALON_RESCHEDULE_RECORDING))
    }

    override fun salonCancelRecording(clubId: String, bookingId: String): Observable<Boolean> {
        // Both ids go in the DELETE query and no customer header is attached.
        val urlBuilder = createHttpBuilder().addPathSegments("salon/reserve.json")
            .addQueryParameter("clubId", clubId)
            .addQueryParameter("bookingId", bookingId)
        val request = Request.Builder().url(urlBuilder.build())
            .delete()
        return booleanRequest(createAppRequest(request, RequestType.SALON_CANCEL_RECORD))
    }

    override fun getSalonBookings(clubId: String, customerId: String): Observable<ServerResponse<List<SalonBookingJson>>> {
        // Even though clubId is non-null here, a blank value is still skipped.
        val urlBuilder = createHttpBuilder().addPathSegments("salon/bookings.json").addQueryParameterNullSafe("clubId", clubId)
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SALON_BOOKINGS)
        return requestData(appRequest, object : TypeToken<List<SalonBookingJson>>() {}.type)
    }

    override fun getSalonHistory(clubId: String?, customerId: String): Observable<ServerResponse<List<SalonBookingJson>>> {
        val urlBuilder = createHttpBuilder().addPathSegments("salon/history.json").addQueryParameterNullSafe("clubId", clubId)
        val request = Request.Builder().url(urlBuilder.build())
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val appRequest = createAppRequest(request, RequestType.SALON_BOOKINGS)
        return requestData(appRequest, object : TypeToken<List<SalonBookingJson>>() {}.type)
    }

    override fun payment(args: PaymentArgsJson, customerId: String): Observable<ServerResponse<PaymentResultJson>> {
        val params = gson.toJson(args)
        val request = Request.Builder().url(makeUrl(R.string.url_payment))
            .post(params.toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        // PaymentResultJson is not generic, so its Class is enough. The request has no type, so
        // nothing is recorded by ETag.
        return requestData(createAppRequest(request), PaymentResultJson::class.java)
    }

    override fun getPaymentTypes(flow: String,
                                 clubId: String,
                                 objectIds: List<String>,
                                 customerId: String,
                                 promoCode: String,
                                 purchaseRecipient: PurchaseRecipientJson?): Observable<ServerResponse<PaymentTypesJson>> {

        // The recipient is turned into a JSON string and sent as a query parameter, which HttpUrl
        // percent-encodes. A null recipient leaves the parameter out.
        val purchaseRecipientJson = purchaseRecipient?.let { gson.toJson(it) }
        // Object ids are joined with commas, so ["1","2"] gives objectIds=1,2.
        val services = queryParameterFromStringList(objectIds)
        val url = makeUrl(R.string.url_payment_flow_types, flow).toHttpUrl()
            .newBuilder()
            .addQueryParameterNullSafe("clubId", clubId)
            .addQueryParameterNullSafe("objectIds", services)
            .addQueryParameterNullSafe("promoCode", promoCode)
            .addQueryParameterNullSafe("purchaseRecipient", purchaseRecipientJson)
            .build()
        val request = Request.Builder().url(url)
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return requestData(createAppRequest(request), PaymentTypesJson::class.java)
    }

    override fun getCoursesList(clubId: String): Observable<ServerResponse<CoursesJson>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_course_list, clubId)))
        return requestData(request, object : TypeToken<CoursesJson>() {}.type)
    }

    override fun getCourse(id: String): Observable<ServerResponse<CoursesJson.CourseJson>> {
        val request = createAppRequest(Request.Builder().url(makeUrl(R.string.url_course, id)))
        return requestData(request, object : TypeToken<CoursesJson.CourseJson>() {}.type)
    }

    override fun getPeriods(cycleId: String,
                            nomenclatureSkuId: String,
                            courseId: String): Observable<ServerResponse<List<CoursePeriodJson>>> {
        val url = makeUrl(R.string.url_course_periods, cycleId).toHttpUrl()
            .newBuilder()
            .addQueryParameterNullSafe("nomenclatureSkuId", nomenclatureSkuId)
            .addQueryParameterNullSafe("courseId", courseId)
            .build()
        val request = createAppRequest(Request.Builder().url(url))
        return requestData(request, object : TypeToken<List<CoursePeriodJson>>() {}.type)
    }

    override fun reserveCourse(courseId: String): Observable<Boolean> {
        val json = JsonObject().also { it.addProperty("courseId", courseId) }
        val request =  Request.Builder()
            .url(makeUrl(R.string.url_course_reserve))
        // The body is {"courseId": courseId}, and success is reported as true.
        return booleanRequest(createAppRequest(request.post(gson.toJson(json).toRequestBody(MEDIA_TYPE_JSON))))
    }

    override fun getPaymentStatus(paymentId: String): Observable<ServerResponse<PaymentStatusJson>> {
        // The payment id is formatted into the path. The request is untyped, so every poll is
        // parsed in full.
        val url = makeUrl(R.string.url_payment_transaction_status, paymentId)
        return requestData(createAppRequest(Request.Builder().url(url)), PaymentStatusJson::class.java)
    }

    override fun getHookStatus(hookId: String): Observable<ServerResponse<List<HookStatusJson>>> {
        val url = makeUrl(R.string.url_payment_hook_status, hookId)
        val request = createAppRequest(Request.Builder().url(url))
        return requestData(request, object : TypeToken<List<HookStatusJson>>() {}.type)
    }

    override fun getSbpBankList(): Observable<ServerResponse<List<SbpBankJson>>> {
        val url = makeUrl(R.string.url_payment_sbp_bank_list)
        val request = createAppRequest(Request.Builder().url(url))
        return requestData(request, object : TypeToken<List<SbpBankJson>>() {}.type)
    }

    override fun getSbpPaymentDeeplink(sbpReferenceId: String, bankId: String): Observable<ServerResponse<SbpLinkJson>> {
        // The constructor arguments are positional, bank id first and reference second, in the
        // order SbpLinkArgsJson declares them.
        val argsJson = SbpLinkArgsJson(bankId, sbpReferenceId)
        val request = Request.Builder().url(makeUrl(R.string.url_payment_sbp_link))
            .post(gson.toJson(argsJson).toRequestBody(MEDIA_TYPE_JSON))
        return requestData(createAppRequest(request), SbpLinkJson::class.java)
    }

    override fun cancelRent(id: String): Observable<Boolean> {
        // itemId is skipped if blank, in which case the DELETE carries no item.
        val url = makeUrl(R.string.url_cancel_rent).toHttpUrl().newBuilder()
            .addQueryParameterNotNull("itemId", id)
            .build()
        val request = Request.Builder().url(url).delete()
        return booleanRequest(createAppRequest(request))
    }

    override fun getAvailableRent(): Observable<ServerResponse<List<AvailableRentJson>>> {
        val url = makeUrl(R.string.url_available_rents_list)
        val request = Request.Builder().url(url)
        return requestData(createAppRequest(request), object : TypeToken<List<AvailableRentJson>>() {}.type)
    }

    override fun getRentServices(roomId: String): Observable<ServerResponse<List<RentServiceJson>>> {
        val url = makeUrl(R.string.url_rent_service_list).toHttpUrl().newBuilder()
            .addQueryParameterNotNull("roomId", roomId)
            .build()
        val request = Request.Builder().url(url)
        return requestData(createAppRequest(request), object : TypeToken<List<RentServiceJson>>() {}.type)
    }

    override fun getRentResources(roomId: String, serviceId: String): Observable<ServerResponse<List<RentResourceJson>>> {
        val url = makeUrl(R.string.url_rent_resource_list).toHttpUrl().newBuilder()
            .addQueryParameterNotNull("roomId", roomId)
            .addQueryParameterNotNull("serviceId", serviceId)
            .build()
        val request = Request.Builder().url(url)
        return requestData(createAppRequest(request), object : TypeToken<List<RentResourceJson>>() {}.type)
    }

    override fun getRentSlots(serviceId: String?, resourceIds: List<String>?, date: DateTime?,
                              roomId: String?): Observable<ServerResponse<List<RentSlotJson>>> {
        // Day bounds in the DateTime's zone: for any time on day D, the start is D at
        // 00:00:00.000. The close is the next day's start minus 1 ms, D at 23:59:59.999. A null
        // date leaves both parameters out.
        val close: DateTime? = date?.plusDays(1)?.withTimeAtStartOfDay()?.minus(1)
        val startDate = toServerDateTimeNullable(date?.withTimeAtStartOfDay())
        val endDate = toServerDateTimeNullable(close)
        val url = makeUrl(R.string.url_rent_slots_list).toHttpUrl().newBuilder()
            .addQueryParameterNotNull("serviceId", serviceId)
            .addQueryParameterNotNull("roomId", roomId)
            .apply {
                // Resources are added only when the list has entries, joined with a comma and a
                // space: ["1","2"] gives "1, 2", unlike the comma-only join used for salon service
                // ids.
                if (!resourceIds.isNullOrEmpty()) {
                    addQueryParameterNullSafe("resources", resourceIds.joinToString(", "))
                }
            }
            .addQueryParameterNotNull("startDate", startDate)
            .addQueryParameterNotNull("endDate", endDate)
        val request = Request.Builder().url(url.build())
        return requestData(createAppRequest(request), object : TypeToken<List<RentSlotJson>>() {}.type)
    }

    override fun createRentReserve(args: RentalArgsJson, customerId: String): Observable<ServerResponse<ApiResultJson>> {
        val request = Request.Builder()
            .url(makeUrl(R.string.url_rent_reserve))
            .post(gson.toJson(args).toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        // The result is parsed into ApiResultJson; failure arrives as an ApiException from
        // makeSingleRequest.
        return requestData(createAppRequest(request), ApiResultJson::class.java)
    }

    override fun checkGiftCertificate(code: String, customerId: String): Observable<ServerResponse<GiftCertificateJson>> {
        val url = makeUrl(R.string.url_check_certificate_code, code).toHttpUrl().newBuilder()
            .build()
        val request = Request.Builder()
            .url(url)
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        return requestData(createAppRequest(request), object : TypeToken<GiftCertificateJson>() {}.type)
    }

    override fun activateGiftCertificate(code: String, customerId: String): Observable<Boolean> {
        val request = Request.Builder().url(makeUrl(R.string.url_activate_certificate_code, code))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        val postData = JsonObject()
        // An empty JsonObject serializes to {}, so the POST carries an empty JSON object.
        return booleanRequest(createAppRequest(request.post(gson.toJson(postData).toRequestBody(MEDIA_TYPE_JSON))))
    }

    override fun checkFranchise(id: String): Observable<ServerResponse<FranchiseShortJson>> {
        val request = Request.Builder().url(makeUrl(R.string.url_franchise_check, id))
        // Sent without requiring a token, so a franchise can be checked before any login.
        val appRequest = createAppRequest(request, RequestType.CHECK_FRANCHISE).needAuth(false)
        return requestData(appRequest, object : TypeToken<FranchiseShortJson>() {}.type)
    }

    override fun reviewPrice(flow: String,
                             customerId: String,
                             body: ReviewPriceArgsJson): Observable<ServerResponse<ReviewPriceResponseJson>> {
        val request = Request.Builder().url(makeUrl(R.string.url_payment_check_price, flow))
            .post(gson.toJson(body).toRequestBody(MEDIA_TYPE_JSON))
            .apply { customerId?.let { addHeaderCustomerId(it) } }
        // needAuth(true) restates the default; the call still refreshes the token once on
        // NOT_AUTHORIZED.
        val appRequest = createAppRequest(request, RequestType.CHECK_PRICE).needAuth(true)
        return requestData(appRequest, object : TypeToken<ReviewPriceResponseJson>() {}.type)
    }

    private fun <T> requestData(request: AppRequest, type: Type): Observable<ServerResponse<T>> {
        // fromCallable runs the blocking call at subscription on the io scheduler. An ApiException
        // from makeRequest reaches subscribers as onError.
        return Observable.fromCallable {
            try {
                val answer = makeRequest(request)

                // A 304 yields the unchanged-resource response without reading the body as T.
                if (answer.response.code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    ServerResponse.newUnchangedResourceResponse<T>()
                } else {
                    val start = System.currentTimeMillis()
                    // Parse time is measured and logged.
                    val json = gson.fromJson<T>(answer.body, type)
                    val diff = System.currentTimeMillis() - start
                    LogHelper.d(TAG, "Json parsed in millis: $diff")
                    ServerResponse.newChangedResourceResponse(json)
                }

            } catch (e: JsonSyntaxException) {
                // Only JsonSyntaxException is mapped to COULD_NOT_PARSE_RESPONSE; other exceptions
                // propagate unchanged.
                LogHelper.e(TAG, e.message)
                throw ApiException(ApiErrorType.COULD_NOT_PARSE_RESPONSE)
            }
        }.subscribeOn(Schedulers.io(), false)
    }

    private fun booleanRequest(request: AppRequest): Observable<Boolean> {
        // Emits true only when makeRequest returns normally, and the body is ignored. Any failure
        // arrives as onError, never as false.
        return Observable.fromCallable {
            makeRequest(request)
            true
        }.subscribeOn(Schedulers.io())
    }

    // Utility
    private fun createHttpBuilder(): HttpUrl.Builder {
        // Starts from the current base URL, so the path segments callers add are appended after
        // it.
        return apiUrl.toHttpUrl().newBuilder()
    }

    private fun setAuthHeader(builder: Request.Builder) {
        // header() replaces any existing Authorization value. A retry after a token refresh
        // therefore sends a single header carrying the new token.
        builder.header(HEADER_AUTHORIZATION, authHeader)
    }

    private fun Request.Builder.addHeaderCustomerId(value: String?) {
        // Null or blank ids add nothing, so callers may pass them unchecked.
        if (value.isNullOrBlank()) {
            return
        }
        this.addHeader(HEADER_CUSTOMER_ID, value)
    }

    /**
     * Gives "Bearer <token>", or an empty string when no token is stored.
     */
    private val authHeader: String
        get() {
            val authToken = serverPrefs.accessToken
            return if (authToken != null) {
                "Bearer $authToken"
            } else {
                ""
            }
        }

    private fun addBasicHeader(request: AppRequest) {
        // Adapts addBasicHeaders to an AppRequest so makeRequest and makeAuthorizationRequest
        // share it.
        addBasicHeaders(request.builder)
    }

    private fun addBasicHeaders(builder: Request.Builder) {
        // The OS header value comes from Config's device check.
        val customOs = if (Config.isHuaweiDevice()) "Huawei" else "Android"
        // addHeader appends values. Accept-Language comes from the default locale at send time,
        // formatted by Utils.
        builder.addHeader(HEADER_USER_AGENT, userAgent)
            .addHeader(HEADER_ACCEPT_LANGUAGE, Utils.getFormattedLocale(Locale.getDefault()))
            .addHeader("X-CustomOS", customOs)
            .addHeader("X-CustomVersion", "4.19.1")
            .addHeader("X-CustomBuild", "4.19.1.12.20241031-1023.0a2a31f")
            .addHeader(HEADER_CONTENT_TYPE, "application/json; charset=utf-8")
        // The testing-mode header is sent only while that preference is on.
        if (Prefs.getBoolean(R.string.pref_api_testing_mode)) {
            builder.addHeader(HEADER_TESTING_MODE, "1")
        }

        // Adding custom data
        serverPrefs.externalId.takeIfNotBlank()?.let {
            // Sends {"externalClientId": id} as a JSON header, only when externalId is non-blank.
            val customData = mutableMapOf(CUSTOM_DATA_EXTERNAL_CLIENT_ID to it)
            builder.addHeader(HEADER_CUSTOM_DATA, gson.toJson(customData))
        }
    }

    private val userAgent: String
        get() {
            // The default franchise adds nothing. Any other code appends "; franchise-<code>" to
            // Config's user agent.
            val f = if (serverPrefs.isFranchiseCodeDefault)
                ""
            else
                "; franchise-${serverPrefs.franchiseCode}"
            return Config.getUserAgent() + f
        }

    private fun authTokenExists(): Boolean {
        // A null or blank token both count as absent.
        val authToken = serverPrefs.accessToken
        return !(authToken == null || authToken.isBlank())
    }

    private fun makeRequest(request: AppRequest, requestListener: RequestListener? = null): ReadResponse {
        // Basic headers are added once per makeRequest call, before any attempt, and the retry
        // loop reuses them.
        addBasicHeader(request)

        // Requests marked needAuth(false) take a single attempt. A stored token is attached when
        // present, and a NOT_AUTHORIZED result is not retried.
        if (!request.isNeedAuth()) {
            if (authTokenExists()) {
                setAuthHeader(request.builder)
            }
            return makeSingleRequest(request, RequestListenerWrapper(requestListener))
        }

        // Attempts are counted only when a token is present, so a missing token triggers authorization first
        var attempts = 0
        // Trace with no token: the first check throws before attempts++, a token is fetched, and
        // the loop repeats. Attempt 1 gets a 401, the token is refreshed, and attempt 2 gets
        // another 401, which is rethrown. That is at most two sends and two refreshes.
        while (attempts < 2) {
            try {
                if (!authTokenExists()) {
                    throw ApiException(ApiErrorType.NOT_AUTHORIZED)
                }
                attempts++
                setAuthHeader(request.builder)
                return makeSingleRequest(request, RequestListenerWrapper(requestListener))
            } catch (e: ApiException) {
                // The error is rethrown once both attempts are used, when it is anything other
                // than NOT_AUTHORIZED, or when the refresh returns false. makeAuthorizationRequest
                // may also throw its own ApiException here.
                if (attempts >= 2 || e.errorType != ApiErrorType.NOT_AUTHORIZED || !makeAuthorizationRequest()) {
                    throw e
                }
            }

        }
        // Kotlin needs a terminating statement after the loop; by the trace above the loop always
        // returns or throws before reaching it.
        throw RuntimeException("This should not be reached (ServiceApi.makeRequest)")
    }

    /**
     * Time the last refresh finished; it is read and written only under authRequestLock.
     */
    private var lastAuthRequestTime: Long = 0
    /**
     * Serializes token refreshes across the io threads that run requests concurrently.
     */
    private val authRequestLock = Any()

    private fun makeAuthorizationRequest(): Boolean {
        // Captured before waiting for the lock. If another thread finished a refresh meanwhile,
        // lastAuthRequestTime is later than currentTime, so the check below returns true without a
        // second token request, and the caller retries with the fresh token.
        val currentTime = System.currentTimeMillis()
        synchronized(authRequestLock) {
            if (lastAuthRequestTime > currentTime) {
                return true
            }

            // A null locale is formatted into the token URL as an empty string.
            val locale = serverPrefs.clientLocale ?: ""

            // Sent through makeSingleRequest directly, not makeRequest. The token request
            // therefore carries no Authorization header and cannot start another refresh.
            val request = createAppRequest(Request.Builder()
                    .url(makeUrl(R.string.url_oauth_access_token, serverPrefs.franchiseCode, locale)), RequestType.AUTH)
            addBasicHeader(request)
            try {
                val response = makeSingleRequest(request, RequestListenerWrapper(null))
                // A malformed body throws JsonSyntaxException, which is not an ApiException, so it
                // escapes the catch below.
                val authJson = gson.fromJson<AuthJson>(response.body, AuthJson::class.java)
                val authToken = authJson.accessToken
                // The host is replaced from the token response only when the aggregator is
                // enabled.
                if (customerProperties.isAggregatorEnabled) {
                    serverPrefs.host = authJson.baseHost
                }
                serverPrefs.accessToken = authToken

                LogHelper.i(TAG, "access token updated")

                // The time is recorded after the new token is stored. Every ETag row is then
                // cleared, so keys kept under the old token are dropped.
                lastAuthRequestTime = System.currentTimeMillis()
                databaseHelper.clear(Etag::class.java)
            } catch (e: ApiException) {
                // Errors that ErrorUtils marks non-ignorable, and APPLICATION_DISABLED, propagate.
                // Any other failure returns false, so makeRequest rethrows the original error.
                val clearCredentials = ErrorUtils.isNonIgnorableError(e) || e.errorType == ApiErrorType.APPLICATION_DISABLED
                if (clearCredentials) {
                    throw e
                }
                return false
            }
        }

        // Reached after a successful refresh, or after finding that another thread had just
        // refreshed.
        return true
    }

    private fun httpErrorNotify(e: ApiException) {
        // Called for each ApiException built from a response in makeSingleRequest, before it is
        // thrown.
        errorHandlerAdapter.notifyException(e)
    }

    @Throws(ApiException::class)
    private fun makeSingleRequest(request: AppRequest, wrapper: RequestListenerWrapper): ReadResponse {
        // Without a network connection the call fails at once with NO_NETWORK, before any listener
        // dispatch.
        if (!Utils.hasNetworkConnection()) {
            throw ApiException(ApiErrorType.NO_NETWORK)
        }

        val req = request.builder.build()
        // A random id used only to tag the IOException log line.
        val requestId = UUID.randomUUID().toString()
        try {
            wrapper.dispatchStart()
            val response = client.newCall(req).execute()
            wrapper.dispatchEnd(response.code)
            // The whole body is read into a string at once, which releases the connection and lets
            // the body be parsed several times below.
            val readResponse = ReadResponse(response)

            // A 2xx can still fail. Status 200 with {"result":"error","code":1003} counts as
            // failed, while result "error" with code 0 does not. A body that is not an error
            // object gives null and passes.
            val rawErrorJson = getErrorJsonFromResponse(readResponse)
            val failed = if (response.code >= MIN_RESPONSE_FAIL_CODE) {
                true
            } else when (rawErrorJson) {
                null -> false
                else -> rawErrorJson.result == "error" && rawErrorJson.code != 0
            }
            if (failed) {
                // The error type, the body code as a string ("0" when absent) and the field error
                // map are built, and the adapter is notified before the throw.
                throw ApiException(getErrorType(request, readResponse),
                        getErrorCodeFromBody(readResponse).toString(),
                        getErrorDescArray(readResponse)).also { httpErrorNotify(it) }
            }
            // Reached only on success; AppRequest keeps the ETag only for typed GETs.
            request.updateEtag(readResponse)
            return readResponse
        } catch (e: IOException) {
            LogHelper.d(TAG, requestId + " " + DateTime.now() + " end with error " + e)
            e.printStackTrace()
            // An IOException such as a timeout or connection failure is converted through
            // ErrorUtils. An ApiException thrown inside the try is not an IOException and passes
            // straight out.
            throw ErrorUtils.throwableToApiException(e)
        }

    }

    private fun makeUrl(resId: Int, vararg formatArgs: Any): String {
        // getString substitutes the arguments into the resource's format placeholders, and the
        // result is appended to the current base URL.
        val format = context.getString(resId, *formatArgs)
        return apiUrl + format
    }

    private fun getErrorJsonFromResponse(response: ReadResponse): ErrorJson? {
        // The single-error shape is tried first. If Gson throws, ErrorArrayJson is tried, and its
        // code, result and errorsMap are copied into an ErrorJson. A failure there as well gives
        // null.
        val result = runCatching { gson.fromJson(response.body, ErrorJson::class.java) }

        return if (result.isSuccess) {
            result.getOrNull()
        } else {
            runCatching {
                gson
                    .fromJson(response.body, ErrorArrayJson::class.java)
                    ?.let {
                        ErrorJson(
                            it.code,
                            it.result,
                            it.errorsMap
                        )
                    }
            }.getOrNull()
        }
    }

    private fun getErrorDescArray(response: ReadResponse): Map<String, String> {
        val rawErrorJson = getErrorJsonFromResponse(response)
        // The body is parsed again here; with no error object, an empty map is returned.
        return rawErrorJson?.errors ?: emptyMap()
    }

    private fun getErrorCodeFromBody(response: ReadResponse): Int {
        val rawErrorJson = getErrorJsonFromResponse(response)
        // Without an error object, or without a code, this returns 0.
        return rawErrorJson?.code ?: 0
    }

    private fun getErrorTypeFromBody(response: ReadResponse): ApiErrorType? {
        return try {
            // A code in the body takes precedence over the HTTP status. 1000 and 3002 both map to
            // PAYMENT_REQUIRED, while 0 or any unlisted code gives null, leaving the decision to
            // the status.
            when (getErrorCodeFromBody(response)) {
                3001 -> RESERVE_NEED_DEBIT
                1000, 3002 -> PAYMENT_REQUIRED
                1001 -> TRY_LATER
                1002 -> PHONE_NO_SET
                1003 -> INVALID_PHONE
                1004 -> CARD_NOT_SET
                1005 -> PASSWORD_NOT_SET
                1006 -> CARD_IS_BLOCKED
                1007 -> PHONE_CONNECTED_TO_ANOTHER_CARD
                1008 -> INCORRECT_PASSWORD
                1009 -> EXCEEDED_MAX_REGISTRATION_ATTEMPTS
                1010 -> CARD_CONNECTED_TO_ANOTHER_PHONE
                1015 -> NO_SUCH_USER_REGISTERED
                4041 -> BONUS_LIMIT
                else -> null
            }
        } catch (e: JsonSyntaxException) {
            null
        }

    }

    private fun getErrorType(request: AppRequest, response: ReadResponse): ApiErrorType {
        // A 400 with body code 1003 gives INVALID_PHONE, and a 400 with an unlisted code gives
        // EXTERNAL_SERVICE_ISSUE. A 423 on a LOGIN request gives CARD_IS_BLOCKED, on any other
        // type UNKNOWN_ERROR. A 200 error body with an unlisted code also ends as UNKNOWN_ERROR.
        var serviceError = getErrorTypeFromBody(response)
        if (serviceError == null) {
            val statusCode = response.response.code
            serviceError = when (statusCode) {
                HTTP_BAD_REQUEST -> EXTERNAL_SERVICE_ISSUE
                HTTP_UNAUTHORIZED -> NOT_AUTHORIZED
                HTTP_PAYMENT_REQUIRED -> APPLICATION_DISABLED
                HTTP_FORBIDDEN -> TRY_LATER
                HTTP_BAD_METHOD -> METHOD_NOT_SUPPORTED
                HTTP_NOT_FOUND -> WRONG_FRANCHISE_CODE
                423 -> ERROR_423[request.type] ?: UNKNOWN_ERROR
                424 -> EXTERNAL_ERROR
                429 -> CERTIFICATE_ATTEMPTS_EXCEEDED
                HTTP_BAD_GATEWAY -> SERVER_502
                else -> UNKNOWN_ERROR
            }
        }
        return serviceError
    }

    /**
     * Pairs the response with its body text, read once in init. Reading the string consumes and
     * closes the OkHttp body, so later code must use this field.
     */
    class ReadResponse(var response: Response) {
        var body: String

        init {
            body = response.body!!.string()
        }
    }

    /**
     * Guards every call on a nullable listener. makeRequest's listener defaults to null, and with
     * null each dispatch does nothing.
     */
    class RequestListenerWrapper(private val listener: RequestListener?) {

        fun dispatchStart() {
            if (listener != null) {
                listener.onStarted()
            }
        }

        fun dispatchEnd(code: Int) {
            if (listener == null) {
                return
            }

            // Codes of 400 and above report onError. Anything lower, including 304, reports
            // onSuccess with the code.
            if (code >= HTTP_BAD_REQUEST) {
                listener.onError()
            } else {
                listener.onSuccess(code)
            }
        }
    }

    interface RequestListener {
        fun onStarted()
        fun onError()
        fun onSuccess(responseCode: Int)
    }

    /**
     * Pairs a request builder with its ETag key parts and its auth flag. Its etagDao comes from
     * the helper passed in.
     */
    class AppRequest(databaseHelper: DatabaseHelper, builder: Request.Builder, val type: RequestType? = null, private val requestIdSuffix: String? = null) {
        private val etagDao: RuntimeExceptionDao<Etag, String> = databaseHelper.etagDao
        /**
         * Lazy, so the method is read from a built request on first use and lowercased, "GET"
         * becoming "get". The builder's URL and method must be set before any ETag method runs.
         */
        private val method: String by lazy { builder.build().method.toLowerCase(Locale.getDefault()) }
        val builder: Request.Builder
        /**
         * Starts at true; needAuth(false) lets makeRequest send with no token and skip refresh.
         */
        private var needAuth = true

        init {
            this.builder = builder
        }

        /**
         * Returns this so it can be chained onto createAppRequest.
         */
        fun needAuth(needAuth: Boolean): AppRequest {
            this.needAuth = needAuth
            return this
        }

        fun isNeedAuth(): Boolean {
            return needAuth
        }

        /**
         * Looks up the stored ETag by key. It returns null for untyped or non-GET requests, when
         * no row exists, or after a logged SQLException.
         */
        fun getLastEtag(): String? {
            var etag: String? = null
            try {
                val etagId = formEtagId()
                if (etagId != null) {
                    val lastEtag = etagDao.queryBuilder().where().eq("request", etagId).queryForFirst()
                    etag = lastEtag?.etag
                }
            } catch (e: SQLException) {
                LogHelper.printStackTrace(e)
            }

            return etag
        }

        fun updateEtag(response: ReadResponse) {
            // Only GET responses record an ETag.
            if (!isGet()) {
                return
            }

            val etag = response.response.header(HEADER_ETAG)
            val etagId = formEtagId()
            // Both the key and the header must be present. createOrUpdate replaces any earlier
            // ETag for the same key inside a transaction.
            if (etagId != null && etag != null) {
                DatabaseUtils.callInTransaction { etagDao.createOrUpdate(Etag(etagId, etag)) }
            }
        }

        private fun isGet(): Boolean {
            return method == "get"
        }

        private fun formEtagId(): String? {
            // The type name plus the raw suffix gives the key: DEBT with "77" gives "DEBT77", and
            // no suffix gives just "DEBT". A non-GET request or no type gives null.
            return if (type != null && isGet()) {
                if (requestIdSuffix != null) {
                    type.name + requestIdSuffix
                } else {
                    type.name
                }
            } else {
                null
            }
        }
    }

    companion object {

        /**
         * Media type for every JSON request body built in this class.
         */
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()

        // Headers
        private val HEADER_USER_AGENT = "User-Agent"
        private val HEADER_TESTING_MODE = "X-Mobifitness-testmode"
        private val HEADER_AUTHORIZATION = "Authorization"

        private val HEADER_CONTENT_TYPE = "Content-Type"
        /**
         * Response header read by updateEtag.
         */
        private val HEADER_ETAG = "ETag"
        private val HEADER_IF_NONE_MATCH = "If-None-Match"
        private val HEADER_CUSTOMER_ID = "X-Customer-Id"
        private val HEADER_ACCEPT_LANGUAGE = "Accept-Language"

        private val HEADER_CUSTOM_VERSION = "X-CustomVersion"
        private val HEADER_CUSTOM_BUILD = "X-CustomBuild"

        private val HEADER_CUSTOM_OS = "X-CustomOS"

        private val HEADER_CUSTOM_DATA = "X-customData"
        private val CUSTOM_DATA_EXTERNAL_CLIENT_ID = "externalClientId"

        /**
         * The status threshold for failure, the same bound dispatchEnd uses for onError.
         */
        private const val MIN_RESPONSE_FAIL_CODE = 400
        private const val CONNECTION_TIMEOUT: Long = 30
        private const val READ_TIMEOUT: Long = 30
        /**
         * Only LOGIN requests get a specific meaning for HTTP 423; every other type falls back to
         * UNKNOWN_ERROR.
         */
        private val ERROR_423 = mapOf(RequestType.LOGIN to CARD_IS_BLOCKED)

        private val TAG = LogHelper.getTag(ServerApi::class.java)
    }
}
