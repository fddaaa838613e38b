/*
 * Stand-in for the Unicom SMS SDK's native library libunicomSimplesdk
 * (com.unicom.jni.sdk.smsUtils.d): builds the SMS body from its five arguments, joined with '#'
 * in the order given (CP code, pay code, channel id, IMSI, order time).
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_com_unicom_jni_sdk_smsUtils_d(JNIEnv *env, jobject self, jstring cpCode, jstring code,
		jstring mdn, jstring imsi, jstring time)
{
	jstring parts[5] = { cpCode, code, mdn, imsi, time };
	char body[512] = "";
	size_t len = 0;
	int i;

	for (i = 0; i < 5; i++) {
		const char *s = parts[i] ? (*env)->GetStringUTFChars(env, parts[i], NULL) : NULL;
		size_t n = s ? strlen(s) : 0;

		if (i > 0 && len + 1 < sizeof body)
			body[len++] = '#';
		if (len + n >= sizeof body)
			n = sizeof body - 1 - len;
		memcpy(body + len, s ? s : "", n);
		len += n;
		body[len] = '\0';
		if (s)
			(*env)->ReleaseStringUTFChars(env, parts[i], s);
	}
	return (*env)->NewStringUTF(env, body);
}
