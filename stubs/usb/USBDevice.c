/* Stand-in for the UPS maker's native USB driver library (libUSBDevice.so, the natives of usb.USBComm).
 * findUSBDevices, sendCommand and closeUSBPort are handed on over UDP to the USB service stand-in
 * (stubs/usb_service.py on 127.0.0.1:33656); poweroffOS and suspendOS are only recorded (printed).
 * Build: gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux"
 *            -o target/native/libUSBDevice.so stubs/usb/USBDevice.c */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <sys/socket.h>
#include <sys/time.h>

/* Sends msg to the USB service; when answer is set, waits up to 1.5 s for the reply. Returns its length (0: none). */
static int ask(const char *msg, char *answer, int size)
{
	struct sockaddr_in to = { .sin_family = AF_INET, .sin_port = htons(33656) };
	struct timeval tv = { 1, 500000 };
	int n = 0, fd = socket(AF_INET, SOCK_DGRAM, 0);
	if (fd < 0)
		return 0;
	to.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
	if (sendto(fd, msg, strlen(msg), 0, (struct sockaddr *) &to, sizeof to) >= 0 && answer)
		n = recv(fd, answer, size - 1, 0);
	close(fd);
	n = n < 0 ? 0 : n;
	if (answer)
		answer[n] = 0;
	return n;
}

JNIEXPORT jstring JNICALL Java_usb_USBComm_findUSBDevices(JNIEnv *env, jobject self, jint vendorId, jint productId)
{
	char answer[1024];
	ask("findUSBDevices", answer, sizeof answer);
	return (*env)->NewStringUTF(env, answer);
}

JNIEXPORT jbyteArray JNICALL Java_usb_USBComm_sendCommand(JNIEnv *env, jobject self, jstring usbID, jstring cmd)
{
	char msg[1024], answer[1024];
	const char *id = (*env)->GetStringUTFChars(env, usbID, NULL), *c = (*env)->GetStringUTFChars(env, cmd, NULL);
	snprintf(msg, sizeof msg, "cmd###%s###%s", id, c);
	(*env)->ReleaseStringUTFChars(env, usbID, id);
	(*env)->ReleaseStringUTFChars(env, cmd, c);
	int n = ask(msg, answer, sizeof answer);
	jbyteArray bytes = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) answer);
	return bytes;
}

JNIEXPORT void JNICALL Java_usb_USBComm_closeUSBPort(JNIEnv *env, jobject self, jstring usbID)
{
	char msg[256];
	const char *id = (*env)->GetStringUTFChars(env, usbID, NULL);
	snprintf(msg, sizeof msg, "closeUSBPort###%s", id);
	(*env)->ReleaseStringUTFChars(env, usbID, id);
	ask(msg, NULL, 0);
}

JNIEXPORT void JNICALL Java_usb_USBComm_poweroffOS(JNIEnv *env, jobject self)
{
	printf("USBDevice stand-in: poweroffOS recorded\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_usb_USBComm_suspendOS(JNIEnv *env, jobject self)
{
	printf("USBDevice stand-in: suspendOS recorded\n");
	fflush(stdout);
}
