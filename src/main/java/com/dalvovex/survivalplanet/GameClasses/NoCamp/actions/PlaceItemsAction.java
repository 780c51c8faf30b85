/*
 * Searches a place for items from its 15-slot item table, with a 42-unit time cost. It asserts
 * that the table has exactly 15 keys and that the event text is long enough, then marks the place
 * complete and rolls for a monster. Both outcomes add up to three items, limited by free space.
 * When a monster turns up, a fight message is shown and the fight starts; otherwise the loot is
 * shown with the event text, the action's code and drawableResId.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.actions;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class PlaceItemsAction extends PlaceAction {
    private int drawableResId = 3;

    public PlaceItemsAction(String name, String eventText, int... probabilityMonster) {
        super(name, eventText, probabilityMonster);
        super.setTime(42);
    }

    public void setDrawable(int resId) {
        drawableResId = resId;
    }

    @Override
    public void doAction() {
        int monsterID;
        if (isCavePassed()) {
            // setProbabilityAndItems must have been called before this with at most 15 ids.
            // Otherwise the table size differs from 15 and the action throws.
            if (probabilityAndItems.size() == 0) {
                throw new AssertionError("Place action items are not ready! Size == 0" + getActionName());
            } else if (probabilityAndItems.size() != 15) {
                throw new AssertionError("Place action items are not ready! Size == " + probabilityAndItems.size() + getActionName());
            }
            // The raw event text needs at least 9 characters, because getEventText adds a newline.
            if (getEventText().length() < 10) {
                throw new AssertionError("Place action text are not ready!" + getActionName());
            }
            PlaceFactory.setComplete(getActionName());
            if ((monsterID = isMonsterThisTime()) != -1) {
                String result = MainActivity.sharedCtx.getString(R.string.fight_loot) + "\n";
                // With no free place nothing is found and only 6 time units are spent, but the
                // fight still starts.
                if (MainActivity.player.inventory.getAvailablePlace(true) > 0) {
                    int countOfItems = 3; // Всего получаем до 3 вещей
                    if (MainActivity.player.inventory.getAvailablePlace(true) < countOfItems) {
                        countOfItems = MainActivity.player.inventory.getAvailablePlace(true);
                    }
                    // The first draw always yields an item. Each further draw can land on an empty
                    // slot and then adds only an indented blank line.
                    result += "   " + addItemInPocket(true);
                    for (int i = 0; i < countOfItems - 1; i++) {
                        result += "\n   "+addItemInPocket(false);
                    }
                    MainActivity.gameHandler.spentTime(super.getTime(), false);
                } else {
                    result = MainActivity.sharedCtx.getString(R.string.place_item_noplace);
                    MainActivity.gameHandler.spentTime(6, false);
                }
                MainActivity.dialogHelper.showFastMessage(result + "\n" +
                        MainActivity.sharedCtx.getString(R.string.place_item_fight), DialogHelper.MESSAGE_TYPE_FIGHT);
                MainActivity.gameHandler.startFight(monsterID, false);
            } else {  // если спокойно остались :D
                String result = MainActivity.sharedCtx.getString(R.string.fight_loot)+"\n";
                if (MainActivity.player.inventory.getAvailablePlace(true) > 0) {
                    int countOfItems = 3; // Всего получаем до 3 вещей
                    if (MainActivity.player.inventory.getAvailablePlace(true) < countOfItems) {
                        countOfItems = MainActivity.player.inventory.getAvailablePlace(true);
                    }
                    result += "   " + addItemInPocket(true);
                    for (int i = 0; i < countOfItems - 1; i++) {
                        result += "\n   "+addItemInPocket(false);
                    }
                    MainActivity.gameHandler.spentTime(super.getTime(), false);
                } else {
                    result = MainActivity.sharedCtx.getString(R.string.place_item_noplace);
                    MainActivity.gameHandler.spentTime(6, false);
                }
                // drawableResId is 3 unless setDrawable changed it.
                MainActivity.dialogHelper.showMessage(getEventText() +
                        "\n" + result, getCode(), drawableResId, true);
            }
        }
    }

    /**
     * @param isReallyAdd - если добавляем вообще предмет, то обязательно нужно узнать ID, но если
     *                      мы проверяем доступность в таблице, то все посмотрим
     * @return имя выпавшей вещи (если выпала =) )
     */
    private String addItemInPocket(boolean isReallyAdd) {
        // When isReallyAdd is true, the loop keeps drawing until it hits a non-empty slot, so the
        // table must hold at least one item id or the loop never ends. When it is false, a single
        // draw is made: with 3 ids in 15 slots it finds an item 20% of the time, and an empty slot
        // returns "".
        int itemId = probabilityAndItems.get(random.nextInt(15));
        if (isReallyAdd) {
            while (itemId == -1) {
                itemId = probabilityAndItems.get(random.nextInt(15));
            }
        }
        String itemName;
        if (itemId != -1) {
            MainActivity.player.inventory.addItem(itemId);
            itemName = MainActivity.player.inventory.getItemName(itemId);
        } else {
            itemName = "";
        }
        return itemName;
    }
}
