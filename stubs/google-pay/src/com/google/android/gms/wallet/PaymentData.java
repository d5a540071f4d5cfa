// Stands in for com.google.android.gms.wallet.PaymentData (Google Pay API, play-services-wallet).
package com.google.android.gms.wallet;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PaymentData {

    private static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    @NonNull
    public static PaymentData fromJson(@NonNull String json) {
        return new PaymentData(json);
    }

    @Nullable
    public static PaymentData getFromIntent(@NonNull Intent intent) {
        String json = intent.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public void putIntoIntent(@NonNull Intent intent) {
        intent.putExtra(EXTRA_PAYMENT_DATA, json);
    }

    @NonNull
    public String toJson() {
        return json;
    }
}
