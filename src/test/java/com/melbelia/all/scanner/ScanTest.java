/*
 * Scans codes end to end. scan encodes text into a PNG with ZXing's BarcodeEncoder, names that
 * file in the camera.frame system property, taps a scan control on the hub reached from the menu
 * and builds the ScanResultActivity the hub starts. Results are checked by decoding the shown
 * image with ZXing's MultiFormatReader, so a test proves the code carries the scanned text, not
 * just that something was drawn. Saving passes through a Dexter permission screen and a confirm
 * dialog; sharing passes through the media store and a chooser. The static helpers serve the other
 * test classes too.
 */
package com.melbelia.all.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.karumi.dexter.DexterActivity;
import com.melbelia.all.scanner.Activities.BothCodeActivity;
import com.melbelia.all.scanner.Activities.MainActivity;
import com.melbelia.all.scanner.Activities.ScanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Same root folder as MyWorkTest; saves land in kind folders under it.
     */
    private final File app_folder = new File(Environment.getExternalStorageDirectory(), "One In All Scanner");

    // The hub as a user reaches it: the menu's QR/barcode tile.
    static BothCodeActivity hubFromMenu() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.iv_scan_barcode_qr).performClick();
        return Robolectric.buildActivity(BothCodeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /**
     * Copies the ARGB pixels into an int array, binarises them with HybridBinarizer and lets
     * MultiFormatReader try every format. If no code is found, decode throws NotFoundException, so
     * a missing code fails the test instead of returning null.
     */
    static Result decode(Bitmap bitmap) throws Exception {
        // One int per pixel: a 400x400 QR image needs 160000.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
    }

    /**
     * The cast requires the screen to have set a BitmapDrawable; any other drawable throws
     * ClassCastException.
     */
    static Bitmap shownCode(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_generate_image)).getDrawable()).getBitmap();
    }

    /**
     * The latest dialog must be an androidx AlertDialog or the cast throws. Idling the main looper
     * runs work posted by the click, such as dismissal and a following startActivity, before the
     * caller asserts.
     */
    static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    // A plain file where the media store keeps its pictures: it can take no image, as when the
    // storage is full. Deleting the file returned ends that.
    static File mediaStoreFull() throws IOException {
        // Works only while nothing of that name exists: if a Pictures folder is already there,
        // createNewFile returns false and leaves the folder in place.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.createNewFile();
        return pictures;
    }

    // Points the camera stand-in at a frame holding the code, then scans from the hub.
    private ScanResultActivity scan(String text, BarcodeFormat format, int scan_control) throws Exception {
        // A new temp file per call, so each scan reads its own frame.
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // QR codes are drawn 400x400; linear formats 400x150, wide and short.
            new BarcodeEncoder().encodeBitmap(text, format, 400, format == BarcodeFormat.QR_CODE ? 400 : 150).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.frame", frame.getPath());
        BothCodeActivity hub = hubFromMenu();
        hub.findViewById(scan_control).performClick();
        // A successful scan finishes the hub, so the result screen is the only next activity.
        assertTrue(hub.isFinishing());
        return Robolectric.buildActivity(ScanResultActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scanShowsTextAndCodeDrawnAgain() throws Exception {
        ScanResultActivity result = scan("hello scan", BarcodeFormat.QR_CODE, R.id.iv_scan_qrcode);
        assertEquals("hello scan", ((TextView) result.findViewById(R.id.tv_scan_result)).getText().toString());
        // Decoding the redrawn image proves the result screen encodes the text again in the
        // scanned format.
        Result code = decode(shownCode(result));
        assertEquals(BarcodeFormat.QR_CODE, code.getBarcodeFormat());
        assertEquals("hello scan", code.getText());

        result = scan("CODE-128", BarcodeFormat.CODE_128, R.id.iv_scan_barcode);
        code = decode(shownCode(result));
        assertEquals(BarcodeFormat.CODE_128, code.getBarcodeFormat());
        assertEquals("CODE-128", code.getText());

        // A frame without a code, and no frame at all: no result, the hub stays.
        File blank = File.createTempFile("blank", ".png");
        try (FileOutputStream out = new FileOutputStream(blank)) {
            // A fresh bitmap with nothing drawn, so it holds no code.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.frame", blank.getPath());
        BothCodeActivity hub = hubFromMenu();
        hub.findViewById(R.id.iv_scan_qrcode).performClick();
        System.clearProperty("camera.frame");
        hub.findViewById(R.id.iv_scan_barcode).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertFalse(hub.isFinishing());
    }

    @Test
    public void saveWritesPngUnderItsKindAndRefuses() throws Exception {
        // Storage denied: the toast, nothing written.
        ScanResultActivity result = scan("denied", BarcodeFormat.QR_CODE, R.id.iv_scan_qrcode);
        result.findViewById(R.id.iv_save).performClick();
        Intent ask = shadowOf(result).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // The denial is delivered with the request code Dexter itself used; idling then runs
        // Dexter's callback, which shows the toast.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Storage permission"));
        // Not even the app folder is created on denial.
        assertFalse(app_folder.exists());

        // Granted at application level, so later saves skip Dexter and go straight to the confirm
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result = scan("hello", BarcodeFormat.QR_CODE, R.id.iv_scan_qrcode);
        result.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(app_folder, "QRCode/hello.png").exists());

        result.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The file name is the scanned text plus .png under QRCode, and the saved image decodes
        // back to that text.
        assertEquals("hello", decode(BitmapFactory.decodeFile(new File(app_folder, "QRCode/hello.png").getPath())).getText());
        // After a save the result screen starts the hub.
        assertEquals(BothCodeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // A plain file where the folder goes: nothing can be written, the toast says so and the
        // screen stays for another try.
        File kind = new File(app_folder, "Barcode");
        kind.createNewFile();
        result = scan("B-42", BarcodeFormat.CODE_128, R.id.iv_scan_barcode);
        result.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Could not save. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(result.isFinishing());
        kind.delete();
        result.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(app_folder, "Barcode/B-42.png").exists());

        // A web address keeps its slashes out of the file name.
        result = scan("https://a.example/x", BarcodeFormat.QR_CODE, R.id.iv_scan_qrcode);
        result.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://a.example/x", decode(BitmapFactory.decodeFile(new File(app_folder, "QRCode/https:__a.example_x.png").getPath())).getText());

        // A text that would leave the folder is saved inside it.
        result = scan("../x", BarcodeFormat.QR_CODE, R.id.iv_scan_qrcode);
        result.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(app_folder, "x.png").exists());
        // The same rule turns ../x into .._x.png, which stays inside QRCode.
        assertTrue(new File(app_folder, "QRCode/.._x.png").exists());
    }

    @Test
    public void shareStartsChooserAndBackOpensHub() throws Exception {
        ScanResultActivity result = scan("share me", BarcodeFormat.QR_CODE, R.id.iv_scan_qrcode);
        // The media store can't take the image: the toast, no chooser.
        File pictures = mediaStoreFull();
        result.findViewById(R.id.iv_share).performClick();
        assertEquals("Could not share. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());
        pictures.delete();
        result.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is nested in the chooser, carrying the image as a content Uri in
        // EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        result.findViewById(R.id.iv_back).performClick();
        assertEquals(BothCodeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
