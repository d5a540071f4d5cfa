/*
 * Base fragment that binds an injected presenter to the fragment lifecycle and supplies the shared
 * blocking-view UI: snackbars, one tagged loading dialog, error display and a payment round trip.
 * The presenter is attached in onResume, detached in onPause and destroyed with the view. Its
 * state travels inside a nested bundle saved with the fragment. A payment is started for a result,
 * and the result handler reattaches the presenter before reporting completion or cancellation,
 * because onActivityResult runs before onResume.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.ProgressDialogFragment
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import javax.inject.Inject

/**
 * Identifies the payment result in onActivityResult; results with other request codes are ignored
 * here.
 */
private const val REQUEST_CODE_PAYMENT = 51

abstract class DesignMvpFragment<V: MvpView, P: Presenter<V>>: DesignFragment(), BlockingView {

    @Inject
    lateinit var presenter: P

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only set when the fragment is recreated, so a first launch leaves the presenter's
        // initial state alone.
        savedInstanceState?.let {
            presenter.restoreState(it.getBundle(STATE_PRESENTER))
        }
    }

    fun attachToPresenter() {
        // The cast to V is unchecked at runtime, so the concrete subclass must itself implement V.
        presenter.attach(this as V)
    }

    override fun onResume() {
        attachToPresenter()
        super.onResume()
    }

    override fun onPause() {
        presenter.detach()
        super.onPause()
    }

    override fun onDestroyView() {
        // The presenter ends with the view rather than the fragment.
        presenter.destroy()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(STATE_PRESENTER, presenter.saveState())
    }

    override fun showSnackbar(@StringRes messageRes: Int) {
        // Without an activity the fragment is detached and the message is simply dropped.
        val context = (activity ?: return)
        Snackbar.with(context).message(spellingResHelper.getString(messageRes)).show()
    }

    override fun showSnackbar(@StringRes titleRes: Int, message: String) {
        val context = (activity ?: return)
        Snackbar.with(context).title(titleRes).message(message).show()
    }

    override fun showSnackbarWithDescription(message: String, description: String) {
        val context = (activity ?: return)
        Snackbar.with(context)
                .message(message)
                .action(R.string.details) { showDialogDescription(description) }
                .show()
    }

    private fun showDialogDescription(message: String) {
        val context = (activity ?: return)
        AlertDialogFragment.AlertDialogBuilder(context).setMessage(message).build()
                .show(context.supportFragmentManager, null)
    }

    override fun showLoadingDialog(@StringRes messageRes: Int) {
        // A resource id of 0 means no message, giving the default progress dialog.
        showLoadingDialog(if (messageRes == 0) null else getString(messageRes))
    }

    override fun showLoadingDialog(message: String?) {
        // Dismissing first keeps at most one loading dialog under the tag.
        dismissLoadingDialog()
        if (message == null) {
            ProgressDialogFragment.newInstance()
        } else {
            ProgressDialogFragment.newInstance(message)
        }.show(childFragmentManager, LOADING_DIALOG_TAG)
    }

    override fun dismissLoadingDialog() {
        // Null when no dialog is shown; dismissing with state loss allowed avoids an exception
        // after onSaveInstanceState.
        val dialog = childFragmentManager.findFragmentByTag(LOADING_DIALOG_TAG) as ProgressDialogFragment?
        dialog?.dismissAllowingStateLoss()
    }

    override fun onError(throwable: Throwable) {
        val context = (context ?: return)
        // The callback receives the user-facing message; the snackbar's details action opens a
        // dialog with the coded description.
        ErrorUtils.showMessageForError(context, throwable, spellingResHelper) { message ->
            val description = ErrorUtils.getDialogMessageWithCode(requireContext(), throwable, message)
            showSnackbarWithDescription(message, description)
        }
    }

    override fun performPurchase(url: String, payload: String?) {
        startPayment(this, url, payload, REQUEST_CODE_PAYMENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // The presenter was detached in onPause while the payment screen was up, so it must be
            // attached before it is notified.
            attachToPresenter()
            if (resultCode == Activity.RESULT_OK) {
                presenter.onPaymentCompleted("paymentGate")
            } else {
                presenter.onPaymentCanceled("paymentGate")
            }
        }
    }

    companion object {
        private const val LOADING_DIALOG_TAG = "loading_dialog"
        /**
         * Key of the nested bundle holding the presenter's own saved state.
         */
        private const val STATE_PRESENTER = "presenter:state"
    }
}
