/*
 * Connects to a camera in stages under one static lock. start initializes the SDK once, gets a
 * session ID, connects by UID, logs in to an AV channel and then starts VideoThread. The two slow
 * SDK calls run outside the lock, and the generation counter is checked after each one; if close
 * or a newer start has changed it, this call discards its result and releases only what it still
 * owns. close bumps the generation, stops the channel and session, waits briefly for the receive
 * thread, and deinitializes the SDK once nothing remains.
 */
package valrobex.com.video.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.concurrent.BlockingDeque;

import valrobex.com.video.VideoUtil;
import valrobex.com.video.decode.tools.BufferInfo;
import valrobex.com.video.model.User;

/**
 * TUTK 摄像头客户端：按 UID 建立 IOTC 会话，用账号密码启动 AV 客户端，然后开 VideoThread 接收视频帧放入队列。
 * <p>
 * start() 会阻塞到连接有结果，必须在子线程调用。结果发给调用方的 Handler：
 * 连接成功发 what 1；失败发 what = 负的 SDK 错误码（Bundle "message" 为说明文字），不会发 2、3、4。
 * close() 可重复调用，也可以在 start() 连接过程中调用（该次连接作废，不再发 1）。
 */
public class AVAPIsClient {
    /** 当前 AV 通道，云台控制（avSendIOCtrl）使用；未连接时为 -1 */
    public static int avIndex = -1;

    /** 连接超时（秒） */
    private static final long CONNECT_TIMEOUT_SEC = 20;
    private static final Object lock = new Object();
    /** 每次 start / close 加 1，用来识别连接过程中被 close 作废的 start */
    private static int generation;
    private static int sid = -1;
    private static boolean initialized;
    private static Thread videoThread;

    public static void start(User user, BlockingDeque<BufferInfo> blockingDeque, Handler handler) {
        int gen;
        int mySid;
        synchronized (lock) {
            // Claims a new generation; any older start still blocked in the SDK will see the
            // mismatch and give up.
            gen = ++generation;
            if (!initialized) {
                int ret = IOTCAPIs.IOTC_Initialize2(0);
                // An already-initialized result counts as success; any other non-zero code is
                // reported and ends start.
                if (ret != IOTCAPIs.IOTC_ER_NoERROR && ret != IOTCAPIs.IOTC_ER_ALREADY_INITIALIZED) {
                    fail(handler, ret, "IOTC初始化失败");
                    return;
                }
                AVAPIs.avInitialize(3);
                initialized = true;
            }
            if (sid >= 0 && avIndex < 0) {
                // 上一次 start 仍在连接中，该次连接已作废，由这里释放它的会话
                IOTCAPIs.IOTC_Session_Close(sid);
                sid = -1;
            }
            mySid = IOTCAPIs.IOTC_Get_SessionID();
            if (mySid < 0) {
                fail(handler, mySid, "获取会话失败");
                return;
            }
            sid = mySid;
        }
        System.out.println(VideoUtil.getFind_flag("开始连接摄像头 UID: " + user.getUID()));

        // 以下两步可能阻塞较长时间，不持有锁，close() 可以随时执行
        int ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(user.getUID(), mySid);
        synchronized (lock) {
            // Superseded by close or a newer start, whose own cleanup handles the session, so
            // nothing is released here.
            if (gen != generation) {
                return;
            }
            if (ret < 0) {
                IOTCAPIs.IOTC_Session_Close(mySid);
                sid = -1;
                fail(handler, ret, "摄像头连接失败");
                return;
            }
        }

        int[] servType = new int[1];
        int index = AVAPIs.avClientStart(mySid, user.getUsername(), user.getPassword(), CONNECT_TIMEOUT_SEC, servType, 0);
        synchronized (lock) {
            if (gen != generation) {
                if (index >= 0) {
                    // The login finished after this call was superseded; the channel is stopped
                    // here because no other code holds its index.
                    AVAPIs.avClientStop(index);
                }
                return;
            }
            if (index < 0) {
                IOTCAPIs.IOTC_Session_Close(mySid);
                sid = -1;
                fail(handler, index, "摄像头登录失败");
                return;
            }
            avIndex = index;
            System.out.println(VideoUtil.getFind_flag("摄像头连接成功 avIndex: " + index));
            // Success is reported before the receive thread starts; every failure path returns
            // before reaching this point.
            handler.sendEmptyMessage(1);
            videoThread = new Thread(new VideoThread(avIndex, blockingDeque));
            videoThread.start();
        }
    }

    private static void fail(Handler handler, int code, String message) {
        System.out.println(VideoUtil.getFind_flag(message + ", 错误码: " + code));
        // The SDK error code becomes the message's what, so callers can tell failures from success
        // (what 1) by sign.
        Message msg = handler.obtainMessage(code);
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 停止接收线程，关闭 AV 通道和 IOTC 会话并释放 SDK；没有连接时只重置状态。
     */
    public static void close() {
        Thread thread;
        synchronized (lock) {
            // Invalidates any start still in progress, so its later checks discard its result.
            generation++;
            // Set before the channel is stopped so VideoThread leaves its loop.
            VideoUtil.video_is_need_stop = true;
            if (avIndex >= 0) {
                AVAPIs.avClientStop(avIndex);
                avIndex = -1;
            }
            if (sid >= 0) {
                IOTCAPIs.IOTC_Session_Close(sid);
                sid = -1;
            }
            thread = videoThread;
            videoThread = null;
        }
        // 等接收线程退出，避免它在退出前又把 iotc_conn_is_success 设回 true
        if (thread != null && thread != Thread.currentThread()) {
            // Waits at most one second. When close runs on the receive thread itself, the join is
            // skipped so the thread does not wait on itself.
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        synchronized (lock) {
            // Deinitializes only if no new start has created a thread or session while the lock
            // was released during the join.
            if (initialized && videoThread == null && sid < 0) {
                AVAPIs.avDeInitialize();
                IOTCAPIs.IOTC_DeInitialize();
                initialized = false;
            }
            VideoUtil.iotc_conn_is_success = false;
        }
    }
}
