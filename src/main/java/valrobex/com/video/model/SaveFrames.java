/*
 * Appends raw frame bytes to one file per recording run. The first valid frame after a stop opens
 * a new file under the external storage directory, named by the current time in milliseconds, and
 * stopReceive flushes and closes it. Any write error also closes the file, so the next frame
 * starts a new one.
 */
package valrobex.com.video.model;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存接收到的视频帧
 * VideoThread.startReceive为true时，每个有效帧调用saveFrames，把帧数据按原样追加到
 * /sdcard/valrobex/video/<开始时间毫秒>.h264；为false时调用stopReceive，结束当前文件，
 * 下次再开始接收时写入新文件。
 */
public class SaveFrames {
    private FileOutputStream outputStream;

    /**
     * @param buf       帧数据
     * @param frameInfo 帧信息（不写入文件）
     * @param size      avRecvFrameData2的返回值，即buf中帧数据的字节数
     */
    public void saveFrames(byte[] buf, byte[] frameInfo, int size) {
        // Sizes of zero or below carry no frame data, so nothing is written and no file is opened.
        if (size <= 0) {
            return;
        }
        try {
            if (outputStream == null) {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/video/");
                dir.mkdirs();
                outputStream = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".h264"));
            }
            // Limited to buf.length so a reported size larger than the buffer cannot read past its
            // end.
            outputStream.write(buf, 0, Math.min(size, buf.length));
        } catch (IOException e) {
            e.printStackTrace();
            stopReceive();
        }
    }

    /**
     * 停止接收：关闭当前文件
     */
    public void stopReceive() {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when closing fails, so the next frame still opens a new file.
        outputStream = null;
    }
}
