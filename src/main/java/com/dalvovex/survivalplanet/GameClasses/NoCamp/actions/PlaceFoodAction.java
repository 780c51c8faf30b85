/*
 * Gathers food at a place, with a 30-unit time cost. If the monster roll finds nothing, the time
 * is spent and up to three random food items from foodIDS are added, limited by free pocket space.
 * With no free space the player gets food points instead. If a monster turns up, the player gets
 * food points and a fight starts, and no time is spent by this action.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.actions;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class PlaceFoodAction extends PlaceAction {
    public static final int[] foodIDS = {87, 88, 89, 94, 91};

    public PlaceFoodAction(String name, String eventText, int... monsterID) {
        super(name, eventText, monsterID);
        probabilityAndItems.clear();
        super.setTime(30);
    }

    @Override
    public void doAction() {
        if (isCavePassed()) {
            PlaceFactory.setComplete(getActionName());
            int monsterID;
            if ((monsterID = isMonsterThisTime()) == -1) {
                MainActivity.gameHandler.spentTime(super.getTime(), false);
                if (MainActivity.player.inventory.getAvailablePlace(true) > 0) {
                    String result = "";
                    // The count is the smaller of 3 and the free places. For example, 2 free
                    // places give one guaranteed item plus one more with a b_luck percent chance;
                    // with b_luck 40, that extra item appears on 40 of 100 rolls.
                    int countOfItems = 3;
                    if (MainActivity.player.inventory.getAvailablePlace(true) < countOfItems) {
                        countOfItems = MainActivity.player.inventory.getAvailablePlace(true);
                    }
                    result += addFoodItem();
                    for (int i = 0; i < countOfItems - 1; i++) {
                        if (random.nextInt(100) < MainActivity.player.b_luck) {
                            result += "\n" + addFoodItem();
                        }
                    }
                    MainActivity.dialogHelper.showMessage(getEventText() +
                            MainActivity.sharedCtx.getString(R.string.place_food_done) + "\n"+ result, DialogHelper.MESSAGE_TYPE_ITEM);
                } else {
                    // With a full pocket, 10 food points are added directly instead of items.
                    MainActivity.player.addFood(10, false);
                    MainActivity.dialogHelper.showMessage(MainActivity.sharedCtx.getString(R.string.place_food_done_noplace), DialogHelper.MESSAGE_TYPE_ITEM);
                }
            } else {
                MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_food_fight), DialogHelper.MESSAGE_TYPE_FIGHT);
                // A fight still gives 15 food points before it starts.
                MainActivity.player.addFood(15, false);
                MainActivity.gameHandler.startFight(monsterID, false);
            }
        }
    }
    private String addFoodItem() {
        // Each of the five ids in foodIDS is equally likely, and repeats are allowed.
        int rand = foodIDS[random.nextInt(foodIDS.length)];
        MainActivity.player.inventory.addItem(rand);
        return MainActivity.player.inventory.getItemName(rand);
    }
}
