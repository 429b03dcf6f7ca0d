/* libPrisaTro: the app's measuring kernel. Engine RPM from the microphone's PCM and from the
   accelerometer, vibration power (RPMPSD, SumPSD), motion values, spectra of recordings, and the
   engine-sound state (RPM/gear from the accelerator). */
#include <jni.h>
#include <errno.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define WAVN 16000 /* PCM kept (2 s at 8 kHz) */
#define ACCN 1024  /* accelerometer samples kept */
#define HN 3600    /* results kept for GetData */
#define NT 8       /* result types: wav RPM, sensor RPM, RPMPSD, SumPSD, g, zd, xyd, FS */

typedef struct { char name[64]; int b, e, ci; } Seg;
typedef struct {
    pthread_mutex_t mu; pthread_cond_t cv;
    int fs, cyl, stop, inhand, nseg, cur, es, cs, style, gear;
    short wav[WAVN]; long wn, wnew;
    double at[ACCN], t0; float ac[ACCN][3]; long an;
    double hist[HN][NT]; long hn;
    double g0[3], v, rpm, espd, lastpush;
    FILE *fsen, *fwav;
    Seg seg[32]; char esfile[512];
} K;

#define E (*e)
static double now(void) { struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t); return t.tv_sec + t.tv_nsec * 1e-9; }

static void fft(double *re, double *im, int n) {
    for (int i = 1, j = 0; i < n; i++) {
        int b = n >> 1;
        for (; j & b; b >>= 1) j ^= b;
        j |= b;
        if (i < j) { double t = re[i]; re[i] = re[j]; re[j] = t; t = im[i]; im[i] = im[j]; im[j] = t; }
    }
    for (int len = 2; len <= n; len <<= 1)
        for (int i = 0; i < n; i += len)
            for (int k = 0; k < len / 2; k++) {
                double a = -2 * M_PI * k / len, wr = cos(a), wi = sin(a);
                int p = i + k, q = p + len / 2;
                double xr = re[q] * wr - im[q] * wi, xi = re[q] * wi + im[q] * wr;
                re[q] = re[p] - xr; im[q] = im[p] - xi; re[p] += xr; im[p] += xi;
            }
}

/* one-sided power spectrum of n samples (n a power of 2), mean removed, Hann window: out[0..n/2) sums to the variance */
static void psd(const double *x, int n, double *out) {
    double *re = calloc(2 * n, sizeof *re), *im = re + n, m = 0, w2 = 0;
    for (int i = 0; i < n; i++) m += x[i] / n;
    for (int i = 0; i < n; i++) { double w = 0.5 - 0.5 * cos(2 * M_PI * i / n); re[i] = (x[i] - m) * w; w2 += w * w; }
    fft(re, im, n);
    for (int k = 0; k < n / 2; k++) out[k] = (k ? 2 : 1) * (re[k] * re[k] + im[k] * im[k]) / (n * w2);
    free(re);
}

/* normalised autocorrelation of n samples for lags 0..L-1, through the spectrum (zero-padded to 2n) */
static void acf(const double *x, int n, double *out, int L) {
    double *re = calloc(4 * n, sizeof *re), *im = re + 2 * n, m = 0;
    for (int i = 0; i < n; i++) m += x[i] / n;
    for (int i = 0; i < n; i++) re[i] = x[i] - m;
    fft(re, im, 2 * n);
    for (int k = 0; k < 2 * n; k++) { re[k] = re[k] * re[k] + im[k] * im[k]; im[k] = 0; }
    fft(re, im, 2 * n);
    for (int l = 0; l < L; l++) out[l] = re[0] > 0 ? re[l] / re[0] : 0;
    free(re);
}

/* firing frequency (Hz) in [fmin, fmax] of n PCM samples: normalised autocorrelation of the sound
   averaged down to 2 kHz, first peak reaching 90% of the best one; 0 when no clear period */
