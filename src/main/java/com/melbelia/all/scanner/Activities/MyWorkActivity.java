/*
 * Lists the files saved in four folders under external storage in one RecyclerView and opens the
 * one the user taps. onCreate fills the static MyWorkList through four loaders, each appending one
 * folder's files newest first, and then Check_work shows or hides the empty-state layout. A tap
 * comes back through OnClickItem and action, and the back key goes through BackScreen; both end in
 * NextScreen, StartScreen or MainScreen depending on is_from_start. The item_click and back flags
 * record which path started, so NextScreen knows what to do even when an interstitial's close
 * callback calls it later.
 */
package com.melbelia.all.scanner.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.melbelia.all.scanner.Adapter.MyWorkAdapter;
import com.melbelia.all.scanner.Interface.OnItemClick;
import com.melbelia.all.scanner.R;
import com.melbelia.all.scanner.Utils.Constant;
import com.melbelia.all.scanner.Utils.ConstantMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MyWorkActivity extends AppCompatActivity implements View.OnClickListener, OnItemClick {


    /**
     * Built fresh by LoadAd; ShowInterstitialAd goes straight to NextScreen while this is null or
     * not yet loaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Built in LoadAd and LoadUnifiedNativeAd, each with the "npa" extras only when
     * SHOW_NON_PERSONALIZE_ADS is set.
     */
    AdRequest interstitial_adRequest, native_ad_request;
    /**
     * Kept from PopulateUnifiedNativeAdView so onPause and onDestroy can destroy the loaded native
     * ad.
     */
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_native_ad;
    /**
     * Read from the launching Intent and true when the extra is missing; it picks StartActivity or
     * MainActivity as the back target and is passed on to FullScreenActivity.
     */
    boolean is_from_start;
    /**
     * action sets item_click true and back false, and BackScreen does the reverse; NextScreen
     * checks item_click first, so exactly one outcome follows each path.
     */
    boolean item_click = false;
    /**
     * The file last tapped, stored by OnClickItem; NextScreen reads it only while item_click is
     * true.
     */
    File file_final;
    boolean back = false;

    /**
     * Static so the static Check_work can read it. It holds the files of all four folders, each
     * folder's block sorted newest first.
     */
    public static ArrayList<File> MyWorkList;
    ArrayList<File> BARCodeList = new ArrayList<>();
    /**
     * Pointed at this instance on every onResume and handed to ConstantMethod.DoConsentProcess.
     */
    public static Activity mywork_activity;

    MyWorkAdapter myWorkAdapter;

    ImageView iv_back;
    /**
     * Static so Check_work can reach it; it holds the view of the most recently created instance.
     */
    static RelativeLayout rl_no_work;
    RelativeLayout rl_qr_code;
    /**
     * Shows MyWorkList; each loader replaces its adapter, so after onCreate the adapter set by
     * SignatureList is the one in place.
     */
    RecyclerView rv_qr_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        ConstantMethod.BottomNavigationColor(MyWorkActivity.this);

        // A new list on every creation, because the loaders only append; reusing the old one would
        // show each file again.
        MyWorkList = new ArrayList<>();
        // Defaults to true, so a launch without the extra behaves like a launch from the start
        // screen.
        is_from_start = getIntent().getBooleanExtra("is_from_start", true);


        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(MyWorkActivity.this);

        rl_no_work = findViewById(R.id.rl_no_work);
        rl_qr_code = findViewById(R.id.rl_qr_code);
        rv_qr_code = findViewById(R.id.rv_qr_code);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_qr_code.setLayoutManager(linearLayoutManager);
        // The RecyclerView's own size does not depend on how many files the adapter holds.
        rv_qr_code.setHasFixedSize(true);

        // Order matters. Check_work reads MyWorkList, so it has to run after all four loaders have
        // filled it. The loader order also sets the display order: QR code, barcode, PDF, then
        // signature files.
        QRCodeList();
        BARCodeList();
        PdfList();
        SignatureList();
        Check_work();

    }


    @Override
    public void onClick(View view) {

        // Only the back icon is registered with this listener; clicks on any other view do nothing
        // here.
        if (view.getId() == iv_back.getId()) {

            onBackPressed();
        }
    }

    private void QRCodeList() {

        // The folder is resolved against the external storage root; when it does not exist nothing
        // is added, but the adapter is still set.
        String path = Environment.getExternalStorageDirectory() + "/One In All Scanner/QRCode";
        File file_qrcode = new File(path);
        if (file_qrcode.exists()) {

            File[] files = file_qrcode.listFiles();
            // A listing that fails gives null, and then nothing of this kind is listed.
            if (files == null) {
                files = new File[0];
            }
            // newest files first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public int compare(File f1, File f2) {
                    // The arguments are swapped to sort descending: with f1 modified at 100 and f2
                    // at 200, the result is positive, so f2 sorts before f1.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            // Files are appended after whatever the earlier loaders added, so each folder forms
            // its own block in the list.
            int size = files.length;
            for (int i = 0; i < size; i++) {
                MyWorkList.add(files[i]);
            }
        }

        // Every loader builds a new adapter over the same list object, so the last one set sees
        // all four folders.
        myWorkAdapter = new MyWorkAdapter(getApplicationContext(), MyWorkActivity.this, MyWorkList);
        rv_qr_code.setAdapter(myWorkAdapter);

    }

    public static void Check_work() {

        // The same four paths the loaders use are checked again here, so the empty-state decision
        // rests on the same folders.
        String path = Environment.getExternalStorageDirectory() + "/One In All Scanner/QRCode";
        File file_qrcode = new File(path);

        String path1 = Environment.getExternalStorageDirectory() + "/One In All Scanner/Barcode";
        File file_barcode = new File(path1);

        String path2 = Environment.getExternalStorageDirectory() + "/One In All Scanner/Pdf";
        File file_pdf = new File(path2);

        String path3 = Environment.getExternalStorageDirectory() + "/One In All Scanner/Signature";
        File file_signature = new File(path3);

        // With none of the four folders present, the empty-state layout shows without looking at
        // the list.
        if (!file_qrcode.exists() && !file_barcode.exists() && !file_pdf.exists() && !file_signature.exists()) {

            rl_no_work.setVisibility(View.VISIBLE);
        } else {

            // When some folder exists, the list decides: an empty Pdf folder with the other three
            // missing gives size 0 and the empty state still shows; null covers a call before any
            // onCreate.
            if (MyWorkList != null && MyWorkList.size() > 0) {

                rl_no_work.setVisibility(View.GONE);
            } else {

                rl_no_work.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends barcode files into MyWorkList, the same list the other loaders fill. BARCodeList
     * stays empty.
     */
    private void BARCodeList() {

        String path = Environment.getExternalStorageDirectory() + "/One In All Scanner/Barcode";
        File file_barcode = new File(path);
        if (file_barcode.exists()) {

            File[] files = file_barcode.listFiles();
            // A listing that fails gives null, and then nothing of this kind is listed.
            if (files == null) {
                files = new File[0];
            }
            // Same newest-first order as the QR code block, so each folder's block is sorted the
            // same way.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            int size = files.length;
            for (int i = 0; i < size; i++) {
                MyWorkList.add(files[i]);
            }
        }

        // The adapter set here is replaced again by PdfList and SignatureList later in onCreate.
        myWorkAdapter = new MyWorkAdapter(getApplicationContext(), MyWorkActivity.this, MyWorkList);
        rv_qr_code.setAdapter(myWorkAdapter);

    }


    private void PdfList() {

        // Files listed from this folder are the ones NextScreen can open in an external PDF
        // viewer, since it rebuilds the path from this same folder.
        String path = Environment.getExternalStorageDirectory() + "/One In All Scanner/Pdf";
        File file_pdf = new File(path);
        if (file_pdf.exists()) {

            File[] files = file_pdf.listFiles();
            // A listing that fails gives null, and then nothing of this kind is listed.
            if (files == null) {
                files = new File[0];
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            int size = files.length;
            for (int i = 0; i < size; i++) {

                MyWorkList.add(files[i]);
            }
        }

        myWorkAdapter = new MyWorkAdapter(getApplicationContext(), MyWorkActivity.this, MyWorkList);
        rv_qr_code.setAdapter(myWorkAdapter);

    }
    private void SignatureList() {

        // The last loader, so the adapter it sets is the one left on screen when Check_work runs.
        String path = Environment.getExternalStorageDirectory() + "/One In All Scanner/Signature";
        File file_signature = new File(path);
        if (file_signature.exists()) {

            File[] files = file_signature.listFiles();
            // A listing that fails gives null, and then nothing of this kind is listed.
            if (files == null) {
                files = new File[0];
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            int size = files.length;
            for (int i = 0; i < size; i++) {

                MyWorkList.add(files[i]);
            }
        }

        myWorkAdapter = new MyWorkAdapter(getApplicationContext(), MyWorkActivity.this, MyWorkList);
        rv_qr_code.setAdapter(myWorkAdapter);

    }
    public void action() {

        // Marks this as an item tap, so NextScreen opens file_final instead of going back.
        item_click = true;
        back = false;
        // A launch not from the start screen opens the file directly, without the interstitial
        // check.
        if (is_from_start) {
            boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // ads are switched off, so the interstitial is never shown
            if (true || remove_ads) {

                NextScreen();
            } else {
                ShowInterstitialAd();
            }
        } else {
            NextScreen();
        }
    }

    @Override
    public void OnClickItem(File file_final) {

        // Stored in a field because NextScreen may run later from the interstitial's onAdClosed
        // rather than from this call.
        this.file_final = file_final;

        action();
    }

    @Override
    public void onBackPressed() {
        // The system back key and the back icon both go through BackScreen, so both follow the
        // same routing.
        BackScreen();
    }

    public void StartScreen() {

        Intent start = new Intent(MyWorkActivity.this, StartActivity.class);
        startActivity(start);
        // This activity is finished after the new one starts, and the zero transition turns off
        // both the enter and exit animations.
        finish();
        overridePendingTransition(0, 0);
    }

    public void MainScreen() {

        Intent main = new Intent(MyWorkActivity.this, MainActivity.class);
        startActivity(main);
        finish();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {

        // A launch not from the start screen goes back to MainActivity directly.
        if (!is_from_start) {

            MainScreen();
        } else {

            // These flags are set before any ad could show, so a later NextScreen from onAdClosed
            // returns to StartActivity instead of opening a file.
            back = true;
            item_click = false;
            boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // ads are switched off, so the interstitial is never shown
            if (true || remove_ads) {

                StartScreen();
            } else {
                ShowInterstitialAd();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Updated on every resume so the static field refers to the instance now in front.
        mywork_activity = MyWorkActivity.this;
        // Runs on every resume, not only at creation, so the ad layout is handled again after
        // returning to this screen.
        AdMobConsent();
    }

    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are switched off, so the ad layout is always hidden
        if (true || remove_ads) {

            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        } else {

            // With no connection the ad layout is hidden and nothing is loaded.
            if (ConstantMethod.isOnline(MyWorkActivity.this)) {

                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                // For EEA users ads load only once consent has been recorded; until then
                // ConstantMethod.DoConsentProcess is started instead.
                if (is_eea_user) {
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent_set) {
                        boolean google_play_store_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        // Ads are loaded only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise
                        // the layout is hidden.
                        if (google_play_store_users) {

                            LoadUnifiedNativeAd();
                            LoadAd();
                        } else {

                            rel_native_ad = findViewById(R.id.ad_layout);
                            rel_native_ad.setVisibility(View.GONE);
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(MyWorkActivity.this, mywork_activity);
                    }
                } else {

                    boolean google_play_store_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (google_play_store_users) {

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
        }
    }

    private void LoadUnifiedNativeAd() {
        // The ad unit id comes from Constant; the listener below fills the view only after a load
        // succeeds.
        AdLoader.Builder builder = new AdLoader.Builder(MyWorkActivity.this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Any earlier ad view is removed first, so the frame holds one ad at a time.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; the frame keeps whatever it held before.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();
        Bundle extras = new Bundle();
        // The "npa" value of "1" asks AdMob for non-personalized ads; the bundle is attached only
        // when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (non_personalize_ads) {

            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Stored so the lifecycle methods can destroy this ad later.
        unified_native_ad = unifiedNativeAd;
        VideoController vc = unifiedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Each asset view is registered with the ad view before setNativeAd at the end, so clicks
        // and impressions are tracked on the right views.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // The main image view stays hidden; the media view shows the ad's image or video instead.
        mainImageView.setVisibility(View.GONE);

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // Optional assets that the ad lacks are hidden: a missing icon collapses, while a missing
        // price, store, rating or advertiser only turns invisible.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }
        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // These settings come after the per-asset checks and override them: body, store and price
        // always collapse, and rating and advertiser are always visible, even when those assets
        // are missing.
        adView.getBodyView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.VISIBLE);
        adView.getAdvertiserView().setVisibility(View.VISIBLE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed only when a native ad actually loaded.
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

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (non_personalize_ads) {

                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Each call creates a new interstitial and replaces the previous one.
            mInterstitialAd = new InterstitialAd(MyWorkActivity.this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            // On close, the flow continues in NextScreen, which reads item_click and back to pick
            // the destination.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        } catch (Exception e) {
            // On any exception the stack trace is printed, and ShowInterstitialAd still works
            // because it handles a missing or unloaded ad.
            e.printStackTrace();
        }
    }

    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            // After a successful show, navigation waits for onAdClosed; in every other case
            // NextScreen runs at once, so the user always moves on.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    public void NextScreen() {
        if (item_click) {
            // Only names ending in ".pdf" go to an external viewer. The path is rebuilt from the
            // Pdf folder and the file name, so the Uri always points into that folder; it is a
            // content Uri of the app's FileProvider that the viewer is allowed to read, since a file
            // Uri may not leave the app on Android 7 and later. Other files open in
            // FullScreenActivity with the file and the is_from_start flag.
            if (file_final.getName().endsWith(".pdf")){


                Intent intent = new Intent(Intent.ACTION_VIEW);
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/One In All Scanner/Pdf";
                intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(dir, file_final.getName())), "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // ActivityNotFoundException means no installed app handles PDFs; the toast reports
                // it and the user stays on this screen.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app found to open PDF files", Toast.LENGTH_SHORT).show();
                }
            }else {
                Intent full_screen = new Intent(MyWorkActivity.this, FullScreenActivity.class);
                full_screen.putExtra("file", file_final);
                full_screen.putExtra("is_from_start", is_from_start);
                // This activity is not finished on either file path, so it is still there when the
                // viewer closes.
                full_screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(full_screen);
            }
        } else if (back) {
            StartScreen();
        }
    }
}
