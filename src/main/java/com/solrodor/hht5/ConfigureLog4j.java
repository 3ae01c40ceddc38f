/*
 * Sets up log4j file logging into a log folder on external storage, writing HHT5.log at level ALL
 * with a separate log-cat pattern. When the storage directory does not exist, configure is never
 * called.
 */
package com.solrodor.hht5;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class ConfigureLog4j {

    public static void configure() {
        LogConfigurator logConfigurator = new LogConfigurator();
        // 设置log输出目录
        File sdCard = Environment.getExternalStorageDirectory();
        if(sdCard.exists()){
            String logDir = sdCard + File.separator + "log";
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //路径
            logConfigurator.setFileName(logDir + File.separator + "HHT5.log");
            logConfigurator.setRootLevel(Level.ALL);
            // Each file is capped at 10 MB (1024 * 1024 * 10 = 10,485,760 bytes), and up to seven
            // rolled backups are kept.
            logConfigurator.setMaxFileSize(1024 * 1024 * 10);
            logConfigurator.setMaxBackupSize(7);
            logConfigurator.setFilePattern("%d - [%p::%l] - %m%n");
            logConfigurator.setLogCatPattern("[%l]%m%n");
            logConfigurator.configure();
        }
    }
}
