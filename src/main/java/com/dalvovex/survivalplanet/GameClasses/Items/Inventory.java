/*
 * Keeps the player's item state: a catalog of every item loaded from the database, a pocket list
 * and a camp list of item copies, and water held in the flask and in camp. The constructor loads
 * the catalog, restores both lists and the water from MainActivity.sp, then sets capacities, so
 * MainActivity.player and gameHandler must already exist. Adding, using, damaging and destroying
 * items change the lists, and many of these then call MainActivity.player.calculateParams.
 * calculate() rebuilds the equipped-item positions, stat bonuses and capacities. save() writes all
 * of it back as delimited strings under the three key constants.
 */
package com.dalvovex.survivalplanet.GameClasses.Items;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalvovex.survivalplanet.Helper.DataBase;
import com.dalvovex.survivalplanet.Helper.ObfuscateHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Contains 2 lists with user inventory items. For all special interactions user/inventory
 * Donater => biggest inventory
 */
public class Inventory {

    /**
     * Sentinel for "nothing equipped" in id_wear and id_weapon; being negative, it can never equal
     * a list position.
     */
    public final static int NO_ITEM = -345;

    public static final int SWORD = 1;
    public static final int AXE = 2;
    public static final int LANCE = 3;
    public static final int BOW = 4;

    /**
     * These are read directly by useItem, damageItems and getWeaponType, so they are only accurate
     * right after calculate() has run.
     */
    public int id_wear = NO_ITEM, id_weapon = NO_ITEM; // value of NO_ITEM if item not on

    /**
     * Catalog templates, one per database row; pocketItems and campItems hold copies made with
     * createOne, so changing a copy's condition never touches the template.
     */
    public ArrayList<Item> allItems = new ArrayList<>();
    public ArrayList<Item> pocketItems = new ArrayList<>();
    public ArrayList<Item> campItems = new ArrayList<>();

    /**
     * Starting capacities only; calculateSizes overwrites both from the *Min fields, levels and
     * chapter.
     */
    int pocketSize = 6;
    int campSize = 10;

    /**
     * Flask and camp water capacities, recomputed in calculateSizes from the pocket and camp
     * levels.
     */
    public int waterPocketSize = 15, waterCampSize = 60;
    /**
     * Base values that calculateSizes adds bonuses onto; the size fields above are never grown
     * from their own current value.
     */
    int pocketSizeMin = 6, campSizeMin = 7, waterPocketSizeMin = 15, waterCampSizeMin = 60;

    /**
     * 25 matches the default that loadWater uses when nothing is saved yet.
     */
    public int waterPocket = 25; // water in flask
    public int waterCamp = 0; // water in bundle

    private String columnName = "name";

    /**
     * Keys into MainActivity.sp; pocketSP and campSP also serve as the destination tag in addItem,
     * where any other string is rejected.
     */
    public static final String pocketSP = "lib_date_x00", campSP = "lib_date_x01", waterSP = "story_info:";


    /**
     * Order matters here: the database must be open and columnName chosen before
     * prepareAllInGameItems reads the item names.
     */
    public Inventory() {
        MainActivity.db = new DataBase(MainActivity.sharedCtx);
        // The displayed item name comes from the name_en column when the warning resource equals
        // "WARNING", otherwise from name.
        if (MainActivity.sharedCtx.getString(R.string.warning).equals("WARNING")) columnName = "name_en";
        else columnName = "name";

        // This runs calculateSizes before invOvned is assigned below, so the sizes set during
        // construction use whatever invOvned held before this line.
        prepareAllInGameItems();

        // invOvned is true only when the stored preference value equals this fixed string; if the
        // key is missing, the default "0" makes it false.
        invOvned = MainActivity.sharedCtx.getSharedPreferences("o0\u04452DEF23p", Context.MODE_PRIVATE).getString("00_GDL", "0").equals("456432168134645443546574564654e4654f32165748feeda590003");
        Log.e("INV", "CREATED");
    }

    public void close() {
        MainActivity.db.close();
    }

    /**
     * Writes pocket, camp and water under their keys; each write uses apply(), so it is queued
     * rather than written synchronously.
     */
    public void save() {
        savePocketItems();
        saveCampItems();
        saveWater();
    }

    /**
     * Checks camp capacity only, never the pocket: with campSize 20 and 18 camp items, hasSpace(2)
     * is true and hasSpace(3) is false.
     */
    public boolean hasSpace(int cnt) {
        return getMaxInvSize(false) - campItems.size() >= cnt;
    }

    public boolean isItemExistsInPocket(int itemID) {
        return isItemExistsInPocket(itemID, 1);
    }

    /**
     * Counts matches across the whole pocket; cnt 0 or less always returns true, because curCnt
     * starts at 0.
     */
    public boolean isItemExistsInPocket(int itemID, int cnt) {
        int curCnt = 0;
        for (int i = 0; i < pocketItems.size(); i++)
            if (pocketItems.get(i)._id == itemID) curCnt++;

        return curCnt >= cnt;
    }

