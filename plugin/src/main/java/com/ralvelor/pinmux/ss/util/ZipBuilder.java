/*
 * Writes named text files as UTF-8 zip entries into an in-memory buffer; getZippedBytes finishes
 * the archive and returns it, so it must come last and later appends fail.
 */
package com.ralvelor.pinmux.ss.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds a zip archive in memory from text files.
 */
public class ZipBuilder {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final ZipOutputStream zip = new ZipOutputStream(bytes);

    public void appendStringFile(final String name, final String content) {
        try {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getZippedBytes() {
        try {
            // Closing writes the zip's central directory; before that the buffer holds no complete
            // archive.
            zip.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
