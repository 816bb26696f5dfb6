/*
 * Wraps one MediaCodec H.264 decoder that renders directly to a Surface. The started flag is set
 * only by start and cleared by release, and input and output check it, so frames sent before start
 * or after release are dropped. input copies at most one frame per call into a free codec buffer;
 * output drains every frame that is ready at that moment.
 */
package valrobex.com.video.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 硬件解码：把摄像头的视频帧送入 MediaCodec，解码结果直接渲染到 Surface。
 * 使用顺序：init() → configure(surface) → start() → 反复 input() / output() → release()。
 * 解码线程和界面线程会同时调用，所以方法都加了同步；未启动或已释放时 input / output 什么也不做。
 */
public class MediaCodecDecoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /** 初始分辨率，实际尺寸由码流中的 SPS 决定 */
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    /** 等待输入 / 输出缓冲区的时间（微秒） */
    private static final long TIMEOUT_US = 10000;

    private MediaCodec mediaCodec;
    private boolean started;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * 创建 H.264 解码器。
     *
     * @throws IOException 设备没有 H.264 解码器时
     */
    public synchronized void init() throws IOException {
        mediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
    }

    /**
     * 配置解码输出到 surface。
     */
    public synchronized void configure(Surface surface) {
        if (mediaCodec == null) {
            return;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, WIDTH, HEIGHT);
        // Passing a Surface sends decoded frames to that surface rather than to byte buffers the
        // caller reads; null crypto and flags 0 set up a plain decoder.
        mediaCodec.configure(format, surface, null, 0);
    }

    public synchronized void start() {
        if (mediaCodec == null) {
            return;
        }
        mediaCodec.start();
        started = true;
    }

    /**
     * 送入一帧数据。
     *
     * @param buf   帧数据
     * @param len   buf 中有效数据的长度
     * @param ptsUs 显示时间（微秒）
     */
    public synchronized void input(byte[] buf, int len, long ptsUs) {
        if (mediaCodec == null || !started) {
            return;
        }
        int inputIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
        // If no input buffer frees up within TIMEOUT_US, the frame is dropped, not retried.
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
            inputBuffer.clear();
            // A frame larger than the codec buffer is cut to fit instead of overflowing it.
            int size = Math.min(len, inputBuffer.remaining());
            inputBuffer.put(buf, 0, size);
            mediaCodec.queueInputBuffer(inputIndex, 0, size, ptsUs, 0);
        }
    }

    /**
     * 取出所有已解码的帧并渲染到 Surface。
     */
    public synchronized void output() {
        if (mediaCodec == null || !started) {
            return;
        }
        int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        // A format-changed result carries no buffer, so the loop keeps draining; it stops on
        // try-again-later or any other negative code.
        while (outputIndex >= 0 || outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (outputIndex >= 0) {
                // Passing true renders this buffer to the surface as it is released.
                mediaCodec.releaseOutputBuffer(outputIndex, true);
            }
            // Only the first dequeue waits; later ones use a zero timeout, so only frames already
            // decoded are drained.
            outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    /**
     * 停止并释放解码器，之后这个对象不能再使用。
     */
    public synchronized void release() {
        if (mediaCodec == null) {
            return;
        }
        try {
            if (started) {
                mediaCodec.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaCodec.release();
        // Setting the codec to null marks the object as released, so every later call returns
        // early.
        mediaCodec = null;
        started = false;
    }
}
