/*
 * Base dialog fragment that ties an injected presenter to the dialog's lifecycle and gives every
 * subclass the BlockingView calls: snackbars, a loading dialog and error messages. The presenter
 * is attached in onResume and detached in onPause. Its state is stored as a nested bundle in
 * onSaveInstanceState and handed back in onActivityCreated when the fragment is recreated. The
 * presenter is a lateinit field, so it must be injected before any lifecycle method reads it.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.utils.ErrorUtils
import javax.inject.Inject

abstract class DesignMvpDialogFragment<V : MvpView, P : Presenter<V>> : DesignDialogFragment(), BlockingView {

    companion object {
        private const val STATE_PRESENTER = "presenter:state"
        private const val LOADING_DIALOG_TAG = "loading_dialog"
    }

    @Inject
    lateinit var presenter: P

    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)
        if (savedState != null) {
            // This runs only on recreation; the same key is written in onSaveInstanceState.
            presenter.restoreState(savedState.getBundle(STATE_PRESENTER))
        }
    }

    fun attachToPresenter() {
        // The cast is checked only against the erased bound MvpView, so a subclass must implement
        // V itself for the presenter's calls to work.
        @Suppress("UNCHECKED_CAST")
        presenter.attach(this as V)
    }

    override fun onResume() {
        super.onResume()
        attachToPresenter()
    }

    @CallSuper
    override fun onPause() {
        // Detaching before super stops presenter callbacks before the fragment pauses.
        presenter.detach()
        super.onPause()
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(STATE_PRESENTER, presenter.saveState())
    }

    //region Blocking view

    override fun showSnackbar(resId: Int) {
        // The snackbar is skipped silently when the fragment is not attached to an activity.
        val activity = activity ?: return
        Snackbar.with(activity)
            .message(spellingHelper.getString(resId))
            .show()
    }

    override fun showSnackbar(resId: Int, message: String) {
        val activity = activity ?: return
        Snackbar.with(activity)
            .title(resId).message(message)
            .show()
    }

    override fun showSnackbarWithDescription(message: String, description: String) {
        val activity = activity ?: return
        Snackbar.with(activity)
            .message(message)
            .action(R.string.details) { showErrorAlertDialog(description) }
            .show()
    }

    private fun showErrorAlertDialog(message: String) {
        val activity = activity ?: return
        // The alert goes into the activity's fragment manager with no tag, not into this dialog's
        // child manager.
        AlertDialogFragment.AlertDialogBuilder(activity)
            .setMessage(message)
            .build()
            .show(activity.supportFragmentManager, null)
    }

    override fun showLoadingDialog(@StringRes resId: Int) {
        // A resId of 0 means no text, so showLoadingDialog(0) falls through to the parameterless
        // newInstance().
        showLoadingDialog(if (resId != 0) getString(resId) else null)
    }

    override fun showLoadingDialog(message: String?) {
        val dialog = if (message != null) {
            ProgressDialogFragment.newInstance(message)
        } else {
            ProgressDialogFragment.newInstance()
        }
        // The tag is the one dismissLoadingDialog searches for.
        dialog.show(childFragmentManager, LOADING_DIALOG_TAG)
    }

    override fun dismissLoadingDialog() {
        // With no fragment under the tag, this is null and nothing is dismissed.
        val dialog = childFragmentManager.findFragmentByTag(LOADING_DIALOG_TAG) as ProgressDialogFragment?
        dialog?.dismiss()
    }

    override fun onError(throwable: Throwable) {
        // Without a context, no error is shown.
        ErrorUtils.showMessageForError(context ?: return, throwable, spellingHelper)
    }

    //endregion

}
