/*
 * Keeps the achievement list, building it on construction from saved preferences or, on first run,
 * from a string-array resource, and writes it back as '%'-joined records. Game code calls the
 * completeX methods at story or stat events; each checks the chapter or player levels and passes a
 * fixed id to complete(int). A separate counter is stored with the list and awards id 7 when it
 * reaches 20.
 */
package com.dalvovex.survivalplanet.GameClasses.Plot;

import android.os.Handler;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class AchievementHandler {

    private final String ACH_SP = "ssacjh_000";

    private final String ACH_bz = "sbzcjh_210";
    public int bizoned = 0;
    /**
     * Not persisted: it is true on every construction and only ochkanul clears it.
     */
    private boolean unhorrable = true;

    ArrayList<Achievement> achievements = new ArrayList<>();

    public AchievementHandler() {
        load();
    }

    public void save() {
        String forsave = "";
        for (Achievement achievement : achievements) {
            // Each record ends with '%'; String.split in load drops the trailing empty piece.
            forsave+=achievement.save()+"%";
        }
        MainActivity.sp.edit().putString(ACH_SP,forsave).apply();
        MainActivity.sp.edit().putInt(ACH_bz,bizoned).apply();
    }

    public ArrayList<Achievement> getAvailableAchievements(){
        ArrayList<Achievement> res = new ArrayList<>();
        for(Achievement achievement : achievements){
            if(achievement.isAvailable())
                res.add(achievement);
        }
        return res;
    }

    public void complete(int id){
        for(Achievement achievement : achievements){
            if(achievement.id==id) {
                achievement.complete();
                break;
            }
        }
    }

    public void completeChapEncounter(){
        // Maps the current chapter to a fixed id. For example, chapter 2 gives 3, chapter 4 gives
        // 6 and chapter 7 gives 15; chapter 1 and any other value award nothing.
        switch(MainActivity.gameHandler.chapterHandler.curChap){
            case 1:
                break;
            case 2:
                complete(3);
                break;
            case 3:
                complete(4);
                break;
            case 4:
                complete(6);
               break;
            case 5:
                complete(9);
                break;
            case 6:
                complete(12);
                break;
            case 7:
                complete(15);
                break;
        }
    }

    public void completeSurvivor(){
        if(MainActivity.gameHandler.chapterHandler.curChap == 4 && MainActivity.player.trapLvl == 5){
            complete(8);
        }
    }

    public void completeBuilderman(){
        if(MainActivity.gameHandler.chapterHandler.curChap >=5){
            // The defaults equal the chapter 5 row, so a chapter above 7 is checked against those
            // values. Levels must match exactly: in chapter 6, craft 5, rest 6, trap 5, pocket 2
            // and camp 3 award id 13, and a higher level on any of them awards nothing.
            int  rest = 6,pocket = 2,camp = 3,trap = 4,craft = 4,achid = 11;
            switch(MainActivity.gameHandler.chapterHandler.curChap){
                case 5:
                    rest = 6;pocket = 2;camp = 3;trap = 4;craft = 4;achid = 11;break;
                case 6:
                    rest = 6;pocket = 2;camp = 3;trap = 5;craft = 5;achid = 13;break;
                case 7:
                    rest = 8;pocket = 2;camp = 3;trap = 7;craft = 6;achid = 16;break;
            }

            if(    MainActivity.player.craftLvl == craft
                    && MainActivity.player.restLvl == rest
                    && MainActivity.player.trapLvl == trap
                    && MainActivity.player.invPocketLvl == pocket
                    && MainActivity.player.invCampLvl == camp
                    ){
                complete(achid);
            }
        }
    }

    public void completeUnhorrable(){
        if(unhorrable)
        complete(10);
    }

    public void ochkanul(){
        unhorrable = false;
    }

    public void increaseBizoned(){
        bizoned++;
        if(bizoned == 20){
            // The run fires 1000 ms later on a Handler bound to the calling thread's Looper. If
            // complete throws, the counter drops back to 19, so the next increment reaches 20 and
            // schedules it again; counts above 20 never retry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        complete(7);
                    }catch (Exception e){
                        try {
                            bizoned = 19;
                        }catch (Exception e2){}
                    }
                }
            },1000);
        }
    }

    private void load(){
        bizoned = MainActivity.sp.getInt(ACH_bz,0);
        // On first run no saved list exists, so entries come from the resource with completed
        // false. Resource lines use the same chap#name#text#exp order as saved records.
        if (!MainActivity.sp.contains(ACH_SP)){
            String[] strings = MainActivity.sharedCtx.getResources().getStringArray(R.array.achiecements);
            for ( String s : strings){
                String[] parts = s.split("#");
                achievements.add(new Achievement(Integer.parseInt(parts[3]),parts[2],parts[1],false,Integer.parseInt(parts[0])));
                achievements.get(achievements.size()-1).id=achievements.size();
            }
        }else {
            String loaded = MainActivity.sp.getString(ACH_SP,"");
            if(loaded.length()!=0){
                String[] achs = loaded.split("%");
                for(String s : achs){
                    String[] parts = s.split("#");
                    achievements.add(new Achievement(Integer.parseInt(parts[3]),parts[2],parts[1], Boolean.parseBoolean(parts[4]),Integer.parseInt(parts[0])));
                    achievements.get(achievements.size()-1).id=achievements.size();
                }
            }else{
                // A saved but empty list makes the constructor throw.
                throw new IllegalArgumentException("loaded string for ach lenght = 0 WTF?");
            }
        }
    }
}
