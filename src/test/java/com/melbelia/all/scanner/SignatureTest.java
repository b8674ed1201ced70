/*
 * Exercises the signature pad and its preview screen. padFromMenu opens SignatureActivity from the
 * menu, stroke draws horizontal lines through the DrawingView with synthetic touches, and pixel
 * reads on drawing.getBitmap() check colour, background, width, undo, redo and clear. generate
 * draws a line, taps generate and builds the SignatureViewActivity the pad starts, and saveAs
 * names and confirms a save there. Dialogs are driven through their buttons, with the main looper
 * idled so posted work has run before the next assertion.
 */
package com.melbelia.all.scanner;

import static android.os.Looper.getMainLooper;
import static com.melbelia.all.scanner.ScanTest.clickDialog;
import static com.melbelia.all.scanner.ScanTest.mediaStoreFull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.melbelia.all.scanner.Activities.MainActivity;
import com.melbelia.all.scanner.Activities.SignatureActivity;
import com.melbelia.all.scanner.Activities.SignatureViewActivity;
import com.melbelia.all.scanner.Component.DrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private SignatureActivity padFromMenu() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.iv_draw_signature).performClick();
        return Robolectric.buildActivity(SignatureActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /**
     * Down at x 20, move to 80, up at 150, all on row y, so column 80 always lies on the line;
     * that is why the assertions read x = 80.
     */
    private static void stroke(View drawing, int y) {
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, y, 0));
    }

    // Picks a colour in the picker by touching its saturation/brightness square, then OK.
    private static void pickColour(float x_part, float y_part) {
        shadowOf(getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The id comes from the ambilwarna library's own resources.
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x_part * square.getWidth(), y_part * square.getHeight(), 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first over the view tree: returns the first SeekBar in child order, or null if there
     * is none.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Height of the stroke crossing column x at row y.
    private static int thickness(Bitmap bitmap, int x, int y) {
        int colour = bitmap.getPixel(x, y);
        int top = y, bottom = y;
        while (bitmap.getPixel(x, top - 1) == colour) top--;
        while (bitmap.getPixel(x, bottom + 1) == colour) bottom++;
        // For example, a run from row 136 to row 164 gives 164 - 136 + 1 = 29.
        return bottom - top + 1;
    }

    @Test
    public void drawingTakesColoursWidthUndoRedoAndClear() {
        SignatureActivity pad = padFromMenu();
        DrawingView drawing = pad.findViewById(R.id.drawing_view);
        stroke(drawing, 30);
        // Default ink is black on a white background.
        assertEquals(Color.BLACK, drawing.getBitmap().getPixel(80, 30));
        assertEquals(Color.WHITE, drawing.getBitmap().getPixel(80, 100));

        pad.findViewById(R.id.main_color_iv).performClick();
        pickColour(1, 0);
        stroke(drawing, 60);
        assertEquals(Color.RED, drawing.getBitmap().getPixel(80, 60));
        // Changing the ink leaves the earlier stroke black.
        assertEquals(Color.BLACK, drawing.getBitmap().getPixel(80, 30));

        pad.findViewById(R.id.main_fill_iv).performClick();
        pickColour(0, 1);
        // The fill turns the background black, while strokes keep their colours.
        assertEquals(Color.BLACK, drawing.getBitmap().getPixel(80, 100));
        assertEquals(Color.RED, drawing.getBitmap().getPixel(80, 60));

        pad.findViewById(R.id.main_stroke_iv).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment widths = (DialogFragment) pad.getSupportFragmentManager().findFragmentByTag("StrokeSelectorDialog");
        // Progress 29 must give a stroke at least 28 pixels high at row 150, while the earlier
        // default-width red stroke stays at most 12.
        findSeekBar(widths.getDialog().getWindow().getDecorView()).setProgress(29);
        ((androidx.appcompat.app.AlertDialog) widths.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        stroke(drawing, 150);
        assertTrue(thickness(drawing.getBitmap(), 80, 150) >= 28);
        assertTrue(thickness(drawing.getBitmap(), 80, 60) <= 12);

        pad.findViewById(R.id.main_undo_iv).performClick();
        // Undo removes only the last stroke, so row 150 shows the black fill again and the red
        // stroke stays; redo brings the wide stroke back.
        assertEquals(Color.BLACK, drawing.getBitmap().getPixel(80, 150));
        assertEquals(Color.RED, drawing.getBitmap().getPixel(80, 60));
        pad.findViewById(R.id.main_redo_iv).performClick();
        assertEquals(Color.RED, drawing.getBitmap().getPixel(80, 150));

        pad.findViewById(R.id.ib_clear).performClick();
        // Clear removes every stroke but keeps the black fill.
        assertEquals(Color.BLACK, drawing.getBitmap().getPixel(80, 150));
        assertEquals(Color.BLACK, drawing.getBitmap().getPixel(80, 60));
    }

    private SignatureViewActivity generate() {
        // Granting both permissions first means no permission screen comes between the tap and the
        // preview; the pad finishes once it has started it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SignatureActivity pad = padFromMenu();
        stroke(pad.findViewById(R.id.drawing_view), 30);
        pad.findViewById(R.id.iv_generate).performClick();
        assertTrue(pad.isFinishing());
        return Robolectric.buildActivity(SignatureViewActivity.class, shadowOf(pad).getNextStartedActivity()).setup().get();
    }

    private static void saveAs(SignatureViewActivity view, String name) {
        view.findViewById(R.id.iv_save).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextDialogUserInput)).setText(name);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void generateShowsDrawingAndSaveWritesNamedPng() throws Exception {
        // The media store can't take the drawing: the toast, and the pad stays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignatureActivity pad = padFromMenu();
        // With the media store blocked, generate shows the toast and the pad neither starts a
        // screen nor finishes.
        File pictures = mediaStoreFull();
        pad.findViewById(R.id.iv_generate).performClick();
        assertEquals("Could not save. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());
        assertFalse(pad.isFinishing());
        pictures.delete();

        // A plain file where the folder goes: nothing is written, the toast says so, the screen stays.
        SignatureViewActivity view = generate();
        File kind = new File(Environment.getExternalStorageDirectory(), "One In All Scanner/Signature");
        // mkdirs creates the app folder so createNewFile can place the plain file there.
        kind.getParentFile().mkdirs();
        kind.createNewFile();
        saveAs(view, "my sign");
        assertEquals("Could not save. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());
        assertFalse(view.isFinishing());
        kind.delete();
        // The retry on the same screen succeeds once the plain file is gone.
        saveAs(view, "my sign");

        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "One In All Scanner/Signature/my sign.png").getPath());
        // A dark stroke (red channel under 60) on a light background (over 200).
        assertTrue(Color.red(saved.getPixel(80, 30)) < 60);
        assertTrue(Color.red(saved.getPixel(80, 100)) > 200);
        // A save starts the pad again and finishes the preview.
        assertEquals(SignatureActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertTrue(view.isFinishing());
    }

    @Test
    public void shareSendsSignatureAndBackAsksFirst() {
        SignatureViewActivity view = generate();
        // The pad passes the drawing's Uri as the uri extra; share must send that same Uri.
        Uri shown = view.getIntent().getParcelableExtra("uri");
        view.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(shown, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("content", shown.getScheme());

        view.findViewById(R.id.iv_back).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Positive on the back dialog keeps the preview open and starts nothing.
        assertNull(shadowOf(view).getNextStartedActivity());
        assertFalse(view.isFinishing());

        view.onBackPressed();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Negative leaves: it starts the pad and finishes the preview.
        assertEquals(SignatureActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertTrue(view.isFinishing());
    }
}
