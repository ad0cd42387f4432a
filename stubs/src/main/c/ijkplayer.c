/*
 * Stand-in for libijkplayer.so, the IJK decoding engine behind AudioChannelPlayer (and the
 * natives of NativeDataSource and NativePlayerAudioCallback). The decoder and renderer are not
 * rebuilt: a song "plays" on a clock for STUB_SONG_MS, and the engine makes the up-calls the
 * Java side waits for: prepared, video rendering start (info 3), seek complete, completion, and
 * an I/O error for a local file that does not exist.
 */
#include "stub_player.h"

#define IJK_PREPARED 1
#define IJK_COMPLETE 2
#define IJK_SEEK_COMPLETE 4
#define IJK_ERROR 100
#define IJK_INFO 200
#define IJK_ERROR_IO (-1004)

static int ijk_missing_file[STUB_MAX_PLAYERS];

#define ACP(name) Java_com_pelmezo_ktv_AudioChannelPlayer__1##name

JNIEXPORT jlong JNICALL ACP(create)(JNIEnv *env, jobject thiz, jobject ref, jint type, jint logLevel, jboolean sync) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    return stub_create(env, cls, ref, IJK_COMPLETE);
}

JNIEXPORT void JNICALL ACP(release)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    if (p) {
        (*env)->DeleteGlobalRef(env, p->ref);
        memset(p, 0, sizeof(stub_player));
    }
    pthread_mutex_unlock(&stub_lock);
}

JNIEXPORT void JNICALL ACP(setDataSource)(JNIEnv *env, jobject thiz, jlong h, jstring url) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    if (p) {
        stub_stop(p);
        p->has_source = url != NULL;
        ijk_missing_file[h - 1] = 0;
        if (url != NULL) {
            const char *u = (*env)->GetStringUTFChars(env, url, NULL);
            if (u[0] == '/' && access(u, R_OK) != 0) ijk_missing_file[h - 1] = 1;
            (*env)->ReleaseStringUTFChars(env, url, u);
        }
    }
    pthread_mutex_unlock(&stub_lock);
}

JNIEXPORT void JNICALL ACP(prepareAsync)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    if (p) {
        if (!p->has_source || ijk_missing_file[h - 1]) {
            stub_post_event(env, p, IJK_ERROR, IJK_ERROR_IO, 0, NULL);
        } else {
            p->prepared = 1;
            stub_post_event(env, p, IJK_PREPARED, 0, 0, NULL);
        }
    }
    pthread_mutex_unlock(&stub_lock);
}

JNIEXPORT void JNICALL ACP(start)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    if (p && p->prepared) {
        int first = !p->playing;
        stub_start(p);
        if (first) stub_post_event(env, p, IJK_INFO, 3, 0, NULL);
    }
    pthread_mutex_unlock(&stub_lock);
}

JNIEXPORT jboolean JNICALL ACP(pause)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    int r = p ? stub_pause(p) : 0;
    pthread_mutex_unlock(&stub_lock);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL ACP(stop)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    if (p) stub_stop(p);
    pthread_mutex_unlock(&stub_lock);
}

JNIEXPORT void JNICALL ACP(reset)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    if (p) {
        stub_stop(p);
        p->has_source = 0;
    }
    pthread_mutex_unlock(&stub_lock);
}

JNIEXPORT void JNICALL ACP(seek)(JNIEnv *env, jobject thiz, jlong h, jlong ms) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    if (p && p->prepared) {
        stub_seek(p, ms);
        stub_post_event(env, p, IJK_SEEK_COMPLETE, 0, 0, NULL);
    }
    pthread_mutex_unlock(&stub_lock);
}

JNIEXPORT jboolean JNICALL ACP(isPlaying)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    int r = p && p->playing && !p->paused;
    pthread_mutex_unlock(&stub_lock);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL ACP(getCurrentPosition)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(h);
    long long r = p ? stub_position(p) : 0;
    pthread_mutex_unlock(&stub_lock);
    return r;
}

JNIEXPORT jlong JNICALL ACP(getDuration)(JNIEnv *env, jobject thiz, jlong h) {
    stub_player *p = stub_get(h);
    return p && p->prepared ? STUB_SONG_MS : 0;
}

JNIEXPORT void JNICALL ACP(setVolume)(JNIEnv *env, jobject thiz, jlong h, jint v) {
    stub_player *p = stub_get(h);
    if (p) p->volume = v;
}

JNIEXPORT jint JNICALL ACP(setTone)(JNIEnv *env, jobject thiz, jlong h, jint tone) {
    stub_player *p = stub_get(h);
    if (!p) return 0;
    if (tone < -12) tone = -12;
    if (tone > 12) tone = 12;
    p->tone = tone;
    return tone;
}

JNIEXPORT void JNICALL ACP(setSpeed)(JNIEnv *env, jobject thiz, jlong h, jfloat speed) {
}

JNIEXPORT void JNICALL ACP(setAudioChannel)(JNIEnv *env, jobject thiz, jlong h, jint channel) {
}

/* NativeDataSource and NativePlayerAudioCallback: the engine's custom I/O and PCM tap. */
JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativeDataSource_nativeDeleteDataSource(JNIEnv *env, jclass clazz, jlong dsurcePtr) {
    
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativeDataSource_nativeCreateDataSource(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativeDataSource_nativeSetDecryptContext(JNIEnv *env, jclass clazz, jlong dsurcePtr, jlong decrpytContext) {
    
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativeDataSource_nativeSetFilePath(JNIEnv *env, jclass clazz, jlong dsurcePtr, jstring filePath) {
    
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativeDataSource_nativeGetDataSourceProtocolPtr(JNIEnv *env, jclass clazz, jlong dsurcePtr) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativePlayerAudioCallback_nativeInit(JNIEnv *env, jclass clazz, jobject thiz, jintArray audioInfoArray) {
    
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativePlayerAudioCallback_nativeGetCallback(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativePlayerAudioCallback_nativeSetResampleRate(JNIEnv *env, jclass clazz, jint sampleRate) {
    
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderijkplayer_jni_NativePlayerAudioCallback_nativeSetChannelCount(JNIEnv *env, jclass clazz, jint channelCount) {
    
}
