package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.mvp.BlockingView

/** A view of the presenter tests: keeps the errors shown, ignores dialogs and messages. */
open class RecordingView : BlockingView {
    /**
     * Errors are kept in order, so a test can check that none, or a given one, was shown.
     */
    val errors = mutableListOf<Throwable>()
    /**
     * Dialogs and snackbars do not change what is recorded.
     */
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
