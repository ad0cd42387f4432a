/*
 * Stand-in for libts_scoreengine2sdk.so, the singing-score engine behind ScoreEngine2. The
 * vendor's scoring models are not rebuilt; this is a plain engine that measures each 1024-sample
 * frame (energy, voicing, pitch by autocorrelation, zero-crossing brightness, magnitude
 * spectrum) and scores it against the base file.
 *
 * Base file: a sequence of 32-byte little-endian records (int startFrame, int endFrame,
 * float energy, float pitch, char text[16]), read from offset 0 (getDataOffset) as
 * ScoreEngine2.parseCharEntryList reads them. When a record's endFrame is reached, the result is
 * valid (scoreFlag 1) with that word's scores; without records, every 47th frame (about 1 s)
 * gives a result for the second just sung.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FRAME 1024
#define RATE 48000
#define SPECTRUM 512

typedef struct { int start, end; float energy, pitch; } entry;

typedef struct {
    entry *entries;
    int count;
    int next;          /* first record not yet finished */
    int frame;         /* frames scored so far */
    int dims;          /* enabled ScoreDimension bits */
    int voiced, frames;
    float pitch_sum;
    int pitch_n;
} engine;

static int init_error;

static engine *get_engine(JNIEnv *env, jobject thiz) {
    jclass c = (*env)->GetObjectClass(env, thiz);
    return (engine *) (intptr_t) (*env)->GetLongField(env, thiz, (*env)->GetFieldID(env, c, "nativeEngineHandle", "J"));
}

static void set_engine(JNIEnv *env, jobject thiz, engine *e) {
    jclass c = (*env)->GetObjectClass(env, thiz);
    (*env)->SetLongField(env, thiz, (*env)->GetFieldID(env, c, "nativeEngineHandle", "J"), (jlong) (intptr_t) e);
}

static void free_engine(engine *e) {
    if (e) {
        free(e->entries);
        free(e);
    }
}

#define SE(name) Java_com_pelmezo_ktv_scoreengine2sdk_ScoreEngine2_##name

JNIEXPORT jboolean JNICALL SE(initScoreEngine)(JNIEnv *env, jobject thiz, jbyteArray data, jint chunkSize,
        jint frameSize, jint sampleRate, jobject config) {
    if (frameSize != FRAME) { init_error = 4; return JNI_FALSE; }
    if (sampleRate != RATE) { init_error = 5; return JNI_FALSE; }
    if (data == NULL || chunkSize <= 0) { init_error = 1; return JNI_FALSE; }
    if (config == NULL) { init_error = 6; return JNI_FALSE; }
    jsize len = (*env)->GetArrayLength(env, data);
    if (chunkSize < len) len = chunkSize;
    engine *e = calloc(1, sizeof(engine));
    if (e == NULL) { init_error = 7; return JNI_FALSE; }
    e->count = len / 32;
    e->entries = calloc(e->count > 0 ? e->count : 1, sizeof(entry));
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    for (int i = 0; i < e->count; i++) {
        memcpy(&e->entries[i].start, b + i * 32, 4);
        memcpy(&e->entries[i].end, b + i * 32 + 4, 4);
        memcpy(&e->entries[i].energy, b + i * 32 + 8, 4);
        memcpy(&e->entries[i].pitch, b + i * 32 + 12, 4);
    }
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    jclass cc = (*env)->GetObjectClass(env, config);
    e->dims = (*env)->GetIntField(env, config, (*env)->GetFieldID(env, cc, "enabledDimensions", "I"));
    if (e->dims == 0) e->dims = 63;
    free_engine(get_engine(env, thiz));
    set_engine(env, thiz, e);
    init_error = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL SE(releaseScoreEngine)(JNIEnv *env, jobject thiz) {
    free_engine(get_engine(env, thiz));
    set_engine(env, thiz, NULL);
}

JNIEXPORT jstring JNICALL SE(getEngineVersion)(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "2.0-standin");
}

JNIEXPORT jint JNICALL SE(getInitError)(JNIEnv *env, jclass clazz) {
    return init_error;
}

JNIEXPORT jint JNICALL SE(getDataOffset)(JNIEnv *env, jobject thiz) {
    return 0;
}

/* Pitch in Hz by autocorrelation over 80..1000 Hz, or 0 when unvoiced. */
static float frame_pitch(const float *x) {
    int best = 0;
    double best_r = 0, r0 = 0;
    for (int i = 0; i < FRAME; i++) r0 += x[i] * x[i];
    if (r0 <= 0) return 0;
    for (int lag = RATE / 1000; lag <= RATE / 80; lag++) {
        double r = 0;
        for (int i = 0; i + lag < FRAME; i++) r += x[i] * x[i + lag];
        if (r > best_r) { best_r = r; best = lag; }
    }
    return best > 0 && best_r > 0.3 * r0 ? (float) RATE / best : 0;
}

/* 100 for the same note (any octave), 25 points off per semitone. */
static float pitch_score(float sung, float base) {
    if (sung <= 0 || base <= 0) return 0;
    double st = 12 * log2(sung / base);
    st = fmod(fabs(st), 12);
    if (st > 6) st = 12 - st;
    double s = 100 - 25 * st;
    return s < 0 ? 0 : (float) s;
}

