/* Stand-in for rxdownload2's DownloadStatus (not served by any registry), written from the app's
 * callers (util/RxDownloadHandler, rxdownload/module/DownloadController). */
package zlc.season.rxdownload2.entity;

/**
 * Sizes of a download at one moment, in bytes. Chunked: the server gave no length, so the total
 * is unknown (-1) until the end. RxDownloadHandler reads isChunked as a field.
 */
public class DownloadStatus {
    public final boolean isChunked;
    private final long totalSize;
    private final long downloadSize;

    public DownloadStatus(boolean isChunked, long totalSize, long downloadSize) {
        this.isChunked = isChunked;
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
    }

    public boolean isChunked() { return isChunked; }
    public long getTotalSize() { return totalSize; }
    public long getDownloadSize() { return downloadSize; }
}