static double f0acf(const short *s, int n, int fs, double fmin, double fmax) {
    int D = fs >= 4000 ? fs / 2000 : 1, m = n / D, l0 = (int)(fs / D / fmax), l1 = (int)(fs / D / fmin) + 1;
    double fd = (double)fs / D, mean = 0, best = 0, f = 0;
    if (l0 < 1) l0 = 1;
    if (l1 > m / 2) l1 = m / 2;
    if (l1 <= l0 + 2) return 0;
    double *y = malloc(m * sizeof *y), *r = calloc(l1 + 2, sizeof *r);
    for (int i = 0; i < m; i++) { double a = 0; for (int j = 0; j < D; j++) a += s[i * D + j]; y[i] = a / D; mean += y[i] / m; }
    for (int i = 0; i < m; i++) y[i] -= mean;
    for (int l = l0 - 1; l <= l1 + 1; l++) {
        double a = 0, p = 0, q = 0;
        for (int i = 0; i + l < m; i++) { a += y[i] * y[i + l]; p += y[i] * y[i]; q += y[i + l] * y[i + l]; }
        r[l] = p > 0 && q > 0 ? a / sqrt(p * q) : 0;
        if (l >= l0 && l <= l1 && r[l] > best) best = r[l];
    }
    if (best >= 0.3)
        for (int l = l0; l <= l1; l++)
            if (r[l] >= 0.9 * best && r[l] >= r[l - 1] && r[l] >= r[l + 1]) {
                double d = r[l - 1] - 2 * r[l] + r[l + 1];
                f = fd / (l + (d < 0 ? 0.5 * (r[l - 1] - r[l + 1]) / d : 0));
                break;
            }
    free(y); free(r);
    return f;
}

/* accelerometer window t[n], a[n][3]: FS; RPM of the strongest firing peak, its power RPMPSD and
   the power above 3 Hz SumPSD in (mm/s2)^2; over the last second g (mean |a|), zd (std of the
   vertical part) and xyd (change of the horizontal part from its first to its second half), m/s2;
   u = gravity direction */
static double sensor(K *k, const double *t, float (*a)[3], int n, double *r, double *u) {
    if (n < 64) return 0;
    int m = 64, i0 = n - 1;
    while (m * 2 <= n && m < 512) m *= 2;
    const double *tt = t + n - m;
    double fs = tt[m - 1] > tt[0] ? (m - 1) / (tt[m - 1] - tt[0]) : 0, s[3] = {0}, h[2][3] = {{0}}, gm = 0, v1 = 0, v2 = 0, dv = 0;
    int hn[2] = {0};
    if (fs <= 0) return 0;
    double *x = malloc(m * sizeof *x), *p = calloc(m, sizeof *p), *q = p + m / 2, df = fs / m, sum = 0, pk = 0;
    for (int c = 0; c < 3; c++) {
        for (int i = 0; i < m; i++) x[i] = a[n - m + i][c];
        psd(x, m, q);
        for (int j = 0; j < m / 2; j++) p[j] += q[j];
    }
    int kp = 0, j0 = (int)ceil(k->cyl * 400 / 120.0 / df);
    for (int j = j0 < 1 ? 1 : j0; j < m / 2 - 1 && j * df <= fmin(k->cyl * 6000 / 120.0, fs * 0.45); j++)
        if (!kp || p[j] > p[kp]) kp = j;
    for (int j = (int)ceil(3 / df); j < m / 2; j++) sum += p[j];
    if (kp && sum > 0) {
        for (int j = kp - 2; j <= kp + 2; j++) if (j >= 1 && j < m / 2) pk += p[j];
        double d = p[kp - 1] - 2 * p[kp] + p[kp + 1];
        r[1] = (kp + (d < 0 ? 0.5 * (p[kp - 1] - p[kp + 1]) / d : 0)) * df * 120 / k->cyl;
        r[2] = pk * 1e6;
        r[3] = sum * 1e6;
    }
    free(x); free(p);
    while (i0 > 0 && t[n - 1] - t[i0 - 1] <= 1.0) i0--;
    for (int i = i0; i < n; i++) {
        int j = t[i] >= (t[i0] + t[n - 1]) / 2;
        hn[j]++;
        for (int c = 0; c < 3; c++) { s[c] += a[i][c]; h[j][c] += a[i][c]; }
    }
    gm = sqrt(s[0] * s[0] + s[1] * s[1] + s[2] * s[2]);
    for (int c = 0; c < 3; c++) u[c] = gm > 0 ? s[c] / gm : 0;
    gm = 0;
    for (int i = i0; i < n; i++) {
        double v = a[i][0] * u[0] + a[i][1] * u[1] + a[i][2] * u[2];
        gm += sqrt(a[i][0] * a[i][0] + a[i][1] * a[i][1] + a[i][2] * a[i][2]);
        v1 += v; v2 += v * v;
    }
    r[4] = gm / (n - i0);
    v1 /= n - i0;
    r[5] = sqrt(fmax(v2 / (n - i0) - v1 * v1, 0));
    if (hn[0] && hn[1]) {
        for (int c = 0; c < 3; c++) { h[1][c] = h[1][c] / hn[1] - h[0][c] / hn[0]; dv += h[1][c] * u[c]; }
        r[6] = sqrt(fmax(h[1][0] * h[1][0] + h[1][1] * h[1][1] + h[1][2] * h[1][2] - dv * dv, 0));
    }
    return r[7] = fs;
}

