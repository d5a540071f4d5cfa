/*
 * Runs the launch sequence the splash screen waits for, on the io scheduler, and ends with an
 * InitChecksDto. A local step runs first: after an app update it drops cached schedule data and
 * stored Etags and moves old weight records into AccountPrefs. The server steps then run one after
 * another through flatMap, and each item a step emits starts the next step. Most steps turn their
 * non-blocking errors into false, so the sequence ends early only on blocking errors, on a clubs
 * failure, or on a settings failure with nothing stored.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.BuildConfig
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Etag
import com.elsanor.mobifitnessdemo.database.Weight
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.InitChecksDto
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.SchedulePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Utils
import rx.Observable
import rx.schedulers.Schedulers
import java.util.Locale

/**
 * What the splash screen does before the first screen opens.
 */
class LaunchPreparingLogicImpl(
    private val serverApi: ServerApi,
    private val accountLogic: AccountLogic,
    private val clubLogic: ClubLogic,
    private val countryLogic: CountryLogic,
    private val franchiseLogic: FranchiseLogic,
    private val eventRatingLogic: EventRatingLogic,
    private val crashService: CrashReportingService,
    private val appPrefs: AppPrefs,
    private val accountPrefs: AccountPrefs,
    private val schedulePrefs: SchedulePrefs,
    private val serverPrefs: ServerPrefs,
    private val argsStorage: ArgsStorage,
    private val db: DatabaseHelper
) : LaunchPreparingLogic {

    private val TAG = LogHelper.getTag(LaunchPreparingLogicImpl::class.java)

    // The first authorised request gets the application token; franchise settings and clubs are required,
    // the rest falls back to what earlier launches stored
    override fun performLaunchUpdates(): Observable<InitChecksDto> {
        // fromCallable delays the preference and database work until subscription on the io
        // thread. The clubs step has no error handler. observeOn moves the steps after it back
        // onto io, whatever thread the clubs arrive on.
        return Observable.fromCallable { prepareLocalData() }
            .flatMap { updateFranchiseSettings() }
            .flatMap { updateDesignScheme() }
            .flatMap { clubLogic.clubs.observeOn(Schedulers.io()) }
            .flatMap { updateCountries() }
            .flatMap { updateAccount() }
            .flatMap { updateLocale() }
            .flatMap { createInitChecks() }
            .subscribeOn(Schedulers.io())
    }

    private fun prepareLocalData(): Boolean {
        // The cleanup runs only when updateAppVersion reports true, so launches of an already
        // recorded version code skip it.
        if (appPrefs.updateAppVersion(BuildConfig.VERSION_CODE)) {
            LogHelper.i(TAG, "application updated to ${BuildConfig.VERSION_NAME}: cached data is reloaded")
            schedulePrefs.clear()
            db.clear(Etag::class.java)
            migrateWeights()
        }
        // Set on every launch, not only after an update.
        crashService.setRemoteUserPropertyKey(KEY_FRANCHISE, serverPrefs.franchiseCode)
        return true
    }

    // Weights were kept in their own table by older versions
    private fun migrateWeights() {
        // Failures are logged and swallowed so the launch goes on. Because the migration runs only
        // after a version change, a table left behind by a failure waits for the next update.
        try {
            val weights = db.weightDao.queryForAll()
            if (weights.isEmpty()) return
            // Keyed by date, so when two records share a date the later one in the list wins. The
            // current weight is the one with the latest date, and the other body fields are passed
            // as null.
            val history: Map<Long, Weight> = weights.associateBy { it.date }
            val lastWeight = weights.maxByOrNull { it.date }?.weight
            accountPrefs.migrateBodyInfo(null, null, lastWeight, null, history)
            // Cleared only after migrateBodyInfo has returned, so a failure there keeps the old
            // rows.
            db.clear(Weight::class.java)
        } catch (e: RuntimeException) {
            LogHelper.printStackTrace(e)
        }
    }

    private fun updateFranchiseSettings(): Observable<Boolean> {
        // An error stops the launch when it is blocking or when no earlier settings are stored.
        // Otherwise the stored settings stay in use and false is emitted.
        return franchiseLogic.updateFranchiseSettings()
            .onErrorResumeNext { e: Throwable ->
                if (ErrorUtils.isErrorBlocking(e) || !franchiseLogic.hasSettings()) Observable.error(e)
                else Observable.just(false)
            }
    }

    private fun updateDesignScheme(): Observable<Boolean> {
        return franchiseLogic.updateDesignScheme()
            .onErrorResumeNext { e: Throwable ->
                if (ErrorUtils.isErrorBlocking(e)) Observable.error(e)
                else {
                    // Non-blocking failures are reported to the crash service but do not stop the
                    // launch.
                    crashService.recordException(e)
                    Observable.just(false)
                }
            }
    }

    private fun updateCountries(): Observable<Boolean> {
        // Any error is logged and turned into false.
        return countryLogic.update()
            .onErrorReturn { e ->
                LogHelper.printStackTrace(e)
                false
            }
    }

    private fun updateAccount(): Observable<Boolean> {
        // Signed-out users skip both the request and the customer key.
        if (!accountPrefs.isLoggedIn) return Observable.just(false)
        return accountLogic.getAccountSettings()
            .observeOn(Schedulers.io())
            .map { settings ->
                crashService.setRemoteUserPropertyKey(KEY_CUSTOMER, settings.customer.id)
                true
            }
            .onErrorResumeNext { e: Throwable ->
                if (ErrorUtils.isErrorBlocking(e)) Observable.error(e)
                else Observable.just(false)
            }
    }

    // The server speaks to a signed in customer in the language of the device
    private fun updateLocale(): Observable<Boolean> {
        val locale = Utils.getFormattedLocale(Locale.getDefault())
        // An unchanged locale sends nothing.
        if (locale == serverPrefs.clientLocale) return Observable.just(false)
        // Stored before the request, so a failed changeLocale call is not repeated on later
        // launches while the device locale stays the same.
        serverPrefs.clientLocale = locale
        if (!accountPrefs.isLoggedIn) return Observable.just(true)
        return serverApi.changeLocale(locale)
            .onErrorReturn { e ->
                LogHelper.printStackTrace(e)
                false
            }
    }

    private fun createInitChecks(): Observable<InitChecksDto> {
        // A failed rating check counts as no events, and a pending rating also requires a
        // signed-in user.
        return eventRatingLogic.hasEvents()
            .onErrorReturn { false }
            .map { hasEvents ->
                InitChecksDto(
                    isDefaultClubSet = clubLogic.defaultPrefs.isDefaultClubSet,
                    hasPendingRating = hasEvents && accountPrefs.isLoggedIn
                )
            }
    }

    companion object {
        /**
         * Key names under which the crash service records user properties.
         */
        private const val KEY_FRANCHISE = "franchise"
        private const val KEY_CUSTOMER = "customer_id"
    }
}
