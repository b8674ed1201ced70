/*
 * Lets the user draw a signature on a DrawingView, with pen colour, background colour and stroke
 * width picked in dialogs, and undo, redo and clear handed straight to the view. The current pen
 * colour, background colour and width are kept in fields, so each picker opens at the value in use
 * and pushes the chosen value back to the view. The generate button asks Dexter for storage write
 * permission. Once it is granted, the drawing's bitmap goes into the media store and its content
 * URI is passed to SignatureViewActivity, and this screen finishes. A second path writes the
 * bitmap as a PNG file under a name typed into a dialog.
 */
package com.melbelia.all.scanner.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melbelia.all.scanner.Component.DrawingView;
import com.melbelia.all.scanner.Dialog.StrokeSelectorDialog;
import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.ConstantMethod;
import com.melbelia.all.scanner.manager.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Source of the bitmap that is saved or passed on; undo, redo and clear are delegated to it.
     */
    DrawingView drawing_view;

    ImageView main_undo_iv;
    ImageView main_redo_iv;
    ImageView main_color_iv;
    ImageButton ib_clear;
    ImageView iv_back;
    ImageView iv_generate;

    ImageView main_fill_iv;

    ImageView main_stroke_iv;

    /**
     * Background colour last applied to the view; the fill picker opens preset to it.
     */
    @ColorInt
    private int mCurrentBackgroundColor;

    /**
     * Pen colour last applied to the view; the colour picker opens preset to it.
     */
    @ColorInt
    private int mCurrentColor;

    /**
     * Current paint width, starting at 10; the stroke dialog offers widths up to MAX_STROKE_WIDTH.
     */
    private int mCurrentStroke;

    private static final int MAX_STROKE_WIDTH = 50;

    /**
     * Tells the shared colour-picker callback which colour to change: true changes the background,
     * false changes the pen.
     */
    boolean is_background = false;

    /**
     * Set by saveBitmap to the path it tries to write, before the write runs, so it holds that
     * path even when the write then fails.
     */
    String FileName;

    /**
     * The same object as this, set in onCreate; used as the Context for the media store insert.
     */
    Activity signature_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ConstantMethod.BottomNavigationColor(this);
        signature_activity = this;

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        drawing_view = findViewById(R.id.drawing_view);
        // Must come after drawing_view is looked up, since initDrawingView calls into the view.
        initDrawingView();

        main_fill_iv = findViewById(R.id.main_fill_iv);
        main_fill_iv.setOnClickListener(this);

        main_color_iv = findViewById(R.id.main_color_iv);
        main_color_iv.setOnClickListener(this);

        main_stroke_iv = findViewById(R.id.main_stroke_iv);
        main_stroke_iv.setOnClickListener(this);

        main_undo_iv = findViewById(R.id.main_undo_iv);
        main_undo_iv.setOnClickListener(this);

        main_redo_iv = findViewById(R.id.main_redo_iv);
        main_redo_iv.setOnClickListener(this);

        ib_clear = findViewById(R.id.ib_clear);
        ib_clear.setOnClickListener(this);

        iv_generate = findViewById(R.id.iv_generate);
        iv_generate.setOnClickListener(this);
    }

    /**
     * Sets the paint state to a white background, a black pen and width 10, and pushes each value
     * to the view so the fields and the view agree from the start.
     */
    private void initDrawingView() {
        mCurrentBackgroundColor = ContextCompat.getColor(this, android.R.color.white);

        mCurrentColor = ContextCompat.getColor(this, android.R.color.black);

        mCurrentStroke = 10;

        drawing_view.setBackgroundColor(mCurrentBackgroundColor);
        drawing_view.setPaintColor(mCurrentColor);
        drawing_view.setPaintStrokeWidth(mCurrentStroke);
    }

    /**
     * Cancel leaves everything unchanged. OK writes the picked colour into the pen or background
     * field and view, chosen by is_background at the moment OK is pressed.
     */
    public void openColorPicker(int color) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                if (!is_background) {
                    mCurrentColor = color;
                    drawing_view.setPaintColor(mCurrentColor);
                } else {
                    mCurrentBackgroundColor = color;
                    drawing_view.setBackgroundColor(mCurrentBackgroundColor);
                }
            }
        });
        dialog.show();
    }

    private void startStrokeSelectorDialog() {
        // Opens at the current width with a cap of 50; picking 20, for example, stores 20 in
        // mCurrentStroke and sets the view's paint width to 20.
        StrokeSelectorDialog dialog = StrokeSelectorDialog.newInstance(mCurrentStroke, MAX_STROKE_WIDTH);
        dialog.setOnStrokeSelectedListener(new StrokeSelectorDialog.OnStrokeSelectedListener() {
            @Override
            public void onStrokeSelected(int stroke) {
                mCurrentStroke = stroke;
                drawing_view.setPaintStrokeWidth(mCurrentStroke);
            }
        });
        dialog.show(getSupportFragmentManager(), "StrokeSelectorDialog");
    }

    /**
     * Does nothing, and shows no message, unless PermissionManager reports write access. After a
     * save attempt the screen finishes whatever saveBitmap returns.
     */
    private void requestPermissionsAndSaveBitmap(String sfilename) {
        if (PermissionManager.checkWriteStoragePermissions(this)) {
            Bitmap bitmap = drawing_view.getBitmap();
            saveBitmap(bitmap, sfilename);
            finish();
        }
    }

    /**
     * Writes the bitmap into a fixed Signature folder under external storage. Returns a file URI,
     * or null when opening or writing the file throws.
     */
    public Uri saveBitmap(Bitmap bitmap, String sfilename) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/One In All Scanner/Signature";
        File folder = new File(path);

        // mkdirs also creates missing parent folders; its result is ignored, so a folder that
        // can't be made shows up later as a failure when the stream opens.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The typed text is the file name, for example "sign" becomes "sign.png", with each "/"
        // made "_" so that the file stays in the folder. An empty entry gives ".png".
        String file_name = sfilename.replace(File.separator, "_").concat(".png");
        File file = new File(folder, file_name);
        FileName = file.getPath();

        // try-with-resources closes the stream on both the success path and the failure path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 85 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();

            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Within this class it is called from PermissionDialog once storage permission is granted.
     */
    public void nextScreen() {
        // The next screen receives a media store content URI, not a file path. This screen
        // finishes, so the only way back to drawing is the new SignatureActivity that the next
        // screen opens. When the media store takes no image the drawing stays here.
        Bitmap bitmap = drawing_view.getBitmap();
        Uri uri = getImageUri(signature_activity, bitmap);
        if (uri == null) {
            Toast.makeText(this, "Could not save. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // A Uri is Parcelable, so it travels in the extra under the key "uri", which
        // SignatureViewActivity reads back with getParcelableExtra.
        Intent intent = new Intent(getApplicationContext(), SignatureViewActivity.class);
        intent.putExtra("uri", uri);
        startActivity(intent);
        finish();
    }

    /**
     * If the permission is already held, Dexter reports it as granted without a prompt and the
     * flow goes on. A denial shows a long toast and leaves the drawing on screen.
     */
    private void PermissionDialog() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            nextScreen();
                        } else {
                            Toast.makeText(SignatureActivity.this, "One In All Scanner need Storage permission. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes on to the system prompt without showing a rationale of its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Asks for a file name in a dialog that back and outside taps can't close. OK passes the typed
     * text, which may be empty, to requestPermissionsAndSaveBitmap, and Cancel just closes the
     * dialog.
     */
    public void dialog() {
        LayoutInflater li = LayoutInflater.from(this);
        // The root is null because the AlertDialog provides the parent when setView is used.
        View promptsView = li.inflate(R.layout.item_edittext_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                requestPermissionsAndSaveBitmap(userInput.getText().toString());
                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Returns the content URI of a new media store image made from the bitmap, or null when the
     * insert returns no path; nextScreen uses the null to stay on this screen.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap with the title "Title" and no description, and returns the content
        // URI string of the new entry, or null when the insert fails.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * One handler for every button, told apart by view id; an id that isn't listed does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_generate:
                PermissionDialog();
                break;

            case R.id.ib_clear:
                drawing_view.clearCanvas();
                break;
            case R.id.main_fill_iv:
                openColorPicker(mCurrentBackgroundColor);
                // Setting the flag after the picker opens is still in time, because the picker
                // reports a colour only later, when OK is tapped.
                is_background = true;
                break;
            case R.id.main_color_iv:
                openColorPicker(mCurrentColor);
                is_background = false;
                break;
            case R.id.main_stroke_iv:
                startStrokeSelectorDialog();
                break;
            case R.id.main_undo_iv:
                drawing_view.undo();
                break;
            case R.id.main_redo_iv:
                drawing_view.redo();
                break;
        }
    }

    /**
     * Back, whether from the system or from iv_back, only finishes this screen; the drawing is not
     * saved.
     */
    @Override
    public void onBackPressed() {
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
