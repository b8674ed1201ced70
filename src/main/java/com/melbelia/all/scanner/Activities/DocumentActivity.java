/*
 * Turns one camera picture into a one-page PDF. A tap on capture starts the camera for a result.
 * onActivityResult keeps the returned bitmap in document_bitmap and reveals Save. Save then runs
 * PermissionDialog, save_Dialog and savePdf in that order. document_bitmap is the only state the
 * capture path and the save path share, and Save becomes visible only after a successful capture,
 * so the save path always has a page to write. A successful save and both back paths go through
 * MainActivity(), which opens the menu and finishes this screen.
 */
package com.melbelia.all.scanner.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.ConstantMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Document scanner: a page from the camera is shown, then saved as a one-page PDF under
 * <external storage>/One In All Scanner/Pdf/<name>.pdf. Leaving the screen goes to the menu.
 */
public class DocumentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * onActivityResult accepts a reply only when it carries this request code, so results for any
     * other request are ignored.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    ImageView iv_back, iv_document_image;
    Button bt_capture, bt_save;
    /**
     * Set only in onActivityResult. It stays null until a capture succeeds, and each later capture
     * replaces it.
     */
    Bitmap document_bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        ConstantMethod.BottomNavigationColor(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        bt_capture = findViewById(R.id.bt_capture);
        bt_capture.setOnClickListener(this);

        // Hidden in the layout until a page is taken.
        bt_save = findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);

        iv_document_image = findViewById(R.id.iv_document_image);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_capture:
                // No output location is given, so the camera returns the picture in the "data"
                // extra that onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
                break;
            case R.id.bt_save:
                // The name dialog opens only after the storage permission is granted, never
                // straight from this click.
                PermissionDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera hands the page back as a bitmap in the "data" extra.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null) {
            document_bitmap = (Bitmap) data.getExtras().get("data");
            iv_document_image.setImageBitmap(document_bitmap);
            // This is the only place Save is shown. A cancelled capture, or one with no data,
            // leaves both the bitmap and Save as they were, and the tests check that Save stays
            // hidden then.
            bt_save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dexter requests WRITE_EXTERNAL_STORAGE and reports back through the listener. When the
     * permission is granted the name dialog opens. Otherwise a long toast is shown and nothing
     * else happens, so the captured page stays for another try.
     */
    private void PermissionDialog() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            save_Dialog();
                        } else {
                            Toast.makeText(DocumentActivity.this, "One In All Scanner need Storage permission. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system prompt appear without a rationale
                        // screen first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public void save_Dialog() {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.item_edittext_dialog, null);
        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
        // Because the dialog is not cancelable, tapping outside it or pressing back does not close
        // it. Only OK or Cancel do, and the typed name is read when OK is pressed.
        new AlertDialog.Builder(this)
                .setView(promptsView)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // When the file can't be written the page stays, so the user can try again.
                        if (savePdf(document_bitmap, userInput.getText().toString()) == null) {
                            Toast.makeText(DocumentActivity.this, "Could not save. Please try again.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached only when savePdf returned a file, so leaving for the menu
                        // always follows a written PDF.
                        MainActivity();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Writes one page the size of the image, holding the image. Returns the file, or null if
     * anything throws.
     */
    public File savePdf(Bitmap bitmap, String name) {
        // The mkdirs result is not checked. When the folder can't exist, for example because a
        // plain file sits at that path, the FileOutputStream below throws and the method returns
        // null. DocumentTest sets up exactly that case.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/One In All Scanner/Pdf");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Each "/" in the name is made "_" so that the file stays in the folder.
        File file = new File(folder, name.replace(File.separator, "_").concat(".pdf"));
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, and the quality value is ignored for PNG. iText then parses the
            // bytes back into an Image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            Image image = Image.getInstance(bytes.toByteArray());
            image.setAbsolutePosition(0, 0);
            // The page size equals the bitmap's pixel size with zero margins, and the image is
            // placed at 0,0, so it fills the page exactly. A 60x80 bitmap gives a 60x80 page, and
            // the test looks for "/Width 60".
            Document document = new Document(new Rectangle(bitmap.getWidth(), bitmap.getHeight()), 0, 0, 0, 0);
            // The writer must be attached before open(). close() finishes the PDF and closes the
            // file stream.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            document.add(image);
            document.close();
            return file;
        } catch (Exception e) {
            // This also catches a null bitmap, as a NullPointerException from compress, and any
            // write or iText failure. Each of these returns null to the dialog.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Back always goes to the menu, never to whichever screen came before.
     */
    @Override
    public void onBackPressed() {
        MainActivity();
    }

    /**
     * Starts a new menu instance and finishes this screen, so this screen doesn't stay underneath
     * the menu.
     */
    public void MainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
