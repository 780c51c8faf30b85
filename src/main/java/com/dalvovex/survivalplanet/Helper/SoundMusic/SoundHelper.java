/*
 * Plays the game's short sound effects through one SoundPool. The constructor builds the pool and
 * starts a background SoundLoader, which fills the public static ID fields by calling loadSound.
 * Until that has happened, every ID field holds the sentinel -3145, and playSound logs instead of
 * playing. Callers pass those static IDs to playSound. stopAllSound pauses playback and release
 * frees the pool.
 */
package com.dalvovex.survivalplanet.Helper.SoundMusic;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dalvovex.survivalplanet.R;

public class SoundHelper { // класс для подруки звуков в игре.

    /**
     * Sample IDs are static, so every instance shares them. A second SoundHelper overwrites them
     * with IDs from its own pool. Each field starts at -3145 and is replaced by the value
     * SoundPool.load returns.
     */
    public static int BUTTON = -3145;
    public static int BUTTON_NO = -3145;
    public static int SLIDER = -3145;
    public static int MESSAGE_FAST = -3145;
    public static int MESSAGE_BIG = -3145;
    public static int ITEM_ON = -3145;
    public static int ITEM_OFF = -3145;
    public static int USE_WATER = -3145;
    public static int USE_FOOD = -3145;
    public static int DEATH = -3145;
    public static int DAMAGE = -3145;
    public static int WIN = -3145;
    public static int HIT = -3145;
    public static int MISS = -3145;
    public static int GLITCH_SM = -3145;
    public static int WARNING = -3145;
    public static int FIRESTART = -3145;
    public static int STEPS = -3145;
    public static int BUILDING = -3145;
    public static int CRAFT = -3145;
    public static int ACHIEVE = -3145;
    public static int ACREPEAT = -3145;
    public static int IMPACT = -3145;

    SoundPool soundPool; // ПУЛ
    boolean isVoicePlaying = false;
    SoundLoader soundLoader; //загрузка
    /**
     * The default volume that playSound uses when a caller passes 0 for a sound without its own
     * default.
     */
    float volumeSnd = 0.4f;
    Context ctx;


    public SoundHelper(Context context) {
        ctx = context;
        // On API 21 and later, the pool is tagged as game sonification and allows 5 simultaneous
        // streams. Older versions use the legacy constructor with 6 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(5);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
        // Loading runs asynchronously, so sounds requested right after construction may still see
        // the -3145 sentinel.
        startLoad();
        setVolumeSound(volumeSnd);
    }

    private void startLoad() {
        // A loader that is still running is cancelled before it is replaced, so the field always
        // refers to the latest loader.
        if (soundLoader != null)
            soundLoader.cancel(true);

        soundLoader = new SoundLoader();
        soundLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A volume of 0 means "use the default": playSound(BUTTON, 0) plays at 0.17, BUTTON_NO at 0.6,
     * and DEATH at volumeSnd, 0.4 by default. The same volume goes to both channels, with priority
     * 0, no loop and rate 1. Any exception is swallowed.
     */
    public void playSound(int _id, float vol) {
        try {
            if (vol == 0) {
                if (_id == BUTTON) {
                    vol = 0.17f;
                } else if (_id == BUTTON_NO) {
                    vol = 0.6f;
                } else {
                    vol = volumeSnd;
                }
            }
            // The check is against the literal sentinel, so an ID that loadSound has not assigned
            // yet is logged rather than passed to the pool.
            if (_id != -3145) {
                soundPool.play(_id, vol, vol, 0, 0, 1);
            } else {
                Log.e("ЕБУЧИЙ ПИЗДЕЦ СО ЗВУКОМ", "10/10 БОЖИ МОЙ");
            }
        } catch (Exception ignored) {
        }

    }


    public void cancelLoad() {
        // This relies on the constructor having already created soundLoader.
        soundLoader.cancel(true);
    }

    public void stopAllSound() {
        // autoPause pauses every active stream rather than stopping it, so autoResume could
        // continue playback.
        soundPool.autoPause();
    }

    public void release() {
        soundPool.release();
    }

    public void setVolumeSound(float volume) {
        volumeSnd = volume;
    }

    /**
     * This runs on the loader's worker thread. Each load call returns an ID immediately while
     * decoding continues, so a sound played very soon afterwards may be silent.
     */
    private void loadSound() {
        BUTTON = soundPool.load(ctx, R.raw.s_button, 1);
        BUTTON_NO = soundPool.load(ctx, R.raw.s_button_no, 1);
        MESSAGE_BIG = soundPool.load(ctx, R.raw.s_message, 1);
        MESSAGE_FAST = soundPool.load(ctx, R.raw.s_message_fast, 1);
        ITEM_ON = soundPool.load(ctx, R.raw.s_i_leather_equip, 1);
        ITEM_OFF = soundPool.load(ctx, R.raw.s_i_leather_unequip, 1);
        USE_WATER = soundPool.load(ctx, R.raw.s_i_water, 1);
        USE_FOOD = soundPool.load(ctx, R.raw.s_i_food, 1);
        DEATH = soundPool.load(ctx, R.raw.sm_death, 1);
        SLIDER = soundPool.load(ctx, R.raw.s_slider, 1);
        DAMAGE = soundPool.load(ctx, R.raw.f_damage_mix2, 1);
        HIT = soundPool.load(ctx, R.raw.f_hit, 1);
        MISS = soundPool.load(ctx, R.raw.f_miss, 1);
        GLITCH_SM = soundPool.load(ctx, R.raw.s_glitch, 1);
        WARNING = soundPool.load(ctx, R.raw.s_warning, 1);
        FIRESTART = soundPool.load(ctx, R.raw.s_firestart, 1);
        STEPS = soundPool.load(ctx, R.raw.s_steps, 1);
        BUILDING = soundPool.load(ctx, R.raw.s_building, 1);
        CRAFT = soundPool.load(ctx, R.raw.s_craft, 1);
        ACHIEVE = soundPool.load(ctx, R.raw.s_achieve, 1);
        WIN = soundPool.load(ctx, R.raw.f_win, 1);
        ACREPEAT = soundPool.load(ctx, R.raw.s_acrepeat, 1);
        IMPACT = soundPool.load(ctx, R.raw.s_impact, 1);
    }


    /**
     * Only doInBackground does work. It returns null, and nothing reads the result.
     */
    private class SoundLoader extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            loadSound();

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

    }

}
