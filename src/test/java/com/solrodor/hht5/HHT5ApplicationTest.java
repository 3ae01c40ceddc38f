/*
 * Checks what the application's start-up leaves behind, under Robolectric with a Chinese locale.
 * Robolectric creates the application before each test, so the first test only inspects the
 * results: the services database seeded from the raw resource, the installed uncaught-exception
 * handler, the log file, the signal strength tracking, and the crash path that logs out and exits.
 * The second test overwrites the seeded file and runs onCreate again to show that an existing copy
 * is kept. tearDown calls AppTestSupport.stop after every test.
 */
package com.solrodor.hht5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.solrodor.hht5.util.DeviceUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.acra.ACRA;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HHT5ApplicationTest {

    private final File servicesDb = new File(Environment.getExternalStorageDirectory(), "services.db");

    @After
    public void tearDown() {
        AppTestSupport.stop();
    }

    @Test
    public void startSeedsTheServicesDatabaseAndSetsUpCrashHandlingLogAndSignal() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (InputStream raw = app.getResources().openRawResource(R.raw.services)) {
            // Byte-for-byte equality, so a truncated or re-encoded copy fails.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(servicesDb.toPath()));
        }
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof HHT5UncaughtExceptionHandler);
        // not a debuggable build, so ACRA is not started
        assertThrows(IllegalStateException.class, ACRA::getErrorReporter);

        Logger.getLogger(getClass()).info("started");
        File log = new File(Environment.getExternalStorageDirectory(), "log/HHT5.log");
        // The read follows the log call at once, so the appender must have written the line by
        // then.
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("started"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength(
                new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-75, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // 19 is the GSM ASU of -75 dBm, (-75 + 113) / 2, and the field is read straight after
        // setSignalStrength returns.
        assertEquals(19, DeviceUtil.signalStrength);

        // A worker thread crashes before any login: the handler logs out and ends the process.
        int[] exitStatus = {0};
        // checkPermission allows everything, so only exit is intercepted: checkExit records the
        // status and throws, which keeps the test JVM alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The thread has no handler of its own, so the default one installed at start-up runs
            // on it; join makes the assertions below wait for that handler.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker crash");
            });
            worker.start();
            worker.join();
        } finally {
            // Cleared in finally so no later test runs under the recording manager.
            System.setSecurityManager(null);
        }
        boolean loggedOut = false;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            loggedOut |= "ACTION_LOGOUT_APP".equals(broadcast.getAction());
        }
        assertTrue(loggedOut);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Besides killing its own process, the handler asked to exit with status 10.
        assertEquals(10, exitStatus[0]);
    }

    @Test
    public void anExistingServicesDatabaseIsKept() throws Exception {
        // Different contents from the raw resource, so the assertion tells a kept file from a
        // reseeded one.
        Files.write(servicesDb.toPath(), "newer copy".getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("newer copy", new String(Files.readAllBytes(servicesDb.toPath()), StandardCharsets.UTF_8));
    }
}
