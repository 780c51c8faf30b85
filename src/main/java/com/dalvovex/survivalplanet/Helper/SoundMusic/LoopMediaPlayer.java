/*
 * Plays one raw audio resource in an endless, gapless loop by chaining two MediaPlayer objects.
 * The current player is handed the next one through setNextMediaPlayer. When the current player
 * finishes, the completion listener releases it, makes the next player current and builds and
 * chains a new successor. New players take their volume from MainActivity.musicHelper.volumeMus,
 * not from the constructor argument, which only seeds curvol. release stops and frees both players
 * and reports whether every step succeeded.
 */
package com.dalvovex.survivalplanet.Helper.SoundMusic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.dalvovex.survivalplanet.MainActivity;

public class LoopMediaPlayer {
    private Context mContext = null;
    private int mResId = 0;
    private int mCounter = 1;
    private MediaPlayer mCurrentPlayer = null;
    private MediaPlayer mNextPlayer = null;
    /**
     * Last volume requested through setVolume; decreaseVolume steps down from this value.
     */
    private float curvol;

    public LoopMediaPlayer(Context context, int resId, float volume) {
        mContext = context;
        mResId = resId;
        curvol = volume;

        mCurrentPlayer = MediaPlayer.create(mContext, resId);
        mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mCurrentPlayer.setVolume(MainActivity.musicHelper.volumeMus,MainActivity.musicHelper.volumeMus);
        // Any IllegalStateException thrown while starting playback here is ignored, so
        // construction still goes on to chain the next player.
        mCurrentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    mCurrentPlayer.start();
                } catch (IllegalStateException e) {
                    //NOP
                }
            }
        });
        // Chaining right away means the second copy is already set as the successor before the
        // first playthrough ends.
        createNextMediaPlayer();
    }

    public static LoopMediaPlayer create(Context context, int resId, float volume) {
        return new LoopMediaPlayer(context, resId, volume);
    }

    /**
     * Creates a fresh player for the same resource and registers it as the current player's
     * successor. It also puts the completion listener on the current player so the rotation keeps
     * going. A NullPointerException, for example if MediaPlayer.create returned null, falls back
     * to the music helper's playMusic, which replaces the whole loop with a new LoopMediaPlayer.
     */
    private void createNextMediaPlayer() {
        try {
            mNextPlayer = MediaPlayer.create(mContext, mResId);
            mNextPlayer.setVolume(MainActivity.musicHelper.volumeMus,MainActivity.musicHelper.volumeMus);
            mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mCurrentPlayer.setNextMediaPlayer(mNextPlayer);
            mCurrentPlayer.setOnCompletionListener(onCompletionListener);
        } catch (IllegalStateException e) {
            Log.e("LOOP MEDIA PLAYER", "ERROR ILLEGAL STATE");
        } catch (NullPointerException e) {
            MainActivity.musicHelper.playMusic(mResId);
        }
    }
    /**
     * If any step throws, the remaining steps are skipped, the fields are left as they were and
     * false is returned; a second call after a successful one also returns false because both
     * fields are then null.
     */
    public boolean release() {
        boolean result = false;
        try {
            mCurrentPlayer.stop();
            mCurrentPlayer.reset();
            mCurrentPlayer.release();

            mNextPlayer.stop();
            mNextPlayer.reset();
            mNextPlayer.release();

            mCurrentPlayer = mNextPlayer = null;
            result = true;
        } catch (Exception e) {
            //ERROR
        }
        return result;
    }

    /**
     * setNextMediaPlayer has already started the successor, so this handler only frees the
     * finished player, swaps the reference and chains a new successor.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
            mCurrentPlayer = mNextPlayer;
            createNextMediaPlayer();
        }
    };
    /**
     * curvol is stored first, so the value sticks even when a player is null and the exception is
     * swallowed.
     */
    public void setVolume(float volume) {
        try {
            curvol = volume;
            mCurrentPlayer.setVolume(volume, volume);
            mNextPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            //Error
        }
    }

    /**
     * Lowers curvol by 0.015 and clamps it at 0. Starting from 0.15, about ten calls bring it to
     * silence.
     */
    public void decreaseVolume() {
        curvol -= 0.015;
        if(curvol < 0)
            curvol = 0f;
        setVolume(curvol);
    }
}
