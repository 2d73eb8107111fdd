/*
 * Drives the browsing screens under Robolectric against the GalleryServer that AppTest starts.
 * Each test builds HomeActivity, or reaches a screen from it, clicks views and compares what the
 * screens show or start with what the server returns for the same API path. Most expected values
 * are fetched at test time through data and found, so the checks follow whatever catalogue the
 * server serves. texts and shown flatten screens into lists of visible strings in layout order for
 * comparing. started and shared check each click through the intent it starts, and waitUntil
 * covers Volley's replies, which reach the main looper some time after a request.
 */
package com.ralberex.zgw;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.jude.rollviewpager.RollPagerView;
import com.ralberex.zgw.activity.CalligraphyWorksActivity;
import com.ralberex.zgw.activity.HomeActivity;
import com.ralberex.zgw.activity.OilPaintingWorksActivity;
import com.ralberex.zgw.activity.PaintingWorksActivity;
import com.ralberex.zgw.activity.SearchActivity;
import com.ralberex.zgw.activity.WorksAuthorInfoActivity;
import com.ralberex.zgw.activity.WorksBigImageActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.WorksSaveActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.entity.WorksDetailsEntity;
import com.ralberex.zgw.fragment.CollectionFragment;
import com.ralberex.zgw.fragment.MineFragment;
import com.ralberex.zgw.view.SearchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tabs, details, big image, author and search, each from where a user starts it. */
public class BrowseTest extends AppTest {

    /**
     * Each call is a real GET to the server, not a cached value; for a work's details the server
     * counts a view per fetch, which the details test allows for.
     */
    static JSONObject data(String path) throws Exception {
        return call("GET", "https://www.gallery.example/api/" + path).getJSONObject("data");
    }

    /** Names and authors of the works the server gives for a path ("arts/guohua?mount=2", "author/2"). */
    static List<String> found(String path) throws Exception {
        // Author pages give their works under arts and every other path under list; only the path
        // prefix decides, so "author/2?art_id=5" reads arts.
        JSONArray arts = data(path).getJSONArray(path.startsWith("author") ? "arts" : "list");
        List<String> found = new ArrayList<>();
        for (int i = 0; i < arts.length(); i++) {
            // Name then author for each work, the order the grid cells show them in, so the result
            // can be compared directly with shown.
            found.addAll(Arrays.asList(arts.getJSONObject(i).getString("name"), arts.getJSONObject(i).getString("author")));
        }
        return found;
    }

