/*
 * Tests saving works through WorksSaveActivity: to the album as the source picture, for the app as
 * an archive that is unpacked and recorded in local databases, the membership offer, pause,
 * continue and cancel, the texts DownloadController shows, and ZipExtractorTask. Most tests sign
 * in with their own mobile and make that user a member first, open the save screen on the server's
 * details parcelled as the details screen does, press a button and poll the progress text
 * tv_propress until it starts with 已完成. Files are checked by byte length against the server's
 * copies. Device folders named by ClientPath that are missing before the class are noted first and
 * deleted after it.
 */
package com.ralberex.zgw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.ralberex.zgw.activity.*;
import com.ralberex.zgw.bean.ZipExtractorTask;
import com.ralberex.zgw.constant.ClientPath;
import com.ralberex.zgw.db.ArtBasicInfoDBHandler;
import com.ralberex.zgw.db.LocalImgInfoDBHandler;
import com.ralberex.zgw.entity.WorksDetailsEntity;
import com.ralberex.zgw.rxdownload.module.DownloadController;
import com.ralberex.zgw.util.BaseUtil;
import com.ralberex.zgw.util.FileUtils;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import zlc.season.rxdownload2.entity.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTest {
    /**
     * Picture files by art id; downloaded files must match the lengths fetched from here.
     */
    static final String PIC = "https://www.gallery.example/imgservice/pic/";
    /** The tops of ClientPath's device folders that the tests create; removed after the class. */
    private static final List<File> made = new ArrayList<>();

    @BeforeClass
    public static void noteDeviceFolders() {
        // For each folder, walks up to its highest missing ancestor, the folder the app's own
        // creation will add: if only a of a/b/c exists, b is noted. A folder that already exists
        // notes nothing.
        ClientPath path = new ClientPath();
        for (String dir : new String[] {path.CLIENT_ART_THUMBNAIL, path.CLIENT_ART_ZIP}) {
            File top = null;
            for (File f = new File(dir); f != null && !f.exists(); f = f.getParentFile()) top = f;
            if (top != null && !made.contains(top)) made.add(top);
        }
    }

    @AfterClass
    public static void removeDeviceFolders() {
        for (File top : made) FileUtils.deleteDir(top);
    }

    static void member(String mobile) throws Exception {
        // Signs in first so the app holds the user's token, then marks that mobile as a member on
        // the server.
        signIn(mobile);
        server.makeMember(mobile);
    }

    /** WorksSaveActivity on the server's details of the work, parcelled as WorksDetailsActivity does. */
    static ActivityController<WorksSaveActivity> open(int id) throws Exception {
        WorksDetailsEntity detail = new WorksDetailsEntity();
        // BaseUtil.convert fills the entity from the details JSON, so the screen gets the same
        // object the details screen would parcel.
        BaseUtil.convert(call("GET", "https://www.gallery.example/api/art/" + id).getJSONObject("data"), detail);
        return Robolectric.buildActivity(WorksSaveActivity.class, new Intent().putExtra("art_info", detail)).setup();
    }

    /** Presses the button on the work's save screen and waits until the download and its handling are done. */
    static WorksSaveActivity download(int id, int button) throws Exception {
        WorksSaveActivity save = open(id).get();
        TextView text = save.findViewById(R.id.tv_propress);
        save.findViewById(button).performClick();
        // The progress text reaching 已完成 does not end the handling: the stored records are awaited
        // below.
        waitUntil("download of " + id, () -> text.getText().toString().startsWith("已完成"));
        File thumb = new File(new ClientPath().CLIENT_ART_THUMBNAIL, "" + id), unpacked = new File(save.getExternalCacheDir(), id + "/PIC_ART_SOURCE.jpg");
        // mini is 0 for any button but btn_down_app, and then only the picture info row is
        // awaited; an app download also needs the unpacked source, one art info row and the
        // thumbnail, each matching the server's sizes.
        long mini = button == R.id.btn_down_app ? length(PIC + id + "/MINI.jpg") : 0, source = length(PIC + id + "/PIC_ART_SOURCE.jpg");
        waitUntil("stored info of " + id, () -> picInfo(save, id) != null && (mini == 0 || unpacked.length() == source
                && new ArtBasicInfoDBHandler(save).queryArtBasicInfoById("" + id).size() == 1 && thumb.length() == mini));
        return save;
    }

    /**
     * The first local image info row for the art id, or null while none is stored; a database
     * error fails the test.
     */
    static JSONObject picInfo(Context context, int id) {
        try {
            List<?> rows = new LocalImgInfoDBHandler(context).queryInfo(String.valueOf(id));
            return rows.isEmpty() ? null : (JSONObject) rows.get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static long length(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes().length;
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly; null when
     * none does.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String started(Activity from) {
        // Takes and removes the next started intent, giving the class name of its screen.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Saves art 2 to the album as a member and checks the file, the progress bar, the stored image
     * info and the single media scan.
     */
    @Test
    public void saveToAlbumDownloadsTheSourcePictureAndAnnouncesIt() throws Exception {
        member("13900000001");
        ActivityController<WorksSaveActivity> screen = open(2);
        WorksSaveActivity save = screen.get();
        TextView text = save.findViewById(R.id.tv_propress);
        ProgressBar bar = save.findViewById(R.id.progressBar);
        assertTrue(text.getText().toString().startsWith("未下载"));
        save.findViewById(R.id.btn_save_album).performClick();
        // Both the 100% text and the stored image info are needed before the file is checked.
        waitUntil("picture saved", () -> text.getText().toString().startsWith("已完成 100%") && picInfo(save, 2) != null);
        File pic = new File(Environment.getExternalStorageDirectory(), "galleryapp/画廊/guohua_2.jpg");
        assertEquals(length(PIC + "2/PIC_ART_SOURCE.jpg"), pic.length());
        // The bar counts bytes, so its max and progress both equal the file's length.
        assertEquals(pic.length(), bar.getMax());
        assertEquals(pic.length(), bar.getProgress());
        // The stored info must agree with the server's piclib/102 record in url, id and width.
        JSONObject info = call("GET", "https://www.gallery.example/api/piclib/102").getJSONObject("data");
        assertEquals(info.getString("url") + info.getInt("id") + info.getInt("width"),
                picInfo(save, 2).getString("url") + picInfo(save, 2).getInt("id") + picInfo(save, 2).getInt("width"));
        // Coming back replays the finished state: the picture is announced once only.
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        // Exactly one scan broadcast, for the saved file, even after the pause and resume.
        List<Intent> scans = shadowOf(save.getApplication()).getBroadcastIntents();
        assertEquals(1, scans.size());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(0).getAction());
        assertEquals(pic, new File(scans.get(0).getData().getPath()));
    }

    @Test
    public void downloadForAppUnpacksTheArchiveAndStoresTheWork() throws Exception {
        member("13900000002");
        WorksSaveActivity save = download(3, R.id.btn_down_app);
        waitUntil("unpacked", () -> "解压完成".equals(ShadowToast.getTextOfLatestToast()));
        // The archive, named type_id.zip, stays in the external cache next to the unpacked folder.
        assertTrue(new File(save.getExternalCacheDir(), "guohua_3.zip").isFile());
        JSONObject art = (JSONObject) new ArtBasicInfoDBHandler(save).queryArtBasicInfoByType("guohua").get(0);
        JSONObject work = call("GET", "https://www.gallery.example/api/art/3").getJSONObject("data");
        // The art row's name, author, pic_id and pic_path must match the server's details,
        // pic_path being the art id as text.
        assertEquals(work.getString("name") + work.getString("author") + work.getInt("pic_id") + "3",
                art.getString("art_name") + art.getString("art_author") + art.getInt("pic_id") + art.getString("pic_path"));
        assertEquals(3, picInfo(save, 3).getInt("art_id"));
        // An app download announces nothing to the media scanner.
        assertTrue(shadowOf(save.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void nonMemberIsOfferedMembershipAndHighImitationOpens() throws Exception {
        signIn("13900000003");
        WorksSaveActivity save = open(5).get();
        save.findViewById(R.id.btn_save_album).performClick();
        // Signed in but not a member, save to album shows a dialog instead of downloading.
        waitUntil("membership dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("下载需要会员"));
        // Buying opens RewardActivity and closes the dialog, while the text stays at 未下载 and no
        // file is written.
        withText(dialog.getWindow().getDecorView(), "购买会员").performClick();
        assertEquals(RewardActivity.class.getName(), started(save));
        assertFalse(dialog.isShowing());
        assertTrue(((TextView) save.findViewById(R.id.tv_propress)).getText().toString().startsWith("未下载"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "galleryapp/画廊/guohua_5.jpg").exists());
        save.findViewById(R.id.btn_works_high_imitation).performClick();
        assertEquals(WorksHighImitationActivity.class.getName(), started(save));
    }

    @Test
    public void pauseKeepsContinueFinishesCancelDeletes() throws Exception {
        // Pauses a member's download part way, continues it to the end, then cancels the finished
        // download.
        member("13900000004");
        WorksSaveActivity save = open(4).get();
        TextView text = save.findViewById(R.id.tv_propress);
        File pic = new File(Environment.getExternalStorageDirectory(), "galleryapp/画廊/guohua_4.jpg");
        save.findViewById(R.id.btn_save_album).performClick();
        // The server's reply starts the download with the server held: it cannot go on before the pause.
        boolean started = false;
        // Polls every 5 ms for up to ten seconds; started is assigned in the condition, so the
        // loop ends right after the pause click.
        for (long end = System.currentTimeMillis() + 10000; !started && System.currentTimeMillis() < end; Thread.sleep(5)) {
            // The looper runs and the pause is clicked within one synchronized hold on server,
            // once the text shows 等待.
            synchronized (server) {
                ShadowLooper.idleMainLooper();
                if (started = text.getText().toString().startsWith("等待")) save.findViewById(R.id.btn_continue2).performClick();
            }
        }
        waitUntil("paused", () -> text.getText().toString().startsWith("已暂停"));
        assertEquals("继续", ((Button) save.findViewById(R.id.btn_continue)).getText().toString());
        assertEquals(R.mipmap.icon_play, shadowOf(((ImageView) save.findViewById(R.id.btn_continue2)).getDrawable()).getCreatedFromResId());
        // The partial file is shorter than the server's source.
        assertTrue(pic.length() < length(PIC + "4/PIC_ART_SOURCE.jpg"));
        save.findViewById(R.id.btn_continue2).performClick();
        waitUntil("finished", () -> text.getText().toString().startsWith("已完成"));
        assertEquals(length(PIC + "4/PIC_ART_SOURCE.jpg"), pic.length());
        // Finishing after a continue announces the picture exactly once.
        assertEquals(1, shadowOf(save.getApplication()).getBroadcastIntents().size());
        save.findViewById(R.id.btn_cancle2).performClick();
        waitUntil("cancelled", () -> text.getText().toString().startsWith("未下载"));
        // Cancel removes the file and resets the text to 未下载 with 0.0B.
        assertEquals("未下载 0.0B", text.getText().toString());
        assertFalse(pic.exists());
    }

    /**
     * Feeds DownloadController states and events directly and reads the text and button label they
     * produce.
     */
    @Test
    public void controllerShowsStateAndProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        Button button = new Button(activity);
        DownloadController controller = new DownloadController(activity, text, button);
        controller.setState(new DownloadController.Normal());
        assertEquals("未下载 开始", text.getText() + " " + button.getText());
        // Each case is the flag, the total size, the downloaded size, then the expected text and
        // label. The percentage is downloaded / total, e.g. 1024 / 4096 = 25%. A total of -1 shows
        // only the bytes downloaded, 3 << 19 = 1572864 B = 1.5MB. The flag 1234 shows as paused
        // too.
        Object[][] cases = {{DownloadFlag.STARTED, 4096L, 1024L, "下载中 25% (1.0KB/4.0KB) 暂停"},
                {DownloadFlag.STARTED, -1L, 3L << 19, "下载中 1.5MB 暂停"}, {DownloadFlag.PAUSED, 4096L, 2048L, "已暂停 50% (2.0KB/4.0KB) 继续"},
                {1234, 4096L, 2048L, "已暂停 50% (2.0KB/4.0KB) 继续"}, {DownloadFlag.FAILED, 4096L, 3072L, "下载失败 75% (3.0KB/4.0KB) 重试"},
                {DownloadFlag.COMPLETED, 4096L, 4096L, "已完成 100% (4.0KB/4.0KB) 完成"}, {DownloadFlag.DELETED, 0L, 0L, "未下载 0.0B 开始"}};
        for (Object[] c : cases) {
            // The first DownloadStatus argument is true exactly when the total is negative.
            controller.setEvent(new DownloadEvent((Integer) c[0], new DownloadStatus((Long) c[1] < 0, (Long) c[1], (Long) c[2]), null));
            assertEquals(c[3], text.getText() + " " + button.getText());
        }
    }

    @Test
    public void extractorUnpacksInsideTheArchiveFolderOnly() throws Exception {
        // Checks which files ZipExtractorTask writes, keeps or replaces, by the toast each run
        // shows and by file contents.
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getExternalCacheDir(), "cache");
        File zip = new File(dir, "guohua_7.zip");
        File pic = new File(dir, "7/PIC_ART_SOURCE.jpg");
        pic.getParentFile().mkdirs();
        // A stale source picture written first shows whether a run keeps an existing file or
        // replaces it.
        Files.write(pic.toPath(), "old".getBytes());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A folder entry, a file that already exists, a new nested file, and an entry whose
            // path leads above the archive's folder.
            for (String name : new String[] {"7/", "7/PIC_ART_SOURCE.jpg", "7/tiles/1.jpg", "../outside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : "new".getBytes());
            }
        }
        // With false the existing source stays old, the new tile is written, and nothing is
        // written outside dir; the toast count tells when each run has finished.
        new ZipExtractorTask(zip.getPath(), zip.getPath(), context, false).execute();
        waitUntil("kept", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("解压完成", ShadowToast.getTextOfLatestToast());
        assertEquals("old", new String(Files.readAllBytes(pic.toPath())));
        assertEquals("new", new String(Files.readAllBytes(new File(dir, "7/tiles/1.jpg").toPath())));
        assertFalse(new File(dir.getParentFile(), "outside.txt").exists());
        // The same archive with true replaces the existing source.
        new ZipExtractorTask(zip.getPath(), zip.getPath(), context, true).execute();
        waitUntil("replaced", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("new", new String(Files.readAllBytes(pic.toPath())));
        // A file that is not a zip ends with the failure toast.
        Files.write(zip.toPath(), "not an archive".getBytes());
        new ZipExtractorTask(zip.getPath(), dir.getPath(), context, true).execute();
        waitUntil("refused", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
    }
}
