/*
 * Handles a water-collecting stop at a place. Once the cave check passes, it marks the place as
 * done for the chapter and fills the water pocket. It then either reports success and spends the
 * action's time, or announces a fight and starts it.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.actions;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class PlaceWaterAction extends PlaceAction {
    public PlaceWaterAction(String name, String eventText, int... monsterID) {
        super(name, eventText, monsterID);
        // createActionsForPlace in PlaceFactory calls setIsCave again with the parsed flag, so
        // this default is replaced for every instance the factory builds.
        setIsCave(false);
        super.setTime(12);
        // Clears the item table. The IDs passed in fill the monster table, not this one.
        probabilityAndItems.clear();
    }

    @Override
    public void doAction() {
        if(isCavePassed()) {
            PlaceFactory.setComplete(getActionName());
            int mon = isMonsterThisTime();
            if (mon == -1) {
                MainActivity.player.inventory.addWaterToPocket(MainActivity.player.inventory.waterPocketSize);
                MainActivity.dialogHelper.showMessage(getEventText() +
                                MainActivity.sharedCtx.getString(R.string.place_water_done),
                        DialogHelper.MESSAGE_TYPE_ITEM);
                // Time is spent only on the peaceful branch; the fight branch below spends none
                // here.
                MainActivity.gameHandler.spentTime(super.getTime(), false);
            } else {
                MainActivity.player.inventory.addWaterToPocket(MainActivity.player.inventory.waterPocketSize);
                MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_water_fight),
                        DialogHelper.MESSAGE_TYPE_FIGHT);
                MainActivity.gameHandler.startFight(mon, false);
            }
        }
    }
}
