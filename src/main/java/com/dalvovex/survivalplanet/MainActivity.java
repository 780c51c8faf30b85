/*
 * Hosts the whole game on one screen. onCreate publishes the activity, preferences, helpers and
 * fragments through static fields that other game classes read, then either restores a saved game
 * (setPlace before startGame) or wipes the preferences and starts a new one with the intro video.
 * startGame replaces the static GameHandler and Player, which the fragment lifecycle callback and
 * the shared click listener then read to show camp controls, check traps and handle the panel
 * buttons. The loading image and the looping glitch backdrop each run on their own Handler.
 * onPause saves the player once all its managers exist.
 */
package com.dalvovex.survivalplanet;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dalvovex.survivalplanet.Dialogs.AchievementDialog;
import com.dalvovex.survivalplanet.Donate.DonateFragment;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.inv_fragment;
import com.dalvovex.survivalplanet.GameClasses.GameHandler;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.OutCampFragment;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.PlaceHandler;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.factory.PlaceFactory;
import com.dalvovex.survivalplanet.GameClasses.Player;
import com.dalvovex.survivalplanet.Helper.AdsHelper;
import com.dalvovex.survivalplanet.Helper.DataBase;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.InfoHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.MusicHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.UI.TextProgressBar;
import com.dalvovex.survivalplanet.Helper.VideoPlayer;
import com.dalvovex.survivalplanet.Test.FightBalanceTest;
import com.facebook.share.widget.ShareDialog;

/**
 * The only activity. Owns the game singletons, the status panel, the camp controls, the loading
 * overlay and the death screen backdrop.
 */
public class MainActivity extends FragmentActivity {

    /**
     * These static fields are the shared game state. onCreate and startGame assign them and other
     * classes read them, so a newly created activity reassigns most of them.
     */
    public static Context sharedCtx;
    public static SharedPreferences sp;
    public static Player player;
    public static GameHandler gameHandler;
    public static SoundHelper soundHelper;
    public static MusicHelper musicHelper;
    public static DialogHelper dialogHelper;
    public static VideoPlayer videoPlayer;
    public static Toast toast, toast1, toast_achieve;
    public static CampTabsFragment aCamp;
    public static OutCampFragment aOutcamp;
    public static DataBase db;
    public static AdsHelper ads;
    public static DonateFragment donateFragment;
    public static boolean safeMode = false;
    public static boolean noizeRun = false;
    public static float curY;
    public static String tabspec;
    public static TextProgressBar hpbar, foodbar, waterbar, staminabar;

    /**
     * It is static so the static helpAnim can reach it, and it stays null until onCreate runs.
     */
    private static View helpButton;

    public CampTabsFragment campFrag;
    public OutCampFragment outFrag;
    public Fragment fightFrag;
    public View fragViewFight;
    public View glitch_death;
    public Handler handlerGlitch;
    public ShareDialog shareDialog;
    public BillingProcessor bp;

    private Button timeButton, warningButton;
    private ImageView fireIcon, loadingOverlay;
    private View statusPanel, restButton, fireButton;
    /**
     * It holds at most one pending hide of the loading overlay, because initiateLoading clears it
     * before posting.
     */
    private final Handler handlerLoading = new Handler();
    private GestureDetector doubleTap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because helpAnim and goScreenDeath load their animations
        // through this context.
        sharedCtx = this;
        sp = getSharedPreferences("main_save", Context.MODE_PRIVATE);

        // The toasts are created once and reused with setText, so a new message replaces the one
        // showing instead of queueing another.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast1 = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast_achieve = Toast.makeText(this, "", Toast.LENGTH_LONG);

        soundHelper = new SoundHelper(this);
        musicHelper = MusicHelper.getInstance();
        dialogHelper = new DialogHelper();
        videoPlayer = new VideoPlayer(this);

        ads = new AdsHelper(this);
        ads.createInterstitialAdMob();
        ads.createV4VC();
        // Ads count as purchased only when a string stored in a separate preferences file equals
        // DonateFragment.CONTROL_AD.
        ads.adsPurchased = DonateFragment.CONTROL_AD.equals(getSharedPreferences("o0\u04452DEF23p",
                Context.MODE_PRIVATE).getString("sstd_0x00132", ""));
        donateFragment = new DonateFragment();
        shareDialog = new ShareDialog(this);

