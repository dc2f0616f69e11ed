/*
 * Plain stand-in for the app's native library "encrypt-newLib" (com.galmevel.tools.Encrypt), which is not in
 * the repository. Built for the host by the test build so that Encrypt loads on the JVM. Its algorithms are
 * unknown and not rebuilt: the request secret is the timestamp itself and desDecode hands the text back, as
 * the replacement server (stubs/localapi) checks no secret and serves plain play URLs.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_galmevel_tools_Encrypt_desDecode(JNIEnv *env, jobject self, jstring msg) {
    return msg != NULL ? msg : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jlong JNICALL Java_com_galmevel_tools_Encrypt_generateSecretJNI(JNIEnv *env, jobject self, jlong timeStamp) {
    return timeStamp;
}
