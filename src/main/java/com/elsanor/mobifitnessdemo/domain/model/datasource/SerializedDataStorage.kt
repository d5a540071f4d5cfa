package com.elsanor.mobifitnessdemo.domain.model.datasource

import rx.Observable

/**
 * Key-value storage of objects kept in their serialized form.
 */
interface SerializedDataStorage {
    fun <T> put(id: String, o: T): Observable<Boolean>

    /**
     * Emits the stored object, or [o] when nothing is stored under [id]; [o] also gives the type to restore.
     */
    fun <T> get(id: String, o: T): Observable<T>
    fun exists(id: String): Observable<Boolean>
    fun remove(id: String): Observable<Boolean>
    fun clear(): Observable<Boolean>
}