        setContentView(R.layout.activity_main);
        timeButton = (Button) findViewById(R.id.status_time);
        warningButton = (Button) findViewById(R.id.status_warning);
        fireIcon = (ImageView) findViewById(R.id.fire_icon);
        statusPanel = findViewById(R.id.status_panel);
        hpbar = (TextProgressBar) findViewById(R.id.hpbar);
        foodbar = (TextProgressBar) findViewById(R.id.foodbar);
        waterbar = (TextProgressBar) findViewById(R.id.waterbar);
        staminabar = (TextProgressBar) findViewById(R.id.staminabar);
        // Each bar is told which stat it shows before the game writes values into it.
        hpbar.setType(TextProgressBar.PROG_BAR_HP);
        foodbar.setType(TextProgressBar.PROG_BAR_FOOD);
        waterbar.setType(TextProgressBar.PROG_BAR_WATER);
        staminabar.setType(TextProgressBar.PROG_BAR_STAMINA);
        fragViewFight = findViewById(R.id.fragment_fight);
        glitch_death = findViewById(R.id.glitch_death);
        loadingOverlay = (ImageView) findViewById(R.id.loading_overlay);
        handlerGlitch = new Handler();
        helpButton = findViewById(R.id.btn_help);
        restButton = findViewById(R.id.btn_rest);
        fireButton = findViewById(R.id.btn_fire);
        // All six control buttons share onControl, which dispatches on the view id.
        helpButton.setOnClickListener(onControl);
        findViewById(R.id.btn_settings).setOnClickListener(onControl);
        restButton.setOnClickListener(onControl);
        fireButton.setOnClickListener(onControl);
        findViewById(R.id.btn_ach).setOnClickListener(onControl);
        findViewById(R.id.btn_drink).setOnClickListener(onControl);

