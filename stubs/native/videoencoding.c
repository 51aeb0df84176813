/*
 * Stand-in for libvideoencoding, the app's own native library that is missing: the encoding
 * natives of comb.SportCam.golf.CaptureActivity. drawOnNewFile does no re-encoding: it copies the
 * source video to the new file, reporting progress through getCurrentPercent and stopping when
 * the cancel flag (setCancelEncode/getCancelEncode) is set. getFps reads the frame rate of the
 * video track from the mp4's 'mdhd' timescale and 'stts' sample durations.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>

static volatile int g_current_percent = 0;
static volatile int g_cancel_encode = 0;

static uint32_t be32(const unsigned char *p)
{
	return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static uint64_t be64(const unsigned char *p)
{
	return ((uint64_t) be32(p) << 32) | be32(p + 4);
}

/*
 * Steps to the box at data[*pos] and past it; returns 0 at the end of data or on a box that
 * overruns it.
 */
static int next_box(const unsigned char *data, size_t len, size_t *pos, const unsigned char **type,
		const unsigned char **payload, size_t *payload_len)
{
	uint64_t size;
	size_t header = 8;

	if (len - *pos < 8)
		return 0;
	size = be32(data + *pos);
	if (size == 1)
	{
		if (len - *pos < 16)
			return 0;
		size = be64(data + *pos + 8);
		header = 16;
	}
	else if (size == 0)
	{
		size = len - *pos;
	}
	if (size < header || size > len - *pos)
		return 0;
	*type = data + *pos + 4;
	*payload = data + *pos + header;
	*payload_len = size - header;
	*pos += size;
	return 1;
}

static int find_box(const unsigned char *data, size_t len, const char *name, const unsigned char **payload,
		size_t *payload_len)
{
	size_t pos = 0;
	const unsigned char *type;

	while (next_box(data, len, &pos, &type, payload, payload_len))
	{
		if (memcmp(type, name, 4) == 0)
			return 1;
	}
	return 0;
}

/*
 * Reads the payload of the top-level 'moov' box into a malloc'ed buffer, or returns NULL.
 */
static unsigned char *read_moov(const char *path, size_t *moov_len)
{
	FILE *file = fopen(path, "rb");
	unsigned char header[16];
	unsigned char *moov = NULL;

	if (file == NULL)
		return NULL;
	while (fread(header, 1, 8, file) == 8)
	{
		uint64_t size = be32(header);
		uint64_t header_len = 8;

		if (size == 1)
		{
			if (fread(header + 8, 1, 8, file) != 8)
				break;
			size = be64(header + 8);
			header_len = 16;
		}
		else if (size == 0)
		{
			long here = ftell(file);

			fseek(file, 0, SEEK_END);
			size = ftell(file) - here + 8;
			fseek(file, here, SEEK_SET);
		}
		if (size < header_len)
			break;
		if (memcmp(header + 4, "moov", 4) == 0)
		{
			*moov_len = size - header_len;
			moov = malloc(*moov_len > 0 ? *moov_len : 1);
			if (moov != NULL && fread(moov, 1, *moov_len, file) != *moov_len)
			{
				free(moov);
				moov = NULL;
			}
			break;
		}
		if (fseeko(file, (off_t) (size - header_len), SEEK_CUR) != 0)
			break;
	}
	fclose(file);
	return moov;
}

