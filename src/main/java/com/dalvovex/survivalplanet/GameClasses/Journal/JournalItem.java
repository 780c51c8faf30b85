/*
 * Models one journal entry and the text form it is stored in. save joins message, time, timestamp,
 * type and image name with '#' and ends the record with '%'. JournalManager.load splits records
 * back in that same order. The four-argument constructor stamps the current clock time, and the
 * five-argument one takes a stored timestamp. That timestamp alone decides equality.
 */
package com.dalvovex.survivalplanet.GameClasses.Journal;

import android.support.annotation.Nullable;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.Calendar;

public class JournalItem {
    public String message;
    public String time;
    public long timeinmls;
    public Long type;
    /**
     * "0x000" stands for no image. A null img argument keeps this default, and getImgId then
     * returns -345.
     */
    public String img ="0x000";
    public final static long  TYPE_QUEST =5648643456998L;
    public final static long  TYPE_HISTORY =470897166881811L;
    public final static long   TYPE_MESSAGE=3549756313854L;
    public final static long   TYPE_PLACE=8059151235809089L;
    public final static long  TYPE_MONSTER =225124356669235L;

    public JournalItem(String message, String time,long timeinmls,long type, @Nullable String img) {
        this.message = message;
        this.time = time;
        this.timeinmls = timeinmls;
        this.type = type;
        if(img!=null)
        this.img = img;
    }

    public JournalItem(String message, String time, long type, @Nullable String img) {
        this.message = message;
        this.time = time;
        this.timeinmls = Calendar.getInstance().getTimeInMillis();
        this.type = type;
        if(img!=null)
         this.img = img;
        // Place entries always show a fixed resource text in place of the time they were given.
        if(type==TYPE_PLACE){
            this.time=MainActivity.sharedCtx.getString(R.string.journ_placemore);
        }
    }
    public String save(){
        return   message+"#"+time+"#"+Long.toString(timeinmls)+"#"+Long.toString(type)+"#"+img+"#%";
    }
    @Override
    public boolean equals(Object anObject) {
        if (!(anObject instanceof JournalItem)) {
            return false;
        }
        JournalItem a = (JournalItem)anObject;
        // Two entries are equal whenever they share a millisecond timestamp, whatever their text
        // or type.
        return a.timeinmls==this.timeinmls;

    }
    public int getImgId(){
        if(!img.equals("0x000")){
            return MainActivity.sharedCtx.getResources().getIdentifier(img, "drawable", MainActivity.sharedCtx.getPackageName());
        }
        else return -345;
    }
}
