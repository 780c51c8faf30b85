/*
 * Builds the camp screen as six tabbed child fragments inside an animated tab host. Each tab shows
 * only an icon, and the tabs sit in a horizontal scroll strip. onCreateView creates the tabs,
 * registers this fragment as the change listener and sends every indicator tap through changeTab.
 * changeTab ignores taps for 620 ms after a change and nudges the strip. onTabChanged runs on
 * every switch and uses static state in MainActivity to toggle the help animation and play a
 * sound. On the leave tab it either completes the chapter or shows an interstitial ad, and on the
 * character tab it may ask char_fragment to show a speed hint.
 */
package com.dalvovex.survivalplanet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;

import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.campmanage_fragment;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.char_fragment;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.craft_fragment;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.inv_fragment;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.journal_fragment;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.leave_fragment;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.UI.FragmentTabHostWithAnim;

public class CampTabsFragment extends Fragment implements OnTabChangeListener {
    /**
     * Set in onCreateView from the tab host's child count plus 3. Because it is static, it holds
     * the value from the most recently created view.
     */
    public static int TAB_COUNT;
    public FragmentTabHostWithAnim tabHost;
    HorizontalScrollView sv;
    View v;

    /**
     * Set when a tab change starts and cleared 620 ms later, so taps during that window are
     * dropped.
     */
    boolean isTabChanging = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_camp, container, false);

        // setup() with the child fragment manager must run before any addTab. This nests the tab
        // fragments inside this fragment, so the same manager can find them later by tag.
        tabHost = (FragmentTabHostWithAnim) v.findViewById(R.id.tabHost);

        //Change animation of tabs
        tabHost.setAnimation(R.anim.tab_l_enter, R.anim.tab_l_exit, R.anim.tab_r_enter, R.anim.tab_r_exit);

        //Get current fragment manager
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        //Add tabs and indicators
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tabspec1)).setIndicator(createIndicatorView(tabHost, "", getResources().getDrawable(R.drawable.icon_character_on))), char_fragment.class, null);
        // Each tab's tag is a string resource, and onTabChanged compares against these same tags.
        // The empty label means only the icon identifies a tab.
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tabspec2)).setIndicator(createIndicatorView(tabHost, "", getResources().getDrawable(R.drawable.camp_mg_pocket))), inv_fragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tabspec3)).setIndicator(createIndicatorView(tabHost, "", getResources().getDrawable(R.drawable.camp_mg_craft))), craft_fragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tabspec4)).setIndicator(createIndicatorView(tabHost, "", getResources().getDrawable(R.drawable.camp_mg_rest))), campmanage_fragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tabspec5)).setIndicator(createIndicatorView(tabHost, "", getResources().getDrawable(R.drawable.icon_journal_on))), journal_fragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.tabspec6)).setIndicator(createIndicatorView(tabHost, "", getResources().getDrawable(R.drawable.icon_leave_on))), leave_fragment.class, null);
        // Evaluated after all six addTab calls, so it reflects the fully built host.
        TAB_COUNT = tabHost.getChildCount() + 3;
        // The change listener is registered only after this, so selecting the first tab here does
        // not run onTabChanged.
        tabHost.setCurrentTab(0);
        //Set up tab changing listener
        tabHost.setOnTabChangedListener(this);

        //Set up tab listeners
        TabWidget tw = tabHost.getTabWidget();
        // Replaces each indicator's default click handling, so every tap gets the button sound and
        // goes through changeTab's throttle.
        for ( int i = 0; i < tw.getTabCount(); i++)
        {
            // The anonymous listener needs a final copy of the loop index.
            final int finalI = i;
            tw.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                    // Passes true for isLeft, so every tap scrolls the strip 70 px toward its
                    // start.
                    changeTab(finalI, true);
                }
            });
        }

        tw.setOrientation(LinearLayout.HORIZONTAL);

        sv = (HorizontalScrollView) v.findViewById(R.id.tabs_scroll);
        // Restores a tab remembered in MainActivity.tabspec. The listener is already registered,
        // so switching to a different tag here does run onTabChanged.
        if (MainActivity.tabspec != null) {
            tabHost.setCurrentTabByTag(MainActivity.tabspec);
        }

        return v;

    }

    /**
     * Does nothing while isTabChanging is set. Otherwise it switches tabs, toasts the new tab's
     * tag and clears the flag 620 ms later on the calling thread's looper. It then scrolls the
     * strip 70 px right when isLeft is false, or 70 px left when it is true.
     */
    public void changeTab(int curTab, boolean isLeft) {
        if (!isTabChanging) {
            isTabChanging = true;
            tabHost.setCurrentTab(curTab);
            showTabToast(tabHost.getCurrentTabTag());
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the flag is cleared here. The empty catch swallows anything thrown from
                    // the delayed run.
                    try {
                        isTabChanging = false;
                    } catch (Exception e) {
                    }
                }
            }, 620);
            if (!isLeft) {
                sv.smoothScrollBy(70, 0);
            } else {
                sv.smoothScrollBy(-70, 0);
            }
        }
    }

    /**
     * Inflates tab_indicator with the tab widget as parent for layout params without attaching it,
     * because the tab host attaches the view itself. Only the icon is applied to the returned
     * view.
     */
    private View createIndicatorView(TabHost tabHost, CharSequence label, Drawable icon) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabIndicator = inflater.inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
        ImageView iconView = ((ImageView) tabIndicator.findViewById(R.id.icon));
        iconView.setImageDrawable(icon);
        return tabIndicator;
    }

    /**
     * Reuses the single shared toast, so rapid tab changes replace its text instead of stacking
     * new toasts.
     */
    private void showTabToast(String s) {
        MainActivity.toast.setText(s);
        MainActivity.toast.show();
    }


    /**
     * s is the tag of the newly selected tab.
     */
    @Override
    public void onTabChanged(String s) {
        // The help animation is turned on only while MainActivity.sp does not yet contain this
        // tab's tag.
        if (!MainActivity.sp.contains(s)) {
            MainActivity.helpAnim(true);
        } else {
            MainActivity.helpAnim(false);
        }
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_BIG, 0.05f);
        // Selecting the leave tab either completes the chapter encounter, when every place in the
        // current chapter is done, or shows an interstitial ad.
        if (s.equals(getString(R.string.tabspec6))) {
            if (PlaceFactory.getIsAllCompletedForCurChap()) {
                MainActivity.gameHandler.aHandler.completeChapEncounter();
            } else {
                MainActivity.ads.showInterstitialAdMob();
            }
        }
        // The speed hint shows only when speed is below 20, the character tab is selected and the
        // player is in camp.
        if (MainActivity.player.speed < 20) {
            if (s.equals(getString(R.string.tabspec1))) {
                if (MainActivity.player.isInCamp) {
                    // findFragmentByTag returns null when the character fragment is not attached
                    // yet. The catch turns that case into a no-op.
                    try {
                        char_fragment charFragment = (char_fragment) getChildFragmentManager().findFragmentByTag(getString(R.string.tabspec1));
                        charFragment.showHelpSpeed();
                    } catch (NullPointerException e) {

                    }
                }
            }
        }
    }
}
