/*
 * Shows a confirmation dialog whose yes and no actions depend on an integer "code" argument, one
 * of the four ACCEPTER_CODE constants. The "message" argument supplies the text. Both are read
 * from getArguments() in onCreateView, so they must be set before the dialog is shown. Yes starts
 * a new game, loads the backup save, continues the story or goes to the titles. No also acts for
 * the next-chapter and suicide codes before dismissing.
 */
package com.dalvovex.survivalplanet.Dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class AcceptDialog extends DialogFragment {
    /**
     * Values for the "code" argument; go and no switch on them.
     */
    public static final int ACCEPTER_CODE_NEWGAME = 1;
    public static final int ACCEPTER_CODE_LOADGAME = 2;
    public static final int ACCEPTER_CODE_NEXTCHAP = 3;
    public static final int ACCEPTER_CODE_SUICIDE = 4;
    TextView tv;
    Button go;
    Button no;
    ImageView img;
    /**
     * Read once in onCreateView; both click handlers use this field rather than the arguments.
     */
    int code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_accept, null);
        TextHelper.setFontDialog((ViewGroup) v);
        // Applies the Dialog style's enter and exit animations and the shared background from
        // dialogHelper.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        getDialog().getWindow().setBackgroundDrawable(MainActivity.dialogHelper.draw);

        tv = (TextView) v.findViewById(R.id.d_message_text);
        go = (Button) v.findViewById(R.id.d_message_button);
        no = (Button) v.findViewById(R.id.d_message_button_no);
        img = (ImageView) v.findViewById(R.id.d_message_icon);
        tv.setText(getArguments().getString("message"));
        code = getArguments().getInt("code");

        img.setVisibility(View.VISIBLE);
        img.setImageDrawable(getResources().getDrawable(R.drawable.icon_msg_type_mystery));

        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                if (code == ACCEPTER_CODE_NEXTCHAP) {
                    MainActivity.gameHandler.chapterHandler.pHandler.setCheckItem(false);
                } else if (code == ACCEPTER_CODE_SUICIDE) {
                    // The story message for the current place in the plot is shown before the
                    // place is advanced.
                    MainActivity.dialogHelper.showStoryMessage(MainActivity.gameHandler.chapterHandler.pHandler.getPlaceInPlot());
                    MainActivity.gameHandler.chapterHandler.pHandler.increasePlaceInPlot();
                }
                AcceptDialog.this.dismiss();
            }
        });

        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code that matches no case does nothing and leaves the dialog open.
                switch (code) {
                    // Swaps the content area to the camp fragment and starts the new game 100 ms
                    // later. commit() is asynchronous, so the delay lets the transaction run
                    // first.
                    case ACCEPTER_CODE_NEWGAME:
                        final MainActivity activity = (MainActivity) MainActivity.sharedCtx;
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_content, activity.campFrag);
                        ft.commit();

                        android.os.Handler handler = new android.os.Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.startNewGame(true);
                            }
                        }, 100);

                        AcceptDialog.this.dismiss();
                        break;
                    // safeMode stays true for 2000 ms after loading starts. The toast reports
                    // whether loadBackUpSave returned true.
                    case ACCEPTER_CODE_LOADGAME:
                        ((MainActivity) MainActivity.sharedCtx).initiateLoading(10, -1);
                        MainActivity.safeMode = true;
                        android.os.Handler handler1 = new android.os.Handler();
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.safeMode = false;
                            }
                        }, 2000);
                        if (MainActivity.player.loadBackUpSave()) {
                            MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.loaded));
                        } else {
                            MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.error));
                        }
                        MainActivity.toast1.show();
                        AcceptDialog.this.dismiss();
                        break;
                    // Shows the story message for the current place in the plot, then advances to
                    // the next place.
                    case ACCEPTER_CODE_NEXTCHAP:
                        MainActivity.dialogHelper.showStoryMessage(MainActivity.gameHandler.chapterHandler.pHandler.getPlaceInPlot());
                        MainActivity.gameHandler.chapterHandler.pHandler.increasePlaceInPlot();
                        AcceptDialog.this.dismiss();
                        break;
                    case ACCEPTER_CODE_SUICIDE:
                        ((MainActivity) MainActivity.sharedCtx).goTitres(true, false);
                        AcceptDialog.this.dismiss();
                        break;
                }
            }
        });
        return v;
    }
}
