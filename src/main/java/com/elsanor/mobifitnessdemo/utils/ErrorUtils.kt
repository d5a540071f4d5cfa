/*
 * Turns throwables into user-facing text and classifies them by type or code. getMessageForError
 * and getDialogMessageWithCode share one gate: null or ignored errors give an empty string,
 * ApiException and MobiException get their own text, and any other throwable gets text only if
 * isNonIgnorableError accepts it. That check maps standard network exceptions to ApiErrorType
 * through throwableToApiException and compares the result with serverExceptions. The
 * showMessageForError overloads pass non-blank text to a Toast or to a caller's handler, and
 * getErrorMessage supplies string resources, falling back to unknown_error.
 */
package com.elsanor.mobifitnessdemo.utils

import android.content.Context
import android.widget.Toast
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import javax.net.ssl.SSLHandshakeException

/**
 * Утилита по работе с ошибками
 */
object ErrorUtils {

    /**
     * Connectivity types: a throwable that is neither ApiException nor MobiException is shown to
     * the user only if it maps to one of these or has error code "402".
     */
    private val serverExceptions = arrayOf(
        ApiErrorType.SERVER_CERTIFICATE,
        ApiErrorType.SERVER_TIMEOUT,
        ApiErrorType.NO_NETWORK,
        ApiErrorType.SERVER_UNAVAILABLE
    )

