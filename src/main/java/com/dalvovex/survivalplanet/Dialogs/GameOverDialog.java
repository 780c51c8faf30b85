/*
 * Shows the game-over panel by reusing the settings layout, hiding the controls that do not apply
 * and offering new game, load backup, load last game and three share buttons. onCreateView marks
 * the player as game over, starts the death screen and wires the buttons. onResume re-applies
 * visibility and locks cancelation. Game choices go through onClick, which always ends by stopping
 * the death screen, re-enabling cancelation and dismissing. All game state is reached through
 * static fields on MainActivity, whose sharedCtx is cast to the activity wherever fragments or
 * share dialogs are needed.
 */
package com.dalvovex.survivalplanet.Dialogs;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.dialogs.VKShareDialog;

public class GameOverDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Static, so one token is shared by every instance; it is read from shared preferences under
     * vkTokenKey each time the VK share button is tapped.
     */
    public static VKAccessToken token = null;
    public static String vkTokenKey = "VK_ACCESS_TOKEN";
    /**
     * Permissions passed to VKSdk.authorize before the VK share dialog opens.
     */
    public static String[] vkScope = new String[] {VKScope.WALL, VKScope.PHOTOS};

    View backg;
    View unback;
    Button closeSettings;
    Button newgame;
    Button savegame;
    Button loadgame;
    Button loadlastgame;
    Button donatello;
    Button promo;
    Button music;
    Button coil;
    TextView text;
    Button shareVK;
    Button shareFB;
    Button shareTW;
    /**
     * Share buttons use this separate listener rather than onClick, so a share tap plays a sound
     * and opens a share screen without stopping the death screen or closing the game-over panel.
     */
    View.OnClickListener shareOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
            switch (v.getId()){
                case R.id.set_sharevk:
                    // The VK share dialog is a support-library fragment, so it needs the support
                    // fragment manager of the activity and not this platform DialogFragment's
                    // manager.
                    FragmentActivity fg = (FragmentActivity) MainActivity.sharedCtx;
                    token  = VKAccessToken.tokenFromSharedPreferences(getActivity(), vkTokenKey);
                    VKSdk.authorize(vkScope, true, false);
                    // The post text joins fixed hashtags with two localized strings around the
                    // current day, e.g. day 12 gives "<sharevktext1> 12 <sharevktext2>" after the
                    // tags.
                    new VKShareDialog().setText("#ExampleStudio #Survival #Survival_planet #Android #Scifi \n"
                            +getString(R.string.sharevktext1)+" "+MainActivity.gameHandler.currentDay+" "+getString(R.string.sharevktext2))
                            .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                                // Both callbacks are empty, so finishing or cancelling the VK post
                                // leaves the game and this panel unchanged.
                                public void onVkShareComplete(int postId) {
                                }
                                public void onVkShareCancel() {
                                }
                            })
                            .show(fg.getSupportFragmentManager(), "VK_SHARE_DIALOG");
                    break;
                case R.id.set_shareTW:
                    String url = "https://twitter.com/intent/tweet?text=%23Survival_planet %23Android %23Scifi "
                            +getString(R.string.sharetwtext1)+" "+MainActivity.gameHandler.currentDay+" "+getString(R.string.sharetwtext2)
                            +"&url=http://studio.example";
                    // The tweet text is carried in the query of an intent URL and opened with
                    // ACTION_VIEW, so whichever installed app handles the link shows it.
                    Uri uri = Uri.parse(url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                case R.id.set_shareFB:
                    // When the Facebook share dialog cannot show link content, the tap does
                    // nothing beyond the button sound.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle("Survival planet")
                                .setContentDescription(
                                        getString(R.string.sharefbtext1) +" "+ MainActivity.gameHandler.currentDay+" "+getString(R.string.sharefbtext2))
                                .setContentUrl(Uri.parse("http://studio.example"))
                                .build();

                        // Shows the content through the activity's own shareDialog field instead
                        // of creating a new one.
                        MainActivity act = (MainActivity) MainActivity.sharedCtx;
                        act.shareDialog.show(linkContent);
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set as soon as the view is built, before any button can be pressed.
        MainActivity.player.isGameOver = true;
        // The settings layout is reused; buttons that make no sense after death are hidden here
        // and in onResume.
        final View v = inflater.inflate(R.layout.dialog_settings, null);
        TextHelper.setFontDialog((ViewGroup) v);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        MainActivity ma = (MainActivity) MainActivity.sharedCtx;
        // Starts the death screen; stopScreenDeath in onClick is the matching call once the player
        // picks an option.
        ma.goScreenDeath(false);

        closeSettings = (Button) v.findViewById(R.id.set_close);
        newgame = (Button) v.findViewById(R.id.set_newgame);
        savegame = (Button) v.findViewById(R.id.set_savegame);
        loadgame = (Button) v.findViewById(R.id.set_loadgame);
        promo = (Button) v.findViewById(R.id.set_promo);
        loadlastgame = (Button) v.findViewById(R.id.set_loadlastgame);
        donatello = (Button) v.findViewById(R.id.set_donate);
        // Donate, coil and music stay hidden for the whole life of the dialog, while save, close
        // and promo are hidden again on every resume.
        donatello.setVisibility(View.GONE);
        unback = v.findViewById(R.id.set_back);
        shareVK = (Button) v.findViewById(R.id.set_sharevk);
        shareTW = (Button) v.findViewById(R.id.set_shareTW);
        shareFB = (Button) v.findViewById(R.id.set_shareFB);
        backg = v.findViewById(R.id.set_layout);
        text = (TextView) v.findViewById(R.id.set_text);
        text.setVisibility(View.VISIBLE);

        shareVK.setOnClickListener(shareOnClick);
        shareFB.setOnClickListener(shareOnClick);
        shareTW.setOnClickListener(shareOnClick);
        closeSettings.setOnClickListener(this);
        newgame.setOnClickListener(this);
        savegame.setOnClickListener(this);
        loadgame.setOnClickListener(this);
        loadlastgame.setOnClickListener(this);
        promo.setOnClickListener(this);
        coil = (Button) v.findViewById(R.id.set_coil);
        music = (Button) v.findViewById(R.id.set_music);
        coil.setVisibility(View.GONE);
        music.setVisibility(View.GONE);
        // Keeps the display awake while the panel is up.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_BIG,0);

        // Re-checked on each resume, so the load button appears only while a backup save exists.
        if(!MainActivity.player.areWeHaveSave())loadgame.setVisibility(View.GONE);
        else loadgame.setVisibility(View.VISIBLE);
        savegame.setVisibility(View.GONE);
        closeSettings.setVisibility(View.GONE);
        promo.setVisibility(View.GONE);
        unback.setBackgroundColor(Color.TRANSPARENT);
        backg.setBackgroundResource(R.drawable.background_panel_dark);
        // Back presses and outside taps cannot close the panel; only the end of onClick turns
        // cancelation back on before dismissing.
        setCancelable(false);
    }

    @Override
    public void onClick(View v){
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
        switch (v.getId()){
            case R.id.set_newgame: {
                final MainActivity act = (MainActivity) MainActivity.sharedCtx;
                // Replaces the content with the camp fragment first; because a commit runs later
                // on the main thread, startNewGame(true) is posted 100 ms afterwards rather than
                // called directly.
                FragmentTransaction fTrans = act.getSupportFragmentManager().beginTransaction();
                fTrans.replace(R.id.fragment_content, act.campFrag);
                fTrans.commit();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        act.startNewGame(true);
                    }
                },100);
                dismiss();
                break;
            }
            case R.id.set_loadgame: {
                MainActivity act = (MainActivity) MainActivity.sharedCtx;
                // Shows the loading screen before the backup is read.
                act.initiateLoading(10, -1);
                // The boolean result of loadBackUpSave picks the toast text: true shows the loaded
                // string, false the error string.
                if(MainActivity.player.loadBackUpSave()){
                    MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.loaded));
                }else{
                    MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.error));
                }
                MainActivity.toast1.show();
                dismiss();
                break;
            }
            case R.id.set_loadlastgame: {
                // Params load first so isInCamp reflects the saved game when the fragment is
                // chosen below.
                MainActivity.player.loadParams();
                MainActivity act = (MainActivity) MainActivity.sharedCtx;
                act.initiateLoading(10, -1);
                // Saved in camp shows the camp fragment; otherwise the outside fragment is shown.
                if(MainActivity.player.isInCamp) {
                    FragmentTransaction fTrans = act.getSupportFragmentManager().beginTransaction();
                    fTrans.replace(R.id.fragment_content, act.campFrag);
                    fTrans.commit();
                }
                else{
                    FragmentTransaction fTrans = act.getSupportFragmentManager().beginTransaction();
                    fTrans.replace(R.id.fragment_content, act.outFrag);
                    fTrans.commit();
                }
                // Starts the game only after the fragment replacement has been committed.
                act.startGame();
                dismiss();
                break;
            }
        }
        // Every click reaches this point, including the close, save and promo ids that have no
        // case above, so the death screen always stops and the panel always closes.
        MainActivity act = (MainActivity) MainActivity.sharedCtx;
        act.stopScreenDeath();
        setCancelable(true);
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears DialogHelper's static field sd on every pause.
        DialogHelper.sd = null;
    }
}
