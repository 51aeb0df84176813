/*
 * Stand-in for liblivejpegplayer, the app's own native library that is missing: mjpegopen and
 * mjpegclose as declared in SC300WIFIListViewerAct and LiveViewAct2. mjpegopen connects to the
 * HTTP multipart JPEG stream at url and reads it on a thread of its own, handing each JPEG to the
 * calling object's cbJniCallBackJpegResult(MJCB_JPEG_DATA, size of the JPEG, the JPEG); a stream
 * that ends before mjpegclose is reported once as (MJCB_ERR_NETWORK, 0, null). It returns 0 once
 * the stream has answered, MJCB_ERR_INVALID_URL for a url that is not http://host[:port]/path and
 * MJCB_ERR_NOT_CONNECTED when it can't connect or the server doesn't answer 200. mjpegclose stops
 * the thread and waits for it. One stream at a time: mjpegopen first closes the one before.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <unistd.h>

/* Callback types and results, as LiveViewAct2 names them */
#define MJCB_ERR_NETWORK 4
#define MJCB_ERR_NOT_CONNECTED 6
#define MJCB_ERR_INVALID_URL 8
#define MJCB_JPEG_DATA 101

typedef struct
{
	int sock;
	unsigned char *buf;
	size_t cap;
	size_t start;
	size_t end;
} Reader;

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t g_thread;
static int g_running = 0;
static volatile int g_stop = 0;
static Reader g_reader;
static char g_delimiter[256];
static jobject g_target;
static jmethodID g_callback;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	g_vm = vm;
	return JNI_VERSION_1_6;
}

/*
 * Reads more of the stream into the buffer; returns 0 when the stream has ended or failed.
 */
static int reader_fill(Reader *r)
{
	ssize_t count;

	if (r->start > 0)
	{
		memmove(r->buf, r->buf + r->start, r->end - r->start);
		r->end -= r->start;
		r->start = 0;
	}
	if (r->end == r->cap)
	{
		unsigned char *bigger = realloc(r->buf, r->cap * 2);

		if (bigger == NULL)
			return 0;
		r->buf = bigger;
		r->cap *= 2;
	}
	count = recv(r->sock, r->buf + r->end, r->cap - r->end, 0);
	if (count <= 0)
		return 0;
	r->end += count;
	return 1;
}

/*
 * Makes count bytes available from r->buf + r->start; returns 0 when the stream ends before.
 */
static int reader_need(Reader *r, size_t count)
{
	while (r->end - r->start < count)
	{
		if (!reader_fill(r))
			return 0;
	}
	return 1;
}

/*
 * Returns the next line without its line end, or NULL when the stream has ended. The line lives
 * in the buffer until the next read.
 */
static char *reader_line(Reader *r)
{
	unsigned char *newline;
	char *line;

	while ((newline = memchr(r->buf + r->start, '\n', r->end - r->start)) == NULL)
	{
		if (!reader_fill(r))
			return NULL;
	}
	line = (char *) (r->buf + r->start);
	r->start = newline - r->buf + 1;
	*newline = 0;
	if ((char *) newline > line && newline[-1] == '\r')
		newline[-1] = 0;
	return line;
}

static void call_back(JNIEnv *env, jint type, const unsigned char *data, jint size)
{
	jbyteArray frame = NULL;

	if (data != NULL)
	{
		frame = (*env)->NewByteArray(env, size);
		(*env)->SetByteArrayRegion(env, frame, 0, size, (const jbyte *) data);
	}
	(*env)->CallVoidMethod(env, g_target, g_callback, type, size, frame);
	// An exception thrown by the callback is printed and cleared, so the next frame can follow.
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionDescribe(env);
	if (frame != NULL)
		(*env)->DeleteLocalRef(env, frame);
}

/*
 * Reads one part after another: its headers, then a body of Content-Length bytes or, without
 * that header, everything up to the next boundary delimiter.
 */
