/* Stand-in for rxdownload2's DownloadRecord (not served by any registry), written from the app's
 * callers (activity/DownloadedActivity, entity/DownloadedEntity). */
package zlc.season.rxdownload2.entity;

/** A kept download: the url it came from and the file name it is saved under. */
public class DownloadRecord {
    private final String url;
    private final String saveName;

    public DownloadRecord(String url, String saveName) {
        this.url = url;
        this.saveName = saveName;
    }

    public String getUrl() { return url; }
    public String getSaveName() { return saveName; }
}
