/*
 * Tests how a game starts and continues. A first launch must play the intro video, then the story
 * messages and tutorial steps, and end in the camp. A restarted activity must resume the saved
 * game, either in the camp or at the saved outside place. Each restart test records day, time,
 * health, pocket size, journal length or place first, then compares them after device.restart().
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void firstLaunchPlaysIntroStoryAndTutorialIntoCamp() {
        Device device = Device.start();
        // The intro video is visible at launch and must be gone after a 1.5 s idle, when the first
        // message and tutorial button are shown.
        assertEquals(View.VISIBLE, device.activity.findViewById(R.id.video_view).getVisibility());
        device.idle(1500);
        assertEquals(View.GONE, device.activity.findViewById(R.id.video_view).getVisibility());
        String first = device.screen();
        assertTrue(first, first.contains("#d_message_text") && first.contains("#tutb1"));
        device.readMessages();
        device.tap("tutimg");
        device.idle(1000);
        device.tap("tutb2");
        device.idle(600);
        device.readMessages();
        // Twice opens the inventory, selects pocket slot 0 and destroys that item.
        for (int i = 0; i < 2; i++) {
            device.tap("out_inv");
            device.idle(300);
            device.tap("@0");
            device.idle(300);
            device.tap("inv_pop_destr");
            device.idle(300);
        }
        // tutb3 is refused at this point with the needtutor toast, so tutb1 is tapped next and
        // tutb3 again later.
        device.tap("tutb3");
        device.idle(600);
        assertTrue(device.toasts.toString(), device.toasts.contains(device.activity.getString(R.string.needtutor_btn1)));
        device.tap("tutb1");
        device.idle(600);
        device.readMessages();
        device.tap("tutb3");
        // The long idle lets the tutorial end and the camp screen appear.
        device.idle(4000);
        String camp = device.screen();
        assertTrue(camp, MainActivity.player.isInCamp && camp.contains("#char_day"));
        // Item 69 may end up in the pocket or in the camp store, and either passes.
        assertTrue(MainActivity.player.inventory.isItemExistsInPocket(69) || MainActivity.player.inventory.isItemExistsInCamp(69));
    }

    @Test
    public void relaunchContinuesTheSavedGame() {
        Device device = Device.newGameInCamp();
        int day = MainActivity.gameHandler.currentDay, time = MainActivity.gameHandler.timeOfDay;
        int hp = MainActivity.player.hp, items = MainActivity.player.inventory.pocketItems.size();
        int journal = MainActivity.player.journalManager.journal.size();
        // restart returns a new Device, and every later call must go through it.
        device = device.restart();
        device.idle(1000);
        assertFalse(device.activity.isVideoRuns());
        assertTrue(MainActivity.player.isInCamp);
        assertEquals(day, MainActivity.gameHandler.currentDay);
        assertEquals(time + 1, MainActivity.gameHandler.timeOfDay); // loading spends six minutes
        assertEquals(hp, MainActivity.player.hp);
        assertEquals(items, MainActivity.player.inventory.pocketItems.size());
        assertEquals(journal, MainActivity.player.journalManager.journal.size());
    }

    @Test
    public void relaunchContinuesOutsideAtTheSavedPlaceAndTime() {
        Device device = Device.leaveCamp(1);
        String place = ((TextView) device.find("out_place")).getText().toString();
        int time = MainActivity.gameHandler.timeOfDay;
        device = device.restart();
        device.idle(1500);
        assertFalse(MainActivity.player.isInCamp);
        assertEquals(place, ((TextView) device.find("out_place")).getText().toString());
        // The same one-unit advance in timeOfDay as the relaunch in camp.
        assertEquals(time + 1, MainActivity.gameHandler.timeOfDay);
    }
}
