package com.elsanor.mobifitnessdemo.ui.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.elsanor.mobifitnessdemo.utils.LogHelper
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Delivers [flowable] to [onNext] on the main thread until the screen of [fragment] pauses.
 * The screens create it each time they get ready, so the subscription lives from resume to pause.
 */
class UiLifecycleRxObserver<T>(
    fragment: LifecycleOwner,
    flowable: Observable<T>,
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
) : DefaultLifecycleObserver {

    private val lifecycle = fragment.lifecycle

    private val subscription: Subscription = flowable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onNext(it) }, { error -> onError?.invoke(error) ?: LogHelper.printStackTrace(error) })

    init {
        lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) = dispose()

    override fun onDestroy(owner: LifecycleOwner) = dispose()

    private fun dispose() {
        subscription.unsubscribe()
        lifecycle.removeObserver(this)
    }
}
