/*
 * Shows a scanned text, draws it back as a QR code or Code 128 barcode image, and lets the user
 * save that image to external storage or share it through the media store. onCreate reads the
 * "result" and WHERE_FROM extras. WHERE_FROM then picks the symbology, the save folder, the dialog
 * wording and, through BackScreen, where leaving goes. Saving runs the permission check, then the
 * confirmation dialog, then saveBitmap, then BackScreen; back presses also end in BackScreen.
 * onResume reruns the ad setup each time, and with the ad flag fixed to removed it only hides the
 * ad layout.
 */
package com.melbelia.all.scanner.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.Constant;
import com.melbelia.all.scanner.Utils.ConstantMethod;
import com.melbelia.all.scanner.Views.AppTextViewNormal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ScanResultActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back, iv_generate_image, iv_save ,iv_share;
    AppTextViewNormal tv_scan_result;
    /**
     * Read once in onCreate and compared case-insensitively against Constant.QRCODE and
     * Constant.BARCODE; it decides the encoding, the save folder, the dialog text and the back
     * navigation.
     */
    String Where_from;
    /**
     * Set to this activity in onResume and handed to the consent process along with the activity
     * itself.
     */
    Activity scan_result_activity = null;

    //AdMob
    AdRequest native_ad_request, interstitial_adRequest;
    /**
     * Holds the native ad that was last populated, so that onPause and onDestroy can destroy it.
     */
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_native_ad;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        ConstantMethod.BottomNavigationColor(this);

        iv_back= findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_scan_result = findViewById(R.id.tv_scan_result);
        iv_generate_image = findViewById(R.id.iv_generate_image);
        // Read before the encode step below, which calls equalsIgnoreCase on it, so the caller
        // must supply WHERE_FROM.
        Where_from = getIntent().getStringExtra(Constant.WHERE_FROM);

        iv_save = findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        iv_share= findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        // The scanned text arrives under the "result" key and is shown as it is; the image below
        // is encoded from the view's text, not from the extra directly.
        tv_scan_result.setText(getIntent().getStringExtra("result"));

        String scan_result_text = tv_scan_result.getText().toString();

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            BitMatrix bitMatrix = null;
            // QR is encoded at 350x300 pixels and Code 128 at 350x150, a wider, shorter strip that
            // suits a linear code. Each kind reaches BarcodeEncoder with its own size.
            if (Where_from.equalsIgnoreCase(Constant.QRCODE)) {
                bitMatrix = multiFormatWriter.encode(scan_result_text, BarcodeFormat.QR_CODE, 350, 300);
            } else if (Where_from.equalsIgnoreCase(Constant.BARCODE)) {
                bitMatrix = multiFormatWriter.encode(scan_result_text, BarcodeFormat.CODE_128, 350, 150);
            }
            // BarcodeEncoder turns the bit matrix into a Bitmap, set bits dark and the rest light.
            // The share and save paths later read this bitmap back from the view.
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            iv_generate_image.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_save:
                PermissionDialog();
                break;

            case R.id.iv_share:
                // The cast relies on the view holding a BitmapDrawable, which is what
                // setImageBitmap in onCreate puts there.
                Bitmap sharebitmap = ((BitmapDrawable)iv_generate_image.getDrawable()).getBitmap();
                Uri share_bitmap_uri = getImageUri(ScanResultActivity.this, sharebitmap);
                if (share_bitmap_uri == null) {
                    Toast.makeText(ScanResultActivity.this, "Could not share. Please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    startShareDialog(share_bitmap_uri);
                }
                break;
        }
    }

    /**
     * Returns a content URI for a copy of the bitmap in the shared media store, or null when the
     * insert fails, which onClick turns into a retry toast.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // This writes a copy into the shared media store under the title "Title". The returned
        // string is a content URI that other apps can open, which is why the share path uses it
        // instead of a file path. A failed insert gives null.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Sends the URI as EXTRA_STREAM with a wildcard image type, so the chooser offers apps that
     * accept images. FLAG_ACTIVITY_NEW_TASK starts it in a new task.
     */
    private void startShareDialog(Uri imageUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    /*Check for Permissions*/
    private void PermissionDialog() {
        // Dexter asks for WRITE_EXTERNAL_STORAGE. The confirmation dialog opens only when the
        // report says it was granted; otherwise a long toast explains why it is needed. When a
        // rationale would be due, the request simply continues with no extra UI.
        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            dialog();
                        } else {
                            Toast.makeText(ScanResultActivity.this, "One In All Scanner need Storage permission. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    // Showing the Dialog for Save generated Images
    public void dialog() {
        // The wording follows Where_from: any value other than BARCODE gets the QR text here,
        // while saveBitmap picks a folder only for the two known kinds.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String content = null;
        if (Where_from.equalsIgnoreCase(Constant.BARCODE)) {
            content = "Are you sure you want to save this Barcode?";
        } else {
            content = "Are you sure you want to save this QRCode?";
        }

        builder.setTitle("Confirmation")
                .setMessage(content)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The bitmap and the text are read again at click time, so they match what
                        // the screen shows when the user confirms.
                        Bitmap bitmap = ((BitmapDrawable) iv_generate_image.getDrawable()).getBitmap();
                        // The image is saved under the displayed text before the screen navigates
                        // away. When it can't be written the screen stays, so the user can try again.
                        if (saveBitmap(bitmap, tv_scan_result.getText().toString()) == null) {
                            Toast.makeText(ScanResultActivity.this, "Could not save. Please try again.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                        // Ads are always treated as removed
                        boolean is_ad_removed = true;
                        if (is_ad_removed == false) {
                            //show Interstitial ad
                            ShowInterstitialAd();
                        } else {
                            // With ads treated as removed, a successful save goes straight to
                            // BackScreen, which opens BothCodeActivity and finishes this screen.
                            BackScreen();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // No lets the dialog close with nothing saved, and the screen stays as it was.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.drawable.ic_question_mark)
                .show();
    }

    /**
     * Starts BothCodeActivity and then finishes this one, so pressing back there does not return
     * to this result.
     */
    public void Bothcode_Activity() {
        Intent all_intent = new Intent(getApplicationContext(), BothCodeActivity.class);
        startActivity(all_intent);
        finish();
    }

    /**
     * Returns a file URI for the written PNG, or null when any step throws; the dialog treats null
     * as a failed save.
     */
    public Uri saveBitmap(Bitmap bitmap, String name) {
        Uri imageUri = null;
        String Folderlocation = null;
        // The kind picks the subfolder under the external storage root, e.g. BARCODE gives
        // <root>/One In All Scanner/Barcode.
        if (Where_from.equalsIgnoreCase(Constant.BARCODE)) {
            Folderlocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/One In All Scanner/Barcode";
        } else if (Where_from.equalsIgnoreCase(Constant.QRCODE)) {
            Folderlocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/One In All Scanner/QRCode";
        }

        File folder = new File(Folderlocation);
        // mkdirs also creates missing parents. Its result isn't read, so a folder that can't be
        // made surfaces as an exception from FileOutputStream, which the catch below turns into a
        // null return.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The scanned text becomes the file name, with each "/" made "_" so that a web address
        // stays one file in the folder. Scanning the same content again overwrites the earlier PNG.
        String file_name = name.replace(File.separator, "_").concat(".png");
        File file = new File(folder, file_name);

        try {
            String folder_path = folder.getCanonicalPath() + File.separator;
            // The file name comes from the scanned text. With its "/" replaced it can't name
            // another folder; resolving both paths and requiring the file to sit under the folder
            // plus a trailing separator keeps the write inside that folder all the same. The
            // separator also stops a sibling folder such as ".../Barcode2" from passing as a
            // prefix match.
            if (!file.getCanonicalPath().startsWith(folder_path)) {
                throw new IOException("Invalid file name: " + file_name);
            }
            // try-with-resources closes the stream even when compress throws, and the exception
            // then reaches the outer catch.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 85 is ignored for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
                fos.flush();
            }
            imageUri = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    /**
     * Back is sent to BackScreen instead of the default finish, and super.onBackPressed is never
     * called. For the two known kinds it lands on BothCodeActivity; for any other Where_from a
     * back press does nothing.
     */
    @Override
    public void onBackPressed() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean is_ad_removed = true;
        if (is_ad_removed == false) {
            //show Interstitial ad
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume before AdMobConsent, which may pass it to the consent process.
        scan_result_activity = this;
        AdMobConsent();
    }

    //AdMob Native Ad and Interstitial Ad code
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean is_ad_removed = true;
        // Shown-ads path: loading needs a connection, EEA users need stored consent or the consent
        // process runs, and GOOGLE_PLAY_STORE_USERS_ONLY then chooses between loading both ads and
        // hiding the ad area.
        if (is_ad_removed == false) {
            if (ConstantMethod.isOnline(ScanResultActivity.this)) {
                boolean isEEA = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isEEA == true) {
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ADS_CONSENT_SET == true) {
                        boolean isGOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (isGOOGLE_PLAY_STORE_USERS_ONLY == true) {
                            LoadUnifiedNativeAd();
                            LoadAd();
                        } else {
                            rel_native_ad = findViewById(R.id.ad_layout);
                            rel_native_ad.setVisibility(View.GONE);
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(ScanResultActivity.this, scan_result_activity);
                    }
                } else {
                    boolean isGOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (isGOOGLE_PLAY_STORE_USERS_ONLY == true) {
                        LoadUnifiedNativeAd();
                        LoadAd();
                    } else {
                        rel_native_ad = findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);
                    }
                }
            } else {
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        } else {
            // With the flag fixed to removed, every resume comes here and hides ad_layout.
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    //Ad Mob Unified Native Ad
    private void LoadUnifiedNativeAd() {
        // When an ad arrives, the listener inflates native_ad_unified, fills it, and replaces
        // whatever native_ad_layout held, so a later load swaps the old view out.
        AdLoader.Builder builder = new AdLoader.Builder(ScanResultActivity.this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unified_native_ad) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView unified_native_ad_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unified_native_ad, unified_native_ad_view);
                frameLayout.removeAllViews();
                frameLayout.addView(unified_native_ad_view);
            }
        });
        // Video creatives in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; native_ad_layout keeps what it already had.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The "npa" extra asks for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is stored as true; otherwise a plain request is sent.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (SHOW_NON_PERSONALIZE_ADS == true) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    //Populate Unified Native Ad View
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unified_native_ad_view) {
        // Stored in the field so that onPause and onDestroy can release this ad.
        unified_native_ad = nativeAd;
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view is registered with the ad view so the SDK can tie clicks and impressions
        // to it.
        View icon = unified_native_ad_view.findViewById(R.id.ad_app_icon);
        View headline = unified_native_ad_view.findViewById(R.id.ad_headline);
        View body = unified_native_ad_view.findViewById(R.id.ad_body);
        View rating = unified_native_ad_view.findViewById(R.id.ad_stars);
        View price = unified_native_ad_view.findViewById(R.id.ad_price);
        View store = unified_native_ad_view.findViewById(R.id.ad_store);
        View advertiser = unified_native_ad_view.findViewById(R.id.ad_advertiser);
        View callToAction = unified_native_ad_view.findViewById(R.id.ad_call_to_action);

        unified_native_ad_view.setIconView(icon);
        unified_native_ad_view.setHeadlineView(headline);
        unified_native_ad_view.setBodyView(body);
        unified_native_ad_view.setStarRatingView(rating);
        unified_native_ad_view.setPriceView(price);
        unified_native_ad_view.setStoreView(store);
        unified_native_ad_view.setAdvertiserView(advertiser);
        unified_native_ad_view.setCallToActionView(callToAction);

        MediaView mediaView = unified_native_ad_view.findViewById(R.id.ad_media);
        unified_native_ad_view.setMediaView(mediaView);
        // The media view shows the creative, so the separate main image view is hidden.
        ImageView mainImageView = unified_native_ad_view.findViewById(R.id.ad_image);
        mainImageView.setVisibility(View.GONE);

        ((TextView) headline).setText(nativeAd.getHeadline());
        ((TextView) body).setText(nativeAd.getBody());
        ((Button) callToAction).setText(nativeAd.getCallToAction());

        //If the creative does not include a body, store, or price, an empty view may still ne created.
        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE, so its space collapses; the price, store, rating and
            // advertiser checks below use INVISIBLE, which keeps their space.
            icon.setVisibility(View.GONE);
        } else {
            ((ImageView) icon).setImageDrawable(nativeAd.getIcon().getDrawable());
            icon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            price.setVisibility(View.INVISIBLE);
        } else {
            price.setVisibility(View.VISIBLE);
            ((TextView) price).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            store.setVisibility(View.INVISIBLE);
        } else {
            store.setVisibility(View.VISIBLE);
            ((TextView) store).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            rating.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) rating).setRating(nativeAd.getStarRating().floatValue());
            rating.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiser).setText(nativeAd.getAdvertiser());
            advertiser.setVisibility(View.VISIBLE);
        }
        // These lines run after the null checks and override them: body, store and price end GONE,
        // and rating and advertiser end VISIBLE, whatever the ad supplied.
        body.setVisibility(View.GONE);
        rating.setVisibility(View.VISIBLE);
        advertiser.setVisibility(View.VISIBLE);
        store.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        // Binding comes last, after every asset view is registered and filled.
        unified_native_ad_view.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The native ad is destroyed on pause as well as on destroy. The next onResume runs
        // AdMobConsent again, which would load a fresh one if ads were enabled.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    //Ad Mob Interstitial Ad
    private void LoadAd() {
        // Any exception while building or loading the interstitial is printed, and mInterstitialAd
        // may then stay null, which ShowInterstitialAd handles by navigating at once.
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (SHOW_NON_PERSONALIZE_ADS == true) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // A new interstitial is created on each call. Of its callbacks, only onAdClosed acts,
            // by sending the user on through BackScreen once the ad is dismissed.
            mInterstitialAd = new InterstitialAd(ScanResultActivity.this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to BackScreen when no interstitial exists or it has not finished loading, so
     * leaving never waits for an ad.
     */
    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // Both known kinds go to the same screen; any other Where_from value leaves the user on
        // this one.
        if (Where_from.equalsIgnoreCase(Constant.BARCODE)) {
            Bothcode_Activity();
        } else if (Where_from.equalsIgnoreCase(Constant.QRCODE)) {
            Bothcode_Activity();
        }
    }
}
