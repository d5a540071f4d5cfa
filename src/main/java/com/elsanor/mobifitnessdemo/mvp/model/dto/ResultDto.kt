/*
 * Wraps an outcome in one of three states tagged by a string type, with one untyped slot holding
 * either the success value or the throwable. The private constructor leaves the companion
 * factories as the only way to build instances, and each accessor checks the tag before casting,
 * returning null on a mismatch.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

class ResultDto<out T> private constructor(val type: String = TYPE_CANCELED, private val value: Any? = null) {

    fun getOrNull(): T? = if (type == TYPE_SUCCESS) value as? T else null

    fun exceptionOrNull(): Throwable? = if (type == TYPE_ERROR) value as? Throwable else null

    fun isSuccess() = type == TYPE_SUCCESS

    fun isError() = type == TYPE_ERROR

    fun isCanceled() = type == TYPE_CANCELED

    override fun toString(): String = "ResultDto<$type, $value>"

    companion object {

        const val TYPE_SUCCESS = "success"
        const val TYPE_ERROR = "error"
        const val TYPE_CANCELED = "canceled"

        fun <T> success(value: T): ResultDto<T> = ResultDto(TYPE_SUCCESS, value)

        fun error(throwable: Throwable): ResultDto<Nothing> = ResultDto(TYPE_ERROR, throwable)

        /**
         * Canceled stores no value, so both getOrNull and exceptionOrNull return null.
         */
        fun cancel(): ResultDto<Nothing> = ResultDto(TYPE_CANCELED)
    }
}
