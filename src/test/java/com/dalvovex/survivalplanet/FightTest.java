/*
 * Tests the fight screen through the Device helper, by tapping fight buttons, idling so enemy
 * turns can run, and checking health, action points, the enemy's health arc, toasts and the fight
 * music. Most tests use attackBats to start a chapter 2 fight with the bats at the Second Capsule.
 * The others start a fight through gameHandler.startFight, a road ambush or an attack on the camp
 * during a rest, and cover escape rules, weapon effects, winning and dying. MainActivity.safeMode
 * and MainActivity.player are static, so each test sets the values it depends on before acting.
 * MediaPlayers collected in made let fightMusic read the music's state from Robolectric's shadows.
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.Items.Item;
import com.dalvovex.survivalplanet.Helper.UI.ActionTextProgressBar;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FightTest {

    /**
     * Filled by the create listener that attackBats registers. fightMusic scans it in creation
     * order.
     */
    private final List<MediaPlayer> made = new ArrayList<>();

    /** A fresh process starts out of safe mode (a win in an earlier test leaves it on). */
    @Before
    public void notSafe() {
        // Runs before each test because the static flag outlives a test. attackBats also switches
        // it on and off around the travel tap.
        MainActivity.safeMode = false;
    }

    /**
     * Out of camp in chapter 2 with the given speed: walks from the Deep Pool to the Second Capsule
     * (safe mode skips the road's ambush roll) and chases its bats.
     */
    private Device attackBats(int speed) {
        // The listener is registered before leaving camp, so every player created afterwards, the
        // fight music's included, lands in made.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(mp));
        Device device = Device.leaveCamp(2);
        // Safe mode is on only for the travel tap, so the road's roll is skipped. It is switched
        // off again right after, so the rest of the test runs with it off.
        MainActivity.safeMode = true;
        device.tap("@5"); // the travel button to place 5, the Second Capsule
        MainActivity.safeMode = false;
        device.idle(800);
        device.readMessages();
        // Set just before the chase. The tests pass 30, where the fight opens with three action
        // points, and 10, where it opens with one.
        MainActivity.player.b_speed = speed;
        // The chase button is found by its visible text, which includes its 30-minute cost.
        device.tap("Chase the bats 30  min");
        assertTrue(MainActivity.player.isInFight);
        // The loading overlay is up right after the tap. The following idle lets the fight load
        // before its help overlay is tapped away.
        assertTrue(device.screen().contains("#loading_overlay"));
        device.idle(1000);
        device.readMessages();
        // Unlike loaded, this taps the help overlay without first checking that it is there.
        device.tap("fight_help");
        device.idle(600);
        return device;
    }

    /** Lets a starting fight load and closes its help overlay (shown in the first fight only). */
    private void loaded(Device device) {
        device.idle(1000);
        // findAll comes back empty when no help overlay is shown, as in any fight after the first,
        // so nothing is tapped.
        if (!device.findAll("fight_help").isEmpty())
            device.tap("fight_help");
    }

    /** Taps the food with this id in the fight's food popup. */
    private void eat(Device device, int id) {
        // Opens the food popup, then taps entry "@i", where i is the pocket index of the first
        // item with that id. This relies on the popup listing pocket items in pocket order. If no
        // item matches, the popup is left open and nothing else is tapped.
        device.tap("fight_button_eat");
        for (int i = 0; i < MainActivity.player.inventory.pocketItems.size(); i++)
            if (MainActivity.player.inventory.pocketItems.get(i)._id == id) {
                device.tap("@" + i);
                return;
            }
    }

    private int actionPoints(Device device) {
        // Action points are read as the progress of the fight's action bar.
        return ((ActionTextProgressBar) device.find("f_p_prog_action")).getProgress();
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /** The state of the fight music: STARTED while one of its players plays. */
    private State fightMusic() {
        // Walks the players of the fight music in creation order. Once one is STARTED, the result
        // stays STARTED. Otherwise it is the state of the last such player, or null if none was
        // made. For example, END then STARTED gives STARTED, STARTED then END also gives STARTED,
        // and END alone gives END.
        State last = null;
        for (MediaPlayer mp : made)
            if (shadowOf(mp).getSourceResId() == R.raw.m_f_l1 && last != State.STARTED)
                last = shadowOf(mp).getState();
        return last;
    }

    @Test
    public void fightAtAPlaceTakesTurns() {
        Device device = attackBats(30);
        // With 50 hp and item 84 in the pocket, eating it below must bring hp to 70.
        MainActivity.player.hp = 50;
        MainActivity.player.inventory.addItem(84);
        String screen = device.screen();
        assertTrue(screen, screen.contains("#f_name_enemy \"Night Bat\"") && screen.contains("#fight_button_attack"));
        assertNotNull(((ImageView) device.find("f_image_enemy")).getDrawable());
        ArcProgress arc = (ArcProgress) device.find("arc_progress");
        int enemyHp = arc.getProgress();
        assertTrue(enemyHp > 0);
        // The enemy arc must be laid out, with equal width and height.
        assertTrue(arc.getWidth() > 0 && arc.getWidth() == arc.getHeight());
        MainActivity.player.luck = 200000; // the bat dodges only when nextInt(luck / 2 + 100) <= its defence
        assertEquals(3, actionPoints(device));
        assertTrue(device.toasts.contains(device.activity.getString(R.string.journ_newItemMonster)));
        assertEquals(State.STARTED, fightMusic());

        // The block button's text counts the blocks made this turn.
        device.tap("fight_button_block");
        assertEquals("1", text(device, "fight_button_block"));
        eat(device, 84);
        assertEquals(70, MainActivity.player.hp);
        // After one block and one meal, the points drop from 3 to 2.
        assertEquals(2, actionPoints(device));
        device.tap("fight_button_supattack");
        // The damage text appears as soon as the strong attack lands, before the enemy's turn.
        assertTrue(text(device, "f_damageToEn").length() > 0);
        // The idle lets the enemy's turn run. The checks that follow need it to have hit the
        // player, to have been reported as one blocked hit, and to have refilled the points to 3
        // and reset the block count to 0.
        device.idle(3000);
        assertTrue(arc.getProgress() < enemyHp);
        assertTrue(MainActivity.player.hp < 70);
        assertTrue(device.toasts.toString(), device.toasts.contains(device.activity.getString(R.string.fight_blocked) + " 1"));
        assertEquals(3, actionPoints(device));
        assertEquals("0", text(device, "fight_button_block"));
    }

    @Test
    public void withOneActionPointStrongAttackAndSlowFoodAreRefused() {
        Device device = attackBats(10);
        MainActivity.player.inventory.addItem(86);
        int enemyHp = ((ArcProgress) device.find("arc_progress")).getProgress();
        // With speed 10 the fight opens with one action point, so the strong attack is refused.
        // The arc still shows enemyHp afterwards.
        device.tap("fight_button_supattack");
        assertEquals(1, actionPoints(device));
        // The food with id 86 is refused as well, with the not-enough-points toast, and no point
        // is spent.
        eat(device, 86);
        assertTrue(device.toasts.contains(device.activity.getString(R.string.fight_actionpointsNotEnough)));
        assertEquals(1, actionPoints(device));
        assertEquals(enemyHp, ((ArcProgress) device.find("arc_progress")).getProgress());
    }

    @Test
    public void winningGivesLootAndExperienceAndReturns() {
        Device device = attackBats(10);
        // Damage of 1000 ends the fight within a few rounds. The loop stops as soon as isInFight
        // clears, after at most ten rounds, and each 3 s idle covers the enemy's turn and the end
        // of the fight.
        MainActivity.player.dmg = 1000;
        int exp = MainActivity.player.expirience;
        for (int i = 0; i < 10 && MainActivity.player.isInFight; i++) {
            device.tap("fight_button_attack");
            device.idle(3000);
        }
        String screen = device.screen();
        assertTrue(screen, screen.contains(device.activity.getString(R.string.fight_win)) && screen.contains("Shell"));
        // Winning against the bats adds 5 experience.
        assertEquals(exp + 5, MainActivity.player.expirience);
        assertTrue(MainActivity.player.inventory.isItemExistsInPocket(100));
        // Reading the win message closes the fight view and returns to the place screen.
        device.readMessages();
        assertEquals(View.GONE, device.activity.fragViewFight.getVisibility());
        assertEquals("Second Capsule", text(device, "out_place"));
        assertEquals(State.END, fightMusic());
    }

    @Test
    public void escapingOutOfCampNeedsAFreeActionPoint() {
        Device device = attackBats(10);
        MainActivity.player.luck = 110;
        int time = MainActivity.gameHandler.timeOfDay;
        // The single action point from speed 10 goes on the attack, so the leave button offers no
        // leave choice: no view with the leave text appears.
        device.tap("fight_button_attack");
        device.tap("fight_button_leave");
        assertTrue(device.findAll(device.activity.getString(R.string.fight_leave)).isEmpty());
        // Each round waits out the enemy's turn, which refills the point, then opens the leave
        // choice and confirms it. There are up to ten tries, ending once isInFight clears.
        for (int i = 0; i < 10 && MainActivity.player.isInFight; i++) {
            device.idle(3000);
            device.tap("fight_button_leave");
            device.tap(device.activity.getString(R.string.fight_leave));
            device.idle(1000);
        }
        assertTrue(device.screen().contains(device.activity.getString(R.string.fight_leavedoneMSG)));
        // A successful escape advances timeOfDay by 5.
        assertEquals(time + 5, MainActivity.gameHandler.timeOfDay);
        assertEquals(View.GONE, device.activity.fragViewFight.getVisibility());
    }

    @Test
    public void anEncounterOnTheRoadLetsTheEnemyStrikeFirst() {
        Device device = Device.leaveCamp(2);
        // Both values are saved so they can be restored once the ambush has been rolled on the
        // way.
        int luck = MainActivity.player.luck, hp = MainActivity.player.hp;
        MainActivity.player.luck = -500; // copied into b_luck on the way; chapter 2's ambush roll is nextInt(100) + b_luck/5 < 15
        device.tap("@5");
        // Restores luck and b_luck together, so the fight itself runs with the player's normal
        // luck.
        MainActivity.player.luck = MainActivity.player.b_luck = luck;
        device.idle(400);
        assertTrue(device.screen().contains(device.activity.getString(R.string.place_journeyattack)));
        assertTrue(MainActivity.player.isInFight);
        device.readMessages();
        loaded(device);
        // The idle lets the ambushing enemy strike first. The checks then need lost hp, a negative
        // damage text, one action point and the attack button back.
        device.idle(2000);
        assertTrue(MainActivity.player.hp < hp);
        assertTrue(text(device, "f_damageToPl").startsWith("-"));
        assertEquals(1, actionPoints(device));
        assertTrue(device.screen().contains("#fight_button_attack"));
    }

    @Test
    public void theAndroidAndACampAttackWhileRestingCannotBeEscaped() {
        Device device = Device.newGameInCamp();
        // With the camp flag off, the refusal comes from the escape rule for enemy 21 rather than
        // from the camp's own rule checked in the second half.
        MainActivity.player.isInCamp = false;
        MainActivity.gameHandler.startFight(21, false); // as the chapter 6 story starts it
        loaded(device);
        device.tap("fight_button_leave");
        assertTrue(device.toasts.contains(device.activity.getString(R.string.chap6_noescape)));
        assertTrue(MainActivity.player.isInFight);
        // Tears down the first activity before a second new game is started in the same test.
        device.controller.pause().stop().destroy();

        device = Device.newGameInCamp();
        MainActivity.gameHandler.chapterHandler.curChap = 2;
        // With 520 hp the bound is 105 - 520/5 = 1, so nextInt gives 0 and the attack happens
        // whenever luck/5 is at most 30.
        MainActivity.player.hp = 520; // the rest's attack roll is nextInt(105 - hp/5) + luck/5 <= 30
        int time = MainActivity.gameHandler.timeOfDay;
        device.tap("btn_rest");
        device.idle(1000);
        ((SeekBar) device.find("d_rest_sb")).setProgress(120);
        // The rest is set to 120 on the seek bar. The attack comes halfway, which is the 10 units
        // of timeOfDay checked next.
        device.tap("d_rest_button");
        device.idle(400);
        assertTrue(device.screen().contains(device.activity.getString(R.string.attackInCamp)));
        assertEquals(time + 10, MainActivity.gameHandler.timeOfDay); // half the rest
        device.readMessages();
        loaded(device);
        device.tap("fight_button_leave");
        assertTrue(device.toasts.contains(device.activity.getString(R.string.fight_leaveInCamp)));
    }

    /** A poisoned bow and shell armour against a boar that attacks the camp, in chapter 2. */
    @Test
    public void weaponClassPoisonAndWearActInTheTurns() {
        Device device = Device.newGameInCamp();
        MainActivity.gameHandler.chapterHandler.curChap = 2;
        Inventory inv = MainActivity.player.inventory;
        // Each id is added and then used from the last pocket slot, where addItem put it. After
        // the three uses a weapon and a wear are equipped, and the weapon is poisoned.
        for (int id : new int[]{31, 104, 154}) {
            inv.addItem(id);
            inv.useItem(inv.pocketItems.size() - 1, true);
        }
        Item bow = inv.pocketItems.get(inv.id_weapon), armour = inv.pocketItems.get(inv.id_wear);
        assertTrue(bow.isPoizoned);
        assertEquals(5 + 10, MainActivity.player.def);
        int hp = MainActivity.player.hp;
        MainActivity.gameHandler.startFight(2, false); // as a camp attack starts it
        loaded(device);
        assertEquals("Bow", text(device, "f_weaptype"));
        device.idle(3000);
        // the boar's 8 + 2 for chapter 2, less a quarter in chapter 2: 8; the armour's defence takes round(8 * 15 / 180) = 1
        assertEquals(hp - 7, MainActivity.player.hp);

        ArcProgress arc = (ArcProgress) device.find("arc_progress");
        // Read after the first enemy turn. The boar's full health is max + 10, because of the
        // trap's 10.
        int max = arc.getProgress();
        device.tap("fight_button_attack"); // in camp the first shot of a bow counts three times at speed below 40
        assertEquals(device.activity.getString(R.string.fight_bowfirst) + "3x", text(device, "f_damageToAP"));
        assertFalse(bow.isPoizoned);
        device.idle(3000); // the enemy's turn, which the poison starts
        assertTrue(device.toasts.contains(device.activity.getString(R.string.fight_enemypoizoned)));
        int enemyHp = arc.getProgress();
        // Blocking deals no damage, so the health lost over the next enemy turn is the poison
        // alone. For example, if max were 90, the poison would take (90 + 10) / 10 = 10.
        device.tap("fight_button_block");
        device.idle(3000);
        assertEquals(enemyHp - (max + 10) / 10, arc.getProgress()); // a tenth of its health: the camp's trap took 10 at the start

        MainActivity.player.dmg = 1000;
        // Damage of 1000 finishes the boar. Each round idles 1500 ms before and after the attack
        // so the enemy's turns and the end of the fight can run.
        for (int i = 0; i < 10 && MainActivity.player.isInFight; i++) {
            device.idle(1500);
            device.tap("fight_button_attack");
            device.idle(1500);
        }
        assertFalse(MainActivity.player.isInFight);
        assertTrue(bow.curcondition < bow.maxcondition); // half the hits taken wear both
        assertEquals(bow.maxcondition - bow.curcondition, armour.maxcondition - armour.curcondition);
    }

    @Test
    public void losingAtZeroHpOpensTheDeathScreen() {
        Device device = Device.newGameInCamp();
        device.readMessages();
        Inventory inv = MainActivity.player.inventory;
        inv.addItem(45);
        inv.useItem(inv.pocketItems.size() - 1, true); // a lance, whose counterattack roll nextInt(60) + b_luck/4 > 35 a luck of 1000 always wins
        MainActivity.player.luck = 1000;
        MainActivity.player.str = 1000; // and a counterattack would kill
        MainActivity.player.calculateParams();
        int exp = MainActivity.player.expirience;
        // With 3 hp, the boar's opening hit can end the fight before the lance's counterattack
        // wins it.
        MainActivity.player.hp = 3;
        MainActivity.gameHandler.startFight(2, false);
        // Polls in 50 ms steps, up to 5 s in all, until isDead is set.
        for (int i = 0; i < 100 && !MainActivity.player.isDead; i++)
            device.idle(50);
        MainActivity.player.addHp(-5); // hurt again before the fight is over
        device.idle(4000);
        // hp must stay at 0 after the extra hit rather than go negative, and the counterattack
        // must have added no experience.
        assertEquals(0, MainActivity.player.hp);
        assertTrue(MainActivity.player.isDead);
        assertEquals(exp, MainActivity.player.expirience);
        String screen = device.screen();
        assertTrue(screen, screen.contains("#set_newgame") && !screen.contains("#set_savegame") && !screen.contains("#set_close"));
        assertEquals(1, MainActivity.gameHandler.chapterHandler.curChap);
        // soundPool is private, so it is read by reflection and its shadow counts the death sound.
        // Exactly one play is expected despite the second hit.
        SoundPool sounds = ReflectionHelpers.getField(MainActivity.soundHelper, "soundPool");
        assertEquals(1, shadowOf(sounds).getResourcePlaybacks(R.raw.sm_death).size());
        assertEquals(View.GONE, device.activity.fragViewFight.getVisibility());
    }
}
