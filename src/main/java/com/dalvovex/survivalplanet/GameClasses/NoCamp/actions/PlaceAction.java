/*
 * Base class for the actions a player can take at a place; each subclass supplies doAction. Each
 * subclass's doAction first gates entry with isCavePassed, which for cave actions uses up a
 * torch-like item. Monster and item outcomes come from two 15-slot tables keyed 0 to 14, where -1
 * marks an empty slot. Random draws over those keys decide what appears. Each action also carries
 * an event text, a code and a time cost.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.actions;

import android.support.annotation.Nullable;

import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public abstract class PlaceAction {
    private String name;
    private String eventText;

    private boolean isCave = false;
    private int code = 0;
    Random random = new Random();

    /**
     * Slot tables keyed 0 to 14. Listing an id in more slots makes it proportionally more likely,
     * since each draw picks one of the 15 keys evenly.
     */
    HashMap<Integer, Integer> probabilityAndItems = new HashMap<>();
    HashMap<Integer, Integer> probabilityAndMonsters = new HashMap<>();


    /**
     * Time cost passed to the game handler; it defaults to 6, and setTime only replaces it with
     * positive values.
     */
    private int time = 6;

    public abstract void doAction();

    /**
     * A null event text is stored as an empty string, so getEventText then returns just a newline.
     */
    public PlaceAction(String name, @Nullable String eventText, int...monstersID) {
        this.name = name;
        if (eventText == null)
            this.eventText = "";
        else
            this.eventText = eventText;
        setProbabilityAndMonsters(monstersID);
    }

    public String getActionName() {
        return name;
    }

    public String getEventText() {
        // The appended newline counts toward the length checks in the subclasses, so their limits
        // of 10 apply to the raw text plus one.
        return eventText + "\n";
    }

    /**
     * @return true если успешно зашли в пещеру или если не пещера вовсе
     */
    public boolean isCavePassed() {
        // For a cave, it first tries to use up one pocket item with id 153. Failing that, it
        // lowers a torch's condition through the inventory. If both fail it shows the no-torch
        // toast and returns false, and the caller's action does nothing.
        if (isCave) {
            if (MainActivity.player.inventory.destroyItemPocket(153, 1)) {
                MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.place_torch_tongue));
                MainActivity.toast1.show();
                return true;
            } else if (MainActivity.player.inventory.decreaseConditionTorch()) {
                MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.place_torch));
                MainActivity.toast1.show();
                MainActivity.soundHelper.playSound(SoundHelper.FIRESTART, 0);
                return true;
            } else {
                MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.place_notorch));
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                MainActivity.toast1.show();
                return false;
            }
        } else {
            return true;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setProbabilityAndItems(int...itemsID) {
        probabilityAndItems.clear();
        // Every key from 0 to 14 is first filled with -1, and then the given ids overwrite keys
        // from 0 upward. Passing more than 15 ids adds keys past 14, which no draw of nextInt(15)
        // can reach.
        while (probabilityAndItems.size() < 15) {
            probabilityAndItems.put(probabilityAndItems.size(), -1);
        }
        for (int i = 0; i < itemsID.length; i++) {
            probabilityAndItems.put(i, itemsID[i]);
        }
    }

    public int isMonsterThisTime() {
        // The roll uses integer division on luck. With b_luck 30 the threshold is 30/3*2 = 20, so
        // 79 of 100 rolls (21 to 99) go on to draw a slot. With two monster ids in the table, a
        // monster appears with chance 0.79 × 2/15, about 10.5%.
        if (random.nextInt(100) > (MainActivity.player.b_luck/3 * 2)) {
            return probabilityAndMonsters.get(random.nextInt(15));
        }
        return -1;
    }

    public void setProbabilityAndMonsters(int...monstersID) {
        probabilityAndMonsters.clear();
        while (probabilityAndMonsters.size() < 15) {
            probabilityAndMonsters.put(probabilityAndMonsters.size(), -1);
        }
        for (int i = 0; i < monstersID.length; i++) {
            probabilityAndMonsters.put(i, monstersID[i]);
        }
    }

    public void setIsCave(boolean b) {
        isCave = b;
    }

    public void setTime(int t) {
        if (t > 0) time = t;
    }

    public int getTime() {
        return time;
    }

    /**
     * Collects the distinct ids in the item table and skips values of 0 or below. It joins their
     * names with commas in HashSet iteration order and wraps the result in parentheses. An empty
     * table gives "()".
     */
    public String getItemsText() {
        HashSet<Integer> itemsID = new HashSet<>();
        for (int i = 0; i < probabilityAndItems.size(); i++) {
            itemsID.add(probabilityAndItems.get(i));
        }
        String items = "(";
        for (int i : itemsID) {
            if (i > 0)
                items += MainActivity.player.inventory.getItemName(i) + ",";
        }
        if (items.endsWith(","))
            items = items.substring(0, items.length() - 1);
        items += ")";
        return items;
    }
}
