/*
 * Shows a live camera stream and sends pan, focus and zoom commands to the camera over the AVAPIs
 * IO control channel. Each onResume clears the stop flags, shows a wait dialog with a 30-second
 * timeout, and starts AVAPIsClient on a background thread that fills VideoUtil.blockingDeque. It
 * also prepares a MediaCodecDecoder that is configured once the surface exists. Messages to
 * mHandler drive the rest: what 1 starts the decoding thread, 2 offers a timeout prompt, 3 reruns
 * onResume to reconnect, and any other value ends the screen. The decoding thread moves queued
 * frames into the decoder, and onPause, onStop and onDestroy close the client connection.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tutk.IOTC.AVAPIs;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.video.VideoUtil;
import valrobex.com.video.api.AVAPIsClient;
import valrobex.com.video.api.VideoThread;
import valrobex.com.video.decode.MediaCodecDecoder;
import valrobex.com.video.decode.tools.BufferInfo;
import valrobex.com.video.model.User;

/**
 *  摄像头界面
 */

public class CamActivity extends BaseActivity {

    /**
     * Checked at the top of every decode-loop pass; when true the decoding thread returns at once.
     * onResume clears it before starting new threads.
     */
    public static boolean decoding_is_stop = false;

    private TitleActivity title;

    private ImageView up, left, down, right, jujiao_add, jujiao_sub,bianbei_add, bianbei_sub;

    /**
     * Static, so it outlives one activity instance; initDecoding builds one only while this is
     * null, and surfaceDestroyed releases it and sets it back to null.
     */
    static MediaCodecDecoder mediaCodecDecoder;

    SurfaceView surfaceViewDecode;

    /**
     * The single decoding thread; decoding() interrupts the previous one before replacing it, and
     * onPause interrupts it.
     */
    private Thread thread;

    /**
     * Static and shared with the timeout thread and the decoding thread, each of which may dismiss
     * it.
     */
    public static ProgressDialog waitDialog;


    /**
     * Built from the intent extras in initParms and read later by initCam and by the button that
     * opens CamActivity2.
     */
    public static User user;

    private Button button123;


    //  方向控制
    private long dir_contr_last_time;

    //  聚焦控制

    private long jj_contr_last_time;

    //  变倍控制

    private long bb_contr_last_time;

    //  控制频率
    private long contr_rate = 1000;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_cam;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // All three extras must be non-empty; otherwise a toast is shown and finish() is
        // requested.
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

