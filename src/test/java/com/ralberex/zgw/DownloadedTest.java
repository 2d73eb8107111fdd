/*
 * Tests the downloaded-works screens against a local gallery server. Each test records downloads,
 * either through DownloadTest's helpers or straight into RxDownload, then opens DownloadedActivity
 * or DownloadedActivity2. It compares the grid's texts with names and authors fetched from the
 * server's art API. RxDownload's records outlive a test within the JVM, so tests that count them
 * clear them first with records(). switchTo waits for a tab's new adapter before the grid is read.
 * The last test drives the two database handlers directly.
 */
package com.ralberex.zgw;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.ralberex.zgw.activity.*;
import com.ralberex.zgw.constant.ClientPath;
import com.ralberex.zgw.db.*;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import standin.server.GalleryServer;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadRecord;

import static com.ralberex.zgw.DownloadTest.PIC;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The downloaded lists (thumbnails are decoded, hence native graphics) and the local big image. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadedTest extends AppTest {

    /**
     * Uses DownloadTest's folder hooks, so this class treats device folders as that class does
     * before and after its tests.
     */
    @BeforeClass
    public static void noteDeviceFolders() {
        DownloadTest.noteDeviceFolders();
    }

    @AfterClass
    public static void removeDeviceFolders() {
        DownloadTest.removeDeviceFolders();
    }

    /** Name and author of each work the server has, as the lists show them. */
    static List<String> works(int... ids) throws Exception {
        // The list alternates name and author in the order of the ids: works(1, 2) gives four
        // strings, and works() gives the empty list that stands for an empty grid.
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            JSONObject work = call("GET", "https://www.gallery.example/api/art/" + id).getJSONObject("data");
            texts.addAll(Arrays.asList(work.getString("name"), work.getString("author")));
        }
        return texts;
    }

    static List<String> shown(GridView grid) {
        // The grid has no child views until populated, so callers run this before any getChildAt
        // as well as before reading texts.
        shadowOf(grid).populateItems();
        return texts(grid);
    }

    /** Forgets the downloads earlier tests of this JVM recorded. */
    static RxDownload records() {
        // Each record is deleted with its file flag set, and the instance is returned so callers
        // can chain defaultSavePath onto it.
        RxDownload rx = RxDownload.getInstance(RuntimeEnvironment.getApplication());
        // blockingFirst takes the first snapshot of all records.
        for (DownloadRecord record : rx.getTotalDownloadRecords().blockingFirst()) {
            rx.deleteServiceDownload(record.getUrl(), true).subscribe();
        }
        return rx;
    }

    static void tap(View view, int id) {
        view.findViewById(id).performClick();
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void switchTo(DownloadedActivity list, int tab) {
        GridView grid = list.findViewById(R.id.gv_arts);
        // A tab shows its works by installing a new adapter, so a changed adapter object marks its
        // arrival. Comparing counts would pass too early when two tabs hold the same number of
        // works.
        ListAdapter before = grid.getAdapter();
        tap(list, tab);
        waitUntil("the works of the tab", () -> grid.getAdapter() != before);
    }

    @Test
    public void downloadedListDeletesWorksAndOpensTheLocalBigImage() throws Exception {
        // Signs in as a member, then downloads work 1 and work 6 with the app-download button.
        DownloadTest.member("13900000011");
        DownloadTest.download(1, R.id.btn_down_app);
        DownloadTest.download(6, R.id.btn_down_app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.radio_mine);
        waitUntil("mine", () -> home.findViewById(R.id.btn_downloaded) != null);
        tap(home, R.id.btn_downloaded);
        DownloadedActivity2 list = next(home, DownloadedActivity2.class);
        GridView grid = list.findViewById(R.id.gv_arts);
        // The screen opens on the guohua tab, which holds only work 1, and its thumbnail has been
        // decoded into a drawable.
        assertEquals(works(1), shown(grid));
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.works_image)).getDrawable());
        tap(list, R.id.btn_shufa);
        assertEquals(works(6), shown(grid));
        tap(list, R.id.btn_guohua);
        assertEquals(works(1), shown(grid));

        // Tapping the thumbnail opens the local big image. The page's settings must carry piclib
        // 101's width and height, art_id 1 and the external cache as urlPrefix.
        tap(grid.getChildAt(0), R.id.works_image);
        LocalBigImageActivity big = next(list, LocalBigImageActivity.class);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) big.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        JSONObject info = call("GET", "https://www.gallery.example/api/piclib/101").getJSONObject("data");
        assertTrue(page.data, page.data.contains("var settings = {\"minLevel\":10,\"maxlevel\":18,\"size\":{\"width\":" + info.getInt("width")
                + ",\"height\":" + info.getInt("height") + "},\"art_id\":\"1\",\"urlPrefix\":\"file://///storage/emulated/0/Android/data/"
                + "com.ralberex.zgw/cache/\",\"id\":\"101\""));
        // urlPrefix is the device's external cache, where the archive was unpacked.
        File cache = list.getExternalCacheDir();
        assertTrue(new File(cache, "1/PIC_ART_SOURCE.jpg").isFile());

        // The device's archive and unpacked folder are in ClientPath's cache folder.
        ClientPath path = new ClientPath();
        // The archive and unpacked picture are copied into ClientPath's folder so the delete below
        // can be checked there.
        File zip = new File(path.CLIENT_ART_ZIP, "guohua_1.zip"), unpacked = new File(path.CLIENT_ART_ZIP, "1/PIC_ART_SOURCE.jpg");
        unpacked.getParentFile().mkdirs();
        Files.copy(new File(cache, "guohua_1.zip").toPath(), zip.toPath());
        Files.copy(new File(cache, "1/PIC_ART_SOURCE.jpg").toPath(), unpacked.toPath());
        // Manage mode renames the button to "完成". The grid is populated again because its rows are
        // rebuilt with delete icons.
        tap(list, R.id.tv_manage);
        assertEquals("完成", ((TextView) list.findViewById(R.id.tv_manage)).getText().toString());
        shown(grid);
        // Deleting work 1 empties the tab and removes its database row, thumbnail, archive and
        // unpacked folder, while work 6's thumbnail stays.
        tap(grid.getChildAt(0), R.id.image_delete);
        assertEquals(works(), shown(grid));
        assertTrue(new ArtBasicInfoDBHandler(list).queryArtBasicInfoById("1").isEmpty());
        assertFalse(new File(path.CLIENT_ART_THUMBNAIL, "1").exists());
        assertFalse(zip.exists());
        assertFalse(unpacked.getParentFile().exists());
        assertTrue(new File(path.CLIENT_ART_THUMBNAIL, "6").exists());
        // Leaving manage mode restores "管理", and the shufa tab's row hides its delete icon.
        tap(list, R.id.tv_manage);
        assertEquals("管理", ((TextView) list.findViewById(R.id.tv_manage)).getText().toString());
        tap(list, R.id.btn_shufa);
        assertEquals(works(6), shown(grid));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.image_delete).getVisibility());
    }

    @Test
    public void downloadedActivityListsRecordsAndDeletesMarkedWorks() throws Exception {
        // Clears earlier records so the final count covers only this test's two downloads.
        RxDownload rx = records();
        DownloadTest.member("13900000012");
        DownloadTest.download(1, R.id.btn_down_app);
        // Saving to the album writes a jpg under external storage rather than an archive.
        DownloadTest.download(2, R.id.btn_save_album);
        File pic = new File(Environment.getExternalStorageDirectory(), "galleryapp/画廊/guohua_2.jpg");
        assertTrue(pic.isFile());
        DownloadedActivity list = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gv_arts);
        // Details load asynchronously, so the grid is read only once both rows are in.
        waitUntil("downloaded works", () -> grid.getAdapter().getCount() == 2);
        assertEquals(works(1, 2), shown(grid));
        tap(list, R.id.tv_manage);
        shown(grid);
        tap(grid.getChildAt(1), R.id.image_delete);
        // The hidden row's view, reused for the other work as a scroll does, shows that work.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, grid.getChildAt(1), grid).getVisibility());
        // Finishing manage mode deletes the marked work 2. The picture disappears later, hence the
        // wait, and only guohua_1.zip's record is left.
        tap(list, R.id.tv_manage);
        assertEquals(works(1), shown(grid));
        waitUntil("picture deleted", () -> !pic.exists());
        List<DownloadRecord> left = rx.getTotalDownloadRecords().blockingFirst();
        assertEquals(1, left.size());
        assertEquals("guohua_1.zip", left.get(0).getSaveName());
    }

    @Test
    public void recordsAreSortedByTheirSaveNamesAndDeletedRoundByRound() throws Exception {
        // Saves go to the external cache so the five records below have files there.
        RxDownload rx = records().defaultSavePath(RuntimeEnvironment.getApplication().getExternalCacheDir().getPath());
        // Named as WorksSaveActivity names them, with a work the server no longer has and a foreign file.
        String[][] saves = {{"1/1.zip", "guohua_1.zip"}, {"99/99.zip", "guohua_99.zip"}, {"2/PIC_ART_SOURCE.jpg", "guohua_2.jpg"},
                {"6/6.zip", "shufa_6.zip"}, {"3/MINI.jpg", "readme.jpg"}};
        // Tabs follow the save name's prefix. guohua_99 has no work on the server and readme.jpg
        // no prefix, so guohua shows 1 and 2, shufa shows 6, and yishupin shows nothing.
        for (String[] save : saves) {
            rx.serviceDownload(PIC + save[0], save[1]).subscribe();
        }
        DownloadedActivity list = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gv_arts);
        waitUntil("guohua", () -> grid.getAdapter().getCount() == 2);
        assertEquals(works(1, 2), shown(grid));
        switchTo(list, R.id.btn_shufa);
        assertEquals(works(6), shown(grid));
        switchTo(list, R.id.btn_yishupin);
        assertEquals(works(), shown(grid));
        switchTo(list, R.id.btn_guohua);
        assertEquals(works(1, 2), shown(grid));

        tap(list, R.id.tv_manage);
        shown(grid);
        // Marks the first guohua row, work 1.
        tap(grid.getChildAt(0), R.id.image_delete);
        tap(list, R.id.tv_manage);
        assertEquals(works(2), shown(grid));
        // The deleted work stays gone after a tab switch, and a round with no marks deletes nothing.
        switchTo(list, R.id.btn_shufa);
        switchTo(list, R.id.btn_guohua);
        assertEquals(works(2), shown(grid));
        // Entering and leaving manage mode without marks.
        tap(list, R.id.tv_manage);
        tap(list, R.id.tv_manage);
        assertEquals(works(2), shown(grid));
        // Five records less the one deleted leaves four.
        assertEquals(4, rx.getTotalDownloadRecords().blockingFirst().size());
    }

    @Test
    public void aTabShowsItsOwnWorksWhenDetailsComeLateOrFail() throws Exception {
        // Three records: two guohua works and one shufa work.
        RxDownload rx = records().defaultSavePath(RuntimeEnvironment.getApplication().getExternalCacheDir().getPath());
        for (String[] save : new String[][]{{"1/1.zip", "guohua_1.zip"}, {"2/PIC_ART_SOURCE.jpg", "guohua_2.jpg"}, {"6/6.zip", "shufa_6.zip"}}) {
            rx.serviceDownload(PIC + save[0], save[1]).subscribe();
        }
        List<String> shufa = works(6);
        // guohua's details are answered only once the screen is up, and wait on the main looper until shufa is chosen.
        DownloadedActivity list;
        synchronized (server) {
            list = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        }
        GridView grid = list.findViewById(R.id.gv_arts);
        // The pause lets guohua's request reach the server, so its reply is still pending when
        // shufa is chosen.
        Thread.sleep(1000);
        tap(list, R.id.btn_shufa);
        // Polls until the grid settles on shufa's works, even though guohua's late reply arrives
        // afterwards.
        waitUntil("shufa's works", () -> shown(grid).equals(shufa));
        // With the server gone guohua's details fail: the tab shows none of its works, not shufa's.
        server.stop();
        try {
            switchTo(list, R.id.btn_guohua);
            assertEquals(works(), shown(grid));
        } finally {
            // Restarts and reassigns the server even when the assertion fails, so later tests
            // still have one.
            server = GalleryServer.start();
        }
    }

    @Test
    public void storedInfoIsOneRowPerWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalImgInfoDBHandler pics = new LocalImgInfoDBHandler(context);
        JSONObject info = call("GET", "https://www.gallery.example/api/piclib/104").getJSONObject("data");
        // The second insert has the same id and width 1. Only one row is kept for "4", and it
        // keeps the first width.
        pics.insertInfo(info);
        pics.insertInfo(new JSONObject(info.toString()).put("width", 1));
        assertEquals(1, pics.queryInfo("4").size());
        assertEquals(info.getInt("width"), ((JSONObject) pics.queryInfo("4").get(0)).getInt("width"));

        ArtBasicInfoDBHandler arts = new ArtBasicInfoDBHandler(context);
        // Quotes in the name check that values survive storage as given. The second insert,
        // renamed "other", does not replace the row.
        JSONObject work = new JSONObject().put("id", 40).put("name", "O'Keeffe \"花\"").put("author", "佚名")
                .put("pic_id", 140).put("type", "youhua").put("url", PIC + "4/MINI.jpg");
        arts.insertArtBasicInfo(work);
        arts.insertArtBasicInfo(new JSONObject(work.toString()).put("name", "other"));
        List<?> rows = arts.queryArtBasicInfoByType("youhua");
        assertEquals(1, rows.size());
        assertEquals("O'Keeffe \"花\"", ((JSONObject) rows.get(0)).getString("art_name"));
        assertTrue(arts.queryArtBasicInfoByType("guohua").isEmpty());
        // The thumbnail is stored under the work's id and downloaded from its url, so the wait
        // ends when its length matches MINI.jpg.
        File thumb = new File(new ClientPath().CLIENT_ART_THUMBNAIL, "40");
        long mini = DownloadTest.length(PIC + "4/MINI.jpg");
        waitUntil("thumbnail", () -> thumb.length() == mini);
        // Deleting by id removes the row.
        arts.deleteArtInfoById(40);
        assertTrue(arts.queryArtBasicInfoById("40").isEmpty());
        // A work that lacks fields is not stored, and nothing throws.
        arts.insertArtBasicInfo(new JSONObject().put("id", 41));
        assertTrue(arts.queryArtBasicInfoById("41").isEmpty());
    }
}
