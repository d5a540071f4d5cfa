/*
 * Builds the delay stream for a retry policy from an observable of errors. Only errors of type
 * EXTERNAL_SERVICE_ISSUE pass the filter, and each passing error is turned into a timer.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import rx.Observable
import rx.functions.Func2
import java.util.concurrent.TimeUnit

// Retries once, after a 3 second delay, when an external service reports an issue
internal object NotificationLogicImplGetServerNotificationsClosure : Function1<Observable<out Throwable>, Observable<*>> {

    /**
     * Observable.range(3, 1) emits only the value 3, so only the first matching error gets paired,
     * and 3 becomes the timer length in seconds.
     */
    override fun invoke(errors: Observable<out Throwable>) =
            errors.filter { (it is ApiException && it.errorType == ApiErrorType.EXTERNAL_SERVICE_ISSUE) }
                    .zipWith(Observable.range(3, 1), Func2<Throwable, Int, Int> { _, i -> i })
                    .flatMap { Observable.timer(it.toLong(), TimeUnit.SECONDS) }
}