/* takes the data pushed since the last call and computes one result r[NT]; returns the accelerometer rate */
static double calc(K *k, double *r, double *u) {
    short *w = malloc(k->fs * sizeof *w);
    double *t = malloc(ACCN * sizeof *t), fs = 0;
    float (*a)[3] = malloc(ACCN * sizeof *a);
    pthread_mutex_lock(&k->mu);
    int nw = k->wnew && k->wn >= k->fs / 2 ? (k->wn < k->fs ? k->wn : k->fs) : 0, na = k->an < ACCN ? k->an : ACCN;
    for (int i = 0; i < nw; i++) w[i] = k->wav[(k->wn - nw + i) % WAVN];
    for (int i = 0; i < na; i++) { long j = (k->an - na + i) % ACCN; t[i] = k->at[j]; memcpy(a[i], k->ac[j], sizeof a[i]); }
    k->wnew = 0;
    pthread_mutex_unlock(&k->mu);
    memset(r, 0, NT * sizeof *r);
    if (nw) r[0] = f0acf(w, nw, k->fs, k->cyl * 400 / 120.0, k->cyl * 6000 / 120.0) * 120 / k->cyl;
    fs = sensor(k, t, a, na, r, u);
    free(w); free(t); free(a);
    return fs;
}

/* engine-sound model: gear and RPM from speed (km/h) and acceleration (m/s2) */
static void es_run(K *k, double v, double a) {
    static const double ratio[6] = {0, 110, 65, 45, 34, 27};
    int g = k->gear < 1 ? 1 : k->gear;
    if (k->cs) a = 0;
    while (g < 5 && v * ratio[g] > 2800) g++;
    while (g > 1 && v * ratio[g] < 1300) g--;
    k->v = v;
    k->gear = v < 1 ? 0 : g;
    k->rpm = fmin(6500, fmax(800, v * ratio[g] + (a > 0 ? a * 400 : 0)));
}

static jfieldID fid(JNIEnv *e, jobject o, const char *n, const char *sig) {
    jfieldID f = E->GetFieldID(e, E->GetObjectClass(e, o), n, sig);
    if (!f) E->ExceptionClear(e);
    return f;
}
static K *H(JNIEnv *e, jobject o) { return (K *)(intptr_t)E->GetLongField(e, o, fid(e, o, "Anylizer", "J")); }
static jobject obj(JNIEnv *e, jobject o, const char *n, const char *sig) {
    jfieldID f = fid(e, o, n, sig);
    return f ? E->GetObjectField(e, o, f) : NULL;
}
/* writes v into the int, double, float or boolean field n of o, whichever the class declares */
static void setv(JNIEnv *e, jobject o, const char *n, double v) {
    jfieldID f;
    if (!o) return;
    if ((f = fid(e, o, n, "I"))) E->SetIntField(e, o, f, (jint)lround(v));
    else if ((f = fid(e, o, n, "D"))) E->SetDoubleField(e, o, f, v);
    else if ((f = fid(e, o, n, "F"))) E->SetFloatField(e, o, f, (jfloat)v);
    else if ((f = fid(e, o, n, "Z"))) E->SetBooleanField(e, o, f, v != 0);
}
static void setSensor(JNIEnv *e, jobject s, const double *r) {
    setv(e, s, "RPM", r[1]); setv(e, s, "RPMPSD", r[2]); setv(e, s, "SumPSD", r[3]); setv(e, s, "FS", r[7]);
}
static void setMotion(JNIEnv *e, jobject m, const double *r) { setv(e, m, "g", r[4]); setv(e, m, "zd", r[5]); setv(e, m, "xyd", r[6]); }
#define SENSOR "Lcom/PrisaTro/CCalcResultSensor;"
#define MOTION "Lcom/PrisaTro/CCalcResultMotion;"

