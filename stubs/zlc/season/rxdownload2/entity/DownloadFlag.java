/* Stand-in for rxdownload2's DownloadFlag (not served by any registry), written from the app's
 * callers (util/RxDownloadHandler, rxdownload/module/DownloadController). */
package zlc.season.rxdownload2.entity;

/**
 * The states DownloadEvent.getFlag() reports: NORMAL for an unknown url, WAITING for a free slot,
 * STARTED while transferring (progress events), PAUSED with the partial file kept, COMPLETED,
 * FAILED (getError() says why) and DELETED.
 */
public final class DownloadFlag {
    public static final int NORMAL = 9990;
    public static final int WAITING = 9991;
    public static final int STARTED = 9992;
    public static final int PAUSED = 9993;
    public static final int COMPLETED = 9995;
    public static final int FAILED = 9996;
    public static final int DELETED = 9999;

    private DownloadFlag() {
    }
}
