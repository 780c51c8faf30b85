package com.dalvovex.survivalplanet.Helper.UI;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

/**
 * FragmentTabHost that slides the tab content on a tab change. Moving to a lower tab index plays
 * the "left" pair, moving to a higher one the "right" pair.
 */
public class FragmentTabHostWithAnim extends FragmentTabHost {

    private int leftEnter, leftExit, rightEnter, rightExit;
    /**
     * Index of the tab shown before the change, -1 before the first one.
     */
    private int lastTab = -1;

    public FragmentTabHostWithAnim(Context context) {
        super(context);
    }

    public FragmentTabHostWithAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animation resource ids. Until this is called (ids 0) tab changes are not animated.
     */
    public void setAnimation(int leftEnter, int leftExit, int rightEnter, int rightExit) {
        this.leftEnter = leftEnter;
        this.leftExit = leftExit;
        this.rightEnter = rightEnter;
        this.rightExit = rightExit;
    }

    @Override
    public void onTabChanged(String tabId) {
        int tab = getCurrentTab();
        boolean left = tab < lastTab;
        lastTab = tab;
        super.onTabChanged(tabId);

        final int enter = left ? leftEnter : rightEnter;
        int exit = left ? leftExit : rightExit;
        final ViewGroup content = getTabContentView();
        if (enter == 0 || exit == 0 || content == null) return;
        // The fragment transaction is committed but not run yet, so the content still holds the
        // old tab's view. The content keeps drawing it while its exit animation runs after the
        // transaction detaches it.
        for (int i = 0; i < content.getChildCount(); i++)
            content.getChildAt(i).startAnimation(AnimationUtils.loadAnimation(getContext(), exit));
        // Posted after the commit, so this runs once the new tab's view is in the content.
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < content.getChildCount(); i++) {
                    View child = content.getChildAt(i);
                    child.startAnimation(AnimationUtils.loadAnimation(getContext(), enter));
                }
            }
        });
    }
}
