/*
 * Robolectric tests for the code creation screen, reached from the BothCodeActivity hub through
 * the ScanTest helpers. Each test clicks real controls and checks the result through toasts,
 * started intents, the shown code decoded back, or files on the emulated external storage. Saving
 * writes PNG files under one folder per code kind.
 */
package com.melbelia.all.scanner;

import static com.melbelia.all.scanner.ScanTest.clickDialog;
import static com.melbelia.all.scanner.ScanTest.decode;
import static com.melbelia.all.scanner.ScanTest.hubFromMenu;
import static com.melbelia.all.scanner.ScanTest.mediaStoreFull;
import static com.melbelia.all.scanner.ScanTest.shownCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melbelia.all.scanner.Activities.BothCodeActivity;
import com.melbelia.all.scanner.Activities.CreateQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {

    /**
     * Builds CreateQRCodeActivity from the intent the hub really started, so it receives the hub's
     * own extras. It then types the text, presses generate and returns the screen in that state.
     */
    private CreateQRCodeActivity create(int create_control, String text) {
        BothCodeActivity hub = hubFromMenu();
        hub.findViewById(create_control).performClick();
        CreateQRCodeActivity create = Robolectric.buildActivity(CreateQRCodeActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.et_type_word)).setText(text);
        create.findViewById(R.id.iv_generate).performClick();
        return create;
    }

    @Test
    public void createDrawsTypedTextAsQrOrBarcode() throws Exception {
        CreateQRCodeActivity create = create(R.id.iv_create_qrcode, "typed text");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generate_qrcode), ((TextView) create.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_generate_code).getVisibility());
        // Decoding the shown image checks both the format and the text, not just that an image
        // appeared.
        Result code = decode(shownCode(create));
        assertEquals(BarcodeFormat.QR_CODE, code.getBarcodeFormat());
        assertEquals("typed text", code.getText());

        // The clear control empties the field and hides itself.
        assertEquals(View.VISIBLE, create.findViewById(R.id.ib_close).getVisibility());
        create.findViewById(R.id.ib_close).performClick();
        assertEquals("", ((EditText) create.findViewById(R.id.et_type_word)).getText().toString());
        assertEquals(View.GONE, create.findViewById(R.id.ib_close).getVisibility());

        // A new hub and screen are built, so nothing carries over from the QR case.
        create = create(R.id.iv_create_barcode, "BAR-7");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generate_barcode), ((TextView) create.findViewById(R.id.tv_title)).getText().toString());
        code = decode(shownCode(create));
        assertEquals(BarcodeFormat.CODE_128, code.getBarcodeFormat());
        assertEquals("BAR-7", code.getText());

        // Code 128 has no accented letters: the toast, and the earlier code no longer shows.
        ((EditText) create.findViewById(R.id.et_type_word)).setText("café");
        create.findViewById(R.id.iv_generate).performClick();
        assertEquals("Could not generate a code from this text", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, create.findViewById(R.id.rl_generate_code).getVisibility());

        // With empty text, generating shows only the toast and no code.
        create = create(R.id.iv_create_qrcode, "");
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, create.findViewById(R.id.rl_generate_code).getVisibility());
    }

    @Test
    public void saveWritesPngNamedByText() throws Exception {
        // Granting the permission on the application shadow lets the save permission check pass
        // with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the folder goes: nothing is written, the toast says so, the screen stays.
        File kind = new File(Environment.getExternalStorageDirectory(), "One In All Scanner/Barcode");
        kind.getParentFile().mkdirs();
        // Creates a plain file named "Barcode" exactly where the folder must go.
        kind.createNewFile();
        CreateQRCodeActivity create = create(R.id.iv_create_barcode, "SAVE-1");
        create.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Could not save. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // After the blocker is removed, a second save on the same screen succeeds, which shows the
        // failed attempt left the screen usable.
        kind.delete();
        create.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        File saved = new File(Environment.getExternalStorageDirectory(), "One In All Scanner/Barcode/SAVE-1.png");
        // The saved file is decoded, so the check covers its content and not only that it exists.
        assertEquals("SAVE-1", decode(BitmapFactory.decodeFile(saved.getPath())).getText());
        assertEquals(BothCodeActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertTrue(create.isFinishing());

        // A web address keeps its slashes out of the file name.
        create = create(R.id.iv_create_qrcode, "https://a.example/x");
        create.findViewById(R.id.iv_save).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        saved = new File(Environment.getExternalStorageDirectory(), "One In All Scanner/QRCode/https:__a.example_x.png");
        assertEquals("https://a.example/x", decode(BitmapFactory.decodeFile(saved.getPath())).getText());
    }

    @Test
    public void shareStartsChooserAndBackOpensHub() throws Exception {
        CreateQRCodeActivity create = create(R.id.iv_create_qrcode, "share");
        // The media store can't take the image: the toast, no chooser.
        File pictures = mediaStoreFull();
        create.findViewById(R.id.iv_share).performClick();
        assertEquals("Could not share. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        pictures.delete();
        create.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared image is passed as a content Uri, not a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        create.findViewById(R.id.iv_back).performClick();
        // Back from the create screen opens the hub.
        assertEquals(BothCodeActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }
}
