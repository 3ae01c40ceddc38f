/*
 * Extracts a zip archive into a directory, one entry at a time from a single ZipInputStream. Each
 * entry's target is resolved to a canonical path and checked against the canonical target
 * directory before anything is written. Any IOException ends the whole extraction, is logged, and
 * the stream is still closed.
 */
package com.solrodor.hht5.util;

import com.google.common.io.ByteStreams;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class UnZipTool {
    private static final Logger log = Logger.getLogger(UnZipTool.class);

    private UnZipTool() {
    }

    /**
     * Extracts every entry of the zip file below targetDirectory, replacing files of the same
     * name. A failure is logged and stops the extraction.
     */
    public static void unZip(String zipFilePath, String targetDirectory) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
            // Canonical form resolves "..", "." and links, so the prefix test below compares real
            // locations.
            String root = new File(targetDirectory).getCanonicalPath();
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File target = new File(targetDirectory, entry.getName());
                String targetPath = target.getCanonicalPath();
                // The separator stops a sibling with a longer name from passing: with root
                // /data/x, entry "../xy/a" resolves to /data/xy/a, which starts with "/data/x" but
                // not "/data/x/", so it is rejected.
                if (!targetPath.equals(root) && !targetPath.startsWith(root + File.separator)) {
                    throw new IOException("entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come without an entry for its directory, so its parents are
                // created here.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    ByteStreams.copy(zipInputStream, out);
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            log.error(String.format("unzip %s -> %s", zipFilePath, e.getMessage()));
        } finally {
            IOUtil.closeStreamQuietly(zipInputStream);
        }
    }
}
