package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

fun <T> Observable<T>.handleThreads(
    subscribeScheduler: Scheduler = Schedulers.io(),
    observeScheduler: Scheduler = AndroidSchedulers.mainThread()
): Observable<T> = subscribeOn(subscribeScheduler).observeOn(observeScheduler)

// Emits the value produced from the current one
fun <T> BehaviorSubject<T>.update(mutation: (T) -> T) {
    synchronized(this) {
        onNext(mutation(value))
    }
}

@JvmName("updateSubject")
fun <T> update(subject: BehaviorSubject<T>, mutation: (T) -> T) = subject.update(mutation)
