/*
 * Stand-in for the game's own native code (libcocos2dcpp, the Cocos2d-x C++ game): the JNI side of
 * com.velmero.android.j2c.J2C.callbackPlatformFunc. It prints each callback that reaches the game
 * and answers the pay-id callbacks (15, 25) with "goodsID" and GetIsSMS (16) with "GetIsSMS" from
 * the JSON it is given; every other id answers "".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Copies the value of "key" in a flat JSON object into out (string or bare value); "" if absent. */
static void json_value(const char *json, const char *key, char *out, size_t size)
{
	char pattern[64];
	const char *p;
	size_t n = 0;

	out[0] = '\0';
	snprintf(pattern, sizeof pattern, "\"%s\"", key);
	p = json ? strstr(json, pattern) : NULL;
	if (p == NULL)
		return;
	p += strlen(pattern);
	while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r')
		p++;
	if (*p != ':')
		return;
	p++;
	while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r')
		p++;
	if (*p == '"') {
		p++;
		while (*p && *p != '"' && n + 1 < size) {
			if (*p == '\\' && p[1])
				p++;
			out[n++] = *p++;
		}
	} else {
		while (*p && *p != ',' && *p != '}' && *p != ' ' && n + 1 < size)
			out[n++] = *p++;
	}
	out[n] = '\0';
}

/* Prints through Java's System.out, which the host's output (and Surefire's channel) carries. */
static void print(JNIEnv *env, jint id, jstring text)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V");
	jclass str = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, str, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	char head[48];
	jstring line;

	snprintf(head, sizeof head, "[game] callback %d: ", (int) id);
	line = (*env)->NewStringUTF(env, head);
	line = (jstring) (*env)->CallObjectMethod(env, line,
		(*env)->GetMethodID(env, str, "concat", "(Ljava/lang/String;)Ljava/lang/String;"),
		(*env)->CallStaticObjectMethod(env, str, valueOf, text));
	(*env)->CallVoidMethod(env, out, println, line);
}

JNIEXPORT jstring JNICALL
Java_com_velmero_android_j2c_J2C_callbackPlatformFunc(JNIEnv *env, jclass cls, jint id, jstring text)
{
	const char *json = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	char answer[256] = "";

	print(env, id, text);

	if (id == 15 || id == 25)
		json_value(json, "goodsID", answer, sizeof answer);
	else if (id == 16)
		json_value(json, "GetIsSMS", answer, sizeof answer);

	if (json)
		(*env)->ReleaseStringUTFChars(env, text, json);
	return (*env)->NewStringUTF(env, answer);
}
