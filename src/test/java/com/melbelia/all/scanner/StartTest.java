/*
 * Checks start-up and navigation: the application object and its settings, the start screen's two
 * buttons, every menu tile and the menu's Back, and FileManager.saveBitmap writing a PNG with a
 * date-time name into a DrawingCanvas folder. Each screen is built from the intent its predecessor
 * started, so extras travel as they do in the app.
 */
package com.melbelia.all.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.appizona.yehiahd.fastsave.FastSave;
import com.melbelia.all.scanner.Activities.BothCodeActivity;
import com.melbelia.all.scanner.Activities.DocumentActivity;
import com.melbelia.all.scanner.Activities.MainActivity;
import com.melbelia.all.scanner.Activities.MyWorkActivity;
import com.melbelia.all.scanner.Activities.SignatureActivity;
import com.melbelia.all.scanner.Activities.StartActivity;
import com.melbelia.all.scanner.Utils.Constant;
import com.melbelia.all.scanner.manager.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensMenuAndMyWork() {
        // The cast fails unless the application class under test is FireBaseInitializeApp.
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        assertEquals(app, FireBaseInitializeApp.getInstance());
        assertEquals("ca-app-pub-3940256099942544/1033173712", Constant.admob_interstial_ad_id);
        assertEquals("firebase-key-placeholder", Constant.firebase_key);
        // The default passed is true, so false proves start-up has stored false under that key.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.iv_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The start screen finishes after opening the menu.
        assertTrue(start.isFinishing());

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.iv_my_work).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MyWorkActivity.class.getName(), next.getComponent().getClassName());
        // The default false makes a missing extra fail the check.
        assertTrue(next.getBooleanExtra("is_from_start", false));
    }

    @Test
    public void menuTilesOpenTheirScreensAndBackOpensStart() {
        // Tiles and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] tiles = {R.id.iv_scan_barcode_qr, R.id.iv_scan_document, R.id.iv_draw_signature, R.id.iv_my_work};
        Class<?>[] screens = {BothCodeActivity.class, DocumentActivity.class, SignatureActivity.class, MyWorkActivity.class};
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // tile's intent.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen must stay open after setup.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertFalse(screen.isFinishing());
        }

        menu.findViewById(R.id.iv_back).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void saveBitmapWritesDatedPng() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Uri uri = FileManager.saveBitmap(bitmap);

        // uri.getPath() is used as a file path, so saveBitmap must return a file Uri.
        File file = new File(uri.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DrawingCanvas"), file.getParentFile());
        // The name must be eight digits, an underscore, six digits and .png.
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.png"));
        // The 10x10 red bitmap must read back red at its centre pixel.
        assertEquals(Color.RED, BitmapFactory.decodeFile(file.getPath()).getPixel(5, 5));
    }
}
