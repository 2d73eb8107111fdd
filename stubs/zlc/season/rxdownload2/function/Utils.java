/* Stand-in for rxdownload2's Utils (not served by any registry), written from the app's caller
 * (util/RxDownloadHandler). */
package zlc.season.rxdownload2.function;

import android.util.Log;

public class Utils {
    public static void log(Throwable throwable) {
        Log.w("RxDownload", throwable);
    }
}