    /**
     * Matches up to four requested ids against distinct camp slots, so two requests for the same
     * id need two copies. The result always has four entries, and requests past the fourth are
     * ignored.
     */
    public boolean[] isItemExistsInCamp(ArrayList<Integer> itemIds) {
        // returns true if exist. now this function exists just to many to many check
        boolean[] isHave = {false, false, false, false};
        Log.e("Size", itemIds.size() + "");
        // Each indN holds the last camp position claimed for request N. Example: ids [5,5] with a
        // single 5 at position 3; request 0 claims position 3, and request 1 skips it and stays
        // false.
        int ind1 = -1, ind2 = -1, ind3 = -1, ind4 = -1;
        for (int q = 0; q < itemIds.size(); q++) {
            for (int i = 0; i < campItems.size(); i++) {
                if (campItems.get(i)._id == itemIds.get(q) && i != ind1 && i != ind2 && i != ind3 && i != ind4) {
                    switch (q) {
                        case 0:
                            ind1 = i;
                            isHave[0] = true;
                            break;
                        case 1:
                            ind2 = i;
                            isHave[1] = true;
                            break;
                        case 2:
                            ind3 = i;
                            isHave[2] = true;
                            break;
                        case 3:
                            ind4 = i;
                            isHave[3] = true;
                            break;
                    }
                }
            }
        }
        // Entries for unused request positions stay false, so callers must read only as many
        // entries as the ids they passed.
        return isHave;
    }

    public boolean isItemExistsInCamp(int itemID) {
        return isItemExistsInCamp(itemID, 1);

    }

    /**
     * Linear count over campItems; duplicates each count once, so cnt asks for that many separate
     * copies.
     */
    public boolean isItemExistsInCamp(int itemID, int cnt) {
        int curCnt = 0;
        for (int i = 0; i < campItems.size(); i++)
            if (campItems.get(i)._id == itemID) curCnt++;

        return curCnt >= cnt;

    }

    /**
     * Sorts by name first, then regroups by type. Because each pass keeps that name order, items
     * end up alphabetical within each type group.
     */
    public ArrayList<Item> getSortedCampItem() {
        // This array will use only for camp INVENTORY

        Collections.sort(campItems, new Comparator<Item>() {
            @Override
            public int compare(Item left, Item right) {
                return left.i_name.compareTo(right.i_name);
            }
        });

        // Type groups come out in the order WEAR, WEAPON, FOOD, RESOURCE, USABLE; an item whose
        // type is none of these is not copied into sorted.
        ArrayList<Item> sorted = new ArrayList<>();
        for (Item i : campItems)
            if (i.type.equals("WEAR")) sorted.add(i);
        for (Item i : campItems)
            if (i.type.equals("WEAPON")) sorted.add(i);
        for (Item i : campItems)
            if (i.type.equals("FOOD")) sorted.add(i);
        for (Item i : campItems)
            if (i.type.equals("RESOURCE")) sorted.add(i);
        for (Item i : campItems)
            if (i.type.equals("USABLE")) sorted.add(i);

        // campItems itself is replaced, so any camp index held from before this call now points at
        // a different item.
        campItems = sorted;
        return campItems;
    }

    /**
     * Only the first pocket item with id 142 loses one condition point. Returns true whenever such
     * an item exists, even if it breaks and is removed.
     */
    public boolean decreaseConditionTorch() {
        for (Item i : pocketItems)
            if (i._id == 142) {
                i.curcondition--;
                if (i.curcondition <= 0) {
                    // Removing inside the for-each is followed at once by the return, so iteration
                    // never continues over the changed list.
                    pocketItems.remove(i);
                    MainActivity.player.calculateParams();
                }
                return true;
            }
        return false;
    }

    /**
     * All or nothing: nothing is removed unless at least cnt copies are present. Otherwise each
     * pass removes the first remaining match.
     */
    public boolean destroyItemCamp(int itemID, int cnt) {
        if (isItemExistsInCamp(itemID, cnt)) {
            // The scan restarts from the front for every copy, and the break after one removal
            // keeps the index loop from skipping the element that shifts into slot i.
            for (int q = 0; q < cnt; q++)
                for (int i = 0; i < campItems.size(); i++) {
                    if (campItems.get(i)._id == itemID) {
                        campItems.remove(i);
                        MainActivity.player.calculateParams();
                        break;
                    }
                }
            return true;
        }
        return false;
    }

