package com.elsanor.mobifitnessdemo.api

/**
 * Ошибка обращения к серверу: тип, код ошибки из ответа и описания ошибок по полям
 */
class ApiException @JvmOverloads constructor(
    val errorType: ApiErrorType,
    val errorCode: String = NO_ERROR_CODE,
    val errorInfo: Map<String, String> = emptyMap()
) : Exception() {

    fun hasErrorInfo(): Boolean = errorInfo.values.any { it.isNotEmpty() }

    override val message: String
        get() = if (hasErrorInfo()) {
            errorInfo.values.filter { it.isNotEmpty() }.joinToString(separator = "\n")
        } else {
            "$errorType ($errorCode)"
        }

    companion object {
        const val NO_ERROR_CODE = "200"
    }
}
