/*
 * Stand-in for libvideoerrorchecking, the app's own native library that is missing: checkSPSS and
 * removeSPSS as declared in LocalListViewerAct, WIFIFileManager, UnifiedViewAct and
 * golf/CaptureActivity. checkSPSS answers 0 (no SPS/SPSS header to remove) for a file it can open
 * and read and -1 for one it can't; removeSPSS has nothing to remove and leaves the file as it is.
 */
#include <jni.h>
#include <stdio.h>

static jint check_spss(JNIEnv *env, jstring path)
{
	const char *file_path = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *file = fopen(file_path, "rb");
	jint ret = -1;

	if (file != NULL)
	{
		fgetc(file);
		if (!ferror(file))
			ret = 0;
		fclose(file);
	}
	(*env)->ReleaseStringUTFChars(env, path, file_path);
	return ret;
}

JNIEXPORT jint JNICALL Java_comb_SportCam_LocalListViewerAct_checkSPSS(JNIEnv *env, jobject thiz, jstring path)
{
	return check_spss(env, path);
}

JNIEXPORT void JNICALL Java_comb_SportCam_LocalListViewerAct_removeSPSS(JNIEnv *env, jobject thiz, jstring path)
{
}

JNIEXPORT jint JNICALL Java_comb_SportCam_WIFIFileManager_checkSPSS(JNIEnv *env, jobject thiz, jstring path)
{
	return check_spss(env, path);
}

JNIEXPORT void JNICALL Java_comb_SportCam_WIFIFileManager_removeSPSS(JNIEnv *env, jobject thiz, jstring path)
{
}

JNIEXPORT jint JNICALL Java_comb_SportCam_UnifiedViewAct_checkSPSS(JNIEnv *env, jobject thiz, jstring file_path)
{
	return check_spss(env, file_path);
}

JNIEXPORT void JNICALL Java_comb_SportCam_UnifiedViewAct_removeSPSS(JNIEnv *env, jobject thiz, jstring file_path)
{
}

JNIEXPORT jint JNICALL Java_comb_SportCam_golf_CaptureActivity_checkSPSS(JNIEnv *env, jobject thiz, jstring path)
{
	return check_spss(env, path);
}

JNIEXPORT void JNICALL Java_comb_SportCam_golf_CaptureActivity_removeSPSS(JNIEnv *env, jobject thiz, jstring path)
{
}
