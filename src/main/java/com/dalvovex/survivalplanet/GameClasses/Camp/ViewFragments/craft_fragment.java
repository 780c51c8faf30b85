/*
 * Drives the camp crafting screen. A working copy of the camp inventory appears as a row of
 * tappable icons, and up to four picked items fill four slots, each tracked by a pair of fields
 * holding the item id and its list position. Picking or unpicking an item, tapping a slot, or
 * choosing a learned recipe in the popup updates those slots and the shared counter, and
 * checkButtonStart then decides whether to offer the craft button. The craft button passes the
 * slot ids to the player's craft manager and plays a timed result animation that ends by calling
 * onResume, which empties every slot and recopies the inventory. onPause writes the working copy
 * back into the inventory's camp list, and an AsyncTask reloads the popup's recipe groups each
 * time it opens.
 */
package com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.survivalplanet.GameClasses.Craft.Scheme;
import com.dalvovex.survivalplanet.GameClasses.Items.Item;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.Helper.UI.AnimatedExpandableListView;
import com.dalvovex.survivalplanet.Helper.UI.ExpListAdapterCraft;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.ArrayList;

public class craft_fragment extends Fragment {

    /**
     * Root view of the fragment; showPopup anchors the recipe popup to it.
     */
    public View v;

    /**
     * title shows the name of the recipe chosen in the popup, and tapping it shows curdesc through
     * showDesc.
     */
    Button showScheme,startCraft,title;
    TextView name,noitem,craftLVL,craftTime,craftEffective,crftClose;
    View popup_view;
    PopupWindow popupWindow;

    Animation alphabackholo;
    Animation aOn,aOff,aLarge,aLargeRev,scaleG,scaleB;
    /**
     * Both are created anew each time the popup opens, so the list always gets a fresh adapter
     * over the latest groups.
     */
    ExpListAdapterCraft adapter;
    Loader loader;

    //список рецептов
    public ArrayList<Item> items = new ArrayList<>();
    /**
     * items holds one createOne result per camp item, in the order of campItems, and an item's
     * index here is also the view id of its icon in loadItemList; groups holds the recipe groups
     * that the Loader fills for the popup list.
     */
    public ArrayList<ArrayList<Scheme>> groups = new ArrayList<>();
    //id рецепта
    int imCr1 = -1, imPos1 = -1;
    /**
     * Each slot N keeps imCrN, the item _id it holds, and imPosN, that item's index in items; -1
     * in both means empty. A recipe chosen in the popup sets every imCrN even when no matching
     * item is found, so imCrN can be set while imPosN stays -1.
     */
    int imCr2 = -1, imPos2 = -1;
    int imCr3 = -1, imPos3 = -1;
    int imCr4 = -1, imPos4 = -1;

    /**
     * Side results of checkButtonStartId: defId counts empty slots and badId counts filled slots
     * whose id is not 73. The meat branch of goCraft reads defId right after that call.
     */
    int defId = 0, badId = 0;
    /**
     * Number of items currently marked on; setUsedItemforCraft refuses a fifth, and
     * setResourcesFromLearnedScheme sets it straight to 4.
     */
    int counter = 0;

    /**
     * True while the craft button is shown, so checkButtonStart animates the button in or out only
     * when this changes.
     */
    boolean buttonShow = false;
    /**
     * Cleared by goCraft for the length of the result animation and set again by onResume. Every
     * tap handler checks it first, except the title's info listener.
     */
    boolean clickCan = true;

    ImageView i1,i2,i3,i4,backarc,craftResult;

    AnimatedExpandableListView list;
    LinearLayout itemListCraft;
    ObjectAnimator progressAnimator;
    ArcProgress arc;

    /**
     * Description of the item picked in the popup; showDesc shows it only when it is longer than
     * five characters.
     */
    String curdesc = "";
    /**
     * Passed to createItemByScheme. setTitleEmpty sets it true whenever all four slots are empty,
     * and only a recipe choice in the popup sets it false, so it stays false while items are
     * swapped in a partly filled set of slots.
     */
    boolean noRandom = false;

