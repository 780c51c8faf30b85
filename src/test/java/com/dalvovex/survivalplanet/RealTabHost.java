package com.dalvovex.survivalplanet;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run: Robolectric's default TabHost and TabSpec shadows keep tabs in a list
 * of its own and adds the indicators to the host instead of its tab widget.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
