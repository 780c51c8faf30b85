/*
 * Tracks the places of seven chapters, where the player is among them, and how travel between them
 * works. load() builds the list once, either from a saved SharedPreferences string or, on first
 * run, from per-chapter string-array resources; save() writes it back in the same "#" and "%"
 * format. The PLACE_ constants and curPlaceIndex are positions in that list. leaveCamp() puts the
 * player at a chapter's starting place, and travel buttons call travelTo(), which spends game
 * time, moves the player, notifies the registered TravelListener and may start a random fight.
 * Action buttons forward to the current Place, with a short click lockout, and most state lives on
 * MainActivity statics that must exist before construction.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp;

import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dalvovex.survivalplanet.GameClasses.Fight.EnemyPool;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.TravelButtonBuilder;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;
import java.util.Random;

public class PlaceHandler {
    /**
     * Every Place in load order, chapter 1 entries first through chapter 7; a place's list
     * position is the id used by buttons, player.locationId and curPlaceIndex.
     */
    private ArrayList<Place> places = new ArrayList<>();

    /**
     * Position of the place the player is at, restored in the constructor and changed by
     * leaveCamp() and travelTo(); methods that index places with it need a valid list position,
     * and PLACE_CAMP is not one of the positions listed below.
     */
    private int curPlaceIndex = PLACE_CAMP;
    public static final int PLACE_CAMP = 314;

    private TravelListener travelListener;

    /**
     * Implemented by the OutCampFragment passed to registerOutCampFrag(); travelTo() calls it
     * after the new place is set.
     */
    public interface TravelListener{
        public void onTravel();
    }

    /**
     * List positions of places, which hold only while the resource arrays keep their order and
     * sizes; gaps such as 2, 4 and 9 are the per-chapter entries used by setEncounteredCamp().
     */
    public static final int PLACE_1FORESTCAPSULE = 0;
    public static final int PLACE_1EDGECRATOR = 1;
    public static final int PLACE_1FIELDFOREST = 3;

    public static final int PLACE_2CAPSULEMARIA = 5;
    public static final int PLACE_2OMUTH = 6;
    public static final int PLACE_2RIVER = 7;

    public static final int PLACE_3ELDERTREE = 10;
    public static final int PLACE_3JUNGLE = 11;
    public static final int PLACE_3RIVER = 8;

    public static final int PLACE_4RIVERSIDE = 13;
    public static final int PLACE_4GIANTTREE = 14;
    public static final int PLACE_4VALLEY = 15;

    public static final int PLACE_5FOREST = 17;
    public static final int PLACE_5SIDEVALLEY = 18;
    public static final int PLACE_5SIDECRUSH = 19;

    public static final int PLACE_6NEARJUNGLE = 21;
    public static final int PLACE_6WATERPLACE = 22;
    public static final int PLACE_6PLATO = 23;
    public static final int PLACE_6DEEPJUNGLE = 24;

    public static final int PLACE_7CAVEWATER = 27;
    public static final int PLACE_7WILDJUNGLE = 28;
    public static final int PLACE_7IRONFIELD = 29;
    public static final int PLACE_7BUILDINGJUNGLE = 30;

    /**
     * Localized chapter place names, index 0 for chapter 1; built at field initialization, so
     * MainActivity.sharedCtx must be set before construction.
     */
    public String []chapPlaces = new String[]{ MainActivity.sharedCtx.getString(R.string.place1), MainActivity.sharedCtx.getString(R.string.place2), MainActivity.sharedCtx.getString(R.string.place3), MainActivity.sharedCtx.getString(R.string.place4), MainActivity.sharedCtx.getString(R.string.place5),MainActivity.sharedCtx.getString(R.string.place6), MainActivity.sharedCtx.getString(R.string.place7) };

    private TravelButtonBuilder tBuilder;

    /**
     * SharedPreferences key for the serialized place list read by load() and written by save().
     */
    public static final String placeSP = "control_0124295";

    /**
     * Created on the constructing thread, so the delayed reset of isClickable runs on that
     * thread's looper.
     */
    private Handler h = new Handler();
    /**
     * False for 600 ms after an action tap, so further taps in that window are dropped.
     */
    private boolean isClickable = true;

    /**
     * Whether the tutorial trip has run; persisted under "tu_tov" by save() and set by
     * backToCamp().
     */
    private boolean tutorPlaceOver = false;

    Random r = new Random();

    public PlaceHandler(){
        // load() must run first, because the get(2) below needs the list filled.
        load();
        // Saved position, defaulting to camp when none is stored.
        curPlaceIndex = MainActivity.sp.getInt("f0ded154-3f0r-ee1_aloc", PLACE_CAMP);
        tBuilder = new TravelButtonBuilder();
        // Position 2 is the chapter 1 entry that setEncounteredCamp(1) also uses.
        places.get(2).setEncountered(true);
        // travelTo() calls this listener, so travel needs the shared out-of-camp fragment to be
        // non-null here.
        registerOutCampFrag(MainActivity.aOutcamp);
    }

    public void registerOutCampFrag(OutCampFragment fragment){
        travelListener = fragment;
    }

    /**
     * Moves the player out of camp to the fixed starting place of the current chapter; for
     * example, chapter 5 goes to position 17. A chapter outside 1 to 7 leaves player.locationId
     * unchanged, and the lines after the switch still use it.
     */
    public void leaveCamp(){
        MainActivity.soundHelper.playSound(SoundHelper.STEPS, 0.7f);
        switch (MainActivity.gameHandler.chapterHandler.curChap){
            case 1:
                MainActivity.player.locationId = PLACE_1FIELDFOREST; //field forest
                break;
            case 2:
                MainActivity.player.locationId = PLACE_2OMUTH; //omuth
                break;
            case 3:
                MainActivity.player.locationId = PLACE_3RIVER; //river
                // In chapter 3, a craft level of exactly 3 activates the wire game if it isn't
                // playable yet.
                if(MainActivity.player.craftLvl == 3 && !MainActivity.gameHandler.wireGameManager.isGamePlayable()) {
                    MainActivity.gameHandler.wireGameManager.setGameActive(true);
                }
                break;
            case 4:
                MainActivity.player.locationId = PLACE_4VALLEY; //between valley
                // Chapter 4 accepts craft level 3 or more and marks the parts as obtained instead
                // of activating the game.
                if(MainActivity.player.craftLvl >= 3 && !MainActivity.gameHandler.wireGameManager.isGamePlayable()) {
                    MainActivity.gameHandler.wireGameManager.setPartsGetted();
                }
                break;
            case 5:
                MainActivity.player.locationId = PLACE_5FOREST;//forest
                break;
            case 6: MainActivity.player.locationId = PLACE_6NEARJUNGLE;//near jungle
                break;
            case 7: MainActivity.player.locationId = PLACE_7IRONFIELD;//iron field
                break;
            default: break;
        }
        // curPlaceIndex mirrors the new location, so action buttons and place info refer to it.
        curPlaceIndex = MainActivity.player.locationId;
        places.get(curPlaceIndex).setEncountered(false);
        MainActivity.player.isInCamp = false;
    }

    /**
     * Marks the tutorial done and returns the player to camp; curPlaceIndex keeps the last outside
     * place, and nothing is persisted until save() runs.
     */
    public void backToCamp(){
        if(!tutorPlaceOver) {
            tutorPlaceOver = true;
        }
        MainActivity.player.isInCamp = true;
        MainActivity.player.locationId = PLACE_CAMP;
        MainActivity.soundHelper.playSound(SoundHelper.STEPS, 0.7f);
    }

    /**
     * Time needed to return: the chapter's leave time, doubled only at the deep jungle, so a leave
     * time of 3 gives 6 there and 3 elsewhere.
     */
    public int getTimeToBack(){
        int deep = 1;
        if(curPlaceIndex == PLACE_6DEEPJUNGLE) deep = 2;
        return MainActivity.gameHandler.chapterHandler.getTimeToLeave() * deep;
    }

    /**
     * Builds the travel buttons for the player's location and wires each one to travelTo(); the
     * location id is also written to the error log.
     */
    public Button [] getButtonsForTravel(){
        Log.e("location id for buttons", ""+MainActivity.player.locationId);
        Button []result = tBuilder.build(MainActivity.player.locationId);
        for(int i = 0; i < result.length; i++){
            result[i].setOnClickListener(travelButtonClick);
        }
        return result;
    }

    /**
     * Linear search by display name that returns the first match's flag; it throws
     * IllegalArgumentException, with the list size appended to the message, when no place has that
     * name.
     */
    public boolean isPlaceEncountered(String placeName){
        for(Place p : places){
            if(p.place_name.equals(placeName)){
                return p.isEncountered;
            }
        }
        throw new IllegalArgumentException("is Place Encountered error, no such placeName "+placeName+places.size());
    }

    /**
     * The clicked button's view id is used as the destination position in places.
     */
    private View.OnClickListener travelButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            travelTo(view.getId());
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
        }
    };

    /**
     * Passes the button id to the current Place's doAction(), then blocks taps until the runnable
     * posted for 600 ms later sets isClickable back.
     */
    private View.OnClickListener actionButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isClickable) {
                isClickable = false;
                places.get(curPlaceIndex).doAction(view.getId());
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClickable = true;
                    }
                }, 600);
            }
        }
    };

    public Button[]getButtonsForActions(){
        Button[]result = places.get(curPlaceIndex).getActionButtons();
        for(int i = 0; i < result.length; i++){
            result[i].setOnClickListener(actionButtonClick);
        }
        return result;
    }

    /**
     * Names of the chapter's places whose isEncountered flag is true, in list order; the result is
     * empty when none match.
     */
    public ArrayList<String> getPlacesForChap(int chap){
        ArrayList<String> ar = new ArrayList<>();
        for(int i = 0; i < places.size(); i++){
            if(places.get(i).chapter == chap && places.get(i).isEncountered){
                ar.add(places.get(i).place_name);
            }
        }
        return ar;
    }

    /**
     * Calls setEncountered(false) on the place at that position, the same call that travelTo() and
     * leaveCamp() make on arrival; an out-of-range id throws.
     */
    public void setEncountered(int id){
        places.get(id).setEncountered(false);
    }

    /**
     * Returns the description of the first place with that name, or null when no name matches.
     */
    public String getDescForPlace(String name){
        String place_desc = null;
        for(int i = 0; i < places.size(); i++){
            if(places.get(i).place_name.equals(name)){
                place_desc = places.get(i).place_desc;
                break;
            }
        }
        return place_desc;
    }

    /**
     * Both methods read the current place, so they need curPlaceIndex to be a valid list position.
     */
    public String getCurPlaceInfo(){
        return places.get(curPlaceIndex).place_desc;
    }
    public String getCurPlaceName(){
        return places.get(curPlaceIndex).place_name;
    }

    /**
     * Time is spent and the location set before travelListener.onTravel(), so the listener sees
     * the new place; the fight roll comes after, once the player is at the destination.
     */
    private void travelTo(int to){
        MainActivity.gameHandler.spentTime(MainActivity.gameHandler.chapterHandler.getTimeToLeave(), false);
        MainActivity.player.isInCamp = false;
        MainActivity.player.locationId = to;
        places.get(to).setEncountered(false);

        curPlaceIndex = to;
        travelListener.onTravel();

        if(to == PLACE_2CAPSULEMARIA) {
            // Arriving at chapter 2's capsule place asks the chapter's pHandler to check condition
            // 5.
            MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(5);
        }

        // Random ambush unless safe mode is on: each chapter adds player.b_luck/5 to
        // r.nextInt(bound) and fights when the sum is under the chapter's threshold, so more luck
        // means fewer fights.
        if(!MainActivity.safeMode) {
            if (MainActivity.gameHandler.chapterHandler.curChap == 3) {
                // Chapter 3 example: with b_luck 25 the bonus is 5, so rolls 0 to 19 fight, a 20
                // in 100 chance.
                if (r.nextInt(100) + (MainActivity.player.b_luck / 5) < 25) {
                    MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
                    MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_journeyattack), DialogHelper.MESSAGE_TYPE_FIGHT);
                }
            }
            else if (MainActivity.gameHandler.chapterHandler.curChap == 2) {
                if (r.nextInt(100) + (MainActivity.player.b_luck / 5) < 15) {
                    MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
                    MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_journeyattack), DialogHelper.MESSAGE_TYPE_FIGHT);
                }
            } //at ch4
            else if(MainActivity.gameHandler.chapterHandler.curChap == 4){
                // From chapter 4 on, the bound shrinks with hp: at hp 100 it is nextInt(80), so
                // with b_luck 0 the chance is 30 in 80. nextInt needs a positive bound, so hp/5
                // must stay under 100.
                if (r.nextInt(100-MainActivity.player.hp/5) + (MainActivity.player.b_luck / 5) < 30) {
                    MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
                    MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_journeyattack), DialogHelper.MESSAGE_TYPE_FIGHT);
                }
            }
            else if(MainActivity.gameHandler.chapterHandler.curChap == 5){
                // Chapter 5: at hp 100 the bound is 70 and the threshold 45, so with b_luck 0 the
                // chance is 45 in 70.
                if(r.nextInt(90-MainActivity.player.hp/5) + (MainActivity.player.b_luck/5 ) < 45){
                    MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
                    MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_journeyattack), DialogHelper.MESSAGE_TYPE_FIGHT);
                }
            }
            else if(MainActivity.gameHandler.chapterHandler.curChap == 6){
                if(r.nextInt(90-MainActivity.player.hp/5) + (MainActivity.player.b_luck/5 ) < 40){
                    MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
                    MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_journeyattack), DialogHelper.MESSAGE_TYPE_FIGHT);
                }
            }
            else if(MainActivity.gameHandler.chapterHandler.curChap == 7){
                // Chapter 7 subtracts hp/4 instead: at hp 100 the bound is 65, and with b_luck 0
                // rolls under 45 fight.
                if(r.nextInt(90-MainActivity.player.hp/4) + (MainActivity.player.b_luck/5) < 45){
                    MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
                    MainActivity.dialogHelper.showFastMessage(MainActivity.sharedCtx.getString(R.string.place_journeyattack), DialogHelper.MESSAGE_TYPE_FIGHT);
                }

            }
        }
        MainActivity.soundHelper.playSound(SoundHelper.STEPS, 0.7f);
    }

    /**
     * Calls setEncountered(true) on the chapter's entry position (2, 4, 9, 12, 16, 20 or 26); any
     * other chapter falls back to position 0.
     */
    public void setEncounteredCamp(int curChap){
        int i = 0;
        switch(curChap){
            case 1: i = 2; break;
            case 2: i = 4; break;
            case 3: i = 9; break;
            case 4: i = 12; break;
            case 5: i = 16; break;
            case 6: i = 20; break;
            case 7: i = 26; break;
            default: break;
        }
        places.get(i).setEncountered(true);
    }

    /**
     * Fills places. A stored string longer than 10 characters is split into records on "%" and
     * into fields on "#": chapter, name, flag and description. A shorter stored string leaves the
     * list empty. With no stored key, the seven chapter arrays are read, the tutorial is scheduled
     * and the list is saved at once.
     */
    private void load(){
        if(MainActivity.sp.contains(placeSP)){
            String loaded = MainActivity.sp.getString(placeSP,"");
            if(loaded.length() > 10) {
                // The trailing "%" written by save() adds no extra record, since String.split
                // drops trailing empty strings.
                String []infos = loaded.split("%");
                for (String s : infos) {
                    String[] inf = s.split("#");
                    // Only this exact token counts as encountered; any other value reads as false.
                    boolean enc = inf[2].equals("0xff1");
                    places.add(new Place(Integer.parseInt(inf[0]), inf[1],
                            enc, inf[3]));
                }
                // A missing flag reads as true, so the tutorial is scheduled only when false was
                // saved.
                tutorPlaceOver = MainActivity.sp.getBoolean("tu_tov", true);
                if(!tutorPlaceOver) tutorPlace();
            }
        }
        else{
            tutorPlace();
            String []ar1 = MainActivity.sharedCtx.getResources().getStringArray(R.array.places_chap1);
            String []ar2 = MainActivity.sharedCtx.getResources().getStringArray(R.array.places_chap2);
            String []ar3 = MainActivity.sharedCtx.getResources().getStringArray(R.array.places_chap3);
            String []ar4 = MainActivity.sharedCtx.getResources().getStringArray(R.array.places_chap4);
            String []ar5 = MainActivity.sharedCtx.getResources().getStringArray(R.array.places_chap5);
            String []ar6 = MainActivity.sharedCtx.getResources().getStringArray(R.array.places_chap6);
            String []ar7 = MainActivity.sharedCtx.getResources().getStringArray(R.array.places_chap7);

            for (String s : ar1) {
                // Each resource entry is "name#description"; the chapter comes from the array, and
                // every place starts with the flag false.
                String[] inf = s.split("#");
                places.add(new Place(1, inf[0],
                        false, inf[1]));
            }
            for (String s : ar2) {
                String[] inf = s.split("#");
                places.add(new Place(2, inf[0],
                        false, inf[1]));
            }

            for (String s : ar3) {
                String[] inf = s.split("#");
                places.add(new Place(3, inf[0],
                        false, inf[1]));
            }

            for (String s : ar4) {
                String[] inf = s.split("#");
                places.add(new Place(4, inf[0],
                        false, inf[1]));
            }

            for (String s : ar5) {
                String[] inf = s.split("#");
                places.add(new Place(5, inf[0],
                        false, inf[1]));
            }
            for (String s : ar6) {
                String[] inf = s.split("#");
                places.add(new Place(6, inf[0],
                        false, inf[1]));
            }
            for (String s : ar7) {
                String[] inf = s.split("#");
                places.add(new Place(7, inf[0],
                        false, inf[1]));
            }

           save();
        }
    }

    /**
     * One second later, this swaps the tutorial out-of-camp fragment into the main content area,
     * spends the chapter's leave time and marks the player as outside camp.
     * commitAllowingStateLoss lets the swap commit even after state is saved, and any exception
     * silently skips the remaining steps.
     */
    private void tutorPlace(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MainActivity activity = (MainActivity) MainActivity.sharedCtx;
                    TutorOutCampFragment tutorFragment = new TutorOutCampFragment();
                    MainActivity.gameHandler.spentTime(MainActivity.gameHandler.chapterHandler.getTimeToLeave(), false);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_content, tutorFragment);
                    transaction.commitAllowingStateLoss();
                    MainActivity.player.isInCamp = false;
                }catch(Exception e){}
            }
        }, 1000);
    }



    /**
     * Joins each Place.save() record with a trailing "%" and writes it together with the tutorial
     * flag in one asynchronous apply(); load() reads this format back.
     */
    public void save(){
        String forsave = ""; //chapter, name, encountered flag, place desc
        for(int i = 0; i < places.size(); i++){
            forsave += places.get(i).save()+"%";
        }
        MainActivity.sp.edit().putString(placeSP, forsave).putBoolean("tu_tov", tutorPlaceOver).apply();
    }
}
