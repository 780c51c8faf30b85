package com.dalvovex.survivalplanet.GameClasses.Buildings;

import android.database.Cursor;
import android.util.Log;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds every building scheme read from the db and the ids of built ones, which are kept in shared
 * preferences as a "#"-separated string.
 */
public class BuildingManager {
    public static final String buildSP = "da_is0.0013";
    public ArrayList<Integer> schemesDone = new ArrayList<>(); // ids of done schemes
    public ArrayList<BuildingScheme> schemes  = new ArrayList<>();// All available schemes in db

    public BuildingManager(){
        String name;
        // column of the localized name in db
        if (MainActivity.sharedCtx.getString(R.string.warning).equals("WARNING")){
            // The English name column is chosen when the current locale resolves R.string.warning
            // to "WARNING"; otherwise the default column is used.
            name = "name_en";
        }else { name = "name"; }

        // Must run before the cursor loop, because each scheme's isDone is taken from schemesDone.
        loadDone(); // load done(it is ids of done schemes) from sp
        Cursor c = MainActivity.db.getAllBuildSchemes();

        Log.e("BUILDING", "SCHEMES LOADED: "+c.getCount());
        c.moveToFirst();
        while (!c.isAfterLast()){
            //create schemes
            boolean isDone = schemesDone.contains(c.getInt(c.getColumnIndex("_id")));

            schemes.add(new BuildingScheme(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex(name)),
                    c.getInt(c.getColumnIndex("timeParts")),
                    c.getInt(c.getColumnIndex("type")),
                    c.getInt(c.getColumnIndex("chapter")),
                    isDone));
            c.moveToNext();
        }
        c.close();
    }

    private void loadDone(){
        if (MainActivity.sp.contains(buildSP)){
            String[] buildingsDone = MainActivity.sp.getString(buildSP, "").split("#");
            // Starts at 1 to skip the leading "parseble" token that saveDone writes. split drops
            // the trailing empty piece, so "parseble#3#7#" gives 3 and 7, and "parseble#" gives
            // nothing. A non-numeric piece throws NumberFormatException.
            for(int i = 1; i < buildingsDone.length; i++)
                schemesDone.add(Integer.parseInt(buildingsDone[i]));

            Log.e("BUILDING", "done loaded: "+schemesDone.size());
        } else {
            Log.e("BUILDING", "!loaded");
        }
    }
    public void saveDone(){
        // The leading token keeps the saved string non-empty even with no done ids; loadDone skips
        // it by index.
        String forSave = "parseble#";
        for(int i : schemesDone){
            forSave+=Integer.toString(i)+"#";
        }
        // apply() writes in the background, so the call returns before the value reaches disk.
        MainActivity.sp.edit().putString(buildSP, forSave).apply();
    }

    /**
     * Spend some time, items and powers to build scheme
     * @param scheme - scheme to build
     * @return true if OK
     */
    public boolean buildScheme(BuildingScheme scheme){
        boolean isOk = true;
        // if there are enouth resurce
        if (isItemForBuildExists(scheme)){
            // destroy exqueted
            Set<Integer> items = scheme.buildItems.keySet();
            for(int i : items){
                MainActivity.player.inventory.destroyItemCamp(i, scheme.buildItems.get(i));
            }
            // save as done (only if it is not fire)
            if (scheme.type != BuildingScheme.BUILDINGTYPE_OTHER){
                scheme.isDone = true;
                schemesDone.add(scheme.buildid);// don't scheme, only id
            }
            // upgrade player by building type
            switch (scheme.type){
                case BuildingScheme.BUILDINGTYPE_REST:
                    MainActivity.player.increaseRestLvl();
                    break;
                case BuildingScheme.BUILDINGTYPE_STORAGE_POCKET:
                    MainActivity.player.increasePocketLvl();
                    break;
                case BuildingScheme.BUILDINGTYPE_STORAGE_CAMP:
                    MainActivity.player.increaseCampLvl();
                    break;
                case BuildingScheme.BUILDINGTYPE_TRAP:
                    MainActivity.player.increaseTrapLvl();
                    MainActivity.gameHandler.trapManager.dropTrap(); //start timer
                    break;
                case BuildingScheme.BUILDINGTYPE_CRAFT:
                    MainActivity.player.increaseCraftLvl();
                    break;
            }

            // spend time
            MainActivity.gameHandler.spentTime(scheme.timeParts*6, false);
            // spend water
            MainActivity.player.addWater(-scheme.timeParts);
            // Integer division: timeParts 1 costs no food, and timeParts 3 costs 1.
            MainActivity.player.addFood(-(scheme.timeParts/2), true);
            // recalculate pocket and camp storage
            MainActivity.player.inventory.calculateSizes();
        }else
            isOk = false;
        return isOk;
    }
    /**
     * Make fire scheme
     * @return BuildingScheme
     */
    public BuildingScheme getFireScheme(){
        schemes.get(0).getItemsString();
        // A new fire scheme is made on every call. isDone is false, so its requirements are loaded
        // from the FIRE_ID rows of BuildingScheme.allitems.
        return new BuildingScheme(
                BuildingScheme.FIRE_ID,
                MainActivity.sharedCtx.getString(R.string.fire),
                2, BuildingScheme.BUILDINGTYPE_OTHER, 1, false);
    }
    /**
     * Get all BuildingSchemes of the given chapter
     * @param chapter - chapter what's schemes will be returned
     * @return ArrayList of schemes
     */
    public ArrayList<BuildingScheme> getSchemesForChapter(int chapter) {
        ArrayList<BuildingScheme> result = new ArrayList<>();
        for (int i=0; i<schemes.size(); i++){
            if (schemes.get(i).chapter == chapter){
                result.add(schemes.get(i));
            }
        }
        return result;
    }

    /**
     * Returns the live list, so changes made by callers change this manager's state.
     */
    public ArrayList<Integer> getSchemesDone() {
        return schemesDone;
    }

    /**
     * Check if there are enouth items for this BuildingScheme
     * @param scheme - BuildingScheme to check
     * @return true or false
     */
    public boolean isItemForBuildExists(BuildingScheme scheme){
        boolean res = false;
        Set<Integer> items = scheme.buildItems.keySet();
        // if no items required
        if (items.size() == 0){
            return true;
        }
        // if doesn't exist
        for(int i : items){
            if (MainActivity.player.inventory.isItemExistsInCamp(i, scheme.buildItems.get(i))) {
                res = true;
            }else
                return false;
        }
        return res;
    }
}
