/*
 * Exercises the painting, calligraphy and oil painting works lists under Robolectric. Each list is
 * reached by clicking "more" on a home tab's showcase row. The test then drives its filter wheels
 * (WheelViewDialog) the way a user would and waits until the grid matches what the server finds
 * for the query those choices build. The helpers share two things: the static dictionary in
 * DictUtil.jDict, and the dialog last shown. Because of that, each wheel that is opened must be
 * confirmed or dismissed before the next one opens. The calligraphy test points the app at a
 * one-off failing server through the port property and restores it afterwards. The last three
 * tests check WheelView padding, the confirmed index of WheelViewDialog, and the dictionary and
 * URL helpers.
 */
package com.ralberex.zgw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralberex.zgw.activity.CalligraphyWorksActivity;
import com.ralberex.zgw.activity.HomeActivity;
import com.ralberex.zgw.activity.OilPaintingWorksActivity;
import com.ralberex.zgw.activity.PaintingWorksActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.DictUtil;
import com.ralberex.zgw.view.WheelView;
import com.ralberex.zgw.view.WheelViewDialog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.ralberex.zgw.BrowseTest.found;
import static com.ralberex.zgw.BrowseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The three works lists, opened from a home showcase's "more", and their filter wheels. */
public class WorksListTest extends AppTest {
    /**
     * Index 0 is the title action, which opens the first dictionary's wheel (dynasty or stuff);
     * wheelsShow pairs dicts[i] with MENUS[i], so the order of both must match the screen.
     */
    static final int[] MENUS = {R.id.action_title, R.id.works_menu_1, R.id.works_menu_2, R.id.works_menu_3, R.id.works_menu_4, R.id.works_menu_5};

