package com.elsanor.mobifitnessdemo.domain.model.datasource

import rx.Observable

/**
 * Keeps the arguments passed from one screen to another; the screens exchange only the key.
 */
interface ArgsStorage {
    /**
     * Stores [args] and emits the key to read them with.
     */
    fun <T> putArgs(args: T): Observable<String>

    /**
     * Emits the arguments stored under [key], or [defaultValue] when there are none.
     */
    fun <T> getArgs(key: String, defaultValue: T): Observable<T>
}
