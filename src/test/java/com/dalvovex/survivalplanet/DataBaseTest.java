/*
 * Checks under Robolectric that the game's bundled item, craft and building data keep the values
 * the rest of the code depends on. The first test starts the game through Device and reads the
 * item types from the player's inventory. The second opens DataBase directly and walks its craft
 * and building cursors. The two tests share no state.
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dalvovex.survivalplanet.GameClasses.Buildings.BuildingScheme;
import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.Items.Item;
import com.dalvovex.survivalplanet.Helper.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void itemsHaveTheTypesTheCodeReliesOn() {
        // Device.start launches MainActivity, and 300 ms of idling gives it time to fill
        // MainActivity.player before the inventory is read.
        Device.start().idle(300);
        Inventory inventory = MainActivity.player.inventory;
        assertEquals(157, inventory.allItems.size());
        Map<Integer, String> types = new HashMap<>();
        Item torch = null;
        for (Item item : inventory.allItems) {
            // The item with id 142 is kept so its maxcondition can be checked after the loop; if
            // no item has that id, torch stays null and the last assert throws.
            if (item._id == 142)
                torch = item;
            types.put(item._id, item.type);
        }
        // Every id from 30 to 83 must be WEAPON except 73, which must be FOOD: id 72 expects
        // WEAPON, id 73 expects FOOD.
        for (int id = 30; id <= 83; id++)
            assertEquals("item " + id, id == 73 ? "FOOD" : "WEAPON", types.get(id));
        for (int id = 101; id <= 141; id++)
            assertEquals("item " + id, "WEAR", types.get(id));
        for (int id : new int[]{73, 84, 85, 87, 88, 89, 91, 92, 94, 95})
            assertEquals("item " + id, "FOOD", types.get(id));
        for (int id : new int[]{3, 4, 142, 143, 144, 145, 146, 148, 153, 154})
            assertFalse("item " + id, types.get(id).matches("FOOD|WEAPON|WEAR"));
        assertTrue(torch.maxcondition > 0);
    }

    @Test
    public void craftAndBuildingRowsKeepTheirLimits() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        HashSet<Integer> results = new HashSet<>();
        Cursor c = db.getAllCraftSchemes();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            int fourMeat = 0;
            // Each of the four resource columns must hold an item id above zero, and at most three
            // of them may be item 73.
            for (int r = 1; r <= 4; r++) {
                int item = c.getInt(c.getColumnIndex("resource" + r));
                assertTrue(item > 0);
                fourMeat += item == 73 ? 1 : 0;
            }
            assertTrue(fourMeat < 4);
            results.add(c.getInt(c.getColumnIndex("scheme")));
        }
        c.close();
        for (int goal : new int[]{3, 142, 144, 145, 146, 148, 132})
            assertTrue("recipe for " + goal, results.contains(goal));

        // limits[chapter - 1][type - 1] is the most building schemes allowed per chapter and type;
        // chapter 1 allows 8 of type 1 and 2 of type 2.
        int[][] limits = {{8, 2, 3, 7, 6}, {8, 1, 2, 7, 5}, {7, 1, 2, 7, 5}, {6, 1, 2, 7, 4}, {5, 1, 2, 7, 3}, {6, 1, 2, 7, 3}, {7, 1, 2, 7, 4}};
        int[][] counts = new int[7][5];
        c = db.getAllBuildSchemes();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            int type = c.getInt(c.getColumnIndex("type"));
            assertTrue(type >= BuildingScheme.BUILDINGTYPE_REST && type <= BuildingScheme.BUILDINGTYPE_CRAFT);
            assertTrue(c.getInt(c.getColumnIndex("_id")) <= 87 && c.getInt(c.getColumnIndex("timeParts")) > 0);
            // The chapter is 1-based, and a value outside 1 to 7 throws an index error.
            counts[c.getInt(c.getColumnIndex("chapter")) - 1][type - 1]++;
        }
        c.close();
        db.close();
        db.close();
        for (int chapter = 0; chapter < 7; chapter++)
            for (int type = 0; type < 5; type++)
                assertTrue("chapter " + (chapter + 1) + " type " + (type + 1), counts[chapter][type] <= limits[chapter][type]);
    }
}
