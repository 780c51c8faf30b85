/*
 * Stores journal entries in one list and saves player-made ones to shared preferences as a single
 * string. load fills the list in a fixed order: history lines from a string array, one place entry
 * for each chapter below chap, then saved entries. newItem appends, so the list runs oldest first,
 * and getMesagesByType and getAllMesages return most types newest first. simpleMessageCount
 * enforces the message cap, and getMesagesByType refreshes it. MainActivity.gameHandler, sp and
 * sharedCtx must exist before the constructor runs.
 */
package com.dalvovex.survivalplanet.GameClasses.Journal;

import android.support.annotation.Nullable;
import android.util.Log;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

/**
 * Keeps the journal in memory. History and place entries are rebuilt from resources on every load
 * and are never saved.
 */
public class JournalManager {
    private static final String journalSP = "jour_data";
    public ArrayList<JournalItem> journal;
    /**
     * Number of TYPE_MESSAGE entries. newItem raises it, and getMesagesByType(TYPE_MESSAGE) resets
     * it to the real count.
     */
    private int simpleMessageCount=0;
    private final static int MAX_MESSAGES=30;

    public JournalManager() {
        journal  =new ArrayList<>();
        load(MainActivity.gameHandler.chapterHandler.curChap);

    }
    public void newItem(String message, long type, @Nullable String img ) {
          journal.add(new JournalItem(message,MainActivity.gameHandler.getFullTimeOfDay(),type,img));
          if(type==JournalItem.TYPE_MESSAGE){
              simpleMessageCount++;
              // From the 30th counted message on, each add also evicts the oldest message. The
              // count is refreshed inside getMesagesByType before the removal.
              if(simpleMessageCount>=MAX_MESSAGES){
                  // newest first, so the oldest message is the last one
                  ArrayList<JournalItem>  messages=getMesagesByType(JournalItem.TYPE_MESSAGE);
                  journal.remove(messages.get(messages.size()-1));
              }
              Log.e("Journal Message Count", String.valueOf(simpleMessageCount));
          }

    }
    public void load(int chap){
        journal.clear();
        String loaded = MainActivity.sp.getString(journalSP, "");
        String [] history=MainActivity.sharedCtx.getResources().getStringArray(R.array.historyJournal);
        // Each history line except the last is split as "time#message". The last line is used
        // whole, with the release-date string as its time.
        for(int i=0;i<history.length;i++){
            if(i!=history.length-1) {
                String[] inf=history[i].split("#");
                journal.add(new JournalItem(inf[1], inf[0], JournalItem.TYPE_HISTORY, null));
            }
            else
                journal.add(new JournalItem(history[i], MainActivity.sharedCtx.getString(R.string.dateOfRelease), JournalItem.TYPE_HISTORY, null));
        }
        loadChaps(chap);
        // Guards the empty case: splitting "" yields one empty field, and data[1] would throw.
        if(!loaded.equals("")) {
            // The trailing '%' leaves no empty record, because String.split drops trailing empty
            // strings.
            String[] items = loaded.split("%");
            String[] data;
            for (String it : items) {
                data = it.split("#");
                // Fields are read in the order JournalItem.save writes them, and the stored
                // timestamp is kept so equality still holds after reload.
                journal.add(new JournalItem(data[0], data[1], Long.parseLong(data[2]), Long.parseLong(data[3]), data[4]));
            }
            Log.e("Journal:", "loaded" + journal.size());
        }
        else      Log.e("Journal:", "!LOADED");
        // Counts the loaded messages, so the cap holds from the first new one.
        getMesagesByType(JournalItem.TYPE_MESSAGE);
    }
    private void loadChaps(int chap){
        // Adds one place entry for each chapter index below chap. For chap 3 that gives the
        // chap1_place, chap2_place and chap3_place images. Indices above 6 add nothing.
        for(int i=0;i<chap;i++)
        {
            switch (i){
                case 0:{
                    journal.add(new JournalItem(MainActivity.gameHandler.placeHandler.chapPlaces[i],"",JournalItem.TYPE_PLACE,"chap1_place"));
                }break;
                case 1:{
                    journal.add(new JournalItem(MainActivity.gameHandler.placeHandler.chapPlaces[i],"",JournalItem.TYPE_PLACE,"chap2_place"));
                }break;
                case 2:{
                    journal.add(new JournalItem(MainActivity.gameHandler.placeHandler.chapPlaces[i],"",JournalItem.TYPE_PLACE,"chap3_place"));
                }break;
               case 3:{
                    journal.add(new JournalItem(MainActivity.gameHandler.placeHandler.chapPlaces[i],"",JournalItem.TYPE_PLACE,"chap4_place"));
                }break;
                case 4:{
                    journal.add(new JournalItem(MainActivity.gameHandler.placeHandler.chapPlaces[i],"",JournalItem.TYPE_PLACE,"chap5_place"));
                }break;
                case 5:{
                    journal.add(new JournalItem(MainActivity.gameHandler.placeHandler.chapPlaces[i],"",JournalItem.TYPE_PLACE,"chap6_place"));
                }break;
                case 6:{
                    journal.add(new JournalItem(MainActivity.gameHandler.placeHandler.chapPlaces[i],"",JournalItem.TYPE_PLACE,"chap7_place"));
                }break;

            }
        }

    }
    public void save(){
        String forSave="";
        // Entries are written in list order, so a reload restores the same order.
        for(int i=0;i<journal.size();i++){
            // History and places are skipped because load rebuilds them from resources.
            if(journal.get(i).type!=JournalItem.TYPE_HISTORY && journal.get(i).type!=JournalItem.TYPE_PLACE)
           forSave+=journal.get(i).save();

        }
        // apply writes to storage asynchronously.
        MainActivity.sp.edit().putString(journalSP,forSave).apply();
    }
    public ArrayList<JournalItem> getMesagesByType(long type){
        ArrayList<JournalItem>  result=new ArrayList<>();
        if (type==JournalItem.TYPE_HISTORY){
            for(int i=0;i<journal.size();i++){
                if(journal.get(i).type==type) {
                   result.add(journal.get(i));
                }
            }
        }
       else
       if(type==JournalItem.TYPE_PLACE){
            // Stops once curChap place entries are collected. With curChap 2, the first place
            // found raises inc to 2 and the second to 3, which breaks.
            int inc=1;
            for(int i=0;i<journal.size();i++){
                if(journal.get(i).type==type) {
                    inc++;
                    result.add(journal.get(i));
                }
                if(inc>MainActivity.gameHandler.chapterHandler.curChap)break;
            }
        }
        else {
            // Walks backwards, so these results come newest first.
            for (int i = journal.size() - 1; i >= 0; i--) {
                    if (journal.get(i).type == type) {
                        result.add(journal.get(i));
                    }

            }
        }
        if(type==JournalItem.TYPE_MESSAGE){
            simpleMessageCount =result.size();
        }
        return result;
    }
    public ArrayList<JournalItem> getAllMesages(){
        ArrayList<JournalItem>  result=new ArrayList<>();

        for(int i=journal.size()-1;i>=0;i--){
                result.add(journal.get(i));
            }
        return result;
    }
    public void deleteAllItemsByType(long type){
        // removeAll matches through equals, so any entry sharing a timestamp with a selected one
        // is removed too. For places, only the first curChap are selected.
        ArrayList<JournalItem> items=getMesagesByType(type);
        journal.removeAll(items);
    }
    /**
     * Removes the first entry with the same timestamp and returns false if none matches.
     */
    public boolean deleteItem(JournalItem item){
        for(int i=0;i<journal.size();i++){
            if(journal.get(i).equals(item)) {
                    journal.remove(i);
                    return true;
            }
        }
        return false;
    }

}
