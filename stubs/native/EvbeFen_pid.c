/*
 * STAND-IN for the native PID library (libEvbeFen_pid) behind com.evbefen.pid.IrisPID. No real
 * crypto: the biometric travels Base64 in the clear inside <Data>, and <Hmac> is a plain FNV-1a
 * checksum, not a MAC. It writes DEVICE_INFO and PidData XML from its inputs, reads the device's
 * registration (dc, dpid, mi, mc) from the file the management stand-in keeps,
 * <filesDir>/ClientMgmt/reg/<serial>_<env> (one key=value per line), and hands out an authority
 * certificate for the environment with the CN the Java side checks: for S one assembled in DER
 * here (its signature is a checksum; S checks the CN only), for PP and P fixed certificates
 * signed by the stand-in authority CA in stubs/assets/ca/UIDAI (made once with openssl).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "standin_reg.h"

#define PID_OK              0
#define PID_E_BAD_OPTIONS   100   /* no PidOptions */
#define PID_E_NOT_INIT      999
#define PID_E_NO_DATA       730   /* no biometric to put in the block */
#define PID_E_NOT_REGISTERED 740  /* no registration (no DC) for the device and environment */
#define PID_E_NO_REG        -1    /* getDCNative: no registration */

static char g_rdsId[128], g_rdsVer[64], g_files[1024];

/* ---------- small helpers ---------- */

