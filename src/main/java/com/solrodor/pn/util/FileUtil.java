package com.solrodor.pn.util;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes the directory with everything below it; a missing directory is left as it is.
     */
    public static void deleteDirectory(String directory) {
        delete(new File(directory));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
