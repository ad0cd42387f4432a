/* Stand-in for the CMCC box's real-time sound effects driver (libcmccRTSoundEffects_jni.so),
 * which no registry serves: it keeps the reverb mode in memory. */
#include <jni.h>

static int reverbMode = 0;

JNIEXPORT jint JNICALL Java_com_cmcc_media_RTSoundEffectsService_native_1setReverbMode(
        JNIEnv *env, jobject self, jint mode) {
    if (mode < 0) return -1;
    reverbMode = mode;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cmcc_media_RTSoundEffectsService_native_1getReverbMode(
        JNIEnv *env, jobject self) {
    return reverbMode;
}
