/*
 * Bottom sheet base that connects an injected presenter to the fragment and implements the
 * BlockingView callbacks with snackbars, a progress dialog and error messages. The presenter is
 * attached on each resume and detached on each pause, so it is bound only between those calls. Its
 * state is saved into the fragment's bundle and handed back in onActivityCreated after recreation.
 * The snackbar and error callbacks return silently when the fragment has no activity or context.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.os.Bundle
import androidx.annotation.StringRes
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import javax.inject.Inject

abstract class DesignMvpBottomSheetDialogFragment<V : MvpView, P : Presenter<V>>
    : DesignBottomSheetDialogFragment(), BlockingView {

    @Inject
    lateinit var presenter: P

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.let {
            // Runs only on recreation; the presenter receives whatever was stored under
            // STATE_PRESENTER, which getBundle may return as null.
            presenter.restoreState(it.getBundle(STATE_PRESENTER))
        }
    }

    fun attachToPresenter() {
        // The cast is unchecked under erasure, so subclasses must implement V themselves.
        @Suppress("UNCHECKED_CAST")
        presenter.attach(this as V)
    }

    override fun onResume() {
        super.onResume()
        attachToPresenter()
    }

    override fun onPause() {
        // Detach runs before super.onPause, mirroring the attach that runs after super.onResume.
        presenter.detach()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(STATE_PRESENTER, presenter.saveState())

    }

    override fun showSnackbar(messageRes: Int) {
        val activityAtTheMoment = activity ?: return
        // Resolved through spellingHelper rather than getString, unlike the titled overload, which
        // passes the resource id straight to Snackbar.
        val message = spellingHelper.getString(messageRes)
        Snackbar.with(activityAtTheMoment)
            .message(message)
            .show()
    }

    override fun showSnackbar(@StringRes titleRes: Int, message: String) {
        val activityAtTheMoment = activity ?: return
        Snackbar.with(activityAtTheMoment)
            .title(titleRes)
            .message(message)
            .show()
    }

    override fun showSnackbarWithDescription(message: String, description: String) {
        val activityAtTheMoment = activity ?: return
        Snackbar.with(activityAtTheMoment)
            .message(message)
            .action(R.string.details) { showSnackbarDescription(description) }
            .show()
    }

    private fun showSnackbarDescription(description: String) {
        val activityAtTheMoment = activity ?: return

        val dialog = AlertDialogFragment.AlertDialogBuilder(activityAtTheMoment)
            .setMessage(description)
            .build()

        dialog.show(activityAtTheMoment.supportFragmentManager, null)
    }

    override fun showLoadingDialog(@StringRes messageRes: Int) {
        // A resource id of 0 means no message, which selects the argument-free progress dialog.
        val message = if (messageRes == 0) null else getString(messageRes)
        showLoadingDialog(message)
    }

    override fun showLoadingDialog(message: String?) {
        val dialog =
            if (message != null) ProgressDialogFragment.newInstance(message) else ProgressDialogFragment.newInstance()

        // Shown in the child fragment manager under LOADING_DIALOG_TAG, the same manager and tag
        // that dismissLoadingDialog searches; if nothing is found there, dismissing does nothing.
        dialog.show(childFragmentManager, LOADING_DIALOG_TAG)
    }

    override fun dismissLoadingDialog() {
        val dialog = childFragmentManager.findFragmentByTag(LOADING_DIALOG_TAG)
            as? ProgressDialogFragment ?: return
        dialog.dismiss()
    }

    override fun onError(throwable: Throwable) {
        val contextAtTheMoment = context ?: return
        ErrorUtils.showMessageForError(contextAtTheMoment, throwable, spellingHelper)
    }

    companion object {
        private const val STATE_PRESENTER = "presenter:state"
        private const val LOADING_DIALOG_TAG = "loading_dialog"
    }
}
