/*
 * Passes results to handlers by key, parking a result while no handler is subscribed and handing
 * it over on subscribe. Map access is synchronized on this, but handlers run outside the lock.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto

class ResultStorageImpl : ResultStorage {

    private val handlers = mutableMapOf<String, ResultStorage.Handler>()
    private val pendingResults = mutableMapOf<String, ResultDto<*>>()

    override fun putResult(key: String, result: ResultDto<*>) {
        if (key.isBlank()) return
        val handler = synchronized(this) {
            handlers[key] ?: run {
                // Only the latest parked result per key is kept; a newer putResult replaces it.
                pendingResults[key] = result
                null
            }
        }
        handler?.handle(result)
    }

    override fun subscribe(handler: ResultStorage.Handler) {
        val result = synchronized(this) {
            handlers[handler.key] = handler
            // remove both fetches and clears the parked result, so it is delivered once.
            pendingResults.remove(handler.key)
        }
        result?.let { handler.handle(it) }
    }

    override fun unsubscribe(key: String) {
        synchronized(this) {
            handlers.remove(key)
        }
    }
}
