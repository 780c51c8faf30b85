/*
 * Makes the place's first monster fight the player every time, after the cave check, with a
 * 30-unit time cost set in the constructor.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.actions;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.MainActivity;

public class PlaceAttackAction extends PlaceAction{

    public PlaceAttackAction(String name, String eventText, int... monsterID) {
        super(name, eventText, monsterID);
        super.setTime(30);
    }

    @Override
    public void doAction() {
        // Slot 0 holds the first monster id passed to the constructor, or -1 if none was given. In
        // that case the action throws, but only after marking the place complete.
        int monsterID = probabilityAndMonsters.get(0);
        if (isCavePassed()) {
            PlaceFactory.setComplete(getActionName());
            // Only event texts longer than 9 characters are shown, since getEventText adds a
            // newline.
            if (getEventText().length() > 10) {
                MainActivity.dialogHelper.showFastMessage(getEventText(), DialogHelper.MESSAGE_TYPE_FIGHT);
            }
            if (monsterID != -1) {
                MainActivity.gameHandler.startFight(monsterID, true);
            } else {
                throw new IllegalArgumentException("Where is the monster? "+ super.getActionName());
            }
        }
    }
}
