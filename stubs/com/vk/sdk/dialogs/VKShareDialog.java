// Stand-in for the VK SDK share dialog. No real service is reached here: no sign-in is possible,
// so show() shows nothing and nothing is posted; the listener is never called.
package com.vk.sdk.dialogs;

import android.support.v4.app.FragmentManager;

public class VKShareDialog {

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }

    public VKShareDialog setText(CharSequence text) {
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        return this;
    }

    public void show(FragmentManager manager, String tag) {
    }
}
