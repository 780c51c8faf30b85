// Stand-in for the VK SDK entry point. No real service is reached here: no sign-in is possible,
// authorize() does nothing.
package com.vk.sdk;

public class VKSdk {

    public static void authorize(String[] scope, boolean revoke, boolean forceOAuth) {
    }
}
