/*
 * Stand-in for the MaterialBarcodeScanner library (not served; it drives the camera, a device).
 * The camera's frame is the image file that the system property "camera.frame" names; ZXing core
 * decodes it, and the listener gets a Barcode holding the decoded text. No frame, or no code in
 * it: no result.
 */
package com.edwardvanraak.materialbarcodescanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class MaterialBarcodeScanner {

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    private final MaterialBarcodeScannerBuilder builder;

    MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    public void startScan() {
        String frame = System.getProperty("camera.frame");
        Bitmap bitmap = frame == null ? null : BitmapFactory.decodeFile(frame);
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return;
        }
        // Only rawValue is filled in; displayValue, format and the other fields of the Vision
        // Barcode keep their defaults, unlike the real scanner, which fills them in.
        Barcode barcode = new Barcode();
        barcode.rawValue = result.getText();
        builder.listener.onResult(barcode);
    }
}
