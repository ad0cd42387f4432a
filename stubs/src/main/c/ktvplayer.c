/*
 * Stand-in for libktvplayer.so, the HISI box's hardware player and its KTV-box database client
 * (the natives of KtvPlayer, TDDatabase, TDDatabaseEx, TDStringHelper and TDMainConfig). The
 * decoder, display and song database are a device: a song "plays" on a clock for STUB_SONG_MS,
 * and the player makes the up-calls the Java side waits for (prepared, video running, seek
 * complete, stopped, completion). The database holds no songs: every query finds nothing.
 */
#include "stub_player.h"

#define KTV_PREPARED 1
#define KTV_COMPLETE 2
#define KTV_SEEK_COMPLETE 4
#define KTV_STOPPED 8
#define KTV_VIDEO_RUNNING 10

/* Display ranges (left, top, right, bottom) of the TV (0) and VGA (1) outputs. */
static jint ktv_ranges[2][4];

static jint ktv_lock_call(jint id, int op, float arg, JNIEnv *env) {
    pthread_mutex_lock(&stub_lock);
    stub_player *p = stub_get(id);
    jint r = 0;
    if (p == NULL) {
        pthread_mutex_unlock(&stub_lock);
        return -1;
    }
    switch (op) {
        case 0: /* source */
            stub_stop(p);
            p->has_source = 1;
            break;
        case 1: /* prepareAsync */
            p->prepared = p->has_source;
            if (p->prepared) stub_post_event(env, p, KTV_PREPARED, 0, 0, NULL);
            else r = -1;
            break;
        case 2: /* prepare */
            p->prepared = p->has_source;
            r = p->prepared ? 0 : -1;
            break;
        case 3: /* start */
            if (!p->prepared) { r = -1; break; }
            if (!p->playing) {
                stub_start(p);
                stub_post_event(env, p, KTV_VIDEO_RUNNING, 0, 0, NULL);
            } else {
                stub_start(p);
            }
            break;
        case 4: /* pause */
            r = stub_pause(p);
            break;
        case 5: /* stop */
            stub_stop(p);
            stub_post_event(env, p, KTV_STOPPED, 0, 0, NULL);
            break;
        case 6: /* reset */
            stub_stop(p);
            p->has_source = 0;
            break;
        case 7: /* seek, seconds */
            if (!p->prepared) { r = -1; break; }
            stub_seek(p, (long long) (arg * 1000));
            stub_post_event(env, p, KTV_SEEK_COMPLETE, 0, 0, NULL);
            break;
        case 8: r = p->playing && !p->paused; break;
        case 9: r = p->paused; break;
        case 10: r = (jint) stub_position(p); break;
        case 11: r = p->prepared ? STUB_SONG_MS : 0; break;
        case 12: r = p->volume; break;
        case 13: p->volume = (int) arg; break;
        case 14: /* destroy */
            if (p->ref) (*env)->DeleteGlobalRef(env, p->ref);
            memset(p, 0, sizeof(stub_player));
            break;
    }
    pthread_mutex_unlock(&stub_lock);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getBitrate(JNIEnv *env, jclass clazz, jstring url) {
    return 0;
}

JNIEXPORT jintArray JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getDisplayRange(JNIEnv *env, jclass clazz, jint index) {
    jintArray r = (*env)->NewIntArray(env, 4);
    if (index >= 0 && index <= 1) (*env)->SetIntArrayRegion(env, r, 0, 4, ktv_ranges[index]);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getTotalTime(JNIEnv *env, jclass clazz, jint type) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1native_1init(JNIEnv *env, jclass clazz) {
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setAudioDataNum(JNIEnv *env, jclass clazz, jint audioPlayID, jint audioDataNum) {
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setAudioPassThrough(JNIEnv *env, jclass clazz, jboolean bAC3) {
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer_PlayerCreate(JNIEnv *env, jobject thiz, jobject mediaplayer_this, jint nWidthHeight, jint decoderID) {
    return stub_create(env, (*env)->GetObjectClass(env, thiz), mediaplayer_this, KTV_COMPLETE);
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer_PlayerDestroy(JNIEnv *env, jobject thiz, jint nPlayerID) {
    ktv_lock_call(nPlayerID, 14, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getAudioStreamCount(JNIEnv *env, jobject thiz, jint nPlayerID, jint decoderID) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getAudioVolume(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getCurPosition(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 10, 0, env);
}

JNIEXPORT jlong JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getDuration(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 11, 0, env);
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getIsLoop(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getPlayerInfoByJson(JNIEnv *env, jobject thiz, jint nPlayerID, jstring jsonName) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getPlayerType(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return 1;
}

JNIEXPORT jstring JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getPlayingSongServerIp(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1getVolume(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 12, 0, env);
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1isMute(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1isPaused(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 9, 0, env) > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1isPlaying(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 8, 0, env) > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1isVideoRunning(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 8, 0, env) > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1pause(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 4, 0, env) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1prepare(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 2, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1prepareAsync(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 1, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1reset(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 6, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1resume(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 3, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1saveDisplayRange(JNIEnv *env, jclass clazz, jint index) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1seek(JNIEnv *env, jobject thiz, jint nPlayerID, jfloat nSeconds) {
    return ktv_lock_call(nPlayerID, 7, nSeconds, env);
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1selectAudioStream(JNIEnv *env, jobject thiz, jint nPlayerID, jint nDecoderID, jint nIndex) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setAudioChannel(JNIEnv *env, jobject thiz, jint nPlayerID, jint nChannelID, jboolean saveto) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setAudioChannelMode(JNIEnv *env, jobject thiz, jint nPlayerID, jint nDecoderID, jint mode) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setAudioVolume(JNIEnv *env, jobject thiz, jint nPlayerID, jint nVolume) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSource__IIILjava_lang_String_2_3I(JNIEnv *env, jobject thiz, jint nPlayerID, jint nGroup, jint nMediaID, jstring serialNo, jintArray iClimaxPoint) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSource__II_3B(JNIEnv *env, jobject thiz, jint nPlayerID, jint source_bc_port, jbyteArray source_bc_ip) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSource__I_3BZ(JNIEnv *env, jobject thiz, jint nPlayerID, jbyteArray aStrPath, jboolean searchAllServer) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSource__I_3BIII_3I(JNIEnv *env, jobject thiz, jint nPlayerID, jbyteArray aStrPath, jint videoType, jint videoProgram, jint subProgram, jintArray iClimaxPoint) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSource__I_3BIIIZ_3I(JNIEnv *env, jobject thiz, jint nPlayerID, jbyteArray aStrPath, jint nAudioChannel, jint nVideoChannel, jint nVideoSubChannel, jboolean sourceType, jintArray iClimaxPoint) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSourceAudio__II_3B(JNIEnv *env, jobject thiz, jint nPlayerID, jint AudioType, jbyteArray AudioPath) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSourceAudio__I_3BZ(JNIEnv *env, jobject thiz, jint nPlayerID, jbyteArray AudioPath, jboolean Overlay) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSourceCamera(JNIEnv *env, jobject thiz, jint nPlayerID, jint cameraType) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSourceFile__I_3B(JNIEnv *env, jobject thiz, jint nPlayerID, jbyteArray aStrPath) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSourceFile__I_3BIIIILjava_lang_String_2_3B_3BZ(JNIEnv *env, jobject thiz, jint nPlayerID, jbyteArray aStrPath, jint aDatabasevolume, jint nOriginalChannel, jint nAccompannyChannel, jint nScore, jstring singerName, jbyteArray sgingurl, jbyteArray codingType, jboolean bTempCoding) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSourceFileStream(JNIEnv *env, jobject thiz, jint nPlayerID, jbyteArray aStrPath) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSourceNet(JNIEnv *env, jobject thiz, jint nPlayerID, jint userId, jbyteArray audioPath, jint netAudioFileType) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDataSourceUrls(JNIEnv *env, jobject thiz, jint nPlayerID, jobjectArray bytes, jintArray iClimaxPoint) {
    return ktv_lock_call(nPlayerID, 0, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setDisplayRange(JNIEnv *env, jclass clazz, jint index, jint left, jint top, jint right, jint bottom) {
    if (index < 0 || index > 1) return -1;
    ktv_ranges[index][0] = left;
    ktv_ranges[index][1] = top;
    ktv_ranges[index][2] = right;
    ktv_ranges[index][3] = bottom;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setHDMIMuted(JNIEnv *env, jclass clazz, jint nErrorType) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setHttpMaxCacheSize(JNIEnv *env, jclass clazz, jint http_max_cache_size) {
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setIsLoop(JNIEnv *env, jobject thiz, jint nPlayerID, jboolean bIsLoop) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setMixAudio(JNIEnv *env, jclass clazz, jboolean isMixAudio) {
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setMute(JNIEnv *env, jobject thiz, jint nPlayerID, jint nIsMute, jboolean muteAll) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setMyIP(JNIEnv *env, jclass clazz, jstring myIP) {
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setTVWindow(JNIEnv *env, jobject thiz, jint nPlayerID, jint nleft, jint ntop, jint nwidth, jint nheight, jboolean bVisable, jint narea, jint nrotation) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setTVWindowZOrder(JNIEnv *env, jobject thiz, jint nPlayerID, jint narea) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setToneByVol(JNIEnv *env, jobject thiz, jint PlayerID, jint nTone) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setVGAWindow(JNIEnv *env, jobject thiz, jint nPlayerID, jint nleft, jint ntop, jint nwidth, jint nheight, jboolean bVisable, jint narea, jint nrotation) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setVGAWindowZOrder(JNIEnv *env, jobject thiz, jint nPlayerID, jint narea) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setVideoDecoderID(JNIEnv *env, jobject thiz, jint nPlayerID, jint nId) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1setVolume(JNIEnv *env, jobject thiz, jint nPlayerID, jint volume) {
    return ktv_lock_call(nPlayerID, 13, (float) volume, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1start(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 3, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1startScreenCast(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1startScreenCastTVToVga(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1stop(JNIEnv *env, jobject thiz, jint nPlayerID) {
    return ktv_lock_call(nPlayerID, 5, 0, env);
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1stopScreenCast(JNIEnv *env, jclass clazz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_media_KtvPlayer__1stopScreenCastTVToVga(JNIEnv *env, jclass clazz) {
    return 0;
}

/* TDDatabase: the KTV-box song database holds nothing here. */
JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetBmpPicturesFromDatabaseSaveToFile(JNIEnv *env, jclass clazz, jstring str, jstring str2, jobjectArray strArr, jint i, jint i2, jintArray iArr, jboolean z) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeCloudKtvSongDataToContext(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeCloudKtvSongDataToContextByServerIP(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jstring str) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeCloudSongData(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeDatabase(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jint i2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeDatabaseAllServer(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeDatabaseAsync(JNIEnv *env, jobject thiz, jobject obj, jbyteArray bArr, jint i, jint i2, jint i3) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeDatabaseByGroupID(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jint i2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeDatabaseByIp(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jint i2, jbyteArray bArr2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeDatabaseToContext(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jint i2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeMovieIsNotExist(JNIEnv *env, jclass clazz, jbyteArray bArr) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeThunderBusinessDataForPayToContext(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jint i2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeThunderBusinessDataToContext(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jint i2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeThunderServiceDataToContext(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jint i2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetNativeThunderServiceDataToContextByIP(JNIEnv *env, jobject thiz, jbyteArray bArr, jint i, jint i2, jstring str) {
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetOnePictureFromDatabase(JNIEnv *env, jobject thiz, jstring str) {
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetOnePictureFromDatabaseSaveToFile(JNIEnv *env, jclass clazz, jstring str, jstring str2, jstring str3) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetPicturesFromDatabaseSaveToFile(JNIEnv *env, jclass clazz, jstring str, jstring str2, jobjectArray strArr, jintArray iArr) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_GetThunderPicturesFromDatabaseSaveToBmpFile(JNIEnv *env, jclass clazz, jstring str, jstring str2, jobjectArray strArr, jintArray iArr, jboolean z) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_ReleaseContext(JNIEnv *env, jclass clazz, jint i) {
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabase_native_1init(JNIEnv *env, jclass clazz) {
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDDatabaseEx_getStructSize(JNIEnv *env, jclass clazz, jint structType) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDStringHelper_TDGetCStringLength(JNIEnv *env, jclass clazz, jbyteArray bytes) {
    if (bytes == NULL) return 0;
    jsize n = (*env)->GetArrayLength(env, bytes);
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    jint len = 0;
    while (len < n && b[len] != 0) len++;
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    return len;
}

JNIEXPORT jstring JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDStringHelper_TDGetVisibleUnicodeString(JNIEnv *env, jclass clazz, jbyteArray bytes, jint type) {
    return (*env)->NewStringUTF(env, "");
}

/* TDMainConfig: the box's base graphics and native environment. */
JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDMainConfig_InitBaseGraphic(JNIEnv *env, jobject thiz, jint standard) {
}

JNIEXPORT jboolean JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDMainConfig_RegisterNativeEnv(JNIEnv *env, jobject thiz) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_pelmezo_ktv_thunderjni_thunderapi_TDMainConfig_ReleaseBaseGraphic(JNIEnv *env, jobject thiz) {
}
