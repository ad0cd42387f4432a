/*
 * Stand-in for the native media decrypt library (libthunderdecrypt), loaded by com.pelmezo.ktv.DecryptLibLoader:
 * the natives of com.pelmezo.player.playerjni.thunderapi.ThunderDecrypt and NativeDecrypt over the
 * stand-in format of media_cipher.h. A handle holds the key from the last recognised header and
 * the content position that the next crypt call starts at.
 */
#include <jni.h>
#include <stdlib.h>
#include "media_cipher.h"

typedef struct {
    uint64_t key;
    int hasKey;
    int64_t segPosition;
    int64_t position;
} Decrypt;

#define D(h) ((Decrypt *) (intptr_t) (h))

static jlong newDecrypt(void) {
    return (jlong) (intptr_t) calloc(1, sizeof(Decrypt));
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeNewDecrypt(JNIEnv *env, jobject thiz) {
    return newDecrypt();
}

JNIEXPORT void JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeDelDecrypt(JNIEnv *env, jobject thiz, jlong h) {
    free(D(h));
}

JNIEXPORT void JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeSetCPUOptimize(JNIEnv *env, jclass clazz, jboolean yes) {
}

/* Recognises the header at the start of data and takes its key. */
JNIEXPORT jboolean JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeCheckDecrypt(JNIEnv *env, jobject thiz, jlong h, jbyteArray data) {
    if (!h || !data) return JNI_FALSE;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    uint64_t key;
    int ok = mc_parse_header((const uint8_t *) bytes, len, &key);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    if (ok) {
        D(h)->key = key;
        D(h)->hasKey = 1;
    }
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* This format has no outer packing: always 0, so the header is checked at offset 0 (512 bytes). */
JNIEXPORT jint JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeInitCrypt(JNIEnv *env, jobject thiz, jlong h, jbyteArray data, jboolean downloading, jboolean encrypt, jstring url) {
    return 0;
}

static jboolean crypt(JNIEnv *env, jlong h, jbyteArray data, jint offset, jint size, int encrypt) {
    if (!h || !data || !D(h)->hasKey || offset < 0 || size < 0
            || (jlong) offset + size > (*env)->GetArrayLength(env, data)) {
        return JNI_FALSE;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    mc_crypt(D(h)->key, (uint8_t *) bytes + offset, size, (uint64_t) (D(h)->segPosition + D(h)->position), encrypt);
    (*env)->ReleaseByteArrayElements(env, data, bytes, 0);
    D(h)->position += size;
    return JNI_TRUE;
}

/* Deciphers data[offset, offset+size) in place as content at the current position, then advances. */
JNIEXPORT jboolean JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeCrypt(JNIEnv *env, jobject thiz, jlong h, jbyteArray data, jint offset, jint size) {
    return crypt(env, h, data, offset, size, 0);
}

/* Enciphers data[0, size) in place as content at the current position plus pos. */
JNIEXPORT jboolean JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeEncrypt(JNIEnv *env, jobject thiz, jlong h, jbyteArray data, jint size, jint pos) {
    if (!h) return JNI_FALSE;
    D(h)->position += pos;
    jboolean ok = crypt(env, h, data, 0, size, 1);
    if (!ok) D(h)->position -= pos;
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeFFlush(JNIEnv *env, jobject thiz, jlong h) {
    return h ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeSeek(JNIEnv *env, jobject thiz, jlong h, jlong offset) {
    if (!h || offset < 0) return JNI_FALSE;
    D(h)->position = offset;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeSetPosition(JNIEnv *env, jobject thiz, jlong h, jlong offset) {
    return Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeSeek(env, thiz, h, offset);
}

/* The segment position is a content offset added to every position. */
JNIEXPORT jboolean JNICALL Java_com_pelmezo_player_playerjni_thunderapi_ThunderDecrypt_nativeSetSegPosition(JNIEnv *env, jobject thiz, jlong h, jint pos) {
    if (!h) return JNI_FALSE;
    D(h)->segPosition = pos;
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_player_playerjni_thunderapi_NativeDecrypt_createDecrypt(JNIEnv *env, jclass clazz) {
    return newDecrypt();
}

JNIEXPORT void JNICALL Java_com_pelmezo_player_playerjni_thunderapi_NativeDecrypt_nativeDeleteDecrypt(JNIEnv *env, jclass clazz, jlong h) {
    free(D(h));
}
