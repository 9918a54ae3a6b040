/*
 * Stand-in for the device's native library hmcore (opensdk/Core), which can't be had here: it keeps
 * the device serial number that the server hands out and signs the phone check with it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char sn[128];

JNIEXPORT jboolean JNICALL Java_com_pelnotia_gamebox_opensdk_Core_isValid(JNIEnv *env, jclass c) {
    return JNI_TRUE;
}

/* Inited once the server's serial number is kept. */
JNIEXPORT jboolean JNICALL Java_com_pelnotia_gamebox_opensdk_Core_isInited(JNIEnv *env, jclass c) {
    return sn[0] ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_pelnotia_gamebox_opensdk_Core_setSn(JNIEnv *env, jclass c, jstring value) {
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(sn, sizeof sn, "%s", text);
    (*env)->ReleaseStringUTFChars(env, value, text);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_pelnotia_gamebox_opensdk_Core_getSn(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, sn);
}

/* FNV-1a over the serial number, the data and the server's signature, as hex. */
JNIEXPORT jstring JNICALL Java_com_pelnotia_gamebox_opensdk_Core_sign(JNIEnv *env, jclass c, jstring data, jstring signature) {
    const char *parts[3];
    unsigned long long hash = 14695981039346656037ULL;
    char out[17];
    int i;
    parts[0] = sn;
    parts[1] = (*env)->GetStringUTFChars(env, data, NULL);
    parts[2] = (*env)->GetStringUTFChars(env, signature, NULL);
    for (i = 0; i < 3; i++) {
        const unsigned char *p = (const unsigned char *) parts[i];
        while (*p) {
            hash ^= *p++;
            hash *= 1099511628211ULL;
        }
    }
    (*env)->ReleaseStringUTFChars(env, data, parts[1]);
    (*env)->ReleaseStringUTFChars(env, signature, parts[2]);
    snprintf(out, sizeof out, "%016llx", hash);
    return (*env)->NewStringUTF(env, out);
}
