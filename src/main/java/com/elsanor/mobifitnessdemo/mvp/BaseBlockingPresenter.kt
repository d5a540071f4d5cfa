/*
 * Adds a blocking loading dialog to presenters. A busy flag and an optional message resource live
 * on the presenter, and the attached view shows or hides its dialog whenever the flag changes or a
 * view attaches during a request. Clearing the flag also resets the message to 0.
 */
package com.elsanor.mobifitnessdemo.mvp

import androidx.annotation.StringRes
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic

open class BaseBlockingPresenter<V : BlockingView>(accountLogic: AccountLogic) :
    BaseAppPresenter<V>(accountLogic), BlockingPresenter<V> {

    @StringRes
    private var executingMessageResId: Int = 0

    // While a request runs the attached view shows its loading dialog
    var executingRequest: Boolean = false
        set(value) {
            field = value
            if (!value) {
                executingMessageResId = 0
            }
            updateLoadingDialog()
        }

    /**
     * The message is stored before the flag so that the setter's dialog update already shows it.
     */
    fun setExecutingRequest(executing: Boolean, @StringRes messageResId: Int = 0) {
        executingMessageResId = messageResId
        executingRequest = executing
    }

    override fun onViewAttached() {
        super.onViewAttached()
        if (executingRequest) {
            updateLoadingDialog()
        }
    }

    /**
     * Hides the dialog on the leaving view but keeps the flag, so the next view shows it again.
     */
    override fun onBeforeViewDetached() {
        super.onBeforeViewDetached()
        if (executingRequest) {
            view?.dismissLoadingDialog()
        }
    }

    private fun updateLoadingDialog() {
        val view = view ?: return
        if (executingRequest) {
            view.showLoadingDialog(executingMessageResId)
        } else {
            view.dismissLoadingDialog()
        }
    }
}
