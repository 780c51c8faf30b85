// Stand-in for the anjlab in-app billing library (Google Play billing). No real service is reached
// here, and the stand-in answers unpaid: it never initialises, lists nothing for sale, never reports
// a purchase (purchase() reports a billing error to the handler) and consumes nothing.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {

    /** Billing is not available on this device (Play billing response code 3). */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public boolean isInitialized() {
        return false;
    }

    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList) {
        return new ArrayList<>();
    }

    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    public boolean consumePurchase(String productId) {
        return false;
    }

    public void release() {
    }
}
