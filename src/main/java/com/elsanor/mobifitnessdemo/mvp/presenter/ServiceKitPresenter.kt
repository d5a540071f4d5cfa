/*
 * Blocking presenter contract for ServiceKitView. setData takes its argument as a plain String,
 * and the other calls cover activation, cancelling a freeze, prolonging, future freezes, visit
 * histories and a rate dialog.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ServiceKitView

interface ServiceKitPresenter : BlockingPresenter<ServiceKitView> {

    fun setData(args: String)
    fun activate()
    fun cancelFreeze()
    fun selectProlong()
    fun selectFutureFreeze()
    fun selectGuestVisitHistory()
    /**
     * The service id is nullable, so callers may pass null.
     */
    fun selectServiceVisitHistory(serviceId: String?)

    fun showRateDialog()
}