    /**
     * Looks up all views, wires the slot taps and loads the slot, button and result animations
     * once so later handlers can reuse them. The looping alpha effect on the arc background starts
     * 500 ms later, any exception there is ignored, and onPause clears it again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_craft, container, false);

        i1=(ImageView) v.findViewById(R.id.sch_item1);
        i2=(ImageView) v.findViewById(R.id.sch_item2);
        i3=(ImageView) v.findViewById(R.id.sch_item3);
        i4=(ImageView) v.findViewById(R.id.sch_item4);

        backarc = (ImageView) v.findViewById(R.id.craft_arcback);
        arc = (ArcProgress) v.findViewById(R.id.arc_progress_craft);
        craftResult=(ImageView) v.findViewById(R.id.craft_result);

        itemListCraft = (LinearLayout) v.findViewById(R.id.craft_campitems);
        startCraft = (Button) v.findViewById(R.id.make_scheme);
        showScheme = (Button) v.findViewById(R.id.scheme_btn);
        title = (Button) v.findViewById(R.id.title_item);
        title.setOnClickListener(curItemInfoShowListener);
        name = (TextView) v.findViewById(R.id.name_item);
        craftLVL = (TextView) v.findViewById(R.id.craft_lvl);
        craftTime = (TextView) v.findViewById(R.id.craft_time);
        craftEffective = (TextView) v.findViewById(R.id.craft_effective);
        noitem = (TextView) v.findViewById(R.id.craft_noitem);

        i1.setOnClickListener(useImageScheme);
        i2.setOnClickListener(useImageScheme);
        i3.setOnClickListener(useImageScheme);
        i4.setOnClickListener(useImageScheme);

        // scaleG plays when a slot is filled or the craft button appears; scaleB plays when a slot
        // is emptied or the button goes away.
        scaleG = AnimationUtils.loadAnimation(getContext(),R.anim.effect_good_size);
        scaleB = AnimationUtils.loadAnimation(getContext(),R.anim.effect_bad_size);

        aOn = AnimationUtils.loadAnimation(getContext(),R.anim.alpha_on);
        aOff = AnimationUtils.loadAnimation(getContext(),R.anim.alpha_off);
        aLarge = AnimationUtils.loadAnimation(getContext(),R.anim.craft_large_scale);
        aLargeRev = AnimationUtils.loadAnimation(getContext(),R.anim.craft_large_reversescale);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    alphabackholo = AnimationUtils.loadAnimation(getContext(),R.anim.alpha_cycle_medium);
                    backarc.startAnimation(alphabackholo);
                }
                catch(Exception e){}
            }
        },500);

        TextHelper.setFont((ViewGroup) v);

        return v;
    }

    /**
     * Resets the screen to its starting state: all four slots empty, counter zero, arc at zero,
     * result image hidden and the craft button without a listener. It then rebuilds items from the
     * inventory's camp list. goCraft and showPopup also call it directly to start over.
     */
    @Override
    public void onResume() {
        campmanage_fragment.campmanage_setData();
        Log.e("craft",""+ MainActivity.player.craftLvl);
        i1.setImageResource(R.drawable.camp_mg_craft_empty);
        i2.setImageResource(R.drawable.camp_mg_craft_empty);
        i3.setImageResource(R.drawable.camp_mg_craft_empty);
        i4.setImageResource(R.drawable.camp_mg_craft_empty);
        imCr1 = -1;imCr2 = -1;imCr3 = -1;imCr4 = -1;
        imPos1 = -1;imPos2 = -1;imPos3 = -1;imPos4 = -1;
        counter = 0;
        arc.setProgress(0);
        name.setText("");
        startCraft.setText(getResources().getString(R.string.craft_make_button));
        // The button keeps its text but loses its listener until checkButtonStart wires goCraft
        // again.
        startCraft.setOnClickListener(null);
        craftResult.setVisibility(View.INVISIBLE);
        buttonShow = false;

        // The list is rebuilt only after getSortedCampItem runs, and it follows campItems index by
        // index, which the icon view ids in loadItemList rely on.
        items.clear();
        MainActivity.player.inventory.getSortedCampItem();
        for (int i = 0; i < MainActivity.player.inventory.campItems.size(); i++) {
            items.add(MainActivity.player.inventory.campItems.get(i).createOne());
        }
        clickCan = true;

        // With nothing in camp, the recipe button is hidden and unwired and the empty-camp text is
        // shown instead.
        if (items.size() == 0) {
            showScheme.setVisibility(View.INVISIBLE);
            showScheme.setOnClickListener(null);
            noitem.setVisibility(View.VISIBLE);
        }
        else{
            showScheme.setText(getResources().getString(R.string.craft_scheme));
            showScheme.setVisibility(View.VISIBLE);
            noitem.setVisibility(View.GONE);
            showScheme.setOnClickListener(goScheme);
        }

        // Runs after the slots were emptied above, so it also sets noRandom to true.
        setTitleEmpty();
        craftTime.setText(getResources().getString(R.string.craft_time));
        craftEffective.setText(" ");
        craftLVL.setText(getResources().getString(R.string.craft_level)+" "+ MainActivity.player.craftLvl);
        loadItemList();
        // A new popup is built on each resume, so showPopup always loads into the current list.
        // A popup that is still showing is kept, so its close button and list act on it.
        if (popupWindow == null || !popupWindow.isShowing())
            createPopup();
        super.onResume();

        //ТУТОРИАЛ
        //1)КРАФТ ЛАГЕРЬ 1-я итерация не открыта
        if(MainActivity.player.craftLvl == 0 && MainActivity.gameHandler.chapterHandler.curChap == 1) {
            //1 шаг. если ничего не построено крафт1
            if(MainActivity.sp.getBoolean("mthf_tt",true)) {
                // Each tutorial message is shown once: its SharedPreferences flag defaults to true
                // and is written false before the dialog opens.
                MainActivity.sp.edit().putBoolean("mthf_tt",false).apply();
                MainActivity.dialogHelper.showMessage(getString(R.string.help_craft_tutornobuild),DialogHelper.MESSAGE_TYPE_MISTERY);
            }
        }
        else{
            //иначе , если раз зашли в окно крафта- говорим, чтобы подбирали нужное под крафт
            if(MainActivity.sp.getBoolean("sp_cr_ttt",true) && MainActivity.gameHandler.chapterHandler.curChap == 1) {
                MainActivity.sp.edit().putBoolean("sp_cr_ttt",false).apply();
                MainActivity.dialogHelper.showMessage(getString(R.string.help_craft_tutorhavebuild),DialogHelper.MESSAGE_TYPE_MISTERY);
            }
        }

        //2) КРАФТ 1-го ФАКЕЛА
        if(MainActivity.gameHandler.chapterHandler.curChap == 1) {
            // Both branches share one flag, so at most one of these two messages ever appears, and
            // an item with id 142 in camp takes precedence over id 3.
            if(MainActivity.sp.getBoolean("sp_cr_tt1t1",true) && MainActivity.player.inventory.isItemExistsInCamp(142)) {
                MainActivity.sp.edit().putBoolean("sp_cr_tt1t1",false).apply();
                MainActivity.dialogHelper.showMessage(getString(R.string.help_craft_tutorhavetorch),DialogHelper.MESSAGE_TYPE_MISTERY);
            }
            //с кирком
            else  if(MainActivity.sp.getBoolean("sp_cr_tt1t1",true) && MainActivity.player.inventory.isItemExistsInCamp(3)) {
                MainActivity.sp.edit().putBoolean("sp_cr_tt1t1",false).apply();
                MainActivity.dialogHelper.showMessage(getString(R.string.help_craft_tutorhavekirk),DialogHelper.MESSAGE_TYPE_MISTERY);
            }
        }
    }

