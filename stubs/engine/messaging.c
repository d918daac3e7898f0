/* Stand-in for the native game engine: the natives of the messaging bridge (PribeLixManager). See engine.h. */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_taltatia_mortar_PribeLixManager_GotTagValueNative(JNIEnv *env, jclass c, jstring name, jstring value)
{
    char n[256], v[512];
    engine_log(env, "GotTagValueNative(%s, %s)", STR(name, n), STR(value, v));
}
