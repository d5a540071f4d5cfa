/*
 * Stores arbitrary objects as strings keyed by id: each call serializes through a Serializer and
 * hands the string to a DataSource. Every operation is wrapped in Observable.fromCallable, so no
 * work happens until a subscriber arrives, and any exception reaches that subscriber as an error.
 * The factories pair the JSON serializer with either a map or an ORMLite table. Reads take a
 * sample object whose runtime class picks the target type, and that sample is also returned when
 * nothing is stored or parsing fails.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import com.google.gson.Gson
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.DbSerializedItem
import com.elsanor.mobifitnessdemo.domain.model.datasource.SerializedDataStorage
import com.j256.ormlite.dao.RuntimeExceptionDao
import java.sql.SQLException
import rx.Observable

class SerializedDataStorageImpl(private val serializer: Serializer, private val dataSource: DataSource) : SerializedDataStorage {
    companion object {
        /**
         * Entries live only as long as this instance and are not shared with other instances.
         */
        fun inMemory(): SerializedDataStorage = SerializedDataStorageImpl(JsonSerializer(), DataSourceInMemory())

        fun inDatabase(databaseHelper: DatabaseHelper): SerializedDataStorage = SerializedDataStorageImpl(JsonSerializer(), DataSourceInDatabase(databaseHelper))
    }

    override fun <T> put(id: String, o: T): Observable<Boolean> = Observable.fromCallable {
        val serialized: String = serializer.serialize(o)
        dataSource.put(id, serialized)
        return@fromCallable true
    }

    /**
     * For example, get("k", Settings()) with nothing stored under "k" emits that same Settings()
     * instance.
     */
    override fun <T> get(id: String, o: T): Observable<T> = Observable.fromCallable {
        return@fromCallable serializer.deserialize(dataSource.get(id), o)
    }

    /**
     * Goes through get rather than dataSource.exists, so in the database source a failed query
     * also reads as absent.
     */
    override fun exists(id: String): Observable<Boolean> = Observable.fromCallable {
        return@fromCallable dataSource.get(id) != null
    }

    override fun remove(id: String): Observable<Boolean> = Observable.fromCallable {
        dataSource.remove(id)
        return@fromCallable true
    }

    override fun clear(): Observable<Boolean> = Observable.fromCallable {
        dataSource.clear()
        return@fromCallable true
    }

    interface DataSource {
        fun put(key: String, data: String)
        fun get(key: String): String?
        fun exists(key: String): Boolean
        fun remove(key: String)
        @Throws(SQLException::class)
        fun clear()
    }

    class DataSourceInMemory : DataSource {
        /**
         * LinkedHashMap keeps insertion order; a put on an existing key replaces the entry but
         * keeps its position.
         */
        private val dataMap: MutableMap<String, ItemDto> = LinkedHashMap()

        override fun put(key: String, data: String) {
            dataMap[key] = ItemDto(data)
        }

        override fun get(key: String): String? = dataMap[key]?.data

        override fun exists(key: String): Boolean = dataMap.containsKey(key)

        override fun remove(key: String) {
            dataMap.remove(key)
        }

        override fun clear() = dataMap.clear()

        /**
         * time records when the entry was written; nothing in this class reads it.
         */
        data class ItemDto(val data: String, val time: Long = System.currentTimeMillis())
    }

    class DataSourceInDatabase(databaseHelper: DatabaseHelper) : DataSource {
        private val dao: RuntimeExceptionDao<DbSerializedItem, String> = databaseHelper.dbSerializedItemDao

        override fun put(key: String, data: String) {
            val item: DbSerializedItem = DbSerializedItem(key, data)
            // Inserts a new row or overwrites the row with the same id, so a repeated put leaves
            // one row per key.
            dao.createOrUpdate(item)
        }

        override fun get(key: String): String? {
            // A missing row or a failing query both come back as null instead of throwing.
            return runCatching { dao.queryForId(key).data }.getOrNull()
        }

        override fun exists(key: String): Boolean = dao.idExists(key)

        override fun remove(key: String) {
            dao.deleteById(key)
        }

        override fun clear() {
            // A delete builder with no where clause removes every row in the table.
            dao.deleteBuilder().delete()
        }
    }

    interface Serializer {
        fun <T> serialize(o: T): String
        fun <T> deserialize(s: String?, o: T): T
    }

    class JsonSerializer(private val gson: Gson = Gson()) : Serializer {

        override fun <T> serialize(o: T): String {
            return gson.toJson(o)
        }

        override fun <T> deserialize(s: String?, o: T): T {
            // Only the runtime class of o is used, so generic parameters are lost. A null o fails
            // the cast inside runCatching, and a parse failure also ends in the fallback, which is
            // o itself.
            return if (s == null) o
            else runCatching {
                @Suppress("UNCHECKED_CAST")
                gson.fromJson(s, (o as Any)::class.java) as T
            }.getOrNull() ?: o
        }
    }
}
