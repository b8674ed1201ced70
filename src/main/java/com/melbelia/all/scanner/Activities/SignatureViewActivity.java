/*
 * Shows the signature image whose URI arrives in the "uri" extra, and offers to save it as a named
 * PNG file or share it through the system chooser. Save and share each set the save and share
 * flags, then ask Dexter for storage and camera permission. Once permission is granted, save opens
 * a name dialog and share sends the URI. A successful save, or No on the back confirmation, leads
 * to NextScreen, which opens a new SignatureActivity and finishes this one. The ad code builds
 * requests from FastSave flags, but every caller takes the no-ads branch, so the banner is hidden
 * and NextScreen is called directly.
 */
package com.melbelia.all.scanner.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.Constant;
import com.melbelia.all.scanner.Utils.ConstantMethod;
import com.melbelia.all.scanner.manager.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class SignatureViewActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_generate_image;
    ImageView iv_save;
    ImageView iv_share;
    /**
     * Content URI of the image, read once in onCreate. Share sends this URI as it is, while save
     * reads the pixels back from the ImageView.
     */
    Uri uri;

    private ImageView iv_back;
    /**
     * Set by saveBitmap to the target path before the write runs.
     */
    String FileName;

    /**
     * Set to this in onResume and passed to the consent process as the Activity.
     */
    Activity signature_view_activity = null;

    /**
     * A save or share click leaves exactly one of these flags true. Only save is read, so the
     * share action runs whenever save is false.
     */
    boolean save = false;
    boolean share = false;

    RelativeLayout rel_ad_layout;

    /**
     * Built as a pair in LoadAd, both with the non-personalised extra or both without it.
     */
    AdRequest banner_adRequest, interstitial_adRequest;

    /**
     * Null until LoadAd runs; ShowInterstitialAd treats null like an ad that hasn't loaded and
     * goes straight to NextScreen.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_view);
        ConstantMethod.BottomNavigationColor(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_generate_image = findViewById(R.id.iv_generate_image);
        iv_save = findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        // Reads the Uri that SignatureActivity.nextScreen put under "uri". The image is loaded
        // once here, and the ImageView's drawable is the source for saving later.
        uri = getIntent().getParcelableExtra("uri");
        iv_generate_image.setImageURI(uri);
    }

    @Override
    protected void onResume() {
        // super.onResume sits inside the try, so an exception from it or from the ad setup is
        // caught and dropped and the screen carries on.
        try {
            super.onResume();
            signature_view_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Runs on each resume to decide whether the banner shows. Past the remove_ads check, being
     * offline hides the banner. An EEA user with no stored consent goes through DoConsentProcess.
     * In all other cases ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true and are hidden
     * when it is false.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed; the stored flag is not used.
        boolean remove_ads = true;
        if (remove_ads) {
            Hide_Ad_Layout();
        } else {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent_set) {
                        boolean Google_Play_Store_User_Only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (Google_Play_Store_User_Only) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(this, signature_view_activity);
                    }
                } else {
                    boolean Google_Play_Store_User_Only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (Google_Play_Store_User_Only) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        }
    }

    /**
     * Looks up the banner container each time and sets it to GONE, so the layout collapses instead
     * of keeping blank space.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds both requests, adds a smart banner to the container and starts loading the
     * interstitial. Closing the interstitial calls NextScreen, which is how the save flow goes on
     * after an ad. Any exception is printed and the ads are skipped.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa value "1" asks AdMob for non-personalised ads; the bundle is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constant.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.addView(mAdView, adParams);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if one has loaded; otherwise it moves on to NextScreen at once
     * instead of waiting for an ad.
     */
    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Opens a new SignatureActivity for the next signature and finishes this screen, so back from
     * there does not return here.
     */
    public void NextScreen() {
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // The flags are set before PermissionDialog because its result arrives later and reads
            // save to choose the action.
            case R.id.iv_save:
                save = true;
                share = false;
                PermissionDialog();
                break;

            case R.id.iv_share:
                share = true;
                save = false;
                PermissionDialog();
                break;
        }
    }

    private void startShareDialog(Uri uri) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    /**
     * Storage and camera are requested together and both must be granted. Otherwise a toast is
     * shown and neither save nor share runs.
     */
    private void PermissionDialog() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (save) {
                                save_Dialog();
                            } else {
                                startShareDialog(uri);
                            }
                        } else {
                            Toast.makeText(SignatureViewActivity.this, "SignatureMaker need Storage permission. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Name dialog that back and outside taps can't close, so it ends only through OK or Cancel. OK
     * passes the typed text, which may be empty, to requestPermissionsAndSaveBitmap.
     */
    public void save_Dialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.item_edittext_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.editTextDialogUserInput);
        userInput.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(SignatureViewActivity.this));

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

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The buttons are styled in onShow because getButton returns them only once the dialog has
        // been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.text_color));
                positiveButton.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(SignatureViewActivity.this));

                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.text_color));
                negativeButton.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(SignatureViewActivity.this));
            }
        });
        alertDialog.show();
    }

    /**
     * Returns silently unless PermissionManager reports write access. A successful write goes on
     * to NextScreen.
     */
    private void requestPermissionsAndSaveBitmap(String sfilename) {
        if (PermissionManager.checkWriteStoragePermissions(this)) {
            // The cast needs the drawable that setImageURI produced to be a BitmapDrawable; any
            // other type throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) iv_generate_image.getDrawable()).getBitmap();
            // When the file can't be written the signature stays here, so the user can try again.
            if (saveBitmap(bitmap, sfilename) == null) {
                Toast.makeText(this, "Could not save. Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }

            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // Ads are always treated as removed; the stored flag is not used.
            boolean remove_ads = true;
            if (remove_ads) {
                NextScreen();
            } else {
                ShowInterstitialAd();
            }
        }
    }

    /**
     * Same layout and rules as SignatureActivity.saveBitmap. The caller stays on this screen when
     * null is returned.
     */
    public Uri saveBitmap(Bitmap bitmap, String sfilename) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/One In All Scanner/Signature";
        File folder = new File(path);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        // For example, the entry "my/sign" becomes "my_sign.png" inside the Signature folder.
        String file_name = sfilename.replace(File.separator, "_").concat(".png");
        File file = new File(folder, file_name);
        FileName = file.getPath();

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            // Returns a file URI, unlike the content URI this screen was opened with.
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Yes only closes the dialog and leaves the user here to tap save. No discards the signature
     * and goes to NextScreen.
     */
    public void back_Dialog() {
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("You will lose your signature do you want to save?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                        // Ads are always treated as removed; the stored flag is not used.
                        boolean remove_ads = true;
                        if (remove_ads) {
                            NextScreen();
                        } else {
                            ShowInterstitialAd();
                        }
                    }
                })
                .setIcon(R.drawable.ic_question_mark).show();
    }

    /**
     * Back, whether from the system or from iv_back, never finishes directly; it always goes
     * through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        BackScreen();
    }

    private void BackScreen() {
        back_Dialog();
    }
}
