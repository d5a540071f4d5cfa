/*
 * Handles sign-in through ServerApi and keeps its side state in AuthPrefs and ServerPrefs. The
 * list of auth types is fetched per club and cached with the club id, and the cache is used only
 * for that club. Code-based flows end in signIn, which stores the new access token, clears the
 * selected type and loads account settings before emitting whether registration is still needed.
 * Card login and registration call ServerApi directly.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.AccountRecoveryJson
import com.elsanor.mobifitnessdemo.api.network.json.AuthTypeJson
import com.elsanor.mobifitnessdemo.api.network.json.ConfirmSmsCodeJson
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthOutgoingRequest
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AuthPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Signing in: by a code the server sends (sms, call, messenger), by the customer's own call or message, or by card.
 */
class LoginLogicImpl(
    private val serverApi: ServerApi,
    private val accountLogic: AccountLogic,
    private val clubPrefs: ClubPrefs,
    private val authPrefs: AuthPrefs,
    private val serverPrefs: ServerPrefs
) : LoginLogic {

    override fun getAuthTypes(): Observable<AuthTypes> {
        // The club id is read once at call time, so the request, the cache check and the error
        // fallback all use the same club even if the preference changes meanwhile.
        val clubId = clubPrefs.id.toString()
        // On error the cached list for this club is emitted instead, and only when there is no
        // such cache does the error reach the subscriber.
        return serverApi.getAuthTypes(clubId)
            .map { response ->
                val result = response.result
                // A fresh list is built and cached. A not-modified or empty answer falls back to
                // the cache for this club, or to an empty AuthTypes for it.
                if (response.isResourceModified && result != null) {
                    createAuthTypes(clubId, result).also { authPrefs.types = it }
                } else {
                    getStoredTypes(clubId) ?: AuthTypes(clubId)
                }
            }
            .onErrorResumeNext { e: Throwable ->
                getStoredTypes(clubId)?.let { Observable.just(it) } ?: Observable.error(e)
            }
            .subscribeOn(Schedulers.io())
    }

    override fun setSelectedAuthType(type: String): Observable<Boolean> {
        return Observable.fromCallable {
            // A blank type is stored as null, which clears the choice.
            authPrefs.selectedType = type.takeIf { it.isNotBlank() }
            true
        }
    }

    override fun getSelectedAuthType(): Observable<AuthTypes.SelectedAuthType> {
        return Observable.fromCallable {
            // Uses the stored list for the current club or an empty one, and missing entries
            // become an empty AuthType and TelegramBot, so every field of the result is filled.
            val types = getStoredTypes(clubPrefs.id.toString()) ?: AuthTypes()
            AuthTypes.SelectedAuthType(
                data = types.getPreferredAuthTypeOrNull(authPrefs.selectedType) ?: AuthTypes.AuthType(),
                updatedAt = authPrefs.selectedUpdatedAt,
                telegramBot = authPrefs.telegramBot ?: AuthTypes.TelegramBot()
            )
        }
    }

    override fun recoverAccount(phone: String): Observable<Boolean> {
        return getSelectedAuthType()
            .flatMap { selected ->
                val type = selected.data.id.takeIf { it.isNotBlank() } ?: AuthTypes.SMS
                // The answer counts as success unless its result string equals RESULT_ERROR, so a
                // response without a result also gives true.
                serverApi.recoverAccount(AccountRecoveryJson(phone, type))
            }
            .map { response -> response.result?.result != RESULT_ERROR }
            .subscribeOn(Schedulers.io())
    }

    override fun confirmCode(phone: String, code: String): Observable<Boolean> {
        return serverApi.confirmSms(ConfirmSmsCodeJson(phone, code))
            .flatMap { response ->
                val result = response.result ?: throw ApiException(ApiErrorType.UNKNOWN_ERROR)
                signIn(result.newAccessToken, result.registrationNeeded == true)
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getTelegramBot(callbackDeepLink: String): Observable<AuthTypes.TelegramBot> {
        return serverApi.getTelegramBotLink(callbackDeepLink)
            .map { response ->
                val json = response.result
                // Missing fields become empty strings, and the bot is then cached in AuthPrefs
                // where getSelectedAuthType reads it.
                AuthTypes.TelegramBot(json?.bot.orEmpty(), json?.url.orEmpty())
            }
            .doOnNext { authPrefs.telegramBot = it }
            .subscribeOn(Schedulers.io())
    }

    override fun requestOutgoingAuth(phone: String, method: String): Observable<AuthOutgoingRequest> {
        return serverApi.sendRequestAuth(phone, method)
            .map { response -> DtoMapper.createRequestAuth(response.result) }
            .subscribeOn(Schedulers.io())
    }

    override fun confirmOutgoingAuth(phone: String, method: String, requestId: String): Observable<Boolean> {
        return serverApi.getAuthToken(phone, method, requestId)
            .flatMap { response ->
                val result = response.result ?: throw ApiException(ApiErrorType.UNKNOWN_ERROR)
                signIn(result.newAccessToken, result.registrationNeeded == true)
            }
            .subscribeOn(Schedulers.io())
    }

    override fun loginWithCard(card: String, password: String): Observable<Boolean> {
        // Emits the isLoggedIn flag of the account settings fetched after the card login, not the
        // login answer itself.
        return serverApi.oldLogin(card, password)
            .flatMap { accountLogic.getAccountSettings() }
            .map { it.isLoggedIn }
            .subscribeOn(Schedulers.io())
    }

    override fun register(card: String, customer: Customer): Observable<Boolean> {
        val json = DtoMapper.createAccountUpdateJson(customer)
        // The card is added only when it is not blank.
        if (card.isNotBlank()) json.card = card
        return serverApi.registerAccount(json)
            .subscribeOn(Schedulers.io())
    }

    // The server answers a confirmed code with the customer's token; emits whether registration is needed
    private fun signIn(accessToken: String?, registrationNeeded: Boolean): Observable<Boolean> {
        // A blank or missing token keeps the stored one.
        if (!accessToken.isNullOrBlank()) serverPrefs.accessToken = accessToken
        // Clears the choice, so later getSelectedAuthType calls look up the preferred type with
        // null.
        authPrefs.selectedType = null
        // The emitted value ignores the settings themselves. The request only has to succeed, and
        // its errors reach the caller.
        return accountLogic.getAccountSettings()
            .map { registrationNeeded }
    }

    /**
     * Returns null when nothing is cached or when the cache belongs to another club.
     */
    private fun getStoredTypes(clubId: String): AuthTypes? =
        authPrefs.types?.takeIf { it.clubId == clubId }

    /**
     * Keeps only types listed in AuthTypes.AVAILABLE and sorts them by sortOrder, with a missing
     * order counted as 0. The sort is stable, so orders 2, null, 1 give null, 1, 2, and equal
     * orders keep the server's order.
     */
    private fun createAuthTypes(clubId: String, list: List<AuthTypeJson>): AuthTypes {
        return AuthTypes(
            clubId = clubId,
            types = list.asSequence()
                .filter { it.type in AuthTypes.AVAILABLE }
                .map {
                    AuthTypes.AuthType(
                        id = it.type.orEmpty(),
                        title = it.title.orEmpty(),
                        sortOrder = it.sortOrder ?: 0,
                        codeLength = it.codeLength ?: 0
                    )
                }
                .sortedBy { it.sortOrder }
                .toList()
        )
    }

    companion object {
        private const val RESULT_ERROR = "error"
    }
}
