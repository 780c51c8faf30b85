/*
 * A character screen that shows the day, a status text and four base stats read from the static
 * game state on MainActivity, and lets the player spend experience to raise those stats.
 * onCreateView binds the views and routes the four stat buttons to onTouch and the four info icons
 * to one click listener that opens a popup. setData rebuilds every label, icon, background and
 * colour from MainActivity.player; it runs on onResume and after each paid purchase. onTouch works
 * out a tiered price, deducts experience, calls the player's add method, shows the spent amount as
 * a floating label and redraws. showHelpSpeed shows a delayed speed hint popup when called.
 */
package com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvovex.survivalplanet.Helper.InfoHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class char_fragment extends Fragment implements View.OnTouchListener{


    TextView day;
    TextView statusText; // статус данные
    TextView costText;
    /**
     * Base experience price of one stat point. setData compares experience against this value
     * alone to show the plus icons, while onTouch adds a surcharge to it. So with b_str at 60 the
     * icon already shows at 10 experience, but the purchase needs 15.
     */
    int costOfParam = 10;
    /**
     * Loaded once in onCreateView and reused for every "-cost" label; its end listener hides
     * costText again.
     */
    Animation textAnimation;
    /**
     * Debounce flag read and reset only by onTouch.
     */
    boolean isClickable = true;

    /**
     * These buttons are both the touch targets and the display of the b_ values; their view ids
     * select the stat in both switches of onTouch.
     */
    Button str;
    Button speed;
    Button endura;
    Button luck;

    /**
     * Each icon's id is the key passed to InfoHelper.getHelpForParams; inf_sp also anchors the
     * speed hint from showHelpSpeed.
     */
    ImageView inf_sp;
    ImageView inf_st;
    ImageView inf_en;
    ImageView inf_luck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_char, container, false);
        day = (TextView) v.findViewById(R.id.char_day);
        statusText = (TextView) v.findViewById(R.id.char_text1);
        costText = (TextView) v.findViewById(R.id.char_expminus);

        textAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translatetext);
        textAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Hides the label once it has floated away; onTouch makes it visible again before each
            // restart.
            @Override
            public void onAnimationEnd(Animation animation) {
                costText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



          str =(Button) v.findViewById(R.id.char_str);
          speed =(Button) v.findViewById(R.id.char_speed);
          endura =(Button) v.findViewById(R.id.char_endurance);
          luck =(Button) v.findViewById(R.id.char_luck);

        // All four buttons share one handler, which tells them apart only by view id.
        str.setOnTouchListener(this);
        speed.setOnTouchListener(this);
        endura.setOnTouchListener(this);
        luck.setOnTouchListener(this);


        inf_en = (ImageView) v.findViewById(R.id.char_info_endur);
        inf_luck = (ImageView) v.findViewById(R.id.char_info_luck);
        inf_sp = (ImageView) v.findViewById(R.id.char_info_speed);
        inf_st = (ImageView) v.findViewById(R.id.char_info_str);

        // One listener serves all four icons because the help text is looked up from the id of the
        // tapped view.
        inf_en.setOnClickListener(clickListener);
        inf_luck.setOnClickListener(clickListener);
        inf_st.setOnClickListener(clickListener);
        inf_sp.setOnClickListener(clickListener);




        // The cast requires the root of fragment_char to be a ViewGroup; the font is applied to
        // the whole inflated tree before it is returned.
        TextHelper.setFont((ViewGroup) v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("Resume","");
        // Any NullPointerException thrown while setData reads the views or the static game state
        // is swallowed, so the screen keeps whatever it showed before.
        try {
            setData();
        }catch (NullPointerException ignored){}
    }


/**
 * Built as a field initializer, so it already exists when onCreateView attaches it to the icons.
 */
View.OnClickListener clickListener = new View.OnClickListener() {


    @Override
    public void onClick(View view) {
        // The click sound plays here and showPopupInfo then plays MESSAGE_FAST, so one tap yields
        // two sounds.
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
        showPopupInfo(view);
    }
};

    /**
     * Wraps the help text for the tapped icon's id in a TextView with the dark toast background,
     * then shows it in a PopupWindow directly below the icon.
     */
    private void showPopupInfo(View anchor) {
        String s = InfoHelper.getHelpForParams(anchor.getId());

        TextView popup_view = new TextView(getContext());
        popup_view.setText(s);
        popup_view.setBackgroundResource(R.drawable.toast_dark);
        // The typeface is created from the assets of MainActivity.sharedCtx on every call, not
        // cached.
        Typeface font = Typeface.createFromAsset(MainActivity.sharedCtx.getAssets(), "font.ttf");
        popup_view.setTypeface(font);

        final PopupWindow popupWindow = new PopupWindow(popup_view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Popup);
        // Focusable plus outside-touchable means a tap anywhere outside closes the popup instead
        // of reaching the views beneath.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable because on older platform
        // versions PopupWindow only dismisses on outside taps when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(popup_view);
        popupWindow.showAsDropDown(anchor);

        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST,0.0f);

    }

    /**
     * Checks the current speed, not b_speed: below 20 it posts a hint popup under inf_sp after 150
     * ms on the calling thread's looper.
     */
    public void showHelpSpeed(){
        if (MainActivity.player.speed < 20){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The hint is skipped while MainActivity.videoPlayer.video is non-null; this
                    // is checked when the runnable runs, not when it is posted.
                    if(MainActivity.videoPlayer.video == null){
                        String s = getString(R.string.inf_speed);

                        TextView popup_view = new TextView(getContext());
                        popup_view.setText(s);
                        // The achievement toast background sets this hint apart from the dark info
                        // popups.
                        popup_view.setBackgroundResource(R.drawable.toast_achieve);
                        Typeface font = Typeface.createFromAsset(MainActivity.sharedCtx.getAssets(), "font.ttf");
                        popup_view.setTypeface(font);

                        final PopupWindow popupWindow = new PopupWindow(popup_view,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                        popupWindow.setAnimationStyle(R.style.Popup);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setContentView(popup_view);
                        popupWindow.showAsDropDown(inf_sp);

                        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST,0.0f);
                    }



                }

            }, 150);
        }
    }

    /**
     * Rebuilds the whole screen from MainActivity.player and gameHandler; onResume and every paid
     * purchase in onTouch call it.
     */
    public void setData(){

        day.setText(getString(R.string.day) + MainActivity.gameHandler.currentDay);
        // The status text starts from TextHelper.getTextStatus and then gains an optional fire
        // line, an optional no-clothes line and an experience line, in that order.
        String status = TextHelper.getTextStatus();

        if(MainActivity.player.isFireRun){
            // firePower is turned into readable time by TextHelper.translatePartsToTime; the line
            // appears only while isFireRun is set.
            status += "\n" + getString(R.string.fireTime) + " " + TextHelper.translatePartsToTime(MainActivity.player.firePower) + "\n";
        }

        if(!MainActivity.player.inventory.isDressOn()){
            status += "\n" + getString(R.string.nowear) + "\n";
        }


        status += "\n" + getString(R.string.expireince) + ":" + Integer.toString(MainActivity.player.expirience) + "\n";


        statusText.setText(status);
        str.setText(getString(R.string.str) + ": " + MainActivity.player.b_str);
        speed.setText(getString(R.string.speed) + ": " + MainActivity.player.b_speed);
        endura.setText(getString(R.string.endura) + ": " + MainActivity.player.b_endurance);
        luck.setText(getString(R.string.luck) + ": " + MainActivity.player.b_luck);

        // Plus icons and the selector background appear on all four buttons at once, based on the
        // base price only (see costOfParam).
        if(MainActivity.player.expirience >= costOfParam) {


            str.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus_small, 0, 0, 0);
            speed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus_small, 0, 0, 0);
            endura.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus_small, 0, 0, 0);
            luck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus_small, 0, 0, 0);




            // Activity.getDrawable exists only from Lollipop on; older versions take the same
            // drawable through Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                str.setBackground(getActivity().getDrawable(R.drawable.button_selector));
                speed.setBackground(getActivity().getDrawable(R.drawable.button_selector));
                endura.setBackground(getActivity().getDrawable(R.drawable.button_selector));
                luck.setBackground(getActivity().getDrawable(R.drawable.button_selector));

            }else{
                str.setBackground(getResources().getDrawable(R.drawable.button_selector));
                speed.setBackground(getResources().getDrawable(R.drawable.button_selector));
                endura.setBackground(getResources().getDrawable(R.drawable.button_selector));
                luck.setBackground(getResources().getDrawable(R.drawable.button_selector));
            }



            // Padding is set again after the background change, since a new background drawable
            // can replace the view's padding.
            str.setPadding(10,10,10,10);
            speed.setPadding(10,10,10,10);
            endura.setPadding(10,10,10,10);
            luck.setPadding(10,10,10,10);

        }else{

            str.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
            speed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
            endura.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
            luck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);

            // Color 0 is fully transparent, which removes the selector so the button no longer
            // looks pressable.
            str.setBackgroundColor(0);
            speed.setBackgroundColor(0);
            endura.setBackgroundColor(0);
            luck.setBackgroundColor(0);

        }



        // Each stat compares its base value with the current one: red when base is lower, green
        // when base is higher, light grey when equal. For example b_str 40 with str 35 gives
        // green.
        if(MainActivity.player.b_str < MainActivity.player.str){
            str.setTextColor(Color.parseColor("#ff5555"));
        }else if(MainActivity.player.b_str > MainActivity.player.str){
            str.setTextColor(Color.parseColor("#44dd44"));
        }else{
            str.setTextColor(Color.parseColor("#eceff1"));
        }


        if(MainActivity.player.b_speed < MainActivity.player.speed){
            speed.setTextColor(Color.parseColor("#ff5555"));
        }else if(MainActivity.player.b_speed > MainActivity.player.speed){
            speed.setTextColor(Color.parseColor("#44dd44"));
        }else{
            speed.setTextColor(Color.parseColor("#eceff1"));
        }
        if(MainActivity.player.b_endurance < MainActivity.player.endurance){
            endura.setTextColor(Color.parseColor("#ff5555"));
        }else if(MainActivity.player.b_endurance > MainActivity.player.endurance){
            endura.setTextColor(Color.parseColor("#44dd44"));
        }else{
            endura.setTextColor(Color.parseColor("#eceff1"));
        }
        if(MainActivity.player.b_luck < MainActivity.player.luck){
            luck.setTextColor(Color.parseColor("#ff5555"));
        }else if(MainActivity.player.b_luck > MainActivity.player.luck){
            luck.setTextColor(Color.parseColor("#44dd44"));
        }else{
            luck.setTextColor(Color.parseColor("#eceff1"));
        }




        // Both checks run in order, so a value above the higher threshold ends at 17. Speed uses
        // 80 instead of 90, so b_speed 85 gives 17 while b_str 85 gives 15.
        if(MainActivity.player.b_str > 50){
            str.setTextSize(15.0f);
        }

        if(MainActivity.player.b_str > 90){
            str.setTextSize(17.0f);
        }

        if(MainActivity.player.b_speed > 50){
            speed.setTextSize(15.0f);
        }

        if(MainActivity.player.b_speed > 80){
            speed.setTextSize(17.0f);
        }

        if(MainActivity.player.b_luck > 50){
            luck.setTextSize(15.0f);
        }

        if(MainActivity.player.b_luck > 90){
            luck.setTextSize(17.0f);
        }

        if(MainActivity.player.b_endurance > 50){
            endura.setTextSize(15.0f);
        }

        if(MainActivity.player.b_endurance > 90){
            endura.setTextSize(17.0f);
        }


    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A stat purchase runs when the finger lifts (ACTION_UP). Every action falls through to
        // return false, so the button keeps its normal touch handling.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            // isClickable is cleared here and set back after 50 ms on this thread's looper, so
            // further taps within that window buy nothing.
            if (isClickable) {
                isClickable = false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isClickable = true;
                        } catch (Exception ignored) {
                        }
                    }
                }, 50);

                // Price starts at the base and gains a surcharge from the stat's current base
                // value in the switch below.
                int curcost = costOfParam;



                // Strength tiers: above 50 adds 5, above 85 adds 10, above 92 adds 35. So b_str 50
                // costs 10, 51 costs 15, 88 costs 20 and 93 costs 45.
                switch (view.getId()){
                    case R.id.char_str:
                        if(MainActivity.player.b_str > 92){
                            curcost = costOfParam + 35;
                        }else if(MainActivity.player.b_str>85){
                            curcost = costOfParam + 10;
                        }else if(MainActivity.player.b_str>50){ // 50-85
                            curcost = costOfParam + 5;
                        }
                        break;
                    // Speed uses lower thresholds and bigger surcharges: above 50 adds 10, above
                    // 75 adds 15, above 89 adds 35. So b_speed 76 costs 25.
                    case R.id.char_speed:
                        if(MainActivity.player.b_speed > 89){
                            curcost = costOfParam + 35;
                        }else if(MainActivity.player.b_speed>75){
                            curcost = costOfParam + 15;
                        }else if(MainActivity.player.b_speed>50){ // 50-75
                            curcost = costOfParam + 10;
                        }
                        break;
                    case R.id.char_endurance:
                        if(MainActivity.player.b_endurance > 92){
                            curcost = costOfParam + 35;
                        }else if(MainActivity.player.b_endurance>85){
                            curcost = costOfParam + 10;
                        }else if(MainActivity.player.b_endurance>50){
                            curcost = costOfParam + 5;
                        }
                        break;
                    // Luck matches strength except the 86-92 tier adds 15, so b_luck 86 costs 25.
                    case R.id.char_luck:
                        if(MainActivity.player.b_luck > 92){
                            curcost = costOfParam + 35;
                        }else if(MainActivity.player.b_luck>85){
                            curcost = costOfParam + 15;
                        }else if(MainActivity.player.b_luck>50){
                            curcost = costOfParam + 5;
                        }
                        break;
                }


                // With too little experience only the BUTTON_NO sound plays; nothing changes and
                // the method falls through to return false.
                if(MainActivity.player.expirience >= curcost){
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);


                    switch (view.getId()){
                        case R.id.char_str:
                            // The cap uses the current value, not b_str. At 100 nothing is spent
                            // or added, yet the sound, the "-cost" label and setData below still
                            // run.
                            if (MainActivity.player.str < 100) {
                                MainActivity.player.expirience -= curcost;
                                MainActivity.player.addStr();
                                // The achievement toast fires when b_str, after addStr, lands on a
                                // multiple of 10.
                                if(MainActivity.player.b_str % 10 ==0) {
                                    MainActivity.toast_achieve.setText(getString(R.string.stradd));
                                    MainActivity.toast_achieve.show();
                                    MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0.0f);
                                }
                            }
                            break;
                        case R.id.char_speed:
                            if (MainActivity.player.speed < 100) {
                                MainActivity.player.expirience -= curcost;
                                MainActivity.player.addSpeed();
                                if(MainActivity.player.b_speed % 10 ==0) {
                                    MainActivity.toast_achieve.setText(getString(R.string.speedadd));
                                    MainActivity.toast_achieve.show();
                                    MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0.0f);
                                }
                            }
                            break;
                        case R.id.char_endurance:
                            if (MainActivity.player.endurance < 100) {
                                MainActivity.player.expirience -= curcost;
                                MainActivity.player.addEndurance();
                                if(MainActivity.player.b_endurance %10 ==0) {
                                    MainActivity.toast_achieve.setText(getString(R.string.enduraadd));
                                    MainActivity.toast_achieve.show();
                                    MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0.0f);
                                }
                            }
                            break;
                        case R.id.char_luck:
                            if (MainActivity.player.luck < 100){
                                MainActivity.player.expirience -= curcost;
                                MainActivity.player.addLuck();
                                if(MainActivity.player.b_luck %10 ==0) {
                                    MainActivity.toast_achieve.setText(getString(R.string.luckadd));
                                    MainActivity.toast_achieve.show();
                                    MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE,0.0f);
                                }
                            }
                            break;
                    }



                    // Clearing first restarts the floating label even if the previous one is still
                    // moving; the listener hides it again at the end.
                    costText.clearAnimation();
                    costText.setVisibility(View.VISIBLE);
                    costText.setText("-" + curcost);
                    costText.startAnimation(textAnimation);


                    // Redraws labels, icons and colours with the new values, and returning true
                    // consumes this touch.
                    setData();
                    return true;
                }else{
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO,0.0f);
                }

            }
        }

        return false;
    }
}
