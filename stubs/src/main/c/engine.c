/*
 * Stand-in for the game engine's native libraries (libpreluajit.so and libAzureMobile.so): the
 * Unity engine and its scripts are not rebuilt here. Every native method that the game's Java
 * code declares is implemented below by handing the call, with its arguments, to the Java class
 * com.unity3d.player.NativeRecorder in stubs/, which prints and keeps it.
 */
#include <jni.h>

static jobject box_int(JNIEnv *env, jint v) {
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, c, m, v);
}

static jobject box_bool(JNIEnv *env, jboolean v) {
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", "(Z)Ljava/lang/Boolean;");
    return (*env)->CallStaticObjectMethod(env, c, m, v);
}

/* Hands one call to NativeRecorder.call(cls, method, args) and returns its answer. */
static jobject record(JNIEnv *env, const char *cls, const char *method, int n, jobject *args) {
    jclass objc = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray arr = (*env)->NewObjectArray(env, n, objc, NULL);
    for (int i = 0; i < n; i++) {
        (*env)->SetObjectArrayElement(env, arr, i, args[i]);
    }
    jclass rec = (*env)->FindClass(env, "com/unity3d/player/NativeRecorder");
    if (rec == NULL) {
        return NULL;
    }
    jmethodID call = (*env)->GetStaticMethodID(env, rec, "call",
            "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    return (*env)->CallStaticObjectMethod(env, rec, call, (*env)->NewStringUTF(env, cls),
            (*env)->NewStringUTF(env, method), arr);
}

static jboolean unbox_bool(JNIEnv *env, jobject o) {
    if (o == NULL || (*env)->ExceptionCheck(env)) {
        return JNI_FALSE;
    }
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    if (!(*env)->IsInstanceOf(env, o, c)) {
        return JNI_FALSE;
    }
    return (*env)->CallBooleanMethod(env, o, (*env)->GetMethodID(env, c, "booleanValue", "()Z"));
}


/* no arguments */
#define NATIVE0(jcls, cname, name) \
    JNIEXPORT void JNICALL Java_##jcls##_##name(JNIEnv *env, jclass c) { \
        record(env, cname, #name, 0, NULL); }
/* one object */
#define NATIVE1(jcls, cname, name) \
    JNIEXPORT void JNICALL Java_##jcls##_##name(JNIEnv *env, jclass c, jobject a) { \
        jobject args[] = {a}; record(env, cname, #name, 1, args); }
/* two objects */
#define NATIVE2(jcls, cname, name) \
    JNIEXPORT void JNICALL Java_##jcls##_##name(JNIEnv *env, jclass c, jobject a, jobject b) { \
        jobject args[] = {a, b}; record(env, cname, #name, 2, args); }
/* three objects */
#define NATIVE3(jcls, cname, name) \
    JNIEXPORT void JNICALL Java_##jcls##_##name(JNIEnv *env, jclass c, jobject a, jobject b, jobject d) { \
        jobject args[] = {a, b, d}; record(env, cname, #name, 3, args); }
/* one int */
#define NATIVEI(jcls, cname, name) \
    JNIEXPORT void JNICALL Java_##jcls##_##name(JNIEnv *env, jclass c, jint a) { \
        jobject args[] = {box_int(env, a)}; record(env, cname, #name, 1, args); }

/* ZLUtility */
NATIVE0(com_fennolor_ZLUtility_ZLUtility, "ZLUtility", beforeLoadLuajit)
NATIVE0(com_fennolor_ZLUtility_ZLUtility, "ZLUtility", afterLoadLuajit)
NATIVEI(com_fennolor_ZLUtility_ZLUtility, "ZLUtility", onLowMemory)

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onBattery(JNIEnv *env, jobject self,
        jint level, jint temperature, jint status) {
    jobject args[] = {box_int(env, level), box_int(env, temperature), box_int(env, status)};
    record(env, "ZLUtility", "onBattery", 3, args);
}

JNIEXPORT void JNICALL Java_com_fennolor_ZLUtility_ZLUtility_onGetImage(JNIEnv *env, jclass c,
        jstring path, jint ifFail) {
    jobject args[] = {path, box_int(env, ifFail)};
    record(env, "ZLUtility", "onGetImage", 2, args);
}

/* ZLPermission */
JNIEXPORT void JNICALL Java_com_fennolor_sdk_ZLPermission_OnRequestPermissionsResult(JNIEnv *env,
        jclass c, jboolean b, jstring permission) {
    jobject args[] = {box_bool(env, b), permission};
    record(env, "ZLPermission", "OnRequestPermissionsResult", 2, args);
}

/* the game's callbacks: CInterface (instance), LBSLuaInterface and LiveInterface (static) */
JNIEXPORT void JNICALL Java_com_fennolor_sdk_CInterface_CInterface_onAction(JNIEnv *env,
        jobject self, jstring name, jobject params) {
    jobject args[] = {name, params};
    record(env, "CInterface", "onAction", 2, args);
}
NATIVE2(com_fennolor_util_lbs_actions_LBSLuaInterface, "LBSLuaInterface", onAction)
NATIVE2(com_fennolor_util_live_LiveInterface, "LiveInterface", onAction)

/* NXBiLogUtil: the engine's BI logger */
JNIEXPORT jboolean JNICALL Java_com_fennolor_nx_bilogutil_NXBiLogUtil_Init(JNIEnv *env, jclass c,
        jstring appid, jstring appkey, jstring channel) {
    jobject args[] = {appid, appkey, channel};
    return unbox_bool(env, record(env, "NXBiLogUtil", "Init", 3, args));
}
NATIVE0(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyClearCache)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyAppVersionCode)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyBiVersion)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyRoleId)
NATIVEI(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyRoleLevel)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyServerId)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyUserId)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyHostName)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifyModuleName)
NATIVEI(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", NotifySubChannelID)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", UploadLogByLogCode)
NATIVE1(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", UploadLogByLogCodeWithDeviceactive)
NATIVE3(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", UploadLogByLogCodeAndExtInfoWithDeviceactive)
NATIVE3(com_fennolor_nx_bilogutil_NXBiLogUtil, "NXBiLogUtil", UploadLogByLogCodeAndExtMsg)

JNIEXPORT void JNICALL Java_com_fennolor_nx_bilogutil_NXBiLogUtil_NotifyPlatTypeAndChannel(
        JNIEnv *env, jclass c, jint type, jint channel) {
    jobject args[] = {box_int(env, type), box_int(env, channel)};
    record(env, "NXBiLogUtil", "NotifyPlatTypeAndChannel", 2, args);
}

JNIEXPORT void JNICALL Java_com_fennolor_nx_bilogutil_NXBiLogUtil_UploadLogUpdateInfo(JNIEnv *env,
        jclass c, jstring roleid, jstring level, jstring serverid, jstring feature,
        jstring serverip, jstring appVersionCode) {
    jobject args[] = {roleid, level, serverid, feature, serverip, appVersionCode};
    record(env, "NXBiLogUtil", "UploadLogUpdateInfo", 6, args);
}
