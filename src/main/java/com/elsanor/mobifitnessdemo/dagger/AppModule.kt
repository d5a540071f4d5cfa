/*
 * Binds the app-wide services: the application Context, the database helper, the server API, the
 * preference stores, formatting and styling helpers, and data sources built on the server API,
 * files or the database. Providers marked @Singleton give one shared instance per component;
 * unmarked ones build a new object on every injection. Dagger fills each parameter from other
 * bindings in the graph and checks the graph at compile time, so a missing binding or a cycle
 * fails the build.
 */
package com.elsanor.mobifitnessdemo.dagger

import android.content.Context
import com.elsanor.mobifitnessdemo.api.datasource.AccountDocumentDataSourceImpl
import com.elsanor.mobifitnessdemo.api.datasource.BarrierGateDataSourceImpl
import com.elsanor.mobifitnessdemo.api.datasource.FileDataSourceImpl
import com.elsanor.mobifitnessdemo.api.datasource.FranchiseCommentDataSourceImpl
import com.elsanor.mobifitnessdemo.api.datasource.NomenclatureDataSourceImpl
import com.elsanor.mobifitnessdemo.api.datasource.SalonStaffCommentDataSourceImpl
import com.elsanor.mobifitnessdemo.api.datasource.ScheduleFilterDataSourceImpl
import com.elsanor.mobifitnessdemo.api.datasource.SerializedDataStorageImpl
import com.elsanor.mobifitnessdemo.api.network.HttpErrorHandlerAdapter
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerApiImpl
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorageImpl
import com.elsanor.mobifitnessdemo.domain.model.datasource.BarrierGateDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.FileDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.FranchiseCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.NomenclatureDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorageImpl
import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.SerializedDataStorage
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AuthPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.SchedulePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ShopPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.TrainerFilterPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.AccountPrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.AppPrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.AuthPrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.ClubPrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.CustomerPropertiesImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.FranchisePrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.SchedulePrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.ServerPrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.ShopPrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.TrainerFilterPrefsImpl
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormatFactory
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelperImpl
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoController
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoControllerImpl
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.ui.common.AppPaletteProvider
import com.elsanor.mobifitnessdemo.ui.common.ComponentProvider
import com.elsanor.mobifitnessdemo.ui.common.ComponentProviderImpl
import com.elsanor.mobifitnessdemo.ui.widgets.ColorProcessor
import com.elsanor.mobifitnessdemo.ui.widgets.resources.DrawableResMapper
import com.elsanor.mobifitnessdemo.ui.widgets.resources.DrawableResMapperImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule {

    /**
     * Exposes the application itself as the Context, so the prefs, file source, database helper
     * and other providers here all receive the application Context.
     */
    @Provides
    fun provideContext(application: MobiFitnessApplication): Context = application

    /**
     * Scoped so that one DatabaseHelper is shared across the graph; it is obtained through
     * getInstance rather than a constructor.
     */
    @Provides
    @Singleton
    fun provideDatabaseHelper(context: Context): DatabaseHelper = DatabaseHelper.getInstance(context)

    /**
     * Takes the server prefs, customer properties, database helper and error-handler adapter from
     * the graph. As a singleton, every data source here and every logic object in LogicModule that
     * asks for ServerApi gets this one instance.
     */
    @Provides
    @Singleton
    fun provideServerApi(
        serverPrefs: ServerPrefs,
        customerProperties: CustomerProperties,
        db: DatabaseHelper,
        httpErrorHandlerAdapter: HttpErrorHandlerAdapter,
        context: Context
    ): ServerApi = ServerApiImpl(serverPrefs, customerProperties, db, httpErrorHandlerAdapter, context)

    @Provides
    @Singleton
    fun provideCustomerProperties(): CustomerProperties = CustomerPropertiesImpl()

    /**
     * This and each preference store below is a singleton built on the application Context, so
     * every consumer sees the same instance.
     */
    @Provides
    @Singleton
    fun provideServerPrefs(context: Context): ServerPrefs = ServerPrefsImpl(context)

    @Provides
    @Singleton
    fun provideAppPrefs(context: Context): AppPrefs = AppPrefsImpl(context)

    @Provides
    @Singleton
    fun provideAccountPrefs(context: Context): AccountPrefs = AccountPrefsImpl(context)

    @Provides
    @Singleton
    fun provideAuthPrefs(context: Context): AuthPrefs = AuthPrefsImpl(context)

    @Provides
    @Singleton
    fun provideClubPrefs(context: Context): ClubPrefs = ClubPrefsImpl(context)

    @Provides
    @Singleton
    fun provideFranchisePrefs(context: Context): FranchisePrefs = FranchisePrefsImpl(context)

    @Provides
    @Singleton
    fun provideSchedulePrefs(context: Context): SchedulePrefs = SchedulePrefsImpl(context)

    @Provides
    @Singleton
    fun provideShopPrefs(context: Context): ShopPrefs = ShopPrefsImpl(context)

    @Provides
    @Singleton
    fun provideTrainerFilterPrefs(context: Context): TrainerFilterPrefs = TrainerFilterPrefsImpl(context)

    /**
     * Unscoped, so each injection builds a new helper and reads the four spellings from
     * franchisePrefs at that moment, not later.
     */
    @Provides
    fun provideSpellingHelper(context: Context, franchisePrefs: FranchisePrefs): SpellingResHelper =
        SpellingResHelperImpl(context).apply {
            setSpellings(
                franchisePrefs.clubSpelling,
                franchisePrefs.trainerSpelling,
                franchisePrefs.classSpelling,
                franchisePrefs.roomSpelling
            )
        }

    /**
     * Takes no dependencies; one shared instance serves the whole graph.
     */
    @Provides
    @Singleton
    fun provideDrawableResMapper(): DrawableResMapper = DrawableResMapperImpl()

    /**
     * Unscoped, so each request gets a new AppPaletteProvider reading from the shared
     * franchisePrefs.
     */
    @Provides
    fun provideAppPaletteProvider(franchisePrefs: FranchisePrefs): AppPaletteProvider =
        AppPaletteProvider(franchisePrefs)

    /**
     * Binds the interface to the AppPaletteProvider above; since neither is scoped, each
     * ColorStyler.PaletteProvider injection builds a fresh one.
     */
    @Provides
    fun provideColorPaletteProvider(impl: AppPaletteProvider): ColorStyler.PaletteProvider = impl

    @Provides
    @Singleton
    fun provideComponentProvider(): ComponentProvider = ComponentProviderImpl()

    /**
     * Unscoped, so a new ColorProcessor is built on the application Context for each injection.
     */
    @Provides
    fun provideColorProcessor(context: Context): ColorProcessor = ColorProcessor(context)

    /**
     * Passes a lambda rather than the currency itself, so franchisePrefs.currency is read each
     * time the factory invokes it; MoneyFormatFactory comes from the graph.
     */
    @Provides
    fun provideMoneyFormat(franchisePrefs: FranchisePrefs, factory: MoneyFormatFactory): MoneyFormat =
        factory.getMoneyFormat { franchisePrefs.currency }

    /**
     * Built from the database helper through inDatabase; ArgsStorage below wraps this same
     * singleton.
     */
    @Provides
    @Singleton
    fun provideSerializedDataStorage(db: DatabaseHelper): SerializedDataStorage =
        SerializedDataStorageImpl.inDatabase(db)

    @Provides
    @Singleton
    fun provideArgsStorage(storage: SerializedDataStorage): ArgsStorage = ArgsStorageImpl(storage)

    /**
     * Unlike ArgsStorage, it takes no dependency on the serialized storage.
     */
    @Provides
    @Singleton
    fun provideResultStorage(): ResultStorage = ResultStorageImpl()

    /**
     * Provided under its concrete type as a singleton, so the PinnableInfoController and
     * PinnableInfoSender bindings below both resolve to this same object, whichever interface a
     * class asks for.
     */
    @Provides
    @Singleton
    fun providePinnableInfoController(argsStorage: ArgsStorage): PinnableInfoControllerImpl =
        PinnableInfoControllerImpl(argsStorage)

    @Provides
    fun providePinnableInfoReceiver(impl: PinnableInfoControllerImpl): PinnableInfoController = impl

    @Provides
    fun providePinnableInfoSender(impl: PinnableInfoControllerImpl): PinnableInfoSender = impl

    /**
     * Built on the application Context; AccountDocumentDataSource below receives this same
     * instance.
     */
    @Provides
    @Singleton
    fun provideFileDataSource(context: Context): FileDataSource = FileDataSourceImpl(context)

    /**
     * Combines the shared ServerApi with the file source. The method name lacks the provide
     * prefix, which Dagger ignores.
     */
    @Provides
    @Singleton
    fun accountDocumentDataSource(serverApi: ServerApi, fileDataSource: FileDataSource): AccountDocumentDataSource =
        AccountDocumentDataSourceImpl(serverApi, fileDataSource)

    /**
     * Joins ServerApi with the shared ShopPrefs; ShoppingLogic in LogicModule receives this
     * instance.
     */
    @Provides
    @Singleton
    fun nomenclatureDataSource(serverApi: ServerApi, shopPrefs: ShopPrefs): NomenclatureDataSource =
        NomenclatureDataSourceImpl(serverApi, shopPrefs)

    /**
     * Built on the database helper rather than ServerApi; ScheduleLogic and
     * ScheduleFilterEditorLogic share this instance.
     */
    @Provides
    @Singleton
    fun provideScheduleFilterDataSource(db: DatabaseHelper): ScheduleFilterDataSource = ScheduleFilterDataSourceImpl(db)

    /**
     * This and the two data sources below each wrap the shared ServerApi and nothing else.
     */
    @Provides
    @Singleton
    fun provideFranchiseCommentDataSource(serverApi: ServerApi): FranchiseCommentDataSource =
        FranchiseCommentDataSourceImpl(serverApi)

    @Provides
    @Singleton
    fun provideSalonStaffCommentDataSource(serverApi: ServerApi): SalonStaffCommentDataSource =
        SalonStaffCommentDataSourceImpl(serverApi)

    @Provides
    @Singleton
    fun provideBarrierGateDataSource(serverApi: ServerApi): BarrierGateDataSource = BarrierGateDataSourceImpl(serverApi)
}
