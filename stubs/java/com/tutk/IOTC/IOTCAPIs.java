// Stand-in for the TUTK IOTC SDK's IOTCAPIs (P2P connection to a camera by UID). No TUTK server or camera can be
// reached from here, so a connection attempt ends with IOTC_ER_DEVICE_OFFLINE, as the SDK reports an unreachable device.
package com.tutk.IOTC;

import java.util.HashSet;
import java.util.Set;

public class IOTCAPIs {

    public static final int IOTC_ER_NoERROR = 0;
    public static final int IOTC_ER_ALREADY_INITIALIZED = -3;
    public static final int IOTC_ER_NOT_INITIALIZED = -12;
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_DEVICE_OFFLINE = -90;

    private static boolean initialized;
    private static int nextSid;
    private static final Set<Integer> sessions = new HashSet<>();

    public static synchronized int IOTC_Initialize2(int udpPort) {
        if (initialized) return IOTC_ER_ALREADY_INITIALIZED;
        initialized = true;
        return IOTC_ER_NoERROR;
    }

    public static synchronized int IOTC_DeInitialize() {
        initialized = false;
        sessions.clear();
        return IOTC_ER_NoERROR;
    }

    public static synchronized int IOTC_Get_SessionID() {
        if (!initialized) return IOTC_ER_NOT_INITIALIZED;
        sessions.add(nextSid);
        return nextSid++;
    }

    /** 成功时返回 sid；找不到设备时返回 IOTC_ER_DEVICE_OFFLINE */
    public static synchronized int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        if (!initialized) return IOTC_ER_NOT_INITIALIZED;
        if (!sessions.contains(sid)) return IOTC_ER_INVALID_SID;
        return IOTC_ER_DEVICE_OFFLINE;
    }

    public static synchronized void IOTC_Session_Close(int sid) {
        sessions.remove(sid);
    }
}
