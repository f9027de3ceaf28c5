/*
 * Stand-in for the vendor's video player library (libPlayCtrl.so), which cannot be had here.
 * It decodes nothing: it exports the eight functions PlayCtrlCom binds, with their signatures,
 * and keeps the state of a small table of ports so that calls succeed or fail as they would.
 * Every function returns 1 for true and 0 for false.
 */
#include <stdio.h>

#define PORT_COUNT 16

enum { CLOSED, FILE_OPEN, STREAM_OPEN };

static struct {
    int taken;
    int open;
    int mode;
} ports[PORT_COUNT];

static int taken(int port) {
    return port >= 0 && port < PORT_COUNT && ports[port].taken;
}

int PlayM4_GetPort(int *nPort) {
    for (int i = 0; i < PORT_COUNT; i++) {
        if (!ports[i].taken) {
            ports[i].taken = 1;
            *nPort = i;
            return 1;
        }
    }
    return 0;
}

int PlayM4_FreePort(int nPort) {
    if (!taken(nPort)) return 0;
    ports[nPort].taken = 0;
    ports[nPort].open = CLOSED;
    ports[nPort].mode = 0;
    return 1;
}

/* The file name arrives as NUL-terminated bytes; only a file that can be read is opened. */
int PlayM4_OpenFile(int nPort, char *sFileName) {
    if (!taken(nPort) || ports[nPort].open != CLOSED || sFileName == NULL) return 0;
    FILE *file = fopen(sFileName, "rb");
    if (file == NULL) return 0;
    fclose(file);
    ports[nPort].open = FILE_OPEN;
    return 1;
}

int PlayM4_CloseFile(int nPort) {
    if (!taken(nPort) || ports[nPort].open != FILE_OPEN) return 0;
    ports[nPort].open = CLOSED;
    return 1;
}

int PlayM4_SetStreamOpenMode(int nPort, int nMode) {
    if (!taken(nPort)) return 0;
    ports[nPort].mode = nMode;
    return 1;
}

int PlayM4_OpenStream(int nPort, unsigned char *pFileHeadBuf, int nSize, int nBufPoolSize) {
    if (!taken(nPort) || ports[nPort].open != CLOSED || nSize < 0 || nBufPoolSize < 0) return 0;
    ports[nPort].open = STREAM_OPEN;
    return 1;
}

int PlayM4_InputData(int nPort, unsigned char *pBuf, int nSize) {
    if (!taken(nPort) || ports[nPort].open != STREAM_OPEN || pBuf == NULL || nSize < 0) return 0;
    return 1;
}

int PlayM4_CloseStream(int nPort) {
    if (!taken(nPort) || ports[nPort].open != STREAM_OPEN) return 0;
    ports[nPort].open = CLOSED;
    return 1;
}
