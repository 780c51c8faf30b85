/*
 * Exercises the out-of-camp screen under Robolectric: travel between places, place actions that
 * gather water, items, food and wood, a cave that needs a torch, the pocket popup for looking at,
 * using and dropping items, and the walk back to camp. Each test starts from Device.leaveCamp with
 * a chapter number. Around its taps it reads and changes game state through the static
 * MainActivity fields (gameHandler, player, sp), comparing values taken before a tap with values
 * after it. Buttons are reached either by their visible text or by "@" selectors, which the
 * comments below read as a view id with an optional occurrence. Idle waits after taps let posted
 * UI work and toasts finish before the checks.
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.PlaceHandler;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutCampTest {

    /**
     * Resolves the id string through Device.find and returns the view's current text; the cast
     * fails if that view is not a TextView.
     */
    private static String text(Device device, String id) {
        return ((android.widget.TextView) device.find(id)).getText().toString();
    }

    /** Taps a place's button (the device scrolls it onto the screen) and waits. */
    private static void act(Device device, String button) {
        device.tap(button);
        // The 700 ms idle gives the action's posted screen updates and toasts time to land before
        // the caller asserts on them.
        device.idle(700);
    }

    @Test
    public void travelSpendsTimeAndStatsAndPlacesBecomeKnown() {
        // Chapter 1 opens at Forest Field, and at this point the crater is not yet a known place
        // for the chapter.
        Device device = Device.leaveCamp(1);
        PlaceHandler places = MainActivity.gameHandler.placeHandler;
        assertEquals("Forest Field", text(device, "out_place"));
        assertTrue(places.getPlacesForChap(1).contains("Forest Field"));
        assertFalse(places.getPlacesForChap(1).contains("Crater"));
        // Time and stamina are captured before travelling so the cost of the trip shows up as a
        // difference.
        int time = MainActivity.gameHandler.timeOfDay, stamina = MainActivity.player.stamina;
        act(device, "@1:2"); // the second view with id 1: the travel button to the crater
        assertEquals("Crater", text(device, "out_place"));
        // The trip to the crater costs exactly two units of timeOfDay, while the search further
        // down costs one.
        assertEquals(time + 2, MainActivity.gameHandler.timeOfDay);
        assertTrue(MainActivity.player.stamina < stamina);
        assertTrue(places.getPlacesForChap(1).contains("Crater"));
        // The first visit to a new place also raises the journal toast built from
        // journ_newItemPlace.
        assertTrue(device.toasts.contains(device.activity.getString(R.string.journ_newItemPlace)));
        // Tapping by text works because, once a place is known, its name is what its travel button
        // shows.
        act(device, "Forest Field"); // a known place is named on its travel button
        assertEquals("Forest Field", text(device, "out_place"));
        assertTrue(device.screen().contains("Search the field"));
        // a monster met while the pocket is full still attacks, after the search's time
        while (MainActivity.player.inventory.getAvailablePlace(true) > 0)
            MainActivity.player.inventory.addItem(2);
        // Reflection reaches PlaceHandler's private places list at the player's current locationId
        // and then that place's private actions list; action 0 is the field search, and all of its
        // probability and monster arguments are set to 1 so that, together with the luck value
        // below, the search meets a monster.
        Object field = ((List<?>) ReflectionHelpers.getField(places, "places")).get(MainActivity.player.locationId);
        ((List<PlaceAction>) ReflectionHelpers.getField(field, "actions")).get(0).setProbabilityAndMonsters(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        // Worked case: with b_luck -3, integer math gives -3 / 3 * 2 = -2, and nextInt(100)
        // returns 0 to 99, so every roll is above -2.
        MainActivity.player.b_luck = -3; // the roll nextInt(100) > b_luck / 3 * 2 always reaches the table
        time = MainActivity.gameHandler.timeOfDay;
        // The search runs with a full pocket; the test expects both the fight and the one unit of
        // time the search costs.
        act(device, "@0");
        assertTrue(MainActivity.player.isInFight);
        assertEquals(time + 1, MainActivity.gameHandler.timeOfDay);
    }

    @Test
    public void placeActionsGatherWaterItemsFoodWoodAndAdvanceTheStory() {
        Device device = Device.leaveCamp(1);
        Inventory inv = MainActivity.player.inventory;
        // Emptying the water pocket first means the assertion below checks a refill to
        // waterPocketSize, not a pocket that was already full.
        inv.waterPocket = 0;
        act(device, "Fetch water 12  min");
        device.readMessages();
        assertEquals(inv.waterPocketSize, inv.waterPocket);
        // The pocket size before the search is kept so that any gathered moss or stone shows as
        // growth.
        int pocket = inv.pocketItems.size();
        act(device, "@0"); // search the field: up to three of moss and stone
        device.readMessages();
        assertTrue(inv.pocketItems.size() > pocket);
        // The pocket is filled again with item 2 so the next search finds nothing it can keep.
        while (inv.getAvailablePlace(true) > 0)
            inv.addItem(2);
        int time = MainActivity.gameHandler.timeOfDay;
        act(device, "@0");
        // With no room left, the screen shows the place_item_noplace text, the pocket stays at its
        // maximum size and the search still spends one unit of time.
        assertTrue(device.screen().contains(device.activity.getString(R.string.place_item_noplace)));
        device.readMessages();
        assertEquals(inv.getMaxInvSize(true), inv.pocketItems.size());
        assertEquals(time + 1, MainActivity.gameHandler.timeOfDay);
        // The plot position is read before following the smoke, which is expected to move it
        // forward by exactly one.
        int plot = MainActivity.gameHandler.chapterHandler.pHandler.getPlaceInPlot();
        act(device, "@2"); // follow the smoke
        device.readMessages();
        assertEquals(plot + 1, MainActivity.gameHandler.chapterHandler.pHandler.getPlaceInPlot());
        // Items are removed from the end until three are left, so the branches and berries
        // gathered next have room.
        while (inv.pocketItems.size() > 3)
            inv.destroyItemPocket(inv.pocketItems.size() - 1);
        // "@0:2" picks the second view with id 0, which this test uses as the travel button to the
        // capsule forest.
        act(device, "@0:2"); // travel to the capsule forest
        assertEquals("Capsule Forest", text(device, "out_place"));
        act(device, "@0"); // gather branches
        device.readMessages();
        // Item 1 is what gathering branches puts in the pocket.
        assertTrue(inv.isItemExistsInPocket(1));
        // The count of food indexes is taken before picking berries so new food shows as growth.
        int food = inv.getFoodIndexes().size();
        act(device, "@1"); // pick berries
        device.readMessages();
        assertTrue(inv.getFoodIndexes().size() > food);
    }

    @Test
    public void caveNeedsATorchAndAPlaceAttackStartsAFight() {
        // Chapter 3 starts at Riverbank.
        Device device = Device.leaveCamp(3);
        // safeMode is put back to false only on the last line of this test.
        MainActivity.safeMode = true; // no ambush on the way
        Inventory inv = MainActivity.player.inventory;
        assertEquals("Riverbank", text(device, "out_place"));
        device.idle(3000); // the chapter's loading picture goes away
        // "@10" is the travel button that leads from Riverbank to the Elder Tree.
        act(device, "@10");
        assertEquals("Elder Tree", text(device, "out_place"));
        // Clearing the hollow is a cave action; with no torch it only raises the place_notorch
        // toast and starts no fight.
        act(device, "@2"); // clear the hollow: a cave, and no torch in the pocket
        assertTrue(device.toasts.contains(device.activity.getString(R.string.place_notorch)));
        assertFalse(MainActivity.player.isInFight);
        // Item 142 is the torch the cave needs.
        inv.addItem(142);
        // A curcondition of 1 leaves the torch a single use, so it should be gone after entering
        // the cave.
        inv.pocketItems.get(inv.pocketItems.size() - 1).curcondition = 1; // the torch's last use
        inv.addItem(56);
        // The sword (item 56) is added after the torch and equipped, so its pocket index sits
        // right behind the torch's.
        inv.useItem(inv.pocketItems.size() - 1, true); // a sword, equipped behind the torch
        // With a torch in the pocket the same action shows place_torch and starts the place's
        // attack as a fight.
        act(device, "@2");
        device.idle(1000);
        assertTrue(device.toasts.contains(device.activity.getString(R.string.place_torch)));
        assertTrue(MainActivity.player.isInFight);
        assertFalse(inv.isItemExistsInPocket(142));
        // After the torch leaves the pocket, id_weapon must still point at the sword even though
        // the sword's position has moved.
        assertEquals(56, inv.pocketItems.get(inv.id_weapon)._id);
        MainActivity.safeMode = false;
    }

    @Test
    public void pocketItemsAreLookedAtUsedAndDroppedAndFoodIsEaten() {
        Device device = Device.leaveCamp(1);
        Inventory inv = MainActivity.player.inventory;
        // The pocket is emptied first so the popup checks below start from nothing.
        while (!inv.pocketItems.isEmpty())
            inv.destroyItemPocket(0);
        device.tap("out_inv"); // an empty pocket opens nothing
        // No use button and no item layout may appear when the pocket has no items.
        assertTrue(device.findAll("inv_pop_use").isEmpty() && device.findAll("f_pop_itemsLay").isEmpty());
        inv.addItem(2);
        inv.addItem(87);
        // Food is set to a known 10 so eating shows as a rise above it.
        MainActivity.player.food = 10;
        device.tap("out_inv");
        // "@1" is the second pocket item, the item 87 added last, whose name the popup shows as
        // its caption.
        device.tap("@1");
        assertEquals(inv.getItemName(87), text(device, "inv_pop_cap"));
        device.tap("Use");
        // Using the food raises player food and removes it from the pocket, leaving only the
        // brushwood.
        assertTrue(MainActivity.player.food > 10);
        assertEquals(1, inv.pocketItems.size());
        device.tap("out_inv");
        device.tap("@0");
        // "@0" is now the brushwood (item 2), which cannot be used; it stays in the pocket.
        device.tap("Use"); // brushwood is no food
        assertTrue(device.toasts.contains(device.activity.getString(R.string.place_cantuseitem)));
        assertEquals(1, inv.pocketItems.size());
        device.tap("out_inv");
        device.tap("@0");
        // The destroy button removes the item and raises the wasted toast.
        device.tap("inv_pop_destr");
        assertTrue(device.toasts.contains(device.activity.getString(R.string.wasted)));
        assertEquals(0, inv.pocketItems.size());
        // The pocket counter is shown as used/maximum, so an empty pocket reads "0/" followed by
        // getMaxInvSize(true).
        assertEquals("0/" + inv.getMaxInvSize(true), text(device, "out_pocket"));
    }

    @Test
    public void goingBackSpendsTheTimeShowsTheCampAndSaves() {
        Device device = Device.leaveCamp(1);
        // Before going back, the saved places string under PlaceHandler.placeSP does not yet hold
        // the Forest Field entry the return writes.
        assertFalse(MainActivity.sp.getString(PlaceHandler.placeSP, "").contains("Forest Field#0xff1"));
        int time = MainActivity.gameHandler.timeOfDay;
        device.tap("out_backcamp");
        // The back button's label joins the backCamp text, the 12 and the minute text, so it must
        // match those resources exactly.
        device.tap(device.activity.getString(R.string.backCamp) + "(12" + device.activity.getString(R.string.minute) + ")");
        device.idle(1500);
        device.readMessages();
        assertTrue(MainActivity.player.isInCamp);
        assertEquals(PlaceHandler.PLACE_CAMP, MainActivity.player.locationId);
        // The 12-minute walk back costs two units of timeOfDay.
        assertEquals(time + 2, MainActivity.gameHandler.timeOfDay);
        // The camp screen is recognised by the char_day view id appearing in the screen dump.
        assertTrue(device.screen().contains("#char_day"));
        assertTrue(MainActivity.sp.getString(PlaceHandler.placeSP, "").contains("Forest Field#0xff1"));
    }
}
