package com.ralberex.zgw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberex.zgw.activity.base.App;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.GalleryServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs for the class, the app's https hosts point at
 * it, and Volley's replies are handed to the main looper while a test waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static GalleryServer server;

    @BeforeClass
    public static void startServer() {
        // One server serves every test of the class, so data a test changes on it, such as a
        // collection or a membership, is still there for the next test.
        server = GalleryServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The JSON reply of the server stand-in to a request of the given method ("GET", "POST"). */
    public static JSONObject call(String method, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // HttpURLConnection throws here for an error status, so a refused call fails the test
        // instead of giving a JSON error body.
        try (InputStream in = connection.getInputStream()) {
            // With the "\\A" delimiter the Scanner gives the whole body as one token; an empty
            // body throws NoSuchElementException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Signs the user of that number in with the code the SMS stand-in kept, and stores the token as LoginActivity does. */
    public static String signIn(String mobile) throws Exception {
        // The code must be asked for first: lastCodeFor reads what the server kept for this
        // number.
        call("POST", "https://www.artgallery-app.example/api/mobilecode/" + mobile);
        String token = call("POST", "https://www.artgallery-app.example/api/login?mobile=" + mobile
                + "&code=" + server.lastCodeFor(mobile)).getJSONObject("data").getString("access_token");
        App.getInstance().setToken(token);
        // The flag is kept apart from the token, so screens that read the flag would see the user
        // as signed out without this step.
        App.islogin = App.getInstance().isLoggedIn();
        return token;
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds (ten seconds at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is in wall-clock time, since Volley's threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        // One idle before the first check runs work already posted, so a condition that already
        // holds returns without sleeping.
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // After each real 50 ms the looper's clock moves 50 ms too, so delayed posts that are
            // due by then run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the activity that the given one started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        // A different activity fails with both full class names, not just a missing one.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of every shown TextView under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank views never shift the positions the tests compare.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
