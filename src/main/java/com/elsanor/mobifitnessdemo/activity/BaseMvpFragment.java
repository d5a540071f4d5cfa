/*
 * Fragment counterpart of the presenter base. The presenter is attached in onResume after super,
 * and detached in onPause before super. Its state is saved under "presenter" and restored in
 * onActivityCreated. Snackbars and error messages go through the host activity and are skipped
 * when the fragment has no activity. The loading dialog lives in the child fragment manager and is
 * found only by its tag, with no cached reference. This lets a dialog survive recreation without
 * the fragment holding stale state.
 */
package com.elsanor.mobifitnessdemo.activity;

import android.os.Bundle;

import com.elsanor.mobifitnessdemo.R;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;
import com.elsanor.mobifitnessdemo.mvp.BlockingView;
import com.elsanor.mobifitnessdemo.mvp.Presenter;
import com.elsanor.mobifitnessdemo.snackbar.Snackbar;
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment;
import com.elsanor.mobifitnessdemo.ui.dialog.ProgressDialogFragment;
import com.elsanor.mobifitnessdemo.utils.ErrorUtils;

import javax.inject.Inject;

import dagger.android.support.DaggerFragment;

public abstract class BaseMvpFragment<P extends Presenter> extends DaggerFragment implements BlockingView
{
    private static final String LOADING_DIALOG_TAG = "loading_dialog";
    private static final String STATE_PRESENTER = "presenter";
    /**
     * Filled by BaseMvpFragment_MembersInjector. The fields are null until injection has run.
     */
    @Inject
    public AppPrefs appPrefs;
    @Inject
    public ClubPrefs clubPrefs;
    @Inject
    public FranchisePrefs franchisePrefs;
    @Inject
    public SpellingResHelper spellingResHelper;
    
    public void attachToPresenter() {
        this.getPresenter().attach(this);
    }
    
    public abstract P getPresenter();
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring only when a saved bundle exists keeps a fresh presenter untouched on first
        // creation.
        if (savedInstanceState != null) {
            this.getPresenter().restoreState(savedInstanceState.getBundle("presenter"));
        }
    }
    
    /**
     * An empty handler, so subclasses override it only when they need events.
     */
    public void onEventMainThread(final Object o) {
    }
    
    @Override
    public void onPause() {
        this.getPresenter().detach();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.getPresenter().attach(this);
    }
    
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBundle("presenter", this.getPresenter().saveState());
    }
    
    @Override
    public void showSnackbar(final int messageResId) {
        // The text is resolved through spellingResHelper rather than getString, so the helper
        // controls the wording.
        Snackbar.with(this.getActivity()).message(this.spellingResHelper.getString(messageResId)).show();
    }
    
    @Override
    public void showSnackbar(final int titleResId, final String message) {
        Snackbar.with(this.getActivity()).title(titleResId).message(message).show();
    }
    
    @Override
    public void showSnackbarWithDescription(final String message, final String description) {
        // getActivity returns null when the fragment is detached, and the snackbar is then
        // silently skipped.
        if (this.getActivity() == null) {
            return;
        }
        // The details action defers the full description to an alert dialog. The description is
        // captured by the lambda until the action is tapped.
        Snackbar.with(this.getActivity()).message(message).action(R.string.details, () -> this.showSnackbarDescription(description)).show();
    }
    
    private void showSnackbarDescription(final String message) {
        // The activity is checked again because the action can fire after the fragment has
        // detached.
        if (this.getActivity() == null) {
            return;
        }
        new AlertDialogFragment.AlertDialogBuilder(this.getActivity()).setMessage(message).build().show(this.getActivity().getSupportFragmentManager(), null);
    }
    
    @Override
    public void showLoadingDialog(final int messageResId) {
        String string;
        // A zero id maps to null, which selects the no-argument dialog factory below.
        if (messageResId != 0) {
            string = this.getString(messageResId);
        }
        else {
            string = null;
        }
        this.showLoadingDialog(string);
    }
    
    @Override
    public void showLoadingDialog(final String message) {
        // Pending transactions are run first, so a dialog whose show() is committed but not yet
        // executed is found by tag. Without this, two quick calls could add two dialogs.
        this.getChildFragmentManager().executePendingTransactions();
        if (this.getChildFragmentManager().findFragmentByTag("loading_dialog") != null) {
            return;
        }
        ProgressDialogFragment progressDialogFragment;
        if (message != null) {
            progressDialogFragment = ProgressDialogFragment.newInstance(message);
        }
        else {
            progressDialogFragment = ProgressDialogFragment.newInstance();
        }
        progressDialogFragment.show(this.getChildFragmentManager(), "loading_dialog");
    }
    
    @Override
    public void dismissLoadingDialog() {
        final ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment)this.getChildFragmentManager().findFragmentByTag("loading_dialog");
        // isAdded skips a dialog that is already being removed. dismissAllowingStateLoss avoids
        // the exception a plain dismiss throws after the state has been saved.
        if (progressDialogFragment != null && progressDialogFragment.isAdded()) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }
    
    @Override
    public void onError(final Throwable t) {
        if (this.getActivity() == null) {
            return;
        }
        ErrorUtils.showMessageForError(this.getActivity(), t, this.spellingResHelper);
    }
}
