/*
 * Runs the screen shown while the player is away from camp. onCreateView builds the views, the
 * back-to-camp popup and the pocket-inventory popup, and onResume then calls onTravel. onTravel is
 * also the travel-listener callback: it refills the travel and action buttons from
 * MainActivity.gameHandler.placeHandler and resets the place text. Tapping a pocket icon opens a
 * detail popup for that item, where it can be used or destroyed, and the "size/max" pocket counter
 * is redrawn after each such change. The back-to-camp flow saves the player, shows a loading
 * screen and, 500 ms later, swaps in a new CampTabsFragment through the static backToCamp.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvovex.survivalplanet.CampTabsFragment;
import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.Items.Item;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class OutCampFragment extends Fragment implements PlaceHandler.TravelListener, Inventory.ItemChecker {
    LinearLayout btns_lay,travel_btns_lay;
    ImageView backCamp, inv;
    TextView tv_stat,tv_place,tv_travel,tv_pocket;
    PopupWindow popupBack, popupInventory,popupItem;
    ImageView button_destroy;
    Button button_use;
    LinearLayout inv_view;
    View rootView;
    Animation textAnimation;

    /**
     * Made to point at the live pocket list in showPopupInv. useListener indexes it by button id,
     * so the inventory popup must have been opened before any use button can be pressed.
     */
    ArrayList<Item> items=new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_outcamp, container, false);
        TextHelper.setFont((ViewGroup)rootView);
        createPopup();
        createPopupInv();

        backCamp =(ImageView)rootView.findViewById(R.id.out_backcamp);
        backCamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is rebuilt on every click so the minutes come from the current place:
                // the backCamp string, then "(", getTimeToBack(), the minute string and ")".
                back.setText(getResources().getString(R.string.backCamp)+"("+MainActivity.gameHandler.placeHandler.getTimeToBack()+getString(R.string.minute)+")");
                // Each click wraps the same Button in a new PopupWindow; setPopupBasicParams sets
                // it again as the content view.
                popupBack = new PopupWindow(back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupBack.setAnimationStyle(R.style.Dialog);
                setPopupBasicParams(popupBack,back);
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                Log.e("TAGF",""+(MainActivity.curY-view.getHeight()));
                // Anchored at the left edge, twice the clicked view's height above
                // MainActivity.curY; for example curY 900 and height 100 give y 700.
                popupBack.showAtLocation(rootView, Gravity.TOP|Gravity.LEFT, 0, (int)MainActivity.curY-view.getHeight()*2);
            }
        });
        inv =(ImageView)rootView.findViewById(R.id.out_inv);
        inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showPopupInv returns false for an empty pocket, which plays the refusal sound
                // instead of the button sound.
                if(showPopupInv()){
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                }else{
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO,0);
                }
            }
        });

        btns_lay=(LinearLayout)rootView.findViewById(R.id.out_btns);
        travel_btns_lay=(LinearLayout)rootView.findViewById(R.id.out_btns_travel);
        tv_stat=(TextView)rootView.findViewById(R.id.out_textStat);
        tv_place=(TextView)rootView.findViewById(R.id.out_place);
        tv_travel=(TextView)rootView.findViewById(R.id.out_journey);
        tv_pocket=(TextView)rootView.findViewById(R.id.out_pocket);
        textAnimation=AnimationUtils.loadAnimation(getActivity(), R.anim.effect_good_size);
        // If the player or inventory is not ready yet and throws NullPointerException, the counter
        // shows "-/-" until a later refresh.
        try{
            tv_pocket.setText(MainActivity.player.inventory.pocketItems.size()+"/"+MainActivity.player.inventory.getMaxInvSize(true));}
        catch (NullPointerException ex){
            tv_pocket.setText("-/-");
        }
        return rootView;
    }

    /**
     * show popup with item descr
     */
    private void showPopupItem(int id){

        // id is an index into pocketItems, taken from the tapped icon's view id, and is reused
        // below for the use button.
        View popup_view = getActivity().getLayoutInflater().inflate(R.layout.popup_inv_item,null,false);
        TextHelper.setFont((ViewGroup)popup_view);
        popupItem = new PopupWindow(popup_view,ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupBasicParams(popupItem,popup_view);
        popupItem.setAnimationStyle(R.style.Popup);

        button_destroy=(ImageView)popup_view.findViewById(R.id.inv_pop_destr);
        button_destroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                MainActivity.toast1.setText(getString(R.string.wasted));
                MainActivity.toast1.show();
                // Removes the item by index, then closes both popups; closing the inventory clears
                // its icons, so the next opening rebuilds them with the shifted indices.
                MainActivity.player.inventory.destroyItemPocket(id);
                popupItem.dismiss();
                popupInventory.dismiss();
                tv_pocket.setText(MainActivity.player.inventory.pocketItems.size()+"/"+MainActivity.player.inventory.getMaxInvSize(true));
            }
        });

        Button b_rep= (Button)popup_view.findViewById(R.id.inv_pop_replace);
        // INVISIBLE rather than GONE keeps the layout space of the replace button, which has no
        // role on this screen.
        b_rep.setVisibility(View.INVISIBLE);
        button_use=(Button)popup_view.findViewById(R.id.inv_pop_use);
        // The view id carries the item index to useListener, which reads it back with getId().
        button_use.setId(id);
        button_use.setOnClickListener(useListener);

        TextView tv1 = (TextView)popup_view.findViewById((R.id.inv_pop_cap));
        tv1.setText(MainActivity.player.inventory.pocketItems.get(id).i_name);

        TextView tv = (TextView)popup_view.findViewById(R.id.inv_pop_desc);
        tv.setText(MainActivity.player.inventory.pocketItems.get(id).toString());

        // Placed a third of curY above curY; for example curY 900 gives y 600.
        popupItem.showAtLocation(rootView, Gravity.TOP, 0, (int) (MainActivity.curY - MainActivity.curY / 3));
    }

    private void createPopupInv(){
        View popup_view = getActivity().getLayoutInflater().inflate(R.layout.popup_fight_food,null,false);
        inv_view=(LinearLayout)popup_view.findViewById(R.id.f_pop_itemsLay);
        popupInventory = new PopupWindow(popup_view,ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupInventory.setAnimationStyle(R.style.PopupFight);
        setPopupBasicParams(popupInventory,popup_view);
        popupInventory.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the icons on every dismissal lets showPopupInv start from an empty
                // container; without it each opening would append a duplicate set.
                inv_view.removeAllViews();
            }
        });
    }

    private boolean showPopupInv(){
        items = MainActivity.player.inventory.pocketItems;
        if(items.size()==0){
            return false;
        }else{
            for (int i =0; i < items.size(); i++) {
                // Null entries get no icon, but the loop index is still used as the id, so ids
                // stay equal to list positions.
                if (items.get(i) != null) {
                    ImageView iv = new ImageView(getContext());
                    Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), items.get(i).getIdentifierImg());
                    iv.setImageBitmap(icon);
                    iv.setId(i);
                    iv.setOnClickListener(popupInvListener);
                    iv.setBackgroundResource(R.drawable.background_panel);
                    inv_view.addView(iv);
                }
            }
            // x is 40, and y sits a quarter of curY above curY; for example curY 800 gives y 600.
            popupInventory.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 40, (int) (MainActivity.curY - MainActivity.curY / 4));
            tv_pocket.setText(MainActivity.player.inventory.pocketItems.size()+"/"+MainActivity.player.inventory.getMaxInvSize(true));
            return true;}
    }

    private View.OnClickListener popupInvListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPopupItem(view.getId());
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
        }
    };

    private View.OnClickListener useListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id=view.getId();
            // Only items whose type is "FOOD" can be used out of camp. Any other type plays the
            // refusal sound and shows a toast, and both popups close either way.
            if(items.get(id).type.equals("FOOD")){
                MainActivity.player.inventory.useItem(id,true);
                popupInventory.dismiss();
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
            }else{
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO,0);
                MainActivity.toast1.setText(getString(R.string.place_cantuseitem));
                MainActivity.toast1.show();
            }
            popupInventory.dismiss();
            popupItem.dismiss();
            tv_pocket.setText(MainActivity.player.inventory.pocketItems.size()+"/"+MainActivity.player.inventory.getMaxInvSize(true));
        }
    };

    private void initPlaceText(){
        tv_stat.setText(MainActivity.gameHandler.placeHandler.getCurPlaceInfo());
        tv_stat.startAnimation(textAnimation);
        TextHelper.setFontDialog(tv_stat);
        tv_place.setText(MainActivity.gameHandler.placeHandler.getCurPlaceName());
    }

    /**
     * Static, so the delayed runnable can call it with the shared MainActivity. It detaches any
     * previous camp fragment in its own transaction, creates a new CampTabsFragment stored in both
     * aCamp and campFrag, and replaces the content. It then charges getTimeToBack() minutes before
     * telling placeHandler to go back, so that time is read before backToCamp runs.
     */
    public static void backToCamp(MainActivity mainActivity){
        final FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();

        if(MainActivity.aCamp!=null){
            FragmentTransaction ft1 = mainActivity.getSupportFragmentManager().beginTransaction();
            ft1.detach(MainActivity.aCamp);
            ft1.commit();
        }

        MainActivity.aCamp= new CampTabsFragment();
        mainActivity.campFrag= MainActivity.aCamp;
        ft.replace(R.id.fragment_content, mainActivity.campFrag);
        ft.commit();
        MainActivity.gameHandler.spentTime(MainActivity.gameHandler.placeHandler.getTimeToBack(),false);
        MainActivity.gameHandler.placeHandler.backToCamp();
    }

    View.OnClickListener OnBackCampListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity mainActivity = ((MainActivity) MainActivity.sharedCtx);
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
            // The player is saved before the delayed switch. The popup is dismissed right away,
            // while the fragment swap waits 500 ms behind the loading screen.
            mainActivity.initiateLoading(20,MainActivity.gameHandler.chapterHandler.getChapterDrawable());
            MainActivity.player.saveAll();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity mainActivity = (MainActivity)MainActivity.sharedCtx;
                    backToCamp(mainActivity);

                }
            }, 500);
            popupBack.dismiss();
        }
    };

    Button back;
    /**
     * Builds the back-to-camp popup content in code: "font.ttf" from assets, the text colour, a
     * dark background and a leave icon on the right. The SDK check uses Context.getDrawable on
     * Lollipop and later, and Resources.getDrawable on older versions.
     */
    private  void createPopup(){
        back =  new Button(MainActivity.sharedCtx);
        Typeface font = Typeface.createFromAsset(MainActivity.sharedCtx.getAssets(), "font.ttf");
        back.setTypeface(font);
        back.setTextColor(MainActivity.sharedCtx.getResources().getColor(R.color.colorText));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            back.setBackground(MainActivity.sharedCtx.getDrawable(R.drawable.toast_dark));
        }else{
            back.setBackground(getResources().getDrawable(R.drawable.toast_dark));
        }
        back.setTextSize(18);
        back.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_leave_on,0);

        back.setOnClickListener(OnBackCampListener);
    }
    /**
     * Shared by all three popups: focusable, closed by outside touches, and given a background
     * drawable, which PopupWindow needs on older Android versions before outside touches can
     * dismiss it.
     */
    private void setPopupBasicParams(PopupWindow popup,View popupView){
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setContentView(popupView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The help animation is switched on until the "outcamp" key exists in the preferences.
        if(!MainActivity.sp.contains("outcamp")){
            MainActivity.helpAnim(true);
        }else{
            MainActivity.helpAnim(false);
        }
        // If the first build throws, it is retried once after 1000 ms.
        try {
            onTravel();
        }catch(Exception e){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTravel();
                }
            }, 1000);
        }
        // The chapter-1 tutorial shows at most once, because the "ot_fst_ttr" flag is written as
        // false before the message is shown.
        if(MainActivity.gameHandler.chapterHandler.curChap==1&&MainActivity.sp.getBoolean("ot_fst_ttr",true)){
            MainActivity.sp.edit().putBoolean("ot_fst_ttr",false).apply();
            MainActivity.dialogHelper.showMessage(getString(R.string.help_outcamp_tutor), DialogHelper.MESSAGE_TYPE_MISTERY);
        }
    }

    @Override
    public void onTravel() {
        Log.e("Travel","i've travelled!");
        try{
        Button[] btns = MainActivity.gameHandler.placeHandler.getButtonsForTravel();
        // With no travel buttons yet, another attempt is scheduled in 800 ms, with its exceptions
        // ignored. This pass still carries on and draws the empty set.
        if(btns.length==0){
           final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
               try{ onTravel();
            }catch (Exception ex){
            }
                }
            }, 800);
        }
        Log.e("Travel","btns size"+btns.length);
        tv_travel.setText(getString(R.string.place_journey)+"\t"+MainActivity.gameHandler.chapterHandler.getTimeToLeave()+getString(R.string.minute));
        travel_btns_lay.removeAllViews();
        for(int i=0;i<btns.length;i++){
            travel_btns_lay.addView(btns[i]);
        }
        btns = MainActivity.gameHandler.placeHandler.getButtonsForActions();
        btns_lay.removeAllViews();
        for(int i=0;i<btns.length;i++){
            btns_lay.addView(btns[i]);
        }
        initPlaceText();
            // Runs on every rebuild, so the chapter-completion encounter can fire each time all
            // places of the current chapter are done.
            if(PlaceFactory.getIsAllCompletedForCurChap()){
                MainActivity.gameHandler.aHandler.completeChapEncounter();
            }
        }catch (IllegalStateException ex){
            ex.printStackTrace();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Button[] btns = MainActivity.gameHandler.placeHandler.getButtonsForTravel();
                    tv_travel.setText(MainActivity.sharedCtx.getString(R.string.place_journey)+"\t"+
                            MainActivity.gameHandler.chapterHandler.getTimeToLeave()+MainActivity.sharedCtx.getString(R.string.minute));
                    travel_btns_lay.removeAllViews();
                    for(int i=0;i<btns.length;i++){
                        travel_btns_lay.addView(btns[i]);
                    }
                    btns = MainActivity.gameHandler.placeHandler.getButtonsForActions();
                    btns_lay.removeAllViews();
                    for(int i=0;i<btns.length;i++){
                        btns_lay.addView(btns[i]);
                    }
                    initPlaceText();
                    if(PlaceFactory.getIsAllCompletedForCurChap()){
                        MainActivity.gameHandler.aHandler.completeChapEncounter();
                    }
                }
            }, 200);
        }

    }

    @Override
    public void onItemAdded(int id) {
        // The id is not used; only the pocket counter is redrawn.
        tv_pocket.setText(MainActivity.player.inventory.pocketItems.size()+"/"+MainActivity.player.inventory.getMaxInvSize(true));
    }
}
