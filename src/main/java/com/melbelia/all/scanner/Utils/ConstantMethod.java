/*
 * Static activity helpers that keep no state of their own: navigation bar colour, a connectivity
 * check, an asset typeface, hiding the soft keyboard, and an ad-consent dialog. The consent answer
 * is stored only in FastSave, under two boolean keys.
 */
package com.melbelia.all.scanner.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.melbelia.all.scanner.R;

public class ConstantMethod {

    //--- Navigation bar in the app's colour
    public static void BottomNavigationColor(Activity activity) {
        // Window.setNavigationBarColor exists from API level 21 on.
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, and also when one exists but is
        // not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static Typeface ChangeTypeFaceGOTHICB(Context context) {
        // Creates a new Typeface on every call. createFromAsset throws when the font file is not
        // in the assets.
        return Typeface.createFromAsset(context.getAssets(), "GOTHICB.TTF");
    }

    public static void hideKeyboard(Activity activity) {
        // The keyboard is closed through the window token of the focused view. When nothing has
        // focus, the call is skipped.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //--- Asks an EEA user for personalised or non-personalised ads and remembers the answer
    public static void DoConsentProcess(Context context, Activity activity) {
        // The stored flag is the opposite of the answer: "Yes" saves non-personalised as false and
        // "No" saves it as true. The dialog can't be cancelled, so it ends only with one of these
        // two saves.
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.app_name))
                .setMessage("Can we use your data to show you personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean non_personalize_ads) {
        // Records that a choice was made, kept apart from which choice it was.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize_ads);
    }
}
