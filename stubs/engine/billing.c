/* Stand-in for the native game engine: the natives of in-app purchases (GooglePlayBillingService). See engine.h. */
#include "engine.h"

#define BILLING(name) Java_com_taltatia_bricknet_GooglePlayBillingService_##name

JNIEXPORT void JNICALL BILLING(GotDisplayCostNative)(JNIEnv *env, jclass c, jstring skuId, jstring displayCost)
{ char s[256], d[128]; engine_log(env, "GotDisplayCostNative(%s, %s)", STR(skuId, s), STR(displayCost, d)); }

JNIEXPORT void JNICALL BILLING(PurchaseResultNative)(JNIEnv *env, jclass c, jstring skuId, jboolean succeeded, jboolean userCancelled, jstring purchaseData, jstring signature)
{
    char s[256], d[1024], g[512];
    engine_log(env, "PurchaseResultNative(%s, %s, %s, %s, %s)", STR(skuId, s), BOOL(succeeded), BOOL(userCancelled), STR(purchaseData, d), STR(signature, g));
}

JNIEXPORT void JNICALL BILLING(UnsolicitedReceiptNative)(JNIEnv *env, jclass c, jstring skuId, jboolean succeeded, jstring purchaseData, jstring signature)
{
    char s[256], d[1024], g[512];
    engine_log(env, "UnsolicitedReceiptNative(%s, %s, %s, %s)", STR(skuId, s), BOOL(succeeded), STR(purchaseData, d), STR(signature, g));
}
