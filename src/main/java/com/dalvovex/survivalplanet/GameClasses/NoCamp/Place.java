/*
 * Holds one location of a chapter: its name, description, chapter number and whether the player
 * has found it. save writes these fields as one '#'-separated string. getActionButtons asks
 * PlaceFactory for this place's actions and turns them into buttons whose ids are their list
 * indices; doAction runs the action at such an index. setEncountered marks the place found and
 * reports whether that is new.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp;

import android.util.Log;
import android.widget.Button;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceItemsAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class Place {
    public String place_name;
    public boolean isEncountered;
    public String place_desc;
    public int chapter;
    private ArrayList<PlaceAction> actions=new ArrayList<>();
    public Place(int chap,String name, boolean isEncount,String desc){
        this.chapter=chap; this.place_name=name;this.isEncountered=isEncount; this.place_desc=desc;
    }

    public String save(){
        String res="";
        // For example chapter 2, name "Cave", encountered, and description "d" give
        // "2#Cave#0xff1#d"; the description comes last, after the flag token.
        res+=Integer.toString(chapter)+"#"+place_name+"#";
        if(isEncountered){
            res+="0xff1#";
        }else{
            res+="0x000#";
        }
        res+=place_desc;
        return res;
    }

    public Button[] getActionButtons(){
        // The action list is replaced on every call, so the indices doAction receives refer to the
        // most recently built buttons.
        actions= PlaceFactory.createActionsForPlace(place_name);
        Log.e("actions size","create btns "+actions.size());
        Button[] res = new Button[actions.size()];
        for(int i=0;i<res.length;i++){
            res[i]=new Button(MainActivity.sharedCtx);
            res[i].setPadding(12,16,12,16);
            // Item actions get a second line listing their items under the name and time.
            if(actions.get(i) instanceof PlaceItemsAction){
               res[i].setText(actions.get(i).getActionName()+" "+actions.get(i).getTime()+" "+
                       MainActivity.sharedCtx.getString(R.string.minute)+"\n"+
                       actions.get(i).getItemsText());
            }else{
            res[i].setText(actions.get(i).getActionName()+" "+actions.get(i).getTime()+" "+
                    MainActivity.sharedCtx.getString(R.string.minute));
            }
            // The id is the index into actions, which is what doAction expects.
            res[i].setId(i);
            res[i].setTextSize(10);
            res[i].setBackgroundResource(R.drawable.button_selector_outcamp);
            TextHelper.setFont(res[i]);
        }
        return res;
    }

    /**
     *
     * @return true - place was newly encountered;
     * false - it was already encountered
     */
    public boolean setEncountered(boolean isCamp){
        // Only the first call flips the flag and returns true. The toast appears only then, and
        // only when isCamp is false.
        boolean changed=false;
        if(!isEncountered){ isEncountered=true; changed = true;}
        if(changed&&!isCamp){
            MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.journ_newItemPlace));
            MainActivity.toast1.show();
        }
        return changed;
    }

    public void doAction(int actionid){
        // Needs getActionButtons to have run first; until then the list is empty and get throws
        // IndexOutOfBoundsException.
        actions.get(actionid).doAction();
    }
}
