/*
 * Loads the story text for seven chapters from Android string-array resources, plus one separate
 * array read by getScientistMessage. All of them are read in field initializers through
 * MainActivity.sharedCtx, so that context must be set before an instance is built, or construction
 * throws a NullPointerException. Each chapter is an array of episodes, and each episode is a
 * String array of messages. getMessages takes one running plot number, 0 to 27, and turns it into
 * a chapter and an episode within it using fixed ranges. Those ranges follow the episode counts 4,
 * 3, 4, 2, 6, 4 and 5.
 */
package com.dalvovex.survivalplanet.GameClasses.Plot;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class PlotMessager {

    /*
        Global list of plot chapters
    */
    ArrayList<String[][]> chaps = new ArrayList<String[][]>();

    /*
    *  ARRAYS OF PLOT
    * */
   String chap1Array[][] = {MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c1e1),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c1e2),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c1e3),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c1e4)};

    /**
     * Three episodes, reached by plot numbers 4 to 6. Each chapter's episode count must equal the
     * width of its range in getMessages, or a valid number would index past the end of the array.
     */
    String chap2Array[][] = {MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c2e1),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c2e2),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c2e3)};

    String chap3Array[][] = {MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c3e1),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c3e2),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c3e3),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c3e4)};

    String chap4Array[][] = {MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c4e1),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c4e2)};

    String chap5Array[][] = {MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c5e1),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c5e2),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c5e3),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c5e4),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c5e5),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c5e6)};

    String chap6Array[][] = {MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c6e1),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c6e2),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c6e3),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c6e4)};

    String chap7Array[][] = { MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c7e1),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c7e2),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c7e3),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c7e4),
                            MainActivity.sharedCtx.getResources().getStringArray(R.array.story_c7e5)};

    /**
     * Loaded once per instance, like the chapter arrays. getScientistMessage hands back this same
     * array on every call.
     */
    String scientistScripts[] = MainActivity.sharedCtx.getResources().getStringArray(R.array.docs);



    /**
     * Adds the chapter arrays in story order, so index 0 of chaps is chapter one. getMessages does
     * not read chaps and goes to the chapter fields directly.
     */
    public PlotMessager()
    {
        chaps.add(chap1Array);
        chaps.add(chap2Array);
        chaps.add(chap3Array);
        chaps.add(chap4Array);
        chaps.add(chap5Array);
        chaps.add(chap6Array);
        chaps.add(chap7Array);
    }

    public String[] getMessages(int plotNum)
    {
        String[] returnArray = null;

        // Each branch covers one chapter's plot numbers and subtracts that chapter's first number
        // to get the episode index. For example, 15 falls in 13 to 18, so it returns
        // chap5Array[15-13], the third episode of chapter five.
        if(plotNum>=0 && plotNum<4) {
            returnArray = chap1Array[plotNum];
        } else if(plotNum>=4 && plotNum<7){
            returnArray = chap2Array[plotNum-4];
        } else if(plotNum>=7 && plotNum<11){
            returnArray = chap3Array[plotNum-7];
        } else if(plotNum>=11 && plotNum<13){
            returnArray = chap4Array[plotNum-11];
        } else if(plotNum>=13 && plotNum<19){
            returnArray = chap5Array[plotNum-13];
        } else if(plotNum>=19 && plotNum<23){
            returnArray = chap6Array[plotNum-19];
        } else if(plotNum>=23 && plotNum<28){
            // Chapter seven ends the valid range, so 27 returns chap7Array[4]. Any number above 27
            // or below 0 reaches the throw.
            returnArray = chap7Array[plotNum-23];
        } else
            throw new IllegalArgumentException("plotMessager cannot get plot num < 0 || >26!!! ");

        return returnArray;
    }

    public String[] getScientistMessage()
    {
        return scientistScripts;
    }
}