    /** The works list a home tab's showcase row opens through "more", once the dictionaries came. */
    static <T extends Activity> T more(int radio, String type, int row, Class<T> list) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BrowseTest.row(BrowseTest.tab(home, radio, type), row).findViewById(R.id.more).performClick();
        // Waiting here lets callers use dict() and filter() at once; before "data" exists, dict()
        // throws.
        waitUntil("dictionaries", () -> DictUtil.jDict.has("data"));
        return next(home, list);
    }

    /**
     * Throws JSONException when the dictionaries have not arrived yet or have no list of that
     * name.
     */
    static JSONArray dict(String name) throws Exception {
        return DictUtil.jDict.getJSONObject("data").getJSONArray(name);
    }

    /** "&name=value" of the dictionary entry with that text, "" for 所有. */
    static String filter(String name, String text) throws Exception {
        // Any text not among the dictionary's entries gives "", not only 所有, which the wheel adds
        // itself. For example, an entry {"text":"手卷","value":"3"} gives "&mount=3".
        for (int i = 0; i < dict(name).length(); i++) {
            if (dict(name).getJSONObject(i).getString("text").equals(text)) {
                return "&" + name + "=" + dict(name).getJSONObject(i).getString("value");
            }
        }
        return "";
    }

    /** Opens the wheel behind MENUS[menu] and gives its items. */
    static List<String> wheel(Activity a, int menu) {
        a.findViewById(MENUS[menu]).performClick();
        // Runs the tasks the click posted so that the dialog is already shown when getLatestDialog
        // is read.
        ShadowLooper.idleMainLooper();
        return ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view)).getItems();
    }

    /** Each menu's wheel, in MENUS order, shows 所有 and then its dictionary's texts. */
    static void wheelsShow(Activity a, String... dicts) throws Exception {
        for (int i = 0; i < dicts.length; i++) {
            // The wheel pads one blank item on each side and puts 所有 first, so a dictionary with
            // texts t1 and t2 is expected as ["", "所有", t1, t2, ""].
            List<String> expected = new ArrayList<>(Arrays.asList("", "所有"));
            for (int j = 0; j < dict(dicts[i]).length(); j++) {
                expected.add(dict(dicts[i]).getJSONObject(j).getString("text"));
            }
            expected.add("");
            assertEquals(dicts[i], expected, wheel(a, i));
            // Dismissing keeps the next getLatestDialog pointing at the next wheel's dialog rather
            // than a stale one.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Scrolls a menu's wheel to the text as a finger would, lets go and confirms; gives the filter it means. */
    static String pick(Activity a, int menu, String dict, String text) throws Exception {
        List<String> items = wheel(a, menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        // indexOf counts the leading blank, so index − 1 is the text's row among the real items,
        // multiplied by the height of one item view. For example, 所有 at index 1 scrolls to 0, and
        // the second dictionary text at index 3 scrolls two rows down.
        wheel.scrollTo(0, (items.indexOf(text) - 1) * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // The wheel chooses its item from how the lift of the finger is handled; the 200 ms idle
        // runs what that posted before the confirm click reads the selection.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        dialog.findViewById(R.id.txt_confirm).performClick();
        return filter(dict, text);
    }

    /** Waits until the grid shows what the server finds for the path. */
    static void shows(Activity a, String path) throws Exception {
        // The expected list is fetched once, before polling; waitUntil then repeats only the
        // comparison with the grid.
        List<String> works = found(path);
        waitUntil(path, () -> shown(a.findViewById(R.id.works_grid)).equals(works));
    }

    /** The grid's own item click opens the details of the work at that place. */
    static void itemOpens(Activity a, String path) throws Exception {
        AdapterView<?> grid = a.findViewById(R.id.works_grid);
        int last = grid.getCount() - 1;
        // Clicks the last place with a null view, so only the adapter position and id reach the
        // listener; the expected id comes from the same position of the server's list.
        grid.performItemClick(null, last, last);
        assertEquals(BrowseTest.data(path).getJSONArray("list").getJSONObject(last).getInt("id"),
                shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void paintingWorksFilterByTheirWheels() throws Exception {
        PaintingWorksActivity a = more(R.id.radio_painting, "guohua", 0, PaintingWorksActivity.class);
        // The dynasty comes as a value in the intent extra from the showcase row, not as a text,
        // so it cannot go through filter().
        String dynasty = "&dynasty=" + a.getIntent().getStringExtra("dynasty");
        shows(a, "arts/guohua?" + dynasty);
        itemOpens(a, "arts/guohua?" + dynasty);
        wheelsShow(a, "dynasty", "subject", "material", "skill", "mount");
        // Filters accumulate across wheels: mount joins the dynasty from the intent.
        String mount = pick(a, 4, "mount", "手卷");
        shows(a, "arts/guohua?" + dynasty + mount);
        // Picking 所有 gives "", so the dynasty drops out of the expected query while mount stays.
        shows(a, "arts/guohua?" + pick(a, 0, "dynasty", "所有") + mount);
        String subject = pick(a, 1, "subject", "山水");
        shows(a, "arts/guohua?" + mount + subject);
        // Menu 3 is the skill wheel; spelling its items out also pins the skill dictionary served
        // to the app.
        assertEquals(Arrays.asList("", "所有", "青绿", "浅绛", "水墨", "其他", ""), wheel(a, 3));
        ShadowDialog.getLatestDialog().dismiss();
        // Goes through the grid's first child view rather than performItemClick, and the id must
        // be that of the first work of the current filtered list.
        Intent details = BrowseTest.started(((AdapterView<?>) a.findViewById(R.id.works_grid)).getChildAt(0), a, WorksDetailsActivity.class);
        assertEquals(BrowseTest.data("arts/guohua?" + mount + subject).getJSONArray("list").getJSONObject(0).getInt("id"),
                details.getIntExtra("id", 0));
        // A third filter on top of mount and subject.
        shows(a, "arts/guohua?" + mount + subject + pick(a, 3, "skill", "青绿"));
    }

    @Test
    public void calligraphyWorksFilterByTheirWheels() throws Exception {
        // The calligraphy showcase used is row 1 of its tab, not row 0 as for the other two lists.
        CalligraphyWorksActivity a = more(R.id.radio_calligraphy, "shufa", 1, CalligraphyWorksActivity.class);
        String dynasty = "&dynasty=" + a.getIntent().getStringExtra("dynasty");
        shows(a, "arts/shufa?" + dynasty);
        itemOpens(a, "arts/shufa?" + dynasty);
        wheelsShow(a, "dynasty", "font", "material", "mount", "other");
        String font = pick(a, 1, "font", "楷书");
        shows(a, "arts/shufa?" + dynasty + font);
        shows(a, "arts/shufa?" + pick(a, 0, "dynasty", "所有") + font);
        shows(a, "arts/shufa?" + font + pick(a, 4, "other", "碑拓"));

        // A failing reply after works were shown: the grid is told that the list was emptied.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The transport succeeds with 200; the failure is only in the JSON status, so the app's
        // own status check is what empties the grid.
        failing.createContext("/", ex -> {
            byte[] reply = "{\"status\":500,\"message\":\"fail\"}".getBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        failing.start();
        String port = System.getProperty("gallery.server.port");
        // GalleryServer's https routing reads this property on every connection, so from here on
        // each request of the app goes to the failing server.
        System.setProperty("gallery.server.port", "" + failing.getAddress().getPort());
        try {
            // Clearing the font starts a new request, which now gets the failing reply.
            pick(a, 1, "font", "所有");
            AdapterView<?> grid = a.findViewById(R.id.works_grid);
            // The adapter is polled until it is empty; the assertion then checks that the grid
            // itself reflects that.
            waitUntil("the failing reply", () -> grid.getAdapter().getCount() == 0);
            assertEquals(0, grid.getCount());
        } finally {
            // Restored in finally so that later tests reach the normal server even when an
            // assertion above failed.
            System.setProperty("gallery.server.port", port);
            failing.stop(0);
        }
    }

    @Test
    public void oilPaintingWorksFilterByTheirWheels() throws Exception {
        // The oil list is keyed by stuff instead of dynasty, again taken as a value from the
        // intent extra.
        OilPaintingWorksActivity a = more(R.id.radio_oil, "youhua", 0, OilPaintingWorksActivity.class);
        String stuff = "&stuff=" + a.getIntent().getStringExtra("stuff");
        shows(a, "arts/youhua?" + stuff);
        itemOpens(a, "arts/youhua?" + stuff);
        wheelsShow(a, "stuff", "material2", "country", "mount", "skill", "school");
        shows(a, "arts/youhua?" + stuff + pick(a, 2, "country", "法国"));
        // Resetting the country to 所有 gives back the stuff-only query.
        shows(a, "arts/youhua?" + stuff + pick(a, 2, "country", "所有"));
        // With stuff cleared as well, the next pick queries by school alone.
        shows(a, "arts/youhua?" + pick(a, 0, "stuff", "所有"));
        shows(a, "arts/youhua?" + pick(a, 5, "school", "浮世绘"));
    }

    @Test
    public void wheelPadsItsCopyOfTheItemsAndCountsInThePaddedList() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        List<String> items = Arrays.asList("甲", "乙");
        wheel.setItems(items);
        // Changing the caller's list after setItems must not reach the wheel: 丙 does not appear
        // below, so the wheel keeps its own copy.
        items.set(0, "丙");
        // setOffset after setItems still re-pads, here with two blanks on each side.
        wheel.setOffset(2);
        assertEquals(Arrays.asList("", "", "甲", "乙", "", ""), wheel.getItems());
        List<Object> reported = new ArrayList<>();
        wheel.setOnWheelViewListener((index, item) -> reported.addAll(Arrays.asList(index, item)));
        // Selection 1 is reported as padded index 3 (1 + offset 2), with the item 乙.
        wheel.setSelection(1);
        assertEquals(Arrays.asList(3, "乙"), reported);
    }

    @Test
    public void wheelDialogConfirmsThePaddedIndexAndStartsEachShowOnTheFirstItem() {
        WheelViewDialog dialog = new WheelViewDialog(Robolectric.buildActivity(Activity.class).setup().get()).builder()
                .setWheelItem(Arrays.asList("所有", "甲", "乙")).setWheelOffset(1).setWheelSelection(0);
        List<Integer> confirmed = new ArrayList<>();
        dialog.setOnConfirmClickListener((view, index) -> confirmed.add(index));
        dialog.show();
        // Selection 0 with offset 1 confirms index 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
        dialog.show();
        // Selection 2 confirms 3; the next assertion checks that confirming also closes the
        // dialog.
        dialog.getWheelView().setSelection(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        dialog.show();
        dialog.getWheelView().setSelection(1);
        // Cancel reports nothing, and selection 1 must not carry over to the next show.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        dialog.show();
        // The wheel starts again on the first item, so this confirm gives 1, making the expected
        // list [1, 3, 1].
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
        assertEquals(Arrays.asList(1, 3, 1), confirmed);
    }

    @Test
    public void dictionaryTextsMapToTheirValuesAndQueriesEncodeThem() throws Exception {
        // The dictionaries must be loaded before the activity fills its collections from them.
        waitUntil("dictionaries", () -> DictUtil.jDict.has("data"));
        PaintingWorksActivity a = Robolectric.buildActivity(PaintingWorksActivity.class, new Intent().putExtra("title", "全部")).setup().get();
        Map<Integer, String> map = new HashMap<>();
        List<String> texts = new ArrayList<>();
        // Fills texts in dictionary order, and map from each entry's integer value to its text.
        a.fillDictCollection("mount", map, texts);
        assertEquals(dict("mount").length(), texts.size());
        for (int i = 0; i < texts.size(); i++) {
            assertEquals(dict("mount").getJSONObject(i).getString("text"), texts.get(i));
            assertEquals(texts.get(i), map.get(dict("mount").getJSONObject(i).getInt("value")));
        }
        // mapSelected turns a text back into its value, so "&mount=" plus that value equals what
        // filter() builds.
        assertEquals(filter("mount", "册页"), "&mount=" + a.mapSelected("册页", map));
        // A text missing from the map gives −1.
        assertEquals(Integer.valueOf(-1), a.mapSelected("无此项", map));

        Map<String, Object> query = new LinkedHashMap<>();
        query.put("search", "日出·印象 & 1");
        query.put("pageSize", 999);
        // Keys keep their LinkedHashMap order, and values are encoded as UTF-8 with a space as +
        // and & as %26; numbers go through their string form.
        assertEquals("search=%E6%97%A5%E5%87%BA%C2%B7%E5%8D%B0%E8%B1%A1+%26+1&pageSize=999", BaseUtil.mapStr2Url(query));
        // The String overload parses the "{k=v, k=v}" form of Map.toString into the same query
        // shape.
        assertEquals("code=1&mobile=2", BaseUtil.mapStr2Url("{code=1, mobile=2}"));
    }
}
