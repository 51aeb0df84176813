/*
 * Stand-in for libpittatools, the app's own native library that is missing: the natives of
 * comb.android.etc.PittaCrypto. encrypt writes each source byte as two hex digits, decrypt reads
 * them back, so PittaEncode's 64-byte buffer holds a password of up to 32 bytes and PittaDecode's
 * 32-byte buffer gets it back as it was written. Unused tail bytes of dest stay as they were (zero).
 */
#include <jni.h>

static const char HEX_DIGITS[] = "0123456789abcdef";

static int hex_value(jbyte c)
{
	if (c >= '0' && c <= '9')
		return c - '0';
	if (c >= 'a' && c <= 'f')
		return c - 'a' + 10;
	return -1;
}

/*
 * Returns the number of bytes written to dest.
 */
JNIEXPORT jint JNICALL Java_comb_android_etc_PittaCrypto_encrypt(JNIEnv *env, jobject thiz, jbyteArray src, jbyteArray dest)
{
	jsize src_len = (*env)->GetArrayLength(env, src);
	jsize dest_len = (*env)->GetArrayLength(env, dest);
	jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, dest, NULL);
	jsize i;

	for (i = 0; i < src_len && 2 * i + 1 < dest_len; i++)
	{
		unsigned char c = (unsigned char) in[i];

		out[2 * i] = HEX_DIGITS[c >> 4];
		out[2 * i + 1] = HEX_DIGITS[c & 0x0f];
	}
	(*env)->ReleaseByteArrayElements(env, dest, out, 0);
	(*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
	return 2 * i;
}

/*
 * Reads hex digit pairs until the first byte that is not one (the zero tail of an encoded
 * buffer) or until dest is full; returns the number of bytes written to dest.
 */
JNIEXPORT jint JNICALL Java_comb_android_etc_PittaCrypto_decrypt(JNIEnv *env, jobject thiz, jbyteArray src, jbyteArray dest)
{
	jsize src_len = (*env)->GetArrayLength(env, src);
	jsize dest_len = (*env)->GetArrayLength(env, dest);
	jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, dest, NULL);
	jsize i;

	for (i = 0; i < dest_len && 2 * i + 1 < src_len; i++)
	{
		int high = hex_value(in[2 * i]);
		int low = hex_value(in[2 * i + 1]);

		if (high < 0 || low < 0)
			break;
		out[i] = (jbyte) ((high << 4) | low);
	}
	(*env)->ReleaseByteArrayElements(env, dest, out, 0);
	(*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
	return i;
}
