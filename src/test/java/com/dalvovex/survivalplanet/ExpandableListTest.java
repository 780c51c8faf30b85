/*
 * Drives a new game into the camp-management screen and checks that tapping the group header opens
 * and closes the first group of the animated expandable list, with the child rows shown and then
 * removed from the screen.
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvovex.survivalplanet.Helper.UI.AnimatedExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpandableListTest {

    @Test
    public void campGroupsExpandAndCollapseWithAnimation() {
        Device device = Device.newGameInCamp();
        device.readMessages();
        device.tap("icon:4");
        device.idle(1000);
        device.readMessages();
        AnimatedExpandableListView list = (AnimatedExpandableListView) device.find("explist_campmanage");
        device.tap("textGroup_campmanage");
        // The idle gives the expand animation time to run before the group and its child rows are
        // checked.
        device.idle(300);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(device.screen().contains("#textChild"));
        device.tap("textGroup_campmanage");
        device.idle(1000);
        assertFalse(list.isGroupExpanded(0));
        assertFalse(device.screen().contains("#textChild"));
    }
}
