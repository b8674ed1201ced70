/*
 * Shows one saved image file full screen, titled with its name, and lets the user share it through
 * the system share sheet or delete it after a confirmation dialog. The file path arrives as the
 * "file" intent extra, and the "is_from_start" flag arrives with it; the flag is passed on to
 * MyWorkActivity whenever this screen leaves. Every way out (system back, the back icon, a
 * confirmed delete, an interstitial closing) ends in MyWork_Activity, which opens MyWorkActivity
 * and finishes this screen. Ad setup runs again on each resume and either hides the banner
 * container or loads a banner and an interstitial, depending on FastSave flags.
 */
package com.melbelia.all.scanner.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.Constant;
import com.melbelia.all.scanner.Utils.ConstantMethod;
import com.melbelia.all.scanner.Views.AppTextViewNormal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds this activity. It is refreshed in onResume and handed to DoConsentProcess as the
     * activity for the consent flow.
     */
    Activity full_screen_activity=null;
    AdRequest banner_adRequest,interstitial_adRequest;
    ImageView iv_back;
    AppTextViewNormal tv_scan_result;
    /**
     * Read from the intent with a default of false, so it is non-null after onCreate. It decides
     * nothing about where this screen goes, but it is forwarded to MyWorkActivity.
     */
    Boolean is_from_start;
    ImageView iv_generate_image, iv_share,iv_delete;
    /**
     * The image on screen. It is shared between onCreate, which displays it, and the delete
     * handler, which removes it.
     */
    File file;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        full_screen_activity=this;
        ConstantMethod.BottomNavigationColor(this);

        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_scan_result=findViewById(R.id.tv_scan_result);

        iv_share=findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        iv_delete=findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);

        is_from_start=getIntent().getBooleanExtra("is_from_start",false);

        iv_generate_image=findViewById(R.id.iv_generate_image);

        // If the "file" extra is missing, String.valueOf(null) yields the text "null", so file
        // points at a path named null and the ImageView shows nothing.
        file = new File(String.valueOf(getIntent().getSerializableExtra("file")));
        Uri uri = Uri.fromFile(file);
        iv_generate_image.setImageURI(uri);

        // The check indexOf > 0 skips names with no dot and names starting with a dot, such as
        // ".jpg", which leaves the layout's title untouched. lastIndexOf strips only the last
        // extension, so "scan.2.jpg" shows "scan.2".
        if (file.getName().indexOf(".") > 0)
            tv_scan_result.setText(file.getName().substring(0, file.getName().lastIndexOf(".")));
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            full_screen_activity=this;
            // Runs on every resume, so the ad container's state is decided again each time the
            // screen comes back into view.
            AdMobConsent();
        }
        catch (Exception e){
            e.toString();
        }
    }

    /**
     * The decision checks, in order, connectivity, the EEA_USER flag, the ADS_CONSENT_SET flag and
     * the GOOGLE_PLAY_STORE_USERS_ONLY flag. An EEA user without consent is sent to
     * DoConsentProcess with no ad loaded. In every other negative case the banner container is
     * hidden.
     */
    private void AdMobConsent() {
        Boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // ads are currently always disabled
        if (remove_ads || true) {
            Hide_Ad_Layout();
        } else {
            if (ConstantMethod.isOnline(this)) {
                // INTERNET AVAILABLE
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    // EEA USER
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(this, full_screen_activity);
                    }
                } else {
                    // NOT PART OF EEA (NO NEED TO SHOW ADS RELATED FORM
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                // NO INTERNET
                Hide_Ad_Layout();
            }
        }
    }

    /**
     * Looked up again inside each method that uses it instead of once in onCreate, so either
     * method can run first.
     */
    RelativeLayout rel_ad_layout;

    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * When SHOW_NON_PERSONALIZE_ADS is set, both requests carry an AdMob extras bundle with "npa"
     * set to "1". A smart banner is added full-width to ad_layout_banner, and the interstitial
     * starts loading. Any exception is only printed, which leaves whatever was built before it in
     * place.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Create an ad.
            AdView banner_ad = new AdView(this);
            banner_ad.setAdSize(AdSize.SMART_BANNER);
            banner_ad.setAdUnitId(Constant.admob_banner_ad_unit);
            banner_ad.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.addView(banner_ad, params);

            // Interstitial Ad Code starts from here...
            mInterstitialAd = new InterstitialAd(this);

            // set the ad unit ID
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);

            // Load ads into Interstitial Ads
            mInterstitialAd.loadAd(interstitial_adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                // Closing the interstitial continues the navigation that the ad interrupted.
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
     * Falls through to NextScreen when no interstitial exists or it has not finished loading, so
     * the user is never left waiting on an ad.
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


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                // The bitmap is taken from the ImageView rather than re-read from the file, so the
                // shared image is the one on screen.
                BitmapDrawable drawable = (BitmapDrawable) iv_generate_image.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                // getImageUri inserts a copy into MediaStore. A null result, meaning the insert
                // failed, shows a toast instead of opening the share sheet.
                Uri bmpUri = getImageUri(this, bitmap);
                if (bmpUri == null) {
                    Toast.makeText(this, "Could not share. Please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    startShareDialog(bmpUri);
                }
                break;
            case R.id.iv_delete:
                new AlertDialog.Builder(this)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure you want to delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // If the plain delete fails, it retries through the canonical
                                // path. An IOException from resolving that path is only printed,
                                // and the exists() check below then decides the outcome.
                                if (!file.delete()) {
                                    try {
                                        file.getCanonicalFile().delete();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A file that could not be removed stays listed, and so does this screen.
                                if (file.exists()) {
                                    Toast.makeText(FullScreenActivity.this, "Could not delete. Please try again.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Removes the entry from MyWorkActivity's static MyWorkList, which
                                // happens only once exists() has confirmed the file is gone.
                                MyWorkActivity.MyWorkList.remove(file);

                                if(!is_from_start){

                                    Boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

                                    if (remove_ads || true) {
                                        // ads are currently always disabled
                                        MyWork_Activity();
                                    } else {
                                        ShowInterstitialAd();
                                    }
                                }
                                else {
                                    MyWork_Activity();
                                }
                            }})
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        })
                        .setIcon(R.drawable.ic_question_mark)
                        .show();
                break;

        }
    }

    /**
     * Forwards is_from_start and disables the transition animation. finish() drops this screen
     * from the back stack, so back from MyWorkActivity cannot return to an image that may have
     * been deleted.
     */
    public void MyWork_Activity() {
        Intent intent = new Intent(getApplicationContext(), MyWorkActivity.class);
        intent.putExtra("is_from_start",is_from_start);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Returns the Uri of the MediaStore insert. insertImage gives a null string when the insert
     * fails, and this returns null then.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap with the fixed title "Title" and no description, and returns the
        // content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    private void startShareDialog(Uri image) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // NEW_TASK is set on the inner send intent. The chooser wraps it, and its title is "Share
        // Image".
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, image);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    public void NextScreen() {
        MyWork_Activity();
    }

    /**
     * Does not call super, so system back behaves like the back icon: it opens MyWorkActivity
     * rather than simply returning to the previous activity.
     */
    @Override
    public void onBackPressed() {
        BackScreen();
    }

    private void BackScreen() {
        if(!is_from_start) {

            Boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

            if (remove_ads || true) {
                // ads are currently always disabled
                MyWork_Activity();
            } else {
                ShowInterstitialAd();
            }
        }
        else {
            MyWork_Activity();
        }
    }
}
