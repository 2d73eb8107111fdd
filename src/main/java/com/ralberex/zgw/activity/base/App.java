/*
 * Application subclass that sets up app-wide state when the process starts and serves it through
 * static members: a Volley request queue, the app context, the screen size and a login flag. Login
 * state comes from an auth token kept in its own private preferences file, while the session
 * cookie is kept in the default shared preferences. checkSessionCookie stores the cookie from a
 * response's headers and addSessionCookie puts it back into a request's headers, so the first must
 * run on a response before the second has anything to send.
 */
package com.ralberex.zgw.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;
import com.ralberex.zgw.util.CustomeUtils;
import com.ralberex.zgw.util.DictUtil;

import java.util.Map;

public class App extends Application {
    /**
     * Screen width and height in pixels, filled at the end of onCreate and zero before that.
     */
    public static int W;
    public static int H;
    private static App instance;
    public static RequestQueue requestQueue;
    private static final String SESSION_COOKIE = "JSESSIONID";
    public static String TOKEN_KEY = "X-Auth-Token";
    /**
     * 1 when a non-empty token is stored, 0 otherwise; refreshed by isLoggedIn.
     */
    public static Integer islogin = 0;

    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";
    private SharedPreferences preferences;
    private static Context context=null;

    public static App getInstance() {
        return instance;
    }
    public static Context getContext() {
        return context;
    }
    public static RequestQueue getRequestQueues() {
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The instance, context and queue are assigned before the dictionary and collection
        // requests below, so those statics are already set when those calls run. Collections are
        // requested only when a token is already stored.
        requestQueue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) null); //getApplicationContext()是全局的上下文
        DictUtil.Request4Dict();
        islogin = isLoggedIn();
        if(islogin==1) {
            CustomeUtils.request4Collections();
        }
        H = getScreenH(this);
        W = getScreenW(this);
    }

    public final void checkSessionCookie(Map<String, String> headers) {
        // Only handles a Set-Cookie that starts with JSESSIONID. For "JSESSIONID=abc; Path=/" the
        // value stored is "abc"; an empty value ("JSESSIONID=; Path=/") clears the stored one.
        if (headers.containsKey(SET_COOKIE_KEY)
                && headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
            String cookie = headers.get(SET_COOKIE_KEY);
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                String[] splitSessionId = splitCookie[0].split("=", 2);
                cookie = splitSessionId[1];
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putString(SESSION_COOKIE, cookie);
                prefEditor.commit();
            }
        }
    }
    /**
     * Prepends the stored session id to any existing Cookie header. With id abc and an existing
     * header lang=en, the result is JSESSIONID=abc; lang=en. With no stored id, the headers are
     * left unchanged.
     */
    public final void addSessionCookie(Map<String, String> headers) {
        String sessionId = preferences.getString(SESSION_COOKIE, "");
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_COOKIE);
            builder.append("=");
            builder.append(sessionId);
            if (headers.containsKey(COOKIE_KEY)) {
                builder.append("; ");
                builder.append(headers.get(COOKIE_KEY));
            }
            headers.put(COOKIE_KEY, builder.toString());
        }
    }

    public void removeToken() {
        SharedPreferences sPre = this.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPre.edit();
        editor.remove(TOKEN_KEY);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null when no token, or an empty one, is stored, and logs
     * an error in that case.
     */
    public String getToken() {
        SharedPreferences sPre = this.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE);
        String token = sPre.getString(TOKEN_KEY, null);
        if ((sPre.getString(TOKEN_KEY, "")).isEmpty()) {
            Log.e("App.getToken", "There is no access_token");
            token = "";
        }
        return token;
    }

    public void setToken(String access_token) {
        SharedPreferences sPre = this.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE);
        // Writes only when no non-empty token is stored, so a new token replaces an old one only
        // after removeToken.
        if ((sPre.getString(TOKEN_KEY, "")).isEmpty()) {
            SharedPreferences.Editor sEditor = sPre.edit();
            sEditor.putString(TOKEN_KEY, access_token);
            sEditor.commit();
        }
    }

    public int getScreenW(Context aty) {
        DisplayMetrics dm = aty.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param aty
     * @return
     */
    public int getScreenH(Context aty) {
        DisplayMetrics dm = aty.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取屏幕Dpi
     *
     * @param aty
     * @return
     */
    public int getScreenDensityDpi(Context aty) {
        DisplayMetrics dm = aty.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * Also updates the static islogin, so callers reading that field see the result of the latest
     * check.
     */
    public int isLoggedIn() {
        SharedPreferences preferences = getSharedPreferences(App.TOKEN_KEY, Context.MODE_PRIVATE);
        if (!(preferences.getString(App.TOKEN_KEY, "")).isEmpty()) {
            islogin = 1;
        } else {
            islogin = 0;
        }
        return islogin;
    }

}
