/*
 * Keeps arguments in SerializedDataStorage under a fresh "args:" plus random UUID key, which
 * putArgs emits only after the write completes; getArgs returns defaultValue for a blank key
 * without reading storage.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource

import rx.Observable
import java.util.UUID

class ArgsStorageImpl(private val storage: SerializedDataStorage) : ArgsStorage {

    override fun <T> putArgs(args: T): Observable<String> {
        val key = "args:" + UUID.randomUUID().toString()
        return storage.put(key, args).map { key }
    }

    override fun <T> getArgs(key: String, defaultValue: T): Observable<T> {
        if (key.isBlank()) return Observable.just(defaultValue)
        return storage.get(key, defaultValue)
    }
}
