/*
 * Compound stat bar that inflates a layout holding a progress bar, a numeric label and an icon,
 * and shows a small popup with the stat name and value when tapped. setType picks the icon and
 * builds the popup's text view, so it has to run before the first tap; after that, setMax and
 * setProgress drive the bar. The pulse animation is loaded from MainActivity.sharedCtx when the
 * field is initialized, so that context must be set before any instance is created. The animation
 * replays only when a caller asks for it.
 */
package com.dalvovex.survivalplanet.Helper.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class LargeTextProgressBar extends RelativeLayout implements View.OnClickListener{

    /**
     * Stat type codes passed to setType; only HP, water, food and stamina map to a name and an
     * icon.
     */
    public static final int PROG_BAR_EMPTY = 0;
    public static final int PROG_BAR_HP = 1;
    public static final int PROG_BAR_WATER = 2;
    public static final int PROG_BAR_FOOD = 3;
    public static final int PROG_BAR_STAMINA = 4;
    ProgressBar progressBar;
    ImageView type_icon;
    TextView toastPop;
    Animation animation = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.signal_poizon);

    private int mMaxValue = 100;
    private int mType = PROG_BAR_EMPTY;
    Context ctx;

    /**
     * All three constructors inflate the same layout into this view before calling init, which
     * looks up the inflated children.
     */
    public LargeTextProgressBar(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.prog_text_bar_large, this, true);
        ctx = context;

        init();
    }

    public LargeTextProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.prog_text_bar_large, this, true);
        ctx = context;

        init();
    }

    public LargeTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.prog_text_bar_large, this, true);
        ctx = context;

        init();
    }

    private void init(){
        progressBar = (ProgressBar)findViewById(R.id.prog_prog);
        progressBar.setMax(mMaxValue);
        type_icon = (ImageView) findViewById(R.id.prog_icon);

        // Taps on the whole bar, not just the icon, open the popup.
        setOnClickListener(this);
    }

    private void createPopup(){

        // Each setType call makes a new text view, so a later call replaces the popup content used
        // by the taps that follow.
        toastPop = new TextView(MainActivity.sharedCtx);
        Typeface font = Typeface.createFromAsset(MainActivity.sharedCtx.getAssets(), "font.ttf");
        toastPop.setTypeface(font);
        toastPop.setTextColor(MainActivity.sharedCtx.getResources().getColor(R.color.colorText));


        // Context.getDrawable exists from Lollipop onward; older versions go through Resources
        // instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            toastPop.setBackground(MainActivity.sharedCtx.getDrawable(R.drawable.toast_dark));
        }
        else{
            toastPop.setBackground(getResources().getDrawable(R.drawable.toast_dark));
        }

        toastPop.setTextSize(12);
    }

    public void setMax(int value){
        mMaxValue = value;
        progressBar.setMax(mMaxValue);
    }

    public void setType(int type){
        mType = type;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            type_icon.setImageDrawable( MainActivity.sharedCtx.getDrawable(getIcon()));
        }
        else{
            type_icon.setImageDrawable( getResources().getDrawable(getIcon()));
        }

        createPopup();
    }

    /**
     * The bar clamps the value to its 0..max range, while the label shows the number as passed.
     * With callAnimation, clearing first restarts the pulse even when it is still running.
     */
    public synchronized void setProgress(int value, boolean callAnimation){
        progressBar.setProgress(value);
        TextView tv = (TextView)findViewById(R.id.prog_text);
        tv.setText(String.valueOf(value));

        if(callAnimation){
            clearAnimation();
            startAnimation(animation);
        }
    }

    public String getType(){
        String type = "";
        switch (mType){
            case PROG_BAR_HP: type = MainActivity.sharedCtx.getString(R.string.hp); break;
            case PROG_BAR_WATER: type = MainActivity.sharedCtx.getString(R.string.water); break;
            case PROG_BAR_FOOD: type = MainActivity.sharedCtx.getString(R.string.food); break;
            case PROG_BAR_STAMINA: type = MainActivity.sharedCtx.getString(R.string.stamina); break;
            default: {type = "";}
        }
        return type;
    }

    /**
     * Returns 0 for the empty type or any unknown code.
     */
    public int getIcon(){
        int icon = 0;
        switch (mType){
            case PROG_BAR_HP: icon = R.drawable.icon_hp; break;
            case PROG_BAR_WATER: icon = R.drawable.icon_water; break;
            case PROG_BAR_FOOD: icon = R.drawable.icon_food; break;
            case PROG_BAR_STAMINA: icon = R.drawable.icon_stamina; break;
            default: {icon = 0;}
        }
        return icon;
    }

    @Override
    public void onClick(View view) {
        // The text is built at tap time from the bar's current progress; for example, the HP name
        // followed by ": 42".
        toastPop.setText(getType() + ": " + progressBar.getProgress());

        PopupWindow window = new PopupWindow(
                toastPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Closes the popup window when touch outside.
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        // Removes default black background.
        window.setBackgroundDrawable(new BitmapDrawable());

        window.showAsDropDown(view);
        // Each popup is paired with the fast message sound.
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST, 0);
    }
}
