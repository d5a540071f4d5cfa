package com.elsanor.mobifitnessdemo.mvp;

import androidx.annotation.StringRes;

/**
 * Declares what every view offers presenters: snackbars, error display and a purchase hook that
 * does nothing unless overridden.
 */
public interface MvpView {

    void showSnackbar(@StringRes int messageResId);

    void showSnackbar(@StringRes int titleResId, String message);

    void showSnackbarWithDescription(String message, String description);

    void onError(Throwable throwable);

    default void performPurchase(String url, String payload) {
    }
}
