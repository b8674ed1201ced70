/*
 * Shows four actions: scan a barcode, scan a QR code, create a barcode, create a QR code. Scans
 * run in a camera scanner overlay, and each result is handed to ScanResultActivity together with a
 * WHERE_FROM type; this screen then finishes. Create actions open the same creation screen with a
 * different WHERE_FROM value. Back, from the button or the system, always goes to MainActivity and
 * finishes this screen. Each onResume decides whether to show a native ad from stored flags,
 * connectivity and consent state; as written, the removal flag is forced on, so the ad container
 * is hidden.
 */
package com.melbelia.all.scanner.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.vision.barcode.Barcode;
import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.Constant;
import com.melbelia.all.scanner.Utils.ConstantMethod;

public class BothCodeActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_scan_barcode;
    ImageView iv_scan_qrcode;
    ImageView iv_create_barcode;
    ImageView iv_create_qrcode;
    ImageView iv_back;
    private Barcode barcodeResult;
    /**
     * Stays null until onResume assigns it; AdMobConsent passes it to the consent process.
     */
    Activity bothcode_activity = null;

     // For Native Ad--
    RelativeLayout rel_native_ad;
    /**
     * Rebuilt on every ad load; whether it carries the non-personalized extras depends on the flag
     * read in LoadUnifiedNativeAd.
     */
    AdRequest native_ad_request;
    /**
     * Set only when an ad is populated; onPause and onDestroy check it for null before destroying.
     */
    UnifiedNativeAd unified_native_ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_both_code);

        ConstantMethod.BottomNavigationColor(BothCodeActivity.this);
        iv_scan_barcode = findViewById(R.id.iv_scan_barcode);
        iv_scan_barcode.setOnClickListener(this);

        iv_scan_qrcode = findViewById(R.id.iv_scan_qrcode);
        iv_scan_qrcode.setOnClickListener(this);

        iv_create_barcode = findViewById(R.id.iv_create_barcode);
        iv_create_barcode.setOnClickListener(this);

        iv_create_qrcode = findViewById(R.id.iv_create_qrcode);
        iv_create_qrcode.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

      }

    @Override
    public void onClick(View view) {
        // The switch uses R.id values as case labels, which needs them to be compile-time
        // constants; a click from a view not listed here does nothing.
        switch (view.getId()) {
            case R.id.iv_scan_barcode:
                ScannerBarcodeActivity();
                break;
            case R.id.iv_create_barcode:
                CreateBarcodeCodeActivity();
                break;
            case R.id.iv_scan_qrcode:
                ScannerQrCodeActivity();
                break;
            case R.id.iv_create_qrcode:
                CreateQrCodeActivity();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    /**
     * Both create methods open CreateQRCodeActivity and differ only in the WHERE_FROM extra:
     * BARCODE here, QRCODE in CreateQrCodeActivity.
     */
    public void CreateBarcodeCodeActivity() {
        Intent intent = new Intent(getApplicationContext(), CreateQRCodeActivity.class);
        intent.putExtra(Constant.WHERE_FROM, Constant.BARCODE);
        startActivity(intent);
    }

    public void ScannerBarcodeActivity() {
        startScan(Constant.BARCODE);
    }

    /**
     * where_from is final so the anonymous listener can capture it. No barcode format is
     * restricted, so the type sent on comes from which button was pressed, not from the scanned
     * code: a QR code scanned through the barcode button is still labelled BARCODE.
     */
    private void startScan(final String where_from) {

        // Configures the scanner with the back camera, autofocus on, no beep, the center tracker
        // and a fixed overlay text, then starts it at once.
        new MaterialBarcodeScannerBuilder().withActivity(this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(false)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        barcodeResult = barcode;
                        Intent intent = new Intent(getApplicationContext(),
                                ScanResultActivity.class);
                        // The raw text travels under the literal key "result" rather than a
                        // Constant, so the receiving screen must read that same string.
                        intent.putExtra("result", barcode.rawValue);
                        intent.putExtra(Constant.WHERE_FROM, where_from);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack once a result is
                        // shown.
                        finish();
                    }
                }).build().startScan();
    }

    public void CreateQrCodeActivity() {
        Intent intent = new Intent(getApplicationContext(), CreateQRCodeActivity.class);
        intent.putExtra(Constant.WHERE_FROM, Constant.QRCODE);
        startActivity(intent);
    }

    public void ScannerQrCodeActivity() {
        startScan(Constant.QRCODE);
    }

    /**
     * super is not called, so the default back behaviour never runs; the MainActivity launch
     * replaces it, which also serves the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        MainActivity();
    }

    public void MainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Assigned here rather than in onCreate so it is set before AdMobConsent may pass it on.
        bothcode_activity =this;

        //--- Check if Ads Removed
        AdMobConsent();
    }

    /**
     * Decision order: removed, then offline, then EEA user without consent, then installer check.
     * For example, ads not removed, online, non-EEA and GOOGLE_PLAY_STORE_USERS_ONLY true leads to
     * LoadUnifiedNativeAd; the same user with the flag false gets the ad layout hidden.
     */
    private void AdMobConsent() {
        boolean ads_removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Native ads are disabled: the stored flag is always overridden
        ads_removed = true;
        if(ads_removed){
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }else if (ConstantMethod.isOnline(this)){
            //--- Check if EEA user consent is Required
            boolean is_eeauser = FastSave.getInstance().getBoolean("EEA_USER", false);
            if(is_eeauser){
                //  Check If user consent is completed or not
                boolean is_consent_set =  FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                if(is_consent_set){
                    //  User Consent done so now check if from permitted playstore version
                    boolean google_play_store_user=  FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if(google_play_store_user){
                        LoadUnifiedNativeAd();
                    }else{
                        rel_native_ad = findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);
                    }
                }else{
                    // No ad loads on this pass; the flags are read again on the next onResume,
                    // after the consent process has had a chance to set them.
                    ConstantMethod.DoConsentProcess(this,bothcode_activity);
                }
            }else {
                //--- Non-EEA user: show ads only if installed from google play store
                boolean google_play_store_user=  FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                if(google_play_store_user){
                    LoadUnifiedNativeAd();
                }else{
                    rel_native_ad = findViewById(R.id.ad_layout);
                    rel_native_ad.setVisibility(View.GONE);
                }
            }
        }else {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    //------------------ Start of Unified Native Ad:
    private void LoadUnifiedNativeAd(){
        // The unit id is one of the Constant fields the application fills at startup from its
        // packed key string.
        AdLoader.Builder builder = new AdLoader.Builder(BothCodeActivity.this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unified_Native_Ad) {
                //--- Native ad is loaded inflate it
                FrameLayout frameLayout=  findViewById(R.id.native_ad_layout);

                //-- Inflate UnifiedNative Ad View  refer to Layout native_ad_unified
                UnifiedNativeAdView adView= (UnifiedNativeAdView)  getLayoutInflater().inflate(R.layout.native_ad_unified,null);

                //-- Populate Native Ad View method to inflate native content.
                PopulateUnifiedNativeAdView(unified_Native_Ad,adView);

                //-- Now remove all before instantiating native add to frameLayout
                frameLayout.removeAllViews();
                // Clearing first means a load on every resume swaps the ad instead of stacking
                // views.
                frameLayout.addView(adView);
            }
        });

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is only logged; the container keeps whatever it already held.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:","Failed to load native ad!");
            }
        }).build();

        // The "npa" value of "1" is attached through AdMobAdapter only when
        // SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain request is sent.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        //-- For Admob
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
        }else{
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad in a field for later destruction, registers each asset view with the ad view,
     * fills text and visibility, and calls setNativeAd last so the ad is bound to views that are
     * already registered and filled.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd Unified_Native_Ad, UnifiedNativeAdView Unified_Native_Ad_View){
        unified_native_ad=Unified_Native_Ad;

        VideoController videoController = Unified_Native_Ad.getVideoController();
        // The end-of-video callback only calls super and adds no behaviour.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        //--- set the various assets view
        View ad_app_icon_view=  Unified_Native_Ad_View.findViewById(R.id.ad_app_icon);
        View ad_headline_view=  Unified_Native_Ad_View.findViewById(R.id.ad_headline);
        View ad_body_view=  Unified_Native_Ad_View.findViewById(R.id.ad_body);
        View ad_stars_view=  Unified_Native_Ad_View.findViewById(R.id.ad_stars);
        View ad_price_view=  Unified_Native_Ad_View.findViewById(R.id.ad_price);
        View ad_store_view=  Unified_Native_Ad_View.findViewById(R.id.ad_store);
        View ad_advertiser_view=  Unified_Native_Ad_View.findViewById(R.id.ad_advertiser);
        // Button
        View ad_call_to_action_view=  Unified_Native_Ad_View.findViewById(R.id.ad_call_to_action);

        //--- Registering the various views with unified native ad view to identify.

        Unified_Native_Ad_View.setIconView(ad_app_icon_view);
        Unified_Native_Ad_View.setHeadlineView(ad_headline_view);
        Unified_Native_Ad_View.setBodyView(ad_body_view);
        Unified_Native_Ad_View.setStarRatingView(ad_stars_view);
        Unified_Native_Ad_View.setPriceView(ad_price_view);
        Unified_Native_Ad_View.setStoreView(ad_store_view);
        Unified_Native_Ad_View.setAdvertiserView(ad_advertiser_view);
        Unified_Native_Ad_View.setCallToActionView(ad_call_to_action_view);


        // The media view is registered for rendering, while the separate image view is hidden
        // below and never filled.
        MediaView mediaView = Unified_Native_Ad_View.findViewById(R.id.ad_media);
        Unified_Native_Ad_View.setMediaView(mediaView);

        //-- Hide by default image view
        ImageView mainimageview =  Unified_Native_Ad_View.findViewById(R.id.ad_image);
        mainimageview.setVisibility(View.GONE);

        //-- Inflating layout to unified view holder
        // Headline
        ((TextView) ad_headline_view).setText(Unified_Native_Ad.getHeadline());
        // Body
        ((TextView) ad_body_view).setText(Unified_Native_Ad.getBody());
        // Call to action
        ((Button) ad_call_to_action_view).setText(Unified_Native_Ad.getCallToAction());

        // App icon
        if (Unified_Native_Ad.getIcon() == null) {
            // A missing icon uses GONE and frees its space, unlike the fields below that use
            // INVISIBLE and keep it.
            ad_app_icon_view.setVisibility(View.GONE);
        } else {
            ((ImageView) ad_app_icon_view).setImageDrawable(Unified_Native_Ad.getIcon().getDrawable());
            ad_app_icon_view.setVisibility(View.VISIBLE);
        }

        // Price
        if (Unified_Native_Ad.getPrice() == null) {
            ad_price_view.setVisibility(View.INVISIBLE);
        } else {
            ad_price_view.setVisibility(View.VISIBLE);
            ((TextView) ad_price_view).setText(Unified_Native_Ad.getPrice());
        }

        // Store
        if (Unified_Native_Ad.getStore() == null) {
            ad_store_view.setVisibility(View.INVISIBLE);
        } else {
            ad_store_view.setVisibility(View.VISIBLE);
            ((TextView) ad_store_view).setText(Unified_Native_Ad.getStore());
        }

        // Star Rating
        if (Unified_Native_Ad.getStarRating() == null) {
            ad_stars_view.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_stars_view).setRating(Unified_Native_Ad.getStarRating().floatValue());
            // Visibility chosen in these null checks is temporary; the fixed settings after them
            // have the final say.
            ad_stars_view.setVisibility(View.VISIBLE);
        }



        // Advertiser
        if (Unified_Native_Ad.getAdvertiser() == null) {
            ad_advertiser_view.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser_view).setText(Unified_Native_Ad.getAdvertiser());
            ad_advertiser_view.setVisibility(View.VISIBLE);
        }

        // These fixed settings win over the null checks: body, store and price end up GONE, while
        // stars and advertiser end up VISIBLE even when their value was null, leaving them empty.
        ad_body_view.setVisibility(View.GONE);
        ad_stars_view.setVisibility(View.VISIBLE);
        ad_advertiser_view.setVisibility(View.VISIBLE);

        ad_store_view.setVisibility(View.GONE);
        ad_price_view.setVisibility(View.GONE);


        // assign native ad object to the native view
        Unified_Native_Ad_View.setNativeAd(Unified_Native_Ad);

    }

    /**
     * Releases the ad only if one was populated.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unified_native_ad != null) {
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }

    }

    /**
     * The ad is destroyed on pause too; onResume runs the ad decision again, which is the only
     * path to a new ad.
     */
    @Override
    protected void onPause(){
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }
    }
}
