/*
 * Keeps one empty marker file per message id under a per-user folder and toggles it on each save.
 * With a null base folder, saving always reports true, remove does nothing, and nothing touches
 * the disk.
 */
package com.solrodor.pn;

import com.solrodor.pn.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class MessageFile {
    private final String preferenceDir;
    private String userMessageDir;

    public MessageFile(String preferenceDir) {
        this.preferenceDir = preferenceDir;
        userMessageDir = preferenceDir;
    }

    public void init(String userId) {
        if (userId != null) {
            // A null userId keeps the folder from before, which is the base folder or the last
            // user's folder.
            userMessageDir = preferenceDir + File.separator + userId;
        }
    }

    //delete all saved msg
    public void remove() {
        if (preferenceDir != null) {
            FileUtil.deleteDirectory(userMessageDir);
        }
    }

    public Boolean save(String mId) throws IOException {
        if (preferenceDir == null) {
            return true;
        }

        File midFile = new File(userMessageDir + File.separator + mId);
        // Canonical paths resolve ".." and links, so an id such as "../x" that points outside the
        // user folder is rejected.
        if (!isInsideDirectory(new File(userMessageDir), midFile)) {
            throw new IOException("invalid message id: " + mId);
        }

        // The first save of an id creates the marker and returns true; the next save of that id
        // deletes it and returns false.
        if (!midFile.exists()) {
            backupMidFile(midFile);
            return true;
        } else {
            midFile.delete();
            return false;
        }
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private void backupMidFile(File midFile) throws IOException {
        // mkdir makes only one level, so the base folder must exist before the user folder is
        // made.
        createFolderIfNotExist(preferenceDir);
        createFolderIfNotExist(userMessageDir);

        midFile.createNewFile();
    }

    private static void createFolderIfNotExist(String preferenceDir) {
        File midDir = new File(preferenceDir);
        if (!midDir.exists()) {
            midDir.mkdir();
        }
    }
}
