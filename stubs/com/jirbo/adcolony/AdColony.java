// Stand-in for the AdColony SDK entry point (rewarded video). No real service is reached here:
// configuring, pausing and resuming do nothing, and added listeners are never called.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
