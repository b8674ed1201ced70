/*
 * Home menu with four tiles (barcode/QR scanner, document scanner, signature drawing, saved work)
 * and a back icon that returns to StartActivity. Each tile tap stores its target in action_name.
 * If the REMOVE_ADS flag is set, the target opens directly. Otherwise ShowInterstitialAd runs, and
 * NextScreen reads action_name to open the matching screen once the interstitial closes, or at
 * once when none can show. On each resume AdMobConsent either hides the ad container or loads a
 * native ad and an interstitial. The loaded native ad is kept in unified_native_ad so that onPause
 * and onDestroy can release it.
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
import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.Constant;
import com.melbelia.all.scanner.Utils.ConstantMethod;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public static reference, set on each resume and passed to DoConsentProcess as the activity
     * for the consent flow.
     */
    public static Activity main_activity = null;
    ImageView iv_scan_barcode_qr,iv_scan_document,iv_draw_signature,iv_my_work,iv_back;
    AdRequest native_ad_request,interstitial_adRequest;
    RelativeLayout rel_native_ad;
    private InterstitialAd mInterstitialAd;

    /**
     * action_name starts as "back" and is overwritten on every tap. The other strings are fixed
     * keys that NextScreen compares against, so a new tile needs a new key here and a matching
     * branch in NextScreen.
     */
    String action_name="back",BACK="back",BARCODE_QR_SCANNER="barcode_qr_scanner",DOC_SCANNER="doc_scanner",DRAW_SIGNATURE="draw_signature",MY_WORK="my_work";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConstantMethod.BottomNavigationColor(this);

        iv_scan_barcode_qr=findViewById(R.id.iv_scan_barcode_qr);
        iv_scan_barcode_qr.setOnClickListener(this);

        iv_scan_document=findViewById(R.id.iv_scan_document);
        iv_scan_document.setOnClickListener(this);

        iv_draw_signature=findViewById(R.id.iv_draw_signature);
        iv_draw_signature.setOnClickListener(this);

        iv_my_work=findViewById(R.id.iv_my_work);
        iv_my_work.setOnClickListener(this);

        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_scan_barcode_qr:
                // action_name is set before ShowInterstitialAd, because NextScreen may run later
                // from onAdClosed and must still know which tile was tapped.
                action_name=BARCODE_QR_SCANNER;

                Boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

                if (remove_ads) {
                    // USER REMOVED ADS
                    BothCodeActivity();
                } else {
                    // With no interstitial created or none loaded yet, this navigates at once
                    // through NextScreen, so the tap always leads somewhere.
                    ShowInterstitialAd();
                }
                break;
            case R.id.iv_scan_document:
                action_name=DOC_SCANNER;

                Boolean remove_ads1 = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

                if (remove_ads1) {
                    // USER REMOVED ADS
                    DocumentActivity();
                } else {
                    ShowInterstitialAd();
                }
                break;
            case R.id.iv_draw_signature:
                action_name=DRAW_SIGNATURE;

                Boolean remove_ads2 = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

                if (remove_ads2) {
                    // USER REMOVED ADS
                    SignatureActivity();
                } else {
                    ShowInterstitialAd();
                }
                break;
            case R.id.iv_my_work:
                action_name=MY_WORK;

                Boolean remove_ads3 = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

                if (remove_ads3) {
                    // USER REMOVED ADS
                    MyWorkActivity();
                } else {
                    ShowInterstitialAd();
                }
                break;

            case R.id.iv_back:
                // The back icon takes the same path as system back.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back leads to StartActivity through StartScreen. action_name is
        // set to BACK so that an interstitial path would also end at the start screen.
        action_name=BACK;

        Boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (remove_ads || true) {
            // ads are currently always disabled
            StartScreen();
        } else {
            ShowInterstitialAd();
        }
    }

    /**
     * This method and the two below start their screen without finishing this menu, so back from
     * those screens returns here.
     */
    public void BothCodeActivity() {
        Intent intent=new Intent(getApplicationContext(), BothCodeActivity.class);
        startActivity(intent);
    }

    public void DocumentActivity() {
        Intent intent=new Intent(getApplicationContext(), DocumentActivity.class);
        startActivity(intent);
    }

    public void SignatureActivity() {
        Intent intent=new Intent(getApplicationContext(), SignatureActivity.class);
        startActivity(intent);
    }


    public void MyWorkActivity() {
        Intent intent=new Intent(getApplicationContext(), MyWorkActivity.class);
        // Passes false so MyWorkActivity knows it was opened from this menu. FullScreenActivity
        // instead forwards whatever flag it received.
        intent.putExtra("is_from_start",false);
        startActivity(intent);
    }

    /**
     * finish() keeps this menu from staying under StartActivity. The zero transition makes the
     * switch instant.
     */
    private void StartScreen(){
        startActivity(new Intent(MainActivity.this,StartActivity.class));
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        main_activity = this;
        AdMobConsent();
    }

    /**
     * The decision checks connectivity, then EEA_USER, ADS_CONSENT_SET and
     * GOOGLE_PLAY_STORE_USERS_ONLY. When all pass, it loads both the native ad and the
     * interstitial together. An EEA user without consent goes to DoConsentProcess. Every other
     * case hides ad_layout.
     */
    private void AdMobConsent() {

        Boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // ads are currently always disabled
        if (remove_ads || true) {
            rel_native_ad=findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        } else {
            if (ConstantMethod.isOnline(this)) {
                // INTERNET AVAILABLE
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    // EEA USER
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadUnifiedNativeAd();
                            LoadAd();
                        } else {
                            rel_native_ad=findViewById(R.id.ad_layout);
                            rel_native_ad.setVisibility(View.GONE);
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(this, main_activity);
                    }
                } else {
                    // NOT PART OF EEA (NO NEED TO SHOW ADS RELATED FORM
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadUnifiedNativeAd();
                        LoadAd();
                    } else {
                        rel_native_ad=findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);
                    }
                }
            } else {
                // NO INTERNET
                rel_native_ad=findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set only in PopulateUnifiedNativeAdView, so it stays null until a native ad loads. The null
     * checks in onPause and onDestroy rely on that.
     */
    UnifiedNativeAd unified_native_ad;

    /**
     * Builds an AdLoader for the native ad unit, with videos starting muted. It attaches a failure
     * listener that only logs, sends the request (with "npa" extras when SHOW_NON_PERSONALIZE_ADS
     * is set), and leaves rendering to the loaded-ad callback.
     */
    private void LoadUnifiedNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // Each loaded ad is inflated into a fresh native_ad_unified view.
                        // removeAllViews clears any earlier ad from native_ad_layout before the
                        // new one is added.
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only logs. Nothing is added to native_ad_layout, and the
                // interstitial path is unaffected.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad in unified_native_ad for later release and registers each asset view with
     * adView. It fills headline, body and call-to-action text, and hides ad_image because media is
     * shown through the MediaView. Optional assets are shown or hidden by null checks, which the
     * fixed settings below then partly override.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        unified_native_ad = nativeAd;

        // The lifecycle callback attached here only calls super on video end. It adds no behaviour
        // of its own.
        VideoController vc = unified_native_ad.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starRatingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ImageView imageView = adView.findViewById(R.id.ad_image);
        imageView.setVisibility(View.GONE);

        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());

        // A missing icon is GONE, so it takes no space. Missing price, store, rating and
        // advertiser become INVISIBLE, which keeps their space.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These fixed settings run after the null checks and win over them. Body, store and price
        // always end GONE, while star rating and advertiser always end VISIBLE, even when their
        // asset was null and left empty.
        bodyView.setVisibility(View.GONE);
        starRatingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Called last, after every asset view is registered and filled, so the ad view receives
        // the completed layout.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad held from the last load. If none ever loaded the field is null
        // and nothing is called.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Builds only the interstitial. It uses "npa" extras when SHOW_NON_PERSONALIZE_ADS is set, and
     * sets a listener whose onAdClosed resumes navigation through NextScreen. Any exception is
     * printed and leaves mInterstitialAd as far as it got.
     */
    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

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
     * When no interstitial exists or it is not yet loaded, this goes straight to NextScreen, so a
     * tap never stalls on ad loading.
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
     * Dispatches on action_name case-insensitively. For example, after the scan-document tile it
     * holds "doc_scanner" and opens DocumentActivity. A value matching no key does nothing, and
     * BACK finishes this menu through StartScreen.
     */
    private void NextScreen() {
        if(action_name.equalsIgnoreCase(BACK)) {
            StartScreen();
        } else
        if(action_name.equalsIgnoreCase(BARCODE_QR_SCANNER)) {
            BothCodeActivity();
        } else
        if(action_name.equalsIgnoreCase(DOC_SCANNER)) {
            DocumentActivity();
        } else
        if(action_name.equalsIgnoreCase(DRAW_SIGNATURE)) {
            SignatureActivity();
        } else
        if(action_name.equalsIgnoreCase(MY_WORK)) {
            MyWorkActivity();
        }
    }

}
