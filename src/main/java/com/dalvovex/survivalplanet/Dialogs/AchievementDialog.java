/*
 * Shows a bottom-anchored, transparent dialog listing achievements. Each time the dialog resumes,
 * loadAchs rebuilds the list from aHandler.getAvailableAchievements(). Each achievement becomes
 * one item_ach row with its description and a completed or not-completed background. The "more"
 * view is hidden when the current chapter is 7.
 */
package com.dalvovex.survivalplanet.Dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Plot.Achievement;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class AchievementDialog extends DialogFragment {
    LinearLayout lay;
    Button close;
    /**
     * Replaced by loadAchs on every resume; this initial empty list is never displayed.
     */
    ArrayList<Achievement> ach = new ArrayList<>();
    View more;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_achievements, null);
        TextHelper.setFont((ViewGroup) v);
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lay = (LinearLayout) v.findViewById(R.id.achievements);
        close = (Button) v.findViewById(R.id.d_message_button);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialogach;
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AchievementDialog.this.dismiss();
            }
        });
        more = v.findViewById(R.id.ach_more);

        return v;
    }


    /**
     * Rebuilding in onResume keeps the list current each time the dialog comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAchs();
    }

    private void loadAchs() {
        ach = MainActivity.gameHandler.aHandler.getAvailableAchievements();
        // Clearing first prevents rows from being duplicated on repeated resumes.
        lay.removeAllViews();
        int inc = 0;
        for (Achievement achievement : ach) {
            // inc is the 1-based position of the row. The seventh row also shows the bizoned
            // counter out of 20: with bizoned at 5 it reads the description, a new line, then
            // "5/20".
            inc++;
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_ach, null);
            TextHelper.setFont((ViewGroup) v);
            TextView t = (TextView) v.findViewById(R.id.ach_desc);
            ImageView i = (ImageView) v.findViewById(R.id.ach_img);
            if (inc == 7) {
                t.setText(achievement.getDescription() + "\n" + MainActivity.gameHandler.aHandler.bizoned + "/20");
            } else {
                t.setText(achievement.getDescription());
            }
            // Completion sets the row's image background, not its image source.
            if (achievement.isCompleted()) {
                i.setBackgroundResource(R.drawable.ach_complete);
            } else {
                i.setBackgroundResource(R.drawable.ach_notcomplete);
            }
            lay.addView(v);
        }
        // Checked after the list is built; in any other chapter the "more" view keeps its layout
        // visibility.
        if (MainActivity.gameHandler.chapterHandler.curChap == 7)
        {
            more.setVisibility(View.GONE);
        }
    }
}
