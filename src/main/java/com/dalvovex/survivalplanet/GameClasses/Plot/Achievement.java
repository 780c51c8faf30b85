/*
 * Holds one achievement: its experience reward, description text, name, the chapter from which it
 * is listed, and a completion flag. complete grants the reward once, prepares the achievement
 * toast and plays a sound. save writes the fields as one '#'-separated record, which
 * AchievementHandler splits back in the same order.
 */
package com.dalvovex.survivalplanet.GameClasses.Plot;

import android.util.Log;
import android.widget.Toast;

import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class Achievement {

    /**
     * Set by AchievementHandler after construction to the 1-based list position; complete(int)
     * searches by it.
     */
    public int id = 0;
    private int exp = 0;
    private int chap = 1;
    private String text="";
    private String name="";
    private boolean completed=false;

    public Achievement(int exp, String text,  String name, boolean complete, int chap) {
        this.exp = exp;
        this.text = text;
        this.name = name;
        this.completed=complete;
        this.chap=chap;
    }

    public void complete(){
        // Makes completion one-shot: a second call adds no experience and shows nothing.
        if(!completed){
            MainActivity.player.expirience+=this.exp;
            MainActivity.toast_achieve.setText(MainActivity.sharedCtx.getString(R.string.getAch)+"\n"+this.name+"\n"+
                    MainActivity.sharedCtx.getString(R.string.fight_expgained)+this.exp);
            MainActivity.toast_achieve.setDuration(Toast.LENGTH_LONG);
            MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0);
            Log.e("ach1","completed");
            MainActivity.goAch();
            completed=true;
        }
    }

    public boolean isCompleted(){
        return completed;
    }

    public String getDescription(){
        return name+":\n"+text+"\n"+ MainActivity.sharedCtx.getString(R.string.expireince)+": "+exp;
    }

    /**
     * Example: an achievement with chap 3 is listed from chapter 3 onward.
     */
    public boolean isAvailable(){
        return MainActivity.gameHandler.chapterHandler.curChap>=chap;
    }


    public String save(){

        // Field order chap, name, text, exp, completed matches the indexes load parses, so name
        // and text must not contain '#'.
        return   this.chap+"#"+this.name+"#"+this.text+"#"+this.exp+"#"+completed+"#";
    }
}
