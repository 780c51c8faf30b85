/*
 * Shows the game's modal dialogs over a blurred copy of the screen. Most public methods store the
 * current activity, screenshot it into map, call initiateLoading on MainActivity, and start a
 * private AsyncTask on the thread pool. The task blurs its shot off the UI thread into blurred and
 * draw, builds the dialog fragment with its arguments, and shows it in onPostExecute.
 * onMessageDismiss later recycles blurred. The fast message, code dialog and death screen skip the
 * screenshot, blur and loading call.
 */
package com.dalvovex.survivalplanet.Helper;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dalvovex.survivalplanet.Dialogs.AcceptDialog;
import com.dalvovex.survivalplanet.Dialogs.FastMessageDialog;
import com.dalvovex.survivalplanet.Dialogs.MessageDialog;
import com.dalvovex.survivalplanet.Dialogs.RestDialog;
import com.dalvovex.survivalplanet.Dialogs.SMessageDialog;
import com.dalvovex.survivalplanet.Dialogs.SettingsDialog;
import com.dalvovex.survivalplanet.GameClasses.Journal.JournalItem;
import com.dalvovex.survivalplanet.Helper.UI.BlurBuilder;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.dalvovex.survivalplanet.Test.CodeDialog;

public class DialogHelper implements MessageDialog.OnMessageDismissListener{
    /**
     * The type constants travel to the dialogs as the "type" argument. MESSAGE_TYPE_NO also fills
     * the code argument when an overload is called without one.
     */
    public static final int MESSAGE_TYPE_NO = -1, MESSAGE_TYPE_WARNING = 0, MESSAGE_TYPE_MISTERY = 1,
            MESSAGE_TYPE_FIGHT = 2, MESSAGE_TYPE_ITEM = 3, MESSAGE_TYPE_COMPLETE = 5,
            MESSAGE_TYPE_WARNING_DANGER = 6;
    /**
     * Every task reads these shared fields, and every show call overwrites activity and map.
     * blurred and draw always belong to the most recently finished blurring task.
     */
    Activity activity;
    Bitmap map,blurred;
    /**
     * The blurred background as a drawable; onMessageDismiss sets it to null.
     */
    public Drawable draw;
    /**
     * SettingsRunner assigns this on every run. runDeath proceeds only while it is still null, and
     * no code in this class sets it back to null.
     */
    public static SettingsDialog sd;
    public DialogHelper(){}

    public void showMessage(String message){
        showMessage(message,MESSAGE_TYPE_NO,MESSAGE_TYPE_NO);
    }
    public void showMessage(String message,int type){
        showMessage(message,MESSAGE_TYPE_NO,type);
    }

    public void showMessage(String message,int code,int type) {
        showMessage(message, code, type, false);
    }

