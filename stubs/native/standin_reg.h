/*
 * STAND-IN helpers shared by the two native stand-ins (included by EvbeFen_pid.c and
 * EvbeFen_RDClientMgmt.c, not built alone): the registration file
 * <files>/ClientMgmt/reg/<serial>_<env>, one key=value per line, which the management stand-in
 * writes and both read, and the String field setter for the Java out-holders.
 */
#ifndef STANDIN_REG_H
#define STANDIN_REG_H

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void setStr(JNIEnv *env, jobject o, const char *field, const char *v) {
    if (o == NULL) return;
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID id = (*env)->GetFieldID(env, c, field, "Ljava/lang/String;");
    if (id == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->SetObjectField(env, o, id, v ? (*env)->NewStringUTF(env, v) : NULL);
}

static void regPath(char *out, size_t n, const char *files, const char *serial, const char *envName, const char *suffix) {
    snprintf(out, n, "%s/ClientMgmt/reg/%s_%s%s", files, serial, envName, suffix);
}

/* the registration: parallel key/value lists read from and written to the file */
typedef struct { int n; char key[16][16]; char *val[16]; } Reg;

static const char *regGet(Reg *r, const char *k) {
    for (int i = 0; i < r->n; i++) if (strcmp(r->key[i], k) == 0) return r->val[i];
    return NULL;
}

static void regSet(Reg *r, const char *k, const char *v) {
    for (int i = 0; i < r->n; i++)
        if (strcmp(r->key[i], k) == 0) { free(r->val[i]); r->val[i] = strdup(v); return; }
    if (r->n < 16) { snprintf(r->key[r->n], 16, "%s", k); r->val[r->n++] = strdup(v); }
}

static void regFree(Reg *r) {
    for (int i = 0; i < r->n; i++) free(r->val[i]);
    r->n = 0;
}

/* reads the registration into r (empty when there is none); true when it holds a DC */
static int regLoad(const char *files, const char *serial, const char *envName, Reg *r) {
    char path[1400];
    r->n = 0;
    if (!files[0] || !serial || !envName || !*serial || strchr(serial, '/') || strchr(envName, '/')) return 0;
    regPath(path, sizeof path, files, serial, envName, "");
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    char *line = NULL;
    size_t cap = 0;
    while (getline(&line, &cap, f) > 0) {
        line[strcspn(line, "\r\n")] = 0;
        char *eq = strchr(line, '=');
        if (!eq) continue;
        *eq = 0;
        regSet(r, line, eq + 1);
    }
    free(line);
    fclose(f);
    const char *dc = regGet(r, "dc");
    return dc != NULL && dc[0];
}

#endif
