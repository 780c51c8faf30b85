// Stand-in for the VK SDK access token. No real service is reached here: no sign-in is possible,
// so no token is ever stored or read (tokenFromSharedPreferences returns null).
package com.vk.sdk;

import android.content.Context;

public class VKAccessToken {

    private VKAccessToken() {
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        return null;
    }
}
