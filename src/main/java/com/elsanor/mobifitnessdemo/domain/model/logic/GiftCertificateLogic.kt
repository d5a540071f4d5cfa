/*
 * Declares a certificate lookup by franchise and number, and an activation by employee id and
 * token that emits a Boolean.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.GiftCertificate
import rx.Observable

interface GiftCertificateLogic {
    fun checkCertificate(franchiseId: String, number: String): Observable<GiftCertificate>
    fun activateCertificate(employeeId: String, token: String): Observable<Boolean>
}
