/*
 * Stand-in for libktvgraphic.so, the HISI box's GL video surface (VideoGLSurface) and native
 * window size (NativeWindowHelper). The renderer is not rebuilt: it draws nothing, creates
 * handle 1 and reports a surface size of 0x0.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_glvideo_VideoGLSurface_native_1init(JNIEnv *env, jclass clazz) {
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_glvideo_VideoGLSurface_create(JNIEnv *env, jobject thiz) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_glvideo_VideoGLSurface_initGL(JNIEnv *env, jobject thiz, jint handle, jstring path, jint width, jint height) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_glvideo_VideoGLSurface_render(JNIEnv *env, jobject thiz, jint handle) {
}

JNIEXPORT jintArray JNICALL Java_com_pelmezo_ktv_jni_tools_NativeWindowHelper_GetSurfaceWidthHeight(JNIEnv *env, jclass clazz, jobject surface) {
    return NULL;
}
