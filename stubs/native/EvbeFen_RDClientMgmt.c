/*
 * STAND-IN for the native management client library (libEvbeFen_RDClientMgmt) and for the
 * management server it talks to. No network and no real crypto: it keeps each device's
 * registration in the text file <filesDir>/ClientMgmt/reg/<serial>_<env>, one key=value per line
 * (dc, dpid, mi, mc, key, fw, ver, master, end; blocked for a device the server refuses), where
 * the PID stand-in reads the dc line.
 * DCs, session ids and answers are computed from the inputs. Arguments go by position
 * (see the Java wrapper com.evbefen.rdclientmgmt.RDClientMgmt).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <sys/stat.h>
#include <unistd.h>
#include "standin_reg.h"

#define MGMT_OK                    0
#define MGMT_E_INVALID_PARAM       0x02100001
#define MGMT_E_NOT_INITIALIZED     0x02100002
#define MGMT_E_NO_CUSTOMER         0x02100003
#define MGMT_E_NOT_REGISTERED      0x02100004
#define MGMT_E_SESSION             0x02100005
#define MGMT_E_BAD_CSR             0x02100006
#define MGMT_E_IO                  0x02100007
#define MGMT_E_BAD_CREDENTIALS     0x02100008
#define MGMT_E_UPDATE_PUBLIC_KEY   0x02100014
#define MGMT_E_BLOCKED             0x02100015
#define SERVER_BLOCK_SERVICE       ((int) 0xFEFEFEFE)
#define HTTP_BAD_REQUEST           400
#define HTTP_NOT_FOUND             404

#define LINE 8192

/* client configuration given by initNative / updateConfigNative */
static char g_files[1024];
static char g_caPath[1024];
static char g_rdsId[128];
static char g_master[256];
static char g_end[256];
static unsigned int g_sessionCounter;