    /**
     * Puts the title back to its default text with no description and a transparent background,
     * and sets noRandom when all slots are empty. It runs before every slot change, so tapping the
     * title shows nothing until a recipe is chosen again.
     */
    private void setTitleEmpty(){
        title.setText(getResources().getString(R.string.craft_title));
        curdesc = "";
        if(isNoItems()){noRandom = true;};
        title.setPadding(10,10,10,10);
        title.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Clears every is_on mark, then replaces the inventory's camp list with createOne results from
     * items, so the next onResume starts from unmarked items in the order shown here. An exception
     * from clearing the list is ignored and the items are still added.
     */
    @Override
    public void onPause() {
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).getIsOn()){items.get(i).setIs_on(false);}
        }
        counter = 0;
        try {
            MainActivity.player.inventory.campItems.clear();
        }
        catch (Exception e){}
        for (int i = 0; i < items.size(); i++) {
            MainActivity.player.inventory.campItems.add(items.get(i).createOne());
        }
        backarc.clearAnimation();
        super.onPause();
    }

    //ПОПАП
    public void createPopup(){
        // Builds the full-screen recipe popup and its expandable list; the list gets its adapter
        // later, from the Loader.
        popup_view = getActivity().getLayoutInflater().inflate(R.layout.popup_item_craft, null, false);

        list = (AnimatedExpandableListView) popup_view.findViewById(R.id.explist_craft);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View vi,
                                        int groupPosition, int childPosition, long id) {
                if(clickCan) {
                    // A row whose closer view is visible is not selected: tapping it only toasts
                    // the result item's description, and nothing at all when getIdType reports
                    // type 4 for that result.
                    if (vi.findViewById(R.id.child_craft_closer).getVisibility() == View.VISIBLE) {
                        if (MainActivity.player.craftManager.getIdType(groups.get(groupPosition).get(childPosition).resultItemId)[0] != 4) {
                            curdesc = MainActivity.player.inventory.getItemDesc(groups.get(groupPosition).get(childPosition).resultItemId);
                            MainActivity.toast.setText(curdesc);
                            MainActivity.toast.setDuration(Toast.LENGTH_LONG);
                            MainActivity.toast.show();
                        }
                    } else {
                        //ниначе , выбираем рецепт
                        title.setText(MainActivity.player.inventory.getItemName(groups.get(groupPosition).get(childPosition).resultItemId));
                        title.setBackgroundResource(R.drawable.button_selector);
                        title.setPadding(10,10,10,10);
                        curdesc = MainActivity.player.inventory.getItemDesc(groups.get(groupPosition).get(childPosition).resultItemId);
                        // Choosing a recipe turns noRandom off for the craft that follows.
                        noRandom = false;
                        showDesc(title);
                        // Fills the slots from the recipe's item ids. This expects every slot to
                        // be empty, which showPopup arranges by resetting through onResume before
                        // it opens.
                        setResourcesFromLearnedScheme(groups.get(groupPosition).get(childPosition).items);
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes the click, so the list applies no default handling to
                // child rows.
                return true;
            }
        });

        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if(clickCan) {
                // Groups with no recipes ignore the tap and play no sound.
                if (groups.get(groupPosition).size() > 0) {
                    if (list.isGroupExpanded(groupPosition)) {
                        list.collapseGroupWithAnimation(groupPosition);
                    } else {
                        list.expandGroupWithAnimation(groupPosition);
                    }
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                }
            }
                // Returning true stops the default expansion, so groups open only through the
                // animated calls above, and empty groups do not open at all.
                return true;
            }
        });

        crftClose=(TextView) popup_view.findViewById(R.id.crft_pop_close);
        crftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextHelper.setFont((ViewGroup)popup_view);

        popupWindow = new PopupWindow(
                popup_view,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
        );
        popupWindow.setAnimationStyle(R.style.PopupCraft);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(popup_view);
    }

    //показ ПОПАПа
    public void showPopup(){
        // If any slot is filled, the craft button is hidden and onResume resets everything, also
        // building a fresh popup when none is showing, so the popup below starts from empty slots.
        if(imPos1 != -1 || imPos2 != -1 ||imPos3 != -1 ||imPos4 != -1){
            deleteButton();
            onResume();
        }
        // The popup opens at once, and its list is filled when the Loader finishes.
        loader = new Loader();
        loader.execute();
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST,0);
    }

    //список вещей для крафта
    public void loadItemList(){
        // Rebuilds the row of item icons from items. Each icon's view id is its index, which
        // useItem passes to setUsedItemforCraft, and marked items get the highlighted background.
        try {
            itemListCraft.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                ImageView iv = new ImageView(getContext());
                if (items.get(i).getIsOn()) {
                    iv.setBackgroundResource(R.drawable.background_panel_good);
                }
                else {
                    iv.setBackgroundResource(R.drawable.button_selector);
                }

                iv.setId(i);
                try {
                    // An item whose image lookup throws NullPointerException still gets an icon,
                    // only without a picture.
                    iv.setImageDrawable(items.get(i).getImg());
                }catch (NullPointerException e){}
                iv.setPadding(3,3,3,3);
                iv.setAlpha(0.8f);
                iv.setOnClickListener(useItem);
                itemListCraft.addView(iv);
            }
        }
        catch (NullPointerException e){
            // If the rebuild throws NullPointerException, it is tried again 150 ms later. Because
            // that call catches the same way, the retries repeat every 150 ms for as long as the
            // exception recurs.
            e.printStackTrace();
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadItemList();
                    }
                    catch(Exception e){}
                }
            },150);
        }
    }

    //слушатель на использование предметов для крафта
    View.OnClickListener useItem = new View.OnClickListener() {
        // Resets the title first, then toggles the tapped item. setUsedItemforCraft always returns
        // true, so the icon row is always rebuilt to show the new marks.
        @Override
        public void onClick(View v) {
            if(clickCan) {
                setTitleEmpty();
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                if (setUsedItemforCraft(v.getId())) {
                    loadItemList();
                }
            }
        }
    };

    View.OnClickListener goCraft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(clickCan) {
                // When every filled slot holds id 73, createMeat gets the number of filled slots.
                // For example, two 73s and two empty slots give defId 2 and a count of 4 - 2 = 2,
                // and the result animation runs only if res[0] is 1. Any other mix is crafted as a
                // Scheme of the four slot ids, but only at a craft level above zero; otherwise a
                // warning dialog is shown.
                if (checkButtonStartId()) {
                    int[] res = MainActivity.player.craftManager.createMeat(4 - defId);
                    if(res[0] == 1) {
                        goCraft(res);
                        MainActivity.soundHelper.playSound(SoundHelper.FIRESTART,1);
                    }
                } else {
                    if(MainActivity.player.craftLvl > 0) {
                        MainActivity.soundHelper.playSound(SoundHelper.CRAFT, 1);
                        Scheme scm = new Scheme(-1, -1, imCr1, imCr2, imCr3, imCr4);
                        int[] res = MainActivity.player.craftManager.createItemByScheme(scm,noRandom);
                        goCraft(res);
                    }
                    else{
                        MainActivity.dialogHelper.showMessage(getResources().getString(R.string.craft_block),DialogHelper.MESSAGE_TYPE_WARNING);
                    }
                }
            }
        }
    };


    /**
     * Opens the recipe popup unless a craft animation is running.
     */
    View.OnClickListener goScheme = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(clickCan) {
                showPopup();
            }
        }
    };

    /**
     * Not gated by clickCan, so the description can be shown even while a craft animation runs.
     */
    View.OnClickListener curItemInfoShowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDesc(view);
        }
    };

    /**
     * Tapping a filled slot empties it: the item's mark is cleared, counter drops, the button
     * state is rechecked and the icon row is rebuilt. Tapping an empty slot only resets the title.
     */
    View.OnClickListener useImageScheme = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(clickCan) {
                setTitleEmpty();
                switch (v.getId()) {
                    case R.id.sch_item1:
                        if (imPos1 != -1) {
                            i1.setImageResource(R.drawable.camp_mg_craft_empty);
                            i1.startAnimation(scaleB);
                            items.get(imPos1).setIs_on(false);
                            counter--;
                            imCr1 = -1;
                            imPos1 = -1;
                            checkButtonStart(counter);
                            MainActivity.soundHelper.playSound(SoundHelper.ITEM_OFF,0);
                            loadItemList();
                        }
                        break;
                    case R.id.sch_item2:
                        if (imPos2 != -1) {
                            i2.setImageResource(R.drawable.camp_mg_craft_empty);
                            i2.startAnimation(scaleB);
                            items.get(imPos2).setIs_on(false);
                            counter--;
                            imCr2 = -1;
                            imPos2 = -1;
                            checkButtonStart(counter);
                            MainActivity.soundHelper.playSound(SoundHelper.ITEM_OFF,0);
                            loadItemList();
                        }
                        break;
                    case R.id.sch_item3:
                        if (imPos3 != -1) {
                            i3.setImageResource(R.drawable.camp_mg_craft_empty);
                            i3.startAnimation(scaleB);
                            items.get(imPos3).setIs_on(false);
                            counter--;
                            imCr3 = -1;
                            imPos3 = -1;
                            checkButtonStart(counter);
                            MainActivity.soundHelper.playSound(SoundHelper.ITEM_OFF,0);
                            loadItemList();
                        }
                        break;
                    case R.id.sch_item4:
                        if (imPos4 != -1) {
                            i4.setImageResource(R.drawable.camp_mg_craft_empty);
                            i4.startAnimation(scaleB);
                            items.get(imPos4).setIs_on(false);
                            counter--;
                            imCr4 = -1;
                            imPos4 = -1;
                            checkButtonStart(counter);
                            MainActivity.soundHelper.playSound(SoundHelper.ITEM_OFF,0);
                            loadItemList();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Shows curdesc in a small dark popup just below the given view; descriptions of five
     * characters or fewer show nothing.
     */
    private void showDesc(View v){
        if(curdesc.length() > 5) {
            TextView t=new TextView(getContext());
            t.setText(curdesc);
            t.setBackgroundResource(R.drawable.toast_dark);
            PopupWindow p = new PopupWindow(
                    t,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT
            );
            p.setAnimationStyle(R.style.Popup);
            p.setFocusable(true);
            p.setOutsideTouchable(true);
            p.setBackgroundDrawable(new BitmapDrawable());
            TextHelper.setFont(t);
            p.showAsDropDown(v);
        }
    }

    //добавление предметов для крафта
    public boolean setUsedItemforCraft(int index){
        // Toggles items[index]. An unmarked item goes into the first empty slot if fewer than four
        // slots are used (counter 0 to 3); otherwise a toast says the slots are full. A marked
        // item is taken out of whichever slot holds that index. The result is true in every case,
        // whether or not anything changed.
        if(clickCan){
            if(!items.get(index).getIsOn()){
                if(counter <= 3 ) {
                    items.get(index).setIs_on(true);
                    setIdSchemeCraft(index);
                    counter++;
                    checkButtonStart(counter);
                    MainActivity.soundHelper.playSound(SoundHelper.ITEM_ON,0);
                }
                else{
                    MainActivity.toast.setText(getResources().getString(R.string.craft_maxsize));
                    MainActivity.toast.show();
                }
            }
            else{
                items.get(index).setIs_on(false);
                counter--;
                delIdSchemeCraft(index);
                checkButtonStart(counter);
                MainActivity.soundHelper.playSound(SoundHelper.ITEM_OFF,0);
            }
        }
            return true;
    }

    /**
     * Fills the first empty slot, checked in order 1 to 4, with the item's _id and index. With all
     * four full nothing happens, which the counter check in setUsedItemforCraft prevents.
     */
    public void setIdSchemeCraft(int index){
        if(imCr1 == -1){
            imCr1 = items.get(index)._id;
            imPos1 = index;
            i1.setImageDrawable(items.get(index).getImg());
            i1.startAnimation(scaleG);
        }
        else if(imCr2 == -1 ){
            imCr2 = items.get(index)._id;
            imPos2 = index;
            i2.setImageDrawable(items.get(index).getImg());
            i2.startAnimation(scaleG);
        }
        else if(imCr3 == -1 ){
            imCr3 = items.get(index)._id;
            imPos3 = index;
            i3.setImageDrawable(items.get(index).getImg());
            i3.startAnimation(scaleG);
        }
        else if(imCr4 == -1 ){
            imCr4 = items.get(index)._id;
            imPos4 = index;
            i4.setImageDrawable(items.get(index).getImg());
            i4.startAnimation(scaleG);
        }
    }

    /**
     * True when no slot holds an item id; setTitleEmpty uses it to decide noRandom.
     */
    private boolean isNoItems(){
         if(imCr1 == -1 && imCr2 == -1 && imCr3 == -1 && imCr4 == -1){
             return true;
         }
         else{
             return false;
         }
    }

    /**
     * Empties the slot whose stored position equals index. Each position is stored in at most one
     * slot, so at most one slot matches.
     */
    public void delIdSchemeCraft(int index){
        if(imPos1 == index){
            imCr1 = -1;
            imPos1 = -1;
            i1.setImageResource(R.drawable.camp_mg_craft_empty);
            i1.startAnimation(scaleB);
        }
        else if(imPos2 == index ){
            imPos2 = -1;
            imCr2 = -1;
            i2.setImageResource(R.drawable.camp_mg_craft_empty);
            i2.startAnimation(scaleB);
        }
        else if(imPos3 == index ){
            imPos3 = -1;
            imCr3 = -1;
            i3.setImageResource(R.drawable.camp_mg_craft_empty);
            i3.startAnimation(scaleB);
        }
        else if(imPos4 == index ){
            imPos4 = -1;
            imCr4 = -1;
            i4.setImageResource(R.drawable.camp_mg_craft_empty);
            i4.startAnimation(scaleB);
        }
    }

    //проверка для показа кнопки
    public void checkButtonStart(int count){
        //если мясо
        if(checkButtonStartId() && !buttonShow) {
            // Every filled slot holds id 73 and the button is not yet shown, so the button appears
            // with the meat text. A single such item is enough; all four slots are not needed.
            buttonShow = true;
            startCraft.setVisibility(View.VISIBLE);
            startCraft.startAnimation(aOn);
            startCraft.setOnClickListener(goCraft);
            craftEffective.setText(getResources().getString(R.string.craft_meat));
            craftEffective.startAnimation(scaleG);
        }
        //сложные рецепты
        else if(count == 4 && !buttonShow && !checkButtonStartId()){
            // Any other mix needs all four slots filled before the button appears.
            buttonShow = true;
            startCraft.setVisibility(View.VISIBLE);
            startCraft.startAnimation(aOn);
            startCraft.setOnClickListener(goCraft);
            craftEffective.setText(" ");
            craftEffective.startAnimation(scaleG);
        }
        //убираем кнопку
        else if(count < 4 && buttonShow && !checkButtonStartId() ){
            // The button is removed only when fewer than four slots are used and the mix is not
            // all 73s. For example, slots {73, 73, empty, empty} show the button; adding an item
            // with another id makes counter 3 and a mixed set, so the button goes away.
            buttonShow = false;
            startCraft.startAnimation(aOff);
            startCraft.setVisibility(View.INVISIBLE);
            startCraft.setOnClickListener(null);
            craftEffective.setText(" ");
            craftEffective.startAnimation(scaleB);
        }
    }

    //анимация результата крафта
    public void goCraft(final int[] res){
        // Plays the craft result for res, where res[1] is the crafted item's id. The arc fills
        // over 420 ms and input is blocked; after 1 s the arc fades, the result icon and name
        // appear and experience is added; after 3.6 s the display is restored and onResume resets
        // the screen and re-enables input.
        updateArcprogress();
        clickCan = false;
        // The result picture comes from allItems at the index that getIdImg gives for res[1].
        craftResult.setImageDrawable(MainActivity.player.inventory.allItems.get(MainActivity.player.craftManager.getIdImg(res[1])).getImg());
        deleteButton();
        final String text = MainActivity.player.inventory.getItemName(res[1]);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    name.setText(text);
                    name.setVisibility(View.VISIBLE);
                    name.startAnimation(aOn);
                    name.setVisibility(View.VISIBLE);

                    arc.startAnimation(aOff);
                    arc.setVisibility(View.INVISIBLE);

                    craftResult.startAnimation(aLarge);
                    craftResult.setVisibility(View.VISIBLE);

                    addExpierence(res[1]);
                }
                catch(Exception e){}
            }
        },1000);

        // Errors in either delayed step are caught and ignored.
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    arc.startAnimation(aOn);
                    arc.setVisibility(View.VISIBLE);

                    craftResult.startAnimation(aLargeRev);
                    craftResult.setVisibility(View.INVISIBLE);

                    name.setText("");
                    name.clearAnimation();
                    name.setVisibility(View.INVISIBLE);

                    onResume();
                }
                catch(Exception e){}
            }
        },3600);
    }

    /**
     * True when at least one slot is filled and every filled slot holds id 73. For example, ids
     * {73, -1, 73, -1} give defId 2, badId 0 and true, while {73, 12, -1, -1} give badId 1 and
     * false. Each call overwrites defId and badId.
     */
    public boolean checkButtonStartId(){
        int[] slotIds = {imCr1,imCr2,imCr3,imCr4};
        defId = 0;
        badId = 0;
        for (int i = 0; i < slotIds.length ; i++) {
            if(slotIds[i] == -1 ){
                defId++;
            }
            else if(slotIds[i] != 73){
                badId++;
            }
        }
        if(badId <= 0 && defId != 4){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * getIdType returns a pair. For types 2 and 3, its second value is added to the player's
     * experience and shown in a toast; other types add nothing.
     */
    public void addExpierence(int id){
         int[] res = MainActivity.player.craftManager.getIdType(id);
         if(res[0] == 2 || res[0] == 3) {
             MainActivity.player.expirience += res[1];
             MainActivity.toast1.setText(getResources().getString(R.string.fight_expgained) + " " + res[1]);
             MainActivity.toast1.show();
         }
    }


    //заполнение слотов по изученному рецепту
    public void setResourcesFromLearnedScheme(ArrayList<Integer> res){
        // Needs at least four entries in res, read as the ids for slots 1 to 4, and expects every
        // slot position to be -1 on entry. Each inventory item goes to the first still-unfilled
        // slot with the same id, so a recipe that lists one id twice takes two different items:
        // ids {5, 5, 7, 9} with items [5, 5, 7, 9] give positions 0, 1, 2, 3. counter is set to 4
        // whether or not every id was found.
        imCr1 = res.get(0);
        imCr2 = res.get(1);
        imCr3 = res.get(2);
        imCr4 = res.get(3);
        counter = 4;
        ((MainActivity) getContext()).initiateLoading(5,-2);
        for (int i = 0; i < items.size(); i++) {
            if(imCr1 == items.get(i)._id && imPos1 == -1){
                imPos1 = i;
                i1.setImageDrawable(items.get(imPos1).getImg());
                items.get(imPos1).setIs_on(true);
            }
            else if(imCr2 == items.get(i)._id && imPos2 == -1){
                imPos2 = i;
                i2.setImageDrawable(items.get(imPos2).getImg());
                items.get(imPos2).setIs_on(true);
            }
            else if(imCr3 == items.get(i)._id && imPos3 == -1){
                imPos3= i;
                i3.setImageDrawable(items.get(imPos3).getImg());
                items.get(imPos3).setIs_on(true);
            }
            else if(imCr4 == items.get(i)._id && imPos4 == -1){
                imPos4 = i;
                i4.setImageDrawable(items.get(imPos4).getImg());
                items.get(imPos4).setIs_on(true);
            }
        }
        loadItemList();
        checkButtonStart(counter);
    }

    /**
     * Hides the craft button with a fade unless it is already invisible. buttonShow is left as it
     * is, and onResume resets it.
     */
    public void deleteButton(){
        if(startCraft.getVisibility() != View.INVISIBLE) {
            startCraft.startAnimation(aOff);
            startCraft.setVisibility(View.INVISIBLE);
            startCraft.clearAnimation();
        }
    }

    /**
     * Restarts the arc fill from 0 to 100 over 420 ms at constant speed. Any fill still running is
     * cancelled first, so only the newest animator drives the arc.
     */
    public void updateArcprogress(){
        arc.setProgress(0);
        int maxProgress = 100;
        if(progressAnimator != null){
            progressAnimator.cancel();
        }
        progressAnimator = ObjectAnimator.ofInt(arc, "progress", arc.getProgress(), maxProgress);
        progressAnimator.setDuration(420);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }
    /////////Async create explist/////
    private class Loader extends AsyncTask<String,Integer,Integer> {

        /**
         * Runs on the UI thread before the background work and empties the current groups list.
         */
        @Override
        protected void onPreExecute() {
            groups.clear();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... parameter) {
            try {
                groups = MainActivity.player.craftManager.setSchemeData();
            }
            catch (NullPointerException e){}
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Back on the UI thread, a new adapter over groups is set on whichever popup list is
            // current at this point.
            adapter = new ExpListAdapterCraft(getContext(), groups);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            super.onPostExecute(integer);
        }
    }

}
