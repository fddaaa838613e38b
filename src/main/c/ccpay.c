/*
 * ccpay: the payment SDK's own native library.
 *  - com.valriza.util.PBAESUtils.doEncrypt/doDecrypt(int key, byte[]): a symmetric stream cipher,
 *    one key per first argument (0 config assets, 1 theme md5, 2 uploaded logs). Each byte is
 *    XORed with a key byte mixed with its position, so decrypting is the same operation.
 *  - com.valriza.util.SmsUtil.sendSms(dest, text, sent, delivery): hands the message and both
 *    intents to android.telephony.SmsManager.getDefault().sendTextMessage.
 */
#include <jni.h>
#include <string.h>

static const char *const KEYS[] = {
	"ccpay-config-assets-key",
	"ccpay-theme-md5-key",
	"ccpay-upload-log-key",
};

static jbyteArray crypt(JNIEnv *env, jint keyIndex, jbyteArray in)
{
	const char *key;
	size_t keyLen;
	jsize len, i;
	jbyte *buf;
	jbyteArray out;

	if (in == NULL || keyIndex < 0 || keyIndex >= (jint) (sizeof KEYS / sizeof KEYS[0]))
		return NULL;
	key = KEYS[keyIndex];
	keyLen = strlen(key);
	len = (*env)->GetArrayLength(env, in);
	out = (*env)->NewByteArray(env, len);
	if (out == NULL)
		return NULL;
	buf = (*env)->GetByteArrayElements(env, in, NULL);
	if (buf == NULL)
		return NULL;
	for (i = 0; i < len; i++)
		buf[i] ^= (jbyte) (key[i % keyLen] ^ (i * 131 + 7));
	(*env)->SetByteArrayRegion(env, out, 0, len, buf);
	(*env)->ReleaseByteArrayElements(env, in, buf, JNI_ABORT);
	return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_valriza_util_PBAESUtils_doEncrypt(JNIEnv *env, jclass cls, jint keyIndex, jbyteArray data)
{
	return crypt(env, keyIndex, data);
}

JNIEXPORT jbyteArray JNICALL
Java_com_valriza_util_PBAESUtils_doDecrypt(JNIEnv *env, jclass cls, jint keyIndex, jbyteArray data)
{
	return crypt(env, keyIndex, data);
}

JNIEXPORT void JNICALL
Java_com_valriza_util_SmsUtil_sendSms(JNIEnv *env, jobject self, jstring dest, jstring text,
		jobject sentIntent, jobject deliveryIntent)
{
	jclass smsClass = (*env)->FindClass(env, "android/telephony/SmsManager");
	jmethodID getDefault, send;
	jobject manager;

	if (smsClass == NULL)
		return;
	getDefault = (*env)->GetStaticMethodID(env, smsClass, "getDefault",
			"()Landroid/telephony/SmsManager;");
	send = (*env)->GetMethodID(env, smsClass, "sendTextMessage",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
			"Landroid/app/PendingIntent;Landroid/app/PendingIntent;)V");
	if (getDefault == NULL || send == NULL)
		return;
	manager = (*env)->CallStaticObjectMethod(env, smsClass, getDefault);
	if (manager == NULL || (*env)->ExceptionCheck(env))
		return;
	/* A Java exception thrown here propagates to the caller of sendSms. */
	(*env)->CallVoidMethod(env, manager, send, dest, NULL, text, sentIntent, deliveryIntent);
	(*env)->DeleteLocalRef(env, manager);
	(*env)->DeleteLocalRef(env, smsClass);
}