static char *jdup(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *d = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

/* growable string */
typedef struct { char *p; size_t n, cap; } Buf;

static void put(Buf *b, const char *s, size_t len) {
    if (b->n + len + 1 > b->cap) {
        b->cap = (b->n + len + 1) * 2;
        b->p = realloc(b->p, b->cap);
    }
    memcpy(b->p + b->n, s, len);
    b->n += len;
    b->p[b->n] = 0;
}

static void puts_(Buf *b, const char *s) { put(b, s, strlen(s)); }

/* XML attribute-safe copy */
static void putAttr(Buf *b, const char *s) {
    for (; s && *s; s++) {
        if (*s == '"') puts_(b, "&quot;");
        else if (*s == '&') puts_(b, "&amp;");
        else if (*s == '<') puts_(b, "&lt;");
        else put(b, s, 1);
    }
}

static void putBase64(Buf *b, const unsigned char *d, size_t len) {
    static const char t[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    for (size_t i = 0; i < len; i += 3) {
        unsigned v = d[i] << 16 | (i + 1 < len ? d[i + 1] << 8 : 0) | (i + 2 < len ? d[i + 2] : 0);
        char q[4] = { t[v >> 18 & 63], t[v >> 12 & 63], i + 1 < len ? t[v >> 6 & 63] : '=', i + 2 < len ? t[v & 63] : '=' };
        put(b, q, 4);
    }
}

static unsigned long long fnv1a(unsigned long long h, const unsigned char *d, size_t len) {
    for (size_t i = 0; i < len; i++) { h ^= d[i]; h *= 1099511628211ULL; }
    return h;
}

/* value of attribute name="..." in xml, copied into out; "" when absent */
static void attr(const char *xml, const char *name, char *out, size_t n) {
    char key[64];
    snprintf(key, sizeof key, " %s=\"", name);
    out[0] = 0;
    const char *p = xml ? strstr(xml, key) : NULL;
    if (!p) return;
    p += strlen(key);
    size_t i = 0;
    while (p[i] && p[i] != '"' && i + 1 < n) { out[i] = p[i]; i++; }
    out[i] = 0;
}

/* <DeviceInfo .../> for a device code and environment */
static void putDeviceInfo(Buf *b, const char *deviceCode, const char *envName) {
    Reg r;
    regLoad(g_files, deviceCode, envName, &r);
    char model[16] = "";
    if (deviceCode) snprintf(model, sizeof model, "%.6s", deviceCode);
    puts_(b, "<DeviceInfo dpId=\""); putAttr(b, regGet(&r, "dpid") ? regGet(&r, "dpid") : "EVBEFEN.AND");
    puts_(b, "\" rdsId=\""); putAttr(b, g_rdsId);
    puts_(b, "\" rdsVer=\""); putAttr(b, g_rdsVer);
    puts_(b, "\" dc=\""); putAttr(b, regGet(&r, "dc"));
    puts_(b, "\" mi=\""); putAttr(b, regGet(&r, "mi") ? regGet(&r, "mi") : model);
    puts_(b, "\" mc=\""); putAttr(b, regGet(&r, "mc"));
    puts_(b, "\"><additional_info><Param name=\"srno\" value=\""); putAttr(b, deviceCode);
    puts_(b, "\"/><Param name=\"env\" value=\""); putAttr(b, envName);
    puts_(b, "\"/></additional_info></DeviceInfo>");
    regFree(&r);
}

/* ---------- JNI ---------- */

JNIEXPORT jint JNICALL Java_com_evbefen_pid_IrisPID_nativeInit(JNIEnv *env, jobject thiz,
        jstring rdsId, jstring rdsVer, jstring storagePath) {
    char *a = jdup(env, rdsId), *v = jdup(env, rdsVer), *s = jdup(env, storagePath);
    snprintf(g_rdsId, sizeof g_rdsId, "%s", a ? a : "");
    snprintf(g_rdsVer, sizeof g_rdsVer, "%s", v ? v : "");
    snprintf(g_files, sizeof g_files, "%s", s ? s : "");
    free(a); free(v); free(s);
    return g_files[0] ? PID_OK : PID_E_NOT_INIT;
}

JNIEXPORT jint JNICALL Java_com_evbefen_pid_IrisPID_nativeRelease(JNIEnv *env, jobject thiz) {
    return PID_OK;
}

JNIEXPORT jint JNICALL Java_com_evbefen_pid_IrisPID_nativeGetDeviceInfo(JNIEnv *env, jobject thiz,
        jobject pidData, jstring deviceCode, jstring envName) {
    char *d = jdup(env, deviceCode), *e = jdup(env, envName);
    Buf b = {0};
    putDeviceInfo(&b, d, e);
    setStr(env, pidData, "mPIDData", b.p);
    free(b.p); free(d); free(e);
    return PID_OK;
}

JNIEXPORT jint JNICALL Java_com_evbefen_pid_IrisPID_getDCNative(JNIEnv *env, jobject thiz,
        jstring deviceCode, jstring envName, jobject ret) {
    char *d = jdup(env, deviceCode), *e = jdup(env, envName);
    Reg r;
    int code = regLoad(g_files, d, e, &r) ? PID_OK : PID_E_NO_REG;
    if (code == PID_OK) setStr(env, ret, "mData", regGet(&r, "dc"));
    regFree(&r);
    free(d); free(e);
    return code;
}

/* the 15-argument form: (pidData, pidOptions, iris buf, len, deviceCode, env, signed value, timestamp,
   second iris buf, len, its value, unused, face buf, len, face value) */
JNIEXPORT jint JNICALL
Java_com_evbefen_pid_IrisPID_generatePidDataNative__Ljava_lang_Object_2Ljava_lang_String_2Ljava_nio_ByteBuffer_2ILjava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_nio_ByteBuffer_2ILjava_lang_String_2Ljava_lang_String_2Ljava_nio_ByteBuffer_2ILjava_lang_String_2(
        JNIEnv *env, jobject thiz, jobject pidData, jstring pidOptions, jobject iris, jint irisLen,
        jstring deviceCode, jstring envName, jstring value, jstring timestamp,
        jobject iris2, jint iris2Len, jstring value2, jstring unused,
        jobject face, jint faceLen, jstring faceValue) {
    char *opts = jdup(env, pidOptions), *d = jdup(env, deviceCode), *e = jdup(env, envName);
    char *v = jdup(env, value), *ts = jdup(env, timestamp), *v2 = jdup(env, value2), *fv = jdup(env, faceValue);
    const unsigned char *ib = iris ? (*env)->GetDirectBufferAddress(env, iris) : NULL;
    const unsigned char *i2 = iris2 ? (*env)->GetDirectBufferAddress(env, iris2) : NULL;
    const unsigned char *fb = face ? (*env)->GetDirectBufferAddress(env, face) : NULL;
    Reg r;
    int registered = regLoad(g_files, d, e, &r);
    regFree(&r);

    int code = PID_OK;
    if (!g_files[0]) code = PID_E_NOT_INIT;
    else if (!opts || !strstr(opts, "PidOptions")) code = PID_E_BAD_OPTIONS;
    else if (!ib || irisLen <= 0) code = PID_E_NO_DATA;
    else if (!registered || !v || !*v) code = PID_E_NOT_REGISTERED;

    Buf b = {0};
    char posh[64], iCount[8];
    attr(opts, "posh", posh, sizeof posh);
    if (!posh[0]) snprintf(posh, sizeof posh, "UNKNOWN");
    int bios = (ib && irisLen > 0) + (i2 && iris2Len > 0);
    snprintf(iCount, sizeof iCount, "%d", code == PID_OK ? bios : 0);

    if (code != PID_OK) {
        char c[16];
        snprintf(c, sizeof c, "%d", code);
        puts_(&b, "<PidData><Resp errCode=\""); puts_(&b, c);
        puts_(&b, "\" errInfo=\""); puts_(&b, code == PID_E_NOT_REGISTERED ? "Device not registered"
                : code == PID_E_BAD_OPTIONS ? "Invalid PID options" : code == PID_E_NO_DATA ? "No biometric data" : "Not initialised");
        puts_(&b, "\" iCount=\"0\" iType=\"0\" qScore=\"0\"/><DeviceInfo/><Skey ci=\"\"/><Hmac/><Data type=\"X\"/></PidData>");
    } else {
        /* the Pid block: biometrics in the clear, each with its signed value */
        Buf pid = {0};
        char posh2[64];
        const char *comma = strchr(posh, ',');
        snprintf(posh2, sizeof posh2, "%s", comma ? comma + 1 : posh);
        if (comma) posh[comma - posh] = 0;
        char wadh[128];
        attr(opts, "wadh", wadh, sizeof wadh);
        puts_(&pid, "<Pid ts=\""); putAttr(&pid, ts); puts_(&pid, "\" ver=\"2.0\"");
        if (wadh[0]) { puts_(&pid, " wadh=\""); putAttr(&pid, wadh); puts_(&pid, "\""); }
        puts_(&pid, "><Bios>");
        puts_(&pid, "<Bio type=\"IIR\" posh=\""); putAttr(&pid, posh); puts_(&pid, "\" bs=\""); putAttr(&pid, v);
        puts_(&pid, "\">"); putBase64(&pid, ib, irisLen); puts_(&pid, "</Bio>");
        if (i2 && iris2Len > 0) {
            puts_(&pid, "<Bio type=\"IIR\" posh=\""); putAttr(&pid, posh2); puts_(&pid, "\" bs=\""); putAttr(&pid, v2);
            puts_(&pid, "\">"); putBase64(&pid, i2, iris2Len); puts_(&pid, "</Bio>");
        }
        if (fb && faceLen > 0) {
            puts_(&pid, "<Bio type=\"FID\" posh=\"UNKNOWN\" bs=\""); putAttr(&pid, fv);
            puts_(&pid, "\">"); putBase64(&pid, fb, faceLen); puts_(&pid, "</Bio>");
        }
        puts_(&pid, "</Bios></Pid>");

        unsigned long long h = fnv1a(1469598103934665603ULL, (const unsigned char *) pid.p, pid.n);
        char hex[17], ci[16];
        snprintf(hex, sizeof hex, "%016llx", h);
        /* ci: the certificate identifier, here the timestamp's date (yyyyMMdd) */
        snprintf(ci, sizeof ci, "%.4s%.2s%.2s", ts ? ts : "", ts && strlen(ts) >= 7 ? ts + 5 : "", ts && strlen(ts) >= 10 ? ts + 8 : "");

        puts_(&b, "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"");
        puts_(&b, fb && faceLen > 0 ? "1" : "0");
        puts_(&b, "\" fType=\"0\" iCount=\""); puts_(&b, iCount);
        puts_(&b, "\" iType=\"0\" pCount=\"0\" pType=\"0\" nmPoints=\"0\" qScore=\"0\"/>");
        putDeviceInfo(&b, d, e);
        puts_(&b, "<Skey ci=\""); puts_(&b, ci); puts_(&b, "\"></Skey><Hmac>"); puts_(&b, hex);
        puts_(&b, "</Hmac><Data type=\"X\">"); putBase64(&b, (const unsigned char *) pid.p, pid.n);
        puts_(&b, "</Data></PidData>");
        free(pid.p);
    }
    setStr(env, pidData, "mPIDData", b.p);
    free(b.p);
    free(opts); free(d); free(e); free(v); free(ts); free(v2); free(fv);
    return code;
}

/* ---------- the environment's authority certificate, assembled in DER ---------- */

static void derLen(Buf *b, size_t len) {
    unsigned char t[4];
    if (len < 128) { t[0] = (unsigned char) len; put(b, (char *) t, 1); }
    else if (len < 256) { t[0] = 0x81; t[1] = (unsigned char) len; put(b, (char *) t, 2); }
    else { t[0] = 0x82; t[1] = (unsigned char) (len >> 8); t[2] = (unsigned char) len; put(b, (char *) t, 3); }
}

/* tag + length + content */
static void tlv(Buf *b, unsigned char tag, const void *d, size_t len) {
    put(b, (char *) &tag, 1);
    derLen(b, len);
    put(b, d, len);
}

static void wrap(Buf *out, unsigned char tag, Buf *in) { tlv(out, tag, in->p, in->n); free(in->p); memset(in, 0, sizeof *in); }

static void algId(Buf *b, const unsigned char *oid, size_t oidLen) {
    Buf s = {0};
    tlv(&s, 0x06, oid, oidLen);
    tlv(&s, 0x05, "", 0);
    wrap(b, 0x30, &s);
}

static void name(Buf *b, const char *cn) {
    static const unsigned char oidCN[] = {0x55, 0x04, 0x03};
    Buf atv = {0}, set = {0}, seq = {0};
    tlv(&atv, 0x06, oidCN, sizeof oidCN);
    tlv(&atv, 0x0C, cn, strlen(cn));
    wrap(&set, 0x30, &atv);
    wrap(&seq, 0x31, &set);
    wrap(b, 0x30, &seq);
}

static void utcTime(Buf *b, time_t t) {
    struct tm tm;
    char s[16];
    gmtime_r(&t, &tm);
    strftime(s, sizeof s, "%y%m%d%H%M%SZ", &tm);
    tlv(b, 0x17, s, strlen(s));
}

/* PP ("John Smith") and P ("JOHN SMITH"), signed by the stand-in authority CA, valid 2026-2056 */
static const char CERT_PP[] =
    "-----BEGIN CERTIFICATE-----\n"
    "MIIDKDCCAhCgAwIBAgICEAEwDQYJKoZIhvcNAQELBQAwOzEeMBwGA1UEAwwVU3Rh\n"
    "bmQtaW4gQXV0aG9yaXR5IENBMRkwFwYDVQQKDBBFdmJlRmVuIHN0YW5kLWluMCAX\n"
    "DTI2MDEwMTAwMDAwMFoYDzIwNTYwMTAxMDAwMDAwWjAVMRMwEQYDVQQDDApKb2hu\n"
    "IFNtaXRoMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxDiP4bvCr8IM\n"
    "54Q0F0yES8zPfxOchbSHuOaLN7Xteaj/F18QCMqX0WY6zVG63frWz9meDdvjXK3R\n"
    "wEupuTminndWQveZyUKwZkH44DUeVkuuTL5LAxFtebYaFfBK/TWlUGnul/fTTRYc\n"
    "3sq+7XSPjJut/bw2zpHlEZEjcMGYPxQtQ/vaAHxNHmDHk2WHGPsaGzptpU1HYFE/\n"
    "yN9VRbqloQgqLulgyxgHnl5Y/2kJ7dPGx9quI9vYblkdQ73qyUyVyEWZJQ6nPP5Q\n"
    "InXw/kr68lcOt4M0KsoysWPuzUMZFfxDtOtc9S8OnMPzJbsjcZJYncKhE083V4PN\n"
    "85kL3LPG9QIDAQABo1owWDAJBgNVHRMEAjAAMAsGA1UdDwQEAwIFoDAfBgNVHSME\n"
    "GDAWgBR0u7NWca3Nuvfk5yoz2UEJW6uC4DAdBgNVHQ4EFgQUKhvPQPyuuTRAt8zo\n"
    "0TA4PjDrDfwwDQYJKoZIhvcNAQELBQADggEBAH162Z2bCB9MnIeIp5tqcnv5fkaT\n"
    "/1QjuMeSFPMpBxw9bVoW205PVz81oOI1ws3Vyau+gDYdzE+5Y2HAmK7N/HP/2N8+\n"
    "6kf1qAaNLjaRwKOd8EFVbkDVsKGL2sppARYu4mETAnp5fceA2IOoZ1BCWG8H6vl1\n"
    "O8pfUUpxUqR+EdMXM6wUDSxQaTBRL5s3EmZUHKI0RZllhaAsRNkJ6Grm885TQgTs\n"
    "vriKoG66RATBEjrMYuCT5sb/xHrrnk+8ai2QpRuiJHUYeCEyusmFxaD8/yJf5Bx7\n"
    "DyD/gbZ0Pbhdb5vEUyBUAM+Ygty21ISYjVhWWABvm65z/9HGS5fYIHFGK8I=\n"
    "-----END CERTIFICATE-----\n";
static const char CERT_P[] =
    "-----BEGIN CERTIFICATE-----\n"
    "MIIDKDCCAhCgAwIBAgICEAIwDQYJKoZIhvcNAQELBQAwOzEeMBwGA1UEAwwVU3Rh\n"
    "bmQtaW4gQXV0aG9yaXR5IENBMRkwFwYDVQQKDBBFdmJlRmVuIHN0YW5kLWluMCAX\n"
    "DTI2MDEwMTAwMDAwMFoYDzIwNTYwMTAxMDAwMDAwWjAVMRMwEQYDVQQDDApKT0hO\n"
    "IFNNSVRIMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApxFraB1iRf94\n"
    "KWh2npOq+NjwkBL4QKLUZnWKvmTark7OV7cpubqttFOCPVg3jB/3EfV1lZG7mJLF\n"
    "EGt5vVpMrEm+ufveY50hEJA5qFgfMKUD+iKN7XuFZtQ5gr8dZCG/EkMNMe9QeqDM\n"
    "MNez+t5+c6SNlUWptgZkengCuWuqv+exwtgtP5v9U4VrZzCLXDIk5+ZCJ+Jx9Va1\n"
    "6/AEBk2bdw8MxCTrQIz9Y1DkfHOSqEUZHhUj/gYaT2qsWSTvx1KfPdZtDIHN6b/I\n"
    "0Nyc3c7/JD84IQs/j5+CwVeJaCed+TwL/3/1quSMNweTie+n9ELa1hhU23DJGKQI\n"
    "57ZfY9hU/wIDAQABo1owWDAJBgNVHRMEAjAAMAsGA1UdDwQEAwIFoDAfBgNVHSME\n"
    "GDAWgBR0u7NWca3Nuvfk5yoz2UEJW6uC4DAdBgNVHQ4EFgQUo0NVCCcyAWS6D6iS\n"
    "1AGWnQogsHowDQYJKoZIhvcNAQELBQADggEBAJsaGG5vVG92kLvWeJkcJQEuTkKI\n"
    "oaRKbDSaDerF4VFvBoq5UvsxnOB0EvVOjPvDXy15ofLWdmsrVzLYQ7vK86Nb04kz\n"
    "LUEt0uZFSYuZUteqxj2prtUXYyXY9toV2pWoZBWs6yFIQFUK/A6FG3ao3tlE+vjx\n"
    "K+ZDYID3gFDK2b4asMCbI1JdFPIGFUYmZhDcyFbjYlTKyBLlCTI7CqorwWPgd2Er\n"
    "rHcRvEzfksTLAFmM7usmXifzOVe59q555f/5ZktCeoxnYYlXltLFVo8USl7/bhG2\n"
    "oYEDLjoszRad10jjGubRAH84XxbaVp8PowB5Q0XZ14JkIDntLq5fpvJcgFk=\n"
    "-----END CERTIFICATE-----\n";

JNIEXPORT jint JNICALL Java_com_evbefen_pid_IrisPID_getUIDAICertificateNative(JNIEnv *env, jobject thiz,
        jstring envName, jobject ret) {
    static const unsigned char oidSha256Rsa[] = {0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x0B};
    static const unsigned char oidRsa[] = {0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x01};
    char *e = jdup(env, envName);
    const char *fixed = !e ? NULL : strcmp(e, "PP") == 0 ? CERT_PP : strcmp(e, "P") == 0 ? CERT_P : NULL;
    const char *cn = !e ? NULL : strcmp(e, "S") == 0 ? "AuthStaging16092020" : NULL;
    free(e);
    if (fixed) { setStr(env, ret, "mData", fixed); return 0; }
    if (!cn) return 1;

    /* a 2048-bit modulus filled from the CN, odd and with its top bit set; exponent 65537 */
    unsigned char mod[257];
    unsigned long long h = fnv1a(1469598103934665603ULL, (const unsigned char *) cn, strlen(cn));
    mod[0] = 0;
    for (int i = 1; i < 257; i++) { h = fnv1a(h, (unsigned char *) &i, sizeof i); mod[i] = (unsigned char) (h >> 24); }
    mod[1] |= 0x80;
    mod[256] |= 1;
    static const unsigned char exp[] = {0x01, 0x00, 0x01};
    Buf rsa = {0}, bits = {0}, spki = {0}, tbs = {0}, val = {0}, cert = {0};
    tlv(&rsa, 0x02, mod, sizeof mod);
    tlv(&rsa, 0x02, exp, sizeof exp);
    put(&bits, "", 1);                       /* no unused bits */
    wrap(&bits, 0x30, &rsa);
    algId(&spki, oidRsa, sizeof oidRsa);
    wrap(&spki, 0x03, &bits);

    unsigned char serial[8];
    for (int i = 0; i < 8; i++) serial[i] = (unsigned char) (h >> (i * 8));
    serial[0] &= 0x7F;
    serial[0] |= 0x01;
    time_t now = time(NULL);
    tlv(&tbs, 0x02, serial, sizeof serial);
    algId(&tbs, oidSha256Rsa, sizeof oidSha256Rsa);
    name(&tbs, cn);                          /* self-issued */
    utcTime(&val, now - 86400);
    utcTime(&val, now + 365L * 86400);
    wrap(&tbs, 0x30, &val);
    name(&tbs, cn);
    wrap(&tbs, 0x30, &spki);

    /* the "signature": a checksum of the TBS spread over 256 bytes (a stand-in, not RSA) */
    unsigned char sig[257];
    unsigned long long s = fnv1a(1469598103934665603ULL, (const unsigned char *) tbs.p, tbs.n);
    sig[0] = 0;
    for (int i = 1; i < 257; i++) { s = fnv1a(s, (unsigned char *) &i, sizeof i); sig[i] = (unsigned char) (s >> 32); }

    Buf whole = {0};
    wrap(&whole, 0x30, &tbs);
    algId(&whole, oidSha256Rsa, sizeof oidSha256Rsa);
    tlv(&whole, 0x03, sig, sizeof sig);
    wrap(&cert, 0x30, &whole);

    Buf pem = {0}, b64 = {0};
    putBase64(&b64, (unsigned char *) cert.p, cert.n);
    puts_(&pem, "-----BEGIN CERTIFICATE-----\n");
    for (size_t i = 0; i < b64.n; i += 64) { put(&pem, b64.p + i, b64.n - i < 64 ? b64.n - i : 64); puts_(&pem, "\n"); }
    puts_(&pem, "-----END CERTIFICATE-----\n");
    setStr(env, ret, "mData", pem.p);
    free(pem.p); free(b64.p); free(cert.p);
    return 0;
}
