/*
 * Fetches one image over HTTP and saves it in the thumbnail folder from ClientPath, in a file
 * named by the given id. The constructor only stores the id and the address. Nothing is fetched
 * until the Runnable from getConnectNet runs, and because it blocks on the network it belongs on a
 * worker thread.
 */
package com.ralberex.zgw.util;

import android.util.Log;

import com.ralberex.zgw.constant.ClientPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a work's thumbnail into ClientPath.CLIENT_ART_THUMBNAIL, named by the work's id.
 */
public class HttpUtils {
    private final String artId;
    private final String url;

    public HttpUtils(String artId, String url) {
        this.artId = artId;
        this.url = url;
    }

    /**
     * The download, to be run on a worker thread.
     */
    public Runnable getConnectNet() {
        return new Runnable() {
            @Override
            public void run() {
                File dir = new File(new ClientPath().CLIENT_ART_THUMBNAIL);
                // The result of mkdirs is not checked; if the folder is missing, opening the
                // output stream throws and the catch below handles it.
                dir.mkdirs();
                File file = new File(dir, artId);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status but 200 goes to the same cleanup as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    Log.w("HttpUtils", e);
                    // Removes a partly written file, and also any earlier file for this id, so no
                    // truncated image remains.
                    file.delete();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        };
    }
}
