package com.solrodor.hht5.util;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.solrodor.hht5.HHT5Application;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class RawFileLoader {
    private static final Logger log = Logger.getLogger(RawFileLoader.class);

    private RawFileLoader() {
    }

    /**
     * Returns the UTF-8 lines of the file when it exists, else those of the raw resource. A read
     * failure is logged and gives no lines.
     */
    public static List<String> loadRawFileContent(File file, int rawResId) {
        InputStream inputStream = null;
        try {
            inputStream = file != null && file.isFile()
                    ? new FileInputStream(file)
                    : HHT5Application.getInstance().getResources().openRawResource(rawResId);
            return CharStreams.readLines(new InputStreamReader(inputStream, Charsets.UTF_8));
        } catch (IOException e) {
            log.error(e.getMessage());
            return new ArrayList<>();
        } finally {
            IOUtil.closeStreamQuietly(inputStream);
        }
    }
}
