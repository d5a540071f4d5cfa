package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto

/**
 * Delivers the result of a screen to the screen that waits for it under the same key.
 */
interface ResultStorage {
    /**
     * Hands [result] to the handler of [key]; kept until such a handler subscribes.
     */
    fun putResult(key: String, result: ResultDto<*>)

    fun subscribe(handler: Handler)

    fun unsubscribe(key: String)

    /**
     * [callback] takes the result of the type it expects.
     */
    class Handler(val key: String, val callback: (ResultDto<Nothing>) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        fun handle(result: ResultDto<*>) = callback(result as ResultDto<Nothing>)
    }
}
