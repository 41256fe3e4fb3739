/*
 * Stand-in for libhellolua.so, the game's native (Lua/C++) library, which is not rebuilt here:
 * the natives of com.welsatix.bzhzw.plat.Plat. nativePlatType answers a UC platform type (above
 * 100), unless the system property hellolua.platType gives another; each other native prints its
 * name and arguments on standard error, through the JVM's System.err.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define UC_PLAT_TYPE 101

static void print(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
	jobject err = (*env)->GetStaticObjectField(env, system, errField);
	jclass printStream = (*env)->GetObjectClass(env, err);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

/* The text of a Java string, copied into buf, or "null". */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
	const char *chars;
	if (!s)
		return "null";
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

#define TEXT(s, buf) text(env, s, buf, sizeof buf)

/* The game's build picks its platform; here the property hellolua.platType may pick another. */
JNIEXPORT jint JNICALL Java_com_welsatix_bzhzw_plat_Plat_nativePlatType(JNIEnv *env, jclass cls)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;");
	jstring type = (*env)->CallStaticObjectMethod(env, system, getProperty,
			(*env)->NewStringUTF(env, "hellolua.platType"));
	char buf[16];
	return type ? atoi(TEXT(type, buf)) : UC_PLAT_TYPE;
}

JNIEXPORT jint JNICALL Java_com_welsatix_bzhzw_plat_Plat_nativeQuitGame(JNIEnv *env, jclass cls)
{
	print(env, "nativeQuitGame()");
	return 0;
}

JNIEXPORT void JNICALL Java_com_welsatix_bzhzw_plat_Plat_nativeSdkInitSuccessed(JNIEnv *env, jclass cls)
{
	print(env, "nativeSdkInitSuccessed()");
}

JNIEXPORT void JNICALL Java_com_welsatix_bzhzw_plat_Plat_nativeBuyCallBack(JNIEnv *env, jclass cls,
		jstring billNo, jstring result)
{
	char a[256], b[256], line[1024];
	snprintf(line, sizeof line, "nativeBuyCallBack(%s, %s)", TEXT(billNo, a), TEXT(result, b));
	print(env, line);
}

JNIEXPORT void JNICALL Java_com_welsatix_bzhzw_plat_Plat_nativeOnLoginRet(JNIEnv *env, jclass cls,
		jstring token, jstring userId, jstring userName)
{
	char a[256], b[256], c[256], line[1024];
	snprintf(line, sizeof line, "nativeOnLoginRet(%s, %s, %s)", TEXT(token, a), TEXT(userId, b),
			TEXT(userName, c));
	print(env, line);
}

JNIEXPORT void JNICALL Java_com_welsatix_bzhzw_plat_Plat_nativeTalkingDataBuyInfo(JNIEnv *env, jclass cls,
		jstring orderId, jstring itemId, jint count, jstring currencyType, jint currencyAmount,
		jstring payment)
{
	char a[256], b[256], c[256], d[256], line[1280];
	snprintf(line, sizeof line, "nativeTalkingDataBuyInfo(%s, %s, %d, %s, %d, %s)", TEXT(orderId, a),
			TEXT(itemId, b), (int) count, TEXT(currencyType, c), (int) currencyAmount, TEXT(payment, d));
	print(env, line);
}
