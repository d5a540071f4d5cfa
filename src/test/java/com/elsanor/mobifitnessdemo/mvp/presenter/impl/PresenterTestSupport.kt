/*
 * Shared helpers for the presenter tests. Each test class calls useImmediateSchedulers in @Before
 * and resetSchedulers in @After, because both change global Rx hooks that would otherwise leak
 * into later tests. A reflective fake builder, a failing helper and recording views let each test
 * supply only the collaborator calls it expects and then read what the presenter reported.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.view.ConfirmSmsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthConfirmViewState
import rx.Scheduler
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.android.schedulers.AndroidSchedulers
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.lang.reflect.Proxy

/** Runs the io, computation and main thread work of presenters in the calling thread. */
fun useImmediateSchedulers(computation: Scheduler = Schedulers.immediate()) {
    // Hooks are consulted whenever a scheduler is requested, so io and computation work runs
    // synchronously on the calling thread.
    RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
    RxJavaHooks.setOnComputationScheduler { computation }
    // RxAndroidPlugins accepts only one schedulers hook and rejects a second registration, so any
    // earlier hook is cleared first.
    RxAndroidPlugins.getInstance().reset()
    RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
        override fun getMainThreadScheduler(): Scheduler = Schedulers.immediate()
    })
    // Clears the cached main thread scheduler so the hook above is consulted.
    AndroidSchedulers.reset()
}

/**
 * Drops the RxJava hooks, the RxAndroid hook and its cached scheduler, restoring the default
 * schedulers.
 */
fun resetSchedulers() {
    RxJavaHooks.reset()
    RxAndroidPlugins.getInstance().reset()
    AndroidSchedulers.reset()
}

/** An implementation of [T] answering each call by its method name; unexpected calls fail. */
inline fun <reified T : Any> fake(crossinline answer: (name: String, args: Array<out Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "fake ${T::class.java.simpleName}"
            else -> answer(method.name, args ?: emptyArray())
        }
    } as T

/**
 * Returns Nothing, so it fits any branch of a when that must yield a value.
 */
fun unexpected(name: String): Nothing = throw AssertionError("unexpected call $name")

/** Records what a presenter tells its view. */
open class RecordingBlockingView : BlockingView {
    // Strings added by subclasses for view callbacks, in call order.
    val events = mutableListOf<String>()
    // Errors are kept instead of thrown, so tests can assert on them.
    val errors = mutableListOf<Throwable>()
    override fun showLoadingDialog(messageResId: Int) = Unit
    override fun showLoadingDialog(message: String?) = Unit
    override fun dismissLoadingDialog() = Unit
    override fun showSnackbar(messageResId: Int) = Unit
    override fun showSnackbar(titleResId: Int, message: String) = Unit
    override fun showSnackbarWithDescription(message: String, description: String) = Unit
    override fun onError(throwable: Throwable) {
        errors.add(throwable)
    }
}

/** Records what the code confirmation presenter tells its view. */
class RecordingConfirmSmsView : RecordingBlockingView(), ConfirmSmsView {
    /**
     * Every state the presenter pushes, in order.
     */
    val states = mutableListOf<AuthConfirmViewState>()
    override fun onDataChanged(data: AuthConfirmViewState) {
        states.add(data)
    }
    override fun onConfirmSuccess() {
        events.add("success")
    }
    override fun onRegistrationRequired(registrationCard: String?) {
        events.add("registration")
    }
    override fun onConfirmError() {
        events.add("error")
    }
    override fun onGetSmsError() {
        events.add("sms error")
    }
}

/**
 * Answers only isLoggedIn and calls loggedIn each time, so a test can change the answer between
 * calls; the default answer is logged out.
 */
fun accountLogic(loggedIn: () -> Boolean = { false }): AccountLogic = fake { name, _ ->
    when (name) {
        "isLoggedIn" -> loggedIn()
        else -> unexpected(name)
    }
}
