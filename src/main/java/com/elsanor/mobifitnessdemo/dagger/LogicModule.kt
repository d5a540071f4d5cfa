/*
 * Builds each domain logic object as a singleton from the ServerApi, preference stores, database
 * helper, storage and other logic objects. Several depend on each other: for example, AccountLogic
 * needs FranchiseLogic, ClubLogic and EventRatingLogic, and ScheduleLogic needs NotificationLogic,
 * which itself needs AccountLogic. Dagger creates each dependency before the object that asks for
 * it. Because providers take their dependencies directly, adding one back along such a chain forms
 * a cycle that Dagger rejects at compile time.
 */
package com.elsanor.mobifitnessdemo.dagger

import android.content.Context
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.api.datasource.SalonStaffDataSourceImpl
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.NomenclatureDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.SerializedDataStorage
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
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseLogic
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
import com.elsanor.mobifitnessdemo.domain.model.logic.TrainerLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.AccountLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.AppUsageLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.ClubLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.ClubTrainerFilterLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.ClubTrainerLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CountryLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CoursesLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.DebtLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.DepositLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.EventRatingLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.FormLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.FranchiseLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.FranchiseSelectionLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.GiftCertificateLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.LaunchPreparingLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.LoginLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.NewsLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.NotificationLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.PaymentLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.PersonalTrainingLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.PurchaseLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.RentLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.SalonRecordingLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.ScheduleFilterEditorLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.ScheduleLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.ShoppingLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.TrainerLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.VideoLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AuthPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.SchedulePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.TrainerFilterPrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormatFactory
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class LogicModule {

    /**
     * The constructor receives arguments in a different order than this parameter list, with
     * clubLogic and eventRatingLogic ahead of appPrefs and franchisePrefs. This one AccountLogic
     * is shared by FormLogic, LaunchPreparingLogic, LoginLogic, NotificationLogic and
     * PersonalTrainingLogic here.
     */
    @Provides
    @Singleton
    fun accountLogic(
        serverApi: ServerApi,
        franchiseLogic: FranchiseLogic,
        franchisePrefs: FranchisePrefs,
        appPrefs: AppPrefs,
        clubLogic: ClubLogic,
        eventRatingLogic: EventRatingLogic,
        accountPrefs: AccountPrefs,
        customerProperties: CustomerProperties,
        dbHelper: DatabaseHelper,
        serverPrefs: ServerPrefs
    ): AccountLogic = AccountLogicImpl(
        serverApi,
        franchiseLogic,
        clubLogic,
        eventRatingLogic,
        appPrefs,
        franchisePrefs,
        accountPrefs,
        customerProperties,
        dbHelper,
        serverPrefs
    )

    @Provides
    @Singleton
    fun appUsageLogic(): AppUsageLogic = AppUsageLogicImpl()

    /**
     * Needs only ServerApi and ClubPrefs, and is reused by the account, course, form, launch,
     * personal-training, salon and schedule logic.
     */
    @Provides
    @Singleton
    fun clubLogic(serverApi: ServerApi, clubPrefs: ClubPrefs): ClubLogic = ClubLogicImpl(serverApi, clubPrefs)

    /**
     * Built from trainer filter prefs and the database only; ClubTrainerLogic below receives this
     * same instance.
     */
    @Provides
    @Singleton
    fun clubTrainerFilterLogic(trainerFilterPrefs: TrainerFilterPrefs, db: DatabaseHelper): ClubTrainerFilterLogic =
        ClubTrainerFilterLogicImpl(trainerFilterPrefs, db)

    @Provides
    @Singleton
    fun clubTrainerLogic(serverApi: ServerApi, trainerFilterLogic: ClubTrainerFilterLogic): ClubTrainerLogic =
        ClubTrainerLogicImpl(serverApi, trainerFilterLogic)

    /**
     * Receives MoneyFormatFactory from the graph along with club and account prefs; PaymentLogic
     * and LaunchPreparingLogic depend on it.
     */
    @Provides
    @Singleton
    fun countryLogic(
        serverApi: ServerApi,
        clubPrefs: ClubPrefs,
        formatFactory: MoneyFormatFactory,
        accountPrefs: AccountPrefs
    ): CountryLogic = CountryLogicImpl(serverApi, clubPrefs, formatFactory, accountPrefs)

    @Provides
    @Singleton
    fun courseLogic(serverApi: ServerApi, clubLogic: ClubLogic): CoursesLogic = CoursesLogicImpl(serverApi, clubLogic)

    @Provides
    @Singleton
    fun debtLogic(serverApi: ServerApi): DebtLogic = DebtLogicImpl(serverApi)

    /**
     * The only logic here that takes SerializedDataStorage, the singleton AppModule builds from
     * the database helper.
     */
    @Provides
    @Singleton
    fun depositLogic(serverApi: ServerApi, storage: SerializedDataStorage): DepositLogic =
        DepositLogicImpl(serverApi, storage)

    /**
     * Shared by AccountLogic and LaunchPreparingLogic.
     */
    @Provides
    @Singleton
    fun eventRatingLogic(
        serverApi: ServerApi,
        franchisePrefs: FranchisePrefs,
        databaseHelper: DatabaseHelper
    ): EventRatingLogic = EventRatingLogicImpl(serverApi, franchisePrefs, databaseHelper)

    /**
     * Depends on AccountLogic and ClubLogic, so Dagger builds both before FormLogic.
     */
    @Provides
    @Singleton
    fun formLogic(
        serverApi: ServerApi,
        clubPrefs: ClubPrefs,
        accountPrefs: AccountPrefs,
        accountLogic: AccountLogic,
        clubLogic: ClubLogic
    ): FormLogic = FormLogicImpl(serverApi, clubPrefs, accountPrefs, accountLogic, clubLogic)

    /**
     * Needs only ServerApi and FranchisePrefs; AccountLogic and LaunchPreparingLogic get this
     * instance.
     */
    @Provides
    @Singleton
    fun franchiseLogic(serverApi: ServerApi, franchisePrefs: FranchisePrefs): FranchiseLogic =
        FranchiseLogicImpl(serverApi, franchisePrefs)

    /**
     * Uses ServerPrefs and CustomerProperties but no other logic object.
     */
    @Provides
    @Singleton
    fun franchiseSelectionLogic(
        serverApi: ServerApi,
        serverPrefs: ServerPrefs,
        props: CustomerProperties
    ): FranchiseSelectionLogic = FranchiseSelectionLogicImpl(serverApi, serverPrefs, props)

    @Provides
    @Singleton
    fun giftCertificateLogic(serverApi: ServerApi): GiftCertificateLogic = GiftCertificateLogicImpl(serverApi)

    /**
     * Has the most inputs here, thirteen: ServerApi, five logic objects, the crash reporter, four
     * prefs, ArgsStorage and the database helper. CrashReportingService is not provided in this
     * module or in AppModule.
     */
    @Provides
    @Singleton
    fun launchPreparingLogic(
        serverApi: ServerApi,
        accountLogic: AccountLogic,
        clubLogic: ClubLogic,
        countryLogic: CountryLogic,
        franchiseLogic: FranchiseLogic,
        eventRatingLogic: EventRatingLogic,
        crashService: CrashReportingService,
        appPrefs: AppPrefs,
        accountPrefs: AccountPrefs,
        schedulePrefs: SchedulePrefs,
        serverPrefs: ServerPrefs,
        argsStorage: ArgsStorage,
        db: DatabaseHelper
    ): LaunchPreparingLogic = LaunchPreparingLogicImpl(
        serverApi,
        accountLogic,
        clubLogic,
        countryLogic,
        franchiseLogic,
        eventRatingLogic,
        crashService,
        appPrefs,
        accountPrefs,
        schedulePrefs,
        serverPrefs,
        argsStorage,
        db
    )

    /**
     * Combines AccountLogic with club, auth and server prefs.
     */
    @Provides
    @Singleton
    fun loginLogic(
        serverApi: ServerApi,
        accountLogic: AccountLogic,
        clubPrefs: ClubPrefs,
        authPrefs: AuthPrefs,
        serverPrefs: ServerPrefs
    ): LoginLogic = LoginLogicImpl(serverApi, accountLogic, clubPrefs, authPrefs, serverPrefs)

    /**
     * Reads club prefs and the database besides ServerApi.
     */
    @Provides
    @Singleton
    fun newsLogic(serverApi: ServerApi, clubPrefs: ClubPrefs, db: DatabaseHelper): NewsLogic =
        NewsLogicImpl(serverApi, clubPrefs, db)

    /**
     * Receives the application Context and a SpellingResHelper. Because that helper is unscoped,
     * this singleton gets the instance built, with its spellings read, when NotificationLogic is
     * first created.
     */
    @Provides
    @Singleton
    fun notificationLogic(
        context: Context,
        serverApi: ServerApi,
        clubPrefs: ClubPrefs,
        appPrefs: AppPrefs,
        franchisePrefs: FranchisePrefs,
        spellingResHelper: SpellingResHelper,
        accountLogic: AccountLogic,
        crashReportingService: CrashReportingService
    ): NotificationLogic = NotificationLogicImpl(
        context,
        serverApi,
        clubPrefs,
        appPrefs,
        franchisePrefs,
        spellingResHelper,
        accountLogic,
        crashReportingService
    )

    /**
     * Depends on CountryLogic, which must be resolvable before payments can be built.
     */
    @Provides
    @Singleton
    fun paymentLogic(serverApi: ServerApi, countryLogic: CountryLogic): PaymentLogic =
        PaymentLogicImpl(serverApi, countryLogic)

    /**
     * The constructor takes accountLogic before franchisePrefs, unlike this parameter list.
     */
    @Provides
    @Singleton
    fun personalTrainingLogic(
        serverApi: ServerApi,
        clubLogic: ClubLogic,
        franchisePrefs: FranchisePrefs,
        accountLogic: AccountLogic,
        databaseHelper: DatabaseHelper
    ): PersonalTrainingLogic =
        PersonalTrainingLogicImpl(serverApi, clubLogic, accountLogic, franchisePrefs, databaseHelper)

    @Provides
    @Singleton
    fun purchaseLogic(serverApi: ServerApi, franchisePrefs: FranchisePrefs): PurchaseLogic =
        PurchaseLogicImpl(serverApi, franchisePrefs)

    @Provides
    @Singleton
    fun rentLogic(serverApi: ServerApi, clubPrefs: ClubPrefs): RentLogic = RentLogicImpl(serverApi, clubPrefs)

    /**
     * The two SalonStaffDataSourceImpl arguments are constructed here from ServerApi instead of
     * being injected, giving two separate instances that no other provider shares.
     */
    @Provides
    @Singleton
    fun salonRecordingLogic(clubLogic: ClubLogic, serverApi: ServerApi): SalonRecordingLogic = SalonRecordingLogicImpl(
        clubLogic,
        serverApi,
        SalonStaffDataSourceImpl(serverApi),
        SalonStaffDataSourceImpl(serverApi)
    )

    /**
     * Depends on ScheduleLogic, which pulls in NotificationLogic, ClubLogic and through them
     * AccountLogic, so the first request for this editor creates that whole chain if it does not
     * exist yet.
     */
    @Provides
    @Singleton
    fun scheduleFilterEditorLogic(
        filterDataSource: ScheduleFilterDataSource,
        scheduleLogic: ScheduleLogic
    ): ScheduleFilterEditorLogic = ScheduleFilterEditorLogicImpl(filterDataSource, scheduleLogic)

    /**
     * Shares the singleton ScheduleFilterDataSource with ScheduleFilterEditorLogic, which receives
     * both it and this ScheduleLogic.
     */
    @Provides
    @Singleton
    fun scheduleLogic(
        serverApi: ServerApi,
        notificationLogic: NotificationLogic,
        clubLogic: ClubLogic,
        scheduleFilterDataSource: ScheduleFilterDataSource,
        schedulePrefs: SchedulePrefs,
        franchisePrefs: FranchisePrefs,
        databaseHelper: DatabaseHelper
    ): ScheduleLogic = ScheduleLogicImpl(
        serverApi,
        notificationLogic,
        clubLogic,
        scheduleFilterDataSource,
        schedulePrefs,
        franchisePrefs,
        databaseHelper
    )

    /**
     * Takes only NomenclatureDataSource, which AppModule builds from ServerApi and ShopPrefs.
     */
    @Provides
    @Singleton
    fun shoppingLogic(nomenclatureDataSource: NomenclatureDataSource): ShoppingLogic =
        ShoppingLogicImpl(nomenclatureDataSource)

    /**
     * Trainer logic and the video logic below take the same pair, ServerApi and ClubPrefs.
     */
    @Provides
    @Singleton
    fun trainerLogic(serverApi: ServerApi, clubPrefs: ClubPrefs): TrainerLogic = TrainerLogicImpl(serverApi, clubPrefs)

    @Provides
    @Singleton
    fun videoLogic(serverApi: ServerApi, clubPrefs: ClubPrefs): VideoLogic = VideoLogicImpl(serverApi, clubPrefs)
}
