/*
 * Stand-in for libicesshout, the native Icecast/shout streaming library that
 * com.zenratro.open.record.core.JniClient loads (the real one is not part of the project).
 * It encodes and sends nothing: each stream is a thread that pulls PCM through the Java feed
 * (Recorder.RecorderFeed.readPcm), measures its level, and reports onStarted / onVolume /
 * onStopped / onError back through the feed, paced in real time as a live stream would be.
 * startRecord returns the record id (> 0), -1 when every stream slot is busy, -3 for a bad
 * address ("icecast://user:pwd@host:port/mount") or format.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_STREAMS 8

typedef struct {
	int id; /* 0: free slot */
	volatile int running;
	int samples; /* per read: 100 ms of audio */
	int rate;
	jobject feed;
} stream_t;

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t done = PTHREAD_COND_INITIALIZER;
static stream_t streams[MAX_STREAMS];
static int next_id = 1;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	jvm = vm;
	return JNI_VERSION_1_6;
}

static int valid_address(const char *url) {
	const char *p = url, *at, *colon, *slash;
	char *end;
	long port;
	if (strncmp(p, "icecast://", 10) != 0)
		return 0;
	p += 10;
	at = strrchr(p, '@');
	if (at == NULL || at == p || *p == ':')
		return 0;
	colon = strchr(at + 1, ':');
	if (colon == NULL || colon == at + 1)
		return 0;
	port = strtol(colon + 1, &end, 10);
	slash = end;
	return end != colon + 1 && port > 0 && port < 65536 && *slash == '/' && slash[1] != '\0' && slash[1] != '?';
}

/* Level 0..100 of the block: 10*log10 of its mean square over the 16-bit range (about 90 dB). */
static int level_of(const jshort *pcm, int n) {
	double ms = 0, log2ms = 0;
	int i;
	for (i = 0; i < n; i++)
		ms += (double) pcm[i] * pcm[i];
	ms = n > 0 ? ms / n : 0;
	if (ms < 1)
		return 0;
	while (ms >= 2) {
		ms /= 2;
		log2ms++;
	}
	log2ms += ms - 1;
	i = (int) (log2ms * 100 / 30);
	return i > 100 ? 100 : i;
}

static void *run(void *arg) {
	stream_t *s = arg;
	JNIEnv *env;
	jclass cls;
	jmethodID m_read, m_started, m_volume, m_stopped, m_error;
	jshortArray buf;
	jshort *pcm;
	jint got = 0;
	int id = s->id;

	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
	cls = (*env)->GetObjectClass(env, s->feed);
	m_read = (*env)->GetMethodID(env, cls, "readPcm", "([S)I");
	m_started = (*env)->GetMethodID(env, cls, "onStarted", "(I)V");
	m_volume = (*env)->GetMethodID(env, cls, "onVolume", "(I)V");
	m_stopped = (*env)->GetMethodID(env, cls, "onStopped", "(I)V");
	m_error = (*env)->GetMethodID(env, cls, "onError", "(ILjava/lang/String;)V");
	buf = (*env)->NewShortArray(env, s->samples);
	pcm = malloc(sizeof(jshort) * s->samples);

	(*env)->CallVoidMethod(env, s->feed, m_started, id);
	while (s->running) {
		got = (*env)->CallIntMethod(env, s->feed, m_read, buf);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionClear(env);
			got = -5;
		}
		if (got < 0)
			break;
		if (got > s->samples)
			got = s->samples;
		(*env)->GetShortArrayRegion(env, buf, 0, got, pcm);
		(*env)->CallVoidMethod(env, s->feed, m_volume, level_of(pcm, got));
		usleep((useconds_t) ((got > 0 ? got : s->samples) * 1000000LL / s->rate));
	}
	if (got < 0) {
		jstring text = (*env)->NewStringUTF(env, "录音数据读取失败，推流中断");
		(*env)->CallVoidMethod(env, s->feed, m_error, got, text);
	} else {
		(*env)->CallVoidMethod(env, s->feed, m_stopped, id);
	}
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	free(pcm);
	(*env)->DeleteGlobalRef(env, s->feed);
	pthread_mutex_lock(&lock);
	s->feed = NULL;
	s->running = 0;
	s->id = 0;
	pthread_cond_broadcast(&done);
	pthread_mutex_unlock(&lock);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_com_zenratro_open_record_core_JniClient_startRecord(JNIEnv *env, jclass c,
		jstring filepath, jint samplerate, jstring jtitle, jstring album, jstring genre, jint channel,
		jint bitrate, jint quality, jint mode, jstring format, jobject feed) {
	const char *url;
	int ok, i, id;
	stream_t *s = NULL;
	pthread_t t;
	pthread_attr_t attr;

	if (filepath == NULL || feed == NULL || samplerate <= 0 || channel < 1 || channel > 2 || bitrate <= 0)
		return -3;
	url = (*env)->GetStringUTFChars(env, filepath, NULL);
	ok = valid_address(url);
	(*env)->ReleaseStringUTFChars(env, filepath, url);
	if (!ok)
		return -3;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_STREAMS && s == NULL; i++)
		if (streams[i].id == 0)
			s = &streams[i];
	if (s == NULL) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	id = next_id++;
	s->id = id;
	s->running = 1;
	s->rate = samplerate * channel;
	s->samples = s->rate / 10;
	s->feed = (*env)->NewGlobalRef(env, feed);
	pthread_attr_init(&attr);
	pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
	if (pthread_create(&t, &attr, run, s) != 0) {
		(*env)->DeleteGlobalRef(env, s->feed);
		s->feed = NULL;
		s->id = 0;
		s->running = 0;
		id = -1;
	}
	pthread_attr_destroy(&attr);
	pthread_mutex_unlock(&lock);
	return id;
}

JNIEXPORT void JNICALL Java_com_zenratro_open_record_core_JniClient_stopRecord(JNIEnv *env, jclass c, jint recordid) {
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_STREAMS; i++) {
		if (recordid > 0 && streams[i].id == recordid) {
			streams[i].running = 0;
			while (streams[i].id == recordid)
				pthread_cond_wait(&done, &lock);
		}
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_zenratro_open_record_core_JniClient_updateTitle(JNIEnv *env, jclass c, jstring jtitle) {
	int i, live = 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_STREAMS; i++)
		live |= streams[i].running;
	pthread_mutex_unlock(&lock);
	return live ? 0 : -1;
}