static K *knew(int cyl, int fs) {
    K *k = calloc(1, sizeof *k);
    pthread_mutex_init(&k->mu, NULL); pthread_cond_init(&k->cv, NULL);
    k->cyl = cyl > 0 && cyl <= 16 ? cyl : 4; /* EngineType: cylinders of a four-stroke engine, 0 = 4 */
    k->fs = fs > 0 ? fs : 8000;
    k->rpm = 800; k->cur = -1;
    return k;
}
static void kstop(K *k) { pthread_mutex_lock(&k->mu); k->stop = 1; pthread_cond_broadcast(&k->cv); pthread_mutex_unlock(&k->mu); }
static void kfree(K *k) {
    if (!k) return;
    if (k->fsen) fclose(k->fsen);
    if (k->fwav) {
        uint32_t b = (uint32_t)ftell(k->fwav) - 44, h[11] = {0x46464952, 36 + b, 0x45564157, 0x20746d66, 16, 0x00010001,
            (uint32_t)k->fs, (uint32_t)k->fs * 2, 0x00100002, 0x61746164, b};
        fseek(k->fwav, 0, SEEK_SET); fwrite(h, 4, 11, k->fwav); fclose(k->fwav);
    }
    free(k);
}
static void pushWav(K *k, const short *s, int n) {
    pthread_mutex_lock(&k->mu);
    for (int i = 0; i < n; i++) k->wav[(k->wn + i) % WAVN] = s[i];
    k->wn += n; k->wnew += n;
    if (k->fwav) fwrite(s, 2, n, k->fwav);
    pthread_cond_broadcast(&k->cv);
    pthread_mutex_unlock(&k->mu);
}
static void pushAcc(K *k, double t, const float *x) {
    pthread_mutex_lock(&k->mu);
    if (!k->an) k->t0 = t;
    k->at[k->an % ACCN] = t - k->t0;
    memcpy(k->ac[k->an++ % ACCN], x, 3 * sizeof *x);
    if (k->fsen) { float rec[4] = {(float)(t - k->t0), x[0], x[1], x[2]}; fwrite(rec, 4, 4, k->fsen); }
    pthread_mutex_unlock(&k->mu);
}
/* waits until a second of PCM has come (or a second has passed, or stop); 1 when stopped */
static int waitData(K *k) {
    struct timespec dl;
    clock_gettime(CLOCK_REALTIME, &dl);
    dl.tv_sec += 1;
    pthread_mutex_lock(&k->mu);
    while (!k->stop && k->wnew < k->fs)
        if (pthread_cond_timedwait(&k->cv, &k->mu, &dl) == ETIMEDOUT) break;
    int s = k->stop;
    pthread_mutex_unlock(&k->mu);
    return s;
}

/* ---------------- com.PrisaTro.CPrisaTroJni ---------------- */
#define J(r, n) JNIEXPORT r JNICALL Java_com_PrisaTro_CPrisaTroJni_##n

