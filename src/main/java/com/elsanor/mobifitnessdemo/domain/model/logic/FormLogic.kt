/*
 * Declares form submission commands that each emit a Boolean; only sendRenewCardForm has a
 * default, for email.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import org.joda.time.DateTime
import rx.Observable

interface FormLogic {
    fun sendSuspendCardForm(fio: String, phone: String, email: String, from: DateTime, to: DateTime): Observable<Boolean>
    /**
     * franchiseId and skuId are nullable, unlike the required franchiseId of sendPrizeForm, so an
     * implementation must handle null for both.
     */
    fun sendBecomeMemberForm(fio: String, phone: String, email: String, dog: String, promocode: String, franchiseId: Long?, skuId: Long?, source: String): Observable<Boolean>
    fun sendPrizeForm(franchiseId: Long): Observable<Boolean>
    fun sendRenewCardForm(fio: String, cardNumber: String, phone: String, email: String = ""): Observable<Boolean>
    fun sendFeedbackForm(franchiseId: String, fio: String, topic: FeedbackTopic, text: String, email: String, phone: String): Observable<Boolean>
}