    /**
     * needwrite also records the text in the player's journal as a message entry. That write
     * happens right after the task starts, before the dialog is shown.
     */
    public void showMessage(String message,int code,int type,boolean needwrite){
        activity = (Activity) MainActivity.sharedCtx;
        map = BlurBuilder.takeScreenShot(activity);
        ((MainActivity) activity).initiateLoading(5, -2);
        Messager msg = new Messager();
        msg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message, Integer.toString(code), Integer.toString(type));
        if (needwrite) MainActivity.player.journalManager.newItem(message, JournalItem.TYPE_MESSAGE, null);
    }

    /**
     * No screenshot or loading call, so this dialog does not refresh draw; it is the only message
     * dialog made cancelable.
     */
    public void showFastMessage(String message,int type){
        activity = (Activity) MainActivity.sharedCtx;
        FastMessager fm = new FastMessager();
        fm.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message,Integer.toString(type));
    }

    /**
     * The plot position reaches SMessageDialog as its "pPlace" argument.
     */
    public void showStoryMessage(int placeInPlot){
        activity = (Activity) MainActivity.sharedCtx;
        map = BlurBuilder.takeScreenShot(activity);
        ((MainActivity) activity).initiateLoading(5, -2);
        StoryMessager msg = new StoryMessager();
        msg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, placeInPlot);
    }

    public void showCodeDialog(){
        activity = (Activity) MainActivity.sharedCtx;
        PromoCoder msg = new PromoCoder();
        msg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showAcceptMessage(String message,int code){
        activity = (Activity) MainActivity.sharedCtx;
        map = BlurBuilder.takeScreenShot(activity);
        ((MainActivity) activity).initiateLoading(5, -2);
        Accepter msg = new Accepter();
        msg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message,Integer.toString(code));
    }

    @Override
    public void onMessageDismiss() {
        // Frees the blurred bitmap behind draw when a message closes. A blurring task must already
        // have set blurred.
        blurred.recycle();
        draw = null;
    }

    /**
     * With no task arguments, SettingsRunner takes the normal path that blurs the screenshot.
     */
    public void runSettings(){
        activity = (Activity) MainActivity.sharedCtx;
        map = BlurBuilder.takeScreenShot(activity);
        ((MainActivity) activity).initiateLoading(5, -2);
        SettingsRunner msg = new SettingsRunner();
        msg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The single string argument is never read; its presence alone makes SettingsRunner build the
     * death variant without blurring. Since no screenshot is taken here, the task's shot field
     * simply holds whatever map last contained and goes unused.
     */
    public void runDeath(){
        if (sd == null) {
            activity = (Activity) MainActivity.sharedCtx;
            SettingsRunner msg = new SettingsRunner();
            msg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "YA POGIB, MNE PIZDOS");
        }
    }

    public void runRest(){
        // Resting needs more than 10 HP. At 10 or less only the lowHP toast appears and no dialog
        // or screenshot is made.
        if (MainActivity.player.hp>10) {
            activity = (Activity) MainActivity.sharedCtx;
            map = BlurBuilder.takeScreenShot(activity);
            ((MainActivity) activity).initiateLoading(5, -2);
            RestRunner msg = new RestRunner();
            msg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.lowHP));
            MainActivity.toast1.show();
        }
    }

    private class Accepter extends AsyncTask<String, String, AcceptDialog>{
        // Its own screenshot, taken just before the task is made; a later show overwrites map.
        Bitmap shot = map;
        @Override
        protected AcceptDialog doInBackground(String... params) {
            // AsyncTask takes a single parameter type, so the code travels as a string and is
            // parsed back. The show methods always pass Integer.toString values.
            int action_code = Integer.parseInt(params[1]);
            // The blur is kept in blurred so onMessageDismiss can recycle it. The screenshot is
            // recycled right away, since only the blurred copy is used.
            blurred = BlurBuilder.blur(MainActivity.sharedCtx, shot);
            draw = new BitmapDrawable(activity.getResources(), blurred);
            shot.recycle();

            AcceptDialog md = new AcceptDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", params[0]);
            bundle.putInt("code", action_code);
            md.setArguments(bundle);
            md.setStyle(DialogFragment.STYLE_NO_TITLE,0);
            // A non-cancelable DialogFragment ignores back presses and outside touches, so it must
            // close through its own controls.
            md.setCancelable(false);
            return md;
        }

        @Override
        protected void onPostExecute(AcceptDialog md) {
            super.onPostExecute(md);

            // If show throws IllegalStateException, the error is swallowed and the dialog never
            // appears.
            try {
                md.show(activity.getFragmentManager(), "acceptFrag");
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Builds a cancelable code dialog with no arguments and no blurred background.
     */
    private class PromoCoder extends AsyncTask<String, String, CodeDialog>{
        @Override
        protected CodeDialog doInBackground(String... params) {
            CodeDialog md = new CodeDialog();
            md.setStyle(DialogFragment.STYLE_NO_TITLE,0);
            md.setCancelable(true);
            return md;
        }

        @Override
        protected void onPostExecute(CodeDialog md) {
            super.onPostExecute(md);

            try {
                md.show(activity.getFragmentManager(), "messageCode");
            } catch (IllegalStateException e) {
            }
        }
    }

    private class FastMessager extends AsyncTask<String, String, FastMessageDialog>{
        @Override
        protected FastMessageDialog doInBackground(String... params) {
            // The type arrives as a string, for the same single-parameter reason as the codes in
            // the other tasks.
            int type = Integer.parseInt(params[1]);
            FastMessageDialog md = new FastMessageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", params[0]);
            bundle.putInt("type", type);
            md.setArguments(bundle);
            md.setStyle(DialogFragment.STYLE_NO_TITLE,0);
            md.setCancelable(true);
            return md;
        }

        @Override
        protected void onPostExecute(FastMessageDialog md) {
            super.onPostExecute(md);

            try {
                md.show(activity.getFragmentManager(), "messageFragFast");
            } catch (IllegalStateException e) {
            }
        }
    }

    private class Messager extends AsyncTask<String, String, MessageDialog>{
        Bitmap shot = map;
        @Override
        protected MessageDialog doInBackground(String... params) {
            // Both code and type were passed as strings and are parsed back here.
            int action_code = Integer.parseInt(params[1]);
            int type = Integer.parseInt(params[2]);
            blurred = BlurBuilder.blur(MainActivity.sharedCtx, shot);
            draw = new BitmapDrawable(activity.getResources(), blurred);
            shot.recycle();

            MessageDialog md = new MessageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", params[0]);
            bundle.putInt("code", action_code);
            bundle.putInt("type", type);
            md.setArguments(bundle);
            md.setStyle(DialogFragment.STYLE_NO_TITLE,0);
            md.setCancelable(false);
            return md;
        }

        @Override
        protected void onPostExecute(MessageDialog md) {
            super.onPostExecute(md);

            try {
                md.show(activity.getFragmentManager(), "messageFrag");
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Takes an Integer parameter, so the plot position needs no parsing.
     */
    private class StoryMessager extends AsyncTask<Integer, String, SMessageDialog>{
        Bitmap shot = map;
        @Override
        protected SMessageDialog doInBackground(Integer... integers) {
            int pPlace = integers[0];

            blurred = BlurBuilder.blur(MainActivity.sharedCtx, shot);
            draw = new BitmapDrawable(activity.getResources(), blurred);
            shot.recycle();
            SMessageDialog md = new SMessageDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("pPlace", pPlace);
            md.setArguments(bundle);
            md.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            md.setCancelable(false);
            return md;
        }

        @Override
        protected void onPostExecute(SMessageDialog md) {
            super.onPostExecute(md);

            try {
                md.show(activity.getFragmentManager(), "SmessageFrag");
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * An empty argument list selects the normal settings dialog with a blurred background. Any
     * argument selects the death variant, with "death" set to true and no blur.
     */
    private class SettingsRunner extends AsyncTask<String, String, SettingsDialog>{
        Bitmap shot = map;
        @Override
        protected SettingsDialog doInBackground(String... strings) {

            // Assigned to the static field first, so runDeath sees a settings dialog exists as
            // soon as this task runs.
            sd = new SettingsDialog();
            if(strings.length==0){
                blurred = BlurBuilder.blur(MainActivity.sharedCtx, shot);
                draw = new BitmapDrawable(activity.getResources(), blurred);
                shot.recycle();
            }
            else{
                Bundle bundle = new Bundle();
                bundle.putBoolean("death",true);
                sd.setArguments(bundle);
                sd.setStyle(DialogFragment.STYLE_NO_FRAME,0);
            }
            // This runs on both paths. setStyle keeps only the latest values, so this style
            // replaces STYLE_NO_FRAME in the death variant.
            sd.setStyle(DialogFragment.STYLE_NO_TITLE,0);
            sd.setCancelable(false);
            return sd;
        }

        @Override
        protected void onPostExecute(SettingsDialog sd) {
            super.onPostExecute(sd);

            try {
                sd.show(activity.getFragmentManager(), "messageFrag");
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * The rest dialog gets no arguments; it is blurred and made non-cancelable like a message.
     */
    private class RestRunner extends AsyncTask<String, String, RestDialog>{
        Bitmap shot = map;
        @Override
        protected RestDialog doInBackground(String... strings) {
            blurred = BlurBuilder.blur(MainActivity.sharedCtx, shot);
            draw = new BitmapDrawable(activity.getResources(), blurred);
            shot.recycle();

            RestDialog md = new RestDialog();
            md.setStyle(DialogFragment.STYLE_NO_TITLE,0);
            md.setCancelable(false);
            return md;
        }

        @Override
        protected void onPostExecute(RestDialog md) {
            super.onPostExecute(md);

            try {
                md.show(activity.getFragmentManager(), "messageFrag");
            } catch (IllegalStateException e) {
            }
        }
    }
}
