/*
 * Holds static state shared between the video threads: the frame queue and two volatile flags that
 * are written and read on different threads, plus a helper that adds a fixed tag to log messages.
 */
package valrobex.com.video;

import java.util.concurrent.BlockingDeque;

import valrobex.com.video.decode.tools.BufferInfo;

/**
 * 摄像头视频的共享状态：帧队列和各线程之间的开关。
 */
public class VideoUtil {
    /** 接收线程放入、解码线程取出的视频帧队列；页面创建，页面销毁时置空 */
    public static volatile BlockingDeque<BufferInfo> blockingDeque;
    /** true 时视频接收线程（VideoThread）在下一次循环结束 */
    public static volatile boolean video_is_need_stop = false;
    /** IOTC 连接正在接收视频时为 true；AVAPIsClient.close() 置为 false */
    public static volatile boolean iotc_conn_is_success = false;

    /** 视频相关日志的统一前缀，方便在日志中查找 */
    private static final String FIND_FLAG = "==VIDEO== ";

    /**
     * @return 加上统一前缀的日志内容
     */
    public static String getFind_flag(String msg) {
        return FIND_FLAG + msg;
    }
}
