/*
 * Collects every byte of a stream in memory in 8 KB reads, then decodes it all as UTF-8 at once,
 * so multi-byte characters split across reads stay intact; the stream is closed even on failure.
 */
package com.ralberex.zgw.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public String readfile(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = input) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
