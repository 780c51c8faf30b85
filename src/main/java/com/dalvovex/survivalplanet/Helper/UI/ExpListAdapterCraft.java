/*
 * Feeds an animated expandable list with craft schemes grouped by level. The outer list holds one
 * inner list of Scheme objects per group. Each group row shows a level label plus how many of its
 * schemes the player can craft now, out of the group's total. Group and child rows reuse inflated
 * views through holder objects kept in each view's tag. Both the group counter and each child's
 * overlay use the same craftManager check against MainActivity.player, so headers and rows agree
 * as long as the inventory does not change between the two renders.
 */
package com.dalvovex.survivalplanet.Helper.UI;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Craft.Scheme;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class ExpListAdapterCraft extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Outer index is the group position and inner index the child position; the constructor keeps
     * the caller's list reference, so changes made to it through that reference show on the next
     * redraw.
     */
    private ArrayList<ArrayList<Scheme>> mGroups;
    private Context mContext;
    /**
     * Index 0 (up arrow) marks an expanded group that has children; index 1 (down arrow) covers
     * every other case.
     */
    public int[] indicator_image = {R.drawable.up_arrow, R.drawable.down_arrow};
    /**
     * Resource ids for the three string pieces of a group row: the level prefix, the
     * available-count prefix and the text placed before the group total.
     */
    public int[] groupString={R.string.campmanage_level,R.string.craft_available_scheme,R.string.builded_in_group_from};

    public ExpListAdapterCraft(Context ctx, ArrayList<ArrayList<Scheme>> groups) {
        mContext = ctx;
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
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

    /**
     * Ids are plain positions, and hasStableIds returns true, so the list treats a given position
     * as the same item across redraws.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group has id 0), so a child id
        // does not identify a scheme without its group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder_group holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_campmanagelist, null);
            // The font is applied once at inflation, and recycled rows keep it.
            TextHelper.setFont((ViewGroup)convertView);

            holder = new ViewHolder_group();
            holder.imExpandableIndicator = (ImageView) convertView.findViewById(R.id.indicator);
            holder.textGroup = (TextView) convertView.findViewById(R.id.textGroup_campmanage);

            holder.textBuilds=(TextView)convertView.findViewById(R.id.textBuilds_group_campmanage);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder_group) convertView.getTag();
        }
        // Only positions 0 to 5 get text, and the level shown is the position plus one. Example:
        // position 2 reads as the level text and 3, then the available text, the count of schemes
        // passing the item check (say 1), the total text and 4 if the group holds four schemes.
        switch (groupPosition){
            case 0:
                holder.textGroup.setText(mContext.getResources().getString(groupString[0]) + " " + 1);
                holder.textBuilds.setText(mContext.getResources().getString(groupString[1])+" "+ getCountAvailableInGroup(0) +" "+mContext.getResources().getString(groupString[2])+ " "+getRealChildrenCount(0));
                break;
            case 1:
                holder.textGroup.setText(mContext.getResources().getString(groupString[0]) + " " + 2);
                holder.textBuilds.setText(mContext.getResources().getString(groupString[1])+" "+ getCountAvailableInGroup(1) +" "+mContext.getResources().getString(groupString[2])+ " "+getRealChildrenCount(1));
                break;
            case 2:
                holder.textGroup.setText(mContext.getResources().getString(groupString[0]) + " " + 3);
                holder.textBuilds.setText(mContext.getResources().getString(groupString[1])+" "+ getCountAvailableInGroup(2) +" "+mContext.getResources().getString(groupString[2])+ " "+getRealChildrenCount(2));
                break;
            case 3:
                holder.textGroup.setText(mContext.getResources().getString(groupString[0]) + " " + 4);
                holder.textBuilds.setText(mContext.getResources().getString(groupString[1])+" "+ getCountAvailableInGroup(3) +" "+mContext.getResources().getString(groupString[2])+ " "+getRealChildrenCount(3));
                break;
            case 4:
                holder.textGroup.setText(mContext.getResources().getString(groupString[0]) + " " + 5);
                holder.textBuilds.setText(mContext.getResources().getString(groupString[1])+" "+ getCountAvailableInGroup(4) +" "+mContext.getResources().getString(groupString[2])+ " "+getRealChildrenCount(4));
                break;
            case 5:
                holder.textGroup.setText(mContext.getResources().getString(groupString[0]) + " " + 6);
                holder.textBuilds.setText(mContext.getResources().getString(groupString[1])+" "+ getCountAvailableInGroup(5) +" "+mContext.getResources().getString(groupString[2])+ " "+getRealChildrenCount(5));
                break;
        }
        // A group with no children always shows the down arrow, even if the list reports it as
        // expanded.
        if (getChildrenCount(groupPosition) != 0) {
            if (isExpanded)
                holder.imExpandableIndicator.setImageResource(indicator_image[0]);
            else  holder.imExpandableIndicator.setImageResource(indicator_image[1]);
        } else  {
            holder.imExpandableIndicator.setImageResource(indicator_image[1]);
        }
        return convertView;
    }
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_child holder;
        if (convertView == null) {
            LayoutInflater inflter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflter.inflate(R.layout.child_craftlist, null);
            holder = new ViewHolder_child();
            holder.textChild = (TextView) convertView.findViewById(R.id.textChildcraft);
            holder.closer = (TextView) convertView.findViewById(R.id.child_craft_closer);
            holder.preview_child = (ImageView) convertView.findViewById(R.id.preview_image_childcraft);
            holder.textCost=(TextView)convertView.findViewById(R.id.text_cost_childcraft);
            convertView.setTag(holder);
            TextHelper.setFont((ViewGroup)convertView);
        } else {
            holder = (ViewHolder_child) convertView.getTag();
        }
        // For an empty group nothing is filled, and the view keeps whatever content it had.
        if (getChildrenCount(groupPosition) != 0) {
            Log.e("closer",""+mGroups.get(groupPosition).get(childPosition).resultItemId);
            holder.textChild.setText(MainActivity.player.inventory.getItemName(mGroups.get(groupPosition).get(childPosition).resultItemId));
            // The preview is looked up in two steps: craftManager maps the result id to an image
            // id, and that id then indexes inventory.allItems.
            holder.preview_child.setImageDrawable(MainActivity.player.inventory.allItems.get(MainActivity.player.craftManager.getIdImg(mGroups.get(groupPosition).get(childPosition).resultItemId)).getImg());
            holder.textCost.setText(MainActivity.player.craftManager.getItemsStringCraft(mGroups.get(groupPosition).get(childPosition).items));
            boolean hasItems=true;
            // hasItems stays true only when the player has every item the scheme needs.
            if(!MainActivity.player.craftManager.isItemsForSchemeExists(mGroups.get(groupPosition).get(childPosition)))hasItems=false;
            // show the closer overlay when the scheme's items are missing
            if(!hasItems){
                // INVISIBLE rather than GONE keeps the overlay's space in the layout, so rows keep
                // the same size whether or not the scheme can be crafted.
                holder.closer.setVisibility(View.VISIBLE);
            }else{
                holder.closer.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Holders cache the looked-up child views, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder_group {
        public ImageView imExpandableIndicator;
        public TextView textGroup;
        public TextView textBuilds;
    }

    static class ViewHolder_child {
        public TextView textChild;
        public TextView closer;
        public ImageView preview_child;
        public TextView textCost;
    }
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Counts the schemes in one group for which craftManager reports that the player has the
     * needed items. Cases 0 to 5 each run the same loop on their own group, an empty group yields
     * 0, and any other group number returns 0 without reading the list. Example: a group of three
     * schemes where two pass the check returns 2.
     */
    public int getCountAvailableInGroup(int group){
        int kolvo=0;
        switch (group){
            case 0:
                if(mGroups.get(0).size()==0){
                  kolvo=0;
                }else {
                    for (int n = 0; n < getRealChildrenCount(0); n++) {
                        if(MainActivity.player.craftManager.isItemsForSchemeExists(mGroups.get(0).get(n)))kolvo++;
                    }
                }
                break;
            case 1:
                if(mGroups.get(1).size()==0){
                 kolvo=0;
                }else{
                    for (int n = 0; n < getRealChildrenCount(1); n++) {
                        if(MainActivity.player.craftManager.isItemsForSchemeExists(mGroups.get(1).get(n)))kolvo++;
                    }
                }
                break;
            case 2:
                if(mGroups.get(2).size()==0){
                  kolvo=0;
                }else{
                    for (int n = 0; n < getRealChildrenCount(2); n++) {
                        if(MainActivity.player.craftManager.isItemsForSchemeExists(mGroups.get(2).get(n)))kolvo++;
                    }
                }
                break;
            case 3:
                if(mGroups.get(3).size()==0){
                   kolvo=0;
                }else{
                    for (int n = 0; n < getRealChildrenCount(3); n++) {
                        if(MainActivity.player.craftManager.isItemsForSchemeExists(mGroups.get(3).get(n)))kolvo++;
                    }
                }
                break;
            case 4:
                if(mGroups.get(4).size()==0){
                    kolvo=0;
                }else{
                    for (int n = 0; n < getRealChildrenCount(4); n++) {
                        if(MainActivity.player.craftManager.isItemsForSchemeExists(mGroups.get(4).get(n)))kolvo++;
                    }
                }
                break;
            case 5:
                if(mGroups.get(5).size()==0){
                   kolvo=0;
                }else{
                    for (int n = 0; n < getRealChildrenCount(5); n++) {
                        if(MainActivity.player.craftManager.isItemsForSchemeExists(mGroups.get(5).get(n)))kolvo++;
                    }
                }
                break;
        }
        return kolvo;
    }
}
