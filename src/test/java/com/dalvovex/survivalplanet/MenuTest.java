/*
 * Tests the settings menu and what depends on it: saving, loading the backup and the last save, a
 * new game, the death screen's buttons, donations without working billing, promo codes, music and
 * effects, and saving on pause. Every test begins from a new game in camp made through Device.
 * MediaPlayers are collected by a create listener and checked through Robolectric shadows. Private
 * fields are read by reflection.
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;

import com.dalvovex.survivalplanet.GameClasses.Fight.FightFragment;
import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Device openMenu() {
        Device device = Device.newGameInCamp();
        device.tap("btn_settings");
        device.idle(600);
        return device;
    }

    private String link(Device device) {
        // getNextStartedActivity takes the recorded intent off the list, so each call sees only
        // the next launch. It returns null when nothing more was started.
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void menuSavesLoadsContinuesStartsNewGameAndOpensLinks() {
        Device device = openMenu();
        assertTrue(device.findAll("set_loadgame").isEmpty()); // no backup yet: no load button
        device.tap("set_savegame");
        device.idle(300);
        assertTrue(device.toasts.contains("Game saved."));
        int exp = MainActivity.player.expirience;

        // Experience is changed after the save, so getting exp back proves the load read the save.
        MainActivity.player.expirience = exp + 50;
        device.tap("btn_settings");
        device.idle(600);
        device.tap("set_loadgame");
        device.idle(600);
        assertTrue(device.screen().contains("Load the saved game?"));
        // The load asks for confirmation first, and d_message_button confirms it.
        device.tap("d_message_button");
        device.idle(600);
        assertTrue(device.toasts.contains("Game loaded."));
        // The idle lets the load finish before experience is compared.
        device.idle(1500);
        assertEquals(exp, MainActivity.player.expirience);

        MainActivity.player.expirience = exp + 70;
        device.tap("btn_settings");
        device.idle(600);
        // Loading the last game also brings exp back.
        device.tap("set_loadlastgame");
        device.idle(1500);
        assertEquals(exp, MainActivity.player.expirience);

        device.tap("btn_settings");
        device.idle(600);
        // Each tap that starts an activity leaves an intent for link to read.
        device.tap("set_coil");
        assertEquals("http://game.example", link(device));
        device.tap("set_music");
        assertEquals("https://music.example/", link(device));
        device.tap("set_shareTW");
        assertTrue(link(device).startsWith("https://twitter.com/intent/tweet?text="));
        device.tap("set_sharevk");
        device.tap("set_shareFB");
        // Neither share tap above starts an activity here, since link finds none after both.
        assertNull(link(device));
        device.tap("set_close");
        device.idle(300);
        // Closing the menu removes its views, the new-game button among them.
        assertTrue(device.findAll("set_newgame").isEmpty());

        device.tap("btn_settings");
        device.idle(600);
        device.tap("set_newgame");
        device.idle(600);
        device.tap("d_message_button");
        device.idle(300);
        // Confirming a new game starts the intro video and removes that key from the preferences.
        assertTrue(device.activity.isVideoRuns());
        assertFalse(MainActivity.sp.contains("f0ded154-3f0r-ee1_aloc"));
    }

    private void die(Device device) {
        // A loss of 200 hp kills a new character. The death screen offers neither close nor save.
        MainActivity.player.addHp(-200);
        device.idle(600);
        assertEquals(View.VISIBLE, device.activity.glitch_death.getVisibility());
        assertTrue(device.findAll("set_close").isEmpty() && device.findAll("set_savegame").isEmpty());
    }

    private void deathEnds(Device device) {
        assertEquals(View.GONE, device.activity.glitch_death.getVisibility());
        assertTrue(device.findAll("set_newgame").isEmpty());
    }

    @Test
    public void deathScreenButtonsEachEndIt() {
        Device device = openMenu();
        device.tap("set_savegame");
        device.idle(300);
        int exp = MainActivity.player.expirience;

        die(device);
        device.tap("set_loadgame");
        device.idle(2100);
        deathEnds(device);
        assertTrue(device.toasts.contains("Game loaded."));
        assertEquals(exp, MainActivity.player.expirience);
        assertFalse(MainActivity.player.isDead);

        die(device);
        device.tap("set_loadlastgame");
        device.idle(2100);
        deathEnds(device);
        assertEquals(exp, MainActivity.player.expirience);

        die(device);
        // A new game from the death screen plays the video. The death screen is gone once the 1.5
        // s idle has passed.
        device.tap("set_newgame");
        device.idle(300);
        assertTrue(device.activity.isVideoRuns());
        device.idle(1500);
        deathEnds(device);
        assertFalse(MainActivity.player.isDead);

        // Stores this value in that preference file before the fourth death. The test then taps
        // set_titres, which starts a video.
        device.activity.getSharedPreferences("o0\u04452DEF23p", 0).edit().putString("00_TITRES", "YES").apply();
        die(device);
        device.tap("set_titres");
        device.idle(300);
        assertTrue(device.activity.isVideoRuns());
        device.idle(1500);
        deathEnds(device);
    }

    private void campIsBack(Device device) {
        device.readMessages(); // a save from before the first leave shows the leave help again
        assertTrue(MainActivity.player.isInCamp);
        assertEquals(View.VISIBLE, device.find("btn_rest").getVisibility());
        assertEquals(View.VISIBLE, device.find("leave_btn").getVisibility());
    }

    @Test
    public void campSavesLoadFromOutsideTheCampWithTheLeaveTabCurrent() {
        Device device = openMenu();
        device.tap("set_savegame");
        device.idle(300);
        // The save was made in camp. Loading it outside must bring back the camp with its rest and
        // leave buttons.
        device.leaveCamp();
        device.tap("btn_settings");
        device.idle(600);
        device.tap("set_loadlastgame");
        device.idle(1500);
        campIsBack(device);

        device.leaveCamp();
        // The same restore, this time through the death screen's load button.
        die(device);
        device.tap("set_loadgame");
        device.idle(2100);
        campIsBack(device);
    }

    @Test
    public void donationsWithUnpaidBillingGrantNothing() {
        Device device = openMenu();
        device.tap("set_donate");
        device.idle(600);
        // Without working billing, the donate screen reports a purchase error.
        assertTrue(device.toasts.contains("Purchase error."));
        int exp = MainActivity.player.expirience, items = MainActivity.player.inventory.pocketItems.size();
        MainActivity.donateFragment.addItemAdColony(); // the rewarded video item, listed only once billing answers
        device.idle(0);
        device.tap("Watch a video");
        // Items are added by hand under their product ids, because billing lists none here.
        MainActivity.donateFragment.addNewItemToView("help6", "1", "Thanks", "A big thanks");
        MainActivity.donateFragment.addNewItemToView("noad", "1", "No ads", "Turns ads off");
        device.idle(0);
        device.tap("Thanks");
        device.tap("No ads");
        device.idle(300);
        // Of the three taps, only this preference flag changes. Experience, pocket size, the owned
        // and ad flags, and the other preference file stay as they were.
        assertTrue(MainActivity.sp.getBoolean("sadf_oomfj", false));
        assertEquals(exp, MainActivity.player.expirience);
        assertEquals(items, MainActivity.player.inventory.pocketItems.size());
        assertFalse(Inventory.invOvned || MainActivity.ads.adsPurchased);
        assertTrue(device.activity.getSharedPreferences("o0\u04452DEF23p", 0).getAll().isEmpty());
        device.tap("don_close");
        device.idle(300);
        assertFalse(device.findAll("btn_settings").isEmpty()); // back in camp, no interstitial shows
    }

    private void code(Device device, String code) {
        // Types the code into the field, confirms with OK and waits for its effect.
        device.type("dialogcode_edit", code);
        device.tap("OK");
        device.idle(600);
    }

    @Test
    public void promoCodesDoWhatTheySayAndAWrongCodeSaysSo() {
        Device device = openMenu();
        device.tap("set_promo");
        device.idle(600);
        // The pocket is emptied first, so any item found afterwards was given by a code.
        MainActivity.player.inventory.pocketItems.clear();
        MainActivity.player.hp = 20;
        code(device, "GiveHP");
        // GiveHP raises hp from 20 to 100 and gives item 84.
        assertEquals(100, MainActivity.player.hp);
        assertTrue(MainActivity.player.inventory.isItemExistsInPocket(84));
        code(device, "givetorch");
        assertTrue(MainActivity.player.inventory.isItemExistsInPocket(142));
        code(device, "nonsense");
        assertTrue(device.toasts.contains("Неправильный код"));
        // chap3 switches to chapter 3 and sets experience to 100.
        code(device, "chap3");
        assertEquals(3, MainActivity.gameHandler.chapterHandler.curChap);
        assertEquals(100, MainActivity.player.expirience);
        code(device, "next");
        assertTrue(device.screen().contains("Тест главы 2"));
        // next and getstatus each open a message, and back closes it before the next code.
        device.back();
        code(device, "getstatus");
        assertTrue(device.screen().contains("Статус тестирования"));
        device.back();
        code(device, "chap5");
        int items = MainActivity.player.inventory.pocketItems.size();
        code(device, "giveneeds"); // chapter 5 lists no items to give
        assertEquals(items, MainActivity.player.inventory.pocketItems.size());
        code(device, "chap7");
        device.back();
        device.tap("set_close");
        device.idle(600);
        device.tap("status_time"); // a double tap starts the test fight
        device.idle(100);
        device.tap("status_time");
        device.idle(1500);
        assertNotNull(device.activity.fightFrag);
        // chapter 7 has one fight: the next request marks it tested, the one after starts it anew
        ((FightFragment) device.activity.fightFrag).stopFight(FightFragment.END_FIGHT_LEAVE);
        // The idle lets the left fight close before the menu is reopened.
        device.idle(3000);
        device.readMessages();
        device.tap("btn_settings");
        device.idle(600);
        device.tap("set_promo");
        device.idle(600);
        code(device, "chap7");
        assertEquals("Тест завершен!", device.toasts.get(device.toasts.size() - 1));
        code(device, "chap7");
        assertEquals("Тест готов! Одевайся и даблтап", device.toasts.get(device.toasts.size() - 1));
    }

    private static Object field(Object o, String name) {
        // getDeclaredField looks only at the object's own class, not its superclasses. Any lookup
        // failure becomes an AssertionError, so the test fails.
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static State state(List<MediaPlayer> made, int resId) {
        // Same scan as the fight music check, for any resource: STARTED once a player of resId is
        // started, otherwise the last such player's state, or null if none was made.
        State last = null;
        for (MediaPlayer mp : made)
            if (shadowOf(mp).getSourceResId() == resId && last != State.STARTED)
                last = shadowOf(mp).getState();
        return last;
    }

    private static float volume(List<MediaPlayer> made, int resId) {
        // Left volume of the first started player of resId, or -1 if none is playing.
        for (MediaPlayer mp : made)
            if (shadowOf(mp).getSourceResId() == resId && shadowOf(mp).getState() == State.STARTED)
                return shadowOf(mp).getLeftVolume();
        return -1;
    }

    @Test
    public void musicFireFightNoiseAndEffectsPlayAndStop() {
        final List<MediaPlayer> made = new ArrayList<>();
        // The listener is set before the new game, so the camp music's player is caught too.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(mp));
        Device device = Device.newGameInCamp();
        assertEquals(State.STARTED, state(made, R.raw.m_c1));
        // Two of item 1 go into the camp store before the fire button is tapped.
        MainActivity.player.inventory.addItem(1, 2, MainActivity.player.inventory.campSP);
        device.tap("btn_fire");
        device.idle(300);
        assertEquals(State.STARTED, state(made, R.raw.s_fireloop));
        SoundPool pool = (SoundPool) field(MainActivity.soundHelper, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s_firestart));
        // Draining 100 fire power must end the fire loop's player.
        MainActivity.player.decreaseFirePower(100);
        assertEquals(State.END, state(made, R.raw.s_fireloop));

        MainActivity.gameHandler.startFight(2, true);
        device.idle(1000);
        assertEquals(State.STARTED, state(made, R.raw.m_f_l1));
        ((FightFragment) device.activity.fightFrag).stopFight(FightFragment.END_FIGHT_LEAVE);
        device.idle(1000); // the fight music fades over 2.5 s
        // At 1 s into the fade the volume is still above 0.05. After 2 s more, past the 2.5 s
        // fade, the player has ended.
        assertTrue(volume(made, R.raw.m_f_l1) > 0.05f);
        device.idle(2000);
        assertEquals(State.END, state(made, R.raw.m_f_l1));

        // a second message asked for before the pool has blurred the first one's screenshot
        List<Runnable> later = new ArrayList<>();
        // Holds the async tasks in later, so both showMessage calls happen before any blur runs.
        // The tasks then run, and the executor goes back to running tasks at once.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        MainActivity.dialogHelper.showMessage("Radio", 546879, 5);
        // Grabs the first message's screenshot from the private map field before the second call
        // can replace it.
        android.graphics.Bitmap shot = (android.graphics.Bitmap) field(MainActivity.dialogHelper, "map");
        MainActivity.dialogHelper.showMessage("Static");
        later.forEach(Runnable::run);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertTrue(shot.isRecycled()); // each task blurs and frees its own screenshot
        device.idle(600);
        assertTrue(MainActivity.noizeRun);
        assertEquals(State.STARTED, state(made, R.raw.s_noize_radio));
        // The radio noise flag must clear once MEDIA_MS plus 500 ms have passed.
        device.idle(Device.MEDIA_MS + 500);
        assertFalse(MainActivity.noizeRun);
        device.readMessages();

        // Switching to chapter 2 replaces the camp music m_c1 with m_c2.
        MainActivity.gameHandler.chapterHandler.setChapter(2);
        device.idle(300);
        assertEquals(State.STARTED, state(made, R.raw.m_c2));
        assertEquals(State.END, state(made, R.raw.m_c1));
        device.controller.pause();
        // Pausing silences the camp music, and resuming brings it back at volume 0.25.
        assertEquals(0f, volume(made, R.raw.m_c2), 0);
        device.controller.resume();
        assertEquals(0.25f, volume(made, R.raw.m_c2), 0.001);
        device.controller.pause().stop().destroy();
        // Destroying the activity ends the music player.
        assertEquals(State.END, state(made, R.raw.m_c2));
    }

    @Test
    public void pauseSavesAndARelaunchContinues() {
        Device device = Device.newGameInCamp();
        MainActivity.player.expirience = 321;
        MainActivity.player.inventory.addItem(142, 2);
        device.controller.pause();
        // Pausing writes the save into the preferences. The stored string holds the experience
        // between # marks.
        assertTrue(MainActivity.sp.getString("f0ded154-3f0r-ee1", "").contains("#321#"));
        device.controller.stop().destroy();
        device.idle(500);
        // A fresh Device.start after the destroy loads that save, with its experience and item
        // 142.
        Device.start().idle(1000);
        assertEquals(321, MainActivity.player.expirience);
        assertTrue(MainActivity.player.inventory.isItemExistsInPocket(142));
    }
}
