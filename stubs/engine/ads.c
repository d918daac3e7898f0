/* Stand-in for the engine's ad natives: Provider_MoPubBackend's and Provider_AppLovinBackend's. See engine.h. */
#include <stdio.h>
#include <string.h>
#include "engine.h"

#define MOPUB(name) Java_com_taltatia_mortar_Provider_1MoPubBackend_##name
#define APPLOVIN(name) Java_com_taltatia_mortar_Provider_1AppLovinBackend_##name

/* "[a, b, c]" for a String array argument, "null" for null. */
static const char *strings(JNIEnv *env, jobjectArray a, char *buf, int size)
{
    if (a == NULL)
        return strcpy(buf, "null");
    int n = (*env)->GetArrayLength(env, a), used = snprintf(buf, size, "[");
    for (int i = 0; i < n && used < size; i++) {
        char s[256];
        jstring item = (jstring) (*env)->GetObjectArrayElement(env, a, i);
        used += snprintf(buf + used, size - used, "%s%s", i ? ", " : "", STR(item, s));
        (*env)->DeleteLocalRef(env, item);
    }
    if (used < size)
        snprintf(buf + used, size - used, "]");
    return buf;
}

JNIEXPORT void JNICALL MOPUB(AdLoadResult)(JNIEnv *env, jclass c, jstring alias, jboolean success)
{ char a[256]; engine_log(env, "AdLoadResult(%s, %s)", STR(alias, a), BOOL(success)); }

JNIEXPORT void JNICALL MOPUB(AdClicked)(JNIEnv *env, jclass c, jstring alias)
{ char a[256]; engine_log(env, "AdClicked(%s)", STR(alias, a)); }

JNIEXPORT void JNICALL MOPUB(AdDismissed)(JNIEnv *env, jclass c, jstring alias)
{ char a[256]; engine_log(env, "AdDismissed(%s)", STR(alias, a)); }

JNIEXPORT void JNICALL MOPUB(AdExpanded)(JNIEnv *env, jclass c, jstring alias)
{ char a[256]; engine_log(env, "AdExpanded(%s)", STR(alias, a)); }

JNIEXPORT void JNICALL MOPUB(AdCollapsed)(JNIEnv *env, jclass c, jstring alias)
{ char a[256]; engine_log(env, "AdCollapsed(%s)", STR(alias, a)); }

JNIEXPORT void JNICALL MOPUB(SetAdProperty)(JNIEnv *env, jclass c, jstring alias, jstring key, jstring value)
{ char a[256], k[256], v[512]; engine_log(env, "SetAdProperty(%s, %s, %s)", STR(alias, a), STR(key, k), STR(value, v)); }

JNIEXPORT void JNICALL MOPUB(SendAttibutionTrackingClick)(JNIEnv *env, jclass c, jstring target, jstring type, jstring provider, jstring content)
{
    char t[256], y[64], p[256], n[256];
    engine_log(env, "SendAttibutionTrackingClick(%s, %s, %s, %s)", STR(target, t), STR(type, y), STR(provider, p), STR(content, n));
}

JNIEXPORT void JNICALL MOPUB(BuildNativeAd)(JNIEnv *env, jclass c, jstring space, jstring alias, jobjectArray keys, jobjectArray values, jstring click)
{
    char s[256], a[256], k[400], v[800], u[512];
    engine_log(env, "BuildNativeAd(%s, %s, %s, %s, %s)", STR(space, s), STR(alias, a), strings(env, keys, k, sizeof k),
            strings(env, values, v, sizeof v), STR(click, u));
}

JNIEXPORT void JNICALL MOPUB(SetTextureToNativeAd)(JNIEnv *env, jclass c, jstring alias, jstring element, jintArray pixels, jint w, jint h)
{
    char a[256], e[256], p[32];
    engine_log(env, "SetTextureToNativeAd(%s, %s, %s, %d, %d)", STR(alias, a), STR(element, e), engine_ints(env, pixels, p, sizeof p), w, h);
}

JNIEXPORT void JNICALL MOPUB(LoadNativeAdTextureFailed)(JNIEnv *env, jclass c)
{ engine_log(env, "LoadNativeAdTextureFailed()"); }

JNIEXPORT void JNICALL APPLOVIN(AdLoaded)(JNIEnv *env, jclass c, jboolean success)
{ engine_log(env, "AdLoaded(%s)", BOOL(success)); }

JNIEXPORT void JNICALL APPLOVIN(AdClosed)(JNIEnv *env, jclass c, jboolean success)
{ engine_log(env, "AdClosed(%s)", BOOL(success)); }
