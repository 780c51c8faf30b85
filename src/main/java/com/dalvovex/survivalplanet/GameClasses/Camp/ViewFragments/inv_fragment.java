/*
 * Shows the player's items as a tappable row of icons for either the pocket or the camp storage,
 * and lets the player equip, move, destroy and split water between the two. onCreateView looks up
 * the views and builds two reusable popups once. onResume and every action listener then rebuild
 * the screen through loadItemList, which reads the shared state on MainActivity.player. The
 * isPocket flag chooses which list and water values are shown. A tapped icon's id is its list
 * index, and showPopup stores it in curItemIndex, where the use, replace and destroy listeners
 * read it until the popup is dismissed.
 */
package com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.Items.Item;
import com.dalvovex.survivalplanet.Helper.InfoHelper;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class inv_fragment extends Fragment {
    ImageView pers, pers_weap, pers_wear, button_destroy;
    Button swit, button_replace, button_use, bt_def, bt_dmg, bt_water;
    View popup_view;
    View popup_view_water;
    View character;

    SeekBar sbWater;
    TextView tvWater;

    PopupWindow popupWindowWater;
    PopupWindow popupWindow;
    LinearLayout itemList;

    /**
     * True while the pocket list is shown and false for camp storage; it picks the list, the water
     * pair and the capacity passed to getMaxInvSize everywhere below.
     */
    boolean isPocket = true;
    /**
     * Index of the item whose popup is open, copied from the tapped icon's view id in showPopup;
     * the popup's dismiss listener resets it to -1.
     */
    int curItemIndex = -1;
    /**
     * Holds 154 only between showPopup opening that item's popup and the next use click or
     * dismiss; otherwise -1.
     */
    int lastItemIdForPoizon = -1;

    /**
     * Use button handler: inventory.useItem decides whether the action succeeds, and the list is
     * rebuilt only on success because the item's state changed.
     */
    OnClickListener useListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (MainActivity.player.inventory.useItem(curItemIndex, isPocket)) {
                popupWindow.dismiss();
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                loadItemList();
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);

            } else {
                // lastItemIdForPoizon is set to 154 only by showPopup, for an item whose _id is
                // 154. That item gets the poizonNoWeapon message when useItem refuses; every other
                // refusal gets needReplace.
                if (lastItemIdForPoizon == 154) {
                    MainActivity.toast.setText(getString(R.string.poizonNoWeapon));
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0.0f);
                    MainActivity.toast.show();
                    popupWindow.dismiss();
                } else {
                    MainActivity.toast.setText(getString(R.string.needReplace));
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0.0f);
                    MainActivity.toast.show();
                    popupWindow.dismiss();
                }

            }
            // Cleared after every click, successful or not, so the next popup starts without the
            // flag.
            lastItemIdForPoizon = -1;
        }
    };
    /**
     * Moves the selected item between pocket and camp, but only when the destination holds fewer
     * items than its getMaxInvSize capacity; a full destination leaves both lists unchanged and
     * shows a toast.
     */
    OnClickListener replaceListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPocket) {
                if (MainActivity.player.inventory.getMaxInvSize(false) > MainActivity.player.inventory.campItems.size()) {
                    // An item whose getIsOn is true gets the same useItem call the use button
                    // makes before it leaves the pocket.
                    if (MainActivity.player.inventory.pocketItems.get(curItemIndex).getIsOn())
                        MainActivity.player.inventory.useItem(curItemIndex, isPocket);
                    // The item is read with get(curItemIndex) and added before remove shifts the
                    // later indices, so both calls refer to the same item.
                    MainActivity.player.inventory.campItems.add(MainActivity.player.inventory.pocketItems.get(curItemIndex));
                    MainActivity.player.inventory.pocketItems.remove(curItemIndex);
                    // Recalculated at once because the move can change the player's stats; the
                    // popup stays open when the destination is full.
                    MainActivity.player.calculateParams();
                    loadItemList();
                    popupWindow.dismiss();
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                } else {
                    MainActivity.toast.setText(getString(R.string.campFull));
                    MainActivity.toast.show();
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0.0f);
                }

            } else {
                // Camp to pocket checks the pocket capacity (getMaxInvSize(true)) against the
                // pocket's current count.
                if (MainActivity.player.inventory.getMaxInvSize(true) > MainActivity.player.inventory.pocketItems.size()) {
                    MainActivity.player.inventory.pocketItems.add(MainActivity.player.inventory.campItems.get(curItemIndex));
                    MainActivity.player.inventory.campItems.remove(curItemIndex);
                    MainActivity.player.calculateParams();
                    loadItemList();
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                    popupWindow.dismiss();
                } else {
                    MainActivity.toast.setText(getString(R.string.pocketFull));
                    MainActivity.toast.show();
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0.0f);
                }

            }
        }
    };

    /**
     * Destroys the selected item from whichever list is shown; while the fire runs, the item feeds
     * it through increaseFirePower and writeFire before removal, and the toast says burned instead
     * of wasted.
     */
    OnClickListener destroyListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
            if (MainActivity.player.isFireRun) {
                MainActivity.player.increaseFirePower();
                MainActivity.gameHandler.writeFire();
                MainActivity.toast1.setText(getString(R.string.burned));
            } else {
                MainActivity.toast1.setText(getString(R.string.wasted));
            }
            MainActivity.toast1.show();
            if (isPocket)
                MainActivity.player.inventory.destroyItemPocket(curItemIndex);
            else
                MainActivity.player.inventory.destroyItemCamp(curItemIndex);
            popupWindow.dismiss();
            loadItemList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view reference kept in a field comes from this inflated layout, so the other
        // methods assume onCreateView has already run.
        View v = inflater.inflate(R.layout.fragment_inv, container, false);
        TextHelper.setFont((ViewGroup) v);

        pers = (ImageView) v.findViewById(R.id.inv_pers);
        character =   v.findViewById(R.id.invchar);

        pers_weap = (ImageView) v.findViewById(R.id.inv_pers_weapon);
        pers_wear = (ImageView) v.findViewById(R.id.inv_pers_wear);
        itemList = (LinearLayout) v.findViewById(R.id.inv_items);

        swit = (Button) v.findViewById(R.id.inv_switch);
        // Toggles between pocket and storage and rebuilds; loadItemList also resets this button's
        // label, then appends the count.
        swit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                if (isPocket) {
                    isPocket = false;
                    swit.setText(R.string.storage);
                } else {
                    isPocket = true;
                    swit.setText(R.string.pocket);
                }
                loadItemList();
            }
        });

        bt_def = (Button) v.findViewById(R.id.inv_def);
        bt_dmg = (Button) v.findViewById(R.id.inv_dmg);
        bt_water = (Button) v.findViewById(R.id.inv_water);
        bt_water.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWater();
            }
        });

        // Both popups are built once here and reused; showPopup and showPopupWater only refill
        // them.
        createPopup();
        createPopupWater();
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        setCharDrawable();
        loadItemList();
        // First-visit help: the preference defaults to true, is written false before the dialog
        // opens, and so the help for the current tab shows only once.
        if (MainActivity.sp.getBoolean("in_ftt", true)) {
            MainActivity.sp.edit().putBoolean("in_ftt", false).apply();
            MainActivity.dialogHelper.showMessage(InfoHelper.getHelpFor(MainActivity.aCamp.tabHost.getCurrentTabTag()), DialogHelper.MESSAGE_TYPE_MISTERY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the alpha cycle that loadItemList starts after a delay, so it does not keep
        // running while the fragment is paused.
        character.clearAnimation();
    }

    /**
     * Shows current water and capacity of the side selected by isPocket, each converted by
     * translateWaterToLitres, as current/capacity on the water button.
     */
    public void calculateWater() {
        if (isPocket)
            bt_water.setText(TextHelper.translateWaterToLitres(MainActivity.player.inventory.waterPocket) + "/" + TextHelper.translateWaterToLitres(MainActivity.player.inventory.waterPocketSize));
        else
            bt_water.setText(TextHelper.translateWaterToLitres(MainActivity.player.inventory.waterCamp) + "/" + TextHelper.translateWaterToLitres(MainActivity.player.inventory.waterCampSize));

    }

    /**
     * Rebuilds the whole screen from player state: recalculates stats and sizes first so the
     * counts, defence and damage it shows are current, then one icon per item, the counter,
     * equipped images and the character animation.
     */
    public void loadItemList() {
        try {
            MainActivity.player.calculateParams();
            MainActivity.player.inventory.calculateSizes();
            ArrayList<Item> items;
            // Old icons are removed before new ones are added, so repeated calls never duplicate
            // entries.
            itemList.removeAllViews();
            itemList.setPadding(0,0,0,4);
            if (isPocket) {
                items = MainActivity.player.inventory.pocketItems;
                swit.setText(R.string.pocket);
            } else {
                // Camp items come from getSortedCampItem, not campItems directly; pocket items
                // keep their stored order.
                items = MainActivity.player.inventory.getSortedCampItem();
                swit.setText(R.string.storage);
            }

            calculateWater();
            for (int i = 0; i < items.size(); i++) {
                ImageView iv = new ImageView(getContext());
                if (isPocket) {
                    // A pocket item with getIsOn true gets background_panel_good to mark it; camp
                    // icons always use the plain selector.
                    if (items.get(i).getIsOn())
                        iv.setBackgroundResource(R.drawable.background_panel_good);
                    else
                        iv.setBackgroundResource(R.drawable.button_selector);
                } else {
                    iv.setBackgroundResource(R.drawable.button_selector);
                }
                // The view id is the list index; the click handler passes v.getId() to showPopup,
                // so the index must match the list position.
                iv.setId(i);
                try {
                    // An item with no image still gets an icon with background and click handler;
                    // the NullPointerException is swallowed only for this call.
                    iv.setImageDrawable(items.get(i).getImg());
                } catch (NullPointerException ignored) {
                }
                iv.setPadding(4, 4, 4, 4);
                iv.setAlpha(0.7f);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(v.getId());
                        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                    }
                });
                itemList.addView(iv);
            }
            // Appends the count to the label set above, e.g. 3 pocket items with capacity 8 give
            // the pocket label followed by ": 3/8".
            swit.setText(swit.getText() + ": " + items.size() + "/" + MainActivity.player.inventory.getMaxInvSize(isPocket));
            bt_def.setText(Integer.toString(MainActivity.player.def));
            bt_dmg.setText(Integer.toString(MainActivity.player.dmg));
            // id_weapon and id_wear are indices into pocketItems, not item ids; NO_ITEM means
            // nothing equipped.
            if (MainActivity.player.inventory.id_weapon != Inventory.NO_ITEM)
                pers_weap.setImageDrawable(MainActivity.player.inventory.pocketItems.get(MainActivity.player.inventory.id_weapon).getImgOn());
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Context.getDrawable exists only from API 21, so older devices use the Resources
                // call below.
                pers_weap.setImageDrawable(getActivity().getDrawable(R.drawable.item_weapon_noweapon));
            } else
                pers_weap.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.item_weapon_noweapon));

            // With no wear equipped the overlay is hidden with GONE rather than given a
            // placeholder image.
            if (MainActivity.player.inventory.id_wear != Inventory.NO_ITEM) {
                pers_wear.setVisibility(View.VISIBLE);
                pers_wear.setImageDrawable(MainActivity.player.inventory.pocketItems.get(MainActivity.player.inventory.id_wear).getImgOn());
            } else
                pers_wear.setVisibility(View.GONE);

            // The character's alpha cycle starts 500 ms after each rebuild; any exception, such as
            // a missing context once the fragment is gone, is ignored.
            Handler handler = new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Animation alph_c = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.alpha_light_cycle);
                                character.startAnimation(alph_c);
                            } catch (Exception ignored) {
                            }
                        }
                    },
                    500);

        } catch (NullPointerException e) {
            e.printStackTrace();

            // views or player data not ready yet, retry shortly
            Handler handler = new Handler();
            // Retries every 150 ms until a pass completes without a NullPointerException, while
            // the fragment is added.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // isAdded stops the retry once the fragment has been detached;
                                // other exceptions on retry end the loop silently.
                                if (isAdded()) loadItemList();
                            } catch (Exception ignored) {
                            }
                        }
                    },
                    150);
        }
    }


    public void createPopup() {
        // Inflated with a null parent because the view lives inside a PopupWindow, not the
        // fragment's hierarchy.
        popup_view = getActivity().getLayoutInflater().inflate(R.layout.popup_inv_item, null, false);
        TextHelper.setFont((ViewGroup) popup_view);
        popupWindow = new PopupWindow(
                popup_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Popup);
        // Focusable plus outside-touchable lets a tap outside close the popup, which fires the
        // dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(popup_view);
        button_destroy = (ImageView) popup_view.findViewById(R.id.inv_pop_destr);
        button_destroy.setOnClickListener(destroyListener);
        button_replace = (Button) popup_view.findViewById(R.id.inv_pop_replace);
        button_replace.setOnClickListener(replaceListener);
        button_use = (Button) popup_view.findViewById(R.id.inv_pop_use);
        button_use.setOnClickListener(useListener);
        // Resetting both fields on every dismiss, including outside taps, keeps a stale index or
        // flag from reaching the next popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                curItemIndex = -1;
                lastItemIdForPoizon = -1;
            }
        });
    }

    public void createPopupWater() {
        popup_view_water = getActivity().getLayoutInflater().inflate(R.layout.popup_manage_water, null, false);
        TextHelper.setFont((ViewGroup) popup_view_water);
        popupWindowWater = new PopupWindow(
                popup_view_water, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowWater.setAnimationStyle(R.style.PopupFight);
        popupWindowWater.setFocusable(true);
        popupWindowWater.setOutsideTouchable(true);
        popupWindowWater.setBackgroundDrawable(new BitmapDrawable());
        popupWindowWater.setContentView(popup_view_water);

        sbWater = (SeekBar) popup_view_water.findViewById(R.id.d_water_sb);
        // The bar's range is total water and its progress is the pocket share; camp gets the
        // remainder, so the two always sum to the maximum.
        sbWater.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled; the setProgress clamps below call this again with
                // fromUser false, so they do not re-enter this block.
                if (fromUser) {
                    MainActivity.soundHelper.playSound(SoundHelper.SLIDER, 0.05f);
                    // Clamps keep both sides within capacity. Example: camp 3, pocket 2, max 5,
                    // pocket capacity 4, camp capacity 3; dragging to 5 becomes 4 (pocket 4, camp
                    // 1), dragging to 0 becomes 5-3 = 2 (pocket 2, camp 3).
                    if (progress > MainActivity.player.inventory.waterPocketSize)
                        seekBar.setProgress(MainActivity.player.inventory.waterPocketSize);
                    if (progress < seekBar.getMax() - MainActivity.player.inventory.waterCampSize)
                        seekBar.setProgress(sbWater.getMax() - MainActivity.player.inventory.waterCampSize);
                    // The inventory water is written on each drag step, not when the popup closes,
                    // so dismissing keeps the last position.
                    MainActivity.player.inventory.waterPocket = seekBar.getProgress();
                    MainActivity.player.inventory.waterCamp = seekBar.getMax() - seekBar.getProgress();
                    calculateWater();
                    tvWater.setText(getString(R.string.inCamp)+" " + TextHelper.translateWaterToLitres(sbWater.getMax() - sbWater.getProgress()) + "/" + getString(R.string.inPocket)+" " + TextHelper.translateWaterToLitres(sbWater.getProgress()));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tvWater = (TextView) popup_view_water.findViewById(R.id.d_water_tv);


    }

    public void showPopupWater() {

        popupWindowWater.showAsDropDown(bt_water);
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST, 0.0f);

        // Max and progress are set from current inventory values each time the popup opens, so the
        // bar matches changes made elsewhere.
        sbWater.setMax(MainActivity.player.inventory.waterCamp + MainActivity.player.inventory.waterPocket);
        sbWater.setProgress(sbWater.getMax() - MainActivity.player.inventory.waterCamp);
        tvWater.setText(getString(R.string.inCamp)+" " + TextHelper.translateWaterToLitres(sbWater.getMax() - sbWater.getProgress()) + "/" + getString(R.string.inPocket)+" " + TextHelper.translateWaterToLitres(sbWater.getProgress()));

    }

    /**
     * Fills the shared item popup for the item at this index of the shown list, chooses the use
     * button's visibility and label, then opens it.
     */
    public void showPopup(int itemindex) {
        TextView cap = (TextView) popup_view.findViewById(R.id.inv_pop_cap);
        TextView desc = (TextView) popup_view.findViewById(R.id.inv_pop_desc);
        String des;
        curItemIndex = itemindex;
        if (isPocket) {

            // In the pocket, the first block sets visibility: _id 154 sets the flag and shows the
            // button, RESOURCE or USABLE hides and disables it, every other type shows it.
            if (MainActivity.player.inventory.pocketItems.get(itemindex)._id == 154) {
                lastItemIdForPoizon = 154;
                button_use.setVisibility(View.VISIBLE);
                button_use.setText(getString(R.string.inv_on));
                button_use.setEnabled(true);
            } else if (MainActivity.player.inventory.pocketItems.get(itemindex).type.equals("RESOURCE") || MainActivity.player.inventory.pocketItems.get(itemindex).type.equals("USABLE")) {
                button_use.setVisibility(View.INVISIBLE);
                button_use.setEnabled(false);
            } else {
                button_use.setVisibility(View.VISIBLE);
                button_use.setEnabled(true);
            }
            // The second block sets the label: an item on shows inv_off; otherwise _id 4 with a
            // weapon or wear equipped shows inv_repair and forces the button visible and enabled,
            // even for a type hidden above; the rest show inv_on.
            if (MainActivity.player.inventory.pocketItems.get(itemindex).getIsOn())
                button_use.setText(getString(R.string.inv_off));
            else if (MainActivity.player.inventory.pocketItems.get(itemindex)._id == 4 && (MainActivity.player.inventory.id_weapon != Inventory.NO_ITEM || MainActivity.player.inventory.id_wear != Inventory.NO_ITEM)) {
                button_use.setVisibility(View.VISIBLE);
                button_use.setText(getString(R.string.inv_repair));
                button_use.setEnabled(true);

            } else
                button_use.setText(getString(R.string.inv_on));

            cap.setText(MainActivity.player.inventory.pocketItems.get(itemindex).i_name);
            des = MainActivity.player.inventory.pocketItems.get(itemindex).toString();

        } else {
            // Camp items use one chain with the same _id 154, _id 4 and type rules, but never
            // check getIsOn, so the label is never inv_off here.
            if (MainActivity.player.inventory.campItems.get(itemindex)._id == 154) {
                button_use.setVisibility(View.VISIBLE);
                button_use.setText(getString(R.string.inv_on));
                button_use.setEnabled(true);
                lastItemIdForPoizon = 154;
            } else if (MainActivity.player.inventory.campItems.get(itemindex)._id == 4 && (MainActivity.player.inventory.id_weapon != Inventory.NO_ITEM || MainActivity.player.inventory.id_wear != Inventory.NO_ITEM)) {
                button_use.setVisibility(View.VISIBLE);
                button_use.setText(getString(R.string.inv_repair));
                button_use.setEnabled(true);
            } else if (!MainActivity.player.inventory.campItems.get(itemindex).type.equals("RESOURCE") && !MainActivity.player.inventory.campItems.get(itemindex).type.equals("USABLE")) {
                button_use.setVisibility(View.VISIBLE);
                button_use.setText(getString(R.string.inv_on));
                button_use.setEnabled(true);
            } else {
                button_use.setVisibility(View.INVISIBLE);
                button_use.setEnabled(false);
            }
            cap.setText(MainActivity.player.inventory.campItems.get(itemindex).i_name);
            des = MainActivity.player.inventory.campItems.get(itemindex).toString();
        }
        // The destroy icon follows isFireRun, matching whether destroyListener will burn or
        // discard the item.
        if (MainActivity.player.isFireRun)
            button_destroy.setImageDrawable(getResources().getDrawable(R.drawable.icon_fire));
        else
            button_destroy.setImageDrawable(getResources().getDrawable(R.drawable.icon_util));
        desc.setText(des);
        // The popup is positioned against itemList only for its window; it is anchored to the
        // right edge, 80 pixels down.
        popupWindow.showAtLocation(itemList, Gravity.RIGHT, 0, 80);
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST, 0.0f);
    }

    /**
     * Picks the character picture for chapters 1 to 7 from curChap; any other value, including 0
     * or above 7, falls back to inv_char2.
     */
    public void setCharDrawable() {
        int resid;
        switch (MainActivity.gameHandler.chapterHandler.curChap) {
            case 1:
                resid = R.drawable.inv_char1;
                break;
            case 2:
                resid = R.drawable.inv_char2;
                break;
            case 3:
                resid = R.drawable.inv_char3;
                break;
            case 4:
                resid = R.drawable.inv_char4;
                break;
            case 5:
                resid = R.drawable.inv_char5;
                break;
            case 6:
                resid = R.drawable.inv_char6;
                break;
            case 7:
                resid = R.drawable.inv_char7;
                break;
            default:
                resid = R.drawable.inv_char2;
                break;
        }
        Drawable d;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the shared context on API 21 and newer and the fragment's resources before
            // that, since Context.getDrawable was added in API 21.
            d = MainActivity.sharedCtx.getDrawable(resid);
        } else
            d = getResources().getDrawable(resid);
        pers.setImageDrawable(d);
    }
}
