/* Stand-in for the native game engine: logging helpers and NativeGameLib's natives. See engine.h. */
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include "engine.h"

void engine_log(JNIEnv *env, const char *fmt, ...)
{
    char line[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof(line), fmt, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "MortarEngine");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

const char *engine_str(JNIEnv *env, jstring s, char *buf, int size)
{
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return buf;
}

const char *engine_ints(JNIEnv *env, jintArray a, char *buf, int size)
{
    if (a == NULL)
        snprintf(buf, size, "null");
    else
        snprintf(buf, size, "int[%d]", (int) (*env)->GetArrayLength(env, a));
    return buf;
}

#define LIB(name) Java_com_taltatia_mortar_NativeGameLib_native_1##name

JNIEXPORT void JNICALL LIB(threadEntry)(JNIEnv *env, jclass c, jint orientation)
{ engine_log(env, "native_threadEntry(%d)", orientation); }

JNIEXPORT jboolean JNICALL LIB(step)(JNIEnv *env, jclass c)
{ engine_log(env, "native_step()"); return JNI_TRUE; }

JNIEXPORT jboolean JNICALL LIB(onResumeStep)(JNIEnv *env, jclass c)
{ engine_log(env, "native_onResumeStep()"); return JNI_TRUE; }

JNIEXPORT void JNICALL LIB(onPause)(JNIEnv *env, jclass c)
{ engine_log(env, "native_onPause()"); }

JNIEXPORT void JNICALL LIB(onResume)(JNIEnv *env, jclass c, jintArray pixels, jint w, jint h, jboolean get)
{ char p[32]; engine_log(env, "native_onResume(%s, %d, %d, %s)", engine_ints(env, pixels, p, sizeof p), w, h, BOOL(get)); }

JNIEXPORT void JNICALL LIB(saveOnExit)(JNIEnv *env, jclass c)
{ engine_log(env, "native_saveOnExit()"); }

JNIEXPORT jboolean JNICALL LIB(setSettingValue)(JNIEnv *env, jclass c, jstring name, jint value)
{ char n[256]; engine_log(env, "native_setSettingValue(%s, %d)", STR(name, n), value); return JNI_TRUE; }

JNIEXPORT jint JNICALL LIB(getSettingValue)(JNIEnv *env, jclass c, jstring name)
{ char n[256]; engine_log(env, "native_getSettingValue(%s)", STR(name, n)); return 0; }

JNIEXPORT jint JNICALL LIB(getSettingControl)(JNIEnv *env, jclass c, jstring name)
{ char n[256]; engine_log(env, "native_getSettingControl(%s)", STR(name, n)); return 0; }

JNIEXPORT jstring JNICALL LIB(getSettingDescription)(JNIEnv *env, jclass c, jstring name)
{ char n[256]; engine_log(env, "native_getSettingDescription(%s)", STR(name, n)); return (*env)->NewStringUTF(env, ""); }

JNIEXPORT void JNICALL LIB(motionEvent)(JNIEnv *env, jclass c, jint device, jint channel, jfloat x, jfloat y)
{ engine_log(env, "native_motionEvent(%d, %d, %.3f, %.3f)", device, channel, x, y); }

JNIEXPORT void JNICALL LIB(touchEvent)(JNIEnv *env, jclass c, jint state, jlong time, jint id, jfloat x, jfloat y, jfloat vx, jfloat vy)
{ engine_log(env, "native_touchEvent(%d, %lld, %d, %.1f, %.1f, %.1f, %.1f)", state, (long long) time, id, x, y, vx, vy); }

JNIEXPORT void JNICALL LIB(keyEvent)(JNIEnv *env, jclass c, jint key, jboolean down, jboolean longPress, jint modifiers)
{ engine_log(env, "native_keyEvent(%d, %s, %s, %d)", key, BOOL(down), BOOL(longPress), modifiers); }

JNIEXPORT void JNICALL LIB(keyboardProcessCancelled)(JNIEnv *env, jclass c)
{ engine_log(env, "native_keyboardProcessCancelled()"); }

JNIEXPORT void JNICALL LIB(keyboardUpdateText)(JNIEnv *env, jclass c, jstring text, jint editState, jint selStart, jint selEnd, jint passThrough)
{ char t[512]; engine_log(env, "native_keyboardUpdateText(%s, %d, %d, %d, %d)", STR(text, t), editState, selStart, selEnd, passThrough); }

JNIEXPORT jboolean JNICALL LIB(keyboardProcessDone)(JNIEnv *env, jclass c)
{ engine_log(env, "native_keyboardProcessDone()"); return JNI_TRUE; }

JNIEXPORT void JNICALL LIB(displayNotification)(JNIEnv *env, jclass c, jstring message, jint id)
{ char m[512]; engine_log(env, "native_displayNotification(%s, %d)", STR(message, m), id); }

JNIEXPORT jboolean JNICALL LIB(canShowNotification)(JNIEnv *env, jclass c)
{ engine_log(env, "native_canShowNotification()"); return JNI_TRUE; }

JNIEXPORT void JNICALL LIB(onFocusLost)(JNIEnv *env, jclass c)
{ engine_log(env, "native_onFocusLost()"); }

JNIEXPORT void JNICALL LIB(onFocusRetrieved)(JNIEnv *env, jclass c)
{ engine_log(env, "native_onFocusRetrieved()"); }

JNIEXPORT void JNICALL LIB(pauseAudioSL)(JNIEnv *env, jclass c)
{ engine_log(env, "native_pauseAudioSL()"); }

JNIEXPORT void JNICALL LIB(resumeAudioSL)(JNIEnv *env, jclass c)
{ engine_log(env, "native_resumeAudioSL()"); }

JNIEXPORT void JNICALL LIB(GameInit)(JNIEnv *env, jclass c)
{ engine_log(env, "native_GameInit()"); }

JNIEXPORT void JNICALL LIB(InitDeviceProperties)(JNIEnv *env, jclass c)
{ engine_log(env, "native_InitDeviceProperties()"); }

JNIEXPORT void JNICALL LIB(confirmQuitRequest)(JNIEnv *env, jclass c, jboolean quit)
{ engine_log(env, "native_confirmQuitRequest(%s)", BOOL(quit)); }

JNIEXPORT void JNICALL LIB(PushRegisterSuccess)(JNIEnv *env, jclass c, jstring regId)
{ char r[512]; engine_log(env, "native_PushRegisterSuccess(%s)", STR(regId, r)); }

JNIEXPORT void JNICALL LIB(PushReceived)(JNIEnv *env, jclass c, jboolean launching)
{ engine_log(env, "native_PushReceived(%s)", BOOL(launching)); }

JNIEXPORT jboolean JNICALL LIB(gameRequestedQuit)(JNIEnv *env, jclass c)
{ engine_log(env, "native_gameRequestedQuit()"); return JNI_FALSE; }

JNIEXPORT jboolean JNICALL LIB(gameRequestedRestart)(JNIEnv *env, jclass c)
{ engine_log(env, "native_gameRequestedRestart()"); return JNI_FALSE; }

JNIEXPORT void JNICALL LIB(locationCallback)(JNIEnv *env, jclass c, jdouble latitude, jdouble longitude)
{ engine_log(env, "native_locationCallback(%f, %f)", latitude, longitude); }

JNIEXPORT void JNICALL LIB(SetStartupTexture)(JNIEnv *env, jclass c, jintArray pixels, jint w, jint h, jboolean get)
{ char p[32]; engine_log(env, "native_SetStartupTexture(%s, %d, %d, %s)", engine_ints(env, pixels, p, sizeof p), w, h, BOOL(get)); }

JNIEXPORT void JNICALL LIB(InitJavaSoundManager)(JNIEnv *env, jclass c)
{ engine_log(env, "native_InitJavaSoundManager()"); }

JNIEXPORT jboolean JNICALL LIB(InitOpenSLSoundManager)(JNIEnv *env, jclass c, jobject assets)
{ engine_log(env, "native_InitOpenSLSoundManager(%s)", assets ? "AssetManager" : "null"); return JNI_TRUE; }

JNIEXPORT void JNICALL LIB(SystemInit)(JNIEnv *env, jclass c, jint w, jint h, jstring custom)
{ char d[512]; engine_log(env, "native_SystemInit(%d, %d, %s)", w, h, STR(custom, d)); }

JNIEXPORT void JNICALL LIB(InitFileManager)(JNIEnv *env, jclass c, jstring data, jstring cache, jstring obb, jstring assets, jboolean indexZip)
{
    char d[512], ca[512], o[512], a[512];
    engine_log(env, "native_InitFileManager(%s, %s, %s, %s, %s)", STR(data, d), STR(cache, ca), STR(obb, o), STR(assets, a), BOOL(indexZip));
}

JNIEXPORT void JNICALL LIB(nextAdvertisingNetworkBanner)(JNIEnv *env, jclass c)
{ engine_log(env, "native_nextAdvertisingNetworkBanner()"); }

JNIEXPORT void JNICALL LIB(nextAdvertisingNetworkFullscreen)(JNIEnv *env, jclass c)
{ engine_log(env, "native_nextAdvertisingNetworkFullscreen()"); }

JNIEXPORT void JNICALL LIB(LaunchedFromUrl)(JNIEnv *env, jclass c, jstring url)
{ char u[512]; engine_log(env, "native_LaunchedFromUrl(%s)", STR(url, u)); }

JNIEXPORT void JNICALL LIB(onGameControllerAttach)(JNIEnv *env, jclass c, jint index, jstring name)
{ char n[256]; engine_log(env, "native_onGameControllerAttach(%d, %s)", index, STR(name, n)); }

JNIEXPORT void JNICALL LIB(onGameControllerDetach)(JNIEnv *env, jclass c, jint index)
{ engine_log(env, "native_onGameControllerDetach(%d)", index); }

JNIEXPORT jint JNICALL LIB(GLESVersion)(JNIEnv *env, jclass c)
{ engine_log(env, "native_GLESVersion()"); return 1; }

JNIEXPORT void JNICALL LIB(userRewardPointsCallback)(JNIEnv *env, jclass c, jint points)
{ engine_log(env, "native_userRewardPointsCallback(%d)", points); }

JNIEXPORT void JNICALL LIB(userRewardSubmittedCallback)(JNIEnv *env, jclass c, jint success)
{ engine_log(env, "native_userRewardSubmittedCallback(%d)", success); }

JNIEXPORT jboolean JNICALL LIB(GetIsAppLicensed)(JNIEnv *env, jclass c)
{ engine_log(env, "native_GetIsAppLicensed()"); return JNI_FALSE; }

JNIEXPORT void JNICALL LIB(SetAppLicensed)(JNIEnv *env, jclass c, jboolean licensed)
{ engine_log(env, "native_SetAppLicensed(%s)", BOOL(licensed)); }

/* MortarGameActivity and MortarDialog */

JNIEXPORT void JNICALL Java_com_taltatia_mortar_MortarGameActivity_NotifyHandleOpenURLNative(JNIEnv *env, jclass c, jstring uri)
{ char u[512]; engine_log(env, "NotifyHandleOpenURLNative(%s)", STR(uri, u)); }

JNIEXPORT void JNICALL Java_com_taltatia_mortar_MortarDialog_ButtonWasPressedNative(JNIEnv *env, jclass c, jint id, jint which)
{ engine_log(env, "ButtonWasPressedNative(%d, %d)", id, which); }