static void set_feature(JNIEnv *env, jobject result, const char *field, int index, float vad, float energy,
                        float pitch, float brightness) {
    jclass rc = (*env)->GetObjectClass(env, result);
    jobject f = (*env)->GetObjectField(env, result, (*env)->GetFieldID(env, rc, field,
            "Lcom/pelmezo/ktv/scoreengine2sdk/ScoreEngine2$FrameFeature;"));
    if (f == NULL) return;
    jclass fc = (*env)->GetObjectClass(env, f);
    (*env)->SetIntField(env, f, (*env)->GetFieldID(env, fc, "frameIndex", "I"), index);
    (*env)->SetFloatField(env, f, (*env)->GetFieldID(env, fc, "vadValue", "F"), vad);
    (*env)->SetFloatField(env, f, (*env)->GetFieldID(env, fc, "energy", "F"), energy);
    (*env)->SetFloatField(env, f, (*env)->GetFieldID(env, fc, "pitch", "F"), pitch);
    (*env)->SetFloatField(env, f, (*env)->GetFieldID(env, fc, "brightness", "F"), brightness);
}

static void set_int(JNIEnv *env, jobject o, const char *name, int v) {
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"), v);
}

JNIEXPORT jint JNICALL SE(scoreAudioFrame)(JNIEnv *env, jobject thiz, jfloatArray frame, jint frameLength,
        jobject result, jfloatArray spectrum) {
    engine *e = get_engine(env, thiz);
    if (e == NULL) return 101;
    if (frame == NULL || result == NULL || (*env)->GetArrayLength(env, frame) < FRAME) return 102;
    float x[FRAME];
    (*env)->GetFloatArrayRegion(env, frame, 0, FRAME, x);

    double energy = 0;
    int crossings = 0;
    for (int i = 0; i < FRAME; i++) {
        energy += x[i] * x[i];
        if (i > 0 && (x[i - 1] < 0) != (x[i] < 0)) crossings++;
    }
    energy /= FRAME;
    float rms = (float) sqrt(energy);
    int voiced = rms > 0.01f;
    float vad = rms * 20 > 1 ? 1 : rms * 20;
    float pitch = voiced ? frame_pitch(x) : 0;
    float brightness = (float) crossings / FRAME;

    if (spectrum != NULL && (*env)->GetArrayLength(env, spectrum) >= SPECTRUM) {
        float mag[SPECTRUM];
        for (int k = 0; k < SPECTRUM; k++) {
            double re = 0, im = 0;
            for (int i = 0; i < FRAME; i++) {
                double a = 2 * M_PI * k * i / FRAME;
                re += x[i] * cos(a);
                im -= x[i] * sin(a);
            }
            mag[k] = (float) (sqrt(re * re + im * im) / FRAME);
        }
        (*env)->SetFloatArrayRegion(env, spectrum, 0, SPECTRUM, mag);
    }

    int index = e->frame++;
    entry *cur = NULL;
    while (e->next < e->count && e->entries[e->next].end < index) e->next++;
    if (e->next < e->count && e->entries[e->next].start <= index) cur = &e->entries[e->next];

    set_feature(env, result, "frameFeature", index, vad, (float) energy, pitch, brightness);
    set_feature(env, result, "baseFrameFeature", index, cur ? 1 : 0, cur ? cur->energy : 0, cur ? cur->pitch : 0, 0);

    int done = 0;
    if (cur != NULL || e->count == 0) {
        e->frames++;
        e->voiced += voiced;
        if (cur != NULL && voiced) {
            e->pitch_sum += pitch_score(pitch, cur->pitch);
            e->pitch_n++;
        } else if (cur == NULL && voiced) {
            e->pitch_sum += pitch > 0 ? 100 : 0;
            e->pitch_n++;
        }
        done = cur != NULL ? index == cur->end : e->frames == 47;
    }
    set_int(env, result, "scoreFlag", done ? 1 : 0);
    if (done) {
        int pitch_s = e->pitch_n ? (int) (e->pitch_sum / e->pitch_n + 0.5f) : 0;
        int rhythm_s = e->frames ? e->voiced * 100 / e->frames : 0;
        int scores[6] = {pitch_s, pitch_s, rhythm_s, (pitch_s + rhythm_s) / 2, rhythm_s, pitch_s};
        const char *names[6] = {"pitchScore", "brightnessScore", "rhythmScore", "emotionScore", "breathScore", "timbreScore"};
        int sum = 0, n = 0;
        for (int d = 0; d < 6; d++) {
            int on = e->dims & (1 << d);
            set_int(env, result, names[d], on ? scores[d] : 0);
            if (on) { sum += scores[d]; n++; }
        }
        set_int(env, result, "overallScore", n ? sum / n : 0);
        set_int(env, result, "totalFrames", e->frame);
        e->frames = e->voiced = e->pitch_n = 0;
        e->pitch_sum = 0;
    }
    return 0;
}
