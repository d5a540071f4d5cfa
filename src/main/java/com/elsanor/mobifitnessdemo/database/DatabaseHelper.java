/*
 * Gives the app one shared OrmLite SQLite helper that builds, upgrades and clears the tables for
 * its entity classes and hands out DAOs for them. onCreate creates every table in DATA_CLASSES.
 * onUpgrade first rebuilds the ID_EFFECTED_CLASSES tables when coming from a version below 27,
 * then patches the schema through reflection, then empties four tables. DAO getters all pass
 * through a private overload that turns OrmLite's per-DAO object cache on or off. Most getters
 * keep the DAO in a volatile field, and close() sets many of those fields back to null.
 */
package com.elsanor.mobifitnessdemo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elsanor.mobifitnessdemo.R;
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication;
import com.elsanor.mobifitnessdemo.utils.LogHelper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The single shared helper, created on the first call to either getInstance overload and
     * returned by every later call.
     */
    private static DatabaseHelper sInstance;

    /**
     * File name of the database opened by the one-argument constructor, and so also by both
     * getInstance overloads.
     */
    private static final String DATABASE_NAME = "mobifitness.db";
    /**
     * Raising this number makes Android call onUpgrade with the old and new numbers the next time
     * an existing install opens the database.
     */
    private static final int DATABASE_VERSION = 78;

    /**
     * Tables that onUpgrade drops and re-creates when the stored version is below 27, so all their
     * rows are lost on that path. Each class here also appears in DATA_CLASSES.
     */
    private static final Set<Class<?>> ID_EFFECTED_CLASSES = new HashSet<Class<?>>(Arrays.asList(ClubTrainer.class,
            ClubTrainerClubChain.class, Trainer.class, Group.class,
            Room.class, Workout.class, ScheduleItem.class, ScheduleChange.class, Etag.class,
            PersonalScheduleItem.class, TrainerClubChain.class, TrainerWorkoutTypeChain.class,
            NomenclatureType.class, Nomenclature.class, NomenclatureClubChain.class, NomenclatureSkuChain.class,
            Sku.class, TrainerScheduleChain.class, WorkoutType.class, WorkoutTypesGroup.class));

    /**
     * Every entity whose table onCreate builds and autoUpgrade patches. A new entity class must be
     * added here, or neither path will create its table.
     */
    private static final Set<Class<?>> DATA_CLASSES = new HashSet<Class<?>>(Arrays.asList(
            Trainer.class,
            Club.class,
            ClubTrainer.class,
            ClubTrainerClubChain.class,
            Group.class,
            Room.class,
            News.class,
            NewsClubChain.class,
            Workout.class,
            ScheduleItem.class,
            ScheduleChange.class,
            Photo.class,
            Promo.class,
            Etag.class,
            SerializedModel.class,
            PersonalScheduleItem.class,
            PointsHistory.class,
            PointsInfo.class,
            Weight.class,
            UserNotificationModel.class,
            Video.class,
            VideoClubChain.class,
            TrainerClubChain.class,
            TrainerWorkoutTypeChain.class,
            NomenclatureType.class,
            Nomenclature.class,
            NomenclatureClubChain.class,
            NomenclatureSkuChain.class,
            Sku.class,
            TrainerScheduleChain.class,
            WorkoutType.class,
            WorkoutTypesGroup.class,
            DepositHistoryItem.class,
            HistoryEventRating.class,
            ScheduleFilterRelation.class,
            Country.class,
            Currency.class,
            StateStorageItem.class,
            DbSerializedItem.class,
            DbScheduleItemCustomer.class,
            DbCustomerScheduleChain.class
    ));

    /**
     * Cached DAOs, filled lazily by their getters. They are volatile so that a DAO set on one
     * thread is seen by others, but the null check and the assignment are not locked together.
     */
    private volatile RuntimeExceptionDao<Trainer, String> mTrainerDao = null;
    private volatile RuntimeExceptionDao<Club, Long> mClubDao = null;
    private volatile RuntimeExceptionDao<ClubTrainer, String> mClubTrainerDao = null;
    private volatile RuntimeExceptionDao<ClubTrainerClubChain, Long> mClubTrainerClubDao = null;
    private volatile RuntimeExceptionDao<Group, String> mGroupDao = null;
    private volatile RuntimeExceptionDao<Room, String> mRoomDao = null;
    private volatile RuntimeExceptionDao<News, Long> mNewsDao = null;
    private volatile RuntimeExceptionDao<NewsClubChain, Long> mNewsClubChainDao = null;
    private volatile RuntimeExceptionDao<Workout, String> mWorkoutDao = null;
    private volatile RuntimeExceptionDao<ScheduleItem, String> mScheduleItemDao = null;
    private volatile RuntimeExceptionDao<ScheduleChange, String> mScheduleChangeDao = null;
    private volatile RuntimeExceptionDao<Photo, Long> mPhotosDao = null;
    private volatile RuntimeExceptionDao<Promo, Integer> mPromoDao = null;
    private volatile RuntimeExceptionDao<Etag, String> mEtagDao = null;
    private volatile RuntimeExceptionDao<SerializedModel, Long> mSerializedModelDao = null;
    private volatile RuntimeExceptionDao<PersonalScheduleItem, Long> mPersonalScheduleDao = null;
    private volatile RuntimeExceptionDao<PointsHistory, Long> mPointsHistoryDao = null;
    private volatile RuntimeExceptionDao<PointsInfo, Long> mPointsInfoDao = null;
    private volatile RuntimeExceptionDao<TrainerWorkoutTypeChain, String> mTrainerWorkoutTypeDao = null;
    private volatile RuntimeExceptionDao<NomenclatureType, String> mNomenclatureTypeDao = null;
    private volatile RuntimeExceptionDao<Nomenclature, String> mNomenclatureDao = null;
    private volatile RuntimeExceptionDao<Sku, String> mSkuDao = null;
    private volatile RuntimeExceptionDao<NomenclatureClubChain, String> mNomeClubChainDao = null;
    private volatile RuntimeExceptionDao<NomenclatureSkuChain, String> mNomeSkuChainDao = null;
    private volatile RuntimeExceptionDao<TrainerScheduleChain, String> mTrainerScheduleChainDao = null;
    private volatile RuntimeExceptionDao<WorkoutType, String> mWorkoutTypeDao = null;
    private volatile RuntimeExceptionDao<WorkoutTypesGroup, String> mWorkoutTypesGroupDao = null;
    private volatile RuntimeExceptionDao<DepositHistoryItem, String> mDepositHistoryDao = null;
    private volatile RuntimeExceptionDao<HistoryEventRating, String> mHistoryEventRatingDao = null;
    private volatile RuntimeExceptionDao<ScheduleFilterRelation, Long> mScheduleFilterRelationDao = null;
    private volatile RuntimeExceptionDao<Country, String> mCountryDao = null;
    private volatile RuntimeExceptionDao<Currency, String> mCurrencyDao = null;
    private volatile RuntimeExceptionDao<StateStorageItem, String> mStateStorageItemDao = null;
    private volatile RuntimeExceptionDao<DbSerializedItem, String> mDbSerializedItemDao = null;
    private volatile RuntimeExceptionDao<DbScheduleItemCustomer, Long> mDbScheduleItemCustomerDao = null;
    private volatile RuntimeExceptionDao<DbCustomerScheduleChain, Long> mDbCustomerScheduleChain = null;

    /**
     * Uses the application context so the helper does not keep an Activity alive. The null cursor
     * factory selects SQLite's default, and R.raw.ormlite_config is the raw resource that OrmLite
     * reads as its table configuration file.
     */
    public DatabaseHelper(Context context, String databaseName) {
        super(context.getApplicationContext(), databaseName, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    public DatabaseHelper(Context context) {
        // Opens the app's standard database file.
        this(context, DATABASE_NAME);
    }

    /**
     * Get singleton DatabaseHelper instance
     * <p/>
     * MIND: this way of DatabaseHelper creation has limitation - only one database
     * will be used via it
     *
     * @return instance
     */
    public synchronized static DatabaseHelper getInstance() {
        // Synchronized, so concurrent first calls still build only one helper, using the
        // application object as the context.
        if (sInstance == null) {
            sInstance = new DatabaseHelper(MobiFitnessApplication.getInstance());
        }
        return sInstance;
    }

    /**
     * Shares the same instance as the no-argument overload. The context is used only if no helper
     * exists yet, and a later call ignores its argument and returns the existing helper.
     */
    public synchronized static DatabaseHelper getInstance(Context context){
        if(sInstance == null){
            sInstance = new DatabaseHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Creates the tables one at a time from the set, which is unordered. A SQLException is
        // logged and rethrown unchecked, so opening the database fails rather than continuing with
        // a partial schema.
        try {
            for (Class<?> cls : DATA_CLASSES) {
                TableUtils.createTable(connectionSource, cls);
            }
        } catch (SQLException e) {
            LogHelper.e(DatabaseHelper.class.getSimpleName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs in three steps in a fixed order: the optional rebuild for old versions, then the column
     * and table patch in autoUpgrade, then four tables are emptied. Every version change passes
     * through the last two steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // databases older than version 27: drop and re-create the tables listed in ID_EFFECTED_CLASSES
        if (oldVersion < 27) {
            // All drops run before any create. A SQLException here is only printed, and the
            // upgrade then goes on to autoUpgrade.
            try {
                for (Class<?> cls : ID_EFFECTED_CLASSES) {
                    TableUtils.dropTable(connectionSource, cls, true);
                }
                for (Class<?> cls : ID_EFFECTED_CLASSES) {
                    TableUtils.createTable(connectionSource, cls);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // This runs for every upgrade, not only for specific version steps. Any field added to an
        // entity class since the previous version gets its column here.
        autoUpgrade(database);

        // After each upgrade these four tables lose all their rows. clear() also empties each
        // DAO's object cache, so objects loaded before the upgrade are not served from memory.
        clear(Etag.class);
        clear(Group.class);
        clear(Room.class);
        clear(NewsClubChain.class);
    }

    private void autoUpgrade(SQLiteDatabase database) {
        Map<Class<?>, String> dbTypeMap = new HashMap<>();
        // Maps Java types to SQLite storage types: integer-like types and boolean go to INTEGER,
        // float and double to REAL, and char and String to TEXT.
        dbTypeMap.put(byte.class, "INTEGER");
        dbTypeMap.put(short.class, "INTEGER");
        dbTypeMap.put(int.class, "INTEGER");
        dbTypeMap.put(long.class, "INTEGER");
        dbTypeMap.put(float.class, "REAL");
        dbTypeMap.put(double.class, "REAL");
        dbTypeMap.put(char.class, "TEXT");
        dbTypeMap.put(boolean.class, "INTEGER");
        dbTypeMap.put(Byte.class, "INTEGER");
        dbTypeMap.put(Short.class, "INTEGER");
        dbTypeMap.put(Integer.class, "INTEGER");
        dbTypeMap.put(Long.class, "INTEGER");
        dbTypeMap.put(Float.class, "REAL");
        dbTypeMap.put(Double.class, "REAL");
        dbTypeMap.put(Boolean.class, "INTEGER");
        dbTypeMap.put(String.class, "TEXT");

        for (Class<?> cls : DATA_CLASSES) {
            String clsTable = getTableNameFromClass(cls);
            // getDeclaredFields returns only the fields declared on this class itself. Annotated
            // fields inherited from a superclass are therefore never added here.
            for (Field field : cls.getDeclaredFields()) {
                if (isDatabaseField(field)) {
                    String fieldColumn = getColumnNameForField(field);
                    // A field whose type is not in the map, such as a Date, an enum or a foreign
                    // object, falls back to INTEGER.
                    String fieldType = dbTypeMap.get(field.getType());
                    if (fieldType == null) {
                        fieldType = "INTEGER";
                    }
                    // Names are joined into the SQL without quotes, so they must be valid plain
                    // SQLite identifiers.
                    String query = "ALTER TABLE " + clsTable + " ADD COLUMN " + fieldColumn + " " + fieldType;
                    // When the column already exists or the table is missing, SQLite throws. The
                    // exception is logged and the loop moves on, which is how existing columns are
                    // skipped.
                    try {
                        database.execSQL(query);
                    } catch (Exception e) {
                        LogHelper.printStackTrace(e);
                    }
                }
            }
        }

        // This runs after the ALTER loop. A table that did not exist made its ALTERs fail above,
        // and is now created once with every column from its entity.
        for (Class<?> cls : DATA_CLASSES) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, cls);
            } catch (SQLException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    private String getTableNameFromClass(Class<?> cls) {
        DatabaseTable databaseTable = cls.getAnnotation(DatabaseTable.class);
        if (databaseTable == null) {
            return cls.getSimpleName();
        } else {
            String tableName = databaseTable.tableName();
            return tableName == null || tableName.isEmpty() ? cls.getSimpleName() : tableName;
        }
    }

    private boolean isDatabaseField(Field field) {
        DatabaseField annotation = field.getAnnotation(DatabaseField.class);
        return annotation != null;
    }

    /**
     * Uses the annotation's columnName when it is set and not empty, and falls back to the Java
     * field name otherwise.
     */
    private String getColumnNameForField(Field field) {
        DatabaseField databaseField = field.getAnnotation(DatabaseField.class);
        if (databaseField == null) {
            return field.getName();
        } else {
            String columnName = databaseField.columnName();
            return columnName == null || columnName.isEmpty() ? field.getName() : columnName;
        }
    }

    /**
     * Deletes every row of the entity's table and then empties its DAO object cache, so reads do
     * not return deleted objects. It fetches the DAO through the private overload with true, which
     * also switches caching on for that DAO. A SQLException is logged and not rethrown.
     */
    public <T> void clear(Class<T> clz) {
        try {
            LogHelper.i(DatabaseHelper.class.getSimpleName(), "onClearTable " + clz.getName());
            TableUtils.clearTable(connectionSource, clz);
            getRuntimeExceptionDao(clz, true).clearObjectCache();
        } catch (SQLException e) {
            LogHelper.e(DatabaseHelper.class.getSimpleName(), "Can't clear table " + clz.getName(), e);
        }
    }

    /**
     * Lazy getter: the first call fetches the DAO and stores it in the field, and later calls
     * reuse it until close() nulls the field. Passing false turns off the object cache, so each
     * query builds new objects.
     */
    public RuntimeExceptionDao<HistoryEventRating, String> getHistoryEventRatingDao() {
        if (mHistoryEventRatingDao == null) {
            mHistoryEventRatingDao = getRuntimeExceptionDao(HistoryEventRating.class, false);
        }
        return mHistoryEventRatingDao;
    }

    public RuntimeExceptionDao<ScheduleFilterRelation, Long> getScheduleFilterRelationDao() {
        if (mScheduleFilterRelationDao == null) {
            mScheduleFilterRelationDao = getRuntimeExceptionDao(ScheduleFilterRelation.class, false);
        }
        return mScheduleFilterRelationDao;
    }

    /**
     * Passing true enables the object cache, so the same id returns the same in-memory object
     * until the cache is cleared.
     */
    public RuntimeExceptionDao<WorkoutType, String> getWorkoutTypeDao() {
        if (mWorkoutTypeDao == null) {
            mWorkoutTypeDao = getRuntimeExceptionDao(WorkoutType.class, true);
        }
        return mWorkoutTypeDao;
    }

    public RuntimeExceptionDao<WorkoutTypesGroup, String> getWorkoutTypesGroupDao() {
        if (mWorkoutTypesGroupDao == null) {
            mWorkoutTypesGroupDao = getRuntimeExceptionDao(WorkoutTypesGroup.class, true);
        }
        return mWorkoutTypesGroupDao;
    }

    public RuntimeExceptionDao<DepositHistoryItem, String> getDepositHistoryDao() {
        if (mDepositHistoryDao == null) {
            mDepositHistoryDao = getRuntimeExceptionDao(DepositHistoryItem.class, true);
        }
        return mDepositHistoryDao;
    }

    /**
     * Caching is off for this DAO.
     */
    public RuntimeExceptionDao<TrainerScheduleChain, String> getTrainerScheduleChainDao() {
        if (mTrainerScheduleChainDao == null) {
            mTrainerScheduleChainDao = getRuntimeExceptionDao(TrainerScheduleChain.class, false);
        }
        return mTrainerScheduleChainDao;
    }

    /**
     * Caching is off for trainers.
     */
    public RuntimeExceptionDao<Trainer, String> getTrainerDao() {
        if (mTrainerDao == null) {
            mTrainerDao = getRuntimeExceptionDao(Trainer.class, false);
        }
        return mTrainerDao;
    }

    public RuntimeExceptionDao<Club, Long> getClubDao() {
        if (mClubDao == null) {
            mClubDao = getRuntimeExceptionDao(Club.class, false);
        }
        return mClubDao;
    }

    public RuntimeExceptionDao<ClubTrainer, String> getClubTrainerDao() {
        if (mClubTrainerDao == null) {
            mClubTrainerDao = getRuntimeExceptionDao(ClubTrainer.class, false);
        }
        return mClubTrainerDao;
    }

    public RuntimeExceptionDao<ClubTrainerClubChain, Long> getClubTrainerClubChainDao() {
        if (mClubTrainerClubDao == null) {
            mClubTrainerClubDao = getRuntimeExceptionDao(ClubTrainerClubChain.class, false);
        }
        return mClubTrainerClubDao;
    }

    /**
     * Groups are cached in memory, and onUpgrade clears this cache together with the table.
     */
    public RuntimeExceptionDao<Group, String> getGroupDao() {
        if (mGroupDao == null) {
            mGroupDao = getRuntimeExceptionDao(Group.class, true);
        }
        return mGroupDao;
    }

    public RuntimeExceptionDao<Room, String> getRoomDao() {
        if (mRoomDao == null) {
            mRoomDao = getRuntimeExceptionDao(Room.class, true);
        }
        return mRoomDao;
    }

    public RuntimeExceptionDao<News, Long> getNewsDao() {
        if (mNewsDao == null) {
            mNewsDao = getRuntimeExceptionDao(News.class, true);
        }
        return mNewsDao;
    }

    public RuntimeExceptionDao<NewsClubChain, Long> getNewsClubChainDao() {
        if (mNewsClubChainDao == null) {
            mNewsClubChainDao = getRuntimeExceptionDao(NewsClubChain.class, true);
        }
        return mNewsClubChainDao;
    }

    public RuntimeExceptionDao<Workout, String> getWorkoutDao() {
        if (mWorkoutDao == null) {
            mWorkoutDao = getRuntimeExceptionDao(Workout.class, true);
        }
        return mWorkoutDao;
    }

    /**
     * Caching is off for schedule items, while schedule changes below are cached.
     */
    public RuntimeExceptionDao<ScheduleItem, String> getScheduleItemDao() {
        if (mScheduleItemDao == null) {
            mScheduleItemDao = getRuntimeExceptionDao(ScheduleItem.class, false);
        }
        return mScheduleItemDao;
    }

    public RuntimeExceptionDao<ScheduleChange, String> getScheduleChangeDao() {
        if (mScheduleChangeDao == null) {
            mScheduleChangeDao = getRuntimeExceptionDao(ScheduleChange.class, true);
        }
        return mScheduleChangeDao;
    }

    public RuntimeExceptionDao<Photo, Long> getPhotoDao() {
        if (mPhotosDao == null) {
            mPhotosDao = getRuntimeExceptionDao(Photo.class, true);
        }
        return mPhotosDao;
    }

    public RuntimeExceptionDao<Promo, Integer> getPromoDao(){
        if (mPromoDao == null){
            mPromoDao = getRuntimeExceptionDao(Promo.class, true);
        }
        return mPromoDao;
    }

    /**
     * Cached. onUpgrade empties this table and its cache on every version change.
     */
    public RuntimeExceptionDao<Etag, String> getEtagDao() {
        if (mEtagDao == null) {
            mEtagDao = getRuntimeExceptionDao(Etag.class, true);
        }
        return mEtagDao;
    }

    public RuntimeExceptionDao<SerializedModel, Long> getSerializedModelDao() {
        if (mSerializedModelDao == null) {
            mSerializedModelDao = getRuntimeExceptionDao(SerializedModel.class, true);
        }
        return mSerializedModelDao;
    }

    public RuntimeExceptionDao<PersonalScheduleItem, Long> getPersonalScheduleDao() {
        if (mPersonalScheduleDao == null) {
            mPersonalScheduleDao = getRuntimeExceptionDao(PersonalScheduleItem.class, true);
        }
        return mPersonalScheduleDao;
    }

    public RuntimeExceptionDao<PointsHistory, Long> getPointsHistoryDao() {
        if (mPointsHistoryDao == null) {
            mPointsHistoryDao = getRuntimeExceptionDao(PointsHistory.class, true);
        }
        return mPointsHistoryDao;
    }

    public RuntimeExceptionDao<PointsInfo, Long> getPointsInfoDao() {
        if (mPointsInfoDao == null) {
            mPointsInfoDao = getRuntimeExceptionDao(PointsInfo.class, true);
        }
        return mPointsInfoDao;
    }

    /**
     * No field holds this DAO, so each call fetches it again and turns its object cache back on.
     * The next four getters behave the same way.
     */
    public RuntimeExceptionDao<Weight, Long> getWeightDao() {
        return getRuntimeExceptionDao(Weight.class, true);
    }

    public RuntimeExceptionDao<UserNotificationModel, Long> getUserNotificationDao() {
        return getRuntimeExceptionDao(UserNotificationModel.class, true);
    }

    public RuntimeExceptionDao<Video, Long> getVideoDao() {
        return getRuntimeExceptionDao(Video.class, true);
    }

    public RuntimeExceptionDao<VideoClubChain, Long> getVideoClubDao() {
        return getRuntimeExceptionDao(VideoClubChain.class, true);
    }

    public RuntimeExceptionDao<TrainerClubChain, String> getTrainerClubDao() {
        return getRuntimeExceptionDao(TrainerClubChain.class, true);
    }

    /**
     * Lazily stored and cached like the getters above.
     */
    public RuntimeExceptionDao<TrainerWorkoutTypeChain, String> getTrainerWorkoutTypeDao() {
        if (mTrainerWorkoutTypeDao == null) {
            mTrainerWorkoutTypeDao = getRuntimeExceptionDao(TrainerWorkoutTypeChain.class, true);
        }
        return mTrainerWorkoutTypeDao;
    }

    public RuntimeExceptionDao<NomenclatureType, String> getNomenclatureTypeDao() {
        if (mNomenclatureTypeDao == null) {
            mNomenclatureTypeDao = getRuntimeExceptionDao(NomenclatureType.class, true);
        }
        return mNomenclatureTypeDao;
    }

    public RuntimeExceptionDao<Nomenclature, String> getNomenclatureDao() {
        if (mNomenclatureDao == null) {
            mNomenclatureDao = getRuntimeExceptionDao(Nomenclature.class, true);
        }
        return mNomenclatureDao;
    }

    public RuntimeExceptionDao<NomenclatureClubChain, String> getNomenclatureClubChainDao() {
        if (mNomeClubChainDao == null) {
            mNomeClubChainDao = getRuntimeExceptionDao(NomenclatureClubChain.class, true);
        }
        return mNomeClubChainDao;
    }

    public RuntimeExceptionDao<NomenclatureSkuChain, String> getNomenclatureSkuChainDao() {
        if (mNomeSkuChainDao == null) {
            mNomeSkuChainDao = getRuntimeExceptionDao(NomenclatureSkuChain.class, true);
        }
        return mNomeSkuChainDao;
    }

    public RuntimeExceptionDao<Sku, String> getSkuDao() {
        if (mSkuDao == null) {
            mSkuDao = getRuntimeExceptionDao(Sku.class, true);
        }
        return mSkuDao;
    }

    /**
     * The getters from here to the end of the list turn the object cache off.
     */
    public RuntimeExceptionDao<Country, String> getCountryDao() {
        if (mCountryDao == null) {
            mCountryDao = getRuntimeExceptionDao(Country.class, false);
        }
        return mCountryDao;
    }

    public RuntimeExceptionDao<Currency, String> getCurrencyDao() {
        if (mCurrencyDao == null) {
            mCurrencyDao = getRuntimeExceptionDao(Currency.class, false);
        }
        return mCurrencyDao;
    }

    public RuntimeExceptionDao<StateStorageItem, String> getStateStorageItemDao() {
        if (mStateStorageItemDao == null) {
            mStateStorageItemDao = getRuntimeExceptionDao(StateStorageItem.class, false);
        }
        return mStateStorageItemDao;
    }

    public RuntimeExceptionDao<DbSerializedItem, String> getDbSerializedItemDao() {
        if (mDbSerializedItemDao == null) {
            mDbSerializedItemDao = getRuntimeExceptionDao(DbSerializedItem.class, false);
        }
        return mDbSerializedItemDao;
    }

    public RuntimeExceptionDao<DbScheduleItemCustomer, Long> getScheduleItemCustomerDao() {
        if (mDbScheduleItemCustomerDao == null) {
            mDbScheduleItemCustomerDao = getRuntimeExceptionDao(DbScheduleItemCustomer.class, false);
        }
        return mDbScheduleItemCustomerDao;
    }

    /**
     * Returns the DAO itself, despite the short method name.
     */
    public RuntimeExceptionDao<DbCustomerScheduleChain, Long> getCustomerScheduleChain() {
        if (mDbCustomerScheduleChain == null) {
            mDbCustomerScheduleChain = getRuntimeExceptionDao(DbCustomerScheduleChain.class, false);
        }
        return mDbCustomerScheduleChain;
    }

    /**
     * Any caller that uses the inherited one-argument method gets a DAO with its object cache
     * turned on.
     */
    @Override
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
        return getRuntimeExceptionDao(clazz, true);
    }

    /**
     * Gets the DAO from OrmLite and applies the cache flag on every call, so the last flag passed
     * for a class is the one that takes effect. The cast to D is unchecked, so the id type
     * declared in each getter must match the entity's id field.
     */
    private <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz, boolean cacheObjects) {
        RuntimeExceptionDao<T, ?> runtimeExceptionDao = super.getRuntimeExceptionDao(clazz);
        runtimeExceptionDao.setObjectCache(cacheObjects);
        return (D) runtimeExceptionDao;
    }

    @Override
    public void close() {
        // Closes the connection through the superclass first. The fields below are then set to
        // null so that their getters fetch a DAO again after the database is reopened.
        super.close();
        mTrainerDao = null;
        mClubTrainerDao = null;
        mClubTrainerClubDao = null;

        mClubDao = null;
        mGroupDao = null;
        mRoomDao = null;
        mNewsDao = null;
        mNewsClubChainDao = null;
        mWorkoutDao = null;
        mScheduleItemDao = null;
        mScheduleChangeDao = null;
        mPhotosDao = null;
        mPromoDao = null;
        mTrainerWorkoutTypeDao = null;
        mWorkoutTypeDao = null;
        mWorkoutTypesGroupDao = null;
        mDepositHistoryDao = null;
        mHistoryEventRatingDao = null;
        mScheduleFilterRelationDao = null;

        mCountryDao = null;
        mCurrencyDao = null;
        mStateStorageItemDao = null;
        mDbSerializedItemDao = null;
        mDbScheduleItemCustomerDao = null;
        mDbCustomerScheduleChain = null;
    }
}
