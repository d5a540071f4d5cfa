package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import rx.Observable
import rx.functions.Func2
import java.util.concurrent.TimeUnit

// Retries once, after a 3 second delay, when an external service reports an issue; any other error, or a second one, goes on
internal object NotificationLogicImplGetServerNotificationsClosure : Function1<Observable<out Throwable>, Observable<*>> {

    override fun invoke(errors: Observable<out Throwable>) =
            errors.zipWith(Observable.range(1, 2), Func2<Throwable, Int, Pair<Throwable, Int>> { error, attempt -> Pair(error, attempt) })
                    .flatMap { (error, attempt) ->
                        if (attempt == 1 && error is ApiException && error.errorType == ApiErrorType.EXTERNAL_SERVICE_ISSUE)
                            Observable.timer(3, TimeUnit.SECONDS)
                        else Observable.error<Long>(error)
                    }
}
