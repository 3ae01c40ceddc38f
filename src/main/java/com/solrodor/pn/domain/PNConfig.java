/*
 * Holds the client connection settings: host, port, timeout in milliseconds and an optional
 * preference directory. A non-null preference directory must be non-empty and writable, otherwise
 * construction throws IllegalArgumentException. The stored path has a mids subdirectory appended.
 */
package com.solrodor.pn.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.File;

public class PNConfig {
    public static final long DEFAULT_TIMEOUT = 10 * 1000L;
    private final String midDir = "mids";
    public final String host;
    public final int port;
    public final long timeout;
    public String preferenceDir;

    public PNConfig(String host, int port, String preferenceDir, long timeout) {
        this.host = host;
        this.port = port;
        if (preferenceDir != null) {
            File file = checkPreferenceDir(preferenceDir);
            // Example: "/data/pn" on a Unix system becomes "/data/pn/mids"; a null directory skips
            // the check and leaves preferenceDir null.
            this.preferenceDir = file.getPath() + File.separator + midDir;
        }
        // A zero timeout falls back to 10000 ms; any other value, negatives included, is kept as
        // given.
        this.timeout = timeout == 0 ? DEFAULT_TIMEOUT : timeout;
    }

    public PNConfig(String host, int port, String preferenceDir) {
        this(host, port, preferenceDir, DEFAULT_TIMEOUT);
    }

    private File checkPreferenceDir(String preferenceDir) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(preferenceDir), "preferenceDir can not be empty");
        File file = new File(preferenceDir);
        if (!file.canWrite()) {
            throw new IllegalArgumentException("preferenceDir is illegal.");
        }
        return file;
    }

    public static PNConfig config(String host, int port, String preferenceDir) {

        return new PNConfig(host, port, preferenceDir);
    }

    public static PNConfig config(String host, int port, String preferenceDir, long timeout) {
        return new PNConfig(host, port, preferenceDir, timeout);
    }

}
