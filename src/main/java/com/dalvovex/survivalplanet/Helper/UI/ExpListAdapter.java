/*
 * Adapts a list of building-scheme lists into the group and child rows of an animated expandable
 * list on the camp management screen, with each outer list a category fixed by its position (rest,
 * pocket, camp, trap, craft). Group rows show the category name, a level read from static fields
 * of campmanage_fragment, and how many of that category's schemes are built out of how many exist.
 * Child rows show one scheme's name, its picture chosen by buildid, its cost and build time, and a
 * closer button shown only when campmanage_fragment.alldone_scheme holds its buildid. Those static
 * fields are read on every bind, so rebinding rows shows their current values. Both row kinds are
 * recycled through view holders kept in the row's tag.
 */
package com.dalvovex.survivalplanet.Helper.UI;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Buildings.BuildingScheme;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.campmanage_fragment;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

/**
 * Group positions 0 to 4 are tied to fixed titles, icons and level fields, so the outer list must
 * keep the categories in that order.
 */
public class ExpListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Index 0 is shown for an expanded group that has children, and index 1 in every other case.
     */
    public int [] indicator_image = {
            R.drawable.up_arrow,
            R.drawable.down_arrow
    };
    /**
     * Looked up directly by a scheme's buildid, so every buildid in the groups must be a valid
     * index here or binding its child row throws ArrayIndexOutOfBoundsException; several ids share
     * the same drawable.
     */
    public int [] scheme_image = {
            R.drawable.icon_fire,
            R.drawable.camp_mg_rest_moh,
            R.drawable.camp_mg_storage_yamasmall,
            R.drawable.camp_mg_craft_stol,
            R.drawable.camp_mg_rest_shater,
            R.drawable.camp_mg_rest_kamish,
            R.drawable.camp_mg_rest_rocks,
            R.drawable.camp_mg_storage_yamamedium,
            R.drawable.camp_mg_storage_korzina,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_craft_iglawood,
            R.drawable.camp_mg_trap_voronka,
            R.drawable.camp_mg_trap_razdav,
            R.drawable.camp_mg_rest_shalash,
            R.drawable.camp_mg_rest_brevna,
            R.drawable.camp_mg_rest_odealoleaves,
            R.drawable.camp_mg_storage_yamabig,
            R.drawable.camp_mg_storage_setka,
            R.drawable.camp_mg_pocket_aligator,
            R.drawable.camp_mg_craft_iglabone,
            R.drawable.camp_mg_craft_rezak,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_trap_razdav,
            R.drawable.camp_mg_trap_verevka,
            R.drawable.camp_mg_trap_rowkolia,
            R.drawable.camp_mg_rest_polylez,
            R.drawable.camp_mg_rest_podstilka,
            R.drawable.camp_mg_rest_stol,
            R.drawable.camp_mg_storage_holod,
            R.drawable.camp_mg_storage_boxwood,
            R.drawable.camp_mg_pocket_bizon,
            R.drawable.camp_mg_craft_shilo,
            R.drawable.camp_mg_craft_stupka,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_trap_silki,
            R.drawable.camp_mg_trap_rowkolia,
            R.drawable.camp_mg_trap_pronz,
            R.drawable.camp_mg_trap_verevka,
            R.drawable.camp_mg_trap_rowmoh,
            R.drawable.camp_mg_rest_shalashtree,
            R.drawable.camp_mg_rest_hvorost,
            R.drawable.camp_mg_rest_zagorod,
            R.drawable.camp_mg_storage_dich,
            R.drawable.camp_mg_storage_boxmarhur,
            R.drawable.camp_mg_pocket_marhur,
            R.drawable.camp_mg_craft_rama,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_trap_podves,
            R.drawable.camp_mg_trap_kapkan,
            R.drawable.camp_mg_trap_razdav,
            R.drawable.camp_mg_trap_silki,
            R.drawable.camp_mg_rest_naves,
            R.drawable.camp_mg_rest_gamak,
            R.drawable.camp_mg_rest_pokrivalo,
            R.drawable.camp_mg_storage_korzinaprut,
            R.drawable.camp_mg_storage_boxtree,
            R.drawable.camp_mg_pocket_pango,
            R.drawable.camp_mg_craft_rezakobsidian,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_craft_rama,
            R.drawable.camp_mg_trap_rowmoh,
            R.drawable.camp_mg_trap_kopia,
            R.drawable.camp_mg_trap_silki,
            R.drawable.camp_mg_trap_meshok,
            R.drawable.camp_mg_trap_podves,
            R.drawable.camp_mg_rest_oblomok,
            R.drawable.camp_mg_rest_pechka,
            R.drawable.camp_mg_rest_trypka,
            R.drawable.camp_mg_rest_odealosuch,
            R.drawable.camp_mg_rest_stolwood,
            R.drawable.camp_mg_storage_boxkapsula,
            R.drawable.camp_mg_storage_holodkapsula,
            R.drawable.camp_mg_pocket_tryapka,
            R.drawable.camp_mg_craft_stolkapsula,
            R.drawable.camp_mg_pocket_varan,
            R.drawable.camp_mg_craft_rama,
            R.drawable.camp_mg_craft_shipci,
            R.drawable.camp_mg_craft_lazer,
            R.drawable.camp_mg_trap_rowmohkolia,
            R.drawable.camp_mg_trap_natyash,
            R.drawable.camp_mg_trap_razdav,
            R.drawable.camp_mg_trap_silki,
            R.drawable.camp_mg_trap_podves,
            R.drawable.camp_mg_trap_kapkan,
            R.drawable.camp_mg_trap_rowmohkolia
    };
    /**
     * Category icons in the same order as the group positions 0 to 4.
     */
    public int [] group_image = {
            R.drawable.camp_mg_rest,
            R.drawable.camp_mg_pocket,
            R.drawable.camp_mg_storage,
            R.drawable.camp_mg_trap,
            R.drawable.camp_mg_craft
    };

    /**
     * Entries 0 to 4 are the titles for group positions 0 to 4; entries 5 to 7 are the label
     * pieces joined into the level line and the "built ... from ..." line.
     */
    public int[] groupString = {
            R.string.campmanage_rest,
            R.string.campmanage_pocket,
            R.string.campmanage_camp,
            R.string.campmanage_trap,
            R.string.campmanage_craft,

            R.string.campmanage_level,
            R.string.builded_in_group,
            R.string.builded_in_group_from
    };


    private Context mContext;
    /**
     * One inner list per category, in group-position order; each inner list holds that category's
     * schemes as child rows.
     */
    private ArrayList<ArrayList<BuildingScheme>> mGroups;

    /**
     * The adapter keeps the given list itself, not a copy, so changes made to it by the caller
     * show up in rows bound afterwards.
     */
    public ExpListAdapter(Context context, ArrayList<ArrayList<BuildingScheme>> groups) {
        mContext = context;
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        // The number of groups is the outer list's size, so categories beyond what the switch in
        // getGroupView handles would still be drawn.
        return mGroups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; together with hasStableIds returning true, the list treats a
        // position as the same item across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so children at the same position in different groups
        // get the same id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled group row already carries its holder in its tag; a new row is inflated and
        // its holder is built and stored once.
        ViewHolder_group holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent ignores the layout root's own layout parameters, since
            // there is no parent to generate them against.
            convertView = inflater.inflate(R.layout.group_campmanagelist, null);

            // Applied only when the row is first inflated, so recycled rows keep the font without
            // it being set again.
            TextHelper.setFont((ViewGroup) convertView);

            holder = new ViewHolder_group();

            holder.imExpandableIndicator = ((ImageView) convertView.findViewById(R.id.indicator));
            holder.preview = ((ImageView) convertView.findViewById(R.id.preview_image_group));
            holder.textGroup = (TextView) convertView.findViewById(R.id.textGroup_campmanage);
            holder.textLVL = (TextView) convertView.findViewById(R.id.textLevel_group_campmanage);
            holder.textBuilds = (TextView) convertView.findViewById(R.id.textBuilds_group_campmanage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_group) convertView.getTag();
        }

        // Defaults for a position outside 0 to 4; in that case textBuilds is not touched and keeps
        // whatever a recycled row showed before.
        holder.textGroup.setText(R.string.campmanage_rest);
        holder.textLVL.setText(mContext.getString(R.string.campmanage_level)+" "+ Integer.toString(campmanage_fragment.level_rest));
        holder.preview.setImageResource(R.drawable.icon_day);
        // Each case reads a different static level field from campmanage_fragment, which is why
        // the cases are written out instead of using one indexed lookup.
        switch (groupPosition){
            case 0:
                holder.textGroup.setText(groupString[0]);
                holder.textLVL.setText(mContext.getResources().getString(groupString[5])+ " "+ Integer.toString(campmanage_fragment.level_rest));
                // Joins four pieces with spaces: built label, the built count, the "from" label
                // and the child count; for example 2 built schemes out of 5 give "<built> 2 <from>
                // 5".
                holder.textBuilds.setText(mContext.getResources().getString(groupString[6]) +" "+ getCountBuildedInGroup(0) +" "+
                        mContext.getResources().getString(groupString[7])+ " "+ getChildrenCount(0));
                holder.preview.setImageResource(group_image[0]);
                break;
            case 1:
                holder.textGroup.setText(groupString[1]);
                holder.textLVL.setText(mContext.getResources().getString(groupString[5])+ " "+ Integer.toString(campmanage_fragment.level_storage_p));
                holder.textBuilds.setText(mContext.getResources().getString(groupString[6]) +" "+ getCountBuildedInGroup(1) +" "+
                        mContext.getResources().getString(groupString[7])+ " "+ getChildrenCount(1));
                holder.preview.setImageResource(group_image[1]);
                break;
            case 2:
                holder.textGroup.setText(groupString[2]);
                holder.textLVL.setText(mContext.getResources().getString(groupString[5])+ " "+ Integer.toString(campmanage_fragment.level_storage_c));
                holder.textBuilds.setText(mContext.getResources().getString(groupString[6]) +" "+ getCountBuildedInGroup(2) +" "+
                        mContext.getResources().getString(groupString[7])+ " "+ getChildrenCount(2));
                holder.preview.setImageResource(group_image[2]);
                break;
            case 3:
                holder.textGroup.setText(groupString[3]);
                holder.textLVL.setText(mContext.getResources().getString(groupString[5])+ " "+ Integer.toString(campmanage_fragment.level_trap));
                holder.textBuilds.setText(mContext.getResources().getString(groupString[6]) +" "+ getCountBuildedInGroup(3) +" "+
                        mContext.getResources().getString(groupString[7])+ " "+ getChildrenCount(3));
                holder.preview.setImageResource(group_image[3]);
                break;
            case 4:
                holder.textGroup.setText(groupString[4]);
                holder.textLVL.setText(mContext.getResources().getString(groupString[5])+ " "+ Integer.toString(campmanage_fragment.level_craft));
                holder.textBuilds.setText(mContext.getResources().getString(groupString[6]) +" "+ getCountBuildedInGroup(4) +" "+
                        mContext.getResources().getString(groupString[7])+ " "+ getChildrenCount(4));
                holder.preview.setImageResource(group_image[4]);
                break;
        }

        //indicator
        if (getChildrenCount(groupPosition)!=0) {
            // An expanded group with children gets the up arrow, a collapsed one the down arrow.
            if (isExpanded) {
                holder.imExpandableIndicator.setImageResource(indicator_image[0]);
            } else {
                holder.imExpandableIndicator.setImageResource(indicator_image[1]);
            }
        }else{
            // An empty group always shows the down arrow, even when the list reports it as
            // expanded, because there is nothing to reveal.
            holder.imExpandableIndicator.setImageResource(indicator_image[1]);
        }
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder_child holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_campmanagelist, null);
            holder = new ViewHolder_child();

            holder.textChild = ((TextView) convertView.findViewById(R.id.textChild));
            holder.closer = (Button) convertView.findViewById(R.id.child_campmanage_closer);
            holder.preview_child = (ImageView) convertView.findViewById(R.id.preview_image_child);
            holder.textCost = (TextView) convertView.findViewById(R.id.text_cost_child);

            convertView.setTag(holder);
            // The font is set after the tag, and only for newly inflated rows.
            TextHelper.setFont((ViewGroup) convertView);
        } else {
            holder = (ViewHolder_child) convertView.getTag();
        }

        // With no children nothing is bound, so a recycled row would keep its old contents;
        // normally no child row is requested for an empty group.
        if (getChildrenCount(groupPosition) != 0) {
            // The same buildid picks the picture and is matched against the built list further
            // down.
            int buildid = mGroups.get(groupPosition).get(childPosition).buildid;
            Log.e("closer", ""+buildid);
            holder.textChild.setText(mGroups.get(groupPosition).get(childPosition).buildname);
            // Direct array lookup, so this is where an out-of-range buildid fails.
            holder.preview_child.setImageResource(scheme_image[buildid]);
            // The cost text is the scheme's item string, then the time label and timeParts times 6
            // with the minutes label; for example timeParts 5 gives "...<time>: 30 <minutes>".
            // There is no separator between the item string and the time label, so any spacing
            // must come from getItemsString.
            holder.textCost.setText(mGroups.get(groupPosition).get(childPosition).getItemsString()+
                    mContext.getResources().getString(R.string.campmanage_time)+": "+
                    ""+mGroups.get(groupPosition).get(childPosition).timeParts*6+" "+ mContext.getResources().getString(R.string.campmanage_minutes)
            );
            // show the closer only for schemes that are already built
            boolean isDone = false;
            // A linear scan of every built id; the loop keeps going after a match, which does not
            // change the outcome because isDone only ever becomes true.
            for (int i = 0; i < campmanage_fragment.alldone_scheme.size();i++){
                if (buildid == campmanage_fragment.alldone_scheme.get(i)){
                    isDone = true;
                }
            }
            if (isDone){
                holder.closer.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the button's space in the layout, so row
                // contents do not shift between built and unbuilt schemes.
                holder.closer.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The real child count is the size of that category's inner list; the animated base
        // adapter uses it to count children.
        return mGroups.get(groupPosition).size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself as selectable, so the list delivers clicks on any scheme row,
        // built or not.
        return true;
    }

    /**
     * Counts how many schemes in one category have their buildid in
     * campmanage_fragment.alldone_scheme; each case repeats the same logic for one group index
     * from 0 to 4.
     */
    public int getCountBuildedInGroup(int groupPosition){
        int result = 0;
        switch (groupPosition){
            case 0:
                // Returns 0 straight away when nothing has been built or the category is empty,
                // before any nested loops run.
                if (campmanage_fragment.alldone_scheme.size() == 0){
                    result = 0;
                }else {
                    if (mGroups.get(0).size() == 0){
                        result = 0;
                    }else {
                        // For every child, every built id is compared and each match adds one; for
                        // example children with ids [3, 7, 12] and built ids [7, 12, 40] give 2,
                        // and a built id listed twice would be counted twice.
                        for (int i = 0; i < this.getChildrenCount(0); i++) {
                            for (int j = 0; j < campmanage_fragment.alldone_scheme.size(); j++) {
                                if (mGroups.get(0).get(i).buildid == campmanage_fragment.alldone_scheme.get(j)) {
                                    result++;
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                if (campmanage_fragment.alldone_scheme.size() == 0){
                    result = 0;
                }else {
                    if (mGroups.get(1).size() == 0){
                        result = 0;
                    }else {
                        for (int i = 0; i < this.getChildrenCount(1); i++) {
                            for (int j = 0; j < campmanage_fragment.alldone_scheme.size(); j++) {
                                if (mGroups.get(1).get(i).buildid == campmanage_fragment.alldone_scheme.get(j)) {
                                    result++;
                                }
                            }
                        }
                    }
                }
                break;
            case 2:
                if (campmanage_fragment.alldone_scheme.size() == 0){
                    result = 0;
                }else {
                    if (mGroups.get(2).size() == 0){
                        result = 0;
                    }else {
                        for (int i = 0; i < this.getChildrenCount(2); i++) {
                            for (int j = 0; j < campmanage_fragment.alldone_scheme.size(); j++) {
                                if (mGroups.get(2).get(i).buildid == campmanage_fragment.alldone_scheme.get(j)) {
                                    result++;
                                }
                            }
                        }
                    }
                }
                break;
            case 3:
                if (campmanage_fragment.alldone_scheme.size() == 0){
                    result = 0;
                }else {
                    if (mGroups.get(3).size() == 0){
                        result = 0;
                    }else {
                        for (int i = 0; i < this.getChildrenCount(3); i++) {
                            for (int j = 0; j < campmanage_fragment.alldone_scheme.size(); j++) {
                                if (mGroups.get(3).get(i).buildid == campmanage_fragment.alldone_scheme.get(j)) {
                                    result++;
                                }
                            }
                        }
                    }
                }
                break;
            case 4:
                if (campmanage_fragment.alldone_scheme.size() == 0){
                    result = 0;
                }else {
                    if (mGroups.get(4).size() == 0){
                        result = 0;
                    }else {
                        for (int i = 0; i < this.getChildrenCount(4); i++) {
                            for (int j = 0; j < campmanage_fragment.alldone_scheme.size(); j++) {
                                if (mGroups.get(4).get(i).buildid == campmanage_fragment.alldone_scheme.get(j)) {
                                    result++;
                                }
                            }
                        }
                    }
                }
                break;
        }
        // Any position other than 0 to 4 falls through the switch and returns 0.
        return result;
    }

    /**
     * Holds the views of one inflated group row so they are found once and not looked up again on
     * every bind.
     */
    static class ViewHolder_group {
        public ImageView imExpandableIndicator;
        public ImageView preview;
        public TextView textGroup;
        public TextView textLVL;
        public TextView textBuilds;
    }
    /**
     * Holds the views of one inflated child row; closer is the button whose visibility follows the
     * scheme's built state.
     */
    static class ViewHolder_child {
        public TextView textChild;
        public Button closer;
        public ImageView preview_child;
        public TextView textCost;
    }

}