J(void, OpenNoStart)(JNIEnv *e, jobject o, jint engineType, jint fs, jint sensorType) {
    jfieldID f = fid(e, o, "Anylizer", "J");
    kfree((K *)(intptr_t)E->GetLongField(e, o, f));
    E->SetLongField(e, o, f, (jlong)(intptr_t)knew(engineType, fs));
}
J(void, Close)(JNIEnv *e, jobject o) {
    K *k = H(e, o);
    E->SetLongField(e, o, fid(e, o, "Anylizer", "J"), 0);
    kfree(k);
}
J(void, StopCalc)(JNIEnv *e, jobject o) { K *k = H(e, o); if (k) kstop(k); }
J(void, OpenStorageFile)(JNIEnv *e, jobject o, jstring base) {
    K *k = H(e, o);
    const char *b = E->GetStringUTFChars(e, base, NULL);
    char fn[1024];
    snprintf(fn, sizeof fn, "%s.sen", b); k->fsen = fopen(fn, "wb");
    snprintf(fn, sizeof fn, "%s.wav", b); k->fwav = fopen(fn, "wb");
    if (k->fwav) fseek(k->fwav, 44, SEEK_SET);
    E->ReleaseStringUTFChars(e, base, b);
}
J(void, PushWav)(JNIEnv *e, jobject o, jshortArray d) {
    K *k = H(e, o);
    if (!k) return;
    jshort *s = E->GetShortArrayElements(e, d, NULL);
    pushWav(k, s, E->GetArrayLength(e, d));
    E->ReleaseShortArrayElements(e, d, s, JNI_ABORT);
}
J(void, PushAcc)(JNIEnv *e, jobject o, jlong tns, jfloat x, jfloat y, jfloat z) {
    K *k = H(e, o);
    float a[3] = {x, y, z};
    if (k) pushAcc(k, tns * 1e-9, a);
}
static void rpc(JNIEnv *e, jobject o, int what, int a1, int a2, const char *json) {
    jclass c = E->GetObjectClass(e, o);
    jmethodID m = E->GetStaticMethodID(e, c, "PostRPC", "(IIILjava/lang/String;)V");
    if (m) E->CallStaticVoidMethod(e, c, m, what, a1, a2, E->NewStringUTF(e, json)); else E->ExceptionClear(e);
}
J(jint, DoCalc)(JNIEnv *e, jobject o, jint speed, jdouble lat, jdouble lng) {
    K *k = H(e, o);
    double r[NT], u[3], fs;
    char js[64];
    if (!k || waitData(k)) return 1;
    fs = calc(k, r, u);
    memcpy(k->hist[k->hn++ % HN], r, sizeof r);
    jclass c = E->GetObjectClass(e, o);
    E->SetStaticIntField(e, c, E->GetStaticFieldID(e, c, "FSAcc", "I"), (jint)lround(fs));
    setv(e, obj(e, o, "CalcResultWav", "Lcom/PrisaTro/CCalcResultWav;"), "RPM", r[0]);
    setSensor(e, obj(e, o, "CalcResultSensor", SENSOR), r);
    setMotion(e, obj(e, o, "CalcResultMotion", MOTION), r);
    if (fs > 0) { /* phone in hand: gravity turned over 30 degrees from where the phone lay at the start */
        if (k->g0[0] == 0 && k->g0[1] == 0 && k->g0[2] == 0) memcpy(k->g0, u, sizeof u);
        int h = u[0] * k->g0[0] + u[1] * k->g0[1] + u[2] * k->g0[2] < 0.866;
        if (h && !k->inhand) { snprintf(js, sizeof js, "{\"G\":%.2f}", r[4]); rpc(e, o, 1, 0, 0, js); }
        k->inhand = h;
        setv(e, o, "InHand", h);
    }
    if (k->es && now() - k->lastpush > 2) {
        double v = speed > 0 ? speed : 0;
        es_run(k, v, (v - k->espd) / 3.6);
        k->espd = v;
    }
    setv(e, o, "ESoundRPM", k->rpm);
    setv(e, o, "ESoundGear", k->gear);
    return 0;
}
/* GetData type: 0 microphone RPM, 1 sensor RPM, 2 RPMPSD, 3 SumPSD, 4 g, 5 zd, 6 xyd, 7 FS; i counts results from the start */
J(jdouble, GetData)(JNIEnv *e, jobject o, jint i, jint type) {
    K *k = H(e, o);
    return k && i >= 0 && i < k->hn && i >= k->hn - HN && type >= 0 && type < NT ? k->hist[i % HN][type] : 0;
}
J(jint, GetDataIndex)(JNIEnv *e, jobject o, jint type) { K *k = H(e, o); return k ? (jint)k->hn : 0; }

