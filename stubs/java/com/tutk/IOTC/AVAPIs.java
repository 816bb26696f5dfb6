// Stand-in for the TUTK AV SDK's AVAPIs (video frames and IO control over an IOTC session). An AV client can only
// start on a session connected to a camera; with no camera reachable (see IOTCAPIs) none is, so every call returns the
// SDK's negative error code: AV_ER_NOT_INITIALIZED before avInitialize, else AV_ER_INVALID_SID.
package com.tutk.IOTC;

public class AVAPIs {

    public static final int AV_ER_NoERROR = 0;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_NOT_INITIALIZED = -20019;

    private static volatile boolean initialized;

    public static int avInitialize(int maxChannelNum) {
        initialized = true;
        return maxChannelNum;
    }

    public static int avDeInitialize() {
        initialized = false;
        return AV_ER_NoERROR;
    }

    private static int noClient() {
        return initialized ? AV_ER_INVALID_SID : AV_ER_NOT_INITIALIZED;
    }

    /** 返回 avIndex（>=0）或错误码；sid 必须是已连上设备的 IOTC 会话 */
    public static int avClientStart(int sid, String account, String password, long timeoutSec, int[] servType, int channel) {
        return noClient();
    }

    public static void avClientStop(int avIndex) {
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrmSize,
                                       byte[] frameInfo, int frameInfoSize, int[] outFrmInfoBufSize, int[] outFrmNo) {
        return noClient();
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] ioCtrlBuf, int ioCtrlBufSize) {
        return noClient();
    }

    public static int avClientCleanVideoBuf(int avIndex) {
        return noClient();
    }
}
