/*
 * Shows a story message page by page in a dialog, with the pages picked by the integer argument
 * "pPlace". onResume fetches the pages from the plot handler and shows the page at cursor. Each
 * press of the button moves cursor forward, shows that page, runs any effect tied to pPlace and
 * that page (image, items, glitch animation and sounds, a saved flag) and logs the page to the
 * journal. On the last page the press instead runs a follow-up action for pPlace, resets cursor
 * and dismisses. onDismiss puts the music volume back to 0.25 after scenes that raise it to 1.
 */
package com.dalvovex.survivalplanet.Dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Journal.JournalItem;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.OutCampFragment;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class SMessageDialog extends DialogFragment {
    /**
     * Pages of the current message. Stays null until the first onResume, which tests that to tell
     * its first run from later ones.
     */
    String[] episode;
    Button go;
    /**
     * Drawable name used by setImg and stored with each journal entry. It is only changed by page
     * effects, so a page with no effect is logged with the previous image, or with null before any
     * image was set.
     */
    String imag = null;
    SubsamplingScaleImageView img;
    TextView tv;
    TextView scale;
    View window;
    Animation glitchAnim;
    /**
     * Index into episode of the page on screen. The final press resets it to 0.
     */
    int cursor = 0;
    /**
     * Plot position read from the arguments in onResume. It selects both the per-page effects and
     * the final action.
     */
    int pPlace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_message, null);

        window = v.findViewById(R.id.d_message_window);
        window.setBackgroundResource(R.drawable.background_panel);
        TextHelper.setFontDialog((ViewGroup)v);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // Uses the background drawable kept by the shared dialog helper.
        this.getDialog().getWindow().setBackgroundDrawable(MainActivity.dialogHelper.draw);

        tv = (TextView)v.findViewById(R.id.d_message_text);

        glitchAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.glitch1);

        go = (Button)v.findViewById(R.id.d_message_button);
        img = (SubsamplingScaleImageView)v.findViewById(R.id.d_message_icon);
        scale = (TextView)v.findViewById(R.id.d_message_imgsc);
        // The scale label stays hidden until setImg shows it and starts its fade-out.
        scale.setVisibility(View.INVISIBLE);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next button
                if(cursor < episode.length-1) {
                    cursor++;
                    tv.setText(episode[cursor]);
                    // Effects are keyed on pPlace and the page just reached. Branches without a
                    // cursor check run on every advance.
                    if(pPlace == 1 && cursor == 1) {
                        imag = "crater_small";
                        setImg();
                    } else if(pPlace == 2 && cursor == 1) {
                        // pPlace 2 and pPlace 5 add the same three item ids on reaching page 1.
                        MainActivity.player.inventory.addItem(84);
                        MainActivity.player.inventory.addItem(95);
                        MainActivity.player.inventory.addItem(96);
                    } else if(pPlace == 5 && cursor == 1) {
                        MainActivity.player.inventory.addItem(84);
                        MainActivity.player.inventory.addItem(95);
                        MainActivity.player.inventory.addItem(96);
                    } else if(pPlace == 10 && cursor == 2) {
                        imag = "attack_small";
                        setImg();
                        window.startAnimation(glitchAnim);
                        MainActivity.soundHelper.playSound(SoundHelper.GLITCH_SM, 0);
                        MainActivity.soundHelper.playSound(SoundHelper.IMPACT, 0.7f);
                        window.setBackgroundResource(R.drawable.background_panel_death);
                    } else if(pPlace == 16) {
                        imag = "complex_small";
                        setImg();
                    } else if(pPlace == 20 && cursor == 1) {
                        imag = "altar_small";
                        setImg();
                        window.startAnimation(glitchAnim);
                        MainActivity.musicHelper.setVolumeMus(1);
                        MainActivity.soundHelper.playSound(SoundHelper.GLITCH_SM, 0);
                        MainActivity.soundHelper.playSound(SoundHelper.IMPACT, 0.8f);
                        window.setBackgroundResource(R.drawable.background_panel_death);
                        // Unlock titres
                        SharedPreferences sp1 = getActivity().getSharedPreferences("o0\u04452DEF23p", 0);
                        // SettingsDialog.onResume reads this same preferences file and key, and
                        // shows its titres button once the value is "YES".
                        sp1.edit().putString("00_TITRES", "YES").apply();
                    } else if(pPlace == 22) {
                        // Every page but the last shows the android image. The last page switches
                        // to the altar image and plays the glitch effects with full music volume.
                        // setImg then loads whichever name was chosen.
                        if(cursor != episode.length-1)
                        imag = "android_small"; else {
                            imag = "altar_small";
                            window.startAnimation(glitchAnim);
                            MainActivity.musicHelper.setVolumeMus(1);
                            MainActivity.soundHelper.playSound(SoundHelper.GLITCH_SM, 0);
                            MainActivity.soundHelper.playSound(SoundHelper.IMPACT, 0.8f);
                            window.setBackgroundResource(R.drawable.background_panel_death);
                        }
                        setImg();
                    }
                    // Logs every page the button reaches. The first page is logged in onResume
                    // instead.
                    MainActivity.player.journalManager.newItem(episode[cursor], JournalItem.TYPE_QUEST, imag);

                } else {
                    // Additional action
                    if(pPlace == 1) {
                        // From here on, cursor is on the last page, so the press runs the
                        // follow-up for pPlace before closing.
                        MainActivity.dialogHelper.showFastMessage(getString(R.string.help_char), DialogHelper.MESSAGE_TYPE_MISTERY);
                    } else if(pPlace == 3) {
                        MainActivity.gameHandler.startFight(1, false);
                    } else if(pPlace == 4) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // pPlace 4, 7, 11, 12, 18 and 22 share this pattern: a loading screen of
                        // 40, the achievement sound and a toast naming the chapter reached.
                        mainActivity.initiateLoading(40);
                        MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0);
                        MainActivity.toast_achieve.setText(getString(R.string.chap)+" 1");
                        MainActivity.toast_achieve.show();

                        // The Handler is created on the UI thread and fires after the dialog is
                        // already dismissed. The runnable therefore reaches the game only through
                        // the static MainActivity fields, and completes achievement 1 after 4200
                        // ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("ach1","handler runs");
                                MainActivity.gameHandler.aHandler.complete(1);
                            }
                        }, 4200);

                    } else if(pPlace == 6) {
                        // Chapter changes (pPlace 6, 10, 12, 18) are followed by a request for
                        // garbage collection.
                        MainActivity.gameHandler.chapterHandler.setChapter(3);
                        System.gc();

                    } else if(pPlace == 7) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.initiateLoading(40);
                        MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0);
                        MainActivity.toast_achieve.setText(getString(R.string.chap)+" 2");
                        MainActivity.toast_achieve.show();
                    } else if(pPlace == 10) {
                        MainActivity.gameHandler.chapterHandler.setChapter(4);
                        System.gc();
                    } else if (pPlace == 11) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.initiateLoading(40);
                        MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0);
                        MainActivity.toast_achieve.setText(getString(R.string.chap)+" 3");
                        MainActivity.toast_achieve.show();
                    } else if(pPlace == 12) {
                        MainActivity.gameHandler.chapterHandler.setChapter(5);
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.initiateLoading(40);
                        MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0);
                        MainActivity.toast_achieve.setText(getString(R.string.chap)+" 4");
                        MainActivity.toast_achieve.show();
                        System.gc();

                    } else if(pPlace == 16) {
                        // pPlace 16 moves the plot forward one place instead of changing chapter.
                        MainActivity.gameHandler.chapterHandler.pHandler.increasePlaceInPlot();
                    } else if(pPlace == 18) {
                        MainActivity.gameHandler.chapterHandler.setChapter(6);
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.initiateLoading(40);
                        MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0);
                        MainActivity.toast_achieve.setText(getString(R.string.chap)+" 5");
                        MainActivity.toast_achieve.show();
                        System.gc();

                    } else if(pPlace == 19) {
                        // Deactivates the wire game only when it reports itself playable.
                        if(MainActivity.gameHandler.wireGameManager.isGamePlayable()) MainActivity.gameHandler.wireGameManager.setGameActive(false);


                    } else if(pPlace == 21) {
                        // Returns to the camp first, then starts fight 21.
                        OutCampFragment.backToCamp((MainActivity)getActivity());
                        MainActivity.gameHandler.startFight(21, false);
                    } else if(pPlace == 22) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.initiateLoading(40);
                        MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0);
                        MainActivity.toast_achieve.setText(getString(R.string.epilogue));
                        MainActivity.toast_achieve.show();

                        // After 550 ms, re-runs the plot condition check for the current place.
                        // Any exception from it is swallowed.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(MainActivity.gameHandler.chapterHandler.pHandler.getPlaceInPlot());
                                } catch (Exception e) { }
                            }
                        }, 550);
                    } else if(pPlace == 23) {
                        MainActivity.dialogHelper.showAcceptMessage(getString(R.string.suicide), AcceptDialog.ACCEPTER_CODE_SUICIDE);
                    } else if(pPlace == 24) {
                        // Achievement 14 is completed 200 ms after dismissal, with any exception
                        // swallowed.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MainActivity.gameHandler.aHandler.complete(14);
                                } catch (Exception e) { }
                            }
                        }, 200);
                    } else if(pPlace == 25) {
                        // Opens a new story message with 2222, which makes onResume load
                        // getSciMessage instead of a story message.
                        MainActivity.dialogHelper.showStoryMessage(2222);
                    } else if (pPlace == 27) {
                        // Uses the shared context rather than getActivity.
                        MainActivity mainActivity = (MainActivity) MainActivity.sharedCtx;
                        mainActivity.goTitres(false, false);
                    }


                    // Resetting cursor before dismissing lets a reused instance start again at
                    // page 0.
                    cursor = 0;
                    dismiss();
                }
            }
        });

        // Keep on
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Scenes on pPlace 20 and 22 raise the music to 1. Closing the dialog lowers it back to
        // 0.25 whenever it differs.
        if(MainActivity.musicHelper.volumeMus != 0.25f) MainActivity.musicHelper.setVolumeMus(0.25f);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Plays on every resume, including a return to an open dialog.
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_BIG, 0);

        // Get text
        pPlace = getArguments().getInt("pPlace");
        // Captured before episode is assigned, so it is true only on the first resume of this
        // instance.
        boolean first = episode == null;
        // pPlace 2222 selects the separate science message, and every other value is looked up as
        // a story place.
        if(pPlace == 2222) episode = MainActivity.gameHandler.chapterHandler.pHandler.getSciMessage();  else
            episode = MainActivity.gameHandler.chapterHandler.pHandler.getStoryMessage(pPlace);

        // If onResume runs again after paging, the current page is shown again.
        tv.setText(episode[cursor]);

        // The first page is logged here, on the first resume only; later pages are logged by the
        // click handler.
        if (first) MainActivity.player.journalManager.newItem(episode[cursor], JournalItem.TYPE_QUEST, imag);
    }

    private void setImg() {
        // Resolves imag by name to a drawable id in the app package, then loads it into the
        // zoomable image view. The scale label is made visible and starts a fade-out animation.
        img.setVisibility(View.VISIBLE);
        img.setImage(ImageSource.resource(MainActivity.sharedCtx.getResources().getIdentifier(imag, "drawable", MainActivity.sharedCtx.getPackageName())));
        scale.setVisibility(View.VISIBLE);
        Animation fadeOutAnim = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.longdelay_alpha_off);
        scale.startAnimation(fadeOutAnim);
    }

}
