package com.evrovan.usb.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.util.AccessoryConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ATServiceTest {

    @After
    public void tearDown() {
        UsbConnect.BaseInterface = null;
    }

    @Test
    public void boundServiceSetsUpAccessoryAndHandsOnWhatItSends() throws Exception {
        // The shadow opens this file as the accessory's end of the line.
        File line = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory")
                .resolve("usb-accessory-file").toFile();
        line.delete();
        UsbManager usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        UsbAccessory accessory = new UsbAccessory(AccessoryConstants.MANUFACTURER, AccessoryConstants.MODEL,
                "terminal", AccessoryConstants.VERSION, null, "1");
        shadowOf(usbManager).setAttachedUsbAccessory(accessory);
        shadowOf(usbManager).grantPermission(accessory);
        StringBuilder received = new StringBuilder();
        UsbConnect.BaseInterface = received::append;

        ServiceController<ATService> controller = Robolectric.buildService(ATService.class).create().bind();
        ATService service = controller.get();
        await(() -> service.getConnection().isStarted());
        // 9600 baud, 8 data bits, no parity, 1 stop bit
        assertArrayEquals(new byte[]{(byte) 0x80, 0x25, 0, 0, 8, 1, 0, 0}, Files.readAllBytes(line.toPath()));

        try (FileOutputStream accessoryOut = new FileOutputStream(line, true)) {
            accessoryOut.write("OK\u0000".getBytes(StandardCharsets.ISO_8859_1));
        }
        await(() -> received.length() >= 2);
        assertEquals("OK", received.toString());

        controller.unbind();
        byte[] written = Files.readAllBytes(line.toPath());
        assertEquals("{G1}", new String(Arrays.copyOfRange(written, 11, written.length), StandardCharsets.ISO_8859_1));
        controller.destroy();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
