/*
 * Base activity that ties a presenter's life cycle to the activity's life cycle. The presenter is
 * attached in onResume and detached in onPause. Its state is saved under the "presenter" key and
 * restored when the activity is recreated. While the activity is resumed, it subscribes to the
 * injected adapter's stream of HTTP exceptions and shows each one on the main thread. That
 * subscription is dropped on pause. A single progress dialog is found by its fixed tag and reused,
 * so repeated calls update its message instead of stacking dialogs.
 */
package com.elsanor.mobifitnessdemo.activity;

import android.os.Bundle;

import com.elsanor.mobifitnessdemo.api.ApiException;
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber;
import com.elsanor.mobifitnessdemo.api.network.HttpErrorHandlerAdapter;
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo;
import com.elsanor.mobifitnessdemo.mvp.BlockingView;
import com.elsanor.mobifitnessdemo.mvp.Presenter;
import com.elsanor.mobifitnessdemo.ui.dialog.ProgressDialogFragment;
import com.elsanor.mobifitnessdemo.utils.ErrorUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public abstract class BaseMvpActivity<P extends Presenter> extends MobifitnessActivity implements BlockingView
{
    private static final String LOADING_DIALOG_TAG = "loading_dialog";
    private static final String STATE_PRESENTER = "presenter";
    /**
     * Live only between onResume and onPause, and null otherwise.
     */
    private Subscription apiErrorSubscription;
    @Inject
    public HttpErrorHandlerAdapter httpErrorHandlerAdapter;
    /**
     * A cached reference to the tagged dialog. It can be null while a dialog is still held by the
     * fragment manager, so both dialog methods fall back to a tag lookup.
     */
    private ProgressDialogFragment mDialog;
    
    public BaseMvpActivity() {
        super();
        this.apiErrorSubscription = null;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState, final int contentViewId, @NavigationActionInfo.Action final String navigationAction, final boolean drawerEnabled) {
        super.onCreate(savedInstanceState, contentViewId, navigationAction, drawerEnabled);
        // The bundle is present only on recreation, and it holds what onSaveInstanceState stored
        // under "presenter".
        if (savedInstanceState != null) {
            this.getPresenter().restoreState(savedInstanceState.getBundle("presenter"));
        }
    }
    
    public void attachToPresenter() {
        this.getPresenter().attach(this);
    }
    
    public abstract P getPresenter();
    
    @Override
    public void onError(final Throwable t) {
        ErrorUtils.showMessageForError(this, t, this.spellingResHelper);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing stops special HTTP errors from being shown while the screen is not in the
        // foreground. Resetting the field lets the next onResume start a fresh subscription.
        if (this.apiErrorSubscription != null) {
            this.apiErrorSubscription.unsubscribe();
            this.apiErrorSubscription = null;
        }
        this.getPresenter().detach();
    }
    
    @Override
    public void onResume() {
        // The presenter is attached before the error subscription is created, so it can call back
        // into the view from onResume onward.
        this.getPresenter().attach(this);
        super.onResume();
        // Special HTTP errors are shown only while the screen is in the foreground
        this.apiErrorSubscription = this.httpErrorHandlerAdapter.observeException().observeOn(AndroidSchedulers.mainThread()).doOnNext(this::processApiException).subscribe(new SimpleRxSubscriber());
    }
    
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBundle("presenter", this.getPresenter().saveState());
    }
    
    @Override
    public void showLoadingDialog(final int messageResId) {
        String string;
        // A zero id means there is no message text. The null string then leads
        // showLoadingDialog(String) to use the no-argument newInstance().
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
        // A dialog already in the fragment manager, such as one restored after recreation, is
        // reused and only its message is updated. A second dialog is never added under the same
        // tag.
        this.mDialog = (ProgressDialogFragment)this.getSupportFragmentManager().findFragmentByTag("loading_dialog");
        if (this.mDialog == null) {
            ProgressDialogFragment progressDialogFragment;
            if (message != null) {
                progressDialogFragment = ProgressDialogFragment.newInstance(message);
            }
            else {
                progressDialogFragment = ProgressDialogFragment.newInstance();
            }
            this.mDialog = progressDialogFragment;
            this.mDialog.show(this.getSupportFragmentManager(), "loading_dialog");
        }
        else {
            this.mDialog.updateMessage(message);
        }
    }
    
    @Override
    public void dismissLoadingDialog() {
        // The tag lookup covers a dialog that is shown but not cached, so dismissal still works
        // after the field was lost.
        if (this.mDialog == null) {
            this.mDialog = (ProgressDialogFragment)this.getSupportFragmentManager().findFragmentByTag("loading_dialog");
        }
        if (this.mDialog != null) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
    }
    
    /**
     * Runs on the main thread because of observeOn in onResume, so it can touch the UI directly.
     */
    private void processApiException(final ApiException ex) {
        ErrorUtils.showSpecialHttpError(this, ex, this.spellingResHelper);
    }
}
