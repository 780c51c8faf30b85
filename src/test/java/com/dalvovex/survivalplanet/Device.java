package com.dalvovex.survivalplanet;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's part for the game inside Robolectric: starts MainActivity, finds and taps
 * views in every window, lets time pass, gives media a length and ends a playing video.
 */
public class Device {
    public static final int VIDEO_MS = 1000;
    public static final int MEDIA_MS = 30000;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private long videoStarted = -1;
    private int toastsSeen = 0;
    /** Texts of the toasts shown so far, in order. */
    public final List<String> toasts = new ArrayList<>();
    private int toastsPrinted = 0;

    public static Device start() {
        // Each start is a new process: statics that the game leaves set, such as a balance test set
        // up by a promo code, are gone.
        MainActivity.safeMode = false;
        MainActivity.noizeRun = false;
        MainActivity.tabspec = null;
        try {
            java.lang.reflect.Field initiated = com.dalvovex.survivalplanet.Test.FightBalanceTest.class.getDeclaredField("isInitiated");
            initiated.setAccessible(true);
            initiated.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setStaticField(com.dalvovex.survivalplanet.Test.FightBalanceTest.class, "count", 1);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        Device device = new Device();
        device.toastsSeen = ShadowToast.shownToastCount();
        device.controller = Robolectric.buildActivity(MainActivity.class).setup();
        device.activity = device.controller.get();
        device.idle(0);
        return device;
    }

    /**
     * The player closes the game (paused, stopped, destroyed, its windows gone with its process) and
     * opens it again as a new process, with the app's saved data kept.
     */
    public Device restart() {
        controller.pause().stop().destroy();
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        idle(500);
        return start();
    }

    /** Taps through every open message dialog. */
    public void readMessages() {
        for (int i = 0; i < 20 && !findAll("d_message_button").isEmpty(); i++) {
            tap("d_message_button");
            idle(600);
        }
    }

    /** Closes the hint popups left open, as the back key does. */
    public void closePopups() {
        for (int i = 0; i < 5 && windows().get(windows().size() - 1).getClass().getSimpleName().equals("PopupDecorView"); i++)
            back();
    }

    /** A new game played through the tutorial into the camp. */
    public static Device newGameInCamp() {
        Device device = start();
        device.idle(1500);
        device.readMessages();
        device.tap("tutimg");
        device.tap("tutb1");
        device.idle(600);
        device.readMessages();
        device.tap("tutb2");
        device.idle(600);
        device.readMessages();
        device.tap("tutb3");
        device.idle(4000);
        device.readMessages();
        return device;
    }

    /** A new game in this chapter that has left the camp. */
    public static Device leaveCamp(int chapter) {
        Device device = newGameInCamp();
        MainActivity.gameHandler.chapterHandler.curChap = chapter;
        device.leaveCamp();
        return device;
    }

    /** Leaves the camp from the leave tab (the first tap only shows its help). */
    public void leaveCamp() {
        tap("icon:6");
        idle(800);
        readMessages();
        for (int i = 0; i < 2 && MainActivity.player.isInCamp; i++) {
            tap("leave_btn");
            idle(1500);
            readMessages();
        }
        idle(1000); // until the loading overlay is gone
    }

    /** Lets ms pass on the main looper, in frame-sized steps. */
    public void idle(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            playVideo();
            for (View root : windows())
                computeScrolls(root);
            for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen = ShadowToast.shownToastCount())
                toasts.add(ShadowToast.getTextOfLatestToast());
            long step = Math.min(20, end - SystemClock.uptimeMillis());
            if (step > 0)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        } while (SystemClock.uptimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a drawn frame does for scrolling views: a running scroll moves on and ends. */
    private void computeScrolls(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                computeScrolls(((ViewGroup) v).getChildAt(i));
    }

    /** A playing video ends once its length has passed or it was skipped to its end. */
    private void playVideo() {
        VideoView video = (VideoView) activity.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        if (video.getVisibility() != View.VISIBLE || shadow.getCurrentVideoState() != ShadowVideoView.START) {
            videoStarted = -1;
            return;
        }
        if (videoStarted < 0) {
            videoStarted = SystemClock.uptimeMillis();
            shadow.setDuration(VIDEO_MS);
        }
        if (SystemClock.uptimeMillis() - videoStarted >= VIDEO_MS || video.getCurrentPosition() >= VIDEO_MS) {
            videoStarted = -1;
            shadow.getOnCompletionListener().onCompletion(null);
        }
    }

    /** The root views of the shown windows, bottom first. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown())
                roots.add(root);
        }
        return roots;
    }

    /**
     * The topmost shown view whose id name or text is what; "name:n" takes the n-th such view of
     * that window.
     */
    public View find(String what) {
        int n = 1;
        int colon = what.lastIndexOf(':');
        if (what.contains(" "))
            colon = -1;
        if (colon > 0 && what.substring(colon + 1).matches("\\d+")) {
            n = Integer.parseInt(what.substring(colon + 1));
            what = what.substring(0, colon);
        }
        List<View> found = findAll(what);
        if (found.size() >= n)
            return found.get(n - 1);
        throw new IllegalArgumentException("nothing on screen called " + what);
    }

    /**
     * The shown views whose id name or text is what, in the topmost window that has any; a dialog
     * hides the windows under it, a popup does not.
     */
    public List<View> findAll(String what) {
        List<View> roots = windows();
        List<View> found = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0 && found.isEmpty(); i--) {
            find(roots.get(i), what, found);
            if (!roots.get(i).getClass().getSimpleName().equals("PopupDecorView"))
                break;
        }
        return found;
    }

