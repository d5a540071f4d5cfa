/*
 * RxJava helpers used by the logic classes: thread switching, read-modify-write on a
 * BehaviorSubject, and limited retries. In retryForError each error is paired with an attempt
 * number from 1 to maxCount plus one. With maxCount 2, the first two matching errors wait
 * delayMillis and resubscribe, while the third passes through. An error of another class passes
 * through at once.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

fun <T> Observable<T>.handleThreads(
    subscribeScheduler: Scheduler = Schedulers.io(),
    observeScheduler: Scheduler = AndroidSchedulers.mainThread()
): Observable<T> = subscribeOn(subscribeScheduler).observeOn(observeScheduler)

// Emits the value produced from the current one
fun <T> BehaviorSubject<T>.update(mutation: (T) -> T) {
    // Locks on the subject so two update calls cannot read the same value and lose one of the
    // changes.
    synchronized(this) {
        onNext(mutation(value))
    }
}

@JvmName("updateSubject")
fun <T> update(subject: BehaviorSubject<T>, mutation: (T) -> T) = subject.update(mutation)

// Resubscribes up to [maxCount] times, [delayMillis] apart, while the error is of [errorClass]
fun <T> Observable<T>.retryForError(
    maxCount: Int,
    delayMillis: Long,
    errorClass: Class<out Throwable>
): Observable<T> = retryWhen { errors ->
    errors.map<Throwable> { it }
        .zipWith(Observable.range(1, maxCount + 1)) { error, attempt -> Pair(error, attempt) }
        .flatMap { (error, attempt) ->
            if (attempt <= maxCount && errorClass.isInstance(error)) Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            else Observable.error<Long>(error)
        }
}
