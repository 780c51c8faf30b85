/*
 * A scheme holds a result item id, a scheme id and up to four non-zero ingredient ids. Its equals
 * compares ingredient lists as multisets, ignoring order, which is how CraftManager matches a
 * player's combination to a known recipe.
 */
package com.dalvovex.survivalplanet.GameClasses.Craft;

import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

public class Scheme {
    public ArrayList<Integer> items = new ArrayList<>();
    public int resultItemId;
    public int schemeId;

    public Scheme(int resultItemId, int schemeid, int... id){
        for(int i = 0; i < id.length;i++){
            // Only the first four ids are considered and zero marks an empty slot, so ids 5,0,5,0
            // give items [5,5].
            if(i == 4) break;
            if(id[i] != 0)items.add(id[i]);
        }
        this.resultItemId = resultItemId;
        this.schemeId = schemeid;
    }

    public boolean equals(Scheme s){
        boolean res = false;
        TreeMap<Integer,Integer> it1;
        TreeMap<Integer,Integer> it2;
        // containsAll in both directions only checks that the same distinct ids appear; the count
        // maps then compare multiplicity, so [1,1,2] and [1,2,2] pass this test but end unequal.
        if(items.containsAll(s.items) && s.items.containsAll(items)){
            it1 = new TreeMap<>();
            it2 = new TreeMap<>();
            for(int id: s.items){
                if(it1.get(id) == null){
                    it1.put(id,1);
                }
                else{
                    it1.put(id,it1.get(id) + 1);
                }
                Log.e("sch1 "+id,""+String.valueOf(it1.get(id)));
            }
            for(int id: items){
                if(it2.get(id) == null){
                    it2.put(id,1);
                }
                else{
                    it2.put(id,it2.get(id) + 1);
                }
                Log.e("sch2 "+id,""+String.valueOf(it2.get(id)));
            }
            Log.e("===","========");
            res = it1.equals(it2);
        }

        return res;
    }
}
