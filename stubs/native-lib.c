/*
 * Stand-in for the app's native key library. The app's real keys are unknown: the five ad fields
 * are Google's published sample AdMob ids, the merchant id, billing key and Firebase key plain
 * placeholder words. Fields are "::"-separated in the order FireBaseInitializeApp reads them.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_melbelia_all_scanner_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "pub-3940256099942544"
            "::ca-app-pub-3940256099942544~3347511713"
            "::ca-app-pub-3940256099942544/6300978111"
            "::ca-app-pub-3940256099942544/1033173712"
            "::ca-app-pub-3940256099942544/2247696110"
            "::merchant-id-placeholder"
            "::billing-key-placeholder"
            "::firebase-key-placeholder");
}
