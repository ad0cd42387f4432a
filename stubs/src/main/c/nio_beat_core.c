/*
 * Stand-in for libnio_beat_core.so, the beat detector of NativeAudioBeat (which the Java side
 * keeps switched off). It detects no beats.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_nio_NativeAudioBeat_nativeInit(JNIEnv *env, jclass clazz, jobject thiz, jfloatArray result) {
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_nio_NativeAudioBeat_nativeGetCallback(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_nio_NativeAudioBeat_nativeReset(JNIEnv *env, jobject thiz) {
}
