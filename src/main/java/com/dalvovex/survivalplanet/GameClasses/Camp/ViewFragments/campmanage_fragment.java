/*
 * Shows the camp buildings of the current chapter as an expandable list grouped by building type,
 * lets the player build one that is not yet built, and turns the counts of built schemes into the
 * player's camp levels. Static lists hold the scheme data: campmanage_setData fills them from the
 * player's building manager, and setlevel_for_campgroup derives the levels from them. Loader,
 * started in onStart, runs that work on the UI thread and binds the adapter. A child click opens a
 * popup button whose handler builds the chosen scheme, blocks list clicks for a second, then
 * reloads and restores which groups were expanded.
 */
package com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.dalvovex.survivalplanet.GameClasses.Buildings.BuildingScheme;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.UI.AnimatedExpandableListView;
import com.dalvovex.survivalplanet.Helper.UI.ExpListAdapter;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

/**
 * The scheme data and levels sit in static fields, so campmanage_setData and setLevels can run
 * without any fragment instance or view.
 */
public class campmanage_fragment extends Fragment {
    /**
     * Created in onCreateView over the shared groups list; it stays null until a view exists,
     * which setlevel_for_campgroup checks before refreshing it.
     */
    private static ExpListAdapter adapter;
    /**
     * Camp levels derived in setlevel_for_campgroup and pushed to the player; each new view resets
     * them to zero until the Loader recomputes them.
     */
    public static int level_rest = 0, level_storage_p = 0, level_storage_c = 0, level_trap = 0, level_craft = 0;
    /**
     * Every scheme of the current chapter; the five lists below split it by type.
     */
    private static ArrayList<BuildingScheme> campmanage_scheme = new ArrayList<>();
    private static ArrayList<BuildingScheme> rest = new ArrayList<>();
    private static ArrayList<BuildingScheme> storage_c = new ArrayList<>();
    private static ArrayList<BuildingScheme> craft = new ArrayList<>();
    private static ArrayList<BuildingScheme> trap = new ArrayList<>();
    private static ArrayList<BuildingScheme> storage_p = new ArrayList<>();
    /**
     * The five type lists in display order: rest, pocket storage, camp storage, trap, craft. Group
     * positions in the list index into it.
     */
    private static ArrayList<ArrayList<BuildingScheme>> groups = new ArrayList<>();
    /**
     * Ids of built schemes of each type in this chapter; only their sizes feed the levels.
     */
    public static ArrayList<Integer> rest_done = new ArrayList<>();
    public static ArrayList<Integer> storage_c_done = new ArrayList<>();
    public static ArrayList<Integer> craft_done = new ArrayList<>();
    public static ArrayList<Integer> trap_done = new ArrayList<>();
    public static ArrayList<Integer> storage_p_done = new ArrayList<>();
    /**
     * Ids of all built schemes, replaced from the building manager on each campmanage_setData; a
     * child click checks it to refuse a scheme that is already built.
     */
    public static ArrayList<Integer> alldone_scheme = new ArrayList<>();
    private Button build;
    private PopupWindow popupBuild;
    private AnimatedExpandableListView list;
    private Loader loader;
    /**
     * False during the second after a successful build, so list and group clicks do nothing while
     * the reload is pending.
     */
    private boolean clickCan = true;
    /**
     * Snapshot of the expanded groups taken before a build and restored by the next Loader when
     * restoreNeed is set.
     */
    private boolean[] groupExpandedArray;
    /**
     * groupPos and childPos remember the child whose popup is open, because the build button's
     * listener gets no position of its own.
     */
    private int numberOfGroups, groupPos, childPos, buildedScheme = 0;
    private boolean restoreNeed = false;

