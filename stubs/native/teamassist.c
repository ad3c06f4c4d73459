/*
 * Stand-in for libteamassist_d.so, the product's native packet library behind
 * com.welsalor.teamjni.ClientAPI (InitLib, CreateLoginPacket, CreatePacket, GetRspJson, DeinitLib).
 * It builds request packets into OUT_REQUEST_DATA and decodes packets into OUT_JSON_DATA.
 * The packet format is defined in stubs/README.md ("Packet format"); the server stand-in in
 * stubs/server speaks the same. Plain portable C (no asm), so it builds on x86 and Arm alike.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define PKT_HEAD_LEN 20
#define PKT_VERSION 1
#define PKT_TYPE_REQUEST 1
#define PKT_TYPE_LOGIN 2
#define PKT_TYPE_REPLY 3

static int g_language = 0;

static void put_u16(unsigned char *p, unsigned int v)
{
	p[0] = (unsigned char)((v >> 8) & 0xff);
	p[1] = (unsigned char)(v & 0xff);
}

static void put_u32(unsigned char *p, unsigned long v)
{
	p[0] = (unsigned char)((v >> 24) & 0xff);
	p[1] = (unsigned char)((v >> 16) & 0xff);
	p[2] = (unsigned char)((v >> 8) & 0xff);
	p[3] = (unsigned char)(v & 0xff);
}

static unsigned int get_u16(const unsigned char *p)
{
	return ((unsigned int)p[0] << 8) | (unsigned int)p[1];
}

static unsigned long get_u32(const unsigned char *p)
{
	return ((unsigned long)p[0] << 24) | ((unsigned long)p[1] << 16)
		| ((unsigned long)p[2] << 8) | (unsigned long)p[3];
}

/* The string's UTF-8 bytes (String.getBytes("UTF-8")), or NULL with a Java exception pending. */
static jbyteArray utf8_bytes(JNIEnv *env, jstring str)
{
	jclass cls = (*env)->GetObjectClass(env, str);
	jmethodID mid = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
	jstring cs;
	jbyteArray arr;
	if (mid == NULL)
		return NULL;
	cs = (*env)->NewStringUTF(env, "UTF-8");
	if (cs == NULL)
		return NULL;
	arr = (jbyteArray)(*env)->CallObjectMethod(env, str, mid, cs);
	(*env)->DeleteLocalRef(env, cs);
	(*env)->DeleteLocalRef(env, cls);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	return arr;
}

/* new String(bytes[off..off+len), "UTF-8"), or NULL with a Java exception pending. */
static jstring utf8_string(JNIEnv *env, const unsigned char *p, unsigned long len)
{
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jmethodID mid;
	jbyteArray arr;
	jstring cs;
	jstring str;
	if (cls == NULL)
		return NULL;
	mid = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
	if (mid == NULL)
		return NULL;
	arr = (*env)->NewByteArray(env, (jsize)len);
	if (arr == NULL)
		return NULL;
	if (len > 0)
		(*env)->SetByteArrayRegion(env, arr, 0, (jsize)len, (const jbyte *)p);
	cs = (*env)->NewStringUTF(env, "UTF-8");
	if (cs == NULL)
		return NULL;
	str = (jstring)(*env)->NewObject(env, cls, mid, arr, cs);
	(*env)->DeleteLocalRef(env, arr);
	(*env)->DeleteLocalRef(env, cs);
	(*env)->DeleteLocalRef(env, cls);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	return str;
}

/*
 * Builds one request packet (type PKT_TYPE_REQUEST, or PKT_TYPE_LOGIN with the password field)
 * and hands it to out_request_data through InitByteBuffer(len) and PutByteToByteBuffer(bytes).
 */
