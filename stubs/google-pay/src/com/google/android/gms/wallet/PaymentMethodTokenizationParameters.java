// Stands in for com.google.android.gms.wallet.PaymentMethodTokenizationParameters (Google Pay API, play-services-wallet).
package com.google.android.gms.wallet;

import androidx.annotation.NonNull;

public final class PaymentMethodTokenizationParameters {

    private PaymentMethodTokenizationParameters() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int tokenizationType;

        private Builder() {
        }

        /**
         * Stored but never read, and this stub's builder has no build(), unlike Google Pay's.
         */
        @NonNull
        public Builder setPaymentMethodTokenizationType(int tokenizationType) {
            this.tokenizationType = tokenizationType;
            return this;
        }
    }
}
