package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthOutgoingRequest
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import rx.Observable

interface LoginLogic {
    /**
     * The ways to sign in offered for the default club.
     */
    fun getAuthTypes(): Observable<AuthTypes>

    fun setSelectedAuthType(type: String): Observable<Boolean>
    fun getSelectedAuthType(): Observable<AuthTypes.SelectedAuthType>

    /**
     * Asks the server to send a sign-in code to [phone] the selected way.
     */
    fun recoverAccount(phone: String): Observable<Boolean>

    /**
     * Signs in with the received code; emits whether the customer still has to register.
     */
    fun confirmCode(phone: String, code: String): Observable<Boolean>

    fun getTelegramBot(callbackDeepLink: String): Observable<AuthTypes.TelegramBot>

    fun requestOutgoingAuth(phone: String, method: String): Observable<AuthOutgoingRequest>

    /**
     * Completes a sign-in made by the customer's own call or message; emits whether registration is needed.
     */
    fun confirmOutgoingAuth(phone: String, method: String, requestId: String): Observable<Boolean>

    fun loginWithCard(card: String, password: String): Observable<Boolean>

    fun register(card: String, customer: Customer): Observable<Boolean>
}
