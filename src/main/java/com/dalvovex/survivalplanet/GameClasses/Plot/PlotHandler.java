/*
 * Drives the story as a numbered position, placeInPlot. goCheckConditions advances it one step at
 * a time by chapter, showing story dialogs, offering the next chapter or checking the inventory
 * for that chapter's required items. Several triggers feed it: video end, items added, the day
 * countdown and a percentage counter, each asking for one position so that only the matching step
 * runs. The constructor reads state from SharedPreferences and save writes it back; placeInPlot is
 * static, so every instance shares it.
 */
package com.dalvovex.survivalplanet.GameClasses.Plot;

import android.os.Handler;
import android.util.Log;

import com.dalvovex.survivalplanet.Dialogs.AcceptDialog;
import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.OutCampFragment;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.VideoPlayer;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class PlotHandler implements Inventory.ItemChecker, VideoPlayer.VideoPlayListener{
    /**
     * The constructor assigns this itself, so any new PlotHandler becomes the instance, not only
     * one built through getInstance.
     */
    private static volatile PlotHandler instance;
    private static int placeInPlot = 0;

    /**
     * Required items per chapter, indexed by chapter - 1; each pair is {item id, count}. checkInv
     * needs every pair, while onItemAdded and removeItemsForNextChap use only the ids and only for
     * chapters 1 to 4.
     */
    public int[][][] needs =new int[][][]{
            //ChapterOneItems
            {{142,1},{3,1}},

            //ChapterTwoItems
            {{145,1},{146,1}},

            //ChapterThreeItems
            {{148,1}},

            //ChapterFourItems
            {{144,1}},

            //ChapterFiveItems
            {{11}},

            //ChapterSixItems
            {{132,1}},

            //ChapterSevenItems
            {{143,1}}
    };

    /**
     * Gate for checkInv. Any move of placeInPlot sets it back to true, and only setCheckItem can
     * clear it.
     */
    private boolean needCheckItem = true;
    private boolean isFirstFight = true;
    private boolean isKnowAbout6 = false;
    private boolean isKnowAbout7 = false;
    private boolean isLast7 = false;

    private int daysLeft = 16;
    public final int COMPLEXAPPEARDAY = 5;
    public int percs = 0;

    private PlotMessager pMessager;


    public PlotHandler() {
        placeInPlot = MainActivity.sp.getInt("daz_aa_pla",0);
        Log.e("place in plot", " " + placeInPlot);
        daysLeft = MainActivity.sp.getInt("daz_aa",16);
        percs = MainActivity.sp.getInt("pez_ac",0);
        isFirstFight = MainActivity.sp.getBoolean("1ff1",true);
        isKnowAbout6 = MainActivity.sp.getBoolean("ab6",false);
        isKnowAbout7  = MainActivity.sp.getBoolean("aba7",false);
        isLast7 = MainActivity.sp.getBoolean("la7",false);
        pMessager = new PlotMessager();
        // Registers for video-end callbacks so onStopVideo can start the story at position 0.
        MainActivity.videoPlayer.setOnVideoEndListener(this);
        instance = this;
    }

    /**
     * neednew forces a fresh handler that rereads saved state; otherwise the existing one is
     * returned. Double-checked locking on the volatile field keeps two threads from both building
     * one while it is null.
     */
    public static PlotHandler getInstance(boolean neednew) {
        if (instance == null || neednew) {
            synchronized (PlotHandler.class) {
                if (instance == null || neednew) {
                    instance = new PlotHandler();
                }
            }
        }
        return instance;
    }

    /**
     * This changes only the in-memory position; save must run for the new position to survive a
     * restart.
     */
    public void increasePlaceInPlot(){
        needCheckItem = true;
        placeInPlot = getPlaceInPlot()+1;
        Log.e("place in plot", " " + placeInPlot);
    }

    public void decreasePlaceInPlot(){
        needCheckItem = true;
        placeInPlot = getPlaceInPlot() - 1;
        Log.e("place in plot", " " + placeInPlot);
    }

    public void setCheckItem(boolean needcheck){
        needCheckItem = needcheck;
    }

    public String[] getStoryMessage(int pPlace){
        return pMessager.getMessages(pPlace);
    }

    public String[] getSciMessage(){
        return pMessager.getScientistMessage();
    }

    /**
     * Acts only when the caller's position equals the current one, so other triggers are ignored:
     * decreaseDaysLeft asks for 18, and nothing happens before the story reaches 18. Each chapter
     * handles only its own positions, and a chapter that does not match the position returns
     * false. True means the step was handled, not always that the position moved.
     */
    public boolean goCheckConditions(int forPlaceInPlot){
        boolean result = false;
        Log.e("checkCond", forPlaceInPlot + " " + placeInPlot);
        if(forPlaceInPlot==getPlaceInPlot()) {
            switch (MainActivity.gameHandler.chapterHandler.curChap) {
                case 1:
                    Log.e("checkCond", "In 1st chapter" + forPlaceInPlot + " " + placeInPlot);

                    if (placeInPlot == 0) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;

                        } else if (placeInPlot == 1) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 2) {
                        // Position 2 advances without a message, so the next call reaches the item
                        // check at 3.
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 3) {
                        // The position stays at 3 until checkInv finds every required item and
                        // offers the next chapter.
                        result = checkInv(true);
                    }
                    break;
                case 2:
                    if (placeInPlot == 4) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 5) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 6) {
                        result = checkInv(true);
                    }
                    break;
                case 3:
                    if (placeInPlot == 7) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 8) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 9) {
                        // A two-phase step kept in a preference. While the flag is "no", finding
                        // the items only shows the sleep warning and sets the flag; once it is
                        // set, the next call shows the story and advances to 10. The result is
                        // true either way.
                        if (MainActivity.sp.getString("c3_slp_pl9", "no").equals("no")) {
                            boolean res = checkInv(false);
                            if (res) {
                                MainActivity.sp.edit().putString("c3_slp_pl9", "yep").apply();
                            }
                        } else {
                            MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                            increasePlaceInPlot();
                        }
                        result = true;
                    } else if (placeInPlot == 10) {
                        result = checkInv(true);
                    }
                    break;
                case 4:
                    if (placeInPlot == 11) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if(placeInPlot == 12){
                        result = checkInv(true);
                    }
                    break;
                case 5:
                    if (placeInPlot == 13) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result =true;
                    }else if(placeInPlot == 14) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result =true;
                    }else if(placeInPlot == 15){
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result =true;
                    }else if(placeInPlot == 16){
                        // The message is shown 1000 ms later, and only if the player is not
                        // fighting then. This step does not advance, so position 16 repeats;
                        // placeInPlot is read when the Runnable runs.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if(!MainActivity.player.isInFight)   MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                            }
                        },1000);
                        result =true;
                    } else if(placeInPlot == 17){
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result =true;
                    }else if(placeInPlot == 18){
                        // Reached when the day countdown ends; while days remain, this returns
                        // false and waits.
                        if(daysLeft <= 0) {
                            MainActivity.dialogHelper.showAcceptMessage(MainActivity.sharedCtx.getString(R.string.chapReady),AcceptDialog.ACCEPTER_CODE_NEXTCHAP);
                            result =true;
                        }
                    }
                    break;
                case 6:
                    if (placeInPlot == 19) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);

                        increasePlaceInPlot();
                        result = true;
                    }else if(placeInPlot == 20){
                        // Finishes position 20: marks place 25 encountered, returns to camp and
                        // adds 180 to game time before advancing to 21.
                        setKnowAbout6();
                        MainActivity.gameHandler.placeHandler.setEncountered(25);
                        OutCampFragment.backToCamp((MainActivity)MainActivity.sharedCtx);
                        MainActivity.gameHandler.addTime(180);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 21) {
                        // The chapter can end only while check6Conditions holds.
                        if (check6Conditions()) {

                            MainActivity.dialogHelper.showAcceptMessage(MainActivity.sharedCtx.getString(R.string.chapReady),AcceptDialog.ACCEPTER_CODE_NEXTCHAP);
                            result = true;
                        }
                    }
                    break;
                case 7:
                    if (placeInPlot == 22) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 23) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 24) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 25) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        // Position 25 also sets the last flag, which save persists.
                        setLast7();
                        result = true;
                    } else if (placeInPlot == 26) {
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                        increasePlaceInPlot();
                        result = true;
                    } else if (placeInPlot == 27) {
                        // The final position shows its message without advancing, so every later
                        // call for 27 shows it again.
                        MainActivity.dialogHelper.showStoryMessage(placeInPlot);
                    }
                    break;
            }
        }
        return result;
    }

    public void setKnowAbout6(){
        isKnowAbout6 = true;
    }

    /**
     * True when the worn item has id 132 and the weapon has id 80, 51, 65 or 40. An
     * ArrayIndexOutOfBoundsException from the lookups yields false.
     */
    private boolean check6Conditions(){
        try {
            if (MainActivity.player.inventory.pocketItems.get(MainActivity.player.inventory.id_wear)._id == 132
                    &&(MainActivity.player.inventory.pocketItems.get(MainActivity.player.inventory.id_weapon)._id == 80 ||
                    MainActivity.player.inventory.pocketItems.get(MainActivity.player.inventory.id_weapon)._id == 51 ||
                    MainActivity.player.inventory.pocketItems.get(MainActivity.player.inventory.id_weapon)._id == 65 ||
                    MainActivity.player.inventory.pocketItems.get(MainActivity.player.inventory.id_weapon)._id == 40)

                    )
                return true;
        }catch(ArrayIndexOutOfBoundsException e){}
        return false;
    }

    public void setKnowAbout7(){
        isKnowAbout7 = true;
    }

    public void setLast7(){
        isLast7 = true;
    }

    /**
     * Adds 5 per call with no cap. Example: from 0, the tenth call reaches 50 and checks position
     * 26, and the twentieth reaches 100 and checks 27. Each check needs the exact current
     * position, so extra calls do nothing when the position differs.
     */
    public void increasePercs(){
        percs+=COMPLEXAPPEARDAY;
        if(percs >= 100){
            goCheckConditions(27);
        }else if(percs>=50){
            goCheckConditions(26);
        }

    }

    public boolean getAbout6(){ return isKnowAbout6;}
    public boolean getAbout7(){ return isKnowAbout7;}
    public boolean getAboutLast7() {return isLast7;}

    public int getDaysLeft(){
        return daysLeft;
    }

    /**
     * Clamped at 0. Example: from the default 16, the fifteenth call leaves 1 and awards id 10 if
     * still eligible. The sixteenth leaves 0 and checks position 18, and so does every later call.
     */
    public void decreaseDaysLeft(){
        daysLeft--;
        if(daysLeft < 0) daysLeft = 0;
        if(daysLeft == 1) MainActivity.gameHandler.aHandler.completeUnhorrable();
        if(daysLeft == 0){
            goCheckConditions(18);
        }
    }

    public String getPercs() {
        return percs+"%";
    }

    public int getPlaceInPlot(){
        return placeInPlot;
    }

    /**
     * One editor chains all keys, and apply writes them asynchronously.
     */
    public void save(){
        MainActivity.sp.edit().putBoolean("ab6",isKnowAbout6).
                putBoolean("aba7",isKnowAbout7).
                putBoolean("la7",isLast7).
                putBoolean("1ff1",isFirstFight).
                putInt("daz_aa",daysLeft).
                putInt("daz_aa_pla",getPlaceInPlot()).
                putInt("pez_ac",percs).
                apply();
    }

    /**
     * For chapters 1 to 4, an added item whose id is one of the chapter's requirements reruns the
     * check for the current position; the loop stops at the first match either way. Other ids and
     * later chapters are ignored.
     */
    @Override
    public void onItemAdded(int id) {
        Log.e("item added",""+id);
        if(MainActivity.gameHandler.chapterHandler.curChap<5) {
            for (int i = 0; i < needs[MainActivity.gameHandler.chapterHandler.curChap-1].length; i++) {
                if (id == needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][0]) {
                    if(goCheckConditions(placeInPlot)){
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * When every item is present, forChapEnd picks the outcome: the next-chapter offer, or the
     * sleep warning at position 9 only. An item counts as present if either isItemExistsInCamp or
     * isItemExistsInPocket accepts its id and count. While needCheckItem is false this returns
     * false without checking.
     */
    private boolean checkInv(boolean forChapEnd){
        if(needCheckItem){
            Log.e("Inv plot","CHECKED");
            boolean allFound = true;

                for (int i = 0; i < needs[MainActivity.gameHandler.chapterHandler.curChap-1].length; i++) {
                    if (!MainActivity.player.inventory.isItemExistsInCamp(needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][0], needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][1]) &&
                            !MainActivity.player.inventory.isItemExistsInPocket(needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][0], needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][1])) {
                        Log.e("Inv plot","NO ");
                        allFound = false;
                        break;
                    }
                }
                if (allFound) {
                    if(forChapEnd) {
                        MainActivity.dialogHelper.showAcceptMessage(MainActivity.sharedCtx.getString(R.string.chapReady),AcceptDialog.ACCEPTER_CODE_NEXTCHAP);
                        return allFound;
                    }else {
                        if (placeInPlot == 9){
                            MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.chap3_sleep), DialogHelper.MESSAGE_TYPE_WARNING);
                            return allFound;
                        }
                    }
                }
            return allFound;
        }else return false;
    }

    /**
     * Empties camp storage and tries to refresh the camp tab if it is the tab shown, ignoring any
     * failure. Then, for chapters 1 to 4, it removes from the pocket every item whose id is a
     * requirement of the current chapter, whatever the count.
     */
    public void removeItemsForNextChap(){
        MainActivity.player.inventory.campItems.clear();
        try {
            if (MainActivity.aCamp.tabHost.getCurrentTabTag().equals(MainActivity.sharedCtx.getString(R.string.tabspec3)))
                MainActivity.aCamp.getChildFragmentManager().findFragmentByTag(MainActivity.sharedCtx.getString(R.string.tabspec3)).onResume();

        }catch(Exception e){}
        if(MainActivity.gameHandler.chapterHandler.curChap < 5) {
            for (int i = 0; i < needs[MainActivity.gameHandler.chapterHandler.curChap-1].length; i++) {
                for (int j = 0; j < MainActivity.player.inventory.pocketItems.size(); j++) {
                    if (MainActivity.player.inventory.pocketItems.get(j)._id ==
                            needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][0]) {
                        MainActivity.player.inventory.pocketItems.remove(j);
                        // Steps back after a removal because later items shift down one index;
                        // without this, the item right after a removed one would be skipped.
                        j--;
                    }
                }
            }
        }
    }

    @Override
    public void onStopVideo() {
        goCheckConditions(0);
    }

    @Override
    public int  hashCode() {
        return -31457;
    }

    @Override
    public boolean equals( Object  obj) {
        return obj!=null && obj instanceof VideoPlayer.VideoPlayListener;
    }
}
