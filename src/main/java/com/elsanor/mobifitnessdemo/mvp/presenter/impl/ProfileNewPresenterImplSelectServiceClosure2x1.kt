/*
 * Singleton no-argument action that does nothing when invoked.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

internal object ProfileNewPresenterImplSelectServiceClosure2x1 : Function0<Unit> {
    override fun invoke() {}
}
