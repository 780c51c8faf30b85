/*
 * Keeps the current story chapter and applies the effects of moving to a new one: background,
 * journal, plot checks, a time jump, experience, camp marking and music. The constructor applies
 * the saved chapter with isStart set, so only the background, camp mark and music are applied and
 * no rewards are granted again. Later public setChapter calls with a different chapter also remove
 * items, save the player, swap journals and grant the chapter's rewards. The other methods map
 * curChap to objective text, drawables, music and a leave time, reading shared state through
 * MainActivity's static fields.
 */
package com.dalvovex.survivalplanet.GameClasses;

import android.os.Handler;
import android.util.Log;

import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.leave_fragment;
import com.dalvovex.survivalplanet.GameClasses.Plot.PlotHandler;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class ChapterHandler {

    /**
     * Written by the constructor and by non-start setChapter calls; GameHandler reads it for
     * saving, the chapter 1 stamina rule and the chapter 5 day countdown.
     */
    public int curChap = 0;
    public PlotHandler pHandler;
    /**
     * One objective string per chapter, indexed by curChap - 1 and read only for chapters below 5.
     */
    String[] targs ;

    public ChapterHandler(
            int curChapter){
        curChap =curChapter;

        targs = MainActivity.sharedCtx.getResources().getStringArray(R.array.chapTarget);

        // The start path never reads pHandler, so calling this before pHandler is assigned on the
        // next line works.
        setChapter(curChap, true);

        pHandler = PlotHandler.getInstance(true);
    }

    /**
     * Every public call takes the non-start path, so rewards apply whenever the given chapter
     * differs from curChap.
     */
    public void setChapter(
            int chapter){
        setChapter(chapter, false);
    }

    private void setChapter(int chapter,
                            boolean isStart){
        // Only the local chapter is clamped: 9 becomes 7 and 0 becomes 1. On the start path
        // curChap keeps the constructor's value.
        if (chapter > 7)
            chapter = 7;
        else if (chapter < 1)
            chapter = 1;
        MainActivity activity = (MainActivity)MainActivity.sharedCtx;
        // Runs on every call, including a repeat of the current chapter.
        activity.setChapterBackGround(chapter);

        // This block runs only on a non-start call that changes the chapter, so its experience,
        // time and item are granted once.
        if (!isStart && chapter != curChap){
            if (chapter != curChap) {
                // Items are removed before curChap takes the new value.
                MainActivity.gameHandler.chapterHandler.pHandler.removeItemsForNextChap();
                curChap = chapter;
                MainActivity.player.saveAll();
            }


            // Saving first stores the journal of the chapter being left before load(chapter) runs.
            MainActivity.player.journalManager.save();
            MainActivity.player.journalManager.load(chapter);
            // Rewards per chapter: 2 gives no time and 100 experience; 3 gives 360 minutes and
            // 130; 4 gives 4500 and 140; 5 and 6 give 1500 and 120 or 200; 7 gives 6000, 200 and
            // an item. Chapter 1 has no case and grants nothing.
            switch (chapter){
                case 2:
                    Log.e("NEW CHAP","CHECK");
                    // Chapters 2 to 4 check plot conditions at once. Chapters 5 to 7 check them
                    // after a delay.
                    pHandler.goCheckConditions(pHandler.getPlaceInPlot() );
                    // When the player is in camp and the open tab's tag matches the tabspec6
                    // string, that fragment's onResume is called directly so it redraws for the
                    // new chapter.
                    if (MainActivity.player.isInCamp){
                        if (MainActivity.aCamp.tabHost.
                                getCurrentTabTag()
                                .equals(MainActivity.sharedCtx
                                        .getString(R.string.tabspec6))){
                            leave_fragment leaveFragment = (leave_fragment)MainActivity.aCamp.
                                    getChildFragmentManager().
                                    findFragmentByTag(MainActivity.sharedCtx
                                            .getString(R.string.tabspec6));
                            leaveFragment.onResume();
                        }
                    }
                    MainActivity.player.expirience+=100;
                    break;
                case 3:
                    pHandler.goCheckConditions(pHandler.getPlaceInPlot());
                    // 60*6 minutes become 60 six-minute parts in addTime, which may roll the day.
                    MainActivity.gameHandler.addTime(60*6);
                    if (MainActivity.player.isInCamp){
                        if (MainActivity.aCamp.tabHost.
                                getCurrentTabTag()
                                .equals(MainActivity.sharedCtx
                                        .getString(R.string.tabspec6))){
                            leave_fragment leaveFragment = (leave_fragment)MainActivity.aCamp.
                                    getChildFragmentManager().
                                    findFragmentByTag(MainActivity.sharedCtx
                                            .getString(R.string.tabspec6));
                            leaveFragment.onResume();
                        }
                    }
                    MainActivity.player.expirience+=130;

                    break;
                case 4:
                    MainActivity.gameHandler.addTime(60*75);
                    pHandler.goCheckConditions(pHandler.getPlaceInPlot());
                    if (MainActivity.player.isInCamp){
                        if (MainActivity.aCamp.tabHost.
                                getCurrentTabTag()
                                .equals(MainActivity.sharedCtx
                                        .getString(R.string.tabspec6))){
                            leave_fragment leaveFragment = (leave_fragment)MainActivity.aCamp.
                                    getChildFragmentManager().
                                    findFragmentByTag(MainActivity.sharedCtx
                                            .getString(R.string.tabspec6));
                            leaveFragment.onResume();
                        }
                    }
                    MainActivity.player.expirience+=140;

                    break;
                case 5:
                    MainActivity.gameHandler.addTime(60*25);
                    // new Handler() posts to the calling thread's Looper. pHandler's place in the
                    // plot is read when the runnable fires 3500 ms later, and any exception is
                    // discarded.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pHandler.goCheckConditions(pHandler.getPlaceInPlot());
                            }
                            catch (Exception ex ){}

                        }
                    }, 3500);

                    if (MainActivity.player.isInCamp){
                        if (MainActivity.aCamp.tabHost.
                                getCurrentTabTag()
                                .equals(MainActivity.sharedCtx
                                        .getString(R.string.tabspec6))){
                            leave_fragment leaveFragment = (leave_fragment)MainActivity.aCamp.
                                    getChildFragmentManager().
                                    findFragmentByTag(MainActivity.sharedCtx
                                            .getString(R.string.tabspec6));
                            leaveFragment.onResume();
                        }
                    }
                    MainActivity.player.expirience+=120;

                    break;
                case 6:
                    MainActivity.gameHandler.addTime(60*25);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pHandler.goCheckConditions(pHandler.getPlaceInPlot() );
                            }
                            catch (Exception ex){}

                        }
                    }, 3500);

                    if (MainActivity.player.isInCamp){
                        if (MainActivity.aCamp.tabHost.
                                getCurrentTabTag()
                                .equals(MainActivity.sharedCtx
                                        .getString(R.string.tabspec6))){
                            leave_fragment leaveFragment = (leave_fragment)MainActivity.aCamp.
                                    getChildFragmentManager().
                                    findFragmentByTag(MainActivity.sharedCtx
                                            .getString(R.string.tabspec6));
                            leaveFragment.onResume();
                        }
                    }
                    MainActivity.player.expirience+=200;
                    break;
                case 7:
                    MainActivity.gameHandler.addTime(60*100);
                    // Chapter 7 uses a shorter 550 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pHandler.goCheckConditions(pHandler.getPlaceInPlot() );
                            }
                            catch (Exception ex){}

                        }
                    }, 550);
                    // Unlike the other cases, this one does not check isInCamp. Any failure in the
                    // tab or fragment lookup is discarded instead.
                    try {
                        if (MainActivity.aCamp.tabHost.
                                getCurrentTabTag()
                                .equals(MainActivity.sharedCtx
                                        .getString(R.string.tabspec6))) {
                            leave_fragment leaveFragment = (leave_fragment) MainActivity.aCamp.
                                    getChildFragmentManager().
                                    findFragmentByTag(MainActivity.sharedCtx
                                            .getString(R.string.tabspec6));
                            leaveFragment.onResume();
                        }
                    }catch (Exception ex){}
                    MainActivity.player.inventory.addItem(143,1,"lib_date_x01");
                    MainActivity.player.expirience+=200;
                    break;
            }
        }


        // отмечаем лагерь главы; если placeHandler ещё не создан, повторяем чуть позже
        try {
            MainActivity.gameHandler.placeHandler.setEncounteredCamp(
                    chapter
            );
        } catch (NullPointerException ex){
            // chapter is reassigned by the clamp, so it is not effectively final. The runnable
            // needs this final copy.
            final int finalChapter = chapter;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.gameHandler.placeHandler.setEncounteredCamp(
                                finalChapter
                        );
                    }
                    catch (Exception ex2){}
                }
            }, 100);
        }
        // Uses curChap, not the clamped local, so on the start path the constructor's value picks
        // the track.
        startMusicForChapter();
    }

    public int getTimeToLeave(){
        // Chapters 1, 3 and 7, and any other value, keep the default of 12.
        int timeToLeave = 12;
        switch (curChap){
            case 2:
                timeToLeave = 18;
                break;
            case 4:
                timeToLeave = 24;
                break;
            case 5:
                timeToLeave = 6;
                break;
            case 6:
                timeToLeave = 18;
                break;
        }
        return timeToLeave;
    }

    public String getObjectivityInfo(){
        // Chapters below 5 list targs[curChap - 1] plus every need. Chapter 5 shows days left.
        // Chapters 6 and 7 choose text from pHandler flags. Any chapter above 7 yields only the
        // optional fire line.
        String res="";
        if (curChap < 5){
            res = targs[curChap-1] + "\n\n" +
                    MainActivity.sharedCtx.getString(R.string.needs) +
                    "\n\n";
            // Each row is {item id, count}. The id is turned into a name, and a count above 1 is
            // shown, so {id, 3} prints "- name count:3" and a count of 1 prints only the name.
            int[][] curneeds = pHandler.needs[curChap-1];
            for (int i = 0; i < curneeds.length; i++){
                String itemName = "\t\t- "
                        + MainActivity.player.inventory.getItemName(
                        curneeds[i][0]
                );
                if (curneeds[i][1] > 1){
                    itemName += " " + MainActivity.sharedCtx.getString(R.string.count) + ":" +
                            curneeds[i][1];
                }
                res += itemName + "\n";

            }
        }
        else if (curChap == 5){
            res += "\t\t" +
                    MainActivity.sharedCtx.getString(R.string.chap5Obj) + "\n" +
                    pHandler.getDaysLeft() + " " +
                    MainActivity.sharedCtx.getString(R.string.chap5Day);
        }
        else if (curChap == 6){
            // Before the flag is set, only the placeholder objective is shown. Afterwards the
            // first need row and a weapon line are listed.
            if (!pHandler.getAbout6()){
                res += MainActivity.sharedCtx.getString(R.string.chap6FalseObj);
            }
            else {
                // Chapter 6 reads only the first row of its needs.
                int[][] curneeds = pHandler.needs[curChap-1];
                String itemName = "\t\t- "
                        + MainActivity.player.inventory.getItemName(
                        curneeds[0][0]
                );
                if (curneeds[0][1] > 1){
                    itemName += " " + MainActivity.sharedCtx.getString(R.string.count) + ":" +
                            curneeds[0][1];
                }
                res += MainActivity.sharedCtx.getString(R.string.chap6TrueObj) + "\n\n" +
                        itemName + "\n\t\t- " + MainActivity.sharedCtx.getString(R.string.chap6Weapon) ;
            }
        }
        else if (curChap == 7){
            // The last-stage flag takes priority. Its text is followed by pHandler.getPercs(), and
            // only without it does getAbout7 choose between the other two texts.
            if (!pHandler.getAboutLast7()){
                if (!pHandler.getAbout7()){
                    res += MainActivity.sharedCtx.getString(R.string.chap7FalseObj);
                }
                else {
                    res += MainActivity.sharedCtx.getString(R.string.chap7TrueObj);
                }
            }
            else {
                res += MainActivity.sharedCtx.getString(R.string.chap7LastObj) + pHandler.getPercs();
            }
        }
        // Appended in every chapter whenever a fire is burning.
        if (MainActivity.player.isFireRun)
            res+="\n" + MainActivity.sharedCtx.getString(R.string.fireWillOff) + "\n";
        return res;
    }

    public int getChapterDrawable(){
        // Any value outside 1 to 7 gives -1. startFight passes this straight to initiateLoading.
        int drawable;
        switch (curChap){
            case 1:
                drawable = R.drawable.chap1_load;
                break;
            case 2:
                drawable = R.drawable.chap2_load;
                break;
            case 3:
                drawable = R.drawable.chap3_load;
                break;
            case 4:
                drawable = R.drawable.chap4_load;
                break;
            case 5:
                drawable = R.drawable.chap5_load;
                break;
            case 6:
                drawable = R.drawable.chap6_load;
                break;
            case 7:
                drawable = R.drawable.chap7_load;
                break;
            default:
                drawable = -1;
                break;
        }
        return drawable;
    }

    public void startMusicForChapter(){
        // Nothing plays while musicHelper is null. An out-of-range curChap falls back to the
        // chapter 1 track.
        if (MainActivity.musicHelper != null){
            int resId = R.raw.m_c1;
            switch (curChap){
                case 1:
                    resId = R.raw.m_c1;
                    break;
                case 2:
                    resId = R.raw.m_c2;
                    break;
                case 3:
                    resId = R.raw.m_c3;
                    break;
                case 4:
                    resId = R.raw.m_c4;
                    break;
                case 5:
                    resId = R.raw.m_c5;
                    break;
                case 6:
                    resId = R.raw.m_c6;
                    break;
                case 7:
                    resId = R.raw.m_c7;
                    break;
            }
            MainActivity.musicHelper.playMusic(resId);
        }
    }
}
