/*
 * Draws a Code 128 barcode, turned a quarter turn, into a blank grayscale frame and checks that
 * CaptureHandler.decode returns its text and format.
 */
package com.google.zxing.client.android;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class CaptureHandlerTest {

    @Test
    public void frameWithABarcodeLyingAcrossItDecodesToItsText() {
        // A landscape camera frame (Y plane) with the bars running along its rows, as a waybill
        // in front of a phone held upright gives.
        int width = 640;
        int height = 480;
        byte[] frame = new byte[width * height];
        // 0xFF is white in the Y plane, and 0 below is black.
        Arrays.fill(frame, (byte) 0xFF);
        BitMatrix barcode = new Code128Writer().encode("123456789012", BarcodeFormat.CODE_128, 400, 100);
        for (int along = 0; along < barcode.getWidth(); along++) {
            for (int across = 0; across < barcode.getHeight(); across++) {
                if (barcode.get(along, across)) {
                    // Barcode x becomes the frame row and barcode y the column. At the requested
                    // 400 by 100 size, the bars fill rows 40 to 439 and columns 270 to 369, well
                    // inside the 640 by 480 frame.
                    frame[(40 + along) * width + 270 + across] = 0;
                }
            }
        }

        Result result = CaptureHandler.decode(new MultiFormatReader(), frame, width, height);

        assertEquals("123456789012", result.getText());
        assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
    }
}
