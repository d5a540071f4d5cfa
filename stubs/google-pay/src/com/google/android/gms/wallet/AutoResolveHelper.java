// Stands in for com.google.android.gms.wallet.AutoResolveHelper (Google Pay API, play-services-wallet).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * Hands the outcome of a Google Pay task to the activity's onActivityResult under the given request code.
 */
public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(@NonNull Task<T> task, @NonNull Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> {
            Intent data = new Intent();
            int resultCode;
            if (completed.isSuccessful()) {
                T result = completed.getResult();
                if (result instanceof PaymentData) {
                    ((PaymentData) result).putIntoIntent(data);
                }
                resultCode = Activity.RESULT_OK;
            } else if (completed.getException() instanceof ApiException) {
                // This stub delivers every ApiException at once as RESULT_ERROR with its status,
                // unlike Google Pay, whose helper first starts the resolution screen of a
                // ResolvableApiException and passes on that screen's result.
                data.putExtra(EXTRA_STATUS, ((ApiException) completed.getException()).getStatus());
                resultCode = RESULT_ERROR;
            } else {
                resultCode = Activity.RESULT_CANCELED;
            }
            deliver(activity, requestCode, resultCode, data);
        });
    }

    @Nullable
    public static Status getStatusFromIntent(@Nullable Intent data) {
        return data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        PendingIntent result = activity.createPendingResult(requestCode, data,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        try {
            result.send(activity, resultCode, null);
        } catch (PendingIntent.CanceledException e) {
            // the activity is gone: nobody waits for the result
        }
    }
}
