package com.dalvovex.survivalplanet;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's own TabHost and TabSpec shadows, which keep the tab indicators
 * out of the TabWidget; with these the framework's TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
