/*
 * Returns the current display's width in pixels from the context's resources.
 */
package com.ralberex.zgw.util;

import android.content.Context;

public class WindowUtil {

    /**
     * Display width in px.
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
