/*
 * Stand-in for the MaterialBarcodeScanner library (not served; it drives the camera, a device):
 * the builder keeps only what the scan needs and takes the other settings as the real one does.
 */
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {
    MaterialBarcodeScanner.OnResultListener listener;

    /**
     * The activity is dropped, so no scanning screen ever opens, unlike the real builder, which
     * starts its camera screen from this activity.
     */
    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enable) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enable) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withText(String text) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }
}
