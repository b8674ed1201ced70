package com.melbelia.all.scanner;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.melbelia.all.scanner.Utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {
    private  static  FireBaseInitializeApp fire_base_app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this application for the rest of startup; before
        // onCreate runs it returns null.
        fire_base_app = this;

        //--- Initialize Admob
        MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));

        //--- Initialize FastSave library
        FastSave.init(getApplicationContext());

        //--- Remember whether the app was installed from the Google Play store
        boolean is_store_user=verifyInstallerId(getApplicationContext());
        // FastSave.init above must run before this getInstance call.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",is_store_user);

        //--- Ad ids and keys come from the native library as one "::"-separated string
        String AllKeySet=StringAdmobCode();
        // The native string must hold at least eight "::"-separated fields in exactly this order,
        // or the indexing below throws ArrayIndexOutOfBoundsException.
        String[] AdmobKeySet=AllKeySet.split("::");
        Constant.admob_pub_id=AdmobKeySet[0];
        Constant.admob_app_id=AdmobKeySet[1];
        Constant.admob_banner_ad_unit=AdmobKeySet[2];
        Constant.admob_interstial_ad_id=AdmobKeySet[3];
        Constant.ad_mob_native_ad_id=AdmobKeySet[4];

        //For In-app billing ---
        Constant.MERCHANT_ID = AdmobKeySet[5];
        Constant.Inapp_PublicKey= AdmobKeySet[6];
        Constant.firebase_key= AdmobKeySet[7];
    }


    //--- Check if app is installed from the Google Play store
    public static boolean verifyInstallerId(Context context) {
        // Only these two installer package names count; an unknown installer yields null, which
        // returns false.
        List<String> valid_installers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && valid_installers.contains(installer);
    }

    // Native library that supplies the packed key string
    static {
        // Runs when the class loads, before onCreate can call StringAdmobCode; a missing library
        // throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
    public native String StringAdmobCode();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }
}
