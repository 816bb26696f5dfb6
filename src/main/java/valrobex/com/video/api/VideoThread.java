/*
 * Pulls video frames from an AV channel in an endless loop and offers each usable one, wrapped
 * with its size, to the queue given to the constructor. The loop ends when
 * VideoUtil.video_is_need_stop is set, on a result code treated as fatal, after the fourth -20016
 * result, or after 1000 waits in a row. The static av and startReceive fields are shared by every
 * instance, and startReceive decides per frame whether SaveFrames also gets the data. Only the
 * first usable frame triggers one IO control request, which the log describes as setting smooth
 * quality.
 */
package valrobex.com.video.api;

import com.tutk.IOTC.AVAPIs;

import java.util.concurrent.BlockingDeque;

import valrobex.com.video.VideoUtil;
import valrobex.com.video.decode.tools.BufferInfo;
import valrobex.com.video.model.SaveFrames;

public class VideoThread implements Runnable {

    static final int VIDEO_BUF_SIZE = 128000;   //视频帧buffer长度
    static final int FRAME_INFO_SIZE = 20;
    /**
     * Replaced with a new AVAPIs at the start of every run, so a second running instance swaps the
     * object the first one uses.
     */
    public static AVAPIs av = null;
    private int avIndex;
    public static boolean startReceive = false; //是否开始接受视频帧数据,默认是不开始的
    private BlockingDeque frameQueue;


    public VideoThread(int index, BlockingDeque frameQueue){
        this.avIndex = index;
        this.frameQueue = frameQueue;
    }

    @Override
    public void run() {

        System.out.println(VideoUtil.getFind_flag("视频获取线程开始执行了"));

        int ret = -1;
        // Single-element arrays serve as out-parameters that avRecvFrameData2 fills in on each
        // call.
        int[] outBufSize = new int[1];  //实际从视频获取到的帧的大小
        int[] outFrmSize = new int[1];  //视频帧大小
        int[] outFrmInfoBufSize = new int[1];

        byte[] frameInfo = new byte[VideoThread.FRAME_INFO_SIZE];

        SaveFrames saveFrames = new SaveFrames();
        int reSendCount = 0;

        VideoThread.av = new AVAPIs();
        StringBuilder builder = new StringBuilder();
        int waitTime = 0;
        boolean needFluencySwitch = true;   //清晰度只在第一个有效帧时设置一次

        // Clearing the flag before the loop stops an earlier stop request from ending this thread
        // at once; a new request is seen only after the current receive call returns.
        VideoUtil.video_is_need_stop = false;

        while (true){
            VideoUtil.iotc_conn_is_success = true;
            if (VideoUtil.video_is_need_stop){
                System.out.println(VideoUtil.getFind_flag("视频接收线程结束"));
                return;
            }

            int[] outFrmNo = new int[1];
            // A fresh array each pass is needed because the array itself goes into the queue, and
            // reusing one would overwrite frames still waiting there.
            byte[] buf = new byte[VIDEO_BUF_SIZE];

            //获取视频帧数据
            ret = VideoThread.av.avRecvFrameData2(
                    avIndex,
                    buf,
                    VIDEO_BUF_SIZE,
                    outBufSize,
                    outFrmSize,
                    frameInfo,
                    VideoThread.FRAME_INFO_SIZE,
                    outFrmInfoBufSize,
                    outFrmNo);

            // Each wait adds 30 to waitTime, and 1000 waits in a row (about 30 s) end the thread.
            // Only a usable result resets the count.
            if (ret == -20012){
                try {
                    Thread.sleep(30);
                    waitTime = waitTime + 30;
                    if (waitTime / 30 == 1000){
                        return;
                    }
                } catch (InterruptedException e) {
                    System.out.println(e.getMessage());
                }
            }else if (ret == -20014){
                System.out.println(VideoUtil.getFind_flag("视频帧不完整, 帧编号: " + outFrmNo[0]));
            }else if (ret == -20013){
                System.out.println(VideoUtil.getFind_flag("视频帧不完整, 帧编号: " + outFrmNo[0]));
            }else if (ret == -20016){
                // Never reset, so the fourth such result in the whole run ends the thread, even if
                // usable frames arrive in between.
                reSendCount++;
                if (reSendCount > 3){
                    return;
                }
            }else if(ret == -20015){
                System.out.println(VideoUtil.getFind_flag("AVER远程时间断开 " + outFrmNo[0]));
                return;
            }else if (ret == -20010){
                System.out.println(VideoUtil.getFind_flag("会话不能再使用"));
                return;
            }else if (ret == -20019){
                System.out.println(VideoUtil.getFind_flag("AV模块尚未初始化"));
                return;
            }else {

                //清晰度控制
                if (needFluencySwitch){
                    int sendRet = VideoThread.av.avSendIOCtrl(
                            AVAPIsClient.avIndex,
                            800,
                            new byte[]{5},
                            1);
                    System.out.println(VideoUtil.getFind_flag("设置清晰度流畅, 返回码: " + sendRet));
                    needFluencySwitch = false;
                }

                //接收到有用的帧数据
                builder.append("有用的帧数据, 帧编号是 : ");
                builder.append(outFrmNo[0]);
                builder.append(", 帧大小: ");
                builder.append(outFrmSize[0]);
                builder.append(" !");
                System.out.println(VideoUtil.getFind_flag(builder.toString()));
                builder.delete(0, builder.length());

                // A result with frame number and size both zero is logged but not queued or saved.
                if (outFrmNo[0] != 0 || outFrmSize[0] != 0) {

                    try{
                        //增加buffer进入帧队列, 队列超过500时先清空
                        int realSize = outFrmSize[0];
                        BufferInfo bufferInfo = new BufferInfo(realSize, buf);
                        // The whole backlog is dropped, not just the oldest frame. With 501
                        // queued, the next offer clears them and leaves only the new frame.
                        if (frameQueue.size() > 500){
                            frameQueue.clear();
                        }
                        frameQueue.offer(bufferInfo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (startReceive){
                        // The full receive buffer, the frame info bytes and the receive result are
                        // passed, not the frame size.
                        saveFrames.saveFrames(buf, frameInfo, ret);
                    }else {
                        saveFrames.stopReceive();
                    }

                    //每300帧清除一次视频的重传buff
                    if (outFrmNo[0] > 0 && outFrmNo[0] % 300 == 0) {
                        int cleanResult = VideoThread.av.avClientCleanVideoBuf(avIndex);
                        System.out.println(VideoUtil.getFind_flag("清空重传buff是否成功 : " + cleanResult));
                    }
                }

                //收到帧后重新计算等待时间
                waitTime = 0;
            }
        }
    }
}
