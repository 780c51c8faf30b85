package com.dalvovex.survivalplanet.Helper.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * Expandable list whose groups open and close with a short fade of their child rows. An animated
 * expand opens the group at once and fades its rows in after the next layout. An animated collapse
 * fades the rows out first and closes the group when the fade ends.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIM_DURATION = 250;

    /**
     * Group whose rows fade in on the next layout, -1 for none.
     */
    private int expandingGroup = -1;
    /**
     * Group whose rows are fading out, -1 for none. It still counts as expanded until the fade ends.
     */
    private int collapsingGroup = -1;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The group is expanded right away, so isGroupExpanded is true on return.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        boolean expanded = expandGroup(groupPos);
        if (expanded) expandingGroup = groupPos;
        return expanded;
    }

    /**
     * The group stays expanded until its rows have faded out. A second call for the same group
     * during the fade is ignored. With no row of the group on screen it collapses at once.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (!isGroupExpanded(groupPos) || collapsingGroup == groupPos) return false;
        collapsingGroup = groupPos;
        fadeRows(groupPos, 1f, 0f, new Runnable() {
            @Override
            public void run() {
                if (collapsingGroup == groupPos) collapsingGroup = -1;
                if (getExpandableListAdapter() != null && groupPos < getExpandableListAdapter().getGroupCount())
                    collapseGroup(groupPos);
            }
        });
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The rows of a freshly expanded group exist only after this layout.
        if (expandingGroup >= 0) {
            int group = expandingGroup;
            expandingGroup = -1;
            fadeRows(group, 0f, 1f, null);
        }
    }

    /**
     * Fades the visible child rows of the group from one alpha to another and then runs end, if
     * given. The rows get full alpha back at the end, since the list reuses them.
     */
    private void fadeRows(int group, float from, float to, final Runnable end) {
        final ArrayList<View> rows = new ArrayList<>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == group)
                rows.add(getChildAt(i));
        }
        if (rows.isEmpty()) {
            if (end != null) end.run();
            return;
        }
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(ANIM_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                for (View row : rows) row.setAlpha(alpha);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View row : rows) row.setAlpha(1f);
                if (end != null) end.run();
            }
        });
        for (View row : rows) row.setAlpha(from);
        anim.start();
    }

    /**
     * Subclasses give their rows and counts through getRealChildView and getRealChildrenCount. The
     * list itself animates the rows, so getChildView and getChildrenCount pass straight through.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
