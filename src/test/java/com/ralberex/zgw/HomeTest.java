/*
 * Checks the home screen in two ways. The splash is advanced past its delay until HomeActivity
 * starts, and the showcase list and banner are then compared with the same endpoints fetched
 * directly. The home fragment is detached and attached again, and its recreated view must still
 * build its own title bar.
 */
package com.ralberex.zgw;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.ralberex.zgw.activity.HomeActivity;
import com.ralberex.zgw.activity.WelcomeActivity;
import com.ralberex.zgw.adapter.BannerAdapter;
import com.ralberex.zgw.entity.PaintingEntity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {

    @Test
    public void splashHandsOverToHomeWithBannerAndShowcases() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the main looper's clock by 3 s lets the splash's delayed hand-over run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        HomeActivity home = next(splash, HomeActivity.class);
        final ListView list = (ListView) home.findViewById(R.id.list_view);
        final RollPagerView banner = (RollPagerView) home.findViewById(R.id.banner);
        final JSONArray showcases = call("POST", "https://www.art-gallery.example/api/showcases/guohua").getJSONObject("data").getJSONArray("list");
        final JSONArray banners = call("GET", "https://www.art-gallery.example/api/banners/guohua").getJSONObject("data").getJSONArray("list");
        // The list's count includes its header views, so a full list holds headers plus one row
        // per showcase. The banner is checked through its adapter's real count.
        waitUntil("showcases and banners", () -> list.getCount() == list.getHeaderViewsCount() + showcases.length()
                && ((BannerAdapter) banner.getViewPager().getAdapter()).getRealCount() == banners.length());
        for (int i = 0; i < showcases.length(); i++) {
            // Rows start after the headers, so each showcase is read at an offset of the header
            // count.
            PaintingEntity row = (PaintingEntity) list.getItemAtPosition(list.getHeaderViewsCount() + i);
            assertEquals(showcases.getJSONObject(i).getString("name"), row.getName());
            assertEquals(showcases.getJSONObject(i).getJSONArray("arts").length(), row.getWorksEntities().size());
        }
    }

    @Test
    public void aTabsViewMadeAgainGetsItsOwnBar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment tab = fragments.findFragmentById(R.id.home_frame_layout);
        // commitNow runs each transaction at once. Detaching destroys the fragment's view and
        // attaching creates it again.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        // The rebuilt bar shows "中国画", shows the menu and hides the back button.
        assertEquals("中国画", ((TextView) tab.getView().findViewById(R.id.action_title)).getText().toString());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.action_menu).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.acton_back).getVisibility());
    }
}
