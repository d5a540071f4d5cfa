/*
 * Base activity that binds an injected presenter to the activity lifecycle and implements the
 * BlockingView UI helpers. The presenter restores its state in onCreate from a nested bundle,
 * attaches in onResume, detaches in onPause and saves its state under the same key. Loading
 * dialogs are shown and dismissed through a fixed fragment tag, and errors close that dialog and
 * show a snackbar whose details action opens an alert dialog. Payment results re-attach the
 * presenter before reporting completion or cancellation.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.ProgressDialogFragment
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import javax.inject.Inject

abstract class DesignMvpActivity<V : MvpView, P : Presenter<V>> : DesignActivity(), BlockingView {

    @Inject
    lateinit var presenter: P

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null and is passed on as null.
        presenter.restoreState(savedInstanceState?.getBundle(STATE_PRESENTER))
    }

    override fun onResume() {
        super.onResume()
        attachToPresenter()
    }

    @Suppress("UNCHECKED_CAST")
    fun attachToPresenter() {
        // The cast is unchecked, so subclasses are expected to implement V themselves.
        presenter.attach(this as V)
    }

    override fun onPause() {
        // Detaching before super.onPause keeps the presenter from updating the view while it is
        // paused.
        presenter.detach()
        super.onPause()
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(STATE_PRESENTER, presenter.saveState())
    }

    override fun showLoadingDialog(@StringRes messageResId: Int) {
        // Zero means no resource, which leads to the generic loading text.
        showLoadingDialog(if (messageResId != 0) getString(messageResId) else null)
    }

    override fun showLoadingDialog(message: String?) {
        val loadingMessage = message ?: getString(R.string.loading)
        // The fixed tag is what lets dismissLoadingDialog find this dialog again.
        ProgressDialogFragment.newInstance(loadingMessage).show(supportFragmentManager, LOADING_DIALOG_TAG)
    }

    /**
     * Does nothing when no fragment with the tag is present.
     */
    override fun dismissLoadingDialog() {
        (supportFragmentManager.findFragmentByTag(LOADING_DIALOG_TAG) as? DialogFragment)?.dismiss()
    }

    override fun showSnackbarWithDescription(message: String, description: String) {
        Snackbar.with(this)
                .message(message)
                .action(R.string.details) { showSnackbarDescription(description) }
                .show()
    }

    private fun showSnackbarDescription(description: String) {
        AlertDialogFragment.AlertDialogBuilder(this)
                .setMessage(description)
                .build()
                .show(supportFragmentManager, null)
    }

    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()

        dismissLoadingDialog()
        // The callback gets the resolved message; the description adds the error code for the
        // details dialog.
        ErrorUtils.showMessageForError(this, throwable, spellingResHelper) { message ->
            val description = ErrorUtils.getDialogMessageWithCode(this, throwable, message)
            showSnackbarWithDescription(message, description)
        }
    }

    override fun performPurchase(url: String, type: String?) {
        // The outcome returns through onActivityResult under REQUEST_PAYMENT.
        startPayment(this, url, type, BaseActivity.REQUEST_PAYMENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BaseActivity.REQUEST_PAYMENT) {
            // The presenter was detached in onPause when the payment screen opened, and
            // onActivityResult runs before onResume, so it is attached here first.
            attachToPresenter()
            // Any result other than RESULT_OK, such as a back press, is reported as canceled.
            if (resultCode == Activity.RESULT_OK) {
                presenter.onPaymentCompleted("paymentGate")
            } else {
                presenter.onPaymentCanceled("paymentGate")
            }
        }
    }

    companion object {
        private const val LOADING_DIALOG_TAG = "loading_dialog"
        private const val STATE_PRESENTER = "STATE_PRESENTER"
    }
}
