// Stands in for com.google.android.gms.wallet.PaymentsClient (Google Pay API, play-services-wallet).
package com.google.android.gms.wallet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Google Pay can't be reached here: the client answers "not ready to pay" and refuses to load payment
 * data, unless a test has handed in the payment data that Google Pay would return.
 */
public class PaymentsClient {

    @Nullable
    private static volatile String testPaymentData;

    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    @VisibleForTesting
    public static void setTestPaymentData(@Nullable String paymentDataJson) {
        testPaymentData = paymentDataJson;
    }

    @NonNull
    public Task<Boolean> isReadyToPay(@NonNull IsReadyToPayRequest request) {
        return Tasks.forResult(testPaymentData != null);
    }

    @NonNull
    public Task<PaymentData> loadPaymentData(@NonNull PaymentDataRequest request) {
        String paymentData = testPaymentData;
        if (paymentData == null) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available")));
        }
        return Tasks.forResult(PaymentData.fromJson(paymentData));
    }
}
