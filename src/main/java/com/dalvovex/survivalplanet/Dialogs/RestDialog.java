/*
 * Lets the player pick a rest length on a seek bar from 0 to 420 and previews the time, rest bonus
 * and remaining fire time while it moves. Confirming with a non-zero value runs startRest, which
 * saves the game, shows the loading screen and rolls for an attack with rules that depend on the
 * chapter. An attack spends half the chosen time, shows a fight message and starts a fight against
 * a random enemy; otherwise the full time is spent and, in some chapters, plot conditions are
 * checked.
 */
package com.dalvovex.survivalplanet.Dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.campmanage_fragment;
import com.dalvovex.survivalplanet.GameClasses.Fight.EnemyPool;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.Random;

public class RestDialog extends DialogFragment {
    Button go;
    SeekBar timeBar;
    TextView tv;
    /**
     * Source for the attack rolls in startRest; one generator per dialog.
     */
    Random random = new Random();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_rest, null);
        TextHelper.setFont((ViewGroup) v);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        getDialog().getWindow().setBackgroundDrawable(MainActivity.dialogHelper.draw);
        go = (Button) v.findViewById(R.id.d_rest_button);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero value closes without resting; startRest runs before dismiss, while the
                // fragment is still attached, because it reads timeBar and calls getActivity and
                // getString.
                if(timeBar.getProgress() != 0) {
                    startRest();
                    dismiss();
                }else{
                    dismiss();
                }
            }
        });
        tv = (TextView) v.findViewById(R.id.d_rest_count);
        tv.setText("");
        timeBar = (SeekBar) v.findViewById(R.id.d_rest_sb);
        // The preview shows progress / 6 as time and progress / 12 as the bonus base, so 420 gives
        // 70 parts of time and a base of 35.
        timeBar.setMax(420);
        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both divisions are on ints, e.g. progress 100 gives 16 parts of time and a base
                // of 8, and with a rest modifier of 1.5 a rounded bonus of 12.
                tv.setText(getString(R.string.time)+" "+TextHelper.translatePartsToTime(progress/6)+
                "\n"+ getString(R.string.restBonus)+ Math.round((progress/12)*MainActivity.player.getRestMod()));
                // Adds a line with the fire's remaining time only while the fire is burning.
                if(MainActivity.player.isFireRun)tv.setText(tv.getText()+"\n"
                        +getString(R.string.fireTime)
                        +TextHelper.translatePartsToTime(MainActivity.player.firePower));
                MainActivity.soundHelper.playSound(SoundHelper.SLIDER,0.05f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_BIG,0);
        // Refreshes the camp management data each time the dialog comes back.
        campmanage_fragment.campmanage_setData();
    }

    private void startRest(){
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);

        // The game is saved before any roll, so the stored state is the one from before the rest.
        MainActivity.player.saveAll();
        ((MainActivity)getActivity()).initiateLoading(10, R.drawable.panel_black);
        try{
            // Switches the camp to its first tab; any exception here is discarded so the rest
            // still goes ahead.
            if(!MainActivity.aCamp.tabHost.getCurrentTabTag().equals(getString(R.string.tabspec1))) {
                MainActivity.aCamp.tabHost.setCurrentTabByTag(getString(R.string.tabspec1));
            }}catch (Exception e){}
        // Chapters 5 and 7 use their own roll bounds; every other chapter falls to the last
        // branch.
        if(MainActivity.gameHandler.chapterHandler.curChap == 5 ||
                MainActivity.gameHandler.chapterHandler.curChap == 7) {
            if(MainActivity.gameHandler.chapterHandler.curChap == 5) {
                // The roll is nextInt(105 - hp/3) plus b_luck/5; an attack needs a result of 30 or
                // less and hp above 25. With hp 90 and b_luck 20 the raw value is 0..74 plus 4, so
                // 27 of 75 values attack; lower hp widens the range and makes an attack less
                // likely.
                if (random.nextInt(105 - MainActivity.player.hp / 3) + MainActivity.player.b_luck / 5 <= 30 && MainActivity.player.hp > 25) {
                    // Integer halving, so a chosen 301 spends 150.
                    MainActivity.gameHandler.spentTime(timeBar.getProgress() / 2, true);
                    MainActivity.dialogHelper.showFastMessage(getString(R.string.attackInCamp), DialogHelper.MESSAGE_TYPE_FIGHT);
                    MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
                } else {
                    MainActivity.gameHandler.spentTime(timeBar.getProgress(), true);
                    // checks stop at the first condition that applies
                    if (MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(14)) {

                    } else if (MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(15)) {

                    } else if (MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(17)) {

                    }
                }
            }else{
                // Chapter 7 rolls with a bound of 100 - hp/3, a little smaller than chapter 5's,
                // so the same hp gives slightly more attacks.
                if(random.nextInt(100 - MainActivity.player.hp / 3) + MainActivity.player.b_luck / 5 <= 30 && MainActivity.player.hp > 25) {
                    MainActivity.gameHandler.spentTime(timeBar.getProgress() / 2, true);
                    MainActivity.dialogHelper.showFastMessage(getString(R.string.attackInCamp), DialogHelper.MESSAGE_TYPE_FIGHT);
                    MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
                } else {
                    MainActivity.gameHandler.spentTime(timeBar.getProgress(), true);
                }
            }
        }else{
            // Other chapters divide hp by 5 instead of 3, and chapter 1 never rolls an attack.
            if(random.nextInt(105 - MainActivity.player.hp / 5) + MainActivity.player.b_luck / 5 <= 30
                    && MainActivity.gameHandler.chapterHandler.curChap != 1 && MainActivity.player.hp > 25) {
                MainActivity.gameHandler.spentTime(timeBar.getProgress() / 2, true);
                MainActivity.dialogHelper.showFastMessage(getString(R.string.attackInCamp), DialogHelper.MESSAGE_TYPE_FIGHT);
                MainActivity.gameHandler.startFight(EnemyPool.RANDOM_ENEMY, false);
            } else {
                MainActivity.gameHandler.spentTime(timeBar.getProgress(), true);
                // After a full rest in chapter 3, a string preference under this key is stored
                // when the plot place is 9, and condition 9 is then checked in every case.
                if (MainActivity.gameHandler.chapterHandler.curChap == 3) {
                    if (MainActivity.gameHandler.chapterHandler.pHandler.getPlaceInPlot() == 9) {
                        MainActivity.sp.edit().putString("c3_slp_pl9", "yep").apply();
                    }
                    MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(9);
                }
            }
        }
    }
}
