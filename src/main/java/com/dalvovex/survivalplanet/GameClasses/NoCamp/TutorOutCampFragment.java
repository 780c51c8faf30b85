/*
 * Runs the tutorial version of the out-of-camp screen, in which the player gets starter items and
 * then returns to camp. Button 1 adds four pocket items on its first press and only warns after
 * that. Button 2 adds wood and shows the hidden go-out button. The go-out button needs a non-empty
 * pocket; it saves the player, runs plot check 1 after 400 ms and swaps in the camp fragment after
 * 1000 ms. The inventory icon opens a popup of pocket-item icons. Tapping an icon opens an item
 * popup whose destroy and use buttons act on that item's list index.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import com.dalvovex.survivalplanet.GameClasses.Items.Item;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;

public class TutorOutCampFragment extends Fragment {

    View rootView;
    Button button_1, button_2, button_goOut;
    ImageView inv, button_destroy;
    PopupWindow popupItem, popupInventory;
    LinearLayout inv_view;
    /**
     * After the inventory popup has been shown, this refers to the pocket list itself, so the icon
     * ids and the use button id index straight into the player's pocket.
     */
    ArrayList<Item> items = new ArrayList<>();
    Button button_use;
    ImageView img_tut;
    /**
     * Kept only in this fragment instance, so a newly created fragment grants the starter items
     * again.
     */
    boolean tutorButton1Done = false;
    Animation a_tutoff;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_outcamp_tutor, container, false);

        TextHelper.setFont((ViewGroup)rootView);
        TextHelper.setFontDialog((View)rootView.findViewById(R.id.out_textStat));

        // Has to run before any tap on the inventory icon, because showPopupInv adds its icons to
        // inv_view and shows popupInventory, which are both built here.
        createPopupInv();

        inv = (ImageView) rootView.findViewById(R.id.out_inv);
        inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showPopupInv returns false for an empty pocket, which chooses the refusal sound
                // instead of the normal click.
                if (showPopupInv())
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                else
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
            }
        });

        button_1 = (Button)rootView.findViewById(R.id.tutb1);
        button_2 = (Button)rootView.findViewById(R.id.tutb2);
        button_goOut = (Button)rootView.findViewById(R.id.tutb3);
        button_goOut.setOnClickListener(OnBackCampListener);

        a_tutoff = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_off);
        // When the fade ends, the overlay is hidden and its listener removed, so it can't be
        // tapped again or fade a second time.
        a_tutoff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                img_tut.clearAnimation();
                img_tut.setVisibility(View.GONE);
                img_tut.setOnClickListener(null);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        img_tut = (ImageView) rootView.findViewById(R.id.tutimg);
        // img_tut is assigned before any tap can start the animation, so the listener above can
        // rely on it.
        img_tut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_tut.startAnimation(a_tutoff);
            }
        });
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first press the four items are added and the flag is set. Each later
                // press only shows the warning text.
                if (!tutorButton1Done) {
                    MainActivity.dialogHelper.showMessage(getString(R.string.tutor_b1_text), DialogHelper.MESSAGE_TYPE_ITEM);
                    MainActivity.player.inventory.addItem(84);
                    MainActivity.player.inventory.addItem(95);
                    MainActivity.player.inventory.addItem(96);
                    MainActivity.player.inventory.addItem(69);
                    tutorButton1Done = true;
                }
                else
                    MainActivity.dialogHelper.showMessage(getString(R.string.tutor_b1_textN), DialogHelper.MESSAGE_TYPE_WARNING);
            }
        });
        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.dialogHelper.showMessage(getString(R.string.tutor_b2_text)+
                        "\n"+getString(R.string.tutor_b1_textwood),R.drawable.chap1_place);
                // Unlike button 1, nothing limits this: every press adds another two of item 1 and
                // shows the message again.
                MainActivity.player.inventory.addItem(1,2);
                button_goOut.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }
    /**
     * Builds a new item popup on each call, for the pocket item at list index id. The destroy
     * button removes that item and closes both popups. The use button reaches useListener with id
     * stored as its view id.
     */
    private void showPopupItem(final int id) {
        View popup_view = getActivity().getLayoutInflater().inflate(R.layout.popup_inv_item, null, false);
        TextHelper.setFont((ViewGroup)popup_view);
        popupItem = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupBasicParams(popupItem, popup_view);
        popupItem.setAnimationStyle(R.style.Popup);
        button_destroy = (ImageView) popup_view.findViewById(R.id.inv_pop_destr);
        button_destroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                MainActivity.toast1.setText(getString(R.string.wasted));
                MainActivity.toast1.show();
                MainActivity.player.inventory.destroyItemPocket(id);
                popupItem.dismiss();
                popupInventory.dismiss();
            }
        });
        Button but = (Button) popup_view.findViewById(R.id.inv_pop_replace);
        // The replace action is hidden on this screen, leaving only destroy and use.
        but.setVisibility(View.INVISIBLE);
        button_use = (Button) popup_view.findViewById(R.id.inv_pop_use);
        // The view id carries the pocket index to useListener, which reads it back with
        // view.getId().
        button_use.setId(id);
        button_use.setOnClickListener(useListener);
        TextView tv = (TextView) popup_view.findViewById(R.id.inv_pop_cap);
        tv.setText(MainActivity.player.inventory.pocketItems.get(id).i_name);
        tv = (TextView) popup_view.findViewById(R.id.inv_pop_desc);
        tv.setText(MainActivity.player.inventory.pocketItems.get(id).toString());
        // The popup's top edge is set two thirds of the way down curY; for a curY of 1200 that is
        // 1200 - 400 = 800.
        popupItem.showAtLocation(rootView, Gravity.TOP, 0, (int)(MainActivity.curY - MainActivity.curY / 3));
    }
    /**
     * Takes the player back to camp from the tutorial. The pocket must hold at least one item, for
     * example the starter items from button 1; otherwise only a refusal sound and a hint toast are
     * shown.
     */
    View.OnClickListener OnBackCampListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (MainActivity.player.inventory.pocketItems.size() > 0) {
                final MainActivity activity = (MainActivity) getActivity();
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                activity.initiateLoading(35, MainActivity.gameHandler.chapterHandler.getChapterDrawable());
                // Saving happens at once, before either delayed step, so the saved state is the
                // one from before the return trip's time is spent.
                MainActivity.player.saveAll();
                Handler handler = new Handler();
                // Plot condition 1 is checked at 400 ms, which is before the 1000 ms step below
                // returns the player to camp.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(1);
                    }
                }, 400);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Spends the return time and moves the player back to camp before the camp
                        // fragment is put in place.
                        MainActivity.gameHandler.spentTime(MainActivity.gameHandler.placeHandler.getTimeToBack(),false);
                        MainActivity.gameHandler.placeHandler.backToCamp();
                        // The activity captured at click time is tried first. If its transaction
                        // throws IllegalStateException, the same replacement is retried on the
                        // activity held in MainActivity.sharedCtx. commitAllowingStateLoss lets
                        // the commit go ahead even after the activity's state has been saved.
                        try {
                            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment_content, activity.campFrag);
                            ft.commitAllowingStateLoss();
                        } catch (IllegalStateException e) {
                            MainActivity activity2 = (MainActivity) MainActivity.sharedCtx;
                            FragmentTransaction ft = activity2.getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment_content, activity2.campFrag);
                            ft.commitAllowingStateLoss();
                        }
                    }
                }, 1000);
            } else {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                MainActivity.toast1.setText(getString(R.string.needtutor_btn1));
                MainActivity.toast1.show();
            }
        }
    };
    private View.OnClickListener popupInvListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The icon's view id is its index in the pocket list, set in showPopupInv.
            showPopupItem(view.getId());
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
        }
    };
    /**
     * Doesn't consume anything in the tutorial: food items get a tutorial hint and all other types
     * get the cannot-use text. Both end with the refusal sound and close both popups.
     */
    private View.OnClickListener useListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (items.get(id).type.equals("FOOD")) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                MainActivity.toast1.setText(getString(R.string.tutor_useitem));
                MainActivity.toast1.show();
            } else {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                MainActivity.toast1.setText(getString(R.string.place_cantuseitem));
                MainActivity.toast1.show();
            }
            popupInventory.dismiss();
            popupItem.dismiss();
        }
    };
    /**
     * Creates the inventory popup once per view creation. Only its content row changes between
     * showings.
     */
    private void createPopupInv() {
        View popup_view = getActivity().getLayoutInflater().inflate(R.layout.popup_fight_food, null, false);
        inv_view = (LinearLayout) popup_view.findViewById(R.id.f_pop_itemsLay);
        popupInventory = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupInventory.setAnimationStyle(R.style.PopupFight);
        setPopupBasicParams(popupInventory, popup_view);
        popupInventory.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the row on dismiss stops the next showPopupInv from adding a second set
                // of icons next to the old ones.
                inv_view.removeAllViews();
            }
        });
    }
    /**
     * Adds one icon per pocket item and shows the popup. It returns false without showing anything
     * when the pocket is empty.
     */
    private boolean showPopupInv() {
        items = MainActivity.player.inventory.pocketItems;
        if (items.size() == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            // Null entries are skipped but the loop index still advances, so each icon id still
            // equals its item's position in the list.
            if (items.get(i) != null) {
                ImageView im = new ImageView(getContext());
                // A bitmap is decoded again for each item every time the popup opens.
                Bitmap bm = BitmapFactory.decodeResource(this.getContext().getResources(), items.get(i).getIdentifierImg());
                im.setImageBitmap(bm);
                im.setId(i);
                im.setOnClickListener(popupInvListener);
                im.setBackgroundResource(R.drawable.background_panel);
                inv_view.addView(im);
            }
        }
        // Shown 40 px from the left with its top at three quarters of curY; for a curY of 1200
        // that is y = 900.
        popupInventory.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 40, (int)(MainActivity.curY - MainActivity.curY / 4));
        return true;
    }
    /**
     * Both popups use these settings: focusable, closed by touches outside, with an empty
     * BitmapDrawable set as background. The content view is set here again after the constructor.
     */
    private void setPopupBasicParams(PopupWindow pop, View v) {
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background is reset to the chapter 1 drawable on every resume.
        rootView.setBackgroundResource(MainActivity.getChapterDrawable(1));
    }
}
