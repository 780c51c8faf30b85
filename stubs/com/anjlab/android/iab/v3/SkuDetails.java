// Stand-in for the anjlab in-app billing item listing. No real service is reached here, and the
// BillingProcessor stand-in never lists an item, so none is ever made.
package com.anjlab.android.iab.v3;

public class SkuDetails {

    public String productId;
    public String priceText;
    public String title;
    public String description;
}
