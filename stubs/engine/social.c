/* Stand-in for the native game engine: the natives of social sign-in and sharing, Play Games. See engine.h. */
#include <stdio.h>
#include <string.h>
#include "engine.h"

#define BRICKNET(cls, name) Java_com_taltatia_bricknet_##cls##_##name

/* FacebookAndroid, FacebookSocialService */

JNIEXPORT void JNICALL BRICKNET(FacebookAndroid, GotCurrentSessionInfoNative)(JNIEnv *env, jclass c, jstring userId, jstring token, jstring expiresIn)
{
    char u[256], t[512], e[64];
    engine_log(env, "GotCurrentSessionInfoNative(%s, %s, %s)", STR(userId, u), STR(token, t), STR(expiresIn, e));
}

JNIEXPORT void JNICALL BRICKNET(FacebookAndroid, LoginFinishedNative)(JNIEnv *env, jclass c, jstring error)
{ char e[512]; engine_log(env, "FacebookAndroid.LoginFinishedNative(%s)", STR(error, e)); }

JNIEXPORT void JNICALL BRICKNET(FacebookSocialService, ShareFinishedNative)(JNIEnv *env, jclass c, jint status)
{ engine_log(env, "ShareFinishedNative(%d)", status); }

JNIEXPORT void JNICALL BRICKNET(FacebookSocialService, SendRequestFinishedNative)(JNIEnv *env, jclass c, jint status, jobjectArray recipients, jint count)
{
    char list[512] = "", r[128];
    int i, n = recipients ? (*env)->GetArrayLength(env, recipients) : 0;
    for (i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, recipients, i);
        snprintf(list + strlen(list), sizeof list - strlen(list), "%s%s", i ? " " : "", STR(s, r));
        (*env)->DeleteLocalRef(env, s);
    }
    engine_log(env, "SendRequestFinishedNative(%d, %s, %d)", status, recipients ? list : "null", count);
}

/* TwitterAndroid, GoogleSocialService */

JNIEXPORT void JNICALL BRICKNET(TwitterAndroid, FeedPostResultNative)(JNIEnv *env, jclass c, jint status)
{ engine_log(env, "TwitterAndroid.FeedPostResultNative(%d)", status); }

JNIEXPORT void JNICALL BRICKNET(GoogleSocialService, FeedPostResultNative)(JNIEnv *env, jclass c, jboolean success, jboolean interactive)
{ engine_log(env, "GoogleSocialService.FeedPostResultNative(%s, %s)", BOOL(success), BOOL(interactive)); }

/* GoogleAndroidDelegate, GooglePlayGamesManager */

JNIEXPORT void JNICALL BRICKNET(GoogleAndroidDelegate, LoginFinishedNative)(JNIEnv *env, jclass c, jstring error)
{ char e[512]; engine_log(env, "GoogleAndroidDelegate.LoginFinishedNative(%s)", STR(error, e)); }

JNIEXPORT void JNICALL BRICKNET(GoogleAndroidDelegate, GotUserDetailsNative)(JNIEnv *env, jclass c, jstring name, jstring id)
{ char n[256], i[256]; engine_log(env, "GotUserDetailsNative(%s, %s)", STR(name, n), STR(id, i)); }

JNIEXPORT void JNICALL BRICKNET(GooglePlayGamesManager, GotAchievementDataNative)(JNIEnv *env, jclass c)
{ engine_log(env, "GotAchievementDataNative()"); }

JNIEXPORT void JNICALL BRICKNET(GooglePlayGamesManager, PlayerSignedInNative)(JNIEnv *env, jclass c)
{ engine_log(env, "PlayerSignedInNative()"); }

JNIEXPORT void JNICALL BRICKNET(GooglePlayGamesManager, PlayerSignedOutNative)(JNIEnv *env, jclass c)
{ engine_log(env, "PlayerSignedOutNative()"); }