static void jcopy(JNIEnv *env, jstring s, char *out, size_t n) {
    out[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    snprintf(out, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* a heap copy of a Java string, "" for null; free() it */
static char *jdup(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static unsigned long long fnv64(const char *s, unsigned long long h) {
    for (; *s; s++) { h ^= (unsigned char) *s; h *= 0x100000001b3ULL; }
    return h;
}

static int validEnv(const char *e) {
    return strcmp(e, "S") == 0 || strcmp(e, "PP") == 0 || strcmp(e, "P") == 0;
}

/* serials become file names: letters, digits, '-' and '_' only */
static int validSerial(const char *s) {
    if (!*s || strlen(s) > 64) return 0;
    for (; *s; s++)
        if (!((*s >= '0' && *s <= '9') || (*s >= 'A' && *s <= 'Z') || (*s >= 'a' && *s <= 'z') || *s == '-' || *s == '_'))
            return 0;
    return 1;
}

static void mkdirs(const char *path) {
    char tmp[1024];
    snprintf(tmp, sizeof tmp, "%s", path);
    for (char *p = tmp + 1; *p; p++)
        if (*p == '/') { *p = 0; mkdir(tmp, 0700); *p = '/'; }
    mkdir(tmp, 0700);
}

static int regSave(const char *serial, const char *envName, Reg *r) {
    char path[1200];
    snprintf(path, sizeof path, "%s/ClientMgmt/reg", g_files);
    mkdirs(path);
    regPath(path, sizeof path, g_files, serial, envName, "");
    FILE *f = fopen(path, "w");
    if (!f) return 0;
    for (int i = 0; i < r->n; i++) fprintf(f, "%s=%s\n", r->key[i], r->val[i]);
    return fclose(f) == 0;
}

static void setInt(JNIEnv *env, jobject o, const char *field, int v) {
    if (o == NULL) return;
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID id = (*env)->GetFieldID(env, c, field, "I");
    if (id == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->SetIntField(env, o, id, v);
}

/* fills InitDevRet and returns the code */
static int answer(JNIEnv *env, jobject ret, int code, int serverCode, const char *msg) {
    setInt(env, ret, "retCode", code);
    setInt(env, ret, "serverErrorCode", serverCode);
    setStr(env, ret, "errorMessage", msg);
    return code;
}

/* the server's certificate as base64 DER: the one in the CA file the client was given */
static void serverCert(char *out, size_t n) {
    char line[LINE];
    size_t len = 0;
    int in = 0;
    out[0] = 0;
    FILE *f = fopen(g_caPath, "r");
    if (!f) return;
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        if (strstr(line, "-----BEGIN CERTIFICATE-----")) { in = 1; continue; }
        if (strstr(line, "-----END CERTIFICATE-----")) break;
        if (in && len + strlen(line) < n) { strcpy(out + len, line); len += strlen(line); }
    }
    fclose(f);
}

/* copies a registration into a DeviceInfo, with the server's certificate for each environment */
static void fillDeviceInfo(JNIEnv *env, jobject info, Reg *r) {
    char cert[LINE];
    setStr(env, info, "dc", regGet(r, "dc"));
    setStr(env, info, "dpid", regGet(r, "dpid"));
    setStr(env, info, "mi", regGet(r, "mi"));
    setStr(env, info, "mc", regGet(r, "mc"));
    serverCert(cert, sizeof cert);
    setStr(env, info, "sCert", cert);
    setStr(env, info, "ppCert", cert);
    setStr(env, info, "pCert", cert);
}

/* the public key body of a PEM request (or bare base64), without header, footer and line breaks */
static char *csrBody(const char *csr) {
    const char *p = strstr(csr, "-----BEGIN CERTIFICATE REQUEST-----");
    const char *end = NULL;
    if (p) {
        p += strlen("-----BEGIN CERTIFICATE REQUEST-----");
        end = strstr(p, "-----END CERTIFICATE REQUEST-----");
        if (!end) return NULL;
    } else {
        p = csr;
        end = csr + strlen(csr);
    }
    char *out = malloc(end - p + 1);
    size_t n = 0;
    for (; p < end; p++) {
        char c = *p;
        if (c == '\r' || c == '\n' || c == ' ') continue;
        if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '=')) {
            free(out);
            return NULL;
        }
        out[n++] = c;
    }
    out[n] = 0;
    if (n < 64) { free(out); return NULL; }
    return out;
}

JNIEXPORT jint JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_initNative(JNIEnv *env, jobject thiz,
        jstring filesDir, jstring caPath, jstring extCaPath, jstring rdsId, jstring sdkVer, jstring platform,
        jstring clientVer, jstring appPkg, jstring appVersion, jstring envName) {
    jcopy(env, filesDir, g_files, sizeof g_files);
    jcopy(env, caPath, g_caPath, sizeof g_caPath);
    jcopy(env, rdsId, g_rdsId, sizeof g_rdsId);
    if (!g_files[0] || !g_rdsId[0]) return MGMT_E_INVALID_PARAM;
    return MGMT_OK;
}

JNIEXPORT jint JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_updateConfigNative(JNIEnv *env, jobject thiz,
        jstring envName, jstring master, jstring end, jstring proxy, jstring user, jstring password) {
    char e[16];
    jcopy(env, envName, e, sizeof e);
    jcopy(env, master, g_master, sizeof g_master);
    jcopy(env, end, g_end, sizeof g_end);
    return validEnv(e) ? MGMT_OK : MGMT_E_INVALID_PARAM;
}

JNIEXPORT jint JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_setCredentialsNative(JNIEnv *env, jobject thiz,
        jstring credential) {
    static const char *b64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    char *in = jdup(env, credential);
    size_t len = strlen(in);
    char out[1024];
    size_t n = 0;
    unsigned int acc = 0;
    int bits = 0, pad = 0, bad = len == 0 || len % 4 != 0;
    for (size_t i = 0; i < len && !bad; i++) {
        if (in[i] == '=') { pad++; continue; }
        const char *p = strchr(b64, in[i]);
        if (!p || pad || !*p) { bad = 1; break; }
        acc = (acc << 6) | (unsigned int) (p - b64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            if (n < sizeof out - 1) out[n++] = (char) ((acc >> bits) & 0xff);
        }
    }
    free(in);
    out[n] = 0;
    /* the credential is "user:password" */
    char *colon = bad ? NULL : strchr(out, ':');
    if (!colon || colon == out || !colon[1] || strlen(out) != n) return MGMT_E_BAD_CREDENTIALS;
    return MGMT_OK;
}

/* loads the registration of a device: MGMT_OK, or why not */
static int lookup(JNIEnv *env, jstring serial, jstring envName, Reg *r) {
    char *s = jdup(env, serial), *e = jdup(env, envName);
    int code = !g_files[0] ? MGMT_E_NOT_INITIALIZED : !validSerial(s) || !validEnv(e) ? MGMT_E_INVALID_PARAM
               : regLoad(g_files, s, e, r) ? MGMT_OK : MGMT_E_NOT_REGISTERED;
    free(s);
    free(e);
    return code;
}

JNIEXPORT jboolean JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_isRegisteredNative(JNIEnv *env, jobject thiz,
        jstring serial, jstring envName) {
    Reg r = {0};
    int code = lookup(env, serial, envName, &r);
    regFree(&r);
    return code == MGMT_OK ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_getDeviceInfoNative(JNIEnv *env, jobject thiz,
        jstring serial, jstring envName, jobject info) {
    Reg r = {0};
    int code = info == NULL ? MGMT_E_INVALID_PARAM : lookup(env, serial, envName, &r);
    if (code == MGMT_OK) fillDeviceInfo(env, info, &r);
    regFree(&r);
    return code;
}

JNIEXPORT jint JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_getDCNative(JNIEnv *env, jobject thiz,
        jstring serial, jstring envName, jobject stringRet) {
    Reg r = {0};
    int code = stringRet == NULL ? MGMT_E_INVALID_PARAM : lookup(env, serial, envName, &r);
    if (code == MGMT_OK) setStr(env, stringRet, "mData", regGet(&r, "dc"));
    regFree(&r);
    return code;
}

/* the server's configuration for a device: how often (minutes) the client refreshes, by environment */
JNIEXPORT jint JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_getServerInfoNative(JNIEnv *env, jobject thiz,
        jstring serial, jstring model, jstring envName, jobject info, jobject serverInfo) {
    char *s = jdup(env, serial), *m = jdup(env, model), *e = jdup(env, envName);
    int code;
    if (!g_files[0]) code = MGMT_E_NOT_INITIALIZED;
    else if (!validSerial(s) || !*m || !validEnv(e) || serverInfo == NULL) code = MGMT_E_INVALID_PARAM;
    else {
        /* staging devices check in hourly, pre-production every 12 hours, production daily */
        int minutes = strcmp(e, "S") == 0 ? 60 : strcmp(e, "PP") == 0 ? 12 * 60 : 24 * 60;
        char body[128];
        snprintf(body, sizeof body, "{\"configuration\":{\"updatePeriod\":%d}}", minutes);
        setStr(env, serverInfo, "body", body);
        code = MGMT_OK;
    }
    free(s);
    free(m);
    free(e);
    return code;
}

JNIEXPORT jint JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_initDeviceNative(JNIEnv *env, jobject thiz,
        jstring jSerial, jstring jModel, jstring jFw, jstring jPkg, jstring jVer, jstring jCsr, jstring jEnv,
        jboolean approve, jobject info, jint sessionId, jobject ret) {
    char *serial = jdup(env, jSerial), *model = jdup(env, jModel), *fw = jdup(env, jFw), *pkg = jdup(env, jPkg);
    char *ver = jdup(env, jVer), *csr = jdup(env, jCsr), *e = jdup(env, jEnv);
    char path[1200], buf[LINE], *key = NULL;
    Reg r = {0};
    int code;
    int registered = 0;

    if (!g_files[0]) {
        code = answer(env, ret, MGMT_E_NOT_INITIALIZED, 0, "Client is not initialized");
        goto done;
    }
    if (!validSerial(serial) || !*model || !*pkg || !validEnv(e)) {
        snprintf(buf, sizeof buf, "Invalid %s", !validSerial(serial) ? "serial number" : !*model ? "device model"
                 : !*pkg ? "package name" : "environment");
        code = answer(env, ret, MGMT_E_INVALID_PARAM, HTTP_BAD_REQUEST, buf);
        goto done;
    }
    if (!g_master[0] || !g_end[0]) {
        code = answer(env, ret, MGMT_E_NO_CUSTOMER, HTTP_BAD_REQUEST, "Master customer and end customer are required");
        goto done;
    }
    registered = regLoad(g_files, serial, e, &r);
    if (regGet(&r, "blocked")) {
        code = answer(env, ret, MGMT_E_BLOCKED, SERVER_BLOCK_SERVICE, "The service is blocked for this device");
        goto done;
    }
    regPath(path, sizeof path, g_files, serial, e, ".session");
    if (*csr) {
        key = csrBody(csr);
        if (key == NULL) {
            code = answer(env, ret, MGMT_E_BAD_CSR, HTTP_BAD_REQUEST, "The certificate request is not valid");
            goto done;
        }
        if (sessionId != -1) {
            /* a retry must carry the session this server handed out */
            FILE *f = fopen(path, "r");
            int expected = -2;
            if (f) { if (fscanf(f, "%d", &expected) != 1) expected = -2; fclose(f); }
            if (expected != sessionId) {
                code = answer(env, ret, MGMT_E_SESSION, HTTP_BAD_REQUEST, "Unknown registration session");
                goto done;
            }
        }
    } else if (!registered || !regGet(&r, "key")) {
        /* first registration: ask for a public key, in a new session */
        int sid = (int) ((fnv64(serial, 0xcbf29ce484222325ULL) ^ fnv64(e, 0) ^ ++g_sessionCounter) & 0x7fffffff);
        snprintf(buf, sizeof buf, "%s/ClientMgmt/reg", g_files);
        mkdirs(buf);
        FILE *f = fopen(path, "w");
        if (!f) {
            code = answer(env, ret, MGMT_E_IO, 0, strerror(errno));
            goto done;
        }
        fprintf(f, "%d\n", sid);
        fclose(f);
        setInt(env, ret, "sessionId", sid);
        code = answer(env, ret, MGMT_E_UPDATE_PUBLIC_KEY, 0, "A public key is required for this device");
        goto done;
    }

    /* register (or refresh) the device */
    if (key) regSet(&r, "key", key);
    const char *k = regGet(&r, "key");
    unsigned long long h1 = fnv64(k, fnv64(g_end, fnv64(g_master, fnv64(e, fnv64(serial, 0xcbf29ce484222325ULL)))));
    unsigned long long h2 = fnv64(serial, h1 ^ 0x9e3779b97f4a7c15ULL);
    if (key || !regGet(&r, "dc")) {
        snprintf(buf, sizeof buf, "%08llx-%04llx-%04llx-%04llx-%012llx", h1 >> 32, (h1 >> 16) & 0xffff, h1 & 0xffff,
                 h2 >> 48, h2 & 0xffffffffffffULL);
        regSet(&r, "dc", buf);
    }
    snprintf(buf, sizeof buf, "%.*s", (int) strcspn(g_rdsId, "."), g_rdsId);
    regSet(&r, "dpid", buf);
    regSet(&r, "mi", model);
    /* the device key as this server certified it */
    regSet(&r, "mc", k);
    regSet(&r, "fw", fw);
    regSet(&r, "master", g_master);
    regSet(&r, "end", g_end);
    /* a newer client already registered this device: ask this one to upgrade */
    int upgrade = regGet(&r, "ver") && atoi(ver) < atoi(regGet(&r, "ver"));
    if (!upgrade) regSet(&r, "ver", ver);
    if (!regSave(serial, e, &r)) {
        code = answer(env, ret, MGMT_E_IO, 0, strerror(errno));
        goto done;
    }
    unlink(path);
    fillDeviceInfo(env, info, &r);
    setInt(env, ret, "isUpgrade", upgrade);
    setStr(env, ret, "newPackageID", upgrade ? pkg : "");
    code = answer(env, ret, MGMT_OK, 0, "");

done:
    regFree(&r);
    free(key);
    free(serial); free(model); free(fw); free(pkg); free(ver); free(csr); free(e);
    return code;
}

JNIEXPORT jint JNICALL Java_com_evbefen_rdclientmgmt_RDClientMgmt_deinitDeviceNative(JNIEnv *env, jobject thiz,
        jstring jSerial, jstring jModel, jstring jFw, jstring jPkg, jstring jVer, jstring jCsr, jstring jEnv,
        jobject info, jint sessionId, jobject ret) {
    char *serial = jdup(env, jSerial), *model = jdup(env, jModel), *e = jdup(env, jEnv);
    char path[1200];
    Reg r = {0};
    int code;
    if (!g_files[0]) code = answer(env, ret, MGMT_E_NOT_INITIALIZED, 0, "Client is not initialized");
    else if (!validSerial(serial) || !*model || !validEnv(e))
        code = answer(env, ret, MGMT_E_INVALID_PARAM, HTTP_BAD_REQUEST, !validSerial(serial) ? "Invalid serial number"
                      : !*model ? "Invalid device model" : "Invalid environment");
    else if (!regLoad(g_files, serial, e, &r))
        code = answer(env, ret, MGMT_E_NOT_REGISTERED, HTTP_NOT_FOUND, "The device is not registered");
    else {
        regPath(path, sizeof path, g_files, serial, e, "");
        if (unlink(path) != 0) code = answer(env, ret, MGMT_E_IO, 0, strerror(errno));
        else {
            /* the device's own copy loses its DC; it keeps its key and certificates */
            setStr(env, info, "dc", "");
            code = answer(env, ret, MGMT_OK, 0, "");
        }
    }
    regFree(&r);
    free(serial); free(model); free(e);
    return code;
}
