package com.elsanor.mobifitnessdemo.api

import com.elsanor.mobifitnessdemo.utils.LogHelper
import rx.Subscriber

/**
 * Подписчик, которому не нужен результат: ошибки только пишутся в лог
 */
open class SimpleRxSubscriber<T> : Subscriber<T>() {

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        LogHelper.printStackTrace(e)
    }

    override fun onNext(t: T) {
    }
}
