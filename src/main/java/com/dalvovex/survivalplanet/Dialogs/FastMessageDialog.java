/*
 * Shows a bottom-anchored message dialog on a dark panel. The text comes from the "message"
 * argument and the icon from the "type" argument. The DialogHelper message-type constants either
 * hide the icon or select a fixed icon. Any other type value is used as a drawable resource id and
 * shown in a zoomable SubsamplingScaleImageView with a fading scale label. The big-message sound
 * plays on every resume.
 */
package com.dalvovex.survivalplanet.Dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class FastMessageDialog extends DialogFragment {
    SubsamplingScaleImageView img;
    TextView tv;
    TextView scale;
    Button go;
    View back;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_message_fast, null);
        back = v.findViewById(R.id.fastd_mesage_back);
        TextHelper.setFontDialog((ViewGroup) v);

        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_panel_dark);

        tv = (TextView) v.findViewById(R.id.d_message_text);
        tv.setText(getArguments().getString("message"));
        img = (SubsamplingScaleImageView) v.findViewById(R.id.d_message_icon);
        go = (Button) v.findViewById(R.id.d_message_button);
        go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0.0f);
                FastMessageDialog.this.dismiss();
            }
        });
        scale = (TextView) v.findViewById(R.id.d_message_imgsc);
        // The scale label starts hidden and is shown only in setImg's default branch.
        scale.setVisibility(View.INVISIBLE);
        setImg();
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return v;
    }

    /**
     * The sound plays on every resume, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_BIG, 0.0f);
    }

    /**
     * Reads "type" from the arguments, so the arguments must include it before the view is
     * created.
     */
    private void setImg() {
        switch (getArguments().getInt("type")) {
            case DialogHelper.MESSAGE_TYPE_NO:
                img.setVisibility(View.GONE);
                break;
            case DialogHelper.MESSAGE_TYPE_WARNING:
                img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_warning));
                break;
            case DialogHelper.MESSAGE_TYPE_MISTERY:
                img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_mystery));
                break;
            case DialogHelper.MESSAGE_TYPE_FIGHT:
                img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_fight));
                break;
            case DialogHelper.MESSAGE_TYPE_ITEM:
                img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_item));
                break;
            case DialogHelper.MESSAGE_TYPE_COMPLETE:
                img.setVisibility(View.VISIBLE);
                img.setImage(ImageSource.resource(R.drawable.icon_msg_type_complete));
                break;
            // Any type that is not a DialogHelper constant is taken as a drawable resource id. The
            // scale label is shown and then animated with longdelay_alpha_off.
            default:
                if (getArguments().getInt("type") != DialogHelper.MESSAGE_TYPE_NO) {
                    scale.setVisibility(View.VISIBLE);
                    Animation a_off = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.longdelay_alpha_off);
                    scale.startAnimation(a_off);
                    img.setVisibility(View.VISIBLE);
                    // ImageSource.resource loads that id into the subsampling view, which supports
                    // pinch zoom and panning of large images.
                    img.setImage(ImageSource.resource(getArguments().getInt("type")));
                }
                break;
        }
    }
}
