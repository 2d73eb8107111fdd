/* Stand-in for rxdownload2's RxDownload (not served by any registry), written from the app's
 * callers (util/RxDownloadHandler, activity/DownloadedActivity). */
package zlc.season.rxdownload2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;
import java.util.concurrent.*;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadRecord;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

import static zlc.season.rxdownload2.entity.DownloadFlag.*;

/**
 * Downloads urls into files over HttpURLConnection, one connection each on a small pool of
 * background threads, resuming partial files with a Range header. Each change becomes a
 * DownloadEvent, kept per url in a BehaviorSubject and delivered in order on the main looper
 * (progress every 64 KiB). Records persist in SharedPreferences. State is guarded by this lock.
 */
public class RxDownload {
    private static final int REPORT_STEP = 64 * 1024, TIMEOUT_MS = 15000;
    private static RxDownload instance;

    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Runs at once when already on the main thread, else posts there. */
    private final Scheduler mainThread = Schedulers.from(r -> {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    });
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final Map<String, BehaviorSubject<DownloadEvent>> events = new HashMap<>();
    private String savePath;
    private int maxRetryCount = 3;

    /** One url's download; task is set while queued or running, stop asks the worker to end. */
    private static final class Entry {
        String url, saveName, savePath;
        int flag;
        long size, total;
        boolean deleteFile;
        Throwable error;
        Runnable task;
        volatile int stop;

        File file() {
            return new File(savePath, saveName);
        }
    }

