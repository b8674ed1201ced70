/*
 * Turns typed text into either a QR code or a Code 128 barcode image, chosen by the WHERE_FROM
 * string extra of the starting intent. The text is encoded by ZXing into a bit matrix and drawn as
 * a bitmap in iv_generate_image. Saving and sharing later read that same bitmap back from the
 * view's drawable. Saving asks for storage permission through Dexter, confirms with a dialog,
 * writes a PNG named after the text and then moves on to BothCodeActivity, while sharing inserts
 * the image into the MediaStore and opens a send chooser. The back arrow, the system back key and
 * a completed save all end by starting BothCodeActivity and finishing this screen.
 */
package com.melbelia.all.scanner.Activities;

import android.Manifest;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CreateQRCodeActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton ib_close;
    ImageView iv_back;
    RelativeLayout rl_generate_code;
    ImageView iv_generate;
    EditText et_type_word;
    ImageView iv_generate_image;
    ImageView iv_save, iv_share;
    AdRequest interstitial_adRequest;
    private InterstitialAd mInterstitialAd;
    /**
     * Compared case-insensitively with Constant.BARCODE and Constant.QRCODE, this selects the
     * title, the generate button background, the encoding format, the confirmation message and the
     * save folder.
     */
    String Where_From;
    TextView tv_title;
    boolean save = false;
    /**
     * FileName and MainFile hold the target of the latest save attempt, set in saveBitmap before
     * the write, so they are filled in even when that write fails.
     */
    String FileName;
    File  MainFile;
    /**
     * Assigned in onResume and handed to ConstantMethod.DoConsentProcess on the consent path.
     */
    Activity create_qrcode_activity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qrcode);
        ConstantMethod.BottomNavigationColor(this);

        tv_title = findViewById(R.id.tv_title);
        ib_close = findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rl_generate_code = findViewById(R.id.rl_generate_code);

        iv_generate = findViewById(R.id.iv_generate);
        iv_generate.setOnClickListener(this);

        // The title and button use the barcode resources only for a BARCODE match; every other
        // value falls to the QR code resources.
        Where_From = getIntent().getStringExtra(Constant.WHERE_FROM);
        if(Where_From.equalsIgnoreCase(Constant.BARCODE)) {
            tv_title.setText(getResources().getString(R.string.generate_barcode));
            iv_generate.setBackground(getResources().getDrawable(R.drawable.generate_barcode_click_unclick));
        }else{
            tv_title.setText(getResources().getString(R.string.generate_qrcode));
            iv_generate.setBackground(getResources().getDrawable(R.drawable.generate_qrcode_click_unclick));
        }

        iv_generate_image = findViewById(R.id.iv_generate_image);

        et_type_word = findViewById(R.id.et_type_word);
        et_type_word.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(this));
        // The clear button is visible only while the field holds text, and it is re-evaluated on
        // every change, including programmatic ones such as setText("").
        et_type_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().isEmpty()){
                    ib_close.setVisibility(View.GONE);
                }else {
                    ib_close.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        iv_save = findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Exceptions from resuming or from the consent and ad setup are caught here, so resuming
        // the screen carries on.
        try {
            super.onResume();

            // Set before AdMobConsent, because the consent branch passes this reference on.
            create_qrcode_activity = this;
            AdMobConsent();
        }catch (Exception e){
            e.toString();
        }
    }

    /**
     * When REMOVE_ADS is false the checks run in this order: offline hides ads; an EEA user with
     * no stored consent goes through ConstantMethod.DoConsentProcess; a consented EEA user or a
     * non-EEA user gets an ad loaded only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean REMOVE_ADS = true;
        if (REMOVE_ADS) {
            Hide_Ad_Layout();
        } else {

            if (ConstantMethod.isOnline(this)) {

                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if(EEA_USER){
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if(ADS_CONSENT_SET){

                        boolean GOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if(GOOGLE_PLAY_STORE_USERS_ONLY) {
                            LoadAd();
                        }else {
                            Hide_Ad_Layout();
                        }
                    }else {
                        ConstantMethod.DoConsentProcess(this, create_qrcode_activity);
                    }
                }else {

                    boolean GOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if(GOOGLE_PLAY_STORE_USERS_ONLY) {
                        LoadAd();
                    }else {
                        Hide_Ad_Layout();
                    }
                }
            }else {
                Hide_Ad_Layout();
            }
        }
    }

    private void Hide_Ad_Layout() {
    }

    /**
     * Builds the ad request and starts loading an interstitial, so that ShowInterstitialAd can
     * later show it if loading has finished.
     */
    private void LoadAd(){

        try {

            Bundle extras = new Bundle();
            // The "npa" extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is
            // stored as true.
            extras.putString("npa", "1");

            // Non-personalised ads
            boolean SHOW_NON_PERSONALISED_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (SHOW_NON_PERSONALISED_ADS) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).
                                build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().
                        build();
            }

            mInterstitialAd = new InterstitialAd(this);

            // set the ad unit ID
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);

            // Closing a shown ad continues to BothCodeActivity, so navigation after an ad happens
            // here rather than in the caller.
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
                    BackScreen();
                }
            });
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * When no ad exists or none has loaded yet, this navigates at once, so leaving never waits on
     * the ad network. When an ad is shown, navigation waits for onAdClosed.
     */
    private void ShowInterstitialAd(){

        if(mInterstitialAd != null){
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }
    private void BackScreen() {

        Bothcode_Activity();

    }
    /**
     * Starts a new BothCodeActivity and finishes this screen, which removes it from the back
     * stack.
     */
    public void Bothcode_Activity() {

        Intent i = new Intent(getApplicationContext(), BothCodeActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ib_close:

                et_type_word.setText("");
                ib_close.setVisibility(View.GONE);
                break;

            case R.id.iv_back:

                // Routes through the overridden onBackPressed, so the on-screen arrow and the
                // system back key behave the same way.
                onBackPressed();
                break;

            case R.id.iv_generate:

                // Only fully empty input is rejected; text made only of spaces passes and is
                // encoded.
                if(et_type_word.getText().toString().isEmpty()){
                    Toast.makeText(CreateQRCodeActivity.this, "Please Enter Text", Toast.LENGTH_SHORT).show();
                }else{

                    ConstantMethod.hideKeyboard(this);
                    String typed_text = et_type_word.getText().toString();
                    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

                    try {

                        BitMatrix bitMatrix = null;
                        // The request size is in pixels: 350 wide by 300 high for QR, and 350 by
                        // 150 for the wider, shorter Code 128 strip.
                        if(Where_From.equalsIgnoreCase(Constant.QRCODE)) {

                            bitMatrix = multiFormatWriter.encode(typed_text, BarcodeFormat.QR_CODE, 350, 300);
                        }else if(Where_From.equalsIgnoreCase(Constant.BARCODE)) {

                            bitMatrix = multiFormatWriter.encode(typed_text, BarcodeFormat.CODE_128, 350, 150);
                        }
                        // BarcodeEncoder turns the matrix into a Bitmap with one pixel per matrix
                        // cell.
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                        // The result area is shown only after a successful encode, and it is
                        // hidden again by the catch below.
                        rl_generate_code.setVisibility(View.VISIBLE);
                        iv_generate_image.setImageBitmap(bitmap);

                    } catch (WriterException | IllegalArgumentException e) {

                        // Text that the format can't hold, such as an accented letter in Code 128.
                        // The earlier code is hidden so that it isn't saved under this text.
                        e.printStackTrace();
                        rl_generate_code.setVisibility(View.GONE);
                        Toast.makeText(CreateQRCodeActivity.this, "Could not generate a code from this text", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.iv_save:

                save = true;
                // The save itself happens only after the permission callback and the confirmation
                // dialog.
                PermissionDialog();
                break;

            case R.id.iv_share:

                // Shares the bitmap the view currently holds, which is the one set by the last
                // successful generate.
                Uri bitmapUri = getImageUri(CreateQRCodeActivity.this, ((BitmapDrawable) iv_generate_image.getDrawable()).getBitmap());
                if (bitmapUri == null) {
                    Toast.makeText(CreateQRCodeActivity.this, "Could not share. Please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    startShareDialog(bitmapUri);
                }
                break;
        }
    }

    private void PermissionDialog() {

        // Dexter requests WRITE_EXTERNAL_STORAGE and calls onPermissionsChecked once the user has
        // answered, or at once if the permission was already granted.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override

                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // The confirmation dialog appears only when the permission is granted. On
                        // denial a long toast is shown and nothing is written.
                        if (report.areAllPermissionsGranted()) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(CreateQRCodeActivity.this);

                            String message_text="";

                            if(Where_From.equalsIgnoreCase(Constant.BARCODE)) {

                                message_text = "Are you sure you want to save this Barcode?";
                            }else {
                                message_text = "Are you sure you want to save this QRCode?";
                            }

                            // Yes saves and then leaves the screen; No only dismisses the dialog,
                            // so the code can still be changed or shared.
                            builder.setTitle("Confirmation").setMessage(message_text).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The bitmap is read when Yes is tapped, so it is the image
                                    // shown at that moment.
                                    Bitmap bitmap = ((BitmapDrawable) iv_generate_image.getDrawable()).getBitmap();
                                    // When the file can't be written the screen stays, so the
                                    // user can try again.
                                    if (saveBitmap(bitmap) == null) {
                                        Toast.makeText(CreateQRCodeActivity.this, "Could not save. Please try again.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                                    // Ads are always treated as removed
                                    boolean REMOVE_ADS = true;
                                    if (REMOVE_ADS) {

                                        BackScreen();

                                    } else {
                                        ShowInterstitialAd();
                                    }
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).setIcon(R.drawable.ic_question_mark).show();

                        } else {

                            Toast.makeText(CreateQRCodeActivity.this, "One In All Scanner need Storage permission. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                        // Continues the request without a custom rationale, so the system
                        // permission prompt is shown again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Each share inserts a new image into the MediaStore, and the returned content URI string
        // is what gets shared. A failed insert gives null.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    private void startShareDialog(Uri bitmapUri) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    public Uri saveBitmap(Bitmap image) {

        String path = null;

        if(Where_From.equalsIgnoreCase(Constant.BARCODE)) {

            // Barcodes go to "One In All Scanner/Barcode" and QR codes to "One In All
            // Scanner/QRCode", both under the external storage directory.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/One In All Scanner/Barcode";
        }else if(Where_From.equalsIgnoreCase(Constant.QRCODE)) {

            path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/One In All Scanner/QRCode";
        }

        File folder = new File(path);
        // mkdirs also creates the parent app folder on the first save. If the folders can't be
        // made, opening the stream below throws, and the method returns null.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String text = et_type_word.getText().toString();
        // The file name is the typed text plus ".png", with each "/" made "_" so that a web
        // address stays one file in the folder. Saving the same text again truncates and
        // overwrites the earlier file.
        String file_name = text.replace(File.separator, "_") + ".png";

        File mainFile = new File(folder, file_name);

        this.FileName = mainFile.getPath();
        this.MainFile = mainFile;

        // try-with-resources closes the stream on both the success path and the failure path.
        try (FileOutputStream fileOutputStream = new FileOutputStream(mainFile)) {

            // PNG is lossless, so the quality value of 85 doesn't change the saved pixels.
            image.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
            fileOutputStream.flush();
        }  catch (Exception e) {

            e.printStackTrace();
            return null;
        }

        return Uri.fromFile(mainFile);
    }
    /**
     * super is not called, so back never just pops this activity: it always goes through
     * BackScreen to BothCodeActivity.
     */
    @Override
    public void onBackPressed() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean REMOVE_ADS = true;
        if (REMOVE_ADS) {

            BackScreen();
        } else {
            ShowInterstitialAd();
        }
    }
}
