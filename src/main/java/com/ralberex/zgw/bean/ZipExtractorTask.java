package com.ralberex.zgw.bean;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip archive off the main thread. When out is a directory the entries go there,
 * otherwise (out is the archive itself or another file) into the folder that holds it.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
    private final File mInput;
    private final File mOutput;
    private final Context mContext;
    private final boolean mReplaceAll;

    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
        mInput = new File(in);
        File o = new File(out);
        // For example, out "/sdcard/a/b.zip" (a file, or not yet existing) unpacks into
        // "/sdcard/a". getAbsoluteFile gives a relative name a parent.
        mOutput = o.isDirectory() ? o : o.getAbsoluteFile().getParentFile();
        mContext = context;
        mReplaceAll = replaceAll;
    }

    /**
     * @return bytes written, or -1 when the archive could not be read
     */
    @Override
    protected Long doInBackground(Void... params) {
        long written = 0;
        byte[] buffer = new byte[8192];
        try (ZipFile zip = new ZipFile(mInput)) {
            // The trailing separator keeps a sibling such as "/sdcard/a2" from passing as inside
            // "/sdcard/a".
            String root = mOutput.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = en.nextElement();
                File file = new File(mOutput, entry.getName());
                // Skips entries such as "../x" that would land outside the folder.
                if (!file.getCanonicalPath().startsWith(root)) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Existing files are kept unless replaceAll is set.
                if (file.exists() && !mReplaceAll) continue;
                // Also creates folders that the archive has no directory entry for.
                file.getParentFile().mkdirs();
                try (InputStream is = zip.getInputStream(entry); OutputStream os = new FileOutputStream(file)) {
                    // Sums the bytes of every file written; for example, two 4096-byte entries
                    // give 8192.
                    for (int n; (n = is.read(buffer)) > 0; written += n) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.w("ZipExtractorTask", e);
            return -1L;
        }
        return written;
    }

    @Override
    protected void onPostExecute(Long written) {
        // Runs on the main thread, so the toast can be shown here.
        Toast.makeText(mContext, written < 0 ? "解压失败" : "解压完成", Toast.LENGTH_SHORT).show();
    }
}
