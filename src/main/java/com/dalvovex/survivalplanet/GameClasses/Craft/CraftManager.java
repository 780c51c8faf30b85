/*
 * Reads every craft scheme from the game database into memory and keeps a saved craft counter and
 * level in shared preferences. getAvailableSchemes filters schemes by the player's craft level,
 * and setSchemeData sorts those schemes into per-level lists for display. createItemByScheme
 * matches an ingredient combination against the known schemes, uses up ingredients from the camp
 * inventory and gives either the result item or item 4. Each crafting attempt also advances game
 * time. Helpers report item image indices, type codes and an ingredient checklist string.
 */
package com.dalvovex.survivalplanet.GameClasses.Craft;

import android.database.Cursor;
import android.util.Log;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class CraftManager {

    /**
     * Shared-preferences key under which save writes the counter and level and load reads them
     * back.
     */
    public static final String craftSp = "mul_ozx:0f01bc";

    public ArrayList<Scheme> allSchemes = new ArrayList<>();
    public ArrayList<Scheme> availableScheme = new ArrayList<>();
    /**
     * Rebuilt by setSchemeData from the sclvl lists themselves, not copies, so the next call's
     * clear() also empties a previously returned groups value.
     */
    public ArrayList<ArrayList<Scheme>> groups = new ArrayList<>();
    /**
     * Receives schemes whose result is level 0 or 1.
     */
    public ArrayList<Scheme> sclvl1 = new ArrayList<>();
    public ArrayList<Scheme> sclvl2 = new ArrayList<>();
    public ArrayList<Scheme> sclvl3 = new ArrayList<>();
    public ArrayList<Scheme> sclvl4 = new ArrayList<>();
    public ArrayList<Scheme> sclvl5 = new ArrayList<>();
    public ArrayList<Scheme> sclvl6 = new ArrayList<>();

    Random random = new Random();

    public int craftCounter = 0;
    public int schemesAvailableLvl = 0;

    public CraftManager(){
        Cursor c = MainActivity.db.getAllCraftSchemes();
        // On an empty cursor isAfterLast is already true, so the loop does not run and allSchemes
        // stays empty.
        c.moveToFirst();
            while(!c.isAfterLast()){
                // Column "scheme" becomes the result item id and "_id" the scheme id; zero
                // resource columns are dropped by the Scheme constructor.
                allSchemes.add(new Scheme(
                        c.getInt(c.getColumnIndex("scheme")),
                        c.getInt(c.getColumnIndex("_id")),
                        c.getInt(c.getColumnIndex("resource1")),
                        c.getInt(c.getColumnIndex("resource2")),
                        c.getInt(c.getColumnIndex("resource3")),
                        c.getInt(c.getColumnIndex("resource4"))
                ));
                c.moveToNext();
        }
        load();
        Log.e("CRAFT","loaded: "+c.getCount());
        c.close();
    }

    /**
     * nextInt(101) yields 0..100 and success needs a roll below this value, so only a roll of 100
     * fails: about 1 failure in 101 normal attempts.
     */
    public int getRandomPerc(){
        return 100;
    }

    public void save(){
        // Counter 3 and level 2 give "3#2#"; split drops the trailing empty field, so load sees
        // exactly two fields.
        String forsave = craftCounter+"#"+schemesAvailableLvl+"#";
        MainActivity.sp.edit().putString(craftSp, forsave).apply();
    }


    public void load(){
        String[] res;
        // The default gives zeros on first run; a malformed stored value makes parseInt throw
        // NumberFormatException.
        res = MainActivity.sp.getString(craftSp,"0#0#").split("#");

        craftCounter = Integer.parseInt(res[0]);
        schemesAvailableLvl = Integer.parseInt(res[1]);

    }

    /**
     * Counts how often each ingredient id appears, then asks the camp for that many. For example,
     * [5,5,7] checks two of 5 and one of 7. Returns false at the first shortfall and true for an
     * empty ingredient list.
     */
    public boolean isItemsForSchemeExists(Scheme s){
        boolean res = true;

        HashMap<Integer,Integer> ids = new HashMap<>();
        for(int i = 0; i < s.items.size();i++){
            if(ids.containsKey(s.items.get(i))){
                ids.put(s.items.get(i),ids.get(s.items.get(i))+1);
            }
            else{
                ids.put(s.items.get(i),1);
            }
        }
        for(int i : ids.keySet()){
            if(!MainActivity.player.inventory.isItemExistsInCamp(i,ids.get(i))){
                res = false;
                break;
            }
        }
        return res;
    }

    public ArrayList<Scheme> getAvailableSchemes(){
        // Side effect: createItemByScheme reads schemesAvailableLvl for non-system crafts, so this
        // refresh must happen before crafting or the last loaded level is used.
        schemesAvailableLvl = MainActivity.player.craftLvl ;
        ArrayList<Scheme> res = new ArrayList<>();
        for(int i = 0; i < allSchemes.size(); i++){
            // With craftLvl 2, schemes whose result is level 0, 1 or 2 are included.
            if(MainActivity.player.inventory.getItemLvl(allSchemes.get(i).resultItemId) <= schemesAvailableLvl){
                res.add(allSchemes.get(i));

            }
        }
        return res;
    }

    public int[] createItemByScheme(Scheme s,boolean isSystem){
        int[] outcome;

        int successPerc = getRandomPerc();
        // System crafts check against the player's current craft level instead of the cached
        // field.
        int nowAwailable = schemesAvailableLvl;
        if(isSystem){
            // above any roll of nextInt(101), so crafting always succeeds
            successPerc = 102;
            nowAwailable = MainActivity.player.craftLvl;
        }
        Log.e("idshi", " "+s.items);
        // Matching uses only the ingredient multiset. s may be any combination, and matched carries
        // the result item.
        Scheme matched = getScheme(s);
        if(matched != null){
            // If the result's level is above the allowed level, the ingredients are still used up
            // and item 4 is given.
            if(MainActivity.player.inventory.getItemLvl(matched.resultItemId) <= nowAwailable) {
                for (int i = 0; i < matched.items.size(); i++) {
                    // Removes one unit per list entry, so a duplicated ingredient is removed once
                    // for each of its copies.
                    MainActivity.player.inventory.destroyItemCamp(matched.items.get(i), 1);
                }
                if (random.nextInt(101) < successPerc) {
                    // Outcome is [1, result id] on success and [0, 4] on any failure.
                    outcome = new int[]{1,matched.resultItemId};
                    MainActivity.player.inventory.addItem(matched.resultItemId, 1, "lib_date_x01",false);
                } else {
                    outcome = new int[]{0,4};
                    MainActivity.player.inventory.addItem(4, 1, "lib_date_x01",false);
                    Log.e("Size2", "" + s.items.size());
                }
            }else{
                for (int i = 0; i < matched.items.size(); i++) {
                    MainActivity.player.inventory.destroyItemCamp(matched.items.get(i), 1);
                }
                outcome = new int[]{0,4};
                MainActivity.player.inventory.addItem(4,1,"lib_date_x01",false);
                Log.e("Size","" + s.items.size());
            }
            // Every attempt, matched or not, advances game time through spentTime(18,false).
            MainActivity.gameHandler.spentTime(18,false);
        }
        else{
            // With no matching scheme, the submitted ingredients themselves are consumed.
            for(int i = 0; i < s.items.size(); i++){
                MainActivity.player.inventory.destroyItemCamp(s.items.get(i),1);
            }
            outcome = new int[]{0,4};
            MainActivity.player.inventory.addItem(4,1,"lib_date_x01",false);
            Log.e("Size1","" + s.items.size());
            MainActivity.gameHandler.spentTime(18,false);
        }
        return outcome;
    }

    /**
     * Linear search using Scheme.equals, so ingredient order does not matter.
     */
    public boolean isSchemeExists(Scheme s){
        boolean res = false;
        for (int i = 0; i < allSchemes.size(); i++){
            if(allSchemes.get(i).equals(s)){
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Returns the stored scheme, so the result and scheme ids come from the database and not from
     * the argument's placeholder values; null when nothing matches.
     */
    public Scheme getScheme(Scheme s){
        if(isSchemeExists(s)){
            for (int i = 0; i < allSchemes.size(); i++){
                if(allSchemes.get(i).equals(s)){
                    return allSchemes.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Needs a running fire. Swaps count units of item 73 for count units of item 92 and returns
     * [1,92]. A count of 0 leaves [1,-1]. Without fire it returns [0,-1] and shows a toast.
     */
    public int[] createMeat(int count){
        int[] res = new int[]{-1,-1};
        if(MainActivity.player.isFireRun){
            for(int i = 0; i < count;i++){
                MainActivity.player.inventory.destroyItemCamp(73,1);
            }
            for(int i = 0; i < count; i++){
                MainActivity.player.inventory.addItem(92,1,"lib_date_x01",false);
                res[1] = 92;
            }
            res[0] = 1;
        }else{
            res[0] = 0;
            MainActivity.toast.setText(MainActivity.sharedCtx.getString(R.string.needFire));
            MainActivity.toast.show();
        }
        return res;
    }

    /**
     * Position of the item with this _id in allItems, or -1 if absent.
     */
    public int getIdImg(int id){
        int res = -1;
        for(int i = 0; i < MainActivity.player.inventory.allItems.size();i++){
            if(MainActivity.player.inventory.allItems.get(i)._id == id){
                res = i;
                break;
            }
        }
        return res;
    }

    /**
     * Maps the item's type name to codes 1..5 together with its level. An unknown id or type name
     * falls through to [1,0].
     */
    public int[] getIdType(int id){
        int type = 1;
        int lvl = 0;
        int level_out = 0;
        String typeName = "";
        for(int i = 0; i < MainActivity.player.inventory.allItems.size();i++){
            if(MainActivity.player.inventory.allItems.get(i)._id == id){
                typeName = MainActivity.player.inventory.allItems.get(i).type;
                lvl = MainActivity.player.inventory.allItems.get(i).lvl;
                break;
            }
        }
        switch (typeName){
            case "FOOD":{
                type = 1;
                level_out = lvl;
            }break;
            case "WEAR":{
                type = 2;
                level_out = lvl;
            }break;
            case "WEAPON":{
                type = 3;
                level_out = lvl;
            }break;
            case "USABLE":{
                type = 4;
                level_out = lvl;
            }break;
            case "RESOURCE":{
                type = 5;
                level_out = lvl;
            }break;
        }
        return new int[]{type,level_out};
    }

    public ArrayList<ArrayList<Scheme>> setSchemeData(){

        availableScheme.clear();

        availableScheme = getAvailableSchemes();

        groups.clear();

        sclvl1.clear();
        sclvl2.clear();
        sclvl3.clear();
        sclvl4.clear();
        sclvl5.clear();
        sclvl6.clear();

        for(int i = 0; i < availableScheme.size();i++){
            // Levels 0 and 1 share the first list; a level outside 0..6 matches no case and the
            // scheme is left out of every group.
            switch (MainActivity.player.inventory.getItemLvl(availableScheme.get(i).resultItemId)){
                case 0:{
                    sclvl1.add(availableScheme.get(i));
                }break;
                case 1:{
                    sclvl1.add(availableScheme.get(i));
                }break;
                case 2:{
                    sclvl2.add(availableScheme.get(i));
                }break;
                case 3:{
                    sclvl3.add(availableScheme.get(i));
                }break;
                case 4:{
                    sclvl4.add(availableScheme.get(i));
                }break;
                case 5:{
                    sclvl5.add(availableScheme.get(i));
                }break;
                case 6:{
                    sclvl6.add(availableScheme.get(i));
                }break;
            }
        }
        // Empty levels are skipped, so a group's index is not its level: with only levels 1 and 3,
        // groups[0] is sclvl1 and groups[1] is sclvl3.
        if(sclvl1.size() != 0) groups.add(sclvl1);
        if(sclvl2.size() != 0) groups.add(sclvl2);
        if(sclvl3.size() != 0) groups.add(sclvl3);
        if(sclvl4.size() != 0) groups.add(sclvl4);
        if(sclvl5.size() != 0) groups.add(sclvl5);
        if(sclvl6.size() != 0) groups.add(sclvl6);

        return groups;
    }

    public String getItemsStringCraft(ArrayList<Integer> items){
        String res = MainActivity.sharedCtx.getString(R.string.campmanage_resource) + ":\n";
        // The boolean array is read by position, one entry per ingredient, so a "+" or "-" line is
        // built for each entry, duplicates included.
        boolean[] exists = MainActivity.player.inventory.isItemExistsInCamp(items);
        for (int i = 0; i < items.size(); i++){
            if(exists[i]){
                res += "\t\t+ "+MainActivity.player.inventory.getItemName(items.get(i))+"\n";
            }else{
                res += "\t\t- "+MainActivity.player.inventory.getItemName(items.get(i))+"\n";
            }
        }
        return res;
    }
}
