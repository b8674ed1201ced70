/*
 * Shared intent keys and static fields. The ad and billing fields start out null and are assigned
 * elsewhere at runtime, so reading them earlier returns null.
 */
package com.melbelia.all.scanner.Utils;

public class Constant {
    // Intent extra that tells the code screens which kind of code to handle
    public static final String WHERE_FROM = "where_from";
    /**
     * The two values sent under WHERE_FROM.
     */
    public static final String BARCODE = "barcode";
    public static final String QRCODE = "qrcode";

    // Filled by FireBaseInitializeApp from the native key string
    public static String admob_pub_id;
    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String admob_interstial_ad_id;
    public static String ad_mob_native_ad_id;

    // For In-app billing ---
    public static String MERCHANT_ID;
    public static String Inapp_PublicKey;
    public static String firebase_key;
}
