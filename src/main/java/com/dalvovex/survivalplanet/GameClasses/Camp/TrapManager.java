/*
 * Tracks when the camp trap was last reset and, once enough game time has passed, fills it with
 * items. BuildingManager calls dropTrap when a trap building is finished, which records the
 * current day and time. goTrapWork validates its arguments, asks isTrapTime whether the interval
 * has elapsed, then resets lastDay and lastTime to the values passed in. It then places item 73
 * and random chapter items into the free pocket or camp space and shows the result in a dialog.
 * lastDay and lastTime are the state that all three methods share.
 */
package com.dalvovex.survivalplanet.GameClasses.Camp;

import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.Random;

public class TrapManager {
    /**
     * Until dropTrap is first called, the trap counts from day 1, time 0.
     */
    private int lastDay = 1;
    private int lastTime = 0;
    Random r = new Random();

    public void dropTrap(){
        lastDay = MainActivity.gameHandler.currentDay;
        lastTime = MainActivity.gameHandler.timeOfDay;
    }

    public boolean isTrapTime(){
        boolean res = false;
        if (MainActivity.player.trapLvl > 0){
            int day = MainActivity.gameHandler.currentDay;
            int time = MainActivity.gameHandler.timeOfDay;
            // With trapLvl 3, a later day needs an absolute time gap of 54 and the same day needs
            // a forward gap of 74. For example, lastTime 100 and a same-day time of 180 gives 80,
            // which is at least 74, so it returns true. A later day whose gap is too small falls
            // through to the same-day test.
            if (day > lastDay && Math.abs(lastTime - time) >= 60-MainActivity.player.trapLvl*2) {
                res = true;
            }else{
                if (time - lastTime >= 80-MainActivity.player.trapLvl*2)
                    res = true;
            }
        }
        return res;
    }
    /**
     * Checks (if trap goes or not) and return item if need
     * @param day from 1
     * @param time 0-250
     * @return success or not
     */
    public boolean goTrapWork(int day, int time){
        boolean isOk = false;
        //if isTrap
        if (MainActivity.player.trapLvl > 0){
            // These range checks only run when a trap exists; at level 0, invalid arguments return
            // false without throwing.
            if (day<1){
                throw new AssertionError("day must be >=1");
            }
            if (time<0 || time>250){
                throw new AssertionError("time must be 0-250");
            }

            isOk = isTrapTime();
            if (isOk){
                String to = "";
                // Check place
                String resText = MainActivity.sharedCtx.getString(R.string.trapResult)+"\n";
                // The timer is reset before free space is checked, so a full inventory still uses
                // up the interval.
                lastTime = time;
                lastDay = day;

                // Pocket space is tried first; only when it is zero is the combined pocket and
                // camp space used, and the choice decides the destination tag passed to addItem.
                int count = MainActivity.player.inventory.getAvailablePlace(false);// get only pocket
                if (count == 0){
                    count = MainActivity.player.inventory.getAvailablePlace(true);// get pocket and camp
                    if (count == 0){
                        resText += MainActivity.sharedCtx.getString(R.string.trapResultNoPlace);
                        isOk = false;
                    } else {
                        to = "lib_date_x00";
                    }
                }

                //if hasPlace
                if (isOk){
                    if (to.length() == 0)
                        to = "lib_date_x01";

                    // The meat amount always ends up at least 1. With trapLvl 6, 6/2 = 3, and
                    // nextInt(3) gives 0 to 2, which is clamped to 1 or 2. With trapLvl 1, 1/2 =
                    // 0, which is raised to 1, and nextInt(1) = 0 is then raised to 1.
                    int RANDOMMEATCOUNT = MainActivity.player.trapLvl/2;
                    if (RANDOMMEATCOUNT < 1)
                        RANDOMMEATCOUNT = 1;

                    RANDOMMEATCOUNT = r.nextInt(RANDOMMEATCOUNT);
                    if (RANDOMMEATCOUNT < 1)
                        RANDOMMEATCOUNT = 1;
                    // Added meats always
                    MainActivity.player.inventory.addItem(73, RANDOMMEATCOUNT, to);

                    if (count > RANDOMMEATCOUNT){
                        resText += MainActivity.player.inventory.getItemName(73)+" - "+RANDOMMEATCOUNT+"\n";
                        // rest of spaces for random item
                        int RANDOMITEMCOUNT = MainActivity.player.b_luck /30;
                        if (RANDOMITEMCOUNT < 1)
                            RANDOMITEMCOUNT = 1;
                        if (RANDOMITEMCOUNT > count - RANDOMMEATCOUNT)
                            RANDOMITEMCOUNT = count - RANDOMMEATCOUNT;
                        // add
                        for(int i=0; i<RANDOMITEMCOUNT; i++){
                            int item_id = getRandomEnemyItemForCurChapter();
                            resText += MainActivity.player.inventory.getItemName(item_id)+"\n";
                            MainActivity.player.inventory.addItem(item_id, 1, to);
                        }
                    }else if (count == RANDOMMEATCOUNT){
                        // These branches only change the message; the meat was already added
                        // above.
                        resText += MainActivity.player.inventory.getItemName(73)+" - "+RANDOMMEATCOUNT;
                    }else if(count < RANDOMMEATCOUNT){
                        resText += MainActivity.player.inventory.getItemName(73)+" - "+count;
                    }
                }

                // The dialog appears whenever the interval has elapsed, including the case with no
                // free space.
                MainActivity.dialogHelper.showMessage(resText, DialogHelper.MESSAGE_TYPE_ITEM);
            }
        }
        return isOk;
    }

    // item ids for random drop, one row per chapter
    private int[][]ranItems = {
            {15},
            {15, 154, 152},
            {15, 29, 154},
            {15, 100, 29},
            {29, 154},
            {15, 29, 154, 99},
            {15, 29, 154, 99},

    };
    /**
     * Rows are indexed by curChap-1, so curChap must be 1 to 7. For example, chapter 2 picks
     * uniformly among 15, 154 and 152.
     */
    private int getRandomEnemyItemForCurChapter(){
        return ranItems[MainActivity.gameHandler.chapterHandler.curChap-1]
                [ r.nextInt(ranItems[MainActivity.gameHandler.chapterHandler.curChap-1].length)];
    }
}