J(void, StartEngineSoundThread)(JNIEnv *e, jobject o, jboolean recv, jboolean androidSensor) { K *k = H(e, o); if (k) k->es = recv; }
J(void, OpenEngineSoundFile)(JNIEnv *e, jobject o, jobject ctx, jstring file, jboolean newAnalyzer) {
    K *k = H(e, o);
    if (!k) return;
    const char *f = E->GetStringUTFChars(e, file, NULL);
    snprintf(k->esfile, sizeof k->esfile, "%s", f);
    E->ReleaseStringUTFChars(e, file, f);
    k->v = k->espd = 0; k->gear = 0; k->rpm = 800; k->cur = -1;
}
J(void, EngineSoundInitNewFile)(JNIEnv *e, jobject o, jlong h) { if (h) ((K *)(intptr_t)h)->nseg = 0; }
J(void, EngineSoundAddCfg)(JNIEnv *e, jobject o, jlong h, jstring name, jint b, jint en, jboolean ci) {
    K *k = (K *)(intptr_t)h;
    if (!k || k->nseg >= 32) return;
    Seg *s = &k->seg[k->nseg++];
    const char *n = E->GetStringUTFChars(e, name, NULL);
    snprintf(s->name, sizeof s->name, "%s", n);
    E->ReleaseStringUTFChars(e, name, n);
    s->b = b; s->e = en; s->ci = ci;
}
J(void, EngineSoundPlayWav)(JNIEnv *e, jobject o, jlong h, jstring name) {
    K *k = (K *)(intptr_t)h;
    if (!k) return;
    const char *n = E->GetStringUTFChars(e, name, NULL);
    k->cur = -1;
    for (int i = 0; i < k->nseg; i++) if (!strcmp(k->seg[i].name, n)) k->cur = i;
    E->ReleaseStringUTFChars(e, name, n);
}
J(void, PlayConstantSpeed)(JNIEnv *e, jobject o, jlong h, jboolean b) { if (h) ((K *)(intptr_t)h)->cs = b; }
J(void, EngineSoundUpdateOutputStyle)(JNIEnv *e, jobject o, jint s) { K *k = H(e, o); if (k) k->style = s; }
/* type 0: value is the longitudinal acceleration (m/s2), integrated to speed; otherwise an RPM read elsewhere */
J(jfloat, EngineSoundPushAccelY)(JNIEnv *e, jobject o, jint type, jfloat val, jint ver) {
    K *k = H(e, o);
    if (!k) return 0;
    double t = now(), dt = k->lastpush > 0 ? fmin(t - k->lastpush, 0.5) : 0.1;
    k->lastpush = t;
    if (type == 0) es_run(k, fmin(220, fmax(0, k->v + val * dt * 3.6)), val); else k->rpm = val;
    setv(e, o, "ESoundRPM", k->rpm);
    setv(e, o, "ESoundGear", k->gear);
    return (jfloat)k->rpm;
}

/* spectra of recordings (.sen: float t,x,y,z records; .wav: 44-byte header + PCM16) into FFTSpectrum..4,
   n = 2 x array length samples from offset. mode 0: PSD of x,y,z,|a|; 1: PSD of |a| and z of two files;
   2: autocorrelation of x,y,z,|a|; 3: PSD of four consecutive seconds of sound; 4: two files, two seconds
   each; 5: autocorrelation of four seconds */
static void readData(const char *fn, int wav, long off, int n, int ch, double *x) {
    FILE *f = fopen(fn, "rb");
    if (!f) return;
    fseek(f, wav ? 44 + off * 2 : off * 16, SEEK_SET);
    for (int i = 0; i < n; i++) {
        short s; float r[4];
        if (wav ? fread(&s, 2, 1, f) != 1 : fread(r, 16, 1, f) != 1) break;
        x[i] = wav ? s : ch < 3 ? r[ch + 1] : sqrt(r[1] * r[1] + r[2] * r[2] + r[3] * r[3]);
    }
    fclose(f);
}
J(void, Spectrum)(JNIEnv *e, jobject o, jint mode, jstring f1, jstring f2, jint off) {
    static const char *nm[4] = {"FFTSpectrum", "FFTSpectrum2", "FFTSpectrum3", "FFTSpectrum4"};
    for (int i = 0; i < 4; i++) {
        jdoubleArray a = obj(e, o, nm[i], "[D");
        if (!a) continue;
        int L = E->GetArrayLength(e, a), n = 2 * L, two = mode == 1 || mode == 4;
        double *x = calloc(n + L, sizeof *x), *out = x + n;
        jstring js = two && (i & 1) ? f2 : f1;
        const char *fn = E->GetStringUTFChars(e, js, NULL);
        if (mode < 3) readData(fn, 0, off, n, mode == 1 ? (i < 2 ? 3 : 2) : i, x);
        else readData(fn, 1, off + (two ? i / 2 : i) * 8000L, n, 0, x);
        E->ReleaseStringUTFChars(e, js, fn);
        if (mode == 2 || mode == 5) acf(x, n, out, L); else psd(x, n, out);
        E->SetDoubleArrayRegion(e, a, 0, L, out);
        free(x);
    }
}

