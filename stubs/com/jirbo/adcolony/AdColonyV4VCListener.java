// Stand-in for the AdColony rewarded video listener. No real service is reached here; the
// stand-in SDK never calls it.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
