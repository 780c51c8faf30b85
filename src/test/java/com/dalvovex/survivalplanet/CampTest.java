/*
 * Robolectric tests that play the camp screen through a Device driver. Each test starts a new game
 * in camp, taps views by id name, visible text, tab icon or "@n" slot, and lets scheduled work run
 * with idle. It clears dialogs with readMessages, then checks both what the screen shows and the
 * static game state on MainActivity. The tests cover the status panel, tab switching and the
 * character, leave, rest, inventory, craft, camp management and journal screens, including
 * refusals when materials, experience or hp fall short. Private helpers wrap tab switching,
 * building a scheme and sleeping, so their waits and scrolling live in one place.
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Buildings.BuildingScheme;
import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.Journal.JournalItem;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampTest {

    /**
     * Reads the text of the view found by id name, and throws ClassCastException if that view is
     * not a TextView.
     */
    private static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** Taps the n-th tab. */
    private static void tab(Device d, int n) {
        // Tabs are addressed by icon number, and the 800 ms idle lets the tab change and its
        // animations finish before the next step.
        d.tap("icon:" + n);
        d.idle(800);
    }

    /** On the camp management tab: opens the group and builds the scheme named, scrolling down to each. */
    private static void build(Device d, String group, String scheme) {
        // The group or scheme may sit below the visible rows, so the list is scrolled down up to
        // four times until its text is found.
        for (int i = 0; i < 4 && d.findAll(group).isEmpty(); i++)
            d.scroll("explist_campmanage", true);
        d.tap(group);
        d.idle(800);
        for (int i = 0; i < 4 && d.findAll(scheme).isEmpty(); i++)
            d.scroll("explist_campmanage", true);
        d.tap(scheme);
        d.idle(300);
        // Build confirms the scheme, and readMessages dismisses the result so the next step starts
        // with no dialog open.
        d.tap("Build");
        d.idle(1500);
        d.readMessages();
    }

    @Test
    public void statusPanelShowsTimeBarsWarningFireAndHelp() {
        Device d = Device.newGameInCamp();
        // The clock button shows the handler's formatted time, and a new game starts during the
        // day.
        assertEquals(MainActivity.gameHandler.getTimeOfDay(), text(d, "status_time"));
        assertTrue(MainActivity.gameHandler.isDay);
        // The first prog_text found is expected to hold the player's hp.
        assertEquals(String.valueOf(MainActivity.player.hp), text(d, "prog_text"));
        d.tap("waterbar");
        // Tapping the water bar opens a message quoting the current water value, and back closes
        // it.
        assertTrue(d.screen(), d.screen().contains("\"Water: " + MainActivity.player.water + "\""));
        d.back();
        // Poisoning followed by a panel refresh must make the warning button visible and animated.
        MainActivity.player.setPoisoned(true, 5);
        MainActivity.gameHandler.writeUpPanel();
        assertEquals(View.VISIBLE, d.find("status_warning").getVisibility());
        assertNotNull(d.find("status_warning").getAnimation());
        assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.fire_icon).getVisibility());
        // Two of item 1 in camp are enough for btn_fire, which lights the fire and turns the icon
        // visible.
        MainActivity.player.inventory.addItem(1, 2, com.dalvovex.survivalplanet.GameClasses.Items.Inventory.campSP);
        d.tap("btn_fire");
        assertTrue(MainActivity.player.isFireRun);
        assertEquals(View.VISIBLE, d.activity.findViewById(R.id.fire_icon).getVisibility());
        // The journal tab's help is unread in a new game, so the help button pulses. Tapping it
        // shows the journal help and, through helpAnim(false), clears the animation.
        tab(d, 5);
        d.readMessages();
        assertNotNull(d.find("btn_help").getAnimation());
        d.tap("btn_help");
        assertTrue(d.screen().contains(d.activity.getString(R.string.help_journal)));
        assertEquals(null, d.activity.findViewById(R.id.btn_help).getAnimation());
    }

    @Test
    public void sixTabsSwitchWithAnimationAndNameToast() {
        Device d = Device.newGameInCamp();
        String[] names = {"tabspec1", "tabspec2", "tabspec3", "tabspec4", "tabspec5", "tabspec6"};
        // Counting down from 6 to 1 first jumps right to the last tab and then moves left one tab
        // at a time. Each switch must select the tab tagged with the name and show that name in a
        // toast.
        for (int i = 6; i >= 1; i--) {
            tab(d, i);
            d.readMessages();
            // Tab names come from the string resources tabspec1 to tabspec6, looked up by name.
            String name = d.activity.getString(d.activity.getResources().getIdentifier(names[i - 1], "string", d.activity.getPackageName()));
            assertEquals(name, MainActivity.aCamp.tabHost.getCurrentTabTag());
            assertEquals(name, d.toasts.get(d.toasts.size() - 1));
        }
        // Back on tab 1, the character view's char_day must be findable.
        d.find("char_day");
    }

    @Test
    public void characterTabSpendsExperienceOnStats() {
        Device d = Device.newGameInCamp();
        // After one tap on each stat, every stat reads 11 and experience has dropped.
        assertEquals("Day 1", text(d, "char_day"));
        assertTrue(text(d, "char_text1").contains("Experience:" + MainActivity.player.expirience));
        int exp = MainActivity.player.expirience;
        d.tap("char_str");
        d.idle(100);
        d.tap("char_speed");
        d.idle(100);
        d.tap("char_endurance");
        d.idle(100);
        d.tap("char_luck");
        d.idle(100);
        assertEquals("Strength: 11", text(d, "char_str"));
        assertEquals("Speed: 11", text(d, "char_speed"));
        assertEquals("Endurance: 11", text(d, "char_endurance"));
        assertEquals("Luck: 11", text(d, "char_luck"));
        assertTrue(MainActivity.player.expirience < exp);
        assertTrue(text(d, "char_text1").contains("Experience:" + MainActivity.player.expirience));
        // not enough experience: nothing bought
        MainActivity.player.expirience = 1;
        d.idle(100);
        // With experience set to 1, the tap must change neither strength nor experience.
        d.tap("char_str");
        assertEquals("Strength: 11", text(d, "char_str"));
        assertEquals(1, MainActivity.player.expirience);
    }

    @Test
    public void leaveTabShowsGoalAndLeavesCamp() {
        Device d = Device.newGameInCamp();
        tab(d, 6);
        d.readMessages();
        // The leave tab's text is the current chapter objective.
        assertEquals(MainActivity.gameHandler.chapterHandler.getObjectivityInfo(), text(d, "leave_tv"));
        d.tap("checkchap");
        // In a new game the chapter check shows the not-done message. The long idles let dialogs
        // and delayed actions finish.
        d.idle(600);
        assertTrue(d.screen().contains(d.activity.getString(R.string.checkchapno)));
        d.readMessages();
        d.idle(3000);
        d.tap("leave_btn");
        d.idle(600);
        d.readMessages();
        d.idle(3000);
        // A second leave tap is made only if the first left the player in camp, so the test
        // accepts leaving after one or two taps.
        if (MainActivity.player.isInCamp) {
            d.tap("leave_btn");
            d.idle(3000);
        }
        assertFalse(MainActivity.player.isInCamp);
        // Leaving puts the out-of-camp fragment on screen in the resumed state.
        assertTrue(d.activity.outFrag.isResumed());
    }

    @Test
    public void restSleepsHoursAndIsRefusedAtLowHp() {
        Device d = Device.newGameInCamp();
        int time = MainActivity.gameHandler.timeOfDay, water = MainActivity.player.water;
        d.tap("btn_rest");
        d.idle(1000);
        // Dragging the slider to 15 percent must show a duration of 01:00 in the dialog.
        d.slide("d_rest_sb", 15);
        int minutes = ((SeekBar) d.find("d_rest_sb")).getProgress();
        assertTrue(text(d, "d_rest_count").contains("01:00"));
        d.tap("d_rest_button");
        d.idle(1500);
        // The clock moves by the slider progress divided by 6 in integer steps, e.g. a progress of
        // 12 moves it by 2.
        assertEquals(time + minutes / 6, MainActivity.gameHandler.timeOfDay);
        assertTrue(MainActivity.player.water < water); // sleep costs water; its stamina gain has a random offset
        // At 10 hp, rest is refused with the lowHP toast and no slider dialog opens.
        MainActivity.player.hp = 10;
        d.tap("btn_rest");
        d.idle(500);
        assertEquals(d.activity.getString(R.string.lowHP), d.toasts.get(d.toasts.size() - 1));
        assertTrue(d.findAll("d_rest_sb").isEmpty());
    }

    @Test
    public void aPopupTakesATapOutsideItAndCloses() {
        Device d = Device.newGameInCamp();
        tab(d, 2);
        d.readMessages();
        // With an item popup open, tapping another tab only closes the popup and the tab stays on
        // tabspec2; the next tap switches to tabspec3.
        d.tap("@0");
        assertEquals(1, d.findAll("inv_pop_use").size());
        tab(d, 3);
        assertTrue(d.findAll("inv_pop_use").isEmpty());
        assertEquals(d.activity.getString(R.string.tabspec2), MainActivity.aCamp.tabHost.getCurrentTabTag());
        tab(d, 3);
        assertEquals(d.activity.getString(R.string.tabspec3), MainActivity.aCamp.tabHost.getCurrentTabTag());
    }

    @Test
    public void inventoryUsesMovesEquipsAndDestroys() {
        Device d = Device.newGameInCamp();
        MainActivity.player.inventory.addItem(31, 1);
        tab(d, 2);
        d.readMessages();
        int pocket = MainActivity.player.inventory.pocketItems.size(), food = MainActivity.player.food;
        // Using the first pocket item raises food and removes it, and moving the next one to camp
        // shrinks the pocket again.
        d.tap("@0");
        d.tap("inv_pop_use");
        d.idle(500);
        assertTrue(MainActivity.player.food > food);
        assertEquals(pocket - 1, MainActivity.player.inventory.pocketItems.size());
        d.tap("@0");
        d.tap("inv_pop_replace");
        d.idle(500);
        assertEquals(pocket - 2, MainActivity.player.inventory.pocketItems.size());
        // inv_switch shows camp storage, which now holds the one moved item, and destroying it
        // empties the camp.
        d.tap("inv_switch");
        d.idle(500);
        assertTrue(text(d, "inv_switch").startsWith("Camp storage: 1/"));
        d.tap("@0");
        d.tap("inv_pop_destr");
        d.idle(500);
        assertTrue(MainActivity.player.inventory.campItems.isEmpty());
        assertEquals("The item was thrown away.", d.toasts.get(d.toasts.size() - 1));
        // weapon, wear, poison vial, scrap and antidote in the pocket
        Inventory inv = MainActivity.player.inventory;
        inv.pocketItems.clear();
        for (int id : new int[]{56, 101, 154, 4, 85})
            inv.addItem(id, 1);
        d.tap("inv_switch");
        // Slots start as 0 weapon, 1 wear, 2 poison vial, 3 scrap, 4 antidote. The vial is refused
        // while no weapon is equipped, and then the weapon and the wear are equipped.
        d.tap("@2");
        d.tap("inv_pop_use");
        assertEquals(d.activity.getString(R.string.poizonNoWeapon), d.toasts.get(d.toasts.size() - 1));
        d.tap("@0");
        d.tap("inv_pop_use");
        d.tap("@1");
        d.tap("inv_pop_use");
        d.idle(300);
        // id_weapon holds the weapon's pocket index, 0 here. The wear shows on the figure and
        // raises defence above 5.
        assertEquals(0, inv.id_weapon);
        assertEquals(View.VISIBLE, d.find("inv_pers_wear").getVisibility());
        assertTrue(MainActivity.player.def > 5);
        // an equipped item's bonus counts once, however often the inventory changes
        inv.pocketItems.get(0).bonusStr = 5;
        MainActivity.player.calculateParams();
        int str = MainActivity.player.b_str;
        // Damaging items twice must not add the bonus again, so b_str stays at the value computed
        // once.
        inv.damageItems(0);
        inv.damageItems(0);
        assertEquals(str, MainActivity.player.b_str);
        inv.pocketItems.get(0).curcondition = 3;
        // With the weapon at condition 3, the scrap in slot 3 shows Repair and brings it to 6. The
        // scrap is used up, leaving weapon, wear, vial, antidote.
        d.tap("@3");
        assertEquals("Repair", text(d, "inv_pop_use"));
        d.tap("inv_pop_use");
        assertEquals(6, inv.pocketItems.get(0).curcondition);
        // Slot 2 is now the vial, which poisons the weapon and is used up, so slot 2 then holds
        // the antidote that cures the player.
        d.tap("@2");
        d.tap("inv_pop_use");
        assertTrue(inv.pocketItems.get(0).isPoizoned);
        MainActivity.player.setPoisoned(true, 5);
        d.tap("@2");
        d.tap("inv_pop_use");
        assertFalse(MainActivity.player.isPoisoned);
        // Using an equipped item again takes it off. Afterwards the weapon slot shows the
        // no-weapon picture and the wear view is gone.
        d.tap("@0");
        assertEquals("Take off", text(d, "inv_pop_use"));
        d.tap("inv_pop_use");
        d.tap("@1");
        d.tap("inv_pop_use");
        d.idle(300);
        assertEquals(Inventory.NO_ITEM, inv.id_weapon);
        assertEquals(R.drawable.item_weapon_noweapon, shadowOf(((ImageView) d.find("inv_pers_weapon")).getDrawable()).getCreatedFromResId());
        assertTrue(d.findAll("inv_pers_wear").isEmpty());
        // the flask is filled from the camp's water with the slider
        inv.waterCamp = 20;
        inv.waterPocket = 0;
        // Tapping the slider moves water from camp into the flask. The total of 20 is kept and the
        // flask stays within its size.
        d.tap("inv_water");
        d.tap("d_water_sb");
        assertEquals(20, inv.waterPocket + inv.waterCamp);
        assertTrue(inv.waterPocket > 0 && inv.waterPocket <= inv.waterPocketSize);
        assertTrue(text(d, "d_water_tv").startsWith("In camp 0.2 l"));
        d.back();
        // drinking from the flask, shown on the water label; an empty flask gives nothing
        int flask = inv.waterPocket, water = MainActivity.player.water = 50;
        d.tap("btn_drink");
        // Each drink takes 5 from the flask and raises the player's water. After the loop empties
        // the flask, one more drink leaves water at 50 and shows flaskEmpty.
        assertEquals(flask - 5, inv.waterPocket);
        assertTrue(MainActivity.player.water > water);
        assertTrue(text(d, "inv_water").startsWith(TextHelper.translateWaterToLitres(inv.waterPocket) + "/"));
        while (inv.waterPocket > 0)
            d.tap("btn_drink");
        MainActivity.player.water = 50;
        d.tap("btn_drink");
        assertEquals(50, MainActivity.player.water);
        assertTrue(d.toasts.contains(d.activity.getString(R.string.flaskEmpty)));
    }

    @Test
    public void craftFromRecipeListAndWrongMixGivesScrap() {
        Device d = Device.newGameInCamp();
        Inventory inv = MainActivity.player.inventory;
        // Six of item 1 plus one each of items 2 and 6 cover both the work table and the torch
        // recipe.
        inv.addItem(1, 6, Inventory.campSP);
        inv.addItem(2, 1, Inventory.campSP);
        inv.addItem(6, 1, Inventory.campSP);
        tab(d, 3);
        d.readMessages();
        // empty slots: no craft button to press
        assertTrue(d.findAll("make_scheme").isEmpty());
        // a work table raises the craft level
        tab(d, 4);
        d.readMessages();
        build(d, "Crafting", "Work table");
        tab(d, 3);
        d.readMessages();
        // After the work table is built, the craft tab reads craft level 1.
        assertEquals("Craft level 1", text(d, "craft_lvl"));
        d.tap("scheme_btn");
        d.idle(800);
        ExpandableListView el = (ExpandableListView) d.find("explist_craft");
        d.tap("Level 1");
        d.idle(800);
        // The Level 1 group is tapped open, closed and open again, with an idle after each tap to
        // let the toggle finish.
        assertTrue(el.isGroupExpanded(0));
        d.tap("Level 1");
        d.idle(800);
        assertFalse(el.isGroupExpanded(0));
        d.tap("Level 1");
        d.idle(800);
        d.tap("Torch");
        d.idle(800);
        d.back();
        // After Torch is picked from the list and back is pressed, the craft screen's title shows
        // the chosen recipe.
        assertEquals("Torch", text(d, "title_item"));
        ArcProgress arc = (ArcProgress) d.find("arc_progress_craft");
        d.tap("make_scheme");
        d.idle(600);
        // The arc reads 100 soon after the start. After a further 3.5 s, item 142 is in camp and
        // item 6 has been used up.
        assertEquals(100, arc.getProgress());
        d.idle(3500);
        assertTrue(inv.isItemExistsInCamp(142));
        assertFalse(inv.isItemExistsInCamp(6));
        // four wood make nothing: scrap
        d.readMessages();
        tab(d, 2);
        d.readMessages();
        inv.addItem(1, 2, Inventory.campSP);
        tab(d, 3);
        d.readMessages();
        // With two more of item 1 added, the first four camp slots are tapped. After crafting,
        // item 4 is in camp and no item 1 remains.
        for (int i = 0; i < 4; i++)
            d.tap("@" + i);
        d.tap("make_scheme");
        d.idle(4000);
        assertTrue(inv.isItemExistsInCamp(4));
        assertFalse(inv.isItemExistsInCamp(1));
    }

    @Test
    public void craftCooksFourRawMeatsByTheFire() {
        Device d = Device.newGameInCamp();
        MainActivity.player.increaseCraftLvl();
        MainActivity.player.inventory.addItem(73, 4, com.dalvovex.survivalplanet.GameClasses.Items.Inventory.campSP);
        MainActivity.player.inventory.addItem(1, 2, com.dalvovex.survivalplanet.GameClasses.Items.Inventory.campSP);
        d.tap("btn_fire");
        tab(d, 3);
        d.readMessages();
        for (int i = 0; i < 4; i++) {
            // The four raw meats were added last, so they occupy the last four camp slots and are
            // tapped from the end.
            d.tap("@" + (MainActivity.player.inventory.campItems.size() - 1 - i));
            d.idle(300);
        }
        // With the fire lit and the meats placed, an effectiveness text appears. The cooked
        // result, item 92, may land in camp or in the pocket.
        assertTrue(text(d, "craft_effective").length() > 0);
        d.tap("make_scheme");
        d.idle(5000);
        d.readMessages();
        assertFalse(MainActivity.player.inventory.isItemExistsInCamp(73));
        assertTrue(MainActivity.player.inventory.isItemExistsInCamp(92) || MainActivity.player.inventory.isItemExistsInPocket(92));
    }

    @Test
    public void campManagementBuildsMossBedOnlyWithMaterials() {
        Device d = Device.newGameInCamp();
        tab(d, 4);
        d.readMessages();
        d.tap("Rest");
        d.idle(800);
        d.tap("Moss bed");
        d.idle(300);
        d.tap("Build");
        d.idle(1500);
        // Without materials the build is refused: restLvl stays 0 and the buildbad toast shows.
        assertEquals(0, MainActivity.player.restLvl);
        assertEquals(d.activity.getString(R.string.campmanage_buildbad), d.toasts.get(d.toasts.size() - 1));
        MainActivity.player.inventory.addItem(2, 1, com.dalvovex.survivalplanet.GameClasses.Items.Inventory.campSP);
        MainActivity.player.inventory.addItem(6, 2, com.dalvovex.survivalplanet.GameClasses.Items.Inventory.campSP);
        int time = MainActivity.gameHandler.timeOfDay;
        d.tap("Moss bed");
        d.idle(300);
        d.tap("Build");
        d.idle(1500);
        d.readMessages();
        assertEquals(1, MainActivity.player.restLvl);
        // With one of item 2 and two of item 6 the moss bed is built. restLvl rises to 1, the
        // clock moves by 5 and item 6 is used up.
        assertEquals(time + 5, MainActivity.gameHandler.timeOfDay);
        assertFalse(MainActivity.player.inventory.isItemExistsInCamp(6));
        // the fire burns down while the player sleeps
        MainActivity.player.inventory.addItem(1, 2, Inventory.campSP);
        d.tap("btn_fire");
        int fire = MainActivity.player.firePower;
        assertEquals(View.VISIBLE, d.activity.findViewById(R.id.fire_icon).getVisibility());
        int slept = rest(d, 7);
        // Fire power falls by the minutes slept divided by 6, e.g. 30 minutes take away 5.
        assertEquals(fire - slept / 6, MainActivity.player.firePower);
        assertNotNull(d.activity.findViewById(R.id.fire_icon).getAnimation());
        // A full sleep burns the fire out, leaving power at 0 and the icon hidden again.
        rest(d, 100);
        assertEquals(0, MainActivity.player.firePower);
        assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.fire_icon).getVisibility());
        // a trap (chapter 2) catches meat once a day has passed, seen on coming back to camp
        MainActivity.gameHandler.chapterHandler.curChap = 2;
        MainActivity.player.inventory.addItem(2, 2, Inventory.campSP);
        MainActivity.player.inventory.addItem(11, 1, Inventory.campSP);
        tab(d, 3);
        tab(d, 4);
        build(d, "Traps", "Funnel trap");
        // Building the funnel trap raises trapLvl to 1.
        assertEquals(1, MainActivity.player.trapLvl);
        MainActivity.player.hp = 20; // too weak to be attacked while sleeping
        rest(d, 100);
        MainActivity.player.hp = 20;
        rest(d, 100);
        // Pausing and resuming the activity resumes the camp fragment, so MainActivity's onScreen
        // callback runs the trap check that shows trapResult.
        d.controller.pause().resume();
        d.idle(1000);
        assertTrue(d.screen().contains(d.activity.getString(R.string.trapResult)));
        d.readMessages();
        assertTrue(MainActivity.player.inventory.isItemExistsInCamp(73) || MainActivity.player.inventory.isItemExistsInPocket(73));
        // a catch also comes later on the same day
        MainActivity.gameHandler.timeOfDay = 10;
        // The trap is reset at time 10 and the clock set to 100 before the next resume.
        MainActivity.gameHandler.trapManager.dropTrap();
        MainActivity.gameHandler.timeOfDay = 100;
        d.controller.pause().resume();
        d.idle(1000);
        assertTrue(d.screen().contains(d.activity.getString(R.string.trapResult)));
        d.readMessages();
        // the chapter-7 capsule box needs four capsule parts and one more material, nothing else
        java.util.HashMap<Integer, Integer> box = new BuildingScheme(73, "Capsule box", 17, 3, 7, false).buildItems;
        assertEquals(2, box.size());
        assertEquals(Integer.valueOf(4), box.get(23));
        // the game is closed at once after a build
        MainActivity.player.inventory.addItem(1, 2, Inventory.campSP);
        MainActivity.player.inventory.addItem(5, 2, Inventory.campSP);
        MainActivity.player.hp = 50;
        tab(d, 4);
        d.tap("Rest");
        d.idle(800);
        d.tap("Leaf tent");
        d.idle(300);
        d.tap("Build");
        d.idle(300);
        // No assertion follows: the test passes if restarting right after the build and idling
        // throw nothing.
        d.restart().idle(1500);
    }

    /** Sleeps with the hour slider dragged to percent of its 7 h; returns the minutes chosen. */
    private static int rest(Device d, float percent) {
        // Popups are closed first so the tap reaches the rest button.
        d.closePopups();
        d.tap("btn_rest");
        d.idle(1000);
        d.slide("d_rest_sb", percent);
        int minutes = ((SeekBar) d.find("d_rest_sb")).getProgress();
        d.tap("d_rest_button");
        d.idle(1500);
        d.readMessages();
        return minutes;
    }

    @Test
    public void journalSortsByTypeAndDeletes() {
        Device d = Device.newGameInCamp();
        tab(d, 5);
        d.readMessages();
        // The sort menu opens from journal_sort, and in a new game the History filter lists an
        // entry dated Year 2190.
        d.tap("journal_sort");
        d.tap("History");
        d.idle(500);
        assertTrue(d.screen().contains("#journal_list_date \"Year 2190\""));
        d.tap("journal_sort");
        d.tap("Places");
        d.idle(500);
        assertEquals("Chapter 1 area", text(d, "journal_list_message"));
        // the place has its picture; its row opens the places, a place its description
        assertEquals(View.VISIBLE, d.find("journal_list_img").getVisibility());
        d.tap("journal_list_message");
        d.idle(500);
        // The first place of chapter 1 is tapped and must show its description.
        String place = MainActivity.gameHandler.placeHandler.getPlacesForChap(1).get(0);
        d.tap(place);
        d.idle(800);
        assertTrue(d.screen().contains(MainActivity.gameHandler.placeHandler.getDescForPlace(place)));
        d.readMessages();
        // a message with a picture is deleted
        MainActivity.player.journalManager.newItem("A test note", JournalItem.TYPE_MESSAGE, "chap1_place");
        d.tap("journal_sort");
        d.tap("Messages");
        d.idle(500);
        // The count is taken while the note still exists, so deleting it must lower the count by
        // one and remove its text from the screen.
        int count = MainActivity.player.journalManager.getMesagesByType(JournalItem.TYPE_MESSAGE).size();
        assertEquals("A test note", text(d, "journal_list_message"));
        assertEquals(View.VISIBLE, d.find("journal_list_img").getVisibility());
        d.tap("A test note");
        d.idle(300);
        d.tap("Delete");
        d.idle(1500);
        assertEquals(count - 1, MainActivity.player.journalManager.getMesagesByType(JournalItem.TYPE_MESSAGE).size());
        assertFalse(d.screen().contains("A test note"));
    }
}
