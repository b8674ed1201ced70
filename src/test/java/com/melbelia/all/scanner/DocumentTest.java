/*
 * Robolectric tests for DocumentActivity: opening it from the menu, a faked camera reply, saving a
 * PDF, listing it in MyWorkActivity, a cancelled capture, and back. capture answers the camera
 * intent directly, and saveAs fills in and confirms the name dialog. The PDF is read as ISO-8859-1
 * so that each byte maps to one char and the marker strings can be searched.
 */
package com.melbelia.all.scanner;

import static com.melbelia.all.scanner.MyWorkTest.forgetFileProviderRoots;
import static com.melbelia.all.scanner.ScanTest.clickDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbelia.all.scanner.Activities.DocumentActivity;
import com.melbelia.all.scanner.Activities.MainActivity;
import com.melbelia.all.scanner.Activities.MyWorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    // Opens the scanner from the menu and hands back what the camera app returns.
    private DocumentActivity capture(int result_code, Bitmap page) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.iv_scan_document).performClick();
        DocumentActivity document = Robolectric.buildActivity(DocumentActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, document.findViewById(R.id.bt_save).getVisibility());
        document.findViewById(R.id.bt_capture).performClick();
        // The intent started for a result is answered through receiveResult, the way the camera
        // app would answer.
        Intent camera = shadowOf(document).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(document).receiveResult(camera, result_code, page == null ? null : new Intent().putExtra("data", page));
        return document;
    }

    private static void saveAs(DocumentActivity document, String name) {
        // The click goes through the permission check first, so the permission must already be
        // granted for the name dialog to be the latest dialog.
        document.findViewById(R.id.bt_save).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextDialogUserInput)).setText(name);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void capturedPageIsSavedAsPdfAndListed() throws Exception {
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.DKGRAY);
        DocumentActivity document = capture(Activity.RESULT_OK, page);
        // The image view shows the same Bitmap object the camera returned.
        assertEquals(page, ((BitmapDrawable) ((ImageView) document.findViewById(R.id.iv_document_image)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, document.findViewById(R.id.bt_save).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the folder goes: nothing is written, the toast says so, the screen stays.
        File kind = new File(Environment.getExternalStorageDirectory(), "One In All Scanner/Pdf");
        kind.getParentFile().mkdirs();
        kind.createNewFile();
        saveAs(document, "page");
        assertEquals("Could not save. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(document.isFinishing());
        kind.delete();
        saveAs(document, "page");
        File pdf = new File(Environment.getExternalStorageDirectory(), "One In All Scanner/Pdf/page.pdf");
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF"));
        assertTrue(content.contains("/Subtype/Image"));
        // Width 60 matches the 60-pixel bitmap, so the page was sized from the image.
        assertTrue(content.contains("/Width 60"));
        assertEquals(MainActivity.class.getName(), shadowOf(document).getNextStartedActivity().getComponent().getClassName());
        assertTrue(document.isFinishing());

        MyWorkActivity my_work = Robolectric.buildActivity(MyWorkActivity.class, new Intent().putExtra("is_from_start", false)).setup().get();
        View row = ((RecyclerView) my_work.findViewById(R.id.rv_qr_code)).getChildAt(0);
        // Reads the first row, so the saved PDF has to be listed first.
        assertEquals("page.pdf", ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());
        forgetFileProviderRoots();
        row.performClick();
        // Tapping the row starts an intent with the PDF MIME type.
        assertEquals("application/pdf", shadowOf(my_work).getNextStartedActivity().getType());
    }

    @Test
    public void cancelledCaptureKeepsSaveHiddenAndBackOpensMenu() {
        DocumentActivity document = capture(Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, document.findViewById(R.id.bt_save).getVisibility());
        // After a cancelled capture the image view has no drawable.
        assertNull(((ImageView) document.findViewById(R.id.iv_document_image)).getDrawable());

        document.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(document).getNextStartedActivity().getComponent().getClassName());
    }
}