    private void find(View v, String what, List<View> found) {
        if (!v.isShown())
            return;
        if (what.equals(idName(v)) || what.equals("@" + v.getId()) || v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what))
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), what, found);
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0)
            return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void tap(String what) {
        View v = find(what);
        gesture(v, MotionEvent.ACTION_UP, new float[]{v.getWidth() / 2f, v.getWidth() / 2f}, new float[]{v.getHeight() / 2f, v.getHeight() / 2f});
    }

    /** Moves a seek bar's thumb to percent of its track, as a finger drags it. */
    public void slide(String what, float percent) {
        SeekBar bar = (SeekBar) find(what);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + track * (bar.getProgress() - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        float to = bar.getPaddingLeft() + track * percent / 100f;
        float[] xs = new float[6], ys = new float[6];
        for (int i = 0; i < 6; i++) {
            xs[i] = from + (to - from) * i / 5;
            ys[i] = bar.getHeight() / 2f;
        }
        gesture(bar, MotionEvent.ACTION_UP, xs, ys);
    }

    /** A slow swipe over a list or scroll view that scrolls it by most of its height, down or back up. */
    public void scroll(String what, boolean down) {
        View v = find(what);
        float top = v.getHeight() * 0.1f, bottom = v.getHeight() * 0.9f;
        float[] xs = new float[10], ys = new float[10];
        for (int i = 0; i < 10; i++) {
            xs[i] = v.getWidth() / 2f;
            ys[i] = down ? bottom - (bottom - top) * Math.min(i, 8) / 8 : top + (bottom - top) * Math.min(i, 8) / 8;
        }
        gesture(v, MotionEvent.ACTION_UP, xs, ys);
    }

    /**
     * A finger on v: down at the first point (in v's own coordinates), moves through the others
     * every 20 ms, and lastAction at the last, 50 ms after the one before. The window manager gives
     * it to the topmost window under the finger, unless a touch-modal window above takes it as an
     * outside touch; windows above that watch outside touches are told.
     */
    private void gesture(View v, int lastAction, float[] xs, float[] ys) {
        // The user scrolls the view onto the screen first.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle(0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect own = frame(v.getRootView());
        float x = own.left + at[0], y = own.top + at[1];
        List<View> roots = windows();
        View receiver = null;
        Rect frame = null;
        for (int i = roots.size() - 1; i >= 0 && receiver == null; i--) {
            View root = roots.get(i);
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            frame = frame(root);
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0)
                continue;
            if (frame.contains((int) (x + xs[0]), (int) (y + ys[0])) || (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0)
                receiver = root;
            else if ((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0)
                dispatch(root, frame, MotionEvent.ACTION_OUTSIDE, SystemClock.uptimeMillis(), 0, 0);
        }
        if (receiver == null)
            return;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? lastAction : MotionEvent.ACTION_MOVE;
            dispatch(receiver, frame, action, down, x + xs[i], y + ys[i]);
            idle(i == xs.length - 1 ? 0 : i == xs.length - 2 ? 50 : 20); // the finger rests before it lifts
        }
    }

    /** One touch event at a point of the screen, in the window's coordinates as the system gives it. */
    private void dispatch(View root, Rect frame, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.offsetLocation(-frame.left, -frame.top);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where the window manager puts a window on the screen: its gravity and offset. */
    private Rect frame(View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        Rect frame = new Rect();
        Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, frame);
        return frame;
    }

    public void type(String what, String text) {
        ((EditText) find(what)).setText(text);
        idle(0);
    }

    /** Presses back: the top popup, dialog or activity handles it as the system would. */
    public void back() {
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        if (top.getClass().getSimpleName().equals("DecorView")) {
            try {
                java.lang.reflect.Field window = top.getClass().getDeclaredField("mWindow");
                window.setAccessible(true);
                Object callback = ((android.view.Window) window.get(top)).getCallback();
                if (callback instanceof android.app.Dialog)
                    ((android.app.Dialog) callback).onBackPressed();
                else
                    activity.onBackPressed();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else {
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
        }
        idle(0);
    }

    /** The visible texts and ids of every shown window, and the toasts shown since last asked. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            out.append("== window ").append(root.getClass().getSimpleName()).append('\n');
            describe(root, out);
        }
        for (; toastsPrinted < toasts.size(); toastsPrinted++)
            out.append("== toast \"").append(toasts.get(toastsPrinted)).append("\"\n");
        return out.toString();
    }

    private void describe(View v, StringBuilder out) {
        if (!v.isShown())
            return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (!text.isEmpty() || (id != null || v.getId() >= 0) && (v.isClickable() || !(v instanceof ViewGroup))) {
            out.append(v.getClass().getSimpleName());
            if (id != null)
                out.append(" #").append(id);
            else if (v.getId() >= 0 && v.isClickable())
                out.append(" #@").append(v.getId());
            if (!text.isEmpty())
                out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            out.append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                describe(((ViewGroup) v).getChildAt(i), out);
    }

    /** Saves the top window as a PNG: drawn once, so that pictures that load on their first draw are in. */
    public void screenshot(String file) throws IOException {
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            if (i > 0)
                idle(100);
            // A frame is drawn at the time it is drawn, so running animations show where they are now.
            ReflectionHelpers.setField(ReflectionHelpers.getField(top, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            bitmap.eraseColor(0);
            top.draw(new android.graphics.Canvas(bitmap));
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
