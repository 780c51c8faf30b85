// Stand-in for the AdColony rewarded video result. No real service is reached here; the stand-in
// SDK never makes one, and one made in package code (tests) reports no success unless told.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private final boolean success;

    AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
