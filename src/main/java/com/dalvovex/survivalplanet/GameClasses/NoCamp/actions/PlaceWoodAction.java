/*
 * Handles a wood-gathering stop: once the cave check passes, it marks the place as done for the
 * chapter and adds up to four units of item 1, limited by free inventory room. With a monster, the
 * loot is granted before the fight starts. Without one, the loot is shown and the action's 30 time
 * units are spent, while a full inventory costs only 6 units and yields nothing.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.actions;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class PlaceWoodAction extends PlaceAction {

    public PlaceWoodAction(String name, String event, int... monsterID) {
        super(name, event, monsterID);
        super.setTime(30);
    }

    @Override
    public void doAction() {
        if (isCavePassed()) {
            PlaceFactory.setComplete(getActionName());
            int result = 0;
            int monster = isMonsterThisTime();

            if (monster != -1) {
                // Free room caps the count and then 4 caps it again: 7 free slots give 4 tries, 2
                // give 2, and 0 gives none, so the message reports 0.
                int countOfItems = MainActivity.player.inventory.getAvailablePlace(true);
                if(countOfItems>4){
                    countOfItems = 4;
                }
                for (int i = 0; i < countOfItems; i++) {
                    // A false from addItem ends the loop early, so result counts only the units
                    // actually stored.
                    if (MainActivity.player.inventory.addItem(1)) {
                        result++;
                    } else {
                        break;
                    }
                }
                MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_item_fight)
                                + "\n" + MainActivity.sharedCtx.getString(R.string.fight_loot)
                                + "\n\t" + MainActivity.player.inventory.getItemName(1)
                                + " " + result, DialogHelper.MESSAGE_TYPE_FIGHT);
                MainActivity.gameHandler.startFight(monster, false);
            } else {
                // Free room is checked first, so a full inventory takes the cheaper branch below
                // instead of showing an empty loot message.
                if (MainActivity.player.inventory.getAvailablePlace(true) > 0) {
                    int countOfItems = MainActivity.player.inventory.getAvailablePlace(true);
                    if(countOfItems>4){
                        countOfItems = 4;
                    }
                    for (int i = 0; i < countOfItems; i++) {
                        if (MainActivity.player.inventory.addItem(1)) {
                            result++;
                        } else {
                            break;
                        }
                    }
                    MainActivity.dialogHelper.showMessage(
                            getEventText() + " "
                                    + MainActivity.sharedCtx.getString(R.string.fight_loot)
                                    + "\n\t" + MainActivity.player.inventory.getItemName(1)
                                    + " " + result,
                            DialogHelper.MESSAGE_TYPE_ITEM);
                    MainActivity.gameHandler.spentTime(super.getTime(), false);
                } else {
                    // A blocked gather costs 6 time units instead of the 30 set in the
                    // constructor.
                    MainActivity.gameHandler.spentTime(6, false);
                    MainActivity.dialogHelper.showMessage(getEventText() + " "
                                    + MainActivity.sharedCtx.getString(R.string.place_item_noplace),
                            DialogHelper.MESSAGE_TYPE_ITEM);
                }
            }
        }
    }
}
