/* Stand-in for rxdownload2's DownloadEvent (not served by any registry), written from the app's
 * callers (util/RxDownloadHandler, rxdownload/module/DownloadController). */
package zlc.season.rxdownload2.entity;

/** One state of a download: its DownloadFlag, its sizes and, when FAILED, the error. */
public class DownloadEvent {
    private final int flag;
    private final DownloadStatus downloadStatus;
    private final Throwable error;

    public DownloadEvent(int flag, DownloadStatus downloadStatus, Throwable error) {
        this.flag = flag;
        this.downloadStatus = downloadStatus;
        this.error = error;
    }

    public int getFlag() { return flag; }
    public DownloadStatus getDownloadStatus() { return downloadStatus; }
    public Throwable getError() { return error; }
}
