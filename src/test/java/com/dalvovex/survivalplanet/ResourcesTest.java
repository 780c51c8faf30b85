/*
 * Inflates every layout listed in the generated R.layout class on a started MainActivity, each
 * into its own new FrameLayout, and names the layout's field in the failure message. Because
 * attachToRoot is true, inflate hands back the parent itself, so a broken layout shows up as the
 * exception thrown from inflate.
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        MainActivity activity = Device.start().activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Field layout : R.layout.class.getFields()) {
            FrameLayout parent = new FrameLayout(activity);
            assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), parent, true));
        }
    }
}
