/*
 * Stand-in for the native library tdcrypto_jni: the natives of com.pelmezo.crypto.TDCrypto over
 * the stand-in format of media_cipher.h. init takes the 512-byte header; decrypt deciphers a
 * segment of TDCrypto.BUFFER_SIZE (32768) bytes given by its index.
 */
#include <jni.h>
#include <stdlib.h>
#include "media_cipher.h"

#define SEGMENT_SIZE 32768

typedef struct {
    uint64_t key;
    int encrypted;
} Crypto;

#define C(h) ((Crypto *) (intptr_t) (h))

JNIEXPORT jlong JNICALL Java_com_pelmezo_crypto_TDCrypto_nativeSetup(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) calloc(1, sizeof(Crypto));
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_crypto_TDCrypto_nativeInit(JNIEnv *env, jobject thiz, jlong h, jbyteArray head) {
    if (!h || !head) return JNI_FALSE;
    jsize len = (*env)->GetArrayLength(env, head);
    jbyte *bytes = (*env)->GetByteArrayElements(env, head, NULL);
    C(h)->encrypted = mc_parse_header((const uint8_t *) bytes, len, &C(h)->key);
    (*env)->ReleaseByteArrayElements(env, head, bytes, JNI_ABORT);
    return C(h)->encrypted ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_crypto_TDCrypto_nativeDcrypt(JNIEnv *env, jobject thiz, jlong h, jbyteArray buffer, jint length, jlong segIndex) {
    if (!h || !buffer || !C(h)->encrypted || length < 0 || segIndex < 0
            || length > (*env)->GetArrayLength(env, buffer)) {
        return JNI_FALSE;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    mc_crypt(C(h)->key, (uint8_t *) bytes, length, (uint64_t) segIndex * SEGMENT_SIZE, 0);
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_crypto_TDCrypto_nativeRelease(JNIEnv *env, jobject thiz, jlong h) {
    free(C(h));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_crypto_TDCrypto_nativeIsEncrypted(JNIEnv *env, jobject thiz, jlong h) {
    return h && C(h)->encrypted ? JNI_TRUE : JNI_FALSE;
}