    private RxDownload(Context context) {
        pool.allowCoreThreadTimeOut(true);
        prefs = context.getApplicationContext().getSharedPreferences("rxdownload2", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString("records", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Entry e = new Entry();
                e.url = o.getString("url");
                e.saveName = o.getString("saveName");
                e.savePath = o.getString("savePath");
                e.flag = o.getInt("flag");
                e.size = o.getLong("size");
                e.total = o.getLong("total");
                // A download cut off when the app ended resumes like a paused one.
                if (e.flag == WAITING || e.flag == STARTED) e.flag = PAUSED;
                entries.put(e.url, e);
            }
        } catch (JSONException x) {
            Utils.log(x);
        }
    }

    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) instance = new RxDownload(context);
        return instance;
    }

    /** Folder for the downloads started from now on. */
    public synchronized RxDownload defaultSavePath(String path) {
        savePath = path;
        return this;
    }

    /** Each download uses one connection here: no per-download thread count to set. */
    public RxDownload maxThread(int max) {
        // The argument is ignored here, while rxdownload2 itself splits each download into that
        // many ranged parts fetched on separate threads.
        return this;
    }

    /** How many more times a broken transfer is resumed before it is FAILED. */
    public RxDownload maxRetryCount(int max) {
        maxRetryCount = max;
        return this;
    }

    /** How many downloads run at once; the others are WAITING. */
    public RxDownload maxDownloadNumber(int max) {
        pool.setCorePoolSize(Math.min(max, pool.getMaximumPoolSize()));
        pool.setMaximumPoolSize(max);
        pool.setCorePoolSize(max);
        return this;
    }

    /** Queues url into defaultSavePath/saveName (resuming); a whole completed file is reported again. */
    public Observable<Object> serviceDownload(final String url, final String saveName) {
        // The download runs on this object's own pool inside the app process, while rxdownload2
        // hands the job to its DownloadService instead.
        return Observable.fromCallable(() -> {
            synchronized (this) {
                if (url == null || url.isEmpty() || saveName == null || savePath == null || savePath.isEmpty()) {
                    throw new IllegalArgumentException("url, save name and save path are needed");
                }
                Entry e = entries.containsKey(url) ? entries.get(url) : new Entry();
                if (e.task != null) return url;
                e.url = url;
                e.saveName = saveName;
                e.savePath = savePath;
                entries.put(url, e);
                if (e.flag != COMPLETED || e.file().length() != e.total) {
                    e.flag = WAITING;
                    e.stop = 0;
                    e.task = () -> run(e);
                    pool.execute(e.task);
                    save();
                }
                emit(e);
                return url;
            }
        });
    }

    /** Stops url's download, keeping its partial file (PAUSED). */
    public Observable<Object> pauseServiceDownload(String url) {
        return stop(url, PAUSED, false);
    }

    /** Stops url's download and forgets it (DELETED), removing its file if asked. */
    public Observable<Object> deleteServiceDownload(String url, boolean deleteFile) {
        return stop(url, DELETED, deleteFile);
    }

    /** Emits url's current event (NORMAL if unknown) and then each change, on the main looper. */
    public Observable<DownloadEvent> receiveDownloadStatus(String url) {
        return events(url).observeOn(mainThread);
    }

    /** Emits the kept records, oldest first, on the subscribing thread. */
    public Observable<List<DownloadRecord>> getTotalDownloadRecords() {
        return Observable.fromCallable(() -> {
            synchronized (this) {
                List<DownloadRecord> records = new ArrayList<>();
                for (Entry e : entries.values()) records.add(new DownloadRecord(e.url, e.saveName));
                return records;
            }
        });
    }

    private Observable<Object> stop(final String url, final int flag, final boolean deleteFile) {
        return Observable.fromCallable(() -> {
            synchronized (this) {
                Entry e = entries.get(url);
                if (e != null) {
                    e.deleteFile = deleteFile;
                    e.stop = flag;
                    // A running worker ends itself at its next read; a queued one is taken out.
                    if (e.task != null ? pool.remove(e.task) : flag == DELETED) finish(e, flag, null);
                }
                return flag;
            }
        });
    }

    /** Worker: transfers, resuming after each break, until done, stopped or out of retries. */
    private void run(Entry e) {
        Throwable error = null;
        for (int tries = 0; e.stop == 0 && tries <= maxRetryCount; tries++) {
            try {
                fetch(e);
                finish(e, e.stop == DELETED ? DELETED : COMPLETED, null);
                return;
            } catch (IOException x) {
                error = x;
            }
        }
        finish(e, e.stop != 0 ? e.stop : FAILED, error);
    }

    private void fetch(Entry e) throws IOException {
        File file = e.file();
        long have = file.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(e.url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            if (code == 416 && file.delete()) {
                fetch(e); // the kept part does not fit the server's file: start over
                return;
            }
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + e.url);
            have = code == 206 ? have : 0; // a server that ignores Range sends it all again
            long length = conn.getContentLengthLong();
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                progress(e, have, length < 0 ? -1 : have + length);
                byte[] buffer = new byte[8192];
                long reported = have;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (e.stop != 0) throw new InterruptedIOException("stopped");
                    out.write(buffer, 0, n);
                    have += n;
                    if (have - reported >= REPORT_STEP) progress(e, reported = have, e.total);
                }
            }
            if (e.total >= 0 && have != e.total) throw new IOException("cut off at " + have + " of " + e.total);
        } finally {
            conn.disconnect();
        }
    }

    private synchronized void progress(Entry e, long size, long total) {
        e.flag = STARTED;
        e.size = size;
        e.total = total;
        emit(e);
    }

    private synchronized void finish(Entry e, int flag, Throwable error) {
        e.task = null;
        e.flag = flag;
        e.error = error;
        if (flag == COMPLETED) {
            e.size = e.total = e.file().length();
        } else if (flag == DELETED) {
            entries.remove(e.url);
            e.size = e.total = 0;
            if (e.deleteFile) e.file().delete();
        }
        save();
        emit(e);
    }

    private synchronized BehaviorSubject<DownloadEvent> events(String url) {
        if (!events.containsKey(url)) {
            Entry e = entries.get(url);
            events.put(url, BehaviorSubject.createDefault(e != null ? event(e)
                    : new DownloadEvent(NORMAL, new DownloadStatus(false, 0, 0), null)));
        }
        return events.get(url);
    }

    /** Called under the lock, so a url's events go out one at a time, in order. */
    private void emit(Entry e) {
        events(e.url).onNext(event(e));
    }

    private static DownloadEvent event(Entry e) {
        return new DownloadEvent(e.flag, new DownloadStatus(e.total < 0, e.total, e.size), e.error);
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Entry e : entries.values()) {
                array.put(new JSONObject().put("url", e.url).put("saveName", e.saveName)
                        .put("savePath", e.savePath).put("flag", e.flag).put("size", e.size)
                        .put("total", e.total));
            }
        } catch (JSONException x) {
            Utils.log(x);
        }
        prefs.edit().putString("records", array.toString()).apply();
    }
}
