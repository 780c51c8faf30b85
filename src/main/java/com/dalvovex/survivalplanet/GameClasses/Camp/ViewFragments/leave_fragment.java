/*
 * Camp screen for leaving. It shows the objective text, a leave button labelled with its time
 * cost, a chapter-check button and a repair button for the wire game. Leaving starts a loading
 * screen, saves the player, leaves camp and lowers fire power at once, then 500 ms later spends
 * the leave time and swaps in the activity's outFrag. The "stotur" preference marks the first
 * visit: onResume reads it to show help, and the first leave tap clears it, either holding the
 * player back with a hint when the pocket has more than two items or leaving normally.
 */
package com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.InfoHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class leave_fragment extends Fragment implements View.OnClickListener{
    Button leave;
    /**
     * Copy of the "stotur" preference, re-read on each onResume and cleared by the first leave
     * tap.
     */
    boolean isFirst;
    Button check;
    TextView tv;
    Button repair;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_leave, container, false);
        TextHelper.setFont((ViewGroup)v);
        repair=(Button)v.findViewById(R.id.repairradio);
        repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the wire game is no longer playable, the tap hides the button instead of
                // starting it.
                if (MainActivity.gameHandler.wireGameManager.isGamePlayable()){
                    MainActivity.gameHandler.wireGameManager.goWireGame();
                }
                else {
                    repair.setVisibility(View.GONE);

                }
            }
        });
        leave=(Button)v.findViewById(R.id.leave_btn);
        leave.setOnClickListener(this);
        check=(Button)v.findViewById(R.id.checkchap);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                MainActivity.gameHandler.chapterHandler.pHandler.setCheckItem(true);
                // Maps the current chapter to the index passed to goCheckConditions; chapter 3
                // gives 10, while chapter 7 and any chapter outside 1 to 7 give 0.
                int placeInPl=0;
                switch (MainActivity.gameHandler.chapterHandler.curChap){
                    case 1:placeInPl=3;
                        break;
                    case 2: placeInPl=6;
                        break;
                    case 3: placeInPl=10;
                        break;
                    case 4: placeInPl=12;
                        break;
                    case 5: placeInPl=18;
                        break;
                    case 6: placeInPl=21;
                        break;
                    case 7: placeInPl=0;
                        break;
                }
               boolean can=MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(placeInPl);
                if (!can)MainActivity.dialogHelper.showFastMessage(getString(R.string.checkchapno), DialogHelper.MESSAGE_TYPE_WARNING);
            }
        });
        // The time to leave and the minute string are appended in parentheses once, each time the
        // view is created.
        leave.setText(leave.getText().toString()+"("+MainActivity.gameHandler.chapterHandler.getTimeToLeave()+getString(R.string.minute)+")");
        tv=(TextView)v.findViewById(R.id.leave_tv);
        tv.setText(MainActivity.gameHandler.chapterHandler.getObjectivityInfo());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirst=MainActivity.sp.getBoolean("stotur", true);
        // The help text is chosen by the camp's current tab tag.
        if (isFirst) MainActivity.dialogHelper.showMessage(InfoHelper.getHelpFor(MainActivity.aCamp.tabHost.getCurrentTabTag()), DialogHelper.MESSAGE_TYPE_MISTERY);
        tv.setText(MainActivity.gameHandler.chapterHandler.getObjectivityInfo());
        // The repair button is hidden again on each resume once the wire game is no longer
        // playable.
        if (!MainActivity.gameHandler.wireGameManager.isGamePlayable()) repair.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // On a first visit with more than two pocket items (say 3), the tap only clears the flag
        // and shows a hint; the next tap leaves because isFirst is now false.
        if (MainActivity.player.inventory.pocketItems.size()>2 && isFirst){
            MainActivity.sp.edit().putBoolean("stotur",false).apply();
            isFirst=false;
           MainActivity.dialogHelper.showFastMessage(getString(R.string.help_outcamp1), DialogHelper.MESSAGE_TYPE_ITEM);
        }
        else {
            if (isFirst){
                MainActivity.sp.edit().putBoolean("stotur",false).apply();
                isFirst=false;

            }
            final MainActivity activity =(MainActivity) MainActivity.sharedCtx;
            // The loading screen and the save happen before the delayed switch to the outside
            // fragment.
            activity.initiateLoading(20,MainActivity.gameHandler.chapterHandler.getChapterDrawable());
            MainActivity.player.saveAll();
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs 500 ms later; commitAllowingStateLoss lets the commit go through
                        // even after the activity has saved its state, and any exception is
                        // discarded.
                        MainActivity.gameHandler.spentTime(MainActivity.gameHandler.chapterHandler.getTimeToLeave(), false);
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_content, activity.outFrag);
                        ft.commitAllowingStateLoss();
                    }catch (Exception ignored){

                    }
                }
            },500);
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
            // These run at once, before the delayed block; decreaseFirePower is passed the
            // player's whole current firePower.
            MainActivity.gameHandler.placeHandler.leaveCamp();
            MainActivity.player.decreaseFirePower(MainActivity.player.firePower);
        }


    }
}