    @JvmStatic
    fun showMessageForError(context: Context, throwable: Throwable,
                            spellingResHelper: SpellingResHelper) {
        // Delegates with a Toast handler, so both overloads share the same null and blank checks.
        showMessageForError(context, throwable, spellingResHelper) {
            message -> Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    @JvmStatic
    fun showMessageForError(context: Context, e: Throwable?, spellingResHelper: SpellingResHelper,
                            handler: (String) -> Unit) {
        if (e == null) {
            return
        }
        val message = getMessageForError(context, e, spellingResHelper)
        // Blank text means the error was ignored or had nothing to show, so the handler is never
        // called for it.
        if (message.isNotBlank()) {
            handler.invoke(message)
        }
    }

    fun getMessageForError(context: Context, e: Throwable?,
                           spellingResHelper: SpellingResHelper): String {
        // WRONG_FRANCHISE_CODE and SERVER_502 API errors give "", so callers show nothing for
        // them.
        if (e == null || isNeedIgnore(e)) {
            return ""
        }
        // The type checks run before isNonIgnorableError, so an ApiException always gets its own
        // text, even for connectivity types.
        if (e is ApiException) {
            return getTextApiException(e, spellingResHelper)
        }
        if (e is MobiException) {
            return context.getString(R.string.error_local_description_with_code_template,
                e.description, e.code)
        }
        // Reached only for other throwables. For example, a SocketTimeoutException maps to
        // SERVER_TIMEOUT and returns its message, or toString() if the message is null or blank.
        // An IllegalStateException maps to UNKNOWN_ERROR and falls through to "".
        if (isNonIgnorableError(e)) {
            return e.message?.takeIfNotBlank() ?: e.toString()
        }
        return ""
    }

    /**
     * @param messageText text message without error code
     * @return message with error code
     */
    fun getDialogMessageWithCode(context: Context, e: Throwable?, messageText: String): String {
        if (e == null || isNeedIgnore(e)) {
            return ""
        }
        if (e is ApiException) {
            // Adds the API error code to the caller's text, unless that code is "200".
            return getErrorText(context, messageText, e.errorCode)
        }
        if (e is MobiException) {
            return getErrorText(context, messageText, e.code.toString())
        }
        if (isNonIgnorableError(e)) {
            return e.message?.takeIfNotBlank() ?: e.toString()
        }
        return ""
    }

    private fun isNeedIgnore(e: Throwable): Boolean {
        // SERVER_502 is excluded here because showSpecialHttpError is the path that shows it.
        return e is ApiException && (e.errorType == ApiErrorType.WRONG_FRANCHISE_CODE ||
                e.errorType == ApiErrorType.SERVER_502)
    }

    private fun getTextApiException(e: ApiException, helper: SpellingResHelper): String {
        // Error info from the server wins: its non-empty values are joined one per line, so the
        // values "a" and "" give "a". Without error info, the text comes from the resource for the
        // error type.
        return if (e.hasErrorInfo()) {
            e.errorInfo.entries.map { entry -> entry.value }
                .filter { it.isNotEmpty() }
                .joinToString(separator = "\n")
        } else {
            when (val resId = getErrorMessage(e.errorType)) {
                0 -> ""
                else -> helper.getString(resId)
            }
        }
    }

    private fun getErrorText(context: Context, messageText: String, errorCode: String): String {
        return if (hasErrorCode(errorCode)) {
            context.getString(R.string.error_description_with_code_template, messageText, errorCode)
        } else {
            messageText
        }
    }

    /**
     * "200" counts as having no code, so the caller's text is returned without the code template.
     */
    private fun hasErrorCode(s: String) = "200" != s

    /**
     * Если тип ошибки является ошибкой Http_502_bad_gateway показать Toast с сообщением
     * @param context контекст приложения
     * @param error обьект ошибки
     */
    @JvmStatic
    fun showSpecialHttpError(context: Context, error: ApiException,
                             spellingResHelper: SpellingResHelper) {
        // Only SERVER_502 passes, which is the same type getMessageForError ignores.
        if (isSpecialHttpError(error)) {
            val message = getTextApiException(error, spellingResHelper)
            if (message.isNotBlank()) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun isSpecialHttpError(e: Throwable?) =
        e is ApiException && e.errorType == ApiErrorType.SERVER_502

    /**
     * @param e ошибка апи
     * @return true, если ошибка способна заблокировать систему
     */
    @JvmStatic
    fun isErrorBlocking(e: Throwable?): Boolean {
        // True when the error type is PAYMENT_REQUIRED or PAYMENT_CONFIRM.
        return isErrorPaymentRequired(e) || isErrorPaymentConfirm(e)
    }

    @JvmStatic
    fun isErrorPaymentRequired(e: Throwable?): Boolean {
        return e is ApiException && ApiErrorType.PAYMENT_REQUIRED == e.errorType
    }

    @JvmStatic
    fun isErrorPaymentConfirm(e: Throwable?): Boolean {
        return e is ApiException && ApiErrorType.PAYMENT_CONFIRM == e.errorType
    }


    /**
     * Получение сообщения для ошибки
     */
    @JvmStatic
    fun getErrorMessageText(e: Throwable?, spellingResHelper: SpellingResHelper): String? {
        // Unlike getMessageForError, nothing is ignored here, and any non-API, non-Mobi throwable
        // gets the generic unknown-error text. The result can be null because description or
        // message may be null.
        return when {
            e == null -> ""
            e is MobiException -> e.description
            e is ApiException -> {
                val resourceId = getErrorMessage(e.errorType)
                when {
                    // When the type has no specific resource but the exception carries error info,
                    // the exception's own message replaces the generic text.
                    resourceId == R.string.unknown_error && e.hasErrorInfo() -> e.message
                    else -> spellingResHelper.getString(resourceId)
                }
            }
            else -> spellingResHelper.getString(getErrorMessage(ApiErrorType.UNKNOWN_ERROR))
        }
    }

    private fun getErrorMessage(type: ApiErrorType): Int {
        // Any type not listed, such as UNKNOWN_ERROR or the payment types, falls back to
        // unknown_error.
        return when (type) {
            ApiErrorType.NO_NETWORK -> R.string.error_no_network
            ApiErrorType.SERVER_CERTIFICATE -> R.string.error_server_certificate
            ApiErrorType.SERVER_TIMEOUT -> R.string.error_server_timeout
            ApiErrorType.SERVER_UNAVAILABLE -> R.string.error_server_unavailable
            ApiErrorType.SERVER_502 -> R.string.error_server_502_message
            ApiErrorType.COULD_NOT_PARSE_RESPONSE -> R.string.error_server
            ApiErrorType.TRY_LATER -> R.string.error_try_later
            ApiErrorType.ACCOUNT_UPDATE_FAILURE -> R.string.error_account_update_failure
            ApiErrorType.INVALID_FORM -> R.string.error_invalid_input
            ApiErrorType.CARD_IS_BLOCKED -> R.string.login_card_is_blocked
            ApiErrorType.INCORRECT_PASSWORD -> R.string.error_incorrect_password
            ApiErrorType.PHONE_NO_SET -> R.string.error_phone_not_set
            ApiErrorType.INVALID_PHONE -> R.string.error_invalid_phone
            ApiErrorType.CARD_NOT_SET -> R.string.error_card_number_not_set
            ApiErrorType.PASSWORD_NOT_SET -> R.string.error_password_not_set
            ApiErrorType.PHONE_CONNECTED_TO_ANOTHER_CARD -> R.string.error_phone_is_connected_to_another_card
            ApiErrorType.EXCEEDED_MAX_REGISTRATION_ATTEMPTS -> R.string.error_exceeded_max_registration_attempts_number
            ApiErrorType.CARD_CONNECTED_TO_ANOTHER_PHONE -> R.string.error_card_connected_to_another_phone
            ApiErrorType.EXTERNAL_ERROR -> R.string.error_of_external_system
            ApiErrorType.APPLICATION_DISABLED -> R.string.application_disabled_contact_administrator
            ApiErrorType.FILE_COMPRESS_ERROR -> R.string.toast_compress_image_failure_message
            ApiErrorType.FILE_SAVE_ERROR -> R.string.toast_compress_image_error_message
            ApiErrorType.CLUB_NOT_SPECIFIED -> R.string.account_has_not_club
            else -> R.string.unknown_error
        }
    }

    /**
     * Проверяет, что исключение является ошибкой доступа или относится к проблемам связи
     */
    @JvmStatic
    fun isNonIgnorableError(e: Throwable?): Boolean {
        // An ApiException passes through throwableToApiException unchanged, so its own errorType
        // is the one checked against serverExceptions.
        return isAccessDenied(e) || serverExceptions.contains(throwableToApiException(e).errorType)
    }

    /**
     * Приводит стандартное исключение в обьект ошибки Api
     */
    @JvmStatic
    fun throwableToApiException(e: Throwable?): ApiException {
        // The first matching branch wins. SSL handshake and certificate-path failures both become
        // SERVER_CERTIFICATE, and null or any other throwable becomes UNKNOWN_ERROR.
        return when {
            e is ApiException -> e
            (e is SSLHandshakeException || e is CertPathValidatorException)
                -> ApiException(ApiErrorType.SERVER_CERTIFICATE)
            e is ConnectException -> ApiException(ApiErrorType.NO_NETWORK)
            e is SocketTimeoutException -> ApiException(ApiErrorType.SERVER_TIMEOUT)
            e is UnknownHostException -> ApiException(ApiErrorType.SERVER_UNAVAILABLE)
            else -> ApiException(ApiErrorType.UNKNOWN_ERROR)
        }
    }

    /**
     * Matches the errorCode string "402", not an errorType, so the result depends on the code the
     * exception carries.
     */
    @JvmStatic
    fun isAccessDenied(e: Throwable?): Boolean = e is ApiException && "402" == e.errorCode

    /**
     * Like isAccessDenied, this matches the errorCode string, here "3001".
     */
    @JvmStatic
    fun isReserveNeedDebit(e: Throwable?): Boolean = e is ApiException && "3001" == e.errorCode

    @JvmStatic
    fun getPaymentConfirmException(): ApiException = ApiException(ApiErrorType.PAYMENT_CONFIRM)

    @JvmStatic
    fun getUnknownException(): ApiException = ApiException(ApiErrorType.UNKNOWN_ERROR)
}
