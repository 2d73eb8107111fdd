/*
 * Tests collecting works against the server: the collect button on the details and big image
 * screens, the collections grid by type, and collecting while signed out. reset clears the App
 * login flag and the static collections and ids of CustomeUtils before each test, so one test's
 * collected works do not carry into the next, and it registers a request listener that fills
 * pending. The grid checks wait for pending to empty as well as for the right names, since a late
 * reply for the type shown before would replace the list. Each test signs in, when it needs a
 * user, with its own mobile, so it works on that user's collections only.
 */
package com.ralberex.zgw;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.ralberex.zgw.activity.CollectionActivity;
import com.ralberex.zgw.activity.HomeActivity;
import com.ralberex.zgw.activity.LoginActivity;
import com.ralberex.zgw.activity.WorksBigImageActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.entity.CollectionEntity;
import com.ralberex.zgw.util.CustomeUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.ralberex.zgw.AccountTest.answer;
import static com.ralberex.zgw.AccountTest.callAs;
import static com.ralberex.zgw.AccountTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionTest extends AppTest {
    /**
     * The user's collections on the server, read with their token to check what was kept.
     */
    private static final String COLLECTIONS = "https://www.gallery.example/api/collections";
    /** Requests not yet answered (a late answer for the type shown before replaces the list). */
    private static final Set<Object> pending = ConcurrentHashMap.newKeySet();

    @Before
    public void reset() {
        // Each test starts with islogin at 0; tests that need a user call signIn, which sets it
        // again.
        App.islogin = 0;
        CustomeUtils.collections.clear();
        CustomeUtils.ids.clear();
        pending.clear();
        // Adds a listener per test on the app's request queue; queued requests go into pending and
        // leave it when finished, and the set is concurrent because the events are not all raised
        // on the test's thread.
        App.getRequestQueues().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.remove(request);
            }
        });
    }

    /** The art ids the server keeps for the user of that token. */
    private static List<Integer> kept(String token) throws Exception {
        // callAs requests with the user's token; ids keep the order of the server's list, e.g. [1,
        // 6] after collecting 1 and then 6.
        JSONArray list = callAs(token, COLLECTIONS).getJSONObject("data").getJSONArray("list");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getInt("art_id"));
        }
        return ids;
    }

    /** The details of a work, as a grid item opens them, once loaded. */
    private static WorksDetailsActivity details(int id) {
        // Built with only the id extra, as a grid item starts it; loaded once the author view
        // holds exactly one text.
        WorksDetailsActivity details = Robolectric.buildActivity(WorksDetailsActivity.class,
                new Intent(App.getContext(), WorksDetailsActivity.class).putExtra("id", id)).setup().get();
        waitUntil("details of " + id, () -> texts(details.findViewById(R.id.works_author)).size() == 1);
        return details;
    }

    /** The big picture, opened from the details' picture. */
    private static WorksBigImageActivity big(int id) {
        WorksDetailsActivity details = details(id);
        details.findViewById(R.id.works_image).performClick();
        return next(details, WorksBigImageActivity.class);
    }

    /** Clicks collect, checks what the dialog asks, confirms and waits for the server's answer. */
    private static void collect(Activity screen, int button, String asks, String answered) {
        // Toasts are reset first, so the wait can only end on the toast this collect produced and
        // not on one left from an earlier collect with the same text.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        assertTrue(dialogText(), dialogText().startsWith(asks));
        answer("确定");
        waitUntil(answered, () -> answered.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int icon(Activity screen, int button) {
        // The resource id the button's drawable was created from, which tells
        // icon_bar_collection_s, collected, from icon_bar_collection.
        return shadowOf(((ImageView) screen.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Collects, removes and collects again on both screens, checks the icons and that the server
     * keeps works 1 and 6, then removes both starting from the collections the app fetched.
     */
    @Test
    public void collectButtonsAddAndRemoveForTheUser() throws Exception {
        String token = signIn("13900000001");
        WorksDetailsActivity details = details(1);
        collect(details, R.id.action_menu, "添加收藏", "收藏成功");
        // Tapped again on the same screen, collect offers the removal, then the add again.
        collect(details, R.id.action_menu, "取消收藏", "已取消收藏");
        collect(details, R.id.action_menu, "添加收藏", "收藏成功");
        assertEquals(R.mipmap.icon_bar_collection_s, icon(details, R.id.action_menu));
        // With no collections fetched before, the work opened again shows as collected.
        assertEquals(R.mipmap.icon_bar_collection_s, icon(details(1), R.id.action_menu));
        WorksBigImageActivity big = big(6);
        collect(big, R.id.btn_collect, "添加收藏", "收藏成功");
        collect(big, R.id.btn_collect, "取消收藏", "已取消收藏");
        collect(big, R.id.btn_collect, "添加收藏", "收藏成功");
        assertEquals(R.mipmap.icon_bar_collection_s, icon(big, R.id.btn_collect));
        assertEquals(Arrays.asList(1, 6), kept(token));

        // As at the next start of the app, signed in: the user's collections are known.
        CustomeUtils.request4Collections();
        // Two entries, the works 1 and 6 kept above, must have arrived before the screens are
        // opened again.
        waitUntil("collections known", () -> CustomeUtils.collections.size() == 2);
        details = details(1);
        assertEquals(R.mipmap.icon_bar_collection_s, icon(details, R.id.action_menu));
        collect(details, R.id.action_menu, "取消收藏", "已取消收藏");
        assertEquals(R.mipmap.icon_bar_collection, icon(details, R.id.action_menu));
        big = big(6);
        collect(big, R.id.btn_collect, "取消收藏", "已取消收藏");
        assertEquals(R.mipmap.icon_bar_collection, icon(big, R.id.btn_collect));
        assertEquals(Arrays.asList(), kept(token));
    }

    @Test
    public void collectionsListByTypeAndOpenTheWork() throws Exception {
        String token = signIn("13900000002");
        // Collects four works through the API before any screen opens, so the grids can only show
        // what the server returns.
        for (int id : new int[] {2, 7, 8, 11}) {
            callAs(token, "https://www.gallery.example/api/collection/art?operation=1&art_id=" + id);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.radio_mine).performClick();
        ShadowLooper.idleMainLooper();
        // On the mine tab this button opens CollectionActivity; the same grid is checked again in
        // the home's collection tab.
        home.findViewById(R.id.btn_share).performClick();
        CollectionActivity collections = next(home, CollectionActivity.class);
        showsByType(collections);
        home.findViewById(R.id.radio_collection).performClick();
        ShadowLooper.idleMainLooper();
        showsByType(home);
    }

    /** Each type button lists that type's collections; the last item opens its work. */
    private static void showsByType(Activity screen) {
        GridView grid = (GridView) screen.findViewById(R.id.collection_list);
        int[] buttons = {R.id.btn_guohua, R.id.btn_shufa, R.id.btn_youhua};
        // Names per type button in the grid's order, matching the four works collected above.
        List<List<String>> names = Arrays.asList(Arrays.asList("芙蓉锦鸡图"), Arrays.asList("祭侄文稿", "多宝塔碑"), Arrays.asList("星月夜"));
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            List<String> expected = names.get(i);
            waitUntil("collections " + expected, () -> {
                List<String> shown = new ArrayList<>();
                for (int j = 0; j < grid.getCount(); j++) {
                    shown.add(((CollectionEntity) grid.getItemAtPosition(j)).getName());
                }
                // An empty pending set is required too, so a reply still due for the type shown
                // before cannot replace the list after the check.
                return pending.isEmpty() && shown.equals(expected);
            });
        }
        // After the loop the grid shows the last type, youhua, so item 0 is its only work and must
        // open the details of art 11.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorksDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra("id", 0));
    }

    /**
     * Signed out, confirming collect on the details and on the big image both end on the login
     * screen.
     */
    @Test
    public void signedOutCollectingOpensLogin() {
        for (Activity screen : new Activity[] {details(3), big(3)}) {
            // The details screen collects from its action bar, the big image from its own button.
            int button = screen instanceof WorksDetailsActivity ? R.id.action_menu : R.id.btn_collect;
            screen.findViewById(button).performClick();
            answer("确定");
            // Each poll takes the next started intent and drops it, so only a LoginActivity start
            // ends the wait.
            waitUntil("login", () -> {
                Intent opened = shadowOf(screen).getNextStartedActivity();
                return opened != null && LoginActivity.class.getName().equals(opened.getComponent().getClassName());
            });
            // The server refused: neither the icon nor the local collections change.
            assertEquals(R.mipmap.icon_bar_collection, icon(screen, button));
            assertTrue(CustomeUtils.ids.isEmpty());
        }
    }
}
