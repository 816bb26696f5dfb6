/*
 * Shows a live camera stream on a SurfaceView and sends one-byte control commands over the AVAPIs
 * session while buttons are held. initParms builds the static User from the launch bundle. Each
 * onResume resets the stop flags, shows a connecting dialog with a 30-second timeout, starts
 * AVAPIsClient on a background thread with the shared frame deque and mHandler, and sets up the
 * decoder once. Handler message 1 starts a thread that drains the deque into MediaCodecDecoder.
 * Message 3, posted after repeated empty polls, reruns onResume to reconnect, and static fields
 * carry state across activity instances.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.tutk.IOTC.AVAPIs;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.video.api.AVAPIsClient;
import valrobex.com.video.api.VideoThread;
import valrobex.com.video.decode.MediaCodecDecoder;
import valrobex.com.video.decode.tools.BufferInfo;
import valrobex.com.video.model.User;

public class CamActivity2 extends BaseActivity {

    /**
     * The user, deque and decoder are static, so initCam reuses an existing deque and initDecoding
     * an existing decoder instead of creating new ones.
     */
    public static User user;
    public static BlockingDeque<BufferInfo> blockingDeque;
    static MediaCodecDecoder mediaCodecDecoder;
    public static boolean video_is_stop = false;
    /**
     * Checked at the top of each decoding loop pass; onDestroy sets it to end the decoding thread,
     * and onResume clears it before reconnecting.
     */
    public static boolean decoding_is_stop = false;

    /**
     * Static so the timeout thread and the decoding thread can both dismiss it; initDialog
     * replaces it on every onResume.
     */
    public static ProgressDialog waitDialog = null;
    private TitleActivity title;
    SurfaceView surfaceViewDecode;
    private Thread thread;
    private ImageView up, left, down, right;
    private ImageView jujiao_add, jujiao_sub;
    private ImageView bianbei_add, bianbei_sub;
    /**
     * Time in milliseconds of the last accepted press for the direction, jujiao and bianbei
     * groups; the four direction buttons share one stamp, while the groups throttle independently
     * of each other.
     */
    private long dir_contr_last_time, jj_contr_last_time, bb_contr_last_time;
    /**
     * Minimum gap in milliseconds between accepted presses in one group: a press at 5000 ms
     * followed by one at 5600 ms gives 600 < 1000, so the second is ignored.
     */
    private long contr_rate = 1000;

    /**
     * On press, sends the byte of the touched direction button (0x01 up, 0x02 down, 0x03 left,
     * 0x06 right) and swaps in its pressed image; on release or cancel it restores the image and
     * sends again. Both sends are skipped when VideoThread.av is null, yet the event is still
     * reported as handled.
     */
    private View.OnTouchListener imageViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    long curr_time = System.currentTimeMillis();
                    // A press inside the window returns false without sending, changing the image
                    // or moving the timestamp, so the window is always measured from the last
                    // accepted press.
                    if (curr_time - dir_contr_last_time < contr_rate) {
                        return false;
                    } else {
                        dir_contr_last_time = curr_time;
                    }

                    // The id switch fills the array's only byte, and an unrecognized view id
                    // returns before anything is sent.
                    byte[] data_on = new byte[1];
                    switch (view.getId()) {
                        case R.id.up0:
                            data_on[0] = 0x01;
                            up.setImageResource(R.mipmap.fangxiang_up_2);
                            break;
                        case R.id.left0:
                            data_on[0] = 0x03;
                            left.setImageResource(R.mipmap.fangxiang_left_2);
                            break;
                        case R.id.down0:
                            data_on[0] = 0x02;
                            down.setImageResource(R.mipmap.fangxiang_down_2);
                            break;
                        case R.id.right0:
                            data_on[0] = 0x06;
                            right.setImageResource(R.mipmap.fangxiang_right_2);
                            break;
                        default:
                            return false;
                    }

                    // Type 4097 is used for every command this activity sends; only the payload
                    // byte differs.
                    if (VideoThread.av != null)
                        AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data_on, data_on.length);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // releasing sends a zero command
                    byte[] data_up = new byte[1];
                    // The payload keeps the zero that Java array initialization gives it; this
                    // switch only restores the unpressed image, and an unknown id returns without
                    // sending.
                    switch (view.getId()) {
                        case R.id.up0:
                            up.setImageResource(R.mipmap.fangxiang_up_1);
                            break;
                        case R.id.left0:
                            left.setImageResource(R.mipmap.fangxiang_left_1);
                            break;
                        case R.id.down0:
                            down.setImageResource(R.mipmap.fangxiang_down_1);
                            break;
                        case R.id.right0:
                            right.setImageResource(R.mipmap.fangxiang_right_1);
                            break;
                        default:
                            return false;
                    }

                    if (VideoThread.av != null)
                        AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data_up, data_up.length);
                    return true;
            }

            return false;
        }
    };

    /**
     * Same throttle and null-session rule as the direction listener but with its own timestamp:
     * jujiao_add sends 0x19 and jujiao_sub 0x1a, while release or cancel sends a zero byte for any
     * view without checking its id.
     */
    private View.OnTouchListener jujiaoListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    long curr_time = System.currentTimeMillis();
                    if (curr_time - jj_contr_last_time < contr_rate) {
                        return false;
                    } else {
                        jj_contr_last_time = curr_time;
                    }

                    byte[] data_down = new byte[1];
                    switch (view.getId()) {
                        case R.id.jujiao_add:
                            data_down[0] = 0x19;
                            break;
                        case R.id.jujiao_sub:
                            data_down[0] = 0x1a;
                            break;
                        default:
                            return false;
                    }

                    if (VideoThread.av != null)
                        AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data_down, data_down.length);
                    return true;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    byte[] data_up = new byte[1];
                    if (VideoThread.av != null)
                        AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data_up, data_up.length);
                    return true;
            }
            return false;
        }
    };

    /**
     * Mirrors jujiaoListener using bb_contr_last_time: bianbei_add sends 0x17 and bianbei_sub
     * 0x18, release or cancel sends a zero byte, and no images change for these buttons.
     */
    private View.OnTouchListener bianbeiListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    long curr_time = System.currentTimeMillis();
                    if (curr_time - bb_contr_last_time < contr_rate) {
                        return false;
                    } else {
                        bb_contr_last_time = curr_time;
                    }

                    byte[] data_down = new byte[1];
                    switch (view.getId()) {
                        case R.id.bianbei_add:
                            data_down[0] = 0x17;
                            break;
                        case R.id.bianbei_sub:
                            data_down[0] = 0x18;
                            break;
                        default:
                            return false;
                    }

                    if (VideoThread.av != null)
                        AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data_down, data_down.length);
                    return true;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    byte[] data_up = new byte[1];
                    if (VideoThread.av != null)
                        AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data_up, data_up.length);
                    return true;
            }

            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_cam2;
    }

    @Override
    public View bindView() {
        return null;
    }


    @Override
    public void initParms(Bundle parms) {
        // The bundle must carry name, password and uid; if any is empty a toast is shown and
        // finish() is requested, but finish() does not return from this method, so the User is
        // still built from the values read.
        String name = parms.getString("name");
        String password = parms.getString("password");
        String uid = parms.getString("uid");

        if (CheckUtil.IsEmpty(name) || CheckUtil.IsEmpty(password) || CheckUtil.IsEmpty(uid)) {
            MToastUtils.showToast(this, "未知错误");
            finish();
        }
        user = new User(name, password, uid);
    }

    @Override
    public void initView(View view) {
        // findView must run first, because setListening dereferences the views it assigns.
        findView();
        setListening();
    }


    private void findView() {
        title = (TitleActivity) $(R.id.cam_activity_title);
        surfaceViewDecode = (SurfaceView) findViewById(R.id.camera_video);
        //方向控制按钮
        up = $(R.id.up0);
        left = $(R.id.left0);
        down = $(R.id.down0);
        right = $(R.id.right0);
        jujiao_add = $(R.id.jujiao_add);
        jujiao_sub = $(R.id.jujiao_sub);
        bianbei_add = $(R.id.bianbei_add);
        bianbei_sub = $(R.id.bianbei_sub);


    }

    /**
     * Sets the title text and wires each group to its listener; the two jujiao buttons share one
     * listener and throttle stamp, as do the two bianbei buttons.
     */
    private void setListening() {
        title.setTitle("实时监控");
        up.setOnTouchListener(imageViewListener);
        left.setOnTouchListener(imageViewListener);
        down.setOnTouchListener(imageViewListener);
        right.setOnTouchListener(imageViewListener);
        jujiao_add.setOnTouchListener(jujiaoListener);
        jujiao_sub.setOnTouchListener(jujiaoListener);
        bianbei_add.setOnTouchListener(bianbeiListener);
        bianbei_sub.setOnTouchListener(bianbeiListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            onDestroy();
        }
    }


    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


    @Override
    protected void onDestroy() {
        // Setting decoding_is_stop ends the decoding loop on its next pass, and nulling the static
        // deque makes the next initCam create a fresh one rather than reuse queued frames.
        super.onDestroy();

        decoding_is_stop = true;
        blockingDeque = null;
        AVAPIsClient.close();
    }

    @Override
    protected void onPause() {
        // Closes the connection and interrupts the decoding thread; removing pending message 3
        // keeps a queued reconnect from calling onResume while the activity is paused.
        super.onPause();

        AVAPIsClient.close();
        if (thread != null) {
            thread.interrupt();
        }
        mHandler.removeMessages(3);
    }

    @Override
    protected void onStop() {
        super.onStop();

        AVAPIsClient.close();
    }

    @Override
    protected void onResume() {
        // Runs the full connect sequence on every resume, including the first one after onCreate
        // and each reconnect that message 3 triggers.
        super.onResume();

        video_is_stop = false;
        decoding_is_stop = false;
        initDialog();
        initCam();
        initDecoding();
    }

    /**
     * Dismisses a still-showing previous dialog only if this activity owns it, then shows a new
     * spinner that neither the back key nor an outside touch can cancel.
     */
    public void initDialog() {
        if (waitDialog != null && waitDialog.isShowing() && waitDialog.getOwnerActivity() == this) {
            waitDialog.dismiss();
        }
        waitDialog = new ProgressDialog(this);
        waitDialog.setOwnerActivity(this);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        waitDialog.setTitle("请稍候");
        waitDialog.setMessage("视频正在连接中...");// 设置提示信息
        waitDialog.setCancelable(false);// 设置是否可以通过按退出键取消
        waitDialog.setIndeterminate(false);// 设置进度条是否为不明确
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        // Captured so the timer can tell, after 30 s, whether a later initDialog has replaced the
        // static dialog; it then does nothing if the dialog was replaced, cleared or already
        // dismissed (for example by the decoding thread), and otherwise dismisses it and posts
        // message 2 so the prompt is built on the handler's thread.
        final ProgressDialog shownDialog = waitDialog;

        new Thread() {
            @Override
            public void run() {

                try {
                    Thread.sleep(30000);

                    if (CheckUtil.IsEmpty(waitDialog) || waitDialog != shownDialog) return;

                    if (waitDialog.isShowing()) {

                        waitDialog.dismiss();
                    } else {
                        return;
                    }

                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    //连接设备
    public void initCam() {

        // Only onDestroy clears the deque, so frames queued before a pause remain for the next
        // decoding thread after resume.
        if (blockingDeque == null) {
            blockingDeque = new LinkedBlockingDeque<BufferInfo>();
        }

        new Thread() {

            @Override
            public void run() {
                // The thread hands the user, deque and handler to AVAPIsClient.start and prints
                // its message once that call returns.
                AVAPIsClient.start(user, blockingDeque, mHandler);
                System.out.println("连接线程中断++++++");

            }
        }.start();
    }

    /**
     * Created as a field with the no-argument constructor, so it is bound to the main thread's
     * looper and its cases may touch the UI. Message 1 starts decoding, 2 shows the timeout
     * prompt, 3 reruns onResume, and any other value shows a failure toast and finishes the
     * activity.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    decoding();
                    break;
                case 2:
                    // The timeout can fire after the activity has begun finishing; skipping then
                    // avoids showing a dialog on it.
                    if (isFinishing()) break;
                    CustomDialog netConnectOutTimeDialog = new CustomDialog(CamActivity2.this, R.style.dialog,
                            "连接超时, 确认是否继续等待? ",
                            new CustomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    // Only cancelling acts, by finishing the activity; confirming
                                    // leaves the connection attempt running and starts no new
                                    // timeout.
                                    if (!confirm) {
                                        finish();
                                    }
                                }
                            });
                    netConnectOutTimeDialog.setNegativeButton("取消").setPositiveButton("确定").setTitle("连接超时").show();

                    break;
                case 3:
                    onResume();
                    break;
                default:
                    MToastUtils.showToast(CamActivity2.this, "连接失败");
                    finish();
                    break;
            }

        }
    };

    //初始化解码器
    public void initDecoding() {

        // The decoder is static and created once; a failed init is only printed. surfaceDestroyed
        // releases it, clears the static and removes the callback, so the next onResume builds
        // both a new decoder and a new callback.
        if (mediaCodecDecoder == null) {
            mediaCodecDecoder = new MediaCodecDecoder();
            try {
                mediaCodecDecoder.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //加入解码图像显示的回调方法
            surfaceViewDecode.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {

                    // Configuring waits for surfaceCreated because the decoder renders into this
                    // surface.
                    mediaCodecDecoder.configure(surfaceViewDecode.getHolder().getSurface());
                    mediaCodecDecoder.start();
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {


                    mediaCodecDecoder.release();
                    mediaCodecDecoder = null;
                    surfaceHolder.removeCallback(this);
                }
            });
        }

    }

    /**
     * Each message 1 starts a decoding thread in place of the one before, which is interrupted.
     */
    void decoding() {

        // Only one decoding thread is kept: the earlier one is interrupted and exits once its loop
        // sees the interrupt flag.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread() {
            // breakCount counts consecutive empty polls and openCounr decoded frames up to 17;
            // both belong to this thread, so each message 1 restarts them.
            long breakCount = 0;
            long openCounr = 0;
            BufferInfo temp;

            @Override
            public void run() {

                // this.currentThread() is the static Thread.currentThread(), here the decoding
                // thread itself.
                while (!this.currentThread().isInterrupted()) {
                    if (decoding_is_stop) return;
                    try {

                        temp = blockingDeque.poll(3000, TimeUnit.MILLISECONDS);
                        // Each empty poll waits 3 s. With the check before the increment, empty
                        // polls 1 to 4 raise breakCount to 4; the fifth sees 4 > 3, closes the
                        // client, sleeps 2 s, posts message 3 and ends at 1 after the increment,
                        // while any frame resets it to 0.
                        if (temp == null) {
                            if (breakCount > 3) {
                                AVAPIsClient.close();
                                Thread.sleep(2000);
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                                System.out.println("============================执行了重连代码...");
                                breakCount = 0;
                            }
                            breakCount++;
                            continue;
                        }
                        // The presentation time is System.nanoTime() in microseconds, taken when
                        // the frame is queued rather than from the stream.
                        mediaCodecDecoder.input(temp.buffer, temp.len, System.nanoTime() / 1000);
                        mediaCodecDecoder.output();

                        // openCounr stops at 17, so it equals 16 exactly once: the sixteenth
                        // decoded frame dismisses the connecting dialog.
                        if (openCounr <= 16)
                            openCounr++;
                        if (openCounr == 16) {
                            if (!CheckUtil.IsEmpty(waitDialog) && waitDialog.isShowing())
                                waitDialog.dismiss();
                        }
                        breakCount = 0;
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag makes the while condition fail and ends the
                        // loop; other exceptions are printed and the loop moves on to the next
                        // frame.
                        Thread.currentThread().interrupt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("Java技术栈线程被中断，程序退出。");
            }
        };

        thread.start();

    }

}