    /**
     * Same all-or-nothing rule as destroyItemCamp; an equipped copy is removed like any other, and
     * calculateParams runs after each removal so the equipped positions are rebuilt.
     */
    public boolean destroyItemPocket(int itemID, int cnt) {
        if (isItemExistsInPocket(itemID, cnt)) {
            for (int q = 0; q < cnt; q++)
                for (int i = 0; i < pocketItems.size(); i++) {
                    if (pocketItems.get(i)._id == itemID) {
                        if (pocketItems.get(i).getIsOn())
                            pocketItems.remove(i);
                        else pocketItems.remove(i);
                        MainActivity.player.calculateParams();
                        break;
                    }
                }
            return true;
        }
        return false;
    }

    /**
     * index is a pocket position. The item with id 143 can never be discarded this way: the player
     * gets a toast and a refusal sound instead.
     */
    public void destroyItemPocket(int index) {
        if (pocketItems.get(index)._id != 143) {
            if (pocketItems.get(index).getIsOn())
                pocketItems.remove(index);
            else pocketItems.remove(index);
            MainActivity.player.calculateParams();
        } else {
            MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.chap7_akknodel));
            MainActivity.toast1.show();
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0.0F);
        }
    }

    public void destroyItemCamp(int index) {

        // Same refusal rule for id 143 as in the pocket version.
        if (campItems.get(index)._id != 143) {
            campItems.remove(index);
            MainActivity.player.calculateParams();
        } else {
            MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.chap7_akknodel));
            MainActivity.toast1.show();
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0.0F);
        }
    }

    public boolean addItem(int id) {
        return addItem(id, 1);
    }

    public boolean addItem(int id, int count) {
        return addItem(id, count, pocketSP, true);
    }

    public boolean addItem(int id, int count, String tag) {
        return addItem(id, count, tag, true);
    }

    /**
     * Returns false when the tag is not a known list, the target list is already full, the id is
     * not in the catalog, or an exception occurs. A true result does not mean every requested copy
     * fit.
     */
    public boolean addItem(int id, int cnt, String inTag, boolean withSound) {
        // Achievement hooks fire before any capacity check, so they trigger even when the add is
        // refused for a full list.
        if (MainActivity.gameHandler.chapterHandler.curChap == 2 && (id == 101 || id == 103))
            MainActivity.gameHandler.aHandler.complete(2);
        else if (id == 111) MainActivity.gameHandler.aHandler.complete(5);
        else if (id == 141) MainActivity.gameHandler.aHandler.complete(17);

        // Refuses up front when the list is already at capacity, so no copy and no listener call
        // happen in that case.
        if (inTag.equals(pocketSP) || inTag.equals(campSP)) {
            if (inTag.equals(pocketSP)) {
                if (pocketItems.size() >= pocketSize) {
                    MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.pocketFull));
                    MainActivity.toast1.show();
                    return false;
                }
            } else {
                if (campItems.size() >= campSize) {
                    MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.campFull));
                    MainActivity.toast1.show();
                    return false;
                }
            }
        } else {
            Log.e("Inv Err", "addItem to???");
            return false;
        }

        // A count of zero or less is treated as one.
        if (cnt < 1) cnt = 1;

        try {
            int curId = -1;
            // Finds the template's position in the catalog; an unknown id returns false below
            // without changing either list.
            for (int i = 0; i < allItems.size(); i++) {
                if (allItems.get(i)._id == id) {
                    curId = i;
                    break;
                }
            }
            if (curId == -1) return false;
            // Stops as soon as the list reaches capacity. Example: pocketSize 6 with 4 items and
            // cnt 5 adds 2 copies, shows the full toast and still returns true.
            for (int t = 0; t < cnt; t++) {
                if (inTag.equals(pocketSP)) {
                    pocketItems.add(allItems.get(curId).createOne());
                    // This check runs after each add, so the copy that fills the last slot is
                    // kept.
                    if (pocketItems.size() >= pocketSize) {
                        MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.pocketFull));
                        MainActivity.toast1.show();
                        break;
                    }
                } else {
                    campItems.add(allItems.get(curId).createOne());
                    if (campItems.size() >= campSize) {
                        MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.campFull));
                        MainActivity.toast1.show();
                        break;
                    }
                }
            }
            if (withSound)
                MainActivity.soundHelper.playSound(SoundHelper.ITEM_ON, 0.2f);

            MainActivity.gameHandler.chapterHandler.pHandler.onItemAdded(id);
            // aOutcamp.onItemAdded is wrapped separately: a NullPointerException from this call
            // alone is swallowed, so it does not turn a successful add into false.
            try {
                MainActivity.aOutcamp.onItemAdded(id);
            } catch (NullPointerException e) {
            }

        } catch (Exception e) {
            // Any other failure during copying or notification reports false, even though copies
            // added before the failure stay in the list.
            e.printStackTrace();
            Log.e("Inv Err", "wrong item");
            return false;
        }
        return true;
    }


    public boolean isDressOn() {
        return id_wear != NO_ITEM;
    }

    /**
     * Static, so the value survives across Inventory instances; calculateSizes adds 5 to both
     * pocket and camp capacity while it is true.
     */
    public static boolean invOvned = false;

    public void donateInvAdd() {

    }

    /**
     * Catalog id whose use, as food, also clears the player's poisoned state in useItem.
     */
    private static final int ANTIPOIZON = 85;

    /**
     * Recomputes all four capacities from the base minimums, the player's camp and pocket levels
     * and the current chapter. It reads MainActivity.player and gameHandler, so both must exist
     * when it runs.
     */
    public void calculateSizes() {
        Log.e("INV sizes", "cLvl" + MainActivity.player.invCampLvl + " pLvl" + MainActivity.player.invPocketLvl);
        Log.e("camp ", "" + MainActivity.player.invCampLvl);
        Log.e("pocke ", "" + MainActivity.player.invPocketLvl);

        // Chapter tiers: chapters 1 and 2 give 1, chapter 3 gives 2, chapters 4 to 6 give 3, and
        // chapter 7 and later give 4.
        int chapterBonus = 1;
        if (MainActivity.gameHandler.chapterHandler.curChap > 3) {
            chapterBonus = 3;
            if (MainActivity.gameHandler.chapterHandler.curChap > 6)
                chapterBonus = 4;
        } else if (MainActivity.gameHandler.chapterHandler.curChap == 3)
            chapterBonus = 2;

        // Worked example: chapter 4 gives bonus 3. With invCampLvl 2, campSize is 7 + 3 + 6 + 4 =
        // 20. With invPocketLvl 1, pocketSize is 6 + 3 + 1 = 10.
        campSize = campSizeMin + chapterBonus + MainActivity.player.invCampLvl * 3 + MainActivity.gameHandler.chapterHandler.curChap;
        pocketSize = pocketSizeMin + chapterBonus + MainActivity.player.invPocketLvl;
        // Water capacity grows by 3 per level: invPocketLvl 2 gives a flask of 21, and invCampLvl
        // 2 gives camp water of 66.
        waterPocketSize = waterPocketSizeMin + MainActivity.player.invPocketLvl * 3;
        waterCampSize = waterCampSizeMin + MainActivity.player.invCampLvl * 3;
        if (invOvned) {
            campSize += 5;
            pocketSize += 5;
        }

        // These extras are counts of items 84 and 95 set by calculate(), so they are only current
        // when calculateSizes is reached through calculate().
        campSize += additionalSizeCamp;
        pocketSize += additionalSizePocket;

    }

    /**
     * The catalog must be complete before the load methods run, because they rebuild saved items
     * by finding their ids in allItems.
     */
    private void prepareAllInGameItems() {
        Cursor c = MainActivity.db.getAllItems();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // The max_condition column is passed for two constructor arguments.
            allItems.add(new Item(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex("type")),
                    c.getString(c.getColumnIndex(columnName)),
                    c.getInt(c.getColumnIndex("lvl")),
                    c.getInt(c.getColumnIndex("b_hp")),
                    c.getInt(c.getColumnIndex("b_water")),
                    c.getInt(c.getColumnIndex("b_food")),
                    c.getInt(c.getColumnIndex("b_stamina")),
                    c.getInt(c.getColumnIndex("b_dmg")),
                    c.getInt(c.getColumnIndex("b_def")),
                    c.getInt(c.getColumnIndex("max_condition")),
                    c.getInt(c.getColumnIndex("max_condition")),
                    false,
                    c.getInt(c.getColumnIndex("bonus_str")),
                    c.getInt(c.getColumnIndex("bonus_speed")),
                    c.getInt(c.getColumnIndex("bonus_endura")),
                    c.getInt(c.getColumnIndex("bonus_luck")),
                    c.getString(c.getColumnIndex("img"))));
            c.moveToNext();
        }
        Log.e("INV", "ALLITEM: " + c.getCount());

        // The camp is restored before the pocket, then water; capacities are computed only after
        // all three lists and water exist.
        loadCampItems();
        loadPocketItems();
        loadWater();
        c.close();

        calculateSizes();
    }

    // =====================================================================

    public void addWaterToPocket(int cnt) {
        // Extra water spills straight into the player. Example: flask 12 of 15 plus 10 gives the
        // player 7 and leaves the flask at 15.
        waterPocket += cnt;
        if (waterPocket > waterPocketSize) { //if water more than capacity
            MainActivity.player.addWater(waterPocket - waterPocketSize);
            waterPocket = waterPocketSize;
            MainActivity.soundHelper.playSound(SoundHelper.USE_WATER, 0.0F);
            MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.pocketFullWater));
            MainActivity.toast1.show();
        }
    }

    /**
     * Each drink costs the flask 5 and gives the player 17.
     */
    public void drinkWater() {
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0F);
        waterPocket -= 5;
        // When the flask had less than 5, the player gets 17 minus the shortfall. Example: a flask
        // of 3 drops to -2, the player gets 15 and the flask is reset to 0. An empty flask still
        // yields 12.
        if (waterPocket <= 0) {
            MainActivity.player.addWater(17 + (waterPocket));
            waterPocket = 0;
        } else MainActivity.player.addWater(17);
        MainActivity.soundHelper.playSound(SoundHelper.USE_WATER, 0.0F);
    }

    // =============================================================================
    // Save / Load
    public void loadPocketItems() {

        // Saved format: entries separated by "#", fields by "&" as id, condition, equipped marker,
        // poisoned. If the key is absent the pocket stays empty.
        if (MainActivity.sp.contains(pocketSP)) {
            // String.split drops trailing empty strings, so the "#" after the last entry adds no
            // empty element.
            String[] items = MainActivity.sp.getString(pocketSP, "").split("#");
            String[] curItem;

            int itemID;
            for (String item : items) {
                // The save writes this header entry first, so it is skipped rather than parsed as
                // an item.
                if (!item.equals("0x000f4f:0xf12e22")) {
                    curItem = item.split("&");
                    itemID = Integer.parseInt(curItem[0]);
                    // Each saved id is matched against the catalog, and the copy then gets the
                    // saved condition and flags on top of the template's values.
                    int curId = -1;
                    for (int i = 0; i < allItems.size(); i++) {
                        if (allItems.get(i)._id == itemID) {
                            curId = i;
                            break;
                        }
                    }
                pocketItems.add(allItems.get(curId).createOne());
                pocketItems.get(pocketItems.size()-1).curcondition = Integer.parseInt(curItem[1]);
                    // Restores the equipped flag, but id_weapon and id_wear stay unset until
                    // calculate() runs.
                    pocketItems.get(pocketItems.size() - 1).setIs_on(ObfuscateHelper.translateBool(curItem[2]));
                pocketItems.get(pocketItems.size()-1).isPoizoned = Boolean.parseBoolean(curItem[3]);
            }
            }
            Log.e("INV", "POCKET: " + pocketItems.size());

        } else {
            Log.e("INV", "POCKET: !loaded ");
        }
    }

    /**
     * Same format as the pocket, with its own header entry; field 2 is read nowhere here, so camp
     * items always load unequipped.
     */
    public void loadCampItems() {

        if (MainActivity.sp.contains(campSP)) {
            String[] items = MainActivity.sp.getString(campSP, "").split("#");
            String[] curItem;
            int itemID;
            for (String item : items) {
                if (!item.equals("0x0ee450:0xffdcc1")) {
                    curItem = item.split("&");
                    itemID = Integer.parseInt(curItem[0]);

                    int curId = -1;
                    for (int i = 0; i < allItems.size(); i++)
                        if (allItems.get(i)._id == itemID) {
                            curId = i;
                            break;
                        }

                // The condition and poisoned flag come from the save; everything else comes from
                // the catalog template.
                campItems.add(allItems.get(curId).createOne());
                campItems.get(campItems.size()-1).curcondition = Integer.parseInt(curItem[1]);
                campItems.get(campItems.size()-1).isPoizoned = Boolean.parseBoolean(curItem[3]);
            }
            }
            Log.e("INV", "CAMP: " + campItems.size());

        } else {
            Log.e("INV", "CAMP: !loaded");
        }

    }

    /**
     * Builds the string that loadPocketItems parses. One unequipped, unpoisoned item 56 at
     * condition 20 appends 56&20&0x000&false&# after the header.
     */
    public void savePocketItems() {
        String forSave = "0x000f4f:0xf12e22";
        forSave += "#";
        for (int i = 0; i < pocketItems.size(); i++) {
            String isOnCrypt;
            // Writes one of two marker strings for the equipped flag, which loadPocketItems turns
            // back into a boolean.
            if (pocketItems.get(i).getIsOn()) isOnCrypt = "0xff1";
            else isOnCrypt = "0x000";
            forSave += pocketItems.get(i)._id + "&" + pocketItems.get(i).curcondition + "&" + isOnCrypt + "&" + pocketItems.get(i).isPoizoned + "&";
            forSave += "#";
        }

        MainActivity.sp.edit().putString(pocketSP, forSave).apply();
    }

    /**
     * Mirrors savePocketItems, but field 2 is always the not-equipped marker, since camp items are
     * never equipped.
     */
    public void saveCampItems() {
        String forSave = "0x0ee450:0xffdcc1";
        forSave += "#";
        for (int i = 0; i < campItems.size(); i++) {
            forSave += campItems.get(i)._id + "&" + campItems.get(i).curcondition + "&0x000" + "&" + campItems.get(i).isPoizoned + "&";
            forSave += "#";
        }

        MainActivity.sp.edit().putString(campSP, forSave).apply();
    }

    /**
     * Stored as "pocket#camp#"; loadWater reads the fields back in that order.
     */
    public void saveWater() {

        String forSave = Integer.toString(waterPocket) + "#" +
                Integer.toString(waterCamp) + "#";
        MainActivity.sp.edit().putString(waterSP, forSave).apply();
    }

    public void loadWater() {
        // With nothing saved, the default gives a flask of 25 and camp water of 0.
        String[] amounts = MainActivity.sp.getString(waterSP, "25#0#").split("#");

        waterCamp = Integer.parseInt(amounts[1]);
        waterPocket = Integer.parseInt(amounts[0]);
    }

    /**
     * Looks the id up in the catalog, not in the player's lists, so it works for items the player
     * does not own; an unknown id gives the fixed fallback text.
     */
    public String getItemName(int itemID) {
        for (int i = 0; i < allItems.size(); i++)
            if (allItems.get(i)._id == itemID) return allItems.get(i).i_name;
        return "NONAME";
    }

    public String getItemDesc(int itemID) {
        for (int i = 0; i < allItems.size(); i++)
            if (allItems.get(i)._id == itemID) return allItems.get(i).toString();

        return "No desctiption";
    }

    public int getItemLvl(int itemID) {
        for (int i = 0; i < allItems.size(); i++)
            if (allItems.get(i)._id == itemID) return allItems.get(i).lvl;

        return 1;
    }

    public int getMaxInvSize(boolean isPocket) {
        return isPocket ? pocketSize : campSize;
    }

    /**
     * This goes negative when a list holds more items than its current capacity, for example after
     * capacities are recomputed lower.
     */
    public int getAvailablePlace(boolean isPocket) {
        ArrayList<Item> items = isPocket ? pocketItems : campItems;
        int size = isPocket ? pocketSize : campSize;

        return size - items.size();

    }

    /**
     * id is a position in the chosen list, not a catalog id. Returns false when the item cannot be
     * used, and for item 4 returns whether anything was repaired, though item 4 is consumed either
     * way.
     */
    public boolean useItem(int id, boolean isPocket) {
        // Pocket type checks come first, so the id 154 and id 4 cases are reached only for items
        // whose type is not FOOD, WEAPON or WEAR.
        if (isPocket) {
            if (pocketItems.get(id).type.equals("FOOD")) {
                MainActivity.player.addHp(pocketItems.get(id).b_hp);
                MainActivity.player.addFood(pocketItems.get(id).b_food,false);
                MainActivity.player.addStamina(pocketItems.get(id).b_stamina);
                MainActivity.player.addWater(pocketItems.get(id).b_water);
                if (pocketItems.get(id)._id == ANTIPOIZON)
                    MainActivity.player.setPoisoned(false,0);
                MainActivity.soundHelper.playSound(SoundHelper.USE_FOOD, 0.0F);
                pocketItems.remove(id);
            } else if (pocketItems.get(id).type.equals("WEAPON") || pocketItems.get(id).type.equals("WEAR")) {
                if (!pocketItems.get(id).getIsOn()) { // если одевается
                    if (pocketItems.get(id).type.equals("WEAPON")) {
                        // Equipping switches off the currently equipped item of the same kind at
                        // the position in id_weapon or id_wear, so those fields must be current
                        // from calculate(). Only one weapon and one wear stay on.
                        if (id_weapon != NO_ITEM) {
                            pocketItems.get(id_weapon).setIs_on(false);
                        }
                    } else if (id_wear != NO_ITEM) {
                        pocketItems.get(id_wear).setIs_on(false);
                    }
                    pocketItems.get(id).setIs_on(true);
                    MainActivity.soundHelper.playSound(SoundHelper.ITEM_ON, 0.0F);
                } else {
                    pocketItems.get(id).setIs_on(false);
                    MainActivity.soundHelper.playSound(SoundHelper.ITEM_OFF, 0.0F);
                }
            } else if (pocketItems.get(id)._id == 154) {
                // Item 154 poisons the equipped weapon and is consumed; with no weapon equipped it
                // stays and the call returns false.
                if (id_weapon != NO_ITEM) {
                    pocketItems.get(id_weapon).isPoizoned = true;
                    pocketItems.remove(id);
                } else return false;
            } else if (pocketItems.get(id)._id == 4) {
                // Item 4 repairs both equipped pieces if present; calculateParams runs after the
                // removal, so the equipped positions are rebuilt.
                boolean repaired = false;
                if (id_weapon != NO_ITEM) {
                    pocketItems.get(id_weapon).repair();
                    repaired = true;
                }
                if (id_wear != NO_ITEM) {
                    pocketItems.get(id_wear).repair();
                    repaired = true;
                }
                MainActivity.soundHelper.playSound(SoundHelper.CRAFT, 0.0F);
                pocketItems.remove(id);
                MainActivity.player.calculateParams();
                return repaired;
            }
            // Any other pocket item leaves the list unchanged but still returns true after the
            // stats refresh.
            MainActivity.player.calculateParams();
        } else {
            // The camp branch has no equip case, and its 154 and 4 cases act on the equipped items
            // in pocketItems; other camp items return false.
            if (campItems.get(id).type.equals("FOOD")) {
                MainActivity.player.addHp(campItems.get(id).b_hp);
                MainActivity.player.addFood(campItems.get(id).b_food,false);
                MainActivity.player.addStamina(campItems.get(id).b_stamina);
                MainActivity.player.addWater(campItems.get(id).b_water);
                if (campItems.get(id)._id == ANTIPOIZON) MainActivity.player.setPoisoned(false,0);
                MainActivity.soundHelper.playSound(SoundHelper.USE_FOOD, 0.0F);
                campItems.remove(id);

            } else if (campItems.get(id)._id == 154) {
                if (id_weapon != NO_ITEM) {
                    pocketItems.get(id_weapon).isPoizoned = true;
                    campItems.remove(id);
                } else return false;
            } else if (campItems.get(id)._id == 4) {
                boolean repaired = false;
                if (id_weapon != NO_ITEM) {
                    pocketItems.get(id_weapon).repair();
                    repaired = true;
                }
                if (id_wear != NO_ITEM) {
                    pocketItems.get(id_wear).repair();
                    repaired = true;
                }
                MainActivity.soundHelper.playSound(SoundHelper.CRAFT, 0.0F);
                campItems.remove(id);
                return repaired;
            } else return false;
        }

        return true;

    }

    /**
     * Wears both equipped items by the same amount. Returns true when at least one of them breaks.
     */
    public boolean damageItems(int dmg) {
        boolean isBreak = false;
        // Refreshes id_weapon and id_wear before they are used as pocket positions below.
        MainActivity.player.calculateParams();
        // Example: dmg 7 becomes 3, or 4 after chapter 5; dmg 1 halves to 0 and is raised back to
        // 1.
        dmg = dmg / 2;
        if (dmg == 0) dmg = 1;
        if (MainActivity.gameHandler.chapterHandler.curChap > 5) dmg++;
        if (id_weapon != NO_ITEM) {
            pocketItems.get(id_weapon).curcondition -= dmg;
            if (pocketItems.get(id_weapon).curcondition <= 0) {
                // A broken item is removed and an item 4 is added to the pocket, which can be
                // refused if the pocket is full.
                pocketItems.remove(id_weapon);
                isBreak = true;
                addItem(4);
                // Removing the weapon shifts later positions, so calculateParams must run before
                // id_wear is read below; the added item 4 is appended at the end and shifts
                // nothing.
                MainActivity.player.calculateParams();
            } else {
                if (pocketItems.get(id_weapon).curcondition < 5) {
                    MainActivity.toast.setText(MainActivity.sharedCtx.getString(R.string.itemdmg));
                    MainActivity.toast.show();
                }
            }
        }
        if (id_wear != NO_ITEM) {
            pocketItems.get(id_wear).curcondition -= dmg;
            if (pocketItems.get(id_wear).curcondition <= 0) {
                pocketItems.remove(id_wear);
                isBreak = true;
                addItem(4);
                MainActivity.player.calculateParams();
            } else {
                if (pocketItems.get(id_wear).curcondition < 5) {
                    MainActivity.toast.setText(MainActivity.sharedCtx.getString(R.string.itemdmg));
                    MainActivity.toast.show();
                }
            }
        }
        // A piece under 5 condition that is not broken only triggers the item damage toast.
        return isBreak;

    }

    /**
     * Consumes the pocket item at position c. Returns {hp bonus, 1 if its antipoizon flag is set,
     * otherwise 0} for the fight code to apply.
     */
    public int[] eatFoodAtFight(int c) {
        int[] toChange = {0, 0};

        toChange[0] += pocketItems.get(c).b_hp;
        if (pocketItems.get(c).antipoizon)
            toChange[1] = 1;
        else toChange[1] = 0;
        pocketItems.remove(c);

        MainActivity.player.calculateParams();
        return toChange;
    }

    /**
     * Returns false only for catalog ids 84 and 95, the same ids calculate() counts as extra
     * capacity.
     */
    public boolean needAp(int c) {

        if (pocketItems.get(c)._id != 84 && pocketItems.get(c)._id != 95)
            return true;

        return false;
    }

    /**
     * The positions returned are only valid until the next removal from pocketItems.
     */
    public ArrayList<Integer> getFoodIndexes() {
        ArrayList<Integer> toRet = new ArrayList<>();
        for (int i = 0; i < pocketItems.size(); i++) {
            if (pocketItems.get(i).type.equals("FOOD"))
                toRet.add(i);
        }
        return toRet;
    }

    /**
     * Keys are pocket positions at call time, so any removal, such as eatFoodAtFight, shifts the
     * positions that later keys refer to.
     */
    public HashMap<Integer, Item> getFoodForFight() {
        HashMap<Integer, Item> foods = new HashMap<>();
        for (int i = 0; i < pocketItems.size(); i++)
            if (pocketItems.get(i).type.equals("FOOD")) {
                foods.put(i, pocketItems.get(i));
            }

        return foods;
    }

    /**
     * Extra slots counted by calculate() and added in calculateSizes.
     */
    int additionalSizePocket = 0;
    int additionalSizeCamp = 0;
    /**
     * Rebuilds id_weapon and id_wear from the is-on flags. These hold positions in pocketItems,
     * not item ids, so every removal from pocketItems shifts them and this must run again before
     * they are used. It adds the equipped items' bonuses onto the player's b_ stats, so it is
     * reached through Player.calculateParams, which resets those stats first.
     */
    public void calculate() {
        // Everything is cleared first, so positions left from an earlier pass never survive a
        // removal.
        id_weapon = NO_ITEM;
        id_wear = NO_ITEM;
        additionalSizePocket = 0;
        additionalSizeCamp = 0;
        String type;
        // If more than one weapon or wear carries the on flag, the last one in the list wins.
        for (int i = 0; i < pocketItems.size(); i++) {

            if (pocketItems.get(i).getIsOn()) {
                type = pocketItems.get(i).type;
                if (type.equals("WEAPON")) id_weapon = i;
                else if (type.equals("WEAR")) id_wear = i;
            } else {
                // Each unequipped item 84 or 95 in the pocket adds a pocket slot, and each one in
                // the camp adds a camp slot.
                if (pocketItems.get(i)._id == 84 || pocketItems.get(i)._id == 95) additionalSizePocket++;
            }
        }
        for (int i = 0; i < campItems.size(); i++) {
            if (campItems.get(i)._id == 84 || campItems.get(i)._id == 95) additionalSizeCamp++;
        }
        // Base defence and damage use b_endurance and b_str before gear bonuses are added.
        // Example: b_endurance 15 gives def 7, and b_str 20 gives dmg 22 + 10 = 32.
        MainActivity.player.def = MainActivity.player.b_endurance / 2;
        MainActivity.player.dmg = (int) (MainActivity.player.b_str * 1.1) + 10;
        // Gear bonuses raise the player's b_ stats, but dmg and def were already derived above, so
        // only the item's own b_def and b_dmg change them in this pass.
        if (id_weapon != NO_ITEM) {
            MainActivity.player.b_endurance += pocketItems.get(id_weapon).bonusEndura;
            MainActivity.player.b_luck += pocketItems.get(id_weapon).bonusLuck;
            MainActivity.player.b_str += pocketItems.get(id_weapon).bonusStr;
            MainActivity.player.b_speed += pocketItems.get(id_weapon).bonusSpeed;
            MainActivity.player.def += pocketItems.get(id_weapon).b_def;
            MainActivity.player.dmg += pocketItems.get(id_weapon).b_dmg;
        }
        if (id_wear != NO_ITEM) {
            MainActivity.player.b_endurance += pocketItems.get(id_wear).bonusEndura;
            MainActivity.player.b_luck += pocketItems.get(id_wear).bonusLuck;
            MainActivity.player.b_str += pocketItems.get(id_wear).bonusStr;
            MainActivity.player.b_speed += pocketItems.get(id_wear).bonusSpeed;
            MainActivity.player.def += pocketItems.get(id_wear).b_def;
            MainActivity.player.dmg += pocketItems.get(id_wear).b_dmg;
        }

        // Capacities are refreshed last, once the extra-slot counts above are final.
        calculateSizes();
    }

    /**
     * With no weapon equipped the type is AXE.
     */
    public int getWeaponType() {
        return id_weapon != NO_ITEM ? getWeaponType(pocketItems.get(id_weapon)._id) : AXE;
    }

    /**
     * Maps a catalog id to SWORD, LANCE, BOW or AXE through fixed lists; any id in none of the
     * lists also counts as AXE.
     */
    public static int getWeaponType(int id) {
        int[] swords = {56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69};
        int[] axes = {30, 70, 71, 72, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83};
        int[] lances = {45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55};
        int[] bows = {31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44};

        for (int i : swords) if (i == id) return SWORD;
        for (int i : lances) if (i == id) return LANCE;
        for (int i : bows) if (i == id) return BOW;
        for (int i : axes) if (i == id) return AXE;
        return AXE;

    }

    /**
     * Callback shape for being told an item id was added; addItem calls methods of this name on
     * pHandler and aOutcamp after a successful add.
     */
    public interface ItemChecker {
        void onItemAdded(int ItemID);
    }
}
