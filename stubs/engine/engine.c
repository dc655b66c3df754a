/*
 * Stand-in for the game's native Lua engine, which is a whole engine and is not rebuilt here.
 * It implements every native method of CommonUtils and prints each call with its arguments
 * through android.util.Log under the tag "Engine"; backKeyPressed answers false.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *call, const char *arg)
{
    char line[1024];
    snprintf(line, sizeof line, arg ? "%s %s" : "%s", call, arg);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, line));
}

static void sayInt(JNIEnv *env, const char *call, jint value)
{
    char text[16];
    snprintf(text, sizeof text, "%d", (int) value);
    say(env, call, text);
}

static void sayString(JNIEnv *env, const char *call, jstring value)
{
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : "null";
    say(env, call, text);
    if (value)
        (*env)->ReleaseStringUTFChars(env, value, text);
}

#define NATIVE(type, name, ...) JNIEXPORT type JNICALL Java_com_minelor_engine_utils_common_CommonUtils_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)
#define CALL(name) NATIVE(void, name) { say(env, #name, NULL); }
#define CALL_INT(name) NATIVE(void, name, jint value) { sayInt(env, #name, value); }
#define CALL_STRING(name) NATIVE(void, name, jstring value) { sayString(env, #name, value); }

NATIVE(jboolean, backKeyPressed)
{
    say(env, "backKeyPressed", NULL);
    return JNI_FALSE;
}

CALL(callLuaOnResume)
CALL(callLuaOnPause)
CALL(callLuaLogicOnPause)
CALL(disconnectChat)
CALL(releaseJNI)
CALL(initJNI)
CALL(restartGame)
CALL_INT(callLuaOnAlertViewCanceled)
CALL_INT(callLuaSendReport)
CALL_INT(dialogDismissed)
CALL_INT(setOutputInfo)
CALL_STRING(callLuaHandleWebViewURL)
CALL_STRING(onGetClickedNotificationId)
CALL_STRING(setGCMToken)