/* ---------------- com.PrisaTro.CCalcAnylizerWav ---------------- */
JNIEXPORT jlong JNICALL Java_com_PrisaTro_CCalcAnylizerWav_Create(JNIEnv *e, jobject o, jint fs) { return (jlong)(intptr_t)knew(0, fs); }
JNIEXPORT void JNICALL Java_com_PrisaTro_CCalcAnylizerWav_Destroy(JNIEnv *e, jobject o, jlong h) { kfree((K *)(intptr_t)h); }
JNIEXPORT void JNICALL Java_com_PrisaTro_CCalcAnylizerWav_PushData(JNIEnv *e, jobject o, jlong h, jshortArray d) {
    jshort *s = E->GetShortArrayElements(e, d, NULL);
    pushWav((K *)(intptr_t)h, s, E->GetArrayLength(e, d));
    E->ReleaseShortArrayElements(e, d, s, JNI_ABORT);
}
JNIEXPORT void JNICALL Java_com_PrisaTro_CCalcAnylizerWav_CalcBuff(JNIEnv *e, jobject o, jlong h) {
    double r[NT], u[3];
    calc((K *)(intptr_t)h, r, u);
    setv(e, obj(e, o, "CalcResult", "Lcom/PrisaTro/CCalcResultWav;"), "RPM", r[0]);
}

/* ---------------- com.PrisaTro.CSensorRecvThread ---------------- */
#define S(r, n) JNIEXPORT r JNICALL Java_com_PrisaTro_CSensorRecvThread_##n
S(jlong, Create)(JNIEnv *e, jobject o) { return (jlong)(intptr_t)knew(0, 8000); }
S(void, Destroy)(JNIEnv *e, jobject o, jlong h) { kfree((K *)(intptr_t)h); }
S(void, StopRecv)(JNIEnv *e, jobject o, jlong h) { kstop((K *)(intptr_t)h); }
S(void, OpenSaveFile)(JNIEnv *e, jobject o, jlong h, jstring fn) {
    const char *f = E->GetStringUTFChars(e, fn, NULL);
    ((K *)(intptr_t)h)->fsen = fopen(f, "wb");
    E->ReleaseStringUTFChars(e, fn, f);
}
S(jint, CalcMotion)(JNIEnv *e, jobject o, jlong h, jint type) {
    double r[NT], u[3];
    if (calc((K *)(intptr_t)h, r, u) <= 0) return 1;
    setMotion(e, obj(e, o, "MotionResult", MOTION), r);
    return 0;
}
/* each second of samples (live, or replayed from a .sen file) gives SensorResultAcc */
static void sensorLoop(JNIEnv *e, jobject o, K *k, const char *fn) {
    FILE *f = fn ? fopen(fn, "rb") : NULL;
    float rec[4];
    double r[NT], u[3], tl = -1;
    while (!k->stop) {
        if (fn) {
            if (!f || fread(rec, 16, 1, f) != 1) break;
            pushAcc(k, rec[0], rec + 1);
            if (tl >= 0 && rec[0] - tl < 1) continue;
            tl = rec[0];
        } else if (waitData(k)) break;
        if (calc(k, r, u) > 0) setSensor(e, obj(e, o, "SensorResultAcc", SENSOR), r);
    }
    if (f) fclose(f);
}
S(void, RecvLoop)(JNIEnv *e, jobject o, jlong h) { sensorLoop(e, o, (K *)(intptr_t)h, NULL); }
S(void, ReadFileLoop)(JNIEnv *e, jobject o, jlong h, jstring fn) {
    const char *f = E->GetStringUTFChars(e, fn, NULL);
    sensorLoop(e, o, (K *)(intptr_t)h, f);
    E->ReleaseStringUTFChars(e, fn, f);
}
