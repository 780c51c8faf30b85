// Stand-in for the Google Mobile Ads ad listener. No real service is reached here; since no ad
// ever loads, nothing ever calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
