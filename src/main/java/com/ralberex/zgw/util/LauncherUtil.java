/*
 * Starts an activity from a class object. One overload also passes the given bundle plus the
 * caller's class name.
 */
package com.ralberex.zgw.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherUtil {

	public static void startActivityByClass(Activity context, final Class activityClass){
	    Intent activity = new Intent(context, activityClass);
        context.startActivity(activity);
    }

    public static void startActivityByClass(Activity context, final Class activityClass, Bundle bundle){
        Intent activity = new Intent(context, activityClass);
        // This writes "className" into the caller's own bundle, overwriting any value under that
        // key. A null bundle throws a NullPointerException.
        bundle.putString("className", context.getLocalClassName());
        activity.putExtras(bundle);
        context.startActivity(activity);
    }

}
