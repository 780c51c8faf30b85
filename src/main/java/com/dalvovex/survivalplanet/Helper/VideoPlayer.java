/*
 * Plays the full-screen intro or ending video in the activity's VideoView and hands control back
 * to the game afterwards. playVideo sets up the view, stops sounds and music, shows a black
 * overlay and starts playback. When playback completes, onClose hides everything, restores the
 * music volume and restarts the chapter music. It then notifies every registered
 * VideoPlayListener. After the ending video, unless it was started from the menu, onClose either
 * applies fatal HP loss or shows the game-over dialog. A non-null video field marks a playback in
 * progress and is cleared only in onClose.
 */
package com.dalvovex.survivalplanet.Helper;

import android.app.DialogFragment;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalvovex.survivalplanet.Dialogs.GameOverDialog;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.HashSet;

public class VideoPlayer {

    MainActivity main;
    public VideoView video;
    MediaController media;
    Uri uri;
    String uriPathStart = "";
    String uriPathEnd = "";

    /**
     * Reset to true on each setup; while true, touches show the skip hint.
     */
    public boolean canTouch = true;

    public interface VideoPlayListener {
        void onStopVideo();
    }

    /**
     * Ids accepted by playVideo; START_GAME picks the intro URI and END_GAME the ending URI.
     */
    public final int START_GAME = 1;
    public final int END_GAME = 2;

    /**
     * Read by onClose only after the ending video: isDeath picks the HP-loss path over the
     * game-over dialog, and isTitresFromMenu suppresses both.
     */
    public boolean isDeath = false;
    public boolean isTitresFromMenu = false;
    private boolean isTitres = false;

    /**
     * A HashSet, so registering the same object twice still gives one notification; entries are
     * stored as Object and cast back in onClose.
     */
    HashSet<Object> listeners = new HashSet<Object>();

    public VideoPlayer(MainActivity activity) {
        this.main = activity;
    }

    /**
     * Only VideoPlayListener implementations are accepted; anything else throws
     * IllegalArgumentException.
     */
    public void setOnVideoEndListener(Object listener) {
        if(!(listener instanceof VideoPlayListener))
            throw new IllegalArgumentException("Listener must be instance of VideoPlayListener");
        listeners.add(listener);
        Log.e("new videolistener size", listeners.size() + "");
    }


    /**
     * Looks the VideoView up again each time because onClose clears the field. The MediaController
     * is reused and hidden, so no playback controls show. Always returns true.
     */
    private boolean createVideoPlayer() {
        video = (VideoView) main.findViewById(R.id.video_view);
        if(media == null)
            media = new MediaController(main);

        canTouch = true;

        uriPathStart = "android.resource://" + main.getPackageName() + "/2131099685";
        uriPathEnd = "android.resource://" + main.getPackageName() + "/2131099648";

        media.setVisibility(View.GONE);
        video.setMediaController(media);
          video.requestFocus();
        video.getKeepScreenOn();
        video.setOnTouchListener(onTouch);

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onClose();
                Log.e("VideoPlayer", "End playing");
            }
        });

        // Seeking to the end here treats an error like a finished video, so the same end-of-video
        // steps follow.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setEndVideo();
                Log.e("VideoPlayer", "Error!"); return false;
            }
        });

        return true;
    }

    /**
     * Returns straight away while a video is in progress, so a second call cannot restart or
     * replace it.
     */
    public void playVideo(int id) {
        if(video != null) //already playing
            return;

        if (!createVideoPlayer()) //if error created
            return;

        video.setVisibility(View.VISIBLE);

        // Removing the glitch handler's pending callbacks keeps queued glitch effects from firing
        // over the video.
        if(main.handlerGlitch != null)
            main.handlerGlitch.removeCallbacksAndMessages(null);

        switch (id) {
            case START_GAME:
                uri = Uri.parse(uriPathStart);
                video.setVideoURI(uri);
                // isTitres records whether the ending video is playing; onClose uses it to decide
                // on the game-over steps.
                isTitres = false;
                break;
            case END_GAME:
                uri = Uri.parse(uriPathEnd);
                video.setVideoURI(uri);
                isTitres = true;
                break;
        }
        if(MainActivity.musicHelper != null) {
            MainActivity.soundHelper.stopAllSound();
            MainActivity.musicHelper.stopMusic();
            // Setting volumeMus to 0 makes any loop created before onClose start silently.
            MainActivity.musicHelper.setVolumeMus(0.0f);
        }
        main.glitch_death.setBackgroundColor(Color.parseColor("#000000"));
        main.glitch_death.setVisibility(View.VISIBLE);
        video.start();
    }

    /**
     * The touch is consumed only while the video is visible; otherwise it passes on to other
     * views.
     */
    View.OnTouchListener onTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent m)
        {
            if(canTouch) {
                MainActivity.toast.setText(main.getResources().getString(R.string.videoplayer_skip));
                MainActivity.toast.show();
                return video.getVisibility() == View.VISIBLE;
            }
            return false;
        }
    };

    /**
     * Seeking to the full duration makes playback reach its end, which fires the completion
     * listener and so runs onClose.
     */
    public void setEndVideo() {
        if(video != null) {
            video.seekTo(video.getDuration());
        }
    }

    /**
     * The null check lets the cleanup run only once per playback, since video is cleared inside
     * it.
     */
    private void onClose() {
        if(video != null ) {
            video.setOnTouchListener(null);
            video.stopPlayback();
            video.setVisibility(View.GONE);
            video = null;

            main.glitch_death.setVisibility(View.GONE);

            // Music goes back to the fixed default 0.25, not to whatever level was set before the
            // video.
            MainActivity.musicHelper.setVolumeMus(0.25f);
            MainActivity.gameHandler.chapterHandler.startMusicForChapter();

            for(Object ob : listeners) {
                VideoPlayListener listener = (VideoPlayListener) ob;
                listener.onStopVideo();
            }

            // An HP change of -101 is applied for a death ending; otherwise a cancelable game-over
            // dialog with no title is shown.
            if(!isTitresFromMenu && isTitres) {
                if(isDeath)
                    MainActivity.player.addHp(-101, false);
                else {
                    GameOverDialog gameOverDialog = new GameOverDialog();
                    gameOverDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    gameOverDialog.setCancelable(true);
                    gameOverDialog.show(main.getFragmentManager(), "GameOver");
                }
            }
        }
    }

}
