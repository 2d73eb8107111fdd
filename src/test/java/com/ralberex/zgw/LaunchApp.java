package com.ralberex.zgw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ralberex.zgw.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: the host's part and no more. Robolectric creates App from the manifest; this starts
 * the manifest's launcher activity, lets the splash hand over to HomeActivity, waits for the server
 * stand-in's replies, prints the screen's texts and saves a screenshot as target/launch.png.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The activity is taken from the manifest's launcher, so the test follows whichever
        // activity the manifest names.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
        // Lets the splash's delayed handover run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        final HomeActivity home = next(splash, HomeActivity.class);
        final ListView list = (ListView) home.findViewById(R.id.list_view);
        // Done once at least one row is past the headers.
        waitUntil("the home screen's data", () -> list.getCount() > list.getHeaderViewsCount());
        // The pictures give nothing to count, so this waits a fixed 3 s.
        final long end = System.currentTimeMillis() + 3000;
        waitUntil("the pictures", () -> System.currentTimeMillis() > end);

        View root = home.getWindow().getDecorView();
        for (String text : texts(root)) {
            System.out.println(text);
        }
        // The decor view has its size from setup's layout. PNG is lossless, so the 100 quality
        // does not matter.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project folder under Maven.
        File file = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
