/*
 * Shows the player's journal entries of one type in a list, with a drop-down of five type buttons
 * to switch type, a delete popup for message rows and a places popup for place rows. Every type
 * switch, deletion and delete-all goes through reload, which fetches that type's entries from the
 * journal manager, rebuilds the adapter and switches between the list and the rel button when the
 * list is empty. lastType is shared state: reload writes it, and the inner adapter reads it to
 * pick each row's image visibility, text size and date background. onCreateView must build del and
 * popBtns through createPopup and createPopupSort before the first reload and before any tap can
 * reach the listeners.
 */
package com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Journal.JournalItem;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class journal_fragment extends Fragment {
    ListView lv;
    ArrayList<JournalItem> list;
    ListAdapter customAdapter;
    View viewB;
    Button del_all,del,rel,sort;
    Animation alphaon,alphaoff,deleteAnimation;
    /**
     * True until the first tap on sort builds sortPopup; later taps reuse that same popup.
     */
    boolean notInit=true;
    PopupWindow deletePopup,sortPopup,placesPopup;
    /**
     * Nothing in this class assigns curType, so every reload(curType) passes -1 and re-reads
     * lastType.
     */
    long curType=-1;
    /**
     * Index of the message row the delete popup acts on; both popups' dismiss listeners set it
     * back to -1.
     */
    int selectedPosition=-1;
    Button[] popBtns;
    View selectedRow;
    /**
     * Position of the last tapped message row; reload scrolls to one row above it, so deleting row
     * 5 reopens the list at row 4.
     */
    int scroll=0;
    /**
     * Type currently on screen; it starts at TYPE_PLACE, so the first reload(-1) in onCreateView
     * shows places.
     */
    long lastType=JournalItem.TYPE_PLACE;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewB=inflater.inflate(R.layout.fragment_journal, container, false);
        TextHelper.setFont((ViewGroup)viewB);
        deleteAnimation= AnimationUtils.loadAnimation(getContext(),R.anim.item_delete);

        alphaon=AnimationUtils.loadAnimation(getContext(),R.anim.alpha_on);
        alphaoff=AnimationUtils.loadAnimation(getContext(),R.anim.alpha_off);
        // rel is hidden only when the fade-out ends, so it stays visible while fading instead of
        // vanishing at once.
        alphaoff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The reload runs 80 ms after the delete animation ends, and any exception it
                // throws here is discarded.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        reload(curType);
                        }catch (Exception e){

                        }
                    }
                },80);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sort=(Button)viewB.findViewById(R.id.journal_sort);
        del_all=(Button)viewB.findViewById(R.id.journal_delall);
        del_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete-all always targets message entries; reload shows this button only while
                // lastType is TYPE_MESSAGE.
                MainActivity.player.journalManager.deleteAllItemsByType(JournalItem.TYPE_MESSAGE);
                reload(JournalItem.TYPE_MESSAGE);
            }
        });
        rel=(Button)viewB.findViewById(R.id.journal_rel);
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rel is only visible when the list is empty; tapping it reloads lastType, because
                // curType is -1.
                reload(curType);
            }
        });
        sort.setOnClickListener(sortListener);
        lv=(ListView)viewB.findViewById(R.id.journal_list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
// Rows act by entry type: message rows open the delete popup, place rows open the places popup,
// and any other type does nothing.
if (list.get(position).type==JournalItem.TYPE_MESSAGE) {
    selectedPosition = position;
    selectedRow = view;
    scroll = position;
    if (scroll < 0) scroll = 0;
        // A new listener is set on every tap, but it reads selectedPosition at click time, not at
        // tap time.
        del.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // deleteItem must read list.get(selectedPosition) before dismiss(), because the dismiss
            // listener sets selectedPosition to -1.
            MainActivity.player.journalManager.deleteItem(list.get(selectedPosition));

            deletePopup.dismiss();
            selectedRow.startAnimation(deleteAnimation);
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
        }
    });
    // A new PopupWindow wraps the same del button on each tap; being focusable and
    // outside-touchable with a background drawable lets a tap outside dismiss it.
    deletePopup = new PopupWindow(
            del
            , ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    deletePopup.setFocusable(true);
    deletePopup.setOutsideTouchable(true);
    deletePopup.setBackgroundDrawable(new BitmapDrawable());
    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);

    deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            selectedPosition = -1;
        }
    });
    deletePopup.setAnimationStyle(R.style.Dialog);
    // The delete popup is anchored just below the tapped row.
    deletePopup.showAsDropDown(view);
MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST,0);
}else if (list.get(position).type==JournalItem.TYPE_PLACE){
    // The row index plus one is passed to getPlacesForChap, so the place row at index 0 asks for
    // chapter 1.
    ArrayList<String> places=MainActivity.gameHandler.placeHandler.getPlacesForChap(position+1);
    LinearLayout lay=new LinearLayout(getActivity());
    lay.setOrientation(LinearLayout.VERTICAL);
    lay.setBackgroundColor(Color.parseColor("#7e8a8f"));
    // One button per returned place name, each wired to placeInfoListener, which reads the name
    // back from the button text.
    for (int i=0;i<places.size();i++) {

        Button btn=new Button(MainActivity.sharedCtx);
        btn.setText(places.get(i));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn.setBackground(MainActivity.sharedCtx.getDrawable(R.drawable.button_selector));
        } else {
            btn.setBackground( getResources().getDrawable(R.drawable.button_selector));
        }
        btn.setOnClickListener(placeInfoListener);
        btn.setPadding(17,25,17,25);

        lay.addView(btn);
    }

    TextHelper.setFont(lay);
    placesPopup = new PopupWindow(
            lay
            , ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    placesPopup.setFocusable(true);
    placesPopup.setOutsideTouchable(true);
    placesPopup.setBackgroundDrawable(new BitmapDrawable());
    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
    placesPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            selectedPosition = -1;
        }
    });
    placesPopup.setAnimationStyle(R.style.Popup);
    // Unlike the delete popup, the places list is centred over the fragment root rather than
    // anchored to the row.
    placesPopup.showAtLocation(viewB,Gravity.CENTER,0,0);
    MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST,0);
}
            }
        });
        // Both helpers run before reload and before any tap, since the click listeners use del and
        // popBtns.
        createPopup();
        createPopupSort();
        reload(-1);
        return viewB;
    }
    /**
     * A type of -1 means reuse lastType; any other value is loaded and becomes the new lastType.
     * Example: reload(TYPE_QUEST) followed by reload(-1) shows quests again.
     */
    public void reload(long type){
       try {
           if (type==-1) list=MainActivity.player.journalManager.getMesagesByType(lastType);
           else {list=MainActivity.player.journalManager.getMesagesByType(type);
           lastType=type;
           }
           // A new adapter is built on each reload instead of updating the old one.
           customAdapter = new ListAdapter(MainActivity.sharedCtx, R.layout.item_list_journal, list);
           lv.setAdapter(customAdapter);
           lv.setSelectionFromTop(scroll - 1, 0);
           // An empty list shows rel with a fade-in and hides the list; otherwise the list is
           // shown, and rel fades out only if it was visible, after which the alphaoff listener
           // sets it GONE.
           if (list.size() == 0) {
               rel.setVisibility(View.VISIBLE);
               rel.startAnimation(alphaon);
               lv.setVisibility(View.GONE);
           } else {
               lv.setVisibility(View.VISIBLE);
               if (rel.getVisibility() == View.VISIBLE)
                   rel.startAnimation(alphaoff);
           }
       }catch (NullPointerException ignored){

       }
        // This sits outside the try, so delete-all visibility still follows lastType even when a
        // NullPointerException cut the steps above short.
        if (lastType== JournalItem.TYPE_MESSAGE) del_all.setVisibility(View.VISIBLE);
        else del_all.setVisibility(View.GONE);

    }

    /**
     * Maps the pressed button's label back to a type by comparing it with the same string
     * resources createPopupSort set; a label that matches none only plays the sound and dismisses
     * the popup.
     */
    View.OnClickListener sorter=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button prsd=(Button)v;
            if (prsd.getText().toString().equals(getString(R.string.journ_quest))){
                reload(JournalItem.TYPE_QUEST);
            }else if (prsd.getText().toString().equals(getString(R.string.journ_monst))){
                reload(JournalItem.TYPE_MONSTER);
            }else if (prsd.getText().toString().equals(getString(R.string.journ_place))){
                reload(JournalItem.TYPE_PLACE);
            }
            else if (prsd.getText().toString().equals(getString(R.string.journ_history))){
                reload(JournalItem.TYPE_HISTORY);
            }else if (prsd.getText().toString().equals(getString(R.string.journ_dif))){
                reload(JournalItem.TYPE_MESSAGE);
            }
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
            sortPopup.dismiss();
        }
    };
    /**
     * The popup is built on the first tap, and each button's width is set again from
     * sort.getWidth(), which is only nonzero once layout has run; during onCreateView it is still
     * 0.
     */
    View.OnClickListener sortListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (notInit) {

                LinearLayout lay = new LinearLayout(getActivity());
                lay.setOrientation(LinearLayout.VERTICAL);
                lay.setBackgroundColor(Color.parseColor("#7e8a8f"));
                for (int i = 0; i < popBtns.length; i++) {
                    popBtns[i].setWidth(sort.getWidth());
                    lay.addView(popBtns[i]);
                }
                TextHelper.setFont(lay);
                sortPopup = new PopupWindow(
                        lay
                        , ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sortPopup.setFocusable(true);
                sortPopup.setOutsideTouchable(true);
                sortPopup.setBackgroundDrawable(new BitmapDrawable());

                sortPopup.setAnimationStyle(R.style.Popup);

                notInit=false;
            }
            // Every tap, first or later, anchors the popup below the pressed view.
            sortPopup.showAsDropDown(v);
            MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST,0);
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
        }
    };

    /**
     * The place name comes from the button text; the message is the name, a blank line, then its
     * description, and only the crater place adds an image.
     */
    View.OnClickListener placeInfoListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button bt=(Button)v;
            String name=bt.getText().toString();
            String desc=MainActivity.gameHandler.placeHandler.getDescForPlace(name);
            String text=name+"\n\n"+desc;
            if (!name.equals(getString(R.string.place_crater)))MainActivity.dialogHelper.showMessage(text,-1,-1,false);
            else MainActivity.dialogHelper.showMessage(text,-1,R.drawable.crater_small,false);
            placesPopup.dismiss();
        }
    };
    /**
     * Builds the one delete button that every delete popup reuses, styled with the font.ttf asset
     * and a dark background; the version check picks the getDrawable call each API level supports.
     */
    private void createPopup(){
        del=new Button(MainActivity.sharedCtx);
        Typeface font = Typeface.createFromAsset(MainActivity.sharedCtx.getAssets(), "font.ttf");
        del.setTypeface(font);
        del.setTextColor(MainActivity.sharedCtx.getResources().getColor(R.color.colorText));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            del.setBackground(MainActivity.sharedCtx.getDrawable(R.drawable.toast_dark));
        } else {
            del.setBackground( getResources().getDrawable(R.drawable.toast_dark));
        }
        del.setTextSize(18);
        del.setText(getResources().getString(R.string.delete));
    }
    /**
     * Five type buttons in a fixed order; their labels must match the strings sorter compares
     * against, or a tap loads nothing.
     */
    private void createPopupSort(){
        popBtns=new Button[5];
        for (int i=0;i<popBtns.length;i++){
            popBtns[i]=new Button(getContext());
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) popBtns[i].setBackground(MainActivity.sharedCtx.getDrawable(R.drawable.button_selector));
            else popBtns[i].setBackground( getResources().getDrawable(R.drawable.button_selector));
            popBtns[i].setPadding(20,30,20,30);
            popBtns[i].setOnClickListener(sorter);
            popBtns[i].setWidth(sort.getWidth());
        }
        popBtns[0].setText(getString(R.string.journ_quest));
        popBtns[1].setText(getString(R.string.journ_monst));
        popBtns[2].setText(getString(R.string.journ_place));
        popBtns[3].setText(getString(R.string.journ_history));
        popBtns[4].setText(getString(R.string.journ_dif));


    }
    /**
     * Rows are inflated once and then recycled, so a reused row keeps its earlier text size, image
     * visibility and date background unless a branch below resets them.
     */
    private class ListAdapter extends ArrayAdapter<JournalItem> {
        public ListAdapter(Context context, int textViewResourceId, ArrayList<JournalItem> objects) {
            super(context, textViewResourceId, objects);
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.item_list_journal, null);
            }
            // Fonts are applied on every bind, including recycled rows.
            TextHelper.setFontDialog((ViewGroup)v);


            TextView t_date = (TextView)v.findViewById(R.id.journal_list_date);
            TextView t_msg = (TextView)v.findViewById(R.id.journal_list_message);
           SubsamplingScaleImageView image=(SubsamplingScaleImageView)v.findViewById(R.id.journal_list_img);
            JournalItem item = getItem(position);
            t_date.setText(item.time);
            t_msg.setText(item.message);
            // -345 means the item has no image
            int imageId=item.getImgId();
            // Monster and message rows show the image at text size 17 when one exists, and the
            // date never gets a background.
            if (lastType==JournalItem.TYPE_MONSTER || lastType==JournalItem.TYPE_MESSAGE){
            if (imageId!=-345) {
                t_msg.setTextSize(17);
                image.setVisibility(View.VISIBLE);
                image.setImage(ImageSource.resource(imageId));}
            else image.setVisibility(View.GONE);

                t_date.setBackgroundResource(0);
            }else {
                if (imageId!=-345) {
                    // Place rows with an image get larger text (22) and a button background behind
                    // the date; other types with an image get 17 and no background.
                    if (lastType==JournalItem.TYPE_PLACE) {
                        t_msg.setTextSize(22);
                        t_date.setBackgroundResource(R.drawable.button_selector);
                    }
                    else {
                        t_date.setBackgroundResource(0);
                        t_msg.setTextSize(17);
                    }
                    image.setVisibility(View.VISIBLE);
                    image.setImage(ImageSource.resource(imageId));
                }else {
                image.setVisibility(View.GONE);
                t_date.setBackgroundResource(0);
                t_msg.setTextSize(17);
            }
            }
            return v;
        }
    }
}
