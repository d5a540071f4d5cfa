/*
 * Singleton function that takes a no-argument action and runs it immediately.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

internal object ProfileNewPresenterImplSelectServiceClosure3 : Function1<() -> Unit, Unit> {
    override fun invoke(function: () -> Unit) = function.invoke()
}