static jboolean build_packet(JNIEnv *env, jobject out, jint req_code, jstring passwd,
		int with_passwd, jstring json_str)
{
	jbyteArray pw_arr = NULL;
	jbyteArray js_arr = NULL;
	jsize pw_len = 0;
	jsize js_len = 0;
	unsigned int json_num = 0;
	unsigned long total;
	unsigned char *buf;
	unsigned char *p;
	jclass cls;
	jmethodID init_mid;
	jmethodID put_mid;
	jbyteArray pkt;

	if (out == NULL)
		return JNI_FALSE;
	if (with_passwd && passwd != NULL) {
		pw_arr = utf8_bytes(env, passwd);
		if (pw_arr == NULL)
			return JNI_FALSE;
		pw_len = (*env)->GetArrayLength(env, pw_arr);
	}
	if (json_str != NULL) {
		js_arr = utf8_bytes(env, json_str);
		if (js_arr == NULL)
			return JNI_FALSE;
		js_len = (*env)->GetArrayLength(env, js_arr);
		json_num = 1;
	}

	total = PKT_HEAD_LEN;
	if (with_passwd)
		total += 4 + (unsigned long)pw_len;
	if (json_num)
		total += 4 + (unsigned long)js_len;
	if (total > 0x7fffffffUL)
		return JNI_FALSE;

	buf = (unsigned char *)malloc(total);
	if (buf == NULL)
		return JNI_FALSE;
	memcpy(buf, "PCHC", 4);
	put_u16(buf + 4, PKT_VERSION);
	put_u16(buf + 6, with_passwd ? PKT_TYPE_LOGIN : PKT_TYPE_REQUEST);
	put_u32(buf + 8, total);
	put_u32(buf + 12, (unsigned long)(unsigned int)req_code);
	put_u16(buf + 16, json_num);
	put_u16(buf + 18, (unsigned int)g_language);
	p = buf + PKT_HEAD_LEN;
	if (with_passwd) {
		put_u32(p, (unsigned long)pw_len);
		p += 4;
		if (pw_len > 0)
			(*env)->GetByteArrayRegion(env, pw_arr, 0, pw_len, (jbyte *)p);
		p += pw_len;
	}
	if (json_num) {
		put_u32(p, (unsigned long)js_len);
		p += 4;
		if (js_len > 0)
			(*env)->GetByteArrayRegion(env, js_arr, 0, js_len, (jbyte *)p);
		p += js_len;
	}

	cls = (*env)->GetObjectClass(env, out);
	init_mid = (*env)->GetMethodID(env, cls, "InitByteBuffer", "(I)V");
	put_mid = (*env)->GetMethodID(env, cls, "PutByteToByteBuffer", "([B)V");
	if (init_mid == NULL || put_mid == NULL) {
		free(buf);
		return JNI_FALSE;
	}
	pkt = (*env)->NewByteArray(env, (jsize)total);
	if (pkt == NULL) {
		free(buf);
		return JNI_FALSE;
	}
	(*env)->SetByteArrayRegion(env, pkt, 0, (jsize)total, (const jbyte *)buf);
	free(buf);
	(*env)->CallVoidMethod(env, out, init_mid, (jint)total);
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, out, put_mid, pkt);
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_teamjni_ClientAPI_InitLib(JNIEnv *env, jobject thiz,
		jint language)
{
	(void)env;
	(void)thiz;
	g_language = (int)(language & 0xffff);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_teamjni_ClientAPI_CreateLoginPacket(JNIEnv *env,
		jobject thiz, jobject out_request_data, jint req_code, jstring passwd, jstring json_str)
{
	(void)thiz;
	return build_packet(env, out_request_data, req_code, passwd, 1, json_str);
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_teamjni_ClientAPI_CreatePacket(JNIEnv *env,
		jobject thiz, jobject out_request_data, jint req_code, jstring json_str)
{
	(void)thiz;
	return build_packet(env, out_request_data, req_code, NULL, 0, json_str);
}

/*
 * Decodes one whole packet (header + body, buff_len bytes at most) into the request id and the
 * array of JSON strings. Any packet type is accepted; a login packet's password is skipped.
 * Returns false (and leaves json_data alone) when the packet is malformed.
 */
JNIEXPORT jboolean JNICALL Java_com_welsalor_teamjni_ClientAPI_GetRspJson(JNIEnv *env,
		jobject thiz, jbyteArray recvbuff, jint buff_len, jobject json_data)
{
	jsize arr_len;
	unsigned long avail;
	unsigned long total;
	unsigned long pos;
	unsigned long len;
	unsigned int type;
	unsigned int json_num;
	unsigned int i;
	unsigned long req_id;
	unsigned char *buf;
	jclass str_cls;
	jobjectArray strs;
	jclass cls;
	jmethodID id_mid;
	jmethodID num_mid;
	jmethodID data_mid;

	(void)thiz;
	if (recvbuff == NULL || json_data == NULL || buff_len < PKT_HEAD_LEN)
		return JNI_FALSE;
	arr_len = (*env)->GetArrayLength(env, recvbuff);
	avail = (unsigned long)(buff_len < arr_len ? buff_len : arr_len);
	if (avail < PKT_HEAD_LEN)
		return JNI_FALSE;
	buf = (unsigned char *)malloc(avail);
	if (buf == NULL)
		return JNI_FALSE;
	(*env)->GetByteArrayRegion(env, recvbuff, 0, (jsize)avail, (jbyte *)buf);

	if (memcmp(buf, "PCHC", 4) != 0 || get_u16(buf + 4) != PKT_VERSION)
		goto bad;
	type = get_u16(buf + 6);
	if (type != PKT_TYPE_REQUEST && type != PKT_TYPE_LOGIN && type != PKT_TYPE_REPLY)
		goto bad;
	total = get_u32(buf + 8);
	if (total < PKT_HEAD_LEN || total > avail)
		goto bad;
	req_id = get_u32(buf + 12);
	json_num = get_u16(buf + 16);

	pos = PKT_HEAD_LEN;
	if (type == PKT_TYPE_LOGIN) {
		if (total - pos < 4)
			goto bad;
		len = get_u32(buf + pos);
		pos += 4;
		if (len > total - pos)
			goto bad;
		pos += len;
	}

	str_cls = (*env)->FindClass(env, "java/lang/String");
	if (str_cls == NULL)
		goto bad;
	strs = (*env)->NewObjectArray(env, (jsize)json_num, str_cls, NULL);
	if (strs == NULL)
		goto bad;
	for (i = 0; i < json_num; i++) {
		jstring s;
		if (total - pos < 4)
			goto bad;
		len = get_u32(buf + pos);
		pos += 4;
		if (len > total - pos)
			goto bad;
		s = utf8_string(env, buf + pos, len);
		if (s == NULL)
			goto bad;
		(*env)->SetObjectArrayElement(env, strs, (jsize)i, s);
		(*env)->DeleteLocalRef(env, s);
		pos += len;
	}
	if (pos != total)
		goto bad;
	free(buf);

	cls = (*env)->GetObjectClass(env, json_data);
	id_mid = (*env)->GetMethodID(env, cls, "SetRequstId", "(I)V");
	num_mid = (*env)->GetMethodID(env, cls, "SetJsonNum", "(I)V");
	data_mid = (*env)->GetMethodID(env, cls, "SetJsonData", "([Ljava/lang/Object;)V");
	if (id_mid == NULL || num_mid == NULL || data_mid == NULL)
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, json_data, id_mid, (jint)(unsigned int)req_id);
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, json_data, num_mid, (jint)json_num);
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, json_data, data_mid, strs);
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;
	return JNI_TRUE;

bad:
	free(buf);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_welsalor_teamjni_ClientAPI_DeinitLib(JNIEnv *env, jobject thiz)
{
	(void)env;
	(void)thiz;
	g_language = 0;
}
