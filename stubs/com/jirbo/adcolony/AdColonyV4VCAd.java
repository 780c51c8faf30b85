// Stand-in for the AdColony rewarded video ad. No real service is reached here: no video is ever
// ready, so none plays and none rewards.
package com.jirbo.adcolony;

public class AdColonyV4VCAd {

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
