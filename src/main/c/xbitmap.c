/*
 * libXBitmap: the native side of com.project.aimotech.lens.XBitmapUtil.
 *
 * Each call changes an ARGB bitmap in place. The pixels are read and written through the
 * Bitmap's own Java methods (getWidth, getHeight, getPixels, setPixels), so the bitmap must be
 * mutable. Only the colour channels change; the alpha of each pixel is kept.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define BLACK 0x000000
#define WHITE 0xFFFFFF
/* Gray levels below this become black. */
#define THRESHOLD 128
/* Each dither thread takes at least this many rows. */
#define MIN_BAND_ROWS 64
#define MAX_THREADS 16

typedef struct {
    jobject bitmap;
    jmethodID setPixels;
    jintArray array;
    jint *pixels;
    int width;
    int height;
} Pixels;

/*
 * Copies the bitmap's pixels into a native buffer. Returns 0 when the bitmap is empty or a Java
 * exception is pending.
 */
static int readPixels(JNIEnv *env, jobject bitmap, Pixels *p) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    p->setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    if ((*env)->ExceptionCheck(env)) {
        return 0;
    }
    p->bitmap = bitmap;
    p->width = (*env)->CallIntMethod(env, bitmap, getWidth);
    p->height = (*env)->CallIntMethod(env, bitmap, getHeight);
    if ((*env)->ExceptionCheck(env) || p->width <= 0 || p->height <= 0) {
        return 0;
    }
    jsize size = p->width * p->height;
    p->array = (*env)->NewIntArray(env, size);
    if (p->array == NULL) {
        return 0;
    }
    (*env)->CallVoidMethod(env, bitmap, getPixels, p->array, 0, p->width, 0, 0, p->width, p->height);
    if ((*env)->ExceptionCheck(env)) {
        return 0;
    }
    p->pixels = malloc(sizeof(jint) * size);
    if (p->pixels == NULL) {
        return 0;
    }
    (*env)->GetIntArrayRegion(env, p->array, 0, size, p->pixels);
    return 1;
}

/** Writes the native buffer back into the bitmap and frees it. */
static void writePixels(JNIEnv *env, Pixels *p) {
    (*env)->SetIntArrayRegion(env, p->array, 0, p->width * p->height, p->pixels);
    (*env)->CallVoidMethod(env, p->bitmap, p->setPixels, p->array, 0, p->width, 0, 0, p->width, p->height);
    free(p->pixels);
}

/** Luma of an ARGB pixel, 0..255 (ITU-R BT.601 weights). */
static inline int gray(jint argb) {
    int r = (argb >> 16) & 0xFF;
    int g = (argb >> 8) & 0xFF;
    int b = argb & 0xFF;
    return (r * 299 + g * 587 + b * 114 + 500) / 1000;
}

static inline jint withAlpha(jint argb, int rgb) {
    return (jint) (((unsigned) argb & 0xFF000000u) | (unsigned) rgb);
}

JNIEXPORT void JNICALL
Java_com_project_aimotech_lens_XBitmapUtil_nBgr2Gray(JNIEnv *env, jclass clazz, jobject bitmap) {
    Pixels p;
    if (!readPixels(env, bitmap, &p)) {
        return;
    }
    for (int i = 0; i < p.width * p.height; i++) {
        int v = gray(p.pixels[i]);
        p.pixels[i] = withAlpha(p.pixels[i], (v << 16) | (v << 8) | v);
    }
    writePixels(env, &p);
}

JNIEXPORT void JNICALL
Java_com_project_aimotech_lens_XBitmapUtil_nThreshold(JNIEnv *env, jclass clazz, jobject bitmap) {
    Pixels p;
    if (!readPixels(env, bitmap, &p)) {
        return;
    }
    for (int i = 0; i < p.width * p.height; i++) {
        p.pixels[i] = withAlpha(p.pixels[i], gray(p.pixels[i]) < THRESHOLD ? BLACK : WHITE);
    }
    writePixels(env, &p);
}

typedef struct {
    jint *pixels;
    int width;
    int top;
    int bottom;
} Band;

/*
 * Floyd-Steinberg error diffusion over the rows [top, bottom): each pixel becomes black or white
 * and its error is spread to the right (7/16) and to the row below (3/16, 5/16, 1/16).
 */
static void *ditherBand(void *arg) {
    Band *band = arg;
    int w = band->width;
    int *cur = calloc(w + 2, sizeof(int));
    int *next = calloc(w + 2, sizeof(int));
    if (cur == NULL || next == NULL) {
        free(cur);
        free(next);
        return NULL;
    }
    for (int y = band->top; y < band->bottom; y++) {
        jint *row = band->pixels + (size_t) y * w;
        for (int x = 0; x < w; x++) {
            int v = gray(row[x]) + cur[x + 1] / 16;
            int out = v < THRESHOLD ? 0 : 255;
            int err = v - out;
            row[x] = withAlpha(row[x], out ? WHITE : BLACK);
            cur[x + 2] += err * 7;
            next[x] += err * 3;
            next[x + 1] += err * 5;
            next[x + 2] += err;
        }
        int *t = cur;
        cur = next;
        next = t;
        memset(next, 0, sizeof(int) * (w + 2));
    }
    free(cur);
    free(next);
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_project_aimotech_lens_XBitmapUtil_nDither(JNIEnv *env, jclass clazz, jobject bitmap,
                                                   jboolean multiThread) {
    Pixels p;
    if (!readPixels(env, bitmap, &p)) {
        return;
    }
    int threads = 1;
    if (multiThread) {
        long cpus = sysconf(_SC_NPROCESSORS_ONLN);
        threads = cpus > 1 ? (int) cpus : 1;
        if (threads > MAX_THREADS) threads = MAX_THREADS;
        if (threads > p.height / MIN_BAND_ROWS) threads = p.height / MIN_BAND_ROWS;
        if (threads < 1) threads = 1;
    }
    /* With several threads the bitmap is cut into bands of rows, each diffused on its own. */
    Band bands[MAX_THREADS];
    pthread_t ids[MAX_THREADS];
    int started[MAX_THREADS] = {0};
    for (int i = 0; i < threads; i++) {
        bands[i].pixels = p.pixels;
        bands[i].width = p.width;
        bands[i].top = p.height * i / threads;
        bands[i].bottom = p.height * (i + 1) / threads;
    }
    for (int i = 1; i < threads; i++) {
        started[i] = pthread_create(&ids[i], NULL, ditherBand, &bands[i]) == 0;
        if (!started[i]) {
            ditherBand(&bands[i]);
        }
    }
    ditherBand(&bands[0]);
    for (int i = 1; i < threads; i++) {
        if (started[i]) {
            pthread_join(ids[i], NULL);
        }
    }
    writePixels(env, &p);
}
