/*
 * Stand-in for libthunderauth.so, the player SDK's licence check (ThunderAuth's natives, the
 * order calls and NativeUtil's download-info request). The licence server is not rebuilt and
 * no key exists: every check refuses, so the SDK's licence gate stays in force.
 */
#include <jni.h>
#include <string.h>

#define AUTH_TYPE_SERVICE (-4)
#define AUTH_CODE_FAILED (-3)
static const char *REFUSED = "Authentication failed: the licence server refuses this device";

static jobject refused_response(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "com/pelmezo/ktv/common/biz/bean/ThunderResponse");
    if (cls == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(IILjava/lang/String;)V");
    if (ctor == NULL) return NULL;
    return (*env)->NewObject(env, cls, ctor, AUTH_TYPE_SERVICE, AUTH_CODE_FAILED,
                             (*env)->NewStringUTF(env, REFUSED));
}

static void write_text(JNIEnv *env, jbyteArray buffer, const char *text) {
    if (buffer == NULL) return;
    jsize cap = (*env)->GetArrayLength(env, buffer);
    jsize n = (jsize) strlen(text);
    if (n > cap) n = cap;
    (*env)->SetByteArrayRegion(env, buffer, 0, n, (const jbyte *) text);
}

#define AUTH(name) Java_com_pelmezo_ktv_player_mediaplayer_video_ThunderAuth_##name

JNIEXPORT jboolean JNICALL AUTH(nativeConfig)(JNIEnv *env, jclass c, jboolean debug, jstring server,
        jstring appId, jstring appKey, jstring deviceId, jstring tokenPath, jstring uid, jstring oemToken,
        jstring oemSn, jstring sdkSn, jstring version, jstring proxy, jboolean httpsUsePort,
        jboolean forceVerifySsl, jstring cacertPath) {
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL AUTH(nativeInit)(JNIEnv *env, jclass c, jbyteArray buffer, jboolean wait) {
    write_text(env, buffer, REFUSED);
    return refused_response(env);
}

JNIEXPORT jboolean JNICALL AUTH(nativeCheckAuth)(JNIEnv *env, jclass c) { return JNI_FALSE; }

JNIEXPORT jboolean JNICALL AUTH(nativeCheckAuthCache)(JNIEnv *env, jclass c) { return JNI_FALSE; }

/* Configuration is always needed first, so the Java side's own checks run and report. */
JNIEXPORT jboolean JNICALL AUTH(nativeCheckNeedConfig)(JNIEnv *env, jclass c) { return JNI_TRUE; }

JNIEXPORT jboolean JNICALL AUTH(nativePlayLog)(JNIEnv *env, jclass c, jstring data, jstring stamp,
        jlong begin, jlong end, jint backward, jlong songId, jstring source) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL AUTH(nativeGetDownloadData)(JNIEnv *env, jobject thiz, jobject downloader,
        jobject listener, jstring url, jstring json, jboolean isTask, jbyteArray buffer) {
    write_text(env, buffer, REFUSED);
    return AUTH_CODE_FAILED;
}

JNIEXPORT jstring JNICALL AUTH(nativeGetKtvID)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL AUTH(nativeGetOemType)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL AUTH(nativeGetSrcType)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL AUTH(nativeGetUploadId)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL AUTH(nativeGetVersion)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "thunderauth stand-in (refuses every licence)");
}

JNIEXPORT jobjectArray JNICALL AUTH(nativeSearchOrder)(JNIEnv *env, jclass c, jintArray size) {
    jobjectArray result = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/Object"), NULL);
    (*env)->SetObjectArrayElement(env, result, 0, refused_response(env));
    return result;
}

JNIEXPORT jint JNICALL AUTH(nativeAddOrder)(JNIEnv *env, jclass c, jstring order, jbyteArray data) {
    write_text(env, data, REFUSED);
    return AUTH_CODE_FAILED;
}

JNIEXPORT jboolean JNICALL AUTH(nativeSupportQr)(JNIEnv *env, jclass c, jstring appId) { return JNI_FALSE; }

JNIEXPORT jboolean JNICALL AUTH(nativeWithDownload)(JNIEnv *env, jclass c) { return JNI_FALSE; }

/* NativeUtil.nativeGetData: the download info of a song id is a licensed request too. */
JNIEXPORT jobject JNICALL Java_com_pelmezo_ktv_thunderijkplayer_mediaplayer_NativeUtil_nativeGetData(
        JNIEnv *env, jobject thiz, jobject player, jstring url, jstring ctx, jbyteArray buffer) {
    write_text(env, buffer, REFUSED);
    return refused_response(env);
}