JNIEXPORT jint JNICALL Java_comb_SportCam_golf_CaptureActivity_drawOnNewFile(JNIEnv *env, jobject thiz,
		jstring tmpDirectory, jstring filepath, jstring newfilepath, jlong minTime, jlong maxTime)
{
	const char *src_path = (*env)->GetStringUTFChars(env, filepath, NULL);
	const char *dest_path = (*env)->GetStringUTFChars(env, newfilepath, NULL);
	FILE *src = fopen(src_path, "rb");
	FILE *dest = NULL;
	jint ret = -1;

	g_current_percent = 0;
	if (src != NULL)
		dest = fopen(dest_path, "wb");
	if (dest != NULL)
	{
		char buffer[65536];
		size_t count;
		long long total, copied = 0;

		fseek(src, 0, SEEK_END);
		total = ftell(src);
		fseek(src, 0, SEEK_SET);
		ret = 0;
		while ((count = fread(buffer, 1, sizeof(buffer), src)) > 0)
		{
			if (g_cancel_encode || fwrite(buffer, 1, count, dest) != count)
			{
				ret = -1;
				break;
			}
			copied += count;
			g_current_percent = (int) (copied * 100 / total);
		}
		if (ferror(src))
			ret = -1;
		if (fclose(dest) != 0)
			ret = -1;
		if (ret == 0)
			g_current_percent = 100;
	}
	if (src != NULL)
		fclose(src);
	(*env)->ReleaseStringUTFChars(env, newfilepath, dest_path);
	(*env)->ReleaseStringUTFChars(env, filepath, src_path);
	return ret;
}

/*
 * Frames per second of the first video track: its sample count times the 'mdhd' timescale over
 * the sum of its 'stts' durations. Returns -1 for a file without such a track.
 */
JNIEXPORT jdouble JNICALL Java_comb_SportCam_golf_CaptureActivity_getFps(JNIEnv *env, jobject thiz, jstring filepath)
{
	const char *path = (*env)->GetStringUTFChars(env, filepath, NULL);
	size_t moov_len, pos = 0, trak_len, mdia_len, box_len, minf_len, stbl_len, stts_len;
	unsigned char *moov = read_moov(path, &moov_len);
	const unsigned char *type, *trak, *mdia, *box, *minf, *stbl, *stts;
	jdouble fps = -1;

	(*env)->ReleaseStringUTFChars(env, filepath, path);
	if (moov == NULL)
		return -1;
	while (fps < 0 && next_box(moov, moov_len, &pos, &type, &trak, &trak_len))
	{
		uint32_t timescale, entries, i;
		uint64_t samples = 0, ticks = 0;

		if (memcmp(type, "trak", 4) != 0 || !find_box(trak, trak_len, "mdia", &mdia, &mdia_len))
			continue;
		if (!find_box(mdia, mdia_len, "hdlr", &box, &box_len) || box_len < 12 || memcmp(box + 8, "vide", 4) != 0)
			continue;
		if (!find_box(mdia, mdia_len, "mdhd", &box, &box_len) || box_len < (box[0] == 1 ? 24 : 16))
			continue;
		timescale = be32(box + (box[0] == 1 ? 20 : 12));
		if (!find_box(mdia, mdia_len, "minf", &minf, &minf_len)
				|| !find_box(minf, minf_len, "stbl", &stbl, &stbl_len)
				|| !find_box(stbl, stbl_len, "stts", &stts, &stts_len) || stts_len < 8)
			continue;
		entries = be32(stts + 4);
		for (i = 0; i < entries && 8 + 8 * (size_t) i + 8 <= stts_len; i++)
		{
			uint32_t count = be32(stts + 8 + 8 * i);

			samples += count;
			ticks += (uint64_t) count * be32(stts + 12 + 8 * i);
		}
		if (timescale > 0 && ticks > 0)
			fps = (double) samples * timescale / ticks;
	}
	free(moov);
	return fps;
}

JNIEXPORT jint JNICALL Java_comb_SportCam_golf_CaptureActivity_getCurrentPercent(JNIEnv *env, jobject thiz)
{
	return g_current_percent;
}

/*
 * Sets the cancel flag that drawOnNewFile checks between blocks; returns the value set.
 */
JNIEXPORT jint JNICALL Java_comb_SportCam_golf_CaptureActivity_setCancelEncode(JNIEnv *env, jobject thiz, jint value)
{
	g_cancel_encode = value;
	return value;
}

JNIEXPORT jint JNICALL Java_comb_SportCam_golf_CaptureActivity_getCancelEncode(JNIEnv *env, jobject thiz)
{
	return g_cancel_encode;
}