        //  findView
        findView();
        //  setListening
        setListening();

    }

    private void findView() {

        title = (TitleActivity)$(R.id.cam_activity_title);

        // The surface that the decoder renders into once its holder reports the surface as
        // created.
        surfaceViewDecode = (SurfaceView) findViewById(R.id.camera_video);

        up =  $(R.id.up0);
        left =  $(R.id.left0);
        down =  $(R.id.down0);
        right =  $(R.id.right0);

        jujiao_add =  $(R.id.jujiao_add);
        jujiao_sub =  $(R.id.jujiao_sub);

        bianbei_add =  $(R.id.bianbei_add);
        bianbei_sub =  $(R.id.bianbei_sub);

        button123 = $(R.id.button123);
    }

    @Override
    public void setListener() {

    }

    private void setListening() {
        // The four arrow images share one listener, and each button pair has its own listener, so
        // each group keeps a separate throttle timestamp.
        title.setTitle("实时监控");

        up.setOnTouchListener(imageViewListener);
        left.setOnTouchListener(imageViewListener);
        down.setOnTouchListener(imageViewListener);
        right.setOnTouchListener(imageViewListener);

        jujiao_add.setOnTouchListener(jujiaoListener);
        jujiao_sub.setOnTouchListener(jujiaoListener);

        bianbei_add.setOnTouchListener(bianbeiListener);
        bianbei_sub.setOnTouchListener(bianbeiListener);

        button123.setOnClickListener(buttonOnClick);
    }

    View.OnClickListener buttonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards the same three extras so the second screen can build its own User.
            Intent intent = new Intent(CamActivity.this,CamActivity2.class);
            intent.putExtra("name",user.getUsername());
            intent.putExtra("password",user.getPassword());
            intent.putExtra("uid",user.getUID());
            startActivity(intent);
        }
    };

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Dismisses the wait dialog only if it is still showing, then calls onDestroy, which
        // clears the frame queue and closes the connection.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     *  方向控制
     */
    private View.OnTouchListener imageViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // A press sends a direction byte and shows the pressed image. A release or cancel
            // sends the byte left at 0 and restores the normal image.
            int action = event.getAction();
            // One-byte payload; it stays 0 for ACTION_UP and ACTION_CANCEL.
            byte[] stop = new byte[1];
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    long t = System.currentTimeMillis();
                    // Presses are throttled to one per contr_rate ms. If the last accepted press
                    // was at 10,000 ms, a press at 10,600 ms is ignored (600 < 1000), and one at
                    // 11,000 ms is accepted and becomes the new timestamp. Releases are never
                    // throttled.
                    if (t - dir_contr_last_time < contr_rate) {
                        return false;
                    }
                    dir_contr_last_time = t;

                    switch (v.getId()) {
                        case R.id.up0:
                            stop[0] = 1;
                            up.setImageResource(R.mipmap.fangxiang_up_2);
                            break;
                        case R.id.left0:
                            stop[0] = 3;
                            left.setImageResource(R.mipmap.fangxiang_left_2);
                            break;
                        case R.id.down0:
                            stop[0] = 2;
                            down.setImageResource(R.mipmap.fangxiang_down_2);
                            break;
                        case R.id.right0:
                            stop[0] = 6;
                            right.setImageResource(R.mipmap.fangxiang_right_2);
                            break;
                        default:
                            return false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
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
                    break;
                default:
                    return false;
            }
            // The command goes out only while VideoThread.av is set, on AVAPIsClient.avIndex with
            // request type 4097. Returning true claims the gesture, so this listener also receives
            // the release.
            if (VideoThread.av != null) {
                AVAPIs.avSendIOCtrl(
                        AVAPIsClient.avIndex,
                        4097,
                        stop,
                        stop.length
                );
            }
            return true;
        }
    };

    /**
     *  聚焦控制
     */
    private View.OnTouchListener jujiaoListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Follows the direction listener's pattern but has its own timestamp and changes no
            // images. The release sends a 0 byte.
            int action = event.getAction();
            byte[] stop = new byte[1];
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    long t = System.currentTimeMillis();
                    if (t - jj_contr_last_time < contr_rate) {
                        return false;
                    }
                    jj_contr_last_time = t;

                    switch (v.getId()) {
                        case R.id.jujiao_add:
                            stop[0] = 25;
                            break;
                        case R.id.jujiao_sub:
                            stop[0] = 26;
                            break;
                        default:
                            return false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    return false;
            }
            if (VideoThread.av != null) {
                AVAPIs.avSendIOCtrl(
                        AVAPIsClient.avIndex,
                        4097,
                        stop,
                        stop.length
                );
            }
            return true;
        }
    };

    /**
     *  变倍控制
     */
    private View.OnTouchListener bianbeiListener = new View.OnTouchListener() {
        // Same pattern as focus, with its own timestamp: a press sends the zoom byte and a release
        // sends 0.
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            byte[] stop = new byte[1];
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    long t = System.currentTimeMillis();
                    if (t - bb_contr_last_time < contr_rate) {
                        return false;
                    }
                    bb_contr_last_time = t;

                    switch (v.getId()) {
                        case R.id.bianbei_add:
                            stop[0] = 23;
                            break;
                        case R.id.bianbei_sub:
                            stop[0] = 24;
                            break;
                        default:
                            return false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    return false;
            }
            if (VideoThread.av != null) {
                AVAPIs.avSendIOCtrl(
                        AVAPIsClient.avIndex,
                        4097,
                        stop,
                        stop.length
                );
            }
            return true;
        }
    };



    /**
     * Nulling the queue makes the next initCam create a fresh one instead of reusing frames left
     * from this session.
     */
    @Override
    protected void onDestroy() {
        //重置队列
        VideoUtil.blockingDeque = null;
        //停止连接
        AVAPIsClient.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Closes the connection and interrupts the decoder thread. Removing pending what-3
        // messages keeps a queued reconnect from calling onResume while the screen is paused.
        AVAPIsClient.close();
        if (thread != null) {
            thread.interrupt();
        }
        mHandler.removeMessages(3);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AVAPIsClient.close();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both flags are cleared before the threads start, so the new decoding loop does not exit
        // on its first check. mHandler's what 3 also calls this method directly to reconnect.
        VideoUtil.video_is_need_stop = false;
        decoding_is_stop = false;
        initDialog();
        initCam();
        initDecoding();
    }

    public void initDialog() {
        // Only a dialog owned by this activity is dismissed before waitDialog is replaced with a
        // new one.
        if (waitDialog != null && waitDialog.isShowing() && waitDialog.getOwnerActivity() == this) {
            waitDialog.dismiss();
        }
        waitDialog = new ProgressDialog(this);
        waitDialog.setOwnerActivity(this);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setTitle("请稍候");
        waitDialog.setMessage("视频正在连接中...");
        waitDialog.setCancelable(false);
        waitDialog.setIndeterminate(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        // Captured so the timer can compare against waitDialog later, after a later onResume may
        // have replaced it.
        final ProgressDialog shownDialog = waitDialog;

        Thread th = new Thread() {

            @Override
            public void run() {
                try {
                    // Every onResume starts another of these timers, and none is cancelled. After
                    // 30 s it only acts if the dialog it was started with is still current and showing.
                    Thread.sleep(30000);
                    if (waitDialog == shownDialog && !CheckUtil.IsEmpty(waitDialog) && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                        // what 2 makes mHandler ask whether to keep waiting.
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        th.start();
    }


    /**
     *  连接摄像头
     */
    public void initCam() {
        //初始化队列
        if (VideoUtil.blockingDeque == null) {
            // The queue is reused across reconnects and is only recreated after onDestroy has
            // nulled it.
            VideoUtil.blockingDeque = new LinkedBlockingDeque<>();
        }
        new Thread() {
            @Override
            public void run() {
                // Runs until the client call returns; the queue and handler are passed so the
                // client can enqueue frames and post messages.
                AVAPIsClient.start(user, VideoUtil.blockingDeque, mHandler);
                System.out.println("连接线程中断++++++");
            }
        }.start();
    }

    public void initDecoding() {

        // The decoder is created once. If init throws, the field is reset to null and no surface
        // callback is registered.
        if (mediaCodecDecoder == null) {
            mediaCodecDecoder = new MediaCodecDecoder();

            try {
                mediaCodecDecoder.init();
            } catch (Exception e) {
                e.printStackTrace();
                mediaCodecDecoder = null;
                return;
            }

            // Configuration waits for the surface. On destruction the decoder is released and the
            // callback removed, so the next initDecoding builds a new decoder and registers a
            // fresh callback.
            surfaceViewDecode.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    mediaCodecDecoder.configure(surfaceViewDecode.getHolder().getSurface());
                    mediaCodecDecoder.start();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    mediaCodecDecoder.release();
                    mediaCodecDecoder = null;
                    holder.removeCallback(this);
                }
            });
        }

    }

    /**
     *  解码播放
     */
    void decoding() {

        // Interrupting the old thread first keeps the queue from being drained by two loops at
        // once.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread() {

            // count holds consecutive empty polls; tt counts decoded frames up to 17.
            long count = 0;
            long tt = 0;
            BufferInfo temp;
            @Override
            public void run() {
                //可以用来跳出线程,不然线程会一直循环
                while (!Thread.currentThread().isInterrupted()) {
                    if (decoding_is_stop) {
                        return;
                    }
                    try {
                        // Each poll waits up to 3 s. From count 0, the first four empty polls
                        // raise count to 4. The fifth closes the connection, sleeps 2 s, posts
                        // what 3, and leaves count at 1 after the reset and increment. That is
                        // about 15 s of empty waiting before a reconnect.
                        temp = VideoUtil.blockingDeque.poll(3000, TimeUnit.MILLISECONDS);
                        if (temp == null) {
                            if (count > 3) {
                                AVAPIsClient.close();
                                Thread.sleep(2000);
                                Message msg = new Message();
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                                count = 0;
                                System.out.println("============================执行了重连代码...");
                            }
                            count++;
                            continue;
                        }
                        // The presentation time is the current time in microseconds (nanoTime
                        // divided by 1000).
                        mediaCodecDecoder.input(temp.buffer, temp.len, System.nanoTime() / 1000);         //输入数据
                        mediaCodecDecoder.output();            //解码显示

                        // tt stops growing at 17, so it equals 16 only once and the wait dialog is
                        // dismissed after the 16th decoded frame.
                        if (tt <= 16) {
                            tt++;
                        }

                        if (tt == 16) {
                            if (!CheckUtil.IsEmpty(waitDialog) && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                        // A decoded frame resets the counter, so only uninterrupted runs of empty
                        // polls lead to a reconnect.
                        count = 0;
                    } catch (InterruptedException e) {
                        // poll and sleep clear the interrupt flag when they throw. Setting it
                        // again lets the while condition end the loop.
                        Thread.currentThread().interrupt();
                    } catch (Exception e) {
                        // Any other exception is printed and the loop moves on to the next queue
                        // item.
                        e.printStackTrace();
                    }
                }
                System.out.println("Java技术栈线程被中断，程序退出。");
            }
        };
        thread.start();

    }

    /**
     *  消息处理
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 (re)starts decoding, 2 comes from the 30 s timer, 3 from the decoding loop's
            // reconnect, and any other code means failure.
            switch (msg.what) {
                case 1:
                    decoding();
                    break;
                case 2:
                    // No prompt is shown once the activity is finishing.
                    if (isFinishing()) break;
                    CustomDialog cusDialog = new CustomDialog(CamActivity.this, R.style.dialog, "连接超时, 确认是否继续等待? ", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Confirming simply keeps waiting; cancelling closes the screen.
                            if (!confirm) {
                                finish();
                            }
                        }
                    }).setNegativeButton("取消").setPositiveButton("确定").setTitle("连接超时");
                    cusDialog.show();
                    break;
                case 3:
                    // Reconnects by repeating the whole resume sequence: stop flags, new wait
                    // dialog, new client thread and decoder check.
                    onResume();
                    break;
                default:
                    // Any unrecognised message code shows a failure toast and closes the screen.
                    MToastUtils.showToast(CamActivity.this,"连接失败");
                    finish();
                    break;
            }

        }

    };

}
