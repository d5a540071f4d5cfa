/*
 * Checks and activates gift certificates through ServerApi on the io scheduler, trimming the code
 * before each request.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.GiftCertificate
import com.elsanor.mobifitnessdemo.domain.model.logic.GiftCertificateLogic
import rx.Observable
import rx.schedulers.Schedulers

class GiftCertificateLogicImpl(private val serverApi: ServerApi) : GiftCertificateLogic {

    /**
     * A response without a result fails the stream with MobiException code 3, and the message
     * carries the code as passed in, untrimmed.
     */
    override fun checkCertificate(code: String, customerId: String): Observable<GiftCertificate> {
        return serverApi.checkGiftCertificate(code.trim(), customerId)
            .map { response ->
                response.result?.let(DtoMapper::createGiftCertificate)
                    ?: throw MobiException(3, "No certificate found (code $code)")
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The server's Boolean answer is passed on unchanged.
     */
    override fun activateCertificate(code: String, customerId: String): Observable<Boolean> {
        return serverApi.activateGiftCertificate(code.trim(), customerId)
            .subscribeOn(Schedulers.io())
    }
}
