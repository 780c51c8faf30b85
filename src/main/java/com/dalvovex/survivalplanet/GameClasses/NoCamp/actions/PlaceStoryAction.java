/*
 * Moves the story forward when the player visits a place tied to plot step placeInPlot. It first
 * asserts that the event text and placeInPlot are set, then applies the step-20-to-21 switch.
 * After the cave check it marks the place complete. Step 25 has its own item-based branch. Every
 * other step asks the plot handler to check its conditions and shows the story message or the
 * plain event text.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.actions;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class PlaceStoryAction extends PlaceAction {
    public int placeInPlot = -1; // требуется в механике движения сюжета

    public PlaceStoryAction(String name, String eventText, int... monsterID) {
        super(name, eventText, monsterID);
        // На всякий случай сначала очистим эти таблицы
        probabilityAndItems.clear();
        probabilityAndMonsters.clear();
    }

    @Override
    public void doAction() {
        // These checks run before the cave check, so a text that is too short or an unset step
        // throws even when the player couldn't enter.
        if (getEventText().length() < 10) {
            throw new AssertionError("Place action STORY text are not ready!");
        }
        if (placeInPlot == -1) {
            throw new AssertionError("PlaceInPlot == -1 in Story Action!");
        }
        // на 21 уровне надо проверить, что на 20 уровне до этого были - если да, то при повторно посещении переключаемся на нужный
        if (MainActivity.gameHandler.chapterHandler.pHandler.getPlaceInPlot() == 21 && placeInPlot == 20) {
            // The field itself is changed, so this action keeps step 21 on every later visit.
            placeInPlot = 21;
        }
        if (isCavePassed()) {
            PlaceFactory.setComplete(getActionName());
            if (placeInPlot != 25) {
                if (MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(placeInPlot)) {
                    // When the plot check succeeds, step 21 shows no story message here.
                    if (placeInPlot!=21)
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                } else
                    MainActivity.dialogHelper.showMessage(getEventText());
            } else {
                // At step 25, a pocket item with id 143 is used up to run the plot check. Without
                // it, being at plot step 25 shows the event text and records that the player knows
                // about it; otherwise a chapter 7 hint is shown.
                if (MainActivity.player.inventory.isItemExistsInPocket(143)) {
                    MainActivity.player.inventory.destroyItemPocket(143, 1);
                    MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(placeInPlot);
                } else if (MainActivity.gameHandler.chapterHandler.pHandler.getPlaceInPlot() == 25) {
                    MainActivity.dialogHelper.showMessage(getEventText());
                    MainActivity.gameHandler.chapterHandler.pHandler.setKnowAbout7();
                } else {
                    MainActivity.dialogHelper.showMessage(MainActivity.sharedCtx.getString(R.string.chap7_pc));
                }
            }
        }
    }
}
