/*
 * Writes a bitmap as a PNG file named by the current time into a DrawingCanvas folder on external
 * storage, returning its file Uri, or null if writing fails.
 */
package com.melbelia.all.scanner.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {
    public static Uri saveBitmap(Bitmap bitmap) {
        String extstoragedir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DrawingCanvas";
        File folder = new File(extstoragedir);
        if (!folder.exists())
            folder.mkdirs();
        // The pattern changes only once per second, so two saves within the same second get the
        // same name and the later one replaces the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = dateFormat.format(new Date());
        String fileNamepng = timestamp.concat(".png");
        File file = new File (folder, fileNamepng);
        try (FileOutputStream fo = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality value 85 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fo);
            fo.flush();
            return Uri.fromFile(file);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
