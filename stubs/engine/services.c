/* Stand-in for the native game engine: the natives of the game services (YouTube). See engine.h. */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_taltatia_mortar_YoutubeEmbedded_FinishedLoading(JNIEnv *env, jobject self)
{ engine_log(env, "FinishedLoading()"); }

JNIEXPORT void JNICALL Java_com_taltatia_mortar_youtube_YoutubeController_00024Factory_native_1ReportNativeError(JNIEnv *env, jclass c, jlong ptr, jint error)
{ engine_log(env, "native_ReportNativeError(%lld, %d)", (long long) ptr, error); }
