/*
 * Stand-in for libReqCodec, the OCR vendor's native request codec (not in the tree, not served by
 * any registry). It exports the two natives of com.obbelix.sdk.RequestCodec and encodes a request
 * with an encoding of its own that stands for the transport encoding; it checks no app id or key
 * (the appkey argument is not used). The stand-in server (stubs/server, standin.server.Recognition)
 * reverses it without any key.
 *
 * Encoding of a message m[0..n-1] (RequestCodec then Base64-encodes these bytes):
 *   bytes 0-1        'R' 'C'                              magic
 *   bytes 2-5        n, big-endian                        length of the message
 *   bytes 6..6+n-1   m[i] XOR ((0x5A + 7 * i) & 0xFF)     the message, each byte masked by its position
 *   byte  6+n        (m[0] + ... + m[n-1]) & 0xFF         check byte
 * so max_encoded_len(n) = n + 7. encode_message returns the encoded length, or -1 when the
 * arguments do not fit (null arrays, offset/length outside the message, dest too small).
 *
 * Built by the Maven build (exec-maven-plugin, gcc -shared -fPIC) into the build folder.
 */
#include <jni.h>

#define HEADER_LEN 6

static jint encoded_len(jint message_len) {
    return message_len + HEADER_LEN + 1;
}

JNIEXPORT jint JNICALL
Java_com_obbelix_sdk_RequestCodec_max_1encoded_1len(JNIEnv *env, jclass cls, jint message_len) {
    return message_len < 0 ? 0 : encoded_len(message_len);
}

JNIEXPORT jint JNICALL
Java_com_obbelix_sdk_RequestCodec_encode_1message(JNIEnv *env, jclass cls, jbyteArray appkey,
                                                   jbyteArray message, jint offset, jint length,
                                                   jbyteArray dest) {
    jsize message_size, dest_size;
    jbyte *in, *out;
    unsigned int sum = 0;
    jint i;

    if (message == NULL || dest == NULL || offset < 0 || length < 0) {
        return -1;
    }
    message_size = (*env)->GetArrayLength(env, message);
    dest_size = (*env)->GetArrayLength(env, dest);
    if (offset > message_size - length || dest_size < encoded_len(length)) {
        return -1;
    }
    in = (*env)->GetByteArrayElements(env, message, NULL);
    out = (*env)->GetByteArrayElements(env, dest, NULL);
    out[0] = 'R';
    out[1] = 'C';
    out[2] = (jbyte) ((length >> 24) & 0xFF);
    out[3] = (jbyte) ((length >> 16) & 0xFF);
    out[4] = (jbyte) ((length >> 8) & 0xFF);
    out[5] = (jbyte) (length & 0xFF);
    for (i = 0; i < length; i++) {
        unsigned char b = (unsigned char) in[offset + i];
        sum += b;
        out[HEADER_LEN + i] = (jbyte) (b ^ ((0x5A + 7 * i) & 0xFF));
    }
    out[HEADER_LEN + length] = (jbyte) (sum & 0xFF);
    (*env)->ReleaseByteArrayElements(env, message, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dest, out, 0);
    return encoded_len(length);
}
