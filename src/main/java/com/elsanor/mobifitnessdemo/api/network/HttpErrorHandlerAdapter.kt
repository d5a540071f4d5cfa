/*
 * Passes API errors to current observers through one shared PublishSubject. An error posted while
 * nobody is subscribed is lost, since the subject keeps no past values.
 */
package com.elsanor.mobifitnessdemo.api.network

import com.elsanor.mobifitnessdemo.api.ApiException
import rx.Observable
import rx.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Передаёт ошибки HTTP-запросов экранам, которые сейчас на переднем плане
 */
@Singleton
class HttpErrorHandlerAdapter @Inject constructor() {

    private val subject: PublishSubject<ApiException> = PublishSubject.create()

    fun notifyException(e: ApiException) {
        subject.onNext(e)
    }

    fun observeException(): Observable<ApiException> = subject.asObservable()
}
