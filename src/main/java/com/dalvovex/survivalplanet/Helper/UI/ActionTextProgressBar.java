/*
 * Provides a compound view that shows a progress bar and the label "action points" followed by a
 * number. The bar is sized to the pixel dimensions of a drawable. setProgress jumps to a value,
 * replays a signal animation when the value changes and rewrites the label. setMaxValue instead
 * animates the progress toward a target, then forces the exact value and label through a delayed
 * Handler post. setMax only changes the bar's maximum.
 */
package com.dalvovex.survivalplanet.Helper.UI;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvovex.survivalplanet.R;

public class ActionTextProgressBar extends RelativeLayout {

    /**
     * Used only for the initial label and setMax. The label therefore shows 12 until progress is
     * set.
     */
    private int mMaxValue = 12;
    ProgressBar progressBar;
    ObjectAnimator progressAnimator;
    TextView tv;
    Context ctx;
    Animation signalAnimation;
    /**
     * Its only job is the delayed final update in setMaxValue. It posts to the looper of the
     * thread that constructed the view.
     */
    Handler handler = new Handler();

    /**
     * All three constructors inflate the same layout into this view and then run init, so the
     * child views exist before init looks them up.
     */
    public ActionTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.prog_action_text_bar, this, true);
        ctx = context;
        init();
    }

    public ActionTextProgressBar(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.prog_action_text_bar, this, true);
        ctx = context;
        init();
    }

    public ActionTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.prog_action_text_bar, this, true);
        ctx = context;
        init();
    }


    private void init() {
        progressBar = findViewById(R.id.prog_prog);
        // The bitmap is decoded only to read its width and height for the bar's layout params. It
        // is recycled right afterwards.
        Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fight_action_prog1);
        int w = icon.getWidth();
        int h = icon.getHeight();
        progressBar.getLayoutParams().width = w;
        progressBar.getLayoutParams().height = h;
        progressBar.invalidate();
        icon.recycle();
        signalAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.signal_object_small);
        tv = findViewById(R.id.prog_text);
        // The label is the string resource followed by the number, for example the resource text
        // plus "12".
        tv.setText(getContext().getString(R.string.fight_actionpoints) + String.valueOf(mMaxValue));
    }

    /**
     * Only the bar's maximum changes here. The label keeps whatever number it last showed.
     */
    public void setMax(int max) {
        mMaxValue = max;
        progressBar.setMax(mMaxValue);
    }

    /**
     * Animates the progress from its current value to max over time minus 300 ms, so time 1000
     * gives 700 ms. A time below 300 gives a negative duration, which ObjectAnimator rejects. Any
     * earlier animation and its pending final set are cancelled first so two never drive the bar.
     */
    public void setMaxValue(final int max, int time) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), max);
        progressAnimator.setDuration(time - 300);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
        // After the same delay the exact final value and label are set, in case the animation
        // stopped short, and errors are ignored. The Handler is bound to the looper of the thread
        // that made the view.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    progressBar.setProgress(max);
                    tv.setText(getContext().getString(R.string.fight_actionpoints) + String.valueOf(max));
                } catch (Exception ignore) {
                }
            }
        }, (time - 300));
    }

    public int getProgress() {
        // While setMaxValue is animating, this returns the intermediate value the animator has
        // reached.
        return progressBar.getProgress();
    }

    /**
     * Going from 5 to 3 clears and restarts the signal animation. Going from 3 to 3 skips the
     * animation but still rewrites the label.
     */
    public synchronized void setProgress(int mProgress) {
        int oldVal = progressBar.getProgress();
        if (mProgress != oldVal) {
            progressBar.clearAnimation();
            progressBar.setProgress(mProgress);
            progressBar.startAnimation(signalAnimation);
        }
        tv.setText(getContext().getString(R.string.fight_actionpoints) + String.valueOf(mProgress));
    }


}
