/*
 * Keeps the state of a multi-step wiring minigame and persists it in MainActivity.sp under
 * "_s_wire", "_s_wireac" and "_s_wiredet". The constructor restores that state. setGameActive and
 * setPartsGetted move the game along and show entries from the wireminigame string array.
 * isGamePlayable reports whether a round may start, and goWireGame opens the WireGame dialog.
 * wireClose takes the dialog's result and either awards experience and advances progress, or hurts
 * the player and starts a cooldown. Progress indexes the messages array, so the array's length
 * sets the number of steps.
 */
package com.dalvovex.survivalplanet.GameClasses.Wiregame;

import android.os.Bundle;
import android.util.Log;

import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class WireGameManager {
    /**
     * Step counter starting at 1. After each advance the code shows messages[progress - 1], so
     * progress works as a one-based index into messages.
     */
    private int progress = 1;
    private boolean isGameActive = false;
    private boolean isDetailsGetted = false;
    /**
     * These hold the game day and time of the last failed round. save() does not store them, so
     * they are 0 after each construction.
     */
    public int day = 0, time = 0;
    private String[] messages;

    /**
     * The isGamePlayable call in the log runs the full check, including the overheat toast, which
     * can fire while the game day is still 0 or less. If MainActivity.gameHandler is not set yet,
     * the catch branch answers from the flags alone.
     */
    public WireGameManager() {
        progress = MainActivity.sp.getInt("_s_wire", 1);
        isGameActive = MainActivity.sp.getBoolean("_s_wireac", false);
        messages = MainActivity.sharedCtx.getResources().getStringArray(R.array.wireminigame);
        isDetailsGetted = MainActivity.sp.getBoolean("_s_wiredet", false);
        Log.e("Wire progress", progress+"");
        Log.e("Wire playable", isGamePlayable()+"");
    }

    /**
     * Only at progress 1 is the argument stored as is. At later steps, activating changes nothing,
     * and deactivating goes through the branches below, each of which clears and saves the flag.
     * The first activation at progress 1 shows messages[0] as an item message with code 5897.
     */
    public void setGameActive(boolean active) {
        Log.e("setGameActive", active+"");
        if (progress == 1){
            isGameActive = active;
            MainActivity.sp.edit().putBoolean("_s_wireac", active).apply();
        }

        if (active) {
            if (progress == 1) //First show
                    MainActivity.dialogHelper.showMessage(
                            messages[0],
                            5897,
                            DialogHelper.MESSAGE_TYPE_ITEM);
        } else {

            // Stopping a running game before the last step (progress below messages.length) shows
            // the wireWASTED text. wireClose calls this only once progress has reached
            // messages.length, so it takes the silent branch.
            if (isGameActive) {
                if (progress < messages.length) {
                    MainActivity.dialogHelper.showMessage(MainActivity.sharedCtx.getString(R.string.wireWASTED));
                    isGameActive = false;
                    MainActivity.sp.edit().putBoolean("_s_wireac", false).apply();
                    Log.e("wire game setActive", "0");
                } else {
                    isGameActive = false;
                    MainActivity.sp.edit().putBoolean("_s_wireac", false).apply();
                    Log.e("wire game setActive", "1");
                }
            } else {
                isGameActive = false;
                MainActivity.sp.edit().putBoolean("_s_wireac", false).apply();
                Log.e("wire game setActive", "2");
            }
        }
    }

    /**
     * A failed round blocks play for that game day until timeOfDay passes time + 10. For example,
     * after a failure on day 3 at time 50, play is refused on day 3 at time 60, allowed at 61, and
     * allowed at any time on day 4. Outside the cooldown, steps 1 and 2 need only the active flag,
     * and from step 3 on the parts flag is also required. The catch applies the same flag rule
     * without the cooldown.
     */
    public boolean isGamePlayable() {
        boolean playable;
        try {
            if (MainActivity.gameHandler.currentDay <= day && MainActivity.gameHandler.timeOfDay <= time + 10) {
                MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.wire_game_overheat));
                MainActivity.toast1.show();
                playable = false;
            } else {
                if (progress < 3)
                    playable = isGameActive;
                else {
                    if (isGameActive && isDetailsGetted) {
                        playable = true;
                    } else playable = false;
                }
            }
        } catch (Exception e) {
            if (progress < 3)
                playable = isGameActive;
            else {
                if (isGameActive && isDetailsGetted) {
                    playable = true;
                } else playable = false;
            }
        }

        return playable;
    }

    /**
     * At progress 7 this does nothing. Only the parts flag is saved here; the new progress and
     * active flag reach storage only through save().
     */
    public void setPartsGetted() {
        if (progress != 7) {
            isDetailsGetted = true;
            MainActivity.sp.edit().putBoolean("_s_wiredet", isDetailsGetted).apply();
            progress++;
            isGameActive = true;
            MainActivity.dialogHelper.showMessage(
                    messages[progress - 1],
                    DialogHelper.MESSAGE_TYPE_ITEM);
        }
    }

    public void goWireGame() {
        Bundle bundle = new Bundle();
        // Steps 1 and 2 pass progress unchanged, and later steps pass progress - 1. So progress 2
        // and 3 both give the dialog 2, and progress 4 gives 3.
        if (progress < 3)
            bundle.putInt("progress", progress);
        else bundle.putInt("progress", progress-1);
        // The cast requires the shared context to be the MainActivity instance.
        MainActivity activity = (MainActivity) MainActivity.sharedCtx;
        WireGame wg = new WireGame();
        wg.setArguments(bundle);
        wg.show(activity.getFragmentManager(), "Wiregame");
    }

    /**
     * On success the player gains 30 experience and advances one step, and the new step's message
     * is shown with the experience note. For example, with 5 messages, success at progress 4 makes
     * it 5, shows messages[4], deactivates the game and uses code 546879. On failure the player
     * loses 10 HP, and the current day and time start the isGamePlayable cooldown. Progress is not
     * saved here.
     */
    public void wireClose(boolean result) {
        if (result) {
            MainActivity.player.expirience += 30;
            progress++;
            Log.e("wiregame", "Close"+progress);
            Log.e("wiregame", "MEssages Length"+messages.length);
            if (progress >= messages.length) {
                setGameActive(false);
                MainActivity.dialogHelper.showMessage(
                        messages[progress - 1] + MainActivity.sharedCtx.getString(R.string.fight_expgained) + "30",
                        546879,
                        DialogHelper.MESSAGE_TYPE_COMPLETE);
            } else
                MainActivity.dialogHelper.showMessage(
                        messages[progress - 1] + MainActivity.sharedCtx.getString(R.string.fight_expgained) + "30",
                        DialogHelper.MESSAGE_TYPE_COMPLETE);

            MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE, 0f);
        } else {
            MainActivity.player.addHp(-10, true);
            MainActivity.soundHelper.playSound(SoundHelper.DAMAGE, 0f);
            day = MainActivity.gameHandler.currentDay;
            time = MainActivity.gameHandler.timeOfDay;
            MainActivity.dialogHelper.showMessage(MainActivity.sharedCtx.getString(R.string.wireNo));
        }
    }

    /**
     * Writes all three persisted fields in one edit. The cooldown day and time are not part of it.
     */
    public void save() {
        MainActivity.sp.edit().putInt("_s_wire", progress).putBoolean("_s_wireac", isGameActive).putBoolean("_s_wiredet", isDetailsGetted).apply();
    }

    /**
     * Changes progress without saving it or showing a message; save() is needed to persist it.
     */
    public void setProgress(int newProgress) {
        progress = newProgress;
    }
}
