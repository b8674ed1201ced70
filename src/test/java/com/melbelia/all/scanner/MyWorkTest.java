/*
 * Drives the My Work screen under Robolectric against files written into the app folder on
 * external storage. save and saveAll lay out images and a PDF with fixed modification times.
 * myWorkFromMenu and myWorkFromStart open the screen through the intent that the menu or start
 * screen fires, and rows and row read what its RecyclerView shows. Each test writes its files
 * before it builds the screen, because the list is read at setup; a file changed later shows only
 * in a newly built activity.
 */
package com.melbelia.all.scanner;

import static com.melbelia.all.scanner.ScanTest.clickDialog;
import static com.melbelia.all.scanner.ScanTest.mediaStoreFull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.melbelia.all.scanner.Activities.FullScreenActivity;
import com.melbelia.all.scanner.Activities.MainActivity;
import com.melbelia.all.scanner.Activities.MyWorkActivity;
import com.melbelia.all.scanner.Activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * Root of all saved work; tests place files in kind folders under it (Signature, Pdf, Barcode,
     * QRCode).
     */
    private final File app_folder = new File(Environment.getExternalStorageDirectory(), "One In All Scanner");

    /**
     * Writes path relative to app_folder and creates any missing parent folders. A .pdf gets only
     * a header line; any other name gets a 40x40 solid blue PNG, so its thumbnail can decode.
     */
    private File save(String path, long modified) throws Exception {
        File file = new File(app_folder, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (path.endsWith(".pdf")) {
                out.write("%PDF-1.4\n".getBytes());
            } else {
                Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Set only after the try block has closed the stream, since a later write would move the
        // time again; the value is milliseconds, so ordering is fixed by the test and not by the
        // clock.
        file.setLastModified(modified);
        return file;
    }

    private void saveAll() throws Exception {
        save("Signature/sign old.png", 1000);
        save("Signature/sign new.png", 5000);
        save("Pdf/page.pdf", 4000);
        save("Barcode/B-1.png", 3000);
        save("QRCode/old.png", 2000);
        save("QRCode/new.png", 6000);
    }

    // FileProvider keeps the roots it found for the whole process, while each test here has a
    // storage folder of its own.
    static void forgetFileProviderRoots() throws Exception {
        // Reflection on a private static field, so get takes null. If the library renames the
        // field, getDeclaredField throws NoSuchFieldException and the calling test fails. Call it
        // before any step that builds a content Uri for a file in this test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private MyWorkActivity myWorkFromMenu() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.iv_my_work).performClick();
        return Robolectric.buildActivity(MyWorkActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private MyWorkActivity myWorkFromStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.iv_my_work).performClick();
        return Robolectric.buildActivity(MyWorkActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads only the attached children, in on-screen order; six rows fit, so every saved file is
     * seen.
     */
    private static List<String> rows(MyWorkActivity my_work) {
        RecyclerView list = my_work.findViewById(R.id.rv_qr_code);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    /**
     * indexOf gives -1 for a missing name, and getChildAt(-1) returns null, so a later click on it
     * throws NullPointerException.
     */
    private static View row(MyWorkActivity my_work, String name) {
        RecyclerView list = my_work.findViewById(R.id.rv_qr_code);
        return list.getChildAt(rows(my_work).indexOf(name));
    }

    @Test
    public void listShowsEachFolderNewestFirstOrTheEmptyView() throws Exception {
        MyWorkActivity my_work = myWorkFromStart();
        // With no app folder at all, the empty view shows.
        assertEquals(View.VISIBLE, my_work.findViewById(R.id.rl_no_work).getVisibility());
        new File(app_folder, "Pdf").mkdirs();
        my_work = myWorkFromStart();
        // An empty kind folder still counts as no work.
        assertEquals(View.VISIBLE, my_work.findViewById(R.id.rl_no_work).getVisibility());
        // A kind whose listing fails (a plain file where its folder goes) lists nothing.
        File kind = new File(app_folder, "Barcode");
        kind.createNewFile();
        my_work = myWorkFromStart();
        assertEquals(View.VISIBLE, my_work.findViewById(R.id.rl_no_work).getVisibility());
        // The plain file is deleted so saveAll can later create the Barcode folder.
        kind.delete();
        my_work.findViewById(R.id.iv_back).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(my_work).getNextStartedActivity().getComponent().getClassName());

        // Files go in before myWorkFromMenu because the list is read at setup.
        saveAll();
        my_work = myWorkFromMenu();
        assertEquals(View.GONE, my_work.findViewById(R.id.rl_no_work).getVisibility());
        assertEquals(Arrays.asList("new.png", "old.png", "B-1.png", "page.pdf", "sign new.png", "sign old.png"), rows(my_work));
        // Image rows get a thumbnail drawable from the saved PNG.
        assertNotNull(((ImageView) row(my_work, "new.png").findViewById(R.id.iv_file_image)).getDrawable());
        my_work.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(my_work).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensImageFullScreenOrPdfInViewer() throws Exception {
        saveAll();
        MyWorkActivity my_work = myWorkFromMenu();
        // An image row opens FullScreenActivity, whose title is the file name without .png:
        // B-1.png becomes B-1.
        row(my_work, "B-1.png").performClick();
        Intent open = shadowOf(my_work).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), open.getComponent().getClassName());
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, open).setup().get();
        assertEquals("B-1", ((TextView) full.findViewById(R.id.tv_scan_result)).getText().toString());
        assertNotNull(((ImageView) full.findViewById(R.id.iv_generate_image)).getDrawable());

        // Without this, FileProvider would resolve the PDF against roots cached by an earlier
        // test's storage.
        forgetFileProviderRoots();
        row(my_work, "page.pdf").performClick();
        open = shadowOf(my_work).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The viewer gets a content Uri that it may read, and reads the file through it.
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the app's own resolver shows the Uri maps to the saved file: the first
        // four bytes match the header that save wrote.
        try (InputStream in = my_work.getContentResolver().openInputStream(open.getData())) {
            assertEquals("%PDF", new String(new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read(), (byte) in.read()}));
        }

        // No app can show a PDF: the toast, and My Work stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(my_work, "page.pdf").performClick();
        assertEquals("No app found to open PDF files", ShadowToast.getTextOfLatestToast());
        assertFalse(my_work.isFinishing());
    }

    @Test
    public void fullScreenSharesAndDeletesAfterConfirmation() throws Exception {
        saveAll();
        MyWorkActivity my_work = myWorkFromStart();
        row(my_work, "sign new.png").performClick();
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, shadowOf(my_work).getNextStartedActivity()).setup().get();

        // The media store can't take the image: the toast, no chooser.
        File pictures = mediaStoreFull();
        full.findViewById(R.id.iv_share).performClick();
        assertEquals("Could not share. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());
        // Deleting the plain file lets the media store take the image again, so the second tap
        // reaches the chooser.
        pictures.delete();
        full.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is nested in the chooser as EXTRA_INTENT, and its EXTRA_STREAM must be a
        // content Uri.
        assertEquals("content", ((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        full.findViewById(R.id.iv_delete).performClick();
        // Negative keeps the file; only positive deletes it and starts My Work again.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(app_folder, "Signature/sign new.png").exists());
        full.findViewById(R.id.iv_delete).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(app_folder, "Signature/sign new.png").exists());
        Intent back = shadowOf(full).getNextStartedActivity();
        assertEquals(MyWorkActivity.class.getName(), back.getComponent().getClassName());
        // Rebuilt from that intent, the list lacks sign new.png and keeps the others in their
        // order.
        my_work = Robolectric.buildActivity(MyWorkActivity.class, back).setup().get();
        assertEquals(Arrays.asList("new.png", "old.png", "B-1.png", "page.pdf", "sign old.png"), rows(my_work));

        // Back from full screen opens My Work, which still goes back to the start screen.
        row(my_work, "old.png").performClick();
        full = Robolectric.buildActivity(FullScreenActivity.class, shadowOf(my_work).getNextStartedActivity()).setup().get();
        full.findViewById(R.id.iv_back).performClick();
        my_work = Robolectric.buildActivity(MyWorkActivity.class, shadowOf(full).getNextStartedActivity()).setup().get();
        my_work.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(my_work).getNextStartedActivity().getComponent().getClassName());
    }
}
