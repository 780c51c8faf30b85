package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceAttackAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.UI.ActionTextProgressBar;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FightTest {

    /**
     * A new game standing at the Second Capsule (out of camp, as travelling leaves it) with the
     * given speed, where the place's attack action starts a fight with its bats.
     */
    private Device attackBats(int speed) {
        Device device = Device.newGameInCamp();
        device.readMessages();
        MainActivity.player.isInCamp = false;
        MainActivity.player.b_speed = speed;
        for (PlaceAction a : PlaceFactory.createActionsForPlace("Second Capsule"))
            if (a instanceof PlaceAttackAction)
                a.doAction();
        assertTrue(MainActivity.player.isInFight);
        assertTrue(device.screen().contains("#loading_overlay"));
        device.idle(1000);
        device.readMessages();
        device.tap("fight_help");
        device.idle(600);
        return device;
    }

    /** Starts a fight as the game's own callers do; the enemy attacks first. */
    private Device enemyAttacks(boolean inCamp, int enemy) {
        Device device = Device.newGameInCamp();
        device.readMessages();
        MainActivity.player.isInCamp = inCamp;
        MainActivity.gameHandler.startFight(enemy, false);
        device.idle(1000);
        if (!device.findAll("fight_help").isEmpty())
            device.tap("fight_help");
        device.idle(600);
        return device;
    }

    /** Taps the food with this id in the fight's food popup. */
    private void eat(Device device, int id) {
        device.tap("fight_button_eat");
        for (int i = 0; i < MainActivity.player.inventory.pocketItems.size(); i++)
            if (MainActivity.player.inventory.pocketItems.get(i)._id == id) {
                device.tap("@" + i);
                return;
            }
    }

    private int actionPoints(Device device) {
        return ((ActionTextProgressBar) device.find("f_p_prog_action")).getProgress();
    }

    @Test
    public void fightAtAPlaceTakesTurns() {
        Device device = attackBats(30);
        MainActivity.player.hp = 50;
        MainActivity.player.inventory.addItem(84);
        String screen = device.screen();
        assertTrue(screen, screen.contains("#f_name_enemy \"Night Bat\"") && screen.contains("#fight_button_attack"));
        assertNotNull(((ImageView) device.find("f_image_enemy")).getDrawable());
        ArcProgress arc = (ArcProgress) device.find("arc_progress");
        assertTrue(arc.getProgress() > 0);
        assertEquals(3, actionPoints(device));
        assertTrue(device.toasts.contains(device.activity.getString(R.string.journ_newItemMonster)));

        device.tap("fight_button_block");
        assertEquals("1", ((TextView) device.find("fight_button_block")).getText().toString());
        eat(device, 84);
        assertEquals(70, MainActivity.player.hp);
        assertEquals(2, actionPoints(device));
        device.tap("fight_button_supattack");
        assertTrue(((TextView) device.find("f_damageToEn")).getText().length() > 0);
        device.idle(3000);
        assertTrue(MainActivity.player.hp < 70);
        assertTrue(device.toasts.toString(), device.toasts.contains(device.activity.getString(R.string.fight_blocked) + " 1"));
        assertEquals(3, actionPoints(device));
        assertEquals("0", ((TextView) device.find("fight_button_block")).getText().toString());
    }

    @Test
    public void withOneActionPointStrongAttackAndSlowFoodAreRefused() {
        Device device = attackBats(10);
        MainActivity.player.inventory.addItem(86);
        int enemyHp = ((ArcProgress) device.find("arc_progress")).getProgress();
        device.tap("fight_button_supattack");
        assertEquals(1, actionPoints(device));
        eat(device, 86);
        assertTrue(device.toasts.contains(device.activity.getString(R.string.fight_actionpointsNotEnough)));
        assertEquals(1, actionPoints(device));
        assertEquals(enemyHp, ((ArcProgress) device.find("arc_progress")).getProgress());
    }

    @Test
    public void winningGivesLootAndExperienceAndReturns() {
        Device device = attackBats(10);
        MainActivity.gameHandler.chapterHandler.curChap = 2;
        MainActivity.player.dmg = 1000;
        int exp = MainActivity.player.expirience;
        for (int i = 0; i < 10 && MainActivity.player.isInFight; i++) {
            device.tap("fight_button_attack");
            device.idle(3000);
        }
        String screen = device.screen();
        assertTrue(screen, screen.contains(device.activity.getString(R.string.fight_win)) && screen.contains("Shell"));
        assertEquals(exp + 5, MainActivity.player.expirience);
        assertTrue(MainActivity.player.inventory.isItemExistsInPocket(100));
        device.readMessages();
        assertEquals(View.GONE, device.activity.fragViewFight.getVisibility());
        assertTrue(device.screen().contains("#char_day"));
    }

    @Test
    public void escapingOutOfCampNeedsAFreeActionPoint() {
        Device device = attackBats(10);
        MainActivity.player.luck = 110;
        int time = MainActivity.gameHandler.timeOfDay;
        device.tap("fight_button_attack");
        device.tap("fight_button_leave");
        assertTrue(device.findAll(device.activity.getString(R.string.fight_leave)).isEmpty());
        for (int i = 0; i < 10 && MainActivity.player.isInFight; i++) {
            device.idle(3000);
            device.tap("fight_button_leave");
            device.tap(device.activity.getString(R.string.fight_leave));
            device.idle(1000);
        }
        assertTrue(device.screen().contains(device.activity.getString(R.string.fight_leavedoneMSG)));
        assertEquals(time + 5, MainActivity.gameHandler.timeOfDay);
        assertEquals(View.GONE, device.activity.fragViewFight.getVisibility());
    }

    @Test
    public void escapeIsRefusedInCampAndFromTheLastEnemy() {
        Device device = enemyAttacks(true, -1);
        device.tap("fight_button_leave");
        assertTrue(device.toasts.contains(device.activity.getString(R.string.fight_leaveInCamp)));
        device.controller.pause().stop().destroy();
        device = enemyAttacks(false, 21);
        device.tap("fight_button_leave");
        assertTrue(device.toasts.contains(device.activity.getString(R.string.chap6_noescape)));
        assertTrue(MainActivity.player.isInFight);
    }

    @Test
    public void losingAtZeroHpOpensTheDeathScreen() {
        Device device = Device.newGameInCamp();
        device.readMessages();
        MainActivity.player.hp = 3;
        MainActivity.gameHandler.startFight(2, false);
        device.idle(4000);
        assertEquals(0, MainActivity.player.hp);
        assertTrue(MainActivity.player.isDead);
        String screen = device.screen();
        assertTrue(screen, screen.contains("#set_newgame") && !screen.contains("#set_savegame") && !screen.contains("#set_close"));
        assertEquals(View.GONE, device.activity.fragViewFight.getVisibility());
    }
}
