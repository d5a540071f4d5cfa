/*
 * Loads, caches and updates the signed-in user's account data: account settings, points history
 * and tiers, added points, body measurements, the card barcode and logout or reset. Account
 * settings live in accountPrefs, keyed by customer id. Every local change goes through
 * mutateSettings, which reads the stored settings, applies a change and writes the result back.
 * Server reads compare an isResourceModified flag: fresh data is stored, otherwise the stored copy
 * is returned, and on failure the stored copy is used when one is usable. Results and state
 * changes are also posted on the default EventBus, and most returned observables finish with
 * handleThreads.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.api.models.AccountUpdateResponse
import com.elsanor.mobifitnessdemo.api.models.AddPointsResponse
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.api.models.settings.AccountSettingsJson
import com.elsanor.mobifitnessdemo.api.models.settings.BalanceJson
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerResponse
import com.elsanor.mobifitnessdemo.api.network.json.AddPointsJson
import com.elsanor.mobifitnessdemo.api.network.json.PointsHistoryJson
import com.elsanor.mobifitnessdemo.api.network.json.PointsInfoJson
import com.elsanor.mobifitnessdemo.database.ClubPass
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Etag
import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.NomenclatureType
import com.elsanor.mobifitnessdemo.database.PointsHistory
import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.database.Weight
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.event.DesiredWeightReachedEvent
import com.elsanor.mobifitnessdemo.event.PointsAddedRemotelyEvent
import com.elsanor.mobifitnessdemo.event.UserLoggedOutEvent
import com.elsanor.mobifitnessdemo.mvp.model.dto.CardBarcodeDto
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Prefs
import de.greenrobot.event.EventBus
import java.sql.SQLException
import org.joda.time.DateTime
import rx.Observable
import rx.schedulers.Schedulers

class AccountLogicImpl(
    private val serverApi: ServerApi,
    private val franchiseLogic: FranchiseLogic,
    private val clubLogic: ClubLogic,
    private val eventRatingLogic: EventRatingLogic,
    private val appPrefs: AppPrefs,
    private val franchisePrefs: FranchisePrefs,
    private val accountPrefs: AccountPrefs,
    private val customerProperties: CustomerProperties,
    private val db: DatabaseHelper,
    private val serverPrefs: ServerPrefs
) : AccountLogic {

    private val TAG: String = LogHelper.getTag(AccountLogicImpl::class.java)

    /**
     * Each read runs a fresh query, newest first by date, so later database changes show up at
     * once; a SQLException gives an empty list, which getPointsHistory treats the same as having
     * no cache.
     */
    private val pointsHistoryCache: List<PointsHistory>
        get() = try {
            db.pointsHistoryDao.queryBuilder().orderBy("date", false).query()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            listOf()
        }

    /**
     * Queried again on every read, ordered by credits ascending; on a SQLException it gives an
     * empty list, which getPointsInfo treats as no cache.
     */
    private val pointsInfoCache: List<PointsInfo>
        get() = try {
            db.pointsInfoDao.queryBuilder().orderBy("credits", true).query()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            listOf()
        }

    // <editor-fold desc="Account info">

    override fun getSettingsDbFirst(customerId: String): Observable<AccountSettings> {
        // Settings stored for this customer are used as they are unless they are a stub; only then
        // is the server asked, so a stored copy is never refreshed here.
        val getSettings = accountPrefs.getSettings(customerId)
            .let {
                if (it.isStub) getAccountSettings(customerId = customerId)
                else Observable.just(it)
            }

        return getSettings.handleThreads()
    }

    /**
     * Fetches settings from the server and stores them when changed, falls back to stored settings
     * on error, posts the result on the EventBus and runs the request on the io scheduler.
     */
    override fun getAccountSettings(useCacheOnError: Boolean, customerId: String): Observable<AccountSettings> {
        return serverApi.getAccountSettings(customerId)
            .flatMap { serverResponse: ServerResponse<AccountSettingsJson> ->
                val result = serverResponse.result
                if (result != null) {
                    // A modified response is mapped and saved by saveAccount; an unmodified one
                    // means the stored settings are still current and are returned without a
                    // write.
                    if (serverResponse.isResourceModified) saveAccount(result, customerId)
                    else Observable.just(getSettingsFromCache(customerId))
                } else Observable.error<AccountSettings>(NullPointerException("Response result is null"))
            }
            .onErrorResumeNext { e: Throwable ->
                if (appPrefs.isNoCache && !useCacheOnError) {
                    // With the no-cache setting on and no fallback requested by the caller, the
                    // original error reaches the subscriber.
                    return@onErrorResumeNext Observable.error(e)
                }
                val cachedSettings = getSettingsFromCache(customerId)
                // A stub is not real data, so when nothing usable is stored the original error
                // surfaces instead of an empty placeholder.
                if (cachedSettings.isStub) {
                    return@onErrorResumeNext Observable.error(e)
                }
                Observable.just(cachedSettings)
            }
            .doOnNext { EventBus.getDefault().post(it) }
            .subscribeOn(Schedulers.io())
            .retry { i: Int, e: Throwable ->
                customerId.isBlank()
                        && i < 2
                        && e is ApiException
                        && e.errorType == ApiErrorType.ACCOUNT_UPDATE_FAILURE
                        && run {
                    // The retry predicate applies only to a blank customer id, a bounded attempt
                    // count and an ACCOUNT_UPDATE_FAILURE ApiException; because && stops early,
                    // this clearing runs only when all of those checks pass, and it then returns
                    // true to resubscribe.
                    accountPrefs.clear()
                    // drop the cached account model and its etag so the next attempt loads from scratch
                    db.serializedModelDao.deleteById(4L)
                    db.etagDao.deleteById("ACCOUNT_SETTINGS")
                    true
                }
            }
    }

    /**
     * The old settings are read before mutateSettings overwrites them, so saveDefaultAccount can
     * compare balances and statuses from before and after the update.
     */
    private fun saveAccount(accountSettingsJson: AccountSettingsJson, clientId: String): Observable<AccountSettings> {
        val oldSettings = getSettingsFromCache(clientId)
        // The new settings are built from the stored ones plus the JSON and written to prefs right
        // away, before the event ratings are updated.
        val newSettings = mutateSettings(clientId) { DtoMapper.createAccountSettings(it, accountSettingsJson) }
        val eventRatings = accountSettingsJson.eventsToRate
            ?.map { DtoMapper.createHistoryEventRating(it, clientId) }.orEmpty()

        return eventRatingLogic.update(eventRatings)
            .flatMap {
                // Only a blank client id goes on to the club, external id, status and points
                // steps; any other id returns the new settings unchanged.
                if (clientId.isBlank()) saveDefaultAccount(oldSettings, newSettings)
                else Observable.just(newSettings)
            }
    }

    private fun saveDefaultAccount(oldSettings: AccountSettings, newSettings: AccountSettings): Observable<AccountSettings> {
        // A non-numeric id becomes null: "12" gives 12, while "" or "abc" gives null.
        val defaultClubId = newSettings.defaultClubId.toLongOrNull()
        return clubLogic.saveDefaultClubInfoLocally(defaultClubId)
            .map {
                // These side effects run only after the default club info has been saved, inside
                // the map of that observable.
                serverPrefs.externalId = newSettings.customer.externalClientID
                setStatusIfNeeded(newSettings)
                checkRemoteAdditionOfPoints(oldSettings, newSettings)
                newSettings
            }
    }

    private fun setStatusIfNeeded(settings: AccountSettings) {
        val nextStatus = settings.status
        val currentStatus = settings.getCurrentStatus(franchisePrefs.statuses)

        // The server is told only when the user is logged in and the status computed from the
        // franchise status list differs from the stored one; the call is fire-and-forget through
        // SimpleRxSubscriber.
        if (currentStatus != null && settings.isLoggedIn && currentStatus.id != nextStatus.id) {
            setStatus(currentStatus.id)
                .subscribe(SimpleRxSubscriber())
        }
    }

    private fun checkRemoteAdditionOfPoints(oldSettings: AccountSettings, newSettings: AccountSettings) {
        // For example, an old total of 100 and a new total of 150 give 50, so an event is posted
        // if the old settings were logged in; a drop or no change posts nothing.
        val difference = newSettings.balance.totalCredits.toDouble() - oldSettings.balance.totalCredits.toDouble()
        if (difference > 0 && oldSettings.isLoggedIn) {
            val allStatuses = franchisePrefs.statuses
            val currentStatus = newSettings.getCurrentStatus(allStatuses)
            val oldStatus = oldSettings.getCurrentStatus(allStatuses)

            // The popup flag is true only when both statuses are known and differ: old "a" and new
            // "b" gives true, while a null on either side gives false.
            val showPointsPopup = Pair(currentStatus?.id, oldStatus?.id)
                .let {
                    it.first != null
                            && it.second != null
                            && it.first != it.second
                }

            EventBus.getDefault()
                .post(PointsAddedRemotelyEvent(difference, showPointsPopup))
        }
    }

    private fun setStatus(statusId: String?): Observable<Boolean> {
        return serverApi.setStatus(statusId).handleThreads()
    }

    override fun getSettingsFromCache(customerId: String): AccountSettings {
        return accountPrefs.getSettings(customerId)
    }

    /**
     * After the server update the settings are fetched again, and the map ignores them, re-reading
     * the stored settings through an identity mutateSettings, which also writes them back.
     */
    override fun setProfileData(customer: Customer, customerId: String): Observable<AccountUpdateResponse> {
        return serverApi.updateAccount(DtoMapper.createAccountUpdateJson(customer), customerId)
            .flatMap { getAccountSettings(customerId = customerId) }
            .map { settings ->
                AccountUpdateResponse(mutateSettings(customerId) { it })
            }
            .handleThreads()
    }

    /**
     * Read, apply, then write; the written value is the one returned, so callers get exactly what
     * was stored.
     */
    private fun mutateSettings(customerId: String, apply: (AccountSettings) -> AccountSettings): AccountSettings {
        val oldSettings = accountPrefs.getSettings(customerId)
        val newSettings = apply(oldSettings)
        accountPrefs.updateAccountSettings(newSettings, customerId = customerId)
        return newSettings
    }

    override fun setNotificationType(type: NotificationType): Observable<AccountSettings> {
        return Observable.fromCallable {
            // Runs on subscription and changes only the settings stored under the blank customer
            // id; the server is not contacted.
            mutateSettings("") { it.copy(notificationType = type) }
        }
    }

    override fun setDefaultClub(clubId: Long, customerId: String): Observable<Boolean> {
        return serverApi.setDefaultClub(clubId, customerId)
            .flatMap { result -> Observable.just(result) }
            .flatMap { getAccountSettings(customerId = customerId) }
            .flatMap {
                // Only a blank customer id also stores the club locally; the emitted value then
                // comes from that save.
                if (customerId.isBlank()) clubLogic.saveDefaultClubInfoLocally(clubId)
                else Observable.just(true)
            }
            .handleThreads()
    }

    override fun getPointsHistory(): Observable<List<PointsHistory>> {
        return serverApi.getPointsHistory()
            .map { response ->
                if (response.isResourceModified) saveHistoryToDb(response.result!!) else pointsHistoryCache
            }
            .onErrorResumeNext { e: Throwable ->
                pointsHistoryCache.takeIf { it.isNotEmpty() }
                    ?.let { Observable.just(it) }
                    ?: Observable.error(e)
            }
            .handleThreads()
    }

    private fun saveHistoryToDb(pointsHistoryJsons: List<PointsHistoryJson>): List<PointsHistory> {
        return DatabaseUtils.callInTransaction {
            // The table is emptied and refilled inside the call given to callInTransaction; the
            // result is sorted newest first to match the order pointsHistoryCache returns.
            db.clear(PointsHistory::class.java)
            val pointsHistoryDao = db.pointsHistoryDao
            pointsHistoryJsons.map {
                DtoMapper.createPointsHistory(it).also {
                    pointsHistoryDao.create(it)
                }
            }.sortedByDescending { it.date }
        }
    }

    override fun getPointsInfo(): Observable<List<PointsInfo>> {
        return serverApi.getPointsInfo()
            .map { response: ServerResponse<List<PointsInfoJson>> ->
                if (!response.isResourceModified) pointsInfoCache
                else saveInfoToDb(response.result ?: emptyList())
            }
            .onErrorResumeNext { e: Throwable ->
                if (pointsInfoCache.isEmpty()) Observable.error(e) else Observable.just(pointsInfoCache)
            }
            .handleThreads()
    }

    private fun saveInfoToDb(pointsInfoJsons: List<PointsInfoJson>): List<PointsInfo> {
        return DatabaseUtils.callInTransaction {
            // Replaces all stored tiers with the response, sorted by credits ascending like
            // pointsInfoCache.
            db.clear(PointsInfo::class.java)
            val pointsInfoDao = db.pointsInfoDao
            pointsInfoJsons.map {
                DtoMapper.createPointsInfo(it).also {
                    pointsInfoDao.create(it)
                }
            }.sortedBy { it.credits }
        }
    }

    override fun addPoints(code: String, clientId: String?): Observable<AddPointsResponse> {
        return addPointsImpl(serverApi.addPoints(code, clientId))
    }

    private fun addPointsImpl(json: Observable<ServerResponse<AddPointsJson>>): Observable<AddPointsResponse> {
        // With bonuses disabled the given observable is never subscribed and the caller gets
        // completion with no item.
        if (!franchisePrefs.features.isBonusesEnabled) return Observable.empty()

        return json.map { response ->

            val result = response.result
            val balance = result?.balance
            val bonus = result?.bonus

            // Any missing part of the response becomes an UNKNOWN_ERROR ApiException, which the
            // subscriber receives as an error.
            if (result == null || balance == null || bonus == null) throw ApiException(ApiErrorType.UNKNOWN_ERROR)

            // Read before setBalanceSync writes the new balance, so the two statuses compare
            // before and after.
            val oldSettings = getSettingsFromCache()
            val newSettings = setBalanceSync(balance)

            val allStatuses = franchisePrefs.statuses

            val oldStatus = oldSettings.getCurrentStatus(allStatuses)
            val newStatus = newSettings.getCurrentStatus(allStatuses)
            // For example, old null and new "gold" gives true, old "gold" and new "gold" gives
            // false, and a null new status always gives false.
            val statusAppeared = newStatus != null && newStatus.id != oldStatus?.id

            if (statusAppeared) {
                setStatus(newStatus?.id.orEmpty())
                    .subscribe(SimpleRxSubscriber())
            }

            AddPointsResponse(
                bonus.credits?.toInt() ?: 0,
                newSettings,
                statusAppeared,
                bonus.comment.orEmpty()
            )
        }
            .doOnNext { EventBus.getDefault().post(it) }
            .handleThreads()
    }


    /**
     * Only the balance of the settings stored under the blank customer id is replaced,
     * synchronously inside the caller's map.
     */
    private fun setBalanceSync(balanceJson: BalanceJson): AccountSettings {
        return mutateSettings("") { it.copy(balance = DtoMapper.createBalance(balanceJson)) }
    }


    override fun setHeight(height: Int) =
        accountPrefs.updateBodyInfo(accountPrefs.bodyInfo.copy(height = height))

    override fun setAge(age: Int) =
        accountPrefs.updateBodyInfo(accountPrefs.bodyInfo.copy(age = age))

    override fun setWeight(weight: Float, desiredWeight: Float) {
        val oldInfo = accountPrefs.bodyInfo
        // The date is cut to the start of the day, so several entries on one day share a key and
        // the last one wins in the weight history.
        val date = DateTime.now().withTimeAtStartOfDay().millis
        val lastWeight = oldInfo.getLastWeight()
        var newInfo = oldInfo

        // Checked against the info before this update, and the sticky event is posted only for a
        // logged-in user.
        val achieved = oldInfo.weightReachesDesired(date, weight)
        if (achieved && accountPrefs.isLoggedIn) {
            EventBus.getDefault().postSticky(DesiredWeightReachedEvent())
        }

        // A new entry is added only when there is no earlier weight or the value changed; entering
        // the same weight again leaves the history and isReachedDesired as they were.
        if (lastWeight == null || lastWeight.weight != weight) {
            newInfo = newInfo.copy(
                isReachedDesired = achieved,
                weightHistory = newInfo.weightHistory.addWeight(Weight(date, weight)))
        }

        // isSlimmingDown compares the goal with the weight just entered: a goal of 70 with a
        // weight of 80 gives true.
        if (desiredWeight != newInfo.desiredWeight) {
            newInfo = newInfo.copy(
                desiredWeight = desiredWeight,
                desiredWeightSetAt = date,
                isSlimmingDown = desiredWeight < weight
            )
        }

        // newInfo is a different object only when one of the copy steps above ran, so this
        // identity check skips the write when nothing changed.
        if (newInfo !== oldInfo) accountPrefs.updateBodyInfo(newInfo)
    }

    /**
     * Copies the map, so the receiver is left unchanged, and an entry with the same date key is
     * replaced.
     */
    private fun Map<Long, Weight>.addWeight(weight: Weight): Map<Long, Weight> {
        return this.toMutableMap().apply {
            this[weight.date] = weight
        }.toMap()
    }

    override fun isLoggedIn() = accountPrefs.isLoggedIn

    override fun logout(): Observable<Boolean> {
        // Local data is cleared only when the server logout emits a value; on error nothing is
        // removed.
        return serverApi.logout()
            .doOnNext { clearData() }
            .handleThreads()
    }

    /**
     * Removes the account prefs, stored etags, schedule, sku and nomenclature tables and the last
     * schedule update time, then posts UserLoggedOutEvent.
     */
    private fun clearData() {
        accountPrefs.clear()
        db.clear(Etag::class.java)
        db.clear(ScheduleItem::class.java)
        db.clear(Sku::class.java)
        db.clear(Nomenclature::class.java)
        db.clear(NomenclatureType::class.java)
        Prefs.remove(R.string.pref_last_schedule_update_timestamp)

        EventBus.getDefault().post(UserLoggedOutEvent())
    }

    override fun getCardBarcode(customerId: String): Observable<CardBarcodeDto> {
        return Observable.fromCallable {
            val accountSettings = accountPrefs.getSettings(customerId)

            // The card shown is chosen in order: the two-card setting uses the stored fitness
            // card, then a non-blank factory card, then the primary card.
            val cardNumber = when {
                customerProperties.isTwoCardsEnabled -> appPrefs.pointFitnessCard
                accountSettings.customer.factoryCard.isNotBlank() -> accountSettings.customer.factoryCard
                else -> accountSettings.customer.primaryCard
            }

            val primaryCard = if (customerProperties.isTwoCardsEnabled) appPrefs.pointFitnessCard
            else accountSettings.customer.primaryCard

            // Null card values become empty strings for the barcode DTO.
            CardBarcodeDto(cardNumber.orEmpty(), primaryCard.orEmpty(), accountSettings.getLocalisedFullName())
        }
    }

    override fun getClubPass(customerId: String): Observable<ClubPass> {
        return serverApi.getClubPass(customerId)
            .map { response -> DtoMapper.createClubPass(response.result ?: throw ApiException(ApiErrorType.UNKNOWN_ERROR)) }
            .handleThreads()
    }

    override fun deleteAccount(): Observable<Boolean> {
        return serverApi.deleteAccount()
            .handleThreads()
    }

    override fun resetAppData(): Observable<Boolean> {
        // A logged-in user is logged out on the server, which also clears local data; otherwise
        // only local etags and data are cleared, without a server call.
        val reset = if (isLoggedIn()) {
            logout()
        } else {
            clearETags()
                .doOnNext { clearData() }
        }

        // After the clear, club info is saved locally with id 0, then franchise and server prefs
        // are cleared; this chain has no handleThreads step.
        return reset.flatMap { clubLogic.saveDefaultClubInfoLocally(0L) }.map {
            franchisePrefs.clear()
            serverPrefs.logout()
            true
        }
    }

    private fun clearETags(): Observable<Boolean> {
        // The etag table is cleared when subscribed, through DatabaseHelper.getInstance() rather
        // than the injected db.
        return Observable.fromCallable {
            DatabaseHelper.getInstance().clear(Etag::class.java)
            true
        }
    }

    // </editor-fold>
}
