/*
 * Loads place definitions from a string-array resource in the background, builds the action
 * objects for a named place, and tracks which actions are complete in each chapter. initiate
 * parses each resource entry into arrays of place names, action strings and action names, and
 * hands the names to PlaceFactoryHelper. createActionsForPlace later splits the matching action
 * string into typed PlaceAction objects. Completion entries are kept in completedNames and saved
 * to shared preferences as one '#'-joined string, which setComplete rewrites and
 * calculateCompleted reads back.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.factory;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceAttackAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceFoodAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceItemsAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceStoryAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceWaterAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceWoodAction;
import com.dalvovex.survivalplanet.Helper.ObfuscateHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class PlaceFactory {
    private static String[] placeNamesArray;
    private static String[] placeActionsArray;
    private static String[] placeActionNamesArray;
    private static PlaceFactoryHelper helper;

    public static final int PACTION_TYPE_FOOD = 1;
    public static final int PACTION_TYPE_WOOD = 2;
    public static final int PACTION_TYPE_WATER = 3;
    public static final int PACTION_TYPE_ITEMS = 4;
    public static final int PACTION_TYPE_ATTACK = 5;
    public static final int PACTION_TYPE_STORY = 6;

    private static final int ACTIONCOUNT = 75;
    private static final int PLACECOUNT = 23;
    private static final String DONE_PLACES_SP = "рр_dxdg";

    /**
     * Actions needed per chapter, indexed by chapter minus 2, so the first value is for chapter 2
     * and the last is for chapter 7.
     */
    public static final int ACTIONS_COUNT[] = {
            12,
            10,
            10,
            13,
            13,
            11
    };

    // Entries have the form "actionName%chapter"
    private static ArrayList<String> completedNames = new ArrayList<>();

    public static boolean getIsAllCompletedForCurChap(){
        boolean result = false;
        int curchap = MainActivity.gameHandler.chapterHandler.curChap;
        // Chapters below 2 are never complete. Example: in chapter 3 with entries Cave%3, Lake%3
        // and Lake%2, the count is 2 against the 10 needed.
        if(curchap>=2) {
            int needcount = ACTIONS_COUNT[curchap-2];
            int count = 0;
            for (String s : completedNames) {
                String nameAndChap[] = s.split("%");
                if (Integer.parseInt(nameAndChap[1]) == curchap) {
                    count++;
                }
            }
            Log.e("Achieve encounter", count + "vs" + needcount + " total" + completedNames.size());
            if (count >= needcount) {
                result = true;
            }
        }
        return result;
    }

    public static void setComplete(String name) {
        Log.e("placename", name);
        if (!completedNames.contains(name + "%" + MainActivity.gameHandler.chapterHandler.curChap)) {
            // Rebuilds the whole saved string from the new entry plus every in-memory entry, each
            // ending in '#'. For example, adding Cave in chapter 3 to [Lake%2] stores
            // "Cave%3#Lake%2#". Saved entries missing from completedNames are left out, so the
            // list must be loaded first, as createActionsForPlace does.
            String s = name + "%" + MainActivity.gameHandler.chapterHandler.curChap + "#";
            for (String entry : completedNames) {
                s += entry + "#";
            }
            Log.e("Achieve encounter", s);
            MainActivity.sp.edit().putString(DONE_PLACES_SP, s).apply();
            // Reloads completedNames from the string just saved, so the new entry appears in the
            // list.
            calculateCompleted();
        }
    }

    public static ArrayList<PlaceAction> createActionsForPlace(String name) {
        // Returns null until the background task has assigned placeActionNamesArray; the loop
        // below only logs each action name.
        if (placeActionNamesArray == null) return null;
        Log.e("actions size", "" + placeActionNamesArray.length);
        for (int i = 0; i < placeActionNamesArray.length; i++) {
            try {
                Log.e("Номер " + i, placeActionNamesArray[i]);
            } catch (NullPointerException e) {
                Log.e("Номер " + i, "no actionName");
            }
        }

        ArrayList<PlaceAction> placeActions = null;
        if (placeNamesArray == null || placeNamesArray.length == 0) {
            return placeActions;
        } else {
            // A linear search finds the first place with an equal name; an unknown name returns
            // null rather than an empty list.
            int cursor = -1;
            for (int i = 0; i < placeNamesArray.length; i++) {
                if (placeNamesArray[i].equals(name)) {
                    cursor = i;
                    break;
                }
            }
            if (cursor == -1) {
                return placeActions;
            } else {
                // Refreshes completedNames from preferences before actions are built, which also
                // keeps setComplete's rewrite from dropping saved entries.
                calculateCompleted();
                placeActions = new ArrayList<>();
                Log.e("place action", placeActionsArray[cursor]);
                String[] actions = placeActionsArray[cursor].split("@");
                for (int i = 0; i < actions.length; i++) {
                    // Each action has the fields type%name%event%caveFlag, so "3%Spring%text%flag"
                    // builds a PlaceWaterAction named Spring whose cave flag then replaces the
                    // constructor's default.
                    String[] rules = actions[i].split("%");
                    int type = Integer.parseInt(rules[0]);

                    PlaceAction action = createEmptyAction(type, rules[1], rules[2]);
                    assert action != null;
                    action.setIsCave(ObfuscateHelper.translateBool(rules[3]));
                    // Per-place adjustments are delegated to the helper built by the background
                    // task.
                    doSomethingSpecial(action, name);
                    placeActions.add(action);
                }
                return placeActions;
            }
        }
    }

    private static void doSomethingSpecial(PlaceAction a, String placeName){
        helper.doSomethingSpecial(a, placeName);
    }

    private static PlaceAction createEmptyAction(int type, String name, String event) {
        PlaceAction action = null;
        // Type codes follow the PACTION_TYPE constants; an unknown code matches no case and
        // returns null.
        switch (type) {
            case PACTION_TYPE_FOOD:
                action = new PlaceFoodAction(name, event);
                break;
            case PACTION_TYPE_WOOD:
                action = new PlaceWoodAction(name, event);
                break;
            case PACTION_TYPE_WATER:
                action = new PlaceWaterAction(name, event);
                break;
            case PACTION_TYPE_ITEMS:
                action = new PlaceItemsAction(name, event);
                break;
            case PACTION_TYPE_ATTACK:
                action = new PlaceAttackAction(name, event);
                break;
            case PACTION_TYPE_STORY:
                action = new PlaceStoryAction(name, event);
                break;
        }
        return action;
    }

    private static void calculateCompleted() {
        String completed = MainActivity.sp.getString(DONE_PLACES_SP, "");
        // An empty saved string leaves the list untouched instead of clearing it; String.split
        // drops the trailing empty piece left by the final '#'.
        if (!completed.equals("")) {
            completedNames.clear();
            String[] compl = completed.split("#");
            for (String s : compl) {
                completedNames.add(s);
            }
        }
    }

    private static boolean isNotComplete(int type, String name) {
        // Only story actions are checked, and the name must carry the %chapter suffix to match an
        // entry.
        if (type == PACTION_TYPE_STORY) {
            if (completedNames.contains(name)) {
                return false;
            }
        }
        return true;
    }

    public static void initiate() {
        // Runs on the shared thread-pool executor, so the static arrays are filled alongside the
        // caller and may still be unset or partial when first read.
        new Initiator().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class Initiator extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            final String[] ar = MainActivity.sharedCtx.getResources().getStringArray(R.array.place_actions);
            placeNamesArray = new String[ar.length];
            placeActionsArray = new String[ar.length];
            placeActionNamesArray = new String[ACTIONCOUNT];

            // counter starts at 1 and writes to counter-1, so after the loops it is one past the
            // number of names; it is decremented below.
            int counter = 1;
            for (int i = 0; i < ar.length; i++) {
                // Each resource entry is placeName#actions, with actions joined by '@' and fields
                // by '%'. Field 1 of each action is its name, and names are collected across all
                // places in order.
                String tempAr[] = ar[i].split("#");
                placeNamesArray[i] = tempAr[0];
                placeActionsArray[i] = tempAr[1];
                tempAr = placeActionsArray[i].split("@");
                for (int j = 0; j < tempAr.length; j++) {
                    String[] tempForAcName = tempAr[j].split("%");
                    placeActionNamesArray[counter - 1] = tempForAcName[1];
                    counter++;
                }
            }

            counter--;
            // Expects exactly 23 places and 75 actions; a mismatch is only logged, and the helper
            // is built either way.
            if (placeNamesArray.length != placeActionsArray.length || placeNamesArray.length != PLACECOUNT
                    || counter != ACTIONCOUNT) {
                result = false;
            }
            Log.e("PlaceFactory initiate", "Result:" + result);
            if(!result){
                Log.e("PlaceFactory initiate", "Result:"+placeNamesArray.length + " "
                        +placeActionsArray.length +" "
                        +placeActionNamesArray.length +" "
                        +counter);
            }
            helper = new PlaceFactoryHelper(placeNamesArray, placeActionNamesArray);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
