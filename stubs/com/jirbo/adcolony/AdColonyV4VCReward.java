// Stand-in for the AdColony rewarded video result. No real service is reached here; the stand-in
// SDK never makes one, so no reward is ever reported.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    public boolean success() {
        return false;
    }
}
