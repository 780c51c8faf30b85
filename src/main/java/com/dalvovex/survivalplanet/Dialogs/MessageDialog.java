/*
 * Shows a message panel whose text, icon and button action come from the "message", "type" and
 * "code" arguments, which must be set before the dialog is created. onCreateView builds the views
 * and calls setImg, which picks the icon or panel background from the type. The button runs an
 * extra action for two codes and closes the panel unless MainActivity.noizeRun is set. For one
 * code, onResume starts a noise sequence that later turns the panel into a death panel with an
 * attack icon; setNormal switches it back, and every dismissal is reported to
 * MainActivity.dialogHelper.
 */
package com.dalvovex.survivalplanet.Dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class MessageDialog extends DialogFragment {
    Animation glitchAnim;
    SubsamplingScaleImageView img;
    View window;
    Button go;
    TextView tv;
    TextView scale;
    /**
     * Kept per instance so a later resume of the same dialog does not restart the noise or the
     * delayed switch.
     */
    boolean noizeStarted = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_message, null);
        window = v.findViewById(R.id.d_message_window);
        window.setBackgroundResource(R.drawable.background_panel);
        TextHelper.setFontDialog((ViewGroup) v);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // Uses the shared background drawable held by the dialog helper rather than a fixed
        // resource.
        getDialog().getWindow().setBackgroundDrawable(MainActivity.dialogHelper.draw);
        tv = (TextView) v.findViewById(R.id.d_message_text);
        go = (Button) v.findViewById(R.id.d_message_button);
        img = (SubsamplingScaleImageView) v.findViewById(R.id.d_message_icon);
        tv.setText(this.getArguments().getString("message"));
        scale = (TextView) v.findViewById(R.id.d_message_imgsc);
        // Hidden by default; only the default branch of setImg shows it and fades it out.
        scale.setVisibility(View.INVISIBLE);
        // Must come after window, img and scale are looked up, since setImg touches all three.
        setImg();
        // Loaded once here and reused by the delayed switch in onResume and by setNormal.
        glitchAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.glitch1);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                // A missing "code" reads as 0 from the Bundle, which matches no case, so such
                // messages only close.
                switch(getArguments().getInt("code")) {
                    case 5897:
                        // Opens a further message through the dialog helper before this one
                        // closes.
                        MainActivity.dialogHelper.showMessage(getString(R.string.wiretutor));
                    break;
                    case 556677:
                        MainActivity.gameHandler.chapterHandler.pHandler.goCheckConditions(8);
                        break;
                }
                // While noizeRun is true the button refuses to close the panel, showing an error
                // toast and playing the refusal sound instead.
                if (!MainActivity.noizeRun) {
                    MessageDialog.this.dismiss();
                }else{
                    MainActivity.toast.setText(getString(R.string.wire_game_ERRR));
                    MainActivity.toast.show();
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO,0);
                }
            }
        });
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_BIG,0);
        // Only this code plays the noise, locks cancelation and, 6500 ms later, switches to the
        // death panel and the attack icon, on the first resume only.
        if(getArguments().getInt("code") == 546879 && !noizeStarted) {
            noizeStarted = true;
            // Hands this dialog to the music helper along with starting the noise.
            MainActivity.musicHelper.playNoize(this);
            this.setCancelable(false);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Any exception from updating the views after the delay is discarded, so a
                    // panel that is already gone is left as is.
                    try {
                        window.startAnimation(glitchAnim);
                        MainActivity.soundHelper.playSound(SoundHelper.GLITCH_SM, 0);
                        window.setBackgroundResource(R.drawable.background_panel_death);
                        img.setImage(ImageSource.resource(R.drawable.attack_small));
                    }catch (Exception e){}
                }
            },6500);
        }
    }
    /**
     * Undoes the delayed switch: plays the glitch animation again, restores the normal panel and
     * re-applies the icon for the message type. It needs onCreateView to have run, since window
     * and img are set there.
     */
    public void setNormal(){
        window.startAnimation(glitchAnim);
        window.setBackgroundResource(R.drawable.background_panel);
        setImg();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, whether from the button or elsewhere, so the helper is always
        // told the message closed.
        super.onDismiss(dialog);
        MainActivity.dialogHelper.onMessageDismiss();
    }

    /**
     * Declares the callback name that onDismiss calls on MainActivity.dialogHelper.
     */
    public interface OnMessageDismissListener{
        public void onMessageDismiss();
    }

    private void setImg(){
        // Known type constants select a fixed icon; WARNING_DANGER also swaps in the death panel,
        // and NO hides the image entirely.
        switch(this.getArguments().getInt("type")){
            case DialogHelper.MESSAGE_TYPE_NO: img.setVisibility(View.GONE); break;
            case DialogHelper.MESSAGE_TYPE_WARNING:img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_warning));break;
            case DialogHelper.MESSAGE_TYPE_MISTERY:img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_mystery));break;
            case DialogHelper.MESSAGE_TYPE_FIGHT:img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_fight));break;
            case DialogHelper.MESSAGE_TYPE_ITEM:img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_item));break;
            case DialogHelper.MESSAGE_TYPE_COMPLETE:img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_complete));break;
            case DialogHelper.MESSAGE_TYPE_WARNING_DANGER:window.setBackgroundResource(R.drawable.background_panel_death);
                img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_warning));break;
            default:
                // any other type is a drawable resource id
                if(this.getArguments().getInt("type") != DialogHelper.MESSAGE_TYPE_NO) {
                    // For an image passed by resource id, the scale label is shown and started on
                    // an animation that fades it out.
                    scale.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.longdelay_alpha_off);
                    scale.startAnimation(anim);
                    img.setVisibility(View.VISIBLE);
                    img.setImage(ImageSource.resource(this.getArguments().getInt("type")));
                }
        }
    }
}