static void *stream_thread(void *arg)
{
	JNIEnv *env;
	Reader *r = &g_reader;

	(*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
	while (!g_stop)
	{
		long length = -1;
		int in_part = 0;
		size_t size, skip;
		char *line;

		while ((line = reader_line(r)) != NULL)
		{
			if (line[0] == 0)
			{
				if (in_part)
					break;
				continue;
			}
			in_part = 1;
			if (strncasecmp(line, "Content-Length:", 15) == 0)
				length = atol(line + 15);
		}
		if (line == NULL)
			break;
		if (length >= 0)
		{
			if (!reader_need(r, length))
				break;
			size = skip = length;
		}
		else
		{
			unsigned char *found = NULL;
			size_t delimiter_len = strlen(g_delimiter);

			if (delimiter_len == 2)
				break;
			while ((found = memmem(r->buf + r->start, r->end - r->start, g_delimiter, delimiter_len)) == NULL)
			{
				if (!reader_fill(r))
					break;
			}
			if (found == NULL)
				break;
			size = skip = found - (r->buf + r->start);
			if (size >= 2 && found[-2] == '\r' && found[-1] == '\n')
				size -= 2;
		}
		if (size > 0 && !g_stop)
			call_back(env, MJCB_JPEG_DATA, r->buf + r->start, (jint) size);
		r->start += skip;
	}
	if (!g_stop)
		call_back(env, MJCB_ERR_NETWORK, NULL, 0);
	(*env)->DeleteGlobalRef(env, g_target);
	(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

static void mjpeg_close(void)
{
	pthread_mutex_lock(&g_lock);
	if (g_running)
	{
		g_stop = 1;
		shutdown(g_reader.sock, SHUT_RDWR);
		pthread_join(g_thread, NULL);
		close(g_reader.sock);
		free(g_reader.buf);
		g_running = 0;
	}
	pthread_mutex_unlock(&g_lock);
}

static jint mjpeg_open(JNIEnv *env, jobject thiz, jstring url)
{
	const char *url_chars;
	const char *host_start, *path, *colon;
	char host[256], port[16] = "80", request[2048];
	struct addrinfo hints, *addresses, *address;
	int sock = -1, status = 0;
	char *line;

	mjpeg_close();
	pthread_mutex_lock(&g_lock);
	url_chars = (*env)->GetStringUTFChars(env, url, NULL);
	if (strncmp(url_chars, "http://", 7) != 0)
	{
		(*env)->ReleaseStringUTFChars(env, url, url_chars);
		pthread_mutex_unlock(&g_lock);
		return MJCB_ERR_INVALID_URL;
	}
	host_start = url_chars + 7;
	path = strchr(host_start, '/');
	if (path == NULL)
		path = host_start + strlen(host_start);
	colon = memchr(host_start, ':', path - host_start);
	if (colon != NULL)
		snprintf(port, sizeof(port), "%.*s", (int) (path - colon - 1), colon + 1);
	else
		colon = path;
	snprintf(host, sizeof(host), "%.*s", (int) (colon - host_start), host_start);
	snprintf(request, sizeof(request), "GET %s HTTP/1.0\r\nHost: %s\r\n\r\n", path[0] ? path : "/", host);
	(*env)->ReleaseStringUTFChars(env, url, url_chars);
	if (host[0] == 0)
	{
		pthread_mutex_unlock(&g_lock);
		return MJCB_ERR_INVALID_URL;
	}

	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &addresses) == 0)
	{
		for (address = addresses; address != NULL && sock < 0; address = address->ai_next)
		{
			sock = socket(address->ai_family, address->ai_socktype, address->ai_protocol);
			if (sock >= 0 && connect(sock, address->ai_addr, address->ai_addrlen) != 0)
			{
				close(sock);
				sock = -1;
			}
		}
		freeaddrinfo(addresses);
	}
	if (sock < 0 || send(sock, request, strlen(request), MSG_NOSIGNAL) != (ssize_t) strlen(request))
	{
		if (sock >= 0)
			close(sock);
		pthread_mutex_unlock(&g_lock);
		return MJCB_ERR_NOT_CONNECTED;
	}

	// The response head: a 200 status, and the boundary of the parts from its Content-Type
	g_reader.sock = sock;
	g_reader.cap = 65536;
	g_reader.buf = malloc(g_reader.cap);
	g_reader.start = g_reader.end = 0;
	strcpy(g_delimiter, "--");
	line = reader_line(&g_reader);
	if (line != NULL)
		sscanf(line, "HTTP/%*s %d", &status);
	while (line != NULL && line[0] != 0)
	{
		char *boundary;

		if (strncasecmp(line, "Content-Type:", 13) == 0 && (boundary = strcasestr(line, "boundary=")) != NULL)
		{
			boundary += 9;
			if (boundary[0] == '"')
				boundary++;
			snprintf(g_delimiter, sizeof(g_delimiter), "--%.*s", (int) strcspn(boundary, "\"; "), boundary);
		}
		line = reader_line(&g_reader);
	}
	if (line == NULL || status != 200)
	{
		close(sock);
		free(g_reader.buf);
		pthread_mutex_unlock(&g_lock);
		return MJCB_ERR_NOT_CONNECTED;
	}

	g_target = (*env)->NewGlobalRef(env, thiz);
	g_callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "cbJniCallBackJpegResult", "(II[B)V");
	g_stop = 0;
	pthread_create(&g_thread, NULL, stream_thread, NULL);
	g_running = 1;
	pthread_mutex_unlock(&g_lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_comb_SportCam_SC300WIFIListViewerAct_mjpegopen(JNIEnv *env, jobject thiz, jstring ip)
{
	return mjpeg_open(env, thiz, ip);
}

JNIEXPORT void JNICALL Java_comb_SportCam_SC300WIFIListViewerAct_mjpegclose(JNIEnv *env, jobject thiz)
{
	mjpeg_close();
}

JNIEXPORT jint JNICALL Java_comb_SportCam_LiveViewAct2_mjpegopen(JNIEnv *env, jobject thiz, jstring path)
{
	return mjpeg_open(env, thiz, path);
}

JNIEXPORT void JNICALL Java_comb_SportCam_LiveViewAct2_mjpegclose(JNIEnv *env, jobject thiz)
{
	mjpeg_close();
}