    public campmanage_fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_campmanage, container, false);
        list = (AnimatedExpandableListView) v.findViewById(R.id.explist_campmanage);
        // The adapter wraps the static groups list, which the Loader fills later, so the list
        // starts empty.
        adapter = new ExpListAdapter(getContext(), groups);
        level_rest = 0;
        level_storage_p = 0;
        level_storage_c = 0;
        level_trap = 0;
        level_craft = 0;
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, final int childPosition, long id) {
                if (clickCan) {
                    buildedScheme = 0;
                    // Counts how often the clicked scheme's id appears among built ids; any count
                    // above zero means it is already built, and the click is ignored without
                    // sound.
                    for (int i = 0; i < alldone_scheme.size(); i++) {
                        if (groups.get(groupPosition).get(childPosition).buildid == alldone_scheme.get(i))
                            buildedScheme++;
                    }
                    if (buildedScheme == 0) {
                        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                        // Building needs more than 14 hp. At 15 the popup opens; at 14 the player
                        // gets the low-HP toast and the refusal sound.
                        if (MainActivity.player.hp>14) {
                            // A new button is made for each popup and wired to OnBuildScheme.
                            createPopup();
                            build.setText(getResources().getString(R.string.build_ok));
                            build.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_msg_type_mystery, 0, 0);
                            popupBuild = new PopupWindow(build, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            popupBuild.setBackgroundDrawable(new BitmapDrawable());
                            popupBuild.setAnimationStyle(R.style.Dialog);
                            popupBuild.setFocusable(true);
                            popupBuild.setOutsideTouchable(true);
                            // The offsets come from the row width. For example, a row 840 wide
                            // places the popup 20 from the right and 210 from the bottom.
                            popupBuild.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, view.getWidth() / 42, view.getWidth() / 4);
                            groupPos = groupPosition;
                            childPos = childPosition;
                        }
                        else
                        {
                            MainActivity.toast1.setText(getString(R.string.lowHP));
                            MainActivity.toast1.show();
                            MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0.0f);
                        }
                    }
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (clickCan)
                    if (groups.get(groupPosition).size()>0) {
                        if (list.isGroupExpanded(groupPosition))
                            list.collapseGroupWithAnimation(groupPosition);
                        else
                            list.expandGroupWithAnimation(groupPosition);
                        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                    }
                return true;
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        // A new task is made each time, since an AsyncTask can run only once. The build handler
        // also calls onStart to trigger a reload.
        loader = new Loader();
        loader.execute();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tutorial shows on the first resume only. The flag defaults to true and is stored as
        // false before the message appears.
        if(MainActivity.sp.getBoolean("isfcmpttr",true)) {
            MainActivity.sp.edit().putBoolean("isfcmpttr", false).apply();
            MainActivity.dialogHelper.showMessage(getString(R.string.help_camp_tutor), DialogHelper.MESSAGE_TYPE_MISTERY);
        }
    }

    private class Loader extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... parameter) {
            // No background work is done: the result is null, and all loading happens in
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The lists that the adapter reads are rebuilt here, on the UI thread.
            try {
                // campmanage_setData always returns true, so the five lists are added in this
                // order on each run. A NullPointerException skips adding them, but the adapter is
                // still bound.
                if (campmanage_setData()) {
                    groups.add(rest);
                    groups.add(storage_p);
                    groups.add(storage_c);
                    groups.add(trap);
                    groups.add(craft);
                }
            } catch (NullPointerException e) {
            }
            list.setAdapter(adapter);
            // Restores the expansion captured in OnBuildScheme. Index i relies on the groups
            // keeping the same order after the reload.
            if (restoreNeed) {
                for (int i = 0; i < groupExpandedArray.length; i++)
                    if (groupExpandedArray[i])
                        list.expandGroup(i, true);
                restoreNeed = false;
            }
            super.onPostExecute(integer);
        }
    }

    public static boolean campmanage_setData() {
        campmanage_scheme = MainActivity.player.buildingManager.getSchemesForChapter(MainActivity.gameHandler.chapterHandler.curChap);
        alldone_scheme = MainActivity.player.buildingManager.getSchemesDone();
        // groups is only cleared here; Loader.onPostExecute re-adds the five lists after this
        // returns.
        groups.clear();
        rest.clear();
        storage_c.clear();
        craft.clear();
        trap.clear();
        storage_p.clear();
        rest_done.clear();
        storage_c_done.clear();
        craft_done.clear();
        trap_done.clear();
        storage_p_done.clear();

        // For each built id, every scheme of this chapter with that id and one of the five types
        // adds the id to that type's done list, so built ids from other chapters count nowhere.
        // Example: built ids 4 and 9, with only scheme 4 (a rest) in this chapter, give rest_done
        // [4].
        for (int i = 0; i < alldone_scheme.size(); i++) {
            for (int j = 0; j < campmanage_scheme.size(); j++) {
                switch (campmanage_scheme.get(j).type) {
                    case BuildingScheme.BUILDINGTYPE_REST: {
                        if (alldone_scheme.get(i) == campmanage_scheme.get(j).buildid)
                            rest_done.add(alldone_scheme.get(i));
                    }
                    break;
                    case BuildingScheme.BUILDINGTYPE_STORAGE_POCKET: {
                        if (alldone_scheme.get(i) == campmanage_scheme.get(j).buildid)
                            storage_p_done.add(alldone_scheme.get(i));
                    }
                    break;
                    case BuildingScheme.BUILDINGTYPE_STORAGE_CAMP: {
                        if (alldone_scheme.get(i) == campmanage_scheme.get(j).buildid)
                            storage_c_done.add(alldone_scheme.get(i));
                    }
                    break;
                    case BuildingScheme.BUILDINGTYPE_TRAP: {
                        if (alldone_scheme.get(i) == campmanage_scheme.get(j).buildid)
                            trap_done.add(alldone_scheme.get(i));
                    }
                    break;
                    case BuildingScheme.BUILDINGTYPE_CRAFT: {
                        if (alldone_scheme.get(i) == campmanage_scheme.get(j).buildid)
                            craft_done.add(alldone_scheme.get(i));
                    }
                    break;
                }
            }
        }

        // Schemes keep the manager's order within each group; a type outside the five cases is not
        // shown.
        for (int i = 0; i < campmanage_scheme.size(); i++) {
            switch (campmanage_scheme.get(i).type) {
                case BuildingScheme.BUILDINGTYPE_REST: {
                    rest.add(campmanage_scheme.get(i));
                }
                break;
                case BuildingScheme.BUILDINGTYPE_STORAGE_POCKET: {
                    storage_p.add(campmanage_scheme.get(i));
                }
                break;
                case BuildingScheme.BUILDINGTYPE_STORAGE_CAMP: {
                    storage_c.add(campmanage_scheme.get(i));
                }
                break;
                case BuildingScheme.BUILDINGTYPE_TRAP: {
                    trap.add(campmanage_scheme.get(i));
                }
                break;
                case BuildingScheme.BUILDINGTYPE_CRAFT: {
                    craft.add(campmanage_scheme.get(i));
                }
                break;
            }
        }
        setlevel_for_campgroup();
        return true;
    }

    private static void setlevel_for_campgroup() {
        level_craft = 0;
        level_rest = 0;
        level_storage_c = 0;
        level_storage_p = 0;
        level_trap = 0;

        // From chapter 2 on, levels start above the done counts. For rest, one built rest gives 3
        // - 2 + 1 = 2 in chapter 3, 1 + 2 = 3 in chapter 6, and 1 + 1 = 2 in chapter 7.
        if (MainActivity.gameHandler.chapterHandler.curChap > 1) {
            level_rest = MainActivity.gameHandler.chapterHandler.curChap - 2 + rest_done.size();
            if(MainActivity.gameHandler.chapterHandler.curChap==7)
                level_rest = rest_done.size() + 1;
            else
                if (MainActivity.gameHandler.chapterHandler.curChap > 5)
                    level_rest = rest_done.size() + 2;
            // Both storage levels gain one from chapter 2 on; the trap level stays equal to its
            // done count.
            level_storage_p = storage_p_done.size() + 1;
            level_storage_c = storage_c_done.size() + 1;
            level_trap = trap_done.size();
        } else {
            // In chapter 1 or lower, each level is just its done count.
            level_rest = rest_done.size();
            level_storage_p = storage_p_done.size();
            level_storage_c = storage_c_done.size();
            level_trap = trap_done.size();
        }

        // The craft level is the done count plus one, with a further +1 in chapter 4, +2 in
        // chapters 5 and 6, and +1 in chapter 7. Example: chapter 5 with 2 crafts built gives 2 +
        // 1 + 2 = 5.
        if (MainActivity.gameHandler.chapterHandler.curChap >= 2) {
            level_craft = craft_done.size() + 1;
            if (MainActivity.gameHandler.chapterHandler.curChap == 4)
                level_craft++;
            else if (MainActivity.gameHandler.chapterHandler.curChap == 5)
                level_craft = level_craft + 2;
            else if (MainActivity.gameHandler.chapterHandler.curChap == 6)
                level_craft = level_craft + 2;
            else if (MainActivity.gameHandler.chapterHandler.curChap == 7)
                level_craft = level_craft + 1;
        } else
            level_craft = craft_done.size();

        // The player receives all five levels on every recompute.
        MainActivity.player.setInvCampLvl(level_storage_c);
        MainActivity.player.setInvPocketLvl(level_storage_p);
        MainActivity.player.setTrapLvl(level_trap);
        MainActivity.player.setRestLvl(level_rest);
        MainActivity.player.setCraftLvl(level_craft);

        // The adapter exists only after a view was made; any exception from the refresh is
        // dropped.
        if (adapter != null)
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
    }

    /**
     * Builds the popup's button in code, with the asset font, text colour, dark panel background
     * and OnBuildScheme as its click handler.
     */
    private void createPopup() {
        build = new Button(MainActivity.sharedCtx);
        Typeface font = Typeface.createFromAsset(MainActivity.sharedCtx.getAssets(), "font.ttf");
        build.setTypeface(font);
        build.setTextColor(MainActivity.sharedCtx.getResources().getColor(R.color.colorText));
        // Context.getDrawable exists from Lollipop on; older versions load the drawable through
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            build.setBackground(MainActivity.sharedCtx.getDrawable(R.drawable.background_panel_dark));
        else
            build.setBackground(getResources().getDrawable(R.drawable.background_panel_dark));
        build.setTextSize(18);
        build.setOnClickListener(OnBuildScheme);
    }

    View.OnClickListener OnBuildScheme = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0f);
            // hp is checked again because it may have changed while the popup was open.
            if(MainActivity.player.hp>14) {
                // buildScheme decides whether the build succeeds; when it returns false, only the
                // failure toast shows.
                if (MainActivity.player.buildingManager.buildScheme(groups.get(groupPos).get(childPos))) {
                    ((MainActivity) getContext()).initiateLoading(10, -2);
                    clickCan = false;
                    // The type is read now, before the reload rebuilds the groups, so the delayed
                    // message names the type that was built.
                    final int type = groups.get(groupPos).get(childPos).type;
                    // Records which groups are expanded so the Loader can reopen them after the
                    // reload.
                    numberOfGroups = adapter.getGroupCount();
                    groupExpandedArray = new boolean[numberOfGroups];
                    for (int i = 0; i < numberOfGroups; i++)
                        groupExpandedArray[i] = list.isGroupExpanded(i);
                    restoreNeed = true;

                    MainActivity.soundHelper.playSound(SoundHelper.BUILDING, 1f);
                    Handler handler = new Handler();
                    // After 1000 ms the reload, the reward and the unlock run. The toast and the
                    // 22 experience are given even when the fragment is no longer added.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Runs a new Loader, so the built scheme moves into the done lists and
                            // the levels are recomputed. A fragment that the player has left runs
                            // it on its next start, and shows no message.
                            if (isAdded())
                                onStart();
                            MainActivity.toast.setText(R.string.campmanage_buildgood);
                            MainActivity.toast.show();
                            // The 22 added here matches the experience figure shown in the message
                            // below.
                            MainActivity.player.expirience += 22;
                            if (isAdded())
                                MainActivity.dialogHelper.showFastMessage(getStringAboutBuildingType(type) +  "\n" + getString(R.string.fight_expgained) + " " + 22, DialogHelper.MESSAGE_TYPE_COMPLETE);
                            // Unblocks list clicks only after the reload has been started.
                            clickCan = true;
                        }
                    }, 1000);
                } else {
                    MainActivity.toast.setText(R.string.campmanage_buildbad);
                    MainActivity.toast.show();
                }
            }
            else
            {
                MainActivity.toast1.setText(getString(R.string.lowHP));
                MainActivity.toast1.show();
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0.0f);
            }
            // The popup closes on every path, whether the build succeeds or not.
            popupBuild.dismiss();
        }
    };

    /**
     * Maps a building type to its info text, or to an empty string for an unknown type. getString
     * needs the fragment attached, which the caller checks first.
     */
    public String getStringAboutBuildingType(int type) {
        String text = "";
        switch (type) {
            case BuildingScheme.BUILDINGTYPE_REST: {
                text = getString(R.string.campmanage_restinf);
            }
            break;
            case BuildingScheme.BUILDINGTYPE_STORAGE_POCKET: {
                text = getString(R.string.campmanage_pocketinf);
            }
            break;
            case BuildingScheme.BUILDINGTYPE_STORAGE_CAMP: {
                text = getString(R.string.campmanage_campinf);
            }
            break;
            case BuildingScheme.BUILDINGTYPE_TRAP: {
                text = getString(R.string.campmanage_trapinf);
            }
            break;
            case BuildingScheme.BUILDINGTYPE_CRAFT: {
                text = getString(R.string.campmanage_craftinf);
            }
            break;
        }
        return text;
    }

    /**
     * Refreshes the lists, done counts and player levels without any view; groups stays cleared
     * until a Loader runs.
     */
    public static void setLevels(){
        campmanage_setData();
        setlevel_for_campgroup();
    }

}