    /**
     * Builds each adapter position afresh with a null convertView, so every item is read, not only
     * those laid out on screen; an empty adapter gives an empty list.
     */
    static List<String> shown(AdapterView<?> grid) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            shown.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        return shown;
    }

    /** Clicks the view and gives the intent it started, checking its screen. */
    static Intent started(View view, Activity in, Class<?> type) {
        // The shadow hands out started intents one by one and removes each it gives, so each call
        // checks exactly the start this click caused.
        view.performClick();
        Intent intent = shadowOf(in).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** What a share button hands to the chooser. */
    static Intent shared(View button, Activity in) {
        button.performClick();
        // A share button must start a chooser that wraps an ACTION_SEND intent; the inner intent
        // is returned so callers can read its subject or text.
        Intent chooser = shadowOf(in).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** Switches the home to a tab and waits for its showcase rows; gives the tab's list. */
    static ListView tab(HomeActivity home, int radio, String type) throws Exception {
        // The fragment switch runs on the main looper, so it is idled before the list is looked up
        // in the home frame.
        home.findViewById(radio).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout).getView().findViewById(R.id.list_view);
        // The expected row count is the length of the server's showcase list for that type; the
        // list is full when it holds exactly its header views plus one row per showcase.
        int rows = data("showcases/" + type).getJSONArray("list").length();
        waitUntil(type + " showcases", () -> list.getCount() == list.getHeaderViewsCount() + rows);
        return list;
    }

    /**
     * Row i after the headers, built fresh from the adapter rather than taken from laid-out
     * children, so rows off screen can still be read and clicked.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The loaded details of the first work of 中国画's first showcase, opened from the home. */
    static WorksDetailsActivity details() throws Exception {
        // Opens the guohua tab and clicks the first work cell of its first showcase; the details
        // count as loaded once the author view holds exactly one visible non-empty text.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) row(tab(home, R.id.radio_painting, "guohua"), 0).findViewById(R.id.p_works)).getChildAt(0).performClick();
        WorksDetailsActivity details = next(home, WorksDetailsActivity.class);
        waitUntil("details", () -> texts(details.findViewById(R.id.works_author)).size() == 1);
        return details;
    }

    /**
     * Goes through the three art tabs in turn on one HomeActivity, checking the rolling banner,
     * every showcase row and the action bar, then checks that the collection and mine tabs swap in
     * their fragments.
     */
    @Test
    public void homeTabsShowBannersAndShowcasesAndOpenTheirScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each entry holds the tab's radio button, its API type, the works screen that a row's
        // more link opens, and the extra key that carries the showcase category: dynasty for shufa
        // and guohua, stuff for youhua.
        Object[][] tabs = {{R.id.radio_calligraphy, "shufa", CalligraphyWorksActivity.class, "dynasty"},
                {R.id.radio_oil, "youhua", OilPaintingWorksActivity.class, "stuff"},
                {R.id.radio_painting, "guohua", PaintingWorksActivity.class, "dynasty"}};
        for (Object[] t : tabs) {
            ListView list = tab(home, (Integer) t[0], (String) t[1]);
            Class<?> works = (Class<?>) t[2];
            JSONArray cases = data("showcases/" + t[1]).getJSONArray("list");
            JSONArray banners = data("banners/" + t[1]).getJSONArray("list");
            ViewPager pager = ((RollPagerView) list.findViewById(R.id.banner)).getViewPager();
            // The pager holds more pages than there are banners and page p shows banner p modulo
            // the banner count, as the click check below relies on; a count above the banner count
            // means the banners have loaded.
            waitUntil("banner", () -> pager.getAdapter().getCount() > banners.length());
            int page = pager.getCurrentItem();
            // Moves the looper clock on in 50 ms steps for up to five seconds until the page
            // changes; the auto-roll must then have moved exactly one page.
            for (int ms = 0; ms < 5000 && pager.getCurrentItem() == page; ms += 50) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            assertEquals("the banner moves on by itself", page + 1, pager.getCurrentItem());
            View shownPage = null;
            // Picks the child laid out at the current page's offset, left = page × width; the
            // shown page must open the details of banner page mod count, e.g. page 7 with 3
            // banners opens banner 1.
            for (int i = 0; i < pager.getChildCount(); i++) {
                shownPage = pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth() ? pager.getChildAt(i) : shownPage;
            }
            assertEquals(banners.getJSONObject(pager.getCurrentItem() % banners.length()).getInt("id"),
                    started(shownPage, home, WorksDetailsActivity.class).getIntExtra("id", 0));
            for (int i = 0; i < cases.length(); i++) {
                JSONObject showcase = cases.getJSONObject(i);
                View row = row(list, i);
                JSONArray arts = showcase.getJSONArray("arts");
                // A row shows the showcase name, the fixed 更多 > link and the description, then
                // name and author of each of its works, in layout order.
                List<String> expected = new ArrayList<>(Arrays.asList(showcase.getString("name"), "更多 >", showcase.getString("description")));
                for (int j = 0; j < arts.length(); j++) {
                    expected.addAll(Arrays.asList(arts.getJSONObject(j).getString("name"), arts.getJSONObject(j).getString("author")));
                }
                assertEquals(expected, texts(row));
                View work = ((ViewGroup) row.findViewById(R.id.p_works)).getChildAt(0);
                assertEquals(arts.getJSONObject(0).getInt("id"), started(work, home, WorksDetailsActivity.class).getIntExtra("id", 0));
                // The more link opens the tab's works screen with the showcase's category under
                // the tab's extra key.
                assertEquals(showcase.getString("category"), started(row.findViewById(R.id.more), home, works).getStringExtra((String) t[3]));
            }
            // The action bar title opens the tab's works screen titled 全部, and the menu button
            // opens search.
            assertEquals("全部", started(home.findViewById(R.id.action_title), home, works).getStringExtra("title"));
            started(home.findViewById(R.id.action_menu), home, SearchActivity.class);
        }
        // These two tabs load no showcases; only the class of the fragment in the home frame is
        // checked.
        for (Object[] t : new Object[][]{{R.id.radio_collection, CollectionFragment.class}, {R.id.radio_mine, MineFragment.class}}) {
            home.findViewById((Integer) t[0]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(t[1], home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout).getClass());
        }
    }

    /**
     * Checks the loaded details against the server's record for the id the home passed, then what
     * each button opens and carries.
     */
    @Test
    public void detailsShowTheWorkAndOpenItsScreens() throws Exception {
        WorksDetailsActivity details = details();
        int id = details.getIntent().getIntExtra("id", 0);
        JSONObject work = data("art/" + id);
        List<String> shown = texts(details.getWindow().getDecorView());
        // Each field must appear as one whole visible text somewhere in the window; which view
        // holds it is not checked.
        for (String key : new String[]{"dynasty_cn", "author", "size", "collecting", "backgrounds"}) {
            assertTrue(key, shown.contains(work.getString(key)));
        }
        // The server counts a view per fetch: this test's fetch came after the screen's.
        assertTrue(shown.contains(String.valueOf(work.getInt("views") - 1)));
        ImageView picture = details.findViewById(R.id.works_image);
        // The picture is clicked only after its drawable is set, that is after the image request
        // has answered.
        waitUntil("picture", () -> picture.getDrawable() != null);

        // The picture opens the big image with the work's pic_id, the author bar opens the author
        // with author_id, save gets the whole parcelled details, and the second menu button shares
        // with the work's name as subject.
        assertEquals(work.getInt("pic_id"), started(picture, details, WorksBigImageActivity.class).getIntExtra("pic_id", 0));
        assertEquals(work.getInt("author_id"), started(details.findViewById(R.id.works_author_info), details,
                WorksAuthorInfoActivity.class).getIntExtra("author_id", 0));
        Intent save = started(details.findViewById(R.id.works_save), details, WorksSaveActivity.class);
        assertEquals(id, ((WorksDetailsEntity) save.getParcelableExtra("art_info")).getId());
        assertEquals(work.getString("name"), shared(details.findViewById(R.id.acton_menu_two), details).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Opens the big image from the details and checks the page its WebView loads, the show and
     * hide of its buttons, and share, download and back.
     */
    @Test
    public void bigImageLoadsThePicturePageAndOffersShareAndDownload() throws Exception {
        WorksDetailsActivity details = details();
        details.findViewById(R.id.works_image).performClick();
        WorksBigImageActivity big = next(details, WorksBigImageActivity.class);
        int id = details.getIntent().getIntExtra("id", 0);
        String url = shadowOf((WebView) big.findViewById(R.id.works_big_image)).getLastLoadedUrl();
        // The WebView must load the server's imglite page for the work's pic_id, not for its art
        // id.
        assertTrue(url, url.endsWith("/imglite/" + data("art/" + id).getInt("pic_id")));
        // The page is fetched here over HTTP, since the shadow WebView only records the URL it was
        // given; its HTML must point at the picture folder of the art id.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("/imgservice/pic/" + id + "/"));
        // A tap on the screen hides the buttons, the next shows them.
        View share = big.findViewById(R.id.btn_share);
        big.findViewById(R.id.layout_root).performClick();
        assertEquals(View.GONE, share.getVisibility());
        big.findViewById(R.id.layout_root).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());

        // The share text carries the share link of the art id, download opens the save screen with
        // the parcelled details, and back finishes the screen.
        assertTrue(shared(big.findViewById(R.id.btn_share), big).getStringExtra(Intent.EXTRA_TEXT).contains("/share/" + id));
        Intent save = started(big.findViewById(R.id.btn_down), big, WorksSaveActivity.class);
        assertEquals(id, ((WorksDetailsEntity) save.getParcelableExtra("art_info")).getId());
        assertFalse(big.isFinishing());
        big.findViewById(R.id.btn_back).performClick();
        assertTrue(big.isFinishing());
    }

    /**
     * Opens the author from the details, checks profile and other works, then opens the author's
     * full search.
     */
    @Test
    public void authorShowsProfileAndOtherWorksAndSearchesAllOfThem() throws Exception {
        WorksDetailsActivity details = details();
        details.findViewById(R.id.works_author_info).performClick();
        WorksAuthorInfoActivity info = next(details, WorksAuthorInfoActivity.class);
        // Built from the same author_id and art_id extras the details screen passed, so the
        // expected profile and works are the ones the screen itself requested.
        String path = "author/" + info.getIntent().getIntExtra("author_id", 0) + "?art_id=" + info.getIntent().getIntExtra("art_id", 0);
        JSONObject author = data(path);
        AdapterView<?> others = info.findViewById(R.id.other_works);
        List<String> works = found(path);
        // Equality with found means the grid holds exactly the server's works in the server's
        // order; the wait ends only when both lists match.
        waitUntil("author", () -> shown(others).equals(works));
        for (String key : new String[]{"birth", "evaluate", "profiles"}) {
            assertTrue(key, texts(info.getWindow().getDecorView()).contains(author.getString(key)));
        }
        assertEquals(author.getJSONArray("arts").getJSONObject(0).getInt("id"),
                started(others.getChildAt(0), info, WorksDetailsActivity.class).getIntExtra("id", 0));

        // All works opens search with the author's name in the field, and its grid must hold what
        // a search for that name returns.
        info.findViewById(R.id.all_works).performClick();
        SearchActivity search = next(info, SearchActivity.class);
        List<String> all = found("arts?search=" + URLEncoder.encode(author.getString("name"), "UTF-8"));
        waitUntil("the author's works", () -> shown(search.findViewById(R.id.search_grid)).equals(all));
        assertEquals(author.getString("name"), ((EditText) search.findViewById(R.id.et_search)).getText().toString());
    }

    /**
     * Runs searches by button and by Enter, checks the history list, an empty keyword, two
     * searches in flight at once, a start with no search, and clearing the history.
     */
    @Test
    public void searchFindsByNameOrAuthorAndKeepsTheLatestDistinctSearches() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.action_menu).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        EditText field = search.findViewById(R.id.et_search);
        AdapterView<?> grid = search.findViewById(R.id.search_grid);
        // Robolectric keeps no focus of its own for the Enter handler to read.
        shadowOf(search).setCurrentFocus(field);
        // Seven searches, the last by Enter; 图 is searched twice, so the history must list it
        // once, at the place of its latest search.
        for (String word : new String[]{"赵", "图", "白石", "奔马", "图", "瑞鹤", "印象"}) {
            field.setText(word);
            if (word.equals("印象")) {
                field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            } else {
                search.findViewById(R.id.btn_search).performClick();
            }
            List<String> works = found("arts?search=" + URLEncoder.encode(word, "UTF-8"));
            // Every word must find at least one work, so an empty grid can never pass by matching
            // an empty answer.
            assertFalse(works.isEmpty());
            waitUntil("search " + word, () -> shown(grid).equals(works));
        }
        field.performClick();
        ShadowLooper.idleMainLooper();
        ListView history = search.findViewById(R.id.search_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Latest first, each word once, five entries here: of the six distinct words, 赵, searched
        // earliest, is not listed.
        assertEquals(Arrays.asList("印象", "瑞鹤", "图", "奔马", "白石"), texts(history));
        // Clicking the third entry puts its word, 图, back into the field.
        history.performItemClick(history.getChildAt(2), 2, history.getItemIdAtPosition(2));
        assertEquals("图", field.getText().toString());

        // An empty keyword goes through as it is, and the grid shows what the server answers.
        field.setText("");
        search.findViewById(R.id.btn_search).performClick();
        List<String> answer = found("arts?search=");
        waitUntil("the empty search", () -> shown(grid).equals(answer));

        // A second search before the first one's reply: once both are answered, only the second's works show.
        Set<Object> pending = ConcurrentHashMap.newKeySet();
        // Tracks each Volley request from queued to finished, so the wait below ends only once
        // both searches have finished, whichever reply came last; a concurrent set is used because
        // the events are not all raised on the test's thread.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(request);
        };
        App.getRequestQueues().addRequestEventListener(listener);
        for (String word : new String[]{"赵", "印象"}) {
            field.setText(word);
            search.findViewById(R.id.btn_search).performClick();
        }
        waitUntil("both searches", pending::isEmpty);
        // Removed so it does not stay on the app's shared queue after this test.
        App.getRequestQueues().removeRequestEventListener(listener);
        // The grid must show the second word's results even if the first search's reply arrived
        // after it.
        assertEquals(found("arts?search=" + URLEncoder.encode("印象", "UTF-8")), shown(grid));

        // Opened with extras but no className, as from a list with a subtitle: no search at start.
        SearchActivity plain = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("subtitle", "书法")).setup().get();
        assertEquals("", ((EditText) plain.findViewById(R.id.et_search)).getText().toString());

        // Clearing the history, even by one that stored nothing yet, leaves none to show.
        SearchView clearing = new SearchView(search, history, field);
        // A new SearchView over the same history list and field; queryData sets the list's adapter
        // from the records table right after it is dropped.
        clearing.dropTable("records");
        clearing.queryData(search);
        assertEquals(0, history.getAdapter().getCount());
    }
}
