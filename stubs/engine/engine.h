/*
 * Stand-in for the native game engine, libmortargame (not in this project). Every native method
 * that the Java side calls logs one line with its name and arguments (android.util.Log, tag
 * "MortarEngine") and returns a plain value. There is no game logic.
 */
#ifndef ENGINE_STANDIN_H
#define ENGINE_STANDIN_H

#include <jni.h>

/* Logs one printf-style line under the tag "MortarEngine". */
void engine_log(JNIEnv *env, const char *fmt, ...);

/* Copies a Java string into buf as UTF-8 ("null" for null) and returns buf. */
const char *engine_str(JNIEnv *env, jstring s, char *buf, int size);

/* "int[n]" or "null" for an int array argument. */
const char *engine_ints(JNIEnv *env, jintArray a, char *buf, int size);

#define STR(s, buf) engine_str(env, (s), (buf), sizeof(buf))
#define BOOL(b) ((b) ? "true" : "false")

#endif
