/*
 * Shared part of the player-engine stand-ins (ijkplayer.c, ktvplayer.c): a table of players,
 * each with a play clock, and a watcher thread that posts the completion event when a playing
 * song reaches its end. Events go to the Java class's static postEventFromNative(Object ref,
 * int what, int arg1, int arg2, Object obj), as the real engines do.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define STUB_MAX_PLAYERS 1024
/* The stand-in plays every song for this long (ms). */
#define STUB_SONG_MS 5000

typedef struct {
    int used;
    jobject ref;          /* global ref handed to postEventFromNative */
    int has_source;
    int prepared;
    int playing;
    int paused;
    long long base_pos;   /* position when the clock last started or was set */
    long long started_at; /* wall time the clock started, when playing and not paused */
    int volume;
    int tone;
} stub_player;

static stub_player stub_players[STUB_MAX_PLAYERS];
static pthread_mutex_t stub_lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *stub_vm;
static jclass stub_class;
static jmethodID stub_post;
static int stub_complete_what;
static int stub_watcher_started;

static long long stub_now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static long long stub_position(stub_player *p) {
    long long pos = p->base_pos;
    if (p->playing && !p->paused) pos += stub_now_ms() - p->started_at;
    return pos > STUB_SONG_MS ? STUB_SONG_MS : pos;
}

static void stub_post_event(JNIEnv *env, stub_player *p, int what, int arg1, int arg2, const char *msg) {
    if (p->ref == NULL || stub_post == NULL) return;
    jstring text = msg ? (*env)->NewStringUTF(env, msg) : NULL;
    (*env)->CallStaticVoidMethod(env, stub_class, stub_post, p->ref, what, arg1, arg2, text);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (text) (*env)->DeleteLocalRef(env, text);
}

static void *stub_watch(void *unused) {
    JNIEnv *env;
    if ((*stub_vm)->AttachCurrentThreadAsDaemon(stub_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    for (;;) {
        usleep(20000);
        pthread_mutex_lock(&stub_lock);
        for (int i = 0; i < STUB_MAX_PLAYERS; i++) {
            stub_player *p = &stub_players[i];
            if (p->used && p->playing && !p->paused && stub_position(p) >= STUB_SONG_MS) {
                p->base_pos = STUB_SONG_MS;
                p->playing = 0;
                stub_post_event(env, p, stub_complete_what, 0, 0, NULL);
            }
        }
        pthread_mutex_unlock(&stub_lock);
    }
    return NULL;
}

/* Registers a new player for the Java object ref; returns its index + 1, or 0 if full. */
static int stub_create(JNIEnv *env, jclass cls, jobject ref, int complete_what) {
    pthread_mutex_lock(&stub_lock);
    if (stub_class == NULL) {
        (*env)->GetJavaVM(env, &stub_vm);
        stub_class = (*env)->NewGlobalRef(env, cls);
        stub_post = (*env)->GetStaticMethodID(env, stub_class, "postEventFromNative",
                                              "(Ljava/lang/Object;IIILjava/lang/Object;)V");
        stub_complete_what = complete_what;
    }
    if (!stub_watcher_started) {
        pthread_t t;
        stub_watcher_started = pthread_create(&t, NULL, stub_watch, NULL) == 0;
    }
    int id = 0;
    for (int i = 0; i < STUB_MAX_PLAYERS; i++) {
        if (!stub_players[i].used) {
            memset(&stub_players[i], 0, sizeof(stub_player));
            stub_players[i].used = 1;
            stub_players[i].ref = (*env)->NewGlobalRef(env, ref);
            stub_players[i].volume = 100;
            id = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&stub_lock);
    return id;
}

static stub_player *stub_get(long long id) {
    return (id >= 1 && id <= STUB_MAX_PLAYERS && stub_players[id - 1].used) ? &stub_players[id - 1] : NULL;
}

static void stub_start(stub_player *p) {
    if (p->playing && !p->paused) return;
    if (!p->playing && p->base_pos >= STUB_SONG_MS) p->base_pos = 0; /* again after the end */
    p->playing = 1;
    p->paused = 0;
    p->started_at = stub_now_ms();
}

static int stub_pause(stub_player *p) {
    if (!p->playing || p->paused) return 0;
    p->base_pos = stub_position(p);
    p->paused = 1;
    return 1;
}

static void stub_seek(stub_player *p, long long ms) {
    if (ms < 0) ms = 0;
    if (ms > STUB_SONG_MS) ms = STUB_SONG_MS;
    p->base_pos = ms;
    p->started_at = stub_now_ms();
}

static void stub_stop(stub_player *p) {
    p->playing = 0;
    p->paused = 0;
    p->prepared = 0;
    p->base_pos = 0;
}
