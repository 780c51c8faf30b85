// Stand-in for the Facebook SDK link share content. No real service is reached here; the content
// is only built, never sent anywhere.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    private ShareLinkContent() {
    }

    public static class Builder {

        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setContentUrl(Uri url) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
