/* Stand-in for the CMCC box's microphone driver (libcmccMicphone_jni.so), which no registry
 * serves: it keeps the microphone's state (released, opened, capturing) and volume in memory.
 * Calls answer 0 on success and -1 when the microphone is not in a state that allows them. */
#include <jni.h>

enum { RELEASED, OPENED, CAPTURING };
static int state = RELEASED;
static int volume = 0;

#define MIC(name) Java_com_cmcc_media_MicphoneService_native_1##name

JNIEXPORT jint JNICALL MIC(initial)(JNIEnv *env, jobject self) {
    if (state != RELEASED) return -1;
    state = OPENED;
    return 0;
}

JNIEXPORT jint JNICALL MIC(start)(JNIEnv *env, jobject self) {
    if (state != OPENED) return -1;
    state = CAPTURING;
    return 0;
}

JNIEXPORT jint JNICALL MIC(stop)(JNIEnv *env, jobject self) {
    if (state != CAPTURING) return -1;
    state = OPENED;
    return 0;
}

JNIEXPORT jint JNICALL MIC(release)(JNIEnv *env, jobject self) {
    if (state == RELEASED) return -1;
    state = RELEASED;
    return 0;
}

JNIEXPORT jint JNICALL MIC(setVolume)(JNIEnv *env, jobject self, jint v) {
    if (state == RELEASED || v < 0 || v > 100) return -1;
    volume = v;
    return 0;
}

JNIEXPORT jint JNICALL MIC(getVolume)(JNIEnv *env, jobject self) {
    return volume;
}

/* The box has one microphone port: one microphone while it is opened. */
JNIEXPORT jint JNICALL MIC(getMicNumber)(JNIEnv *env, jobject self) {
    return state == RELEASED ? 0 : 1;
}