        // Both fragments are created once per activity and swapped in and out. The static aliases
        // let onScreen and other classes compare against the instances on screen.
        aOutcamp = outFrag = new OutCampFragment();
        aCamp = campFrag = new CampTabsFragment();
        // The callback is registered as not recursive, so only fragments in this activity's own
        // manager trigger onScreen. The tab fragments nested in the camp's child manager do not.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(onScreen, false);
        // A double tap starts the fight of a balance test set up with a promo code.
        doubleTap = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning the test's result tells the detector whether the double tap was
                // handled.
                return FightBalanceTest.runTest();
            }
        });
        // Place data is set up before either the saved game or a new one starts.
        PlaceFactory.initiate();

        // A saved game is recognised by the player's preference key. Its place is shown first,
        // then startGame loads it.
        if (sp.contains(Player.playerSP)) {
            setPlace();
            startGame();
        } else {
            // A new game always begins in camp. startNewGame then wipes every preference and,
            // given true, plays the intro video.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, campFrag).commit();
            startNewGame(true);
        }
    }

    /**
     * Camp controls show only while the camp is on screen; each return to camp checks the traps.
     */
    private final FragmentManager.FragmentLifecycleCallbacks onScreen = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            // Resuming the fight fragment leaves the rest and fire buttons as they were.
            if (f == fightFrag)
                return;
            // Rest and fire show for the camp fragment only and are hidden for any other, such as
            // the out-of-camp screen.
            restButton.setVisibility(f == aCamp ? View.VISIBLE : View.GONE);
            fireButton.setVisibility(f == aCamp ? View.VISIBLE : View.GONE);
            // The null checks skip the trap check while no player or inventory exists yet.
            if (f == aCamp && player != null && player.inventory != null)
                gameHandler.trapManager.goTrapWork(gameHandler.currentDay, gameHandler.timeOfDay);
        }
    };

    private final View.OnClickListener onControl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while no player or inventory exists, or while a video plays.
            if (player == null || player.inventory == null || isVideoRuns())
                return;
            soundHelper.playSound(SoundHelper.BUTTON, 0.3f);
            switch (v.getId()) {
                case R.id.btn_help:
                    // In camp the help key is the current tab's tag, so each tab has its own help
                    // text and read flag; outside camp the key is "outcamp".
                    String key = player.isInCamp ? aCamp.tabHost.getCurrentTabTag() : "outcamp";
                    dialogHelper.showMessage(InfoHelper.getHelpFor(key), DialogHelper.MESSAGE_TYPE_NO);
                    // Storing the key as true marks this help as read, and helpAnim(false) stops
                    // the button's pulsing.
                    sp.edit().putBoolean(key, true).apply();
                    helpAnim(false);
                    break;
                case R.id.btn_settings:
                    dialogHelper.runSettings();
                    break;
                case R.id.btn_rest:
                    dialogHelper.runRest();
                    break;
                case R.id.btn_fire:
                    // buildScheme reports whether the fire scheme could be built from the player's
                    // items. Only then does the fire grow, its sound start and the panel refresh;
                    // otherwise a toast reports the failed build.
                    if (player.buildingManager.buildScheme(player.buildingManager.getFireScheme())) {
                        player.increaseFirePower();
                        musicHelper.playFire();
                        gameHandler.writeUpPanel();
                    } else {
                        toast.setText(R.string.campmanage_buildbad);
                        toast.show();
                    }
                    break;
                case R.id.btn_drink:
                    // With an empty flask nothing is drunk and a toast explains why.
                    if (player.inventory.waterPocket > 0) {
                        player.inventory.drinkWater();
                        gameHandler.writeUpPanel();
                        // When the inventory tab is showing, its fragment, found under the same
                        // tag, recalculates its water display.
                        if (player.isInCamp && getString(R.string.tabspec2).equals(aCamp.tabHost.getCurrentTabTag()))
                            ((inv_fragment) aCamp.getChildFragmentManager().findFragmentByTag(getString(R.string.tabspec2))).calculateWater();
                    } else {
                        toast.setText(R.string.flaskEmpty);
                        toast.show();
                    }
                    break;
                case R.id.btn_ach:
                    AchievementDialog achievementDialog = new AchievementDialog();
                    achievementDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    // AchievementDialog is a platform DialogFragment, so it is shown through
                    // getFragmentManager rather than the support manager.
                    achievementDialog.show(getFragmentManager(), "achievements");
                    break;
            }
        }
    };

    /**
     * Turns the help button's pulsing on or off. Before onCreate has set helpButton, it does
     * nothing.
     */
    public static void helpAnim(boolean on) {
        if (helpButton == null)
            return;
        if (on)
            helpButton.startAnimation(AnimationUtils.loadAnimation(sharedCtx, R.anim.alpha_cycle));
        else
            helpButton.clearAnimation();
    }

    public static void goAch() {
        toast_achieve.show();
    }

    /**
     * Chapters 2 to 7 have their own background. Any other number, including 1 and out-of-range
     * values, gets background1.
     */
    public static int getChapterDrawable(int chapter) {
        switch (chapter) {
            case 2: return R.drawable.background2;
            case 3: return R.drawable.background3;
            case 4: return R.drawable.background4;
            case 5: return R.drawable.background5;
            case 6: return R.drawable.background6;
            case 7: return R.drawable.background7;
            default: return R.drawable.background1;
        }
    }

    /**
     * Shows the loading overlay for time tenths of a second. background is a drawable id, or -1
     * (plain loading look) or -2 (plain tap blocker).
     */
    public void initiateLoading(int time, int background) {
        // Cancelling first restarts the timer on every call. The overlay hides time*100 ms after
        // the latest call, e.g. 1.5 s for time 15.
        handlerLoading.removeCallbacksAndMessages(null);
        // Only a positive value is used as a drawable id; -1, -2 and 0 clear the image.
        if (background > 0)
            loadingOverlay.setImageResource(background);
        else
            loadingOverlay.setImageDrawable(null);
        // Only -2 is drawn at 0.3 alpha; every other value is fully opaque.
        loadingOverlay.setAlpha(background == -2 ? 0.3f : 1f);
        loadingOverlay.setVisibility(View.VISIBLE);
        handlerLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingOverlay.setVisibility(View.GONE);
            }
        }, time * 100);
    }

    /**
     * Uses the current chapter's drawable, so gameHandler must already exist.
     */
    public void initiateLoading(int time) {
        initiateLoading(time, gameHandler.chapterHandler.getChapterDrawable());
    }

    public void startNewGame(boolean playIntro) {
        // commit writes the wipe synchronously and removes every key, including the help-read
        // flags and the saved place.
        sp.edit().clear().commit();
        // The static tab tag from the previous game is dropped.
        tabspec = null;
        if (playIntro)
            videoPlayer.playVideo(videoPlayer.START_GAME);
        startGame();
    }

    public void startGame() {
        // The previous player's inventory is closed before its Player is replaced.
        if (player != null && player.inventory != null)
            player.inventory.close();
        gameHandler = null;
        // GameHandler is built first and gets the status panel views it updates; the Player comes
        // after it.
        gameHandler = new GameHandler(timeButton, warningButton, hpbar, foodbar, waterbar, staminabar,
                fireIcon, statusPanel);
        player = new Player();
    }

    /**
     * Shows the saved place at once, while the current player's managers still exist: callers run
     * startGame next, whose new Player creates them only 110 ms later.
     */
    public void setPlace() {
        // The saved place defaults to PLACE_CAMP, so a save without it opens in camp. Any other
        // value shows the out-of-camp fragment.
        boolean inCamp = sp.getInt("f0ded154-3f0r-ee1_aloc", PlaceHandler.PLACE_CAMP) == PlaceHandler.PLACE_CAMP;
        // commitNow attaches the fragment before this method returns, ahead of startGame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, inCamp ? campFrag : outFrag).commitNow();
    }

    public void goTitres(boolean isDeath, boolean fromMenu) {
        // The flags are set before playVideo so the end video knows whether it follows a death and
        // whether it was opened from the menu.
        videoPlayer.isDeath = isDeath;
        videoPlayer.isTitresFromMenu = fromMenu;
        videoPlayer.playVideo(videoPlayer.END_GAME);
    }

    public void goScreenDeath(final boolean isDeath) {
        // Removing pending runs first stops a second call from starting a second loop.
        handlerGlitch.removeCallbacksAndMessages(null);
        // The backdrop is dark red for a death and dark grey otherwise.
        glitch_death.setBackgroundColor(Color.parseColor(isDeath ? "#5a0000" : "#202020"));
        glitch_death.setVisibility(View.VISIBLE);
        handlerGlitch.post(new Runnable() {
            @Override
            public void run() {
                soundHelper.playSound(SoundHelper.GLITCH_SM, 0.3f);
                glitch_death.startAnimation(AnimationUtils.loadAnimation(sharedCtx, R.anim.glitch1));
                // The runnable reposts itself and replays the sound and animation every 2 s until
                // stopScreenDeath removes it.
                handlerGlitch.postDelayed(this, 2000);
            }
        });
    }

    public void stopScreenDeath() {
        handlerGlitch.removeCallbacksAndMessages(null);
        glitch_death.clearAnimation();
        glitch_death.setVisibility(View.GONE);
    }

    public void setChapterBackGround(int chapter) {
        findViewById(R.id.main_root).setBackgroundResource(getChapterDrawable(chapter));
    }

    public boolean isVideoRuns() {
        return videoPlayer != null && videoPlayer.video != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Every touch records its raw screen Y in curY before any view sees it.
        curY = e.getRawY();
        // The detector is fed here so that a double tap anywhere is seen, even where a child view
        // consumes the touch.
        doubleTap.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onBackPressed() {
        // Back during a video ends the video instead of leaving the activity.
        if (isVideoRuns())
            videoPlayer.setEndVideo();
        else
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving waits until the inventory and every manager exist, so a pause during startup
        // writes nothing.
        if (player != null && player.inventory != null && player.craftManager != null
                && player.buildingManager != null && player.journalManager != null)
            player.saveAll();
        // A NullPointerException from mute is swallowed so the ad pause below still runs.
        try {
            musicHelper.mute();
        } catch (NullPointerException e) {
        }
        ads.pauseV4VC();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            musicHelper.resume();
        } catch (NullPointerException e) {
        }
        ads.resumeV4VC();
    }

    @Override
    protected void onDestroy() {
        // bp is assigned elsewhere and is released only when it was set.
        if (bp != null)
            bp.release();
        // The player is closed only when its inventory exists, as startGame also checks.
        if (player != null && player.inventory != null)
            player.close();
        musicHelper.stopMusic();
        soundHelper.release();
        super.onDestroy();
    }
}
