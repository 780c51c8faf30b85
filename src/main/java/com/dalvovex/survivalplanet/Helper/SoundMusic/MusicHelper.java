/*
 * Controls the game's background music, fight music, fire loop and a one-shot radio-noise clip,
 * and is reached through a lazily created singleton. Each loop lives in its own LoopMediaPlayer
 * field, and starting a track releases the old loop in that slot before creating a new one.
 * Starting fight music lowers the main loop to 0.15. stopMusicFight fades the fight loop out over
 * 2.5 seconds with a CountDownTimer and restores the main loop to volumeMus. LoopMediaPlayer reads
 * volumeMus whenever it builds players, so changing this field affects every loop created
 * afterwards.
 */
package com.dalvovex.survivalplanet.Helper.SoundMusic;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;

import com.dalvovex.survivalplanet.Dialogs.MessageDialog;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.Random;

public class MusicHelper {

    public static final int MUSIC_CHAP1 = R.raw.m_c1;
    public static final int MUSIC_CHAP2 = R.raw.m_c2;
    public static final int MUSIC_CHAP3 = R.raw.m_c3;
    public static final int MUSIC_CHAP4 = R.raw.m_c4;
    public static final int MUSIC_CHAP5 = R.raw.m_c5;
    public static final int MUSIC_CHAP6 = R.raw.m_c6;
    public static final int MUSIC_CHAP7 = R.raw.m_c7;
    public final int MUSIC_TITRES = 7;


    /**
     * Read by LoopMediaPlayer as the starting volume of every player it creates, including the
     * fight and fire loops.
     */
    public float volumeMus = 0.25f;
    public float volumeFight = 0.15f;

    Random r = new Random();
    LoopMediaPlayer mediaPlayer;
    LoopMediaPlayer firePlayer;
    LoopMediaPlayer fightPlayer;

    MediaPlayer p_noize;

    CountDownTimer countDownTimer;

    /**
     * volatile plus the double-checked lock in getInstance makes sure only one instance is
     * created, even if several threads call it at the same time.
     */
    private volatile static MusicHelper instance;
    public static MusicHelper getInstance() {
        if (instance == null) {
            synchronized (MusicHelper.class) {
                if (instance == null)
                    instance = new MusicHelper();
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier noise clip and plays the new one at 0.6. MainActivity.noizeRun stays
     * true until the clip completes; the completion handler then clears the flag and calls
     * dialog.setNormal, swallowing any exception.
     */
    public void playNoize(final MessageDialog dialog) {
        if(p_noize != null)
            p_noize.release();
        p_noize = MediaPlayer.create(MainActivity.sharedCtx, R.raw.s_noize_radio);
        p_noize.setVolume(0.6f, 0.6f);
        p_noize.start();
        MainActivity.noizeRun = true;
        p_noize.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    MainActivity.noizeRun = false;
                    dialog.setNormal();
                } catch (Exception e) {
                    //Error
                }
            }
        });
    }
    /**
     * Does nothing while MainActivity reports a running video, so music cannot start under a
     * cutscene.
     */
    public void playMusic(int music) {
        MainActivity main = (MainActivity)MainActivity.sharedCtx;
        if(!main.isVideoRuns()) {
            if (mediaPlayer == null)
                mediaPlayer = LoopMediaPlayer.create(MainActivity.sharedCtx, music, volumeMus);
            else {
                mediaPlayer.release();
                mediaPlayer = LoopMediaPlayer.create(MainActivity.sharedCtx, music, volumeMus);
            }
        }
    }

    /**
     * Lowers the main loop through its setVolume only, so volumeMus keeps the normal level that
     * stopMusicFight restores.
     */
    public void playMusicFight() {
        if(mediaPlayer != null)
            mediaPlayer.setVolume(0.15f);
        if(fightPlayer == null)
            fightPlayer = LoopMediaPlayer.create(MainActivity.sharedCtx, R.raw.m_f_l1, volumeFight);
        else {
            fightPlayer.release();
            fightPlayer = LoopMediaPlayer.create(MainActivity.sharedCtx, R.raw.m_f_l1, volumeFight);
        }
    }
    public void stopMusicFight() {
        // Cancelling any earlier timer keeps two fades from running at once.
        if(countDownTimer != null)
            countDownTimer.cancel();
        // 2500 ms with 250 ms ticks gives about ten ticks of 0.015 each, so a loop at volumeFight
        // 0.15 reaches roughly zero just as onFinish releases it.
        countDownTimer = new CountDownTimer(2500, 250) {
            @Override
            public void onTick(long l) {
                if(fightPlayer != null)
                    fightPlayer.decreaseVolume();
            }

            @Override
            public void onFinish() {
                if(fightPlayer != null) {
                    fightPlayer.release();
                    fightPlayer = null;
                }
            }
        }.start();

        // The main music comes back to volumeMus at once and is not faded in.
        if(mediaPlayer != null)
            mediaPlayer.setVolume(volumeMus);
    }

    /**
     * volumeMus is stored before the call, so the level is kept for future loops even when no main
     * loop exists yet and the NullPointerException is only logged.
     */
    public void setVolumeMus(float vol) {
        try {
            volumeMus = vol;
            mediaPlayer.setVolume(vol);
        } catch (NullPointerException e) {
            Log.e("musicplayer", "null player to set volume");
        }
    }


    /**
     * The main loop must already exist, because it is used without a null check. The fire loop
     * comes back at volumeMus, not the 1.0 it was created with.
     */
    public void resume() {
        mediaPlayer.setVolume(volumeMus);
        if(firePlayer != null)
            firePlayer.setVolume(volumeMus);
        if(fightPlayer != null)
            fightPlayer.setVolume(volumeFight);
    }
    /**
     * Cancelling the fade timer means onFinish never runs, so a fight loop caught in the middle of
     * a fade stays alive but silent instead of being released.
     */
    public void mute() {
        mediaPlayer.setVolume(0f);
        if(firePlayer != null)
            firePlayer.setVolume(0f);
        if(fightPlayer != null) {
            if(countDownTimer != null)
                countDownTimer.cancel();
            fightPlayer.setVolume(0f);
        }
    }
    /**
     * Only p_noize is cleared; the loop fields keep their released objects, so a later release on
     * them just returns false.
     */
    public void stopMusic() {
        if(countDownTimer != null)
            countDownTimer.cancel();
        if(mediaPlayer != null)
            mediaPlayer.release();
        if(firePlayer != null)
            firePlayer.release();
        if(fightPlayer != null)
            fightPlayer.release();
        if(p_noize != null) {
            p_noize.release();
            p_noize = null;
        }
    }

    /**
     * Plays the fire-start sound effect, then (re)creates the fire loop; the 1.0f only seeds that
     * loop's curvol, since its players start at volumeMus.
     */
    public void playFire() {
        try {
            MainActivity.soundHelper.playSound(SoundHelper.FIRESTART, 1.0f);
            if(firePlayer == null)
                firePlayer = LoopMediaPlayer.create(MainActivity.sharedCtx, R.raw.s_fireloop, 1.0f);
            else {
                firePlayer.release();
                firePlayer = LoopMediaPlayer.create(MainActivity.sharedCtx, R.raw.s_fireloop, 1.0f);
            }
        } catch (Exception e) {
            //error
        }
    }
    /**
     * The field is not cleared, so playFire later releases the same object again, which returns
     * false harmlessly.
     */
    public void stopFire() {
        try {
            firePlayer.release();
        } catch (Exception e) {
            //error
        }
    }
}
