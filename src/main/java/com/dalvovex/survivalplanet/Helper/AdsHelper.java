/*
 * Drives two ad networks for MainActivity. A Google Mobile Ads interstitial is preloaded, reloaded
 * whenever it closes, and shown at most once per four minutes unless ads were purchased. AdColony
 * rewarded video calls the listener on each reward; the listener thanks the player and, from the
 * third success on, adds inventory item 96. Every request path first checks for an active network.
 * createInterstitialAdMob must run before showInterstitialAdMob, which reads mInterstitialAd
 * directly.
 */
package com.dalvovex.survivalplanet.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.Calendar;

public class AdsHelper {

    InterstitialAd mInterstitialAd;
    /**
     * Milliseconds of the last interstitial shown, the last dropTime call, or construction.
     * Setting it at construction keeps any interstitial from appearing in the first four minutes.
     */
    long lastAdmob;
    final String ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
    final String CLIENT_OPTIONS = "version:1.0,store:google";
    final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    public boolean adsPurchased = false;
    /**
     * Counts successful rewards in this instance only; it is never saved or reset.
     */
    int counterAdcol = 0;
    MainActivity main;
    public AdsHelper(MainActivity mainActivity) {
        main = mainActivity;
        lastAdmob = Calendar.getInstance().getTimeInMillis();
    }

    public void createInterstitialAdMob() {
        mInterstitialAd = new InterstitialAd(main);
        mInterstitialAd.setAdUnitId(ADMOB_ID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading the next ad as soon as one closes keeps one ready for the next allowed
                // show.
                requestNewInterstitial();
                Log.e("ADMob", "Good reward!");
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // With no active network nothing is requested, and isLoaded stays false until a later
        // request succeeds.
        if (isNetworkConnected()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addKeyword("game")
                    .addKeyword("Игра")
                    .addKeyword("gaming")
                    .addKeyword("Science")
                    .addKeyword("scifi")
                    .addKeyword("sci-fi")
                    .addKeyword("fantastic")
                    .addKeyword("Фантастический")
                    .addKeyword("Space")
                    .addKeyword("Планета")
                    .addKeyword("Survival")
                    .addKeyword("Выживание")
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public void dropTime() {
        // Restarts the four-minute wait from now.
        lastAdmob = Calendar.getInstance().getTimeInMillis();
    }

    public void showInterstitialAdMob() {
        if (!adsPurchased) {
            long curMills = Calendar.getInstance().getTimeInMillis();
            // 240000 ms is four minutes. With lastAdmob at 0, a call at 239999 does nothing and a
            // call at 240001 shows a loaded ad. If no ad is loaded, a new request is made and
            // lastAdmob stays put, so the next call after loading can show at once.
            if (curMills - lastAdmob > 240000) {
                if (mInterstitialAd.isLoaded()) {
                    lastAdmob = curMills;
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                    Log.e("ADMob", "Not loaded");
                }
            }
        }
    }

    AdColonyV4VCListener listener = new AdColonyV4VCListener() {
        @Override
        public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
            if (adColonyV4VCReward.success()) {
                counterAdcol++;
                // The counter is never reset, so once three rewards have arrived every later
                // reward adds item 96 again. The thank-you message appears for every success.
                if (counterAdcol>=3) {
                    MainActivity.player.inventory.addItem(96);
                    MainActivity.toast_achieve.setText("+" + MainActivity.player.inventory.getItemName(96));
                    MainActivity.toast_achieve.show();
                }
                MainActivity.dialogHelper.showFastMessage(main.getString(R.string.donate_thx), DialogHelper.MESSAGE_TYPE_COMPLETE);
            }
        }
    };

    public void createV4VC() {
        AdColony.configure(main, CLIENT_OPTIONS, APP_ID, ZONE_ID);
        AdColony.addV4VCListener(listener);
    }

    public void pauseV4VC() {
        AdColony.pause();
    }

    public void resumeV4VC() {
        AdColony.resume(main);
    }

    public void showV4VC() {
        if (isNetworkConnected()) {
            AdColonyV4VCAd ad = new AdColonyV4VCAd();
            // Shows nothing if AdColony reports no ad ready.
            if (ad.isReady())
                ad.show();
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any non-null active network info counts as online; whether it is actually connected is
        // not checked.
        return cm.getActiveNetworkInfo() != null;
    }
}
