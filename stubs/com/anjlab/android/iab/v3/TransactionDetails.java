// Stand-in for the anjlab in-app billing purchase record. No real service is reached here, and the
// BillingProcessor stand-in never reports a purchase, so none is ever made.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
