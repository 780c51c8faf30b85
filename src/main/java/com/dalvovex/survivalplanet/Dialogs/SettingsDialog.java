/*
 * Runs the game menu dialog, which also serves as the death screen when the "death" argument is
 * true. onCreateView binds the buttons to three listeners: this class for game actions, prListener
 * for external links, and shareOnClick for social sharing. onResume sets button visibility from
 * save state and death mode, and shows the titres button only when the flag written by
 * SMessageDialog is "YES". In death mode, any button handled by onClick also stops the death
 * screen, makes the dialog cancelable again and dismisses it. onPause clears DialogHelper.sd.
 */
package com.dalvovex.survivalplanet.Dialogs;

import android.app.DialogFragment;
import android.content.Intent;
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

import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.dialogs.VKShareDialog;

public class SettingsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView from the "death" argument and cleared at the end of onClick. It decides
     * whether new game and load ask for confirmation first.
     */
    boolean isDeathScreen = false;
    /**
     * Static; loaded from shared preferences under vkTokenKey each time the VK share button is
     * pressed.
     */
    public static VKAccessToken token;
    public static String vkTokenKey = "VK_ACCESS_TOKEN";
    /**
     * Permission scope passed to VKSdk.authorize before the share dialog opens.
     */
    public static String[] vkScope = {"wall","photos"};

    Button closeSettings;
    Button newgame;
    Button savegame;
    Button donatello;
    Button loadgame;
    Button loadlastgame;
    Button promo;
    Button coil;
    Button music;
    Button shareVK;
    Button shareTW;
    Button shareFB;
    Button titres;

     /**
      * Panel and backdrop views that onResume recolours for death mode.
      */
     View backg;
     View unback;

    View.OnClickListener prListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Default link, opened for any view other than the coil and music buttons.
            String url = "https://game.example";

            switch(view.getId()) {

                case R.id.set_coil:
                    url = "http://game.example";
                    break;
                case R.id.set_music:
                    url = "https://music.example/";
                    break;
            }

            Uri address = Uri.parse(url);
            Intent full = new Intent(Intent.ACTION_VIEW, address);
            startActivity(full);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_settings, null);
        TextHelper.setFont((ViewGroup) v);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;

        // Deathscreen?
        boolean isDeath = false;
        // getArguments may be null when the dialog is shown without arguments. The catch then
        // leaves isDeath false, so the normal menu is shown.
        try {
            isDeath = getArguments().getBoolean("death");
        } catch (Exception e) { }

        if (!isDeath ) {

            this.getDialog().getWindow().setBackgroundDrawable(MainActivity.dialogHelper.draw);
            isDeathScreen = false;
        } else {

            MainActivity mainActivity = (MainActivity)MainActivity.sharedCtx;
            // Starts the activity's death screen. onClick undoes it through stopScreenDeath.
            mainActivity.goScreenDeath(true);
            isDeathScreen = true;
        }

        closeSettings = (Button) v.findViewById(R.id.set_close);
        newgame = (Button) v.findViewById(R.id.set_newgame);
        savegame = (Button) v.findViewById(R.id.set_savegame);
        donatello = (Button) v.findViewById(R.id.set_donate);
        loadgame = (Button) v.findViewById(R.id.set_loadgame);
        promo = (Button) v.findViewById(R.id.set_promo);
        loadlastgame = (Button) v.findViewById(R.id.set_loadlastgame);
        backg = v.findViewById(R.id.set_layout);
        unback = v.findViewById(R.id.set_back);
        shareVK = (Button) v.findViewById(R.id.set_sharevk);
        shareTW = (Button) v.findViewById(R.id.set_shareTW);
        shareFB = (Button) v.findViewById(R.id.set_shareFB);
        // Share buttons go to shareOnClick, not to this class's onClick, so they do not leave
        // death mode.
        shareVK.setOnClickListener(shareOnClick);
        shareFB.setOnClickListener(shareOnClick);
        shareTW.setOnClickListener(shareOnClick);

        closeSettings.setOnClickListener(this);
        newgame.setOnClickListener(this);
        savegame.setOnClickListener(this);
        donatello.setOnClickListener(this);
        loadgame.setOnClickListener(this);
        loadlastgame.setOnClickListener(this);
        promo.setOnClickListener(this);

        coil = (Button) v.findViewById(R.id.set_coil);
        music = (Button) v.findViewById(R.id.set_music);
        coil.setOnClickListener(prListener);
        music.setOnClickListener(prListener);
        titres = (Button) v.findViewById(R.id.set_titres);
        titres.setOnClickListener(this);

        // Keep on
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return v;
    }
    View.OnClickListener shareOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);

            switch(view.getId()) {

                case R.id.set_sharevk:
                    FragmentActivity fragmentActivity = (FragmentActivity) MainActivity.sharedCtx;
                    token = VKAccessToken.tokenFromSharedPreferences(getActivity(), vkTokenKey);
                    // Requests authorization with the scope before the share dialog is shown.
                    VKSdk.authorize(vkScope, true, false);
                    final VKShareDialog dialog = new VKShareDialog()
                            .setText("#ExampleStudio #Survival #Survival_planet #Android #Scifi \n"+getString(R.string.sharevktext1)+" "+MainActivity.gameHandler.currentDay+" "+getString(R.string.sharevktext2))
                            .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                                @Override
                                public void onVkShareComplete(int postId) { }

                                @Override
                                public void onVkShareCancel() { }
                            });
                    // Shown through the support fragment manager of the activity held in
                    // sharedCtx.
                    dialog.show(fragmentActivity.getSupportFragmentManager(), "VK_SHARE_DIALOG");

                    break;

                case R.id.set_shareTW:

                    // The tweet text carries the current game day between two localized strings,
                    // and %23 is the URL-encoded '#'.
                    final String tweetUrl =
                            "https://twitter.com/intent/tweet?text=%23Survival_planet %23Android %23Scifi "+getString(R.string.sharetwtext1)+" "+MainActivity.gameHandler.currentDay+" "+getString(R.string.sharetwtext2)+"&url=http://game.example";

                    final Uri uri = Uri.parse(tweetUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));

                    break;

                case R.id.set_shareFB:

                    // FB

                    if(ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle("Survival planet")
                                .setContentDescription(getString(R.string.sharefbtext1)+" "+MainActivity.gameHandler.currentDay+" "+getString(R.string.sharefbtext2))
                                .setContentUrl(Uri.parse("http://game.example"))
                                .build();

                        MainActivity mainActivity = (MainActivity)MainActivity.sharedCtx;
                        // Uses the ShareDialog instance owned by the activity.
                        mainActivity.shareDialog.show(linkContent);
                    }

                    break;
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_BIG, 0);

        // Prepare layout for state SAVE-GAME
        if(!MainActivity.player.areWeHaveSave()) {
            loadgame.setVisibility(View.GONE);
        } else {
            loadgame.setVisibility(View.VISIBLE);
        }

        boolean isDeath = false;
        try {
            isDeath = getArguments().getBoolean("death", false);
        } catch (Exception e) { }

        // Death mode hides save, close and donate, clears the backdrop colour and blocks
        // cancelling, so a button is the only way out.
        if (isDeath) {
            backg.setBackgroundResource(R.drawable.background_panel_death);
            savegame.setVisibility(View.GONE);
            closeSettings.setVisibility(View.GONE);
            donatello.setVisibility(View.GONE);
            unback.setBackgroundColor(0);
            setCancelable(false);
        } else {
            // The interstitial ad is considered only outside death mode and only while the player
            // is in camp.
            if(MainActivity.player.isInCamp) {
                MainActivity.ads.showInterstitialAdMob();
            }

            backg.setBackgroundResource(R.drawable.background_panel);
            savegame.setVisibility(View.VISIBLE);
            donatello.setVisibility(View.VISIBLE);
            closeSettings.setVisibility(View.VISIBLE);

        }

        // Reads the flag written by SMessageDialog for pPlace 20. The default "no" keeps the
        // button at its layout visibility.
        if(getActivity().getSharedPreferences("o0\u04452DEF23p", 0).getString("00_TITRES", "no").equals("YES")) {
            titres.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // Classic click sound
        MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);

        switch (view.getId()) {

            case R.id.set_titres: {

                ((MainActivity) getActivity()).goTitres(false, true);
                dismiss();
                break;
            }

            case R.id.set_newgame: {

                    // Outside death mode this only asks for confirmation. On the death screen the
                    // camp fragment is swapped in at once, and startNewGame(true) runs 100 ms
                    // after that replace is committed.
                    if(!isDeathScreen)
                MainActivity.dialogHelper.showAcceptMessage(getString(R.string.willnewgame), AcceptDialog.ACCEPTER_CODE_NEWGAME);
            else {

                        final MainActivity mainActivity = (MainActivity)MainActivity.sharedCtx;

                        FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_content, mainActivity.campFrag);
                        ft.commit();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.startNewGame(true);
                            }
                        }, 100);
                    }

                dismiss();
            }
            break;


            case R.id.set_savegame:
                // Saves a backup, then closes.
                MainActivity.player.backUpSave();
                dismiss();

                break;

            case R.id.set_donate:
            {
                    MainActivity.donateFragment.show(getActivity().getFragmentManager(), "donate");

                dismiss();
            }
            break;

            case R.id.set_loadgame: {


                // Outside death mode this only asks for confirmation. On the death screen the
                // backup is loaded at once, under a loading screen with safeMode on for 2000 ms,
                // and a toast reports "loaded" or "error" from the boolean result.
                if (!isDeathScreen) {
                    MainActivity.dialogHelper.showAcceptMessage(getString(R.string.willloadgame), AcceptDialog.ACCEPTER_CODE_LOADGAME);
                } else {

                    ((MainActivity) MainActivity.sharedCtx).initiateLoading(10, -1);

                    MainActivity.safeMode = true;

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MainActivity.safeMode = false;
                        }
                    }, 2000);

                    if (MainActivity.player.loadBackUpSave()) MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.loaded)); else
                    MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.error));
                            MainActivity.toast1.show();

                }
                dismiss();
            }
            break;

            case R.id.set_loadlastgame: {

                // safeMode stays on for 2000 ms while the last parameters are loaded and the game
                // restarts through setPlace and startGame.
                MainActivity.safeMode = true;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        MainActivity.safeMode = false;
                    }
                }, 2000);

                MainActivity.player.loadParams();

                MainActivity mainActivity = (MainActivity) MainActivity.sharedCtx;
                    mainActivity.initiateLoading(10, -1);
                mainActivity.setPlace();
                mainActivity.startGame();

                dismiss();
            }
            break;

            case R.id.set_promo:

                // The promo code dialog is the only action here that does not dismiss this dialog
                // itself. In death mode the block below dismisses it anyway.
                MainActivity.dialogHelper.showCodeDialog();

                break;

            case R.id.set_close:

                dismiss();
                break;
        }

        // Runs after every case, so any button pressed on the death screen ends death mode.
        // Dismiss here is harmless if a case already called it.
        if(isDeathScreen) {
            MainActivity mainActivity = (MainActivity)MainActivity.sharedCtx;
            mainActivity.stopScreenDeath();
            isDeathScreen = false;
            setCancelable(true);
                    dismiss();
        }

    }

    @Override
    public void onPause() {
        // The static dialog reference in DialogHelper is dropped whenever this dialog pauses.
        super.onPause();

        // Unstatic SD
        DialogHelper.sd = null;

    }

}
