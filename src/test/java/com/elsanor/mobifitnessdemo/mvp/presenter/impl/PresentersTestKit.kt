package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.datasource.SerializedDataStorageImpl
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorageImpl
import rx.Scheduler
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.android.schedulers.AndroidSchedulers
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.lang.reflect.Proxy

/** Helpers of the presenter tests of the profile, payment, shop, booking, rent, course and loyalty screens. */
object PresentersTestKit {

    /** The io, computation and main thread work of the presenters runs in the calling thread. */
    fun runInCallingThread() {
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        RxJavaHooks.setOnComputationScheduler { Schedulers.immediate() }
        RxAndroidPlugins.getInstance().reset()
        RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
            override fun getMainThreadScheduler(): Scheduler = Schedulers.immediate()
        })
        AndroidSchedulers.reset()
    }

    fun resetSchedulers() {
        RxJavaHooks.reset()
        RxAndroidPlugins.getInstance().reset()
        AndroidSchedulers.reset()
    }

    fun argsStorage(): ArgsStorage = ArgsStorageImpl(SerializedDataStorageImpl.inMemory())

    /** An implementation of [T] answering each call by the method name; calls not answered fail. */
    inline fun <reified T : Any> stub(crossinline answer: (name: String, args: Array<out Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
                when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> "stub ${T::class.java.simpleName}"
                    else -> answer(method.name, args ?: emptyArray())
                }
            } as T

    fun notExpected(name: String): Nothing = throw AssertionError("not expected: $name")
}
