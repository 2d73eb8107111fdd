/* Stand-in for ShareSDK's entry point (the social sharing service, not served by any registry),
 * written from the app's callers (WelcomeActivity, WorksDetailsActivity, WorksBigImageActivity). */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Sharing goes through Android's own share chooser (see OnekeyShare), which needs no app keys,
 * so there is nothing to set up.
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
