/*
 * Shows the detail screen for one gate device, named by the "dev_bh" and optional "dev_bh_f"
 * intent extras. Each onResume posts the device number to the detail endpoint, and the JSON code
 * picks a path: it fills the status, levels, flow, plan, valve image and a ViewPager of gate
 * holes, or it opens a login, bind or rebind dialog. Camera credentials in the reply build a User
 * and show a tap-to-connect tip. initCam then fills VideoUtil.blockingDeque on a worker thread,
 * and the thread from decoding() drains it into MediaCodecDecoder on the SurfaceView. camHandler
 * and dataHandler move worker-thread results onto the UI thread, and static flags set in the
 * lifecycle methods stop the workers.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.GateDetailViewPagerAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.AddInstallationBean;
import valrobex.com.distributewater.bean.GateDetailGetBean;
import valrobex.com.distributewater.bean.GateDetailPostBean;
import valrobex.com.distributewater.bean.InstallationBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.VpSwipeRefreshLayout;
import valrobex.com.video.VideoUtil;
import valrobex.com.video.api.AVAPIsClient;
import valrobex.com.video.decode.MediaCodecDecoder;
import valrobex.com.video.decode.tools.BufferInfo;
import valrobex.com.video.model.User;

/**
 * 闸门详情
 */
public class GateDetailActivity extends BaseActivity {


    private RelativeLayout gate_detail_cam_all;
    /**
     * Title-bar right button. initView disables it, and only a successful reply for role_bh 1 or 3
     * enables it; its click opens GateDeployActivity, directly or after a confirm dialog.
     */
    private TextView top_right;
    /**
     * The dialog most recently opened by a reply or click. A new one replaces the field each time,
     * and the bind workers dismiss it after a code-1 reply.
     */
    private CustomDialog customDialog;
    /**
     * Taken from the reply only when non-empty, so a reply without it keeps the earlier value; it
     * is passed to GateDeployActivity as "bud_bh".
     */
    private String bud_bh;
    /**
     * Volatile because each decoding thread reads it in its loop test from its own thread. Calling
     * decoding() again stores a new thread here, and the old loop then exits on its next check
     * because it is no longer equal.
     */
    private volatile Thread thread;
    /**
     * Holds the last parsed detail reply; each response overwrites it before its code is read.
     */
    private GateDetailGetBean bean;
    /**
     * Smallest non-zero open/close height among the gates of the last reply that had gates; it is
     * passed to PlantListActivity.
     */
    private double open_close_hight;
    /**
     * gate_bh values of the last reply's gates, cleared and refilled only when that list is
     * non-empty.
     */
    private ArrayList<String> gate_list = new ArrayList<String>();
    /**
     * 是否有关联摄像头
     */
    private boolean is_exist_cam = false;
    /**
     * 是否有关联设备
     */
    private int is_exist_equ;
    /**
     * A fresh copy of the reply's gate list, made on each reply that has gates. It stays null
     * until then, and the page listener, adapter and gate-control bundles all read it.
     */
    private ArrayList<GateDetailGetBean.Gates> mlist;
    private ImageView img_arrowl_gate_dail;//向左箭头
    private ImageView img_arrowr_gate_dail;//向右箭头
    private TextView title_reminder_left;//左闸门名称
    private TextView title_reminder_right;//右闸门名称
    private ImageView iv_gate_detail_cam;//摄像头

    /**
     * Online-state text. Each successful reply sets it visible first and hides it only for an
     * installed device whose on_line_state is 1.
     */
    private TextView tv_activity_gate_online_state;
    private LinearLayout ll_gate_detail_viewpager;//viewpager
    private ViewPager gate_detail_viewpager;//viewpager
    private ImageView img_zha_gate_detail;
    /*摄像头绘图*/
    private SurfaceView surfaceViewDecode;
    /**
     * Created in initDecoding, configured and started when the surface exists, released and nulled
     * when the surface is destroyed; the decoding thread feeds it frames.
     */
    private MediaCodecDecoder mediaCodecDecoder;
    // 画布回调是否已添加
    private boolean decode_callback_added = false;
    // 线程是否停止显示标识
    public static boolean decoding_is_need_stop = false;
    // 活动是否存在标识
    public static boolean curr_activity_is_exist = true;
    /**
     * Pull-to-refresh wrapper whose refresh gesture calls getData.
     */
    private VpSwipeRefreshLayout head_pull_to_refresh_gate_detail;//下拉刷新控件
    private GateDetailViewPagerAdapter gateDetailViewPager;//闸门详情viewpager

    private TextView tv_gate_up_gate_detail;//上游水位
    private TextView tv_flow_up_gate_detail;//流量
    private TextView tv_gate_down_gate_detail;//下游水位
    private TextView tv_plant_time_gate_detail;//计划开关
    private ImageView img_gate_up_gate_detail;//上游水位图片
    private ImageView img_gate_down_gate_detail;//下游水位图片
    /**
     * Together with the next three fields, this is captured from the inflated layout before any
     * reply recolours the views, so a warning level that drops back to 0 can restore the original
     * colours and icons.
     */
    private ColorStateList gate_up_normal_color;//上游水位默认颜色
    private Drawable gate_up_normal_icon;//上游水位默认图片
    private ColorStateList gate_down_normal_color;//下游水位默认颜色
    private Drawable gate_down_normal_icon;//下游水位默认图片

    private TitleActivity gate_detail_title;
    private String dev_bh;//设备编号
    private String dev_bh_f;//中心站设备编号
    private LinearLayout ll_activity_gate_detail_plant_list;//计划列表跳转
    /**
     * Each initCam worker increments it. camHandler case 4 stops retrying once it reaches 3, and a
     * tap on the reconnect tip resets it to 0.
     */
    private int reconnectionCount = 0;// 重连接次数, 达到3次结束重连
    /**
     * Camera login built from the first camera in the reply; a tap on the video does nothing while
     * it is null.
     */
    private User user;
    /**
     * The wait tip and the two tips below are the three camera overlays; camHandler decides which
     * of them is visible.
     */
    private LinearLayout ll_gate_detail_cam_wait_tip;
    private LinearLayout ll_gate_detail_conn_cam_tip;
    private LinearLayout ll_gate_detail_no_cam_tip;
    private XProgressDialog xProgressDialog;
    private LinearLayout ll_history_gate_detail;//历史事件
    /**
     * 0 when the reply has exactly one gate and 1 when it has two or more; it is sent to the
     * gate-control screens as "gate_size".
     */
    private int gate_size = 0;//闸门数量0：1，1：2
    private CheckBox title_reminder_checkbox;

    /**
     * Converts dp to pixels using the display density, and adding 0.5 before truncation rounds to
     * the nearest pixel: 10 dp at density 1.5 gives 15.5, so 15; 3 dp at 2.75 gives 8.75, so 8.
     */
    public int dip2px(float dpValue) {//dpValue为DP值
        float scale = this.getResources().getDisplayMetrics().density;//获取当前屏幕的密度因子
        return (int) (dpValue * scale + 0.5f);//+0.5是为了四舍五入
    }

    /**
     * 加载布局
     *
     * @return
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_gate_detail;
    }

    /**
     * 代替onCreaatView
     *
     * @return
     */
    @Override
    public View bindView() {
        return null;
    }

    /**
     * 初始化控件
     *
     * @param bindView
     */
    @Override
    public void initView(View bindView) {
        // The device numbers come only from the starting intent. dev_bh_f may be missing, and the
        // bind requests then fall back to dev_bh.
        dev_bh = getIntent().getStringExtra("dev_bh");
        dev_bh_f = getIntent().getStringExtra("dev_bh_f");
        // One progress dialog is reused for every request; getData shows it and the reply handlers
        // dismiss it.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);
        gate_detail_title = $(R.id.gate_detail_title);//标题栏
        head_pull_to_refresh_gate_detail = $(R.id.head_pull_to_refresh_gate_detail);//下拉刷新
        // The refresh spinner cycles through these four colours while it turns.
        head_pull_to_refresh_gate_detail.setColorSchemeResources(R.color.red, R.color.red, R.color.backgroundcolor, R.color.black);
        gate_detail_viewpager = $(R.id.gate_detail_viewpager);//viewpager
        ll_gate_detail_viewpager = $(R.id.ll_gate_detail_viewpager);//viewpager包裹的线性布局
        ll_activity_gate_detail_plant_list = $(R.id.ll_activity_gate_detail_plant_list);//计划列表跳转
        tv_activity_gate_online_state = $(R.id.tv_activity_gate_online_state);//在线状态
        ll_history_gate_detail = $(R.id.ll_history_gate_detail);
        title_reminder_left = $(R.id.title_reminder_left);
        title_reminder_right = $(R.id.title_reminder_right);
        img_arrowl_gate_dail = $(R.id.img_arrowl_gate_dail);//向左箭头
        img_arrowr_gate_dail = $(R.id.img_arrowr_gate_dail);//向右箭头
        tv_plant_time_gate_detail = $(R.id.tv_plant_time_gate_detail);//计划时间
        tv_gate_up_gate_detail = $(R.id.tv_gate_up_gate_detail);//上游水位
        tv_flow_up_gate_detail = $(R.id.tv_flow_up_gate_detail);//流量
        tv_gate_down_gate_detail = $(R.id.tv_gate_down_gate_detail);//下游水位
        img_gate_up_gate_detail = $(R.id.img_gate_up_gate_detail);//上游水位图片icon
        img_gate_down_gate_detail = $(R.id.img_gate_down_gate_detail);//下游水位图片icon
        // The original text colours and drawables are read here, before getData can change them,
        // because the reply code restores them for warning level 0.
        gate_up_normal_color = tv_gate_up_gate_detail.getTextColors();
        gate_up_normal_icon = img_gate_up_gate_detail.getDrawable();
        gate_down_normal_color = tv_gate_down_gate_detail.getTextColors();
        gate_down_normal_icon = img_gate_down_gate_detail.getDrawable();
        img_zha_gate_detail = $(R.id.img_zha_gate_detail);//实时阀门状态
        title_reminder_checkbox = $(R.id.title_reminder_checkbox);

        ll_history_gate_detail.setOnClickListener(this);
        //标题栏右边图片按钮
        top_right = $(R.id.right);
        top_right.setOnClickListener(this);
        // The button stays off until a reply confirms an allowed role, so its click can't fire
        // before bud_bh and is_exist_equ are known.
        top_right.setEnabled(false);

        gate_detail_cam_all = $(R.id.gate_detail_cam_all);
        // Decoded camera frames are drawn onto this SurfaceView; tapping it opens the full-screen
        // CamActivity once a camera User exists.
        surfaceViewDecode = (SurfaceView) findViewById(R.id.gate_detail_camera_video);
        surfaceViewDecode.setOnClickListener(this);
        ll_gate_detail_cam_wait_tip = (LinearLayout) findViewById(R.id.ll_gate_detail_cam_wait_tip);
        ll_gate_detail_no_cam_tip = (LinearLayout) findViewById(R.id.ll_gate_detail_no_cam_tip);
        ll_gate_detail_conn_cam_tip = (LinearLayout) findViewById(R.id.ll_gate_detail_conn_cam_tip);

        // The reconnect tip is clickable and starts the camera connection; the wait and no-camera
        // tips have no listener.
        ll_gate_detail_conn_cam_tip.setOnClickListener(this);
    }

    /**
     * 初始化数据源
     *
     * @param bundle
     */
    @Override
    public void initParms(Bundle bundle) {
    }

    /**
     * 绑定控件 设置监听
     */
    @Override
    public void setListener() {

    }

    /**
     * 处理业务
     *
     * @param context
     */
    @Override
    public void doBusiness(Context context) {
        // Runs once after initView and sets fixed UI: the title, hidden right-side name and
        // checkbox, and the listeners for the plan row, refresh and paging.
        gate_detail_title.setTitle("闸门详情");
        title_reminder_right.setVisibility(View.GONE);
        ll_activity_gate_detail_plant_list.setOnClickListener(this);
        //下拉刷新
        head_pull_to_refresh_gate_detail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getData returns at once and its work finishes in a callback, so the swipe
                // spinner is stopped right away and the XProgressDialog covers the wait.
                getData();
                head_pull_to_refresh_gate_detail.setRefreshing(false);
            }
        });
        title_reminder_checkbox.setVisibility(View.GONE);

        //ViewPager左右箭头
        gate_detail_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Sets the arrows from the page position and the gate count. With 5 gates, page 0
                // shows only the right arrow, pages 1 and 2 show both, and pages 3 and 4 show only
                // the left; with 2 or fewer neither shows.
                if (mlist.size() <= 2) {
                    img_arrowl_gate_dail.setVisibility(View.GONE);
                    img_arrowr_gate_dail.setVisibility(View.GONE);
                } else if (position < 1) {
                    img_arrowl_gate_dail.setVisibility(View.GONE);
                    img_arrowr_gate_dail.setVisibility(View.VISIBLE);
                } else if (position >= 1 && position < mlist.size() - 2) {
                    img_arrowl_gate_dail.setVisibility(View.VISIBLE);
                    img_arrowr_gate_dail.setVisibility(View.VISIBLE);
                } else {
                    img_arrowl_gate_dail.setVisibility(View.VISIBLE);
                    img_arrowr_gate_dail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 获取数据源并启动解码
     */
    @Override
    protected void onResume() {
        // This runs on every return to the screen, so coming back from the plan, history, deploy
        // or camera screens always refetches the details.
        super.onResume();
        // This is set before anything else so that camHandler case 4 retries the camera again
        // instead of only showing the wait tip.
        curr_activity_is_exist = true;
        getData();
        // initDecoding builds a decoder only when none exists, and decoding then starts a new
        // drain thread that replaces any earlier one. The camera link itself is not started here;
        // it starts from the reconnect tip or from a case-4 retry.
        initDecoding();
        decoding();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Handles every click registered with this activity; widgetClick is left empty.
        switch (v.getId()) {
            //跳转计划和计划历史
            case R.id.ll_activity_gate_detail_plant_list:
                // Passes the device numbers plus is_exist_equ and the minimum open/close height
                // taken from the last reply.
                Intent intent = new Intent(GateDetailActivity.this, PlantListActivity.class);
                intent.putExtra("dev_bh", dev_bh);
                intent.putExtra("dev_bh_f", dev_bh_f);
                intent.putExtra("is_exist_equ", is_exist_equ);
                intent.putExtra("open_close_hight", open_close_hight);
                startActivity(intent);
                break;
            //摄像机掉线  重新连接图片按钮
            case R.id.ll_gate_detail_conn_cam_tip:
                // initCam returns at once if VideoUtil reports a live IOTC link; otherwise it
                // starts a connect worker. decoding() is called because three failed attempts set
                // decoding_is_need_stop, which ended the previous drain thread.
                initCam();
                decoding();
                // Resetting the counter gives this tap three fresh attempts before camHandler
                // gives up again.
                reconnectionCount = 0;
                //等待播放
                if (ll_gate_detail_cam_wait_tip.getVisibility() != View.VISIBLE) {
                    ll_gate_detail_cam_wait_tip.setVisibility(View.VISIBLE);
                }
                //重新连接
                if (ll_gate_detail_conn_cam_tip.getVisibility() != View.GONE) {
                    ll_gate_detail_conn_cam_tip.setVisibility(View.GONE);
                }
                break;
            //全屏实时监控
            case R.id.gate_detail_camera_video:
                // user exists only after a reply whose first camera had a login name, password and
                // UID all non-empty.
                if (user != null) {
                    Intent intent_cam = new Intent(GateDetailActivity.this, CamActivity.class);
                    intent_cam.putExtra("name", user.getUsername());
                    intent_cam.putExtra("password", user.getPassword());
                    intent_cam.putExtra("uid", user.getUID());
                    startActivity(intent_cam);
                }
                break;
            //历史事件
            case R.id.ll_history_gate_detail:

                Intent intent_history = new Intent(GateDetailActivity.this, GateHistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dev_bh", dev_bh);
                bundle.putString("dev_bh_f", dev_bh_f);
                intent_history.putExtras(bundle);
                startActivity(intent_history);

                break;
            //标题栏----安装或重装
            case R.id.right:
                // Request code 6 makes onActivityResult refetch the details when the deploy screen
                // returns.
                if (is_exist_equ != 1) {//未安装才能进入安装
                    Intent intent1 = new Intent(GateDetailActivity.this, GateDeployActivity.class);
                    intent1.putExtra("bud_bh", bud_bh);
                    startActivityForResult(intent1, 6);
                } else {
                    customDialog = new CustomDialog(GateDetailActivity.this, R.style.dialog, "当前设备已经配置过, 是否重新配置？",
                            new CustomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        Intent intent2 = new Intent(GateDetailActivity.this, GateDeployActivity.class);
                                        intent2.putExtra("bud_bh", bud_bh);
                                        startActivityForResult(intent2, 6);
                                    }
                                    // Both dialog buttons close the dialog and clear the field;
                                    // only confirm opens the deploy screen.
                                    customDialog.dismiss();
                                    customDialog = null;
                                }
                            })
                            .setNegativeButton("取消")
                            .setPositiveButton("确定")
                            .setTitle("温馨提示");
                    customDialog.show();
                }

                break;
            default:
                break;
        }
    }

    //获取数据
    private void getData() {
        // Without a network the method shows a toast and returns before the progress dialog
        // appears, so the UI keeps its previous data.
        if (!NetStatusUtil.isNetValid(this)) {
            //没有连接可用。
            Toast.makeText(GateDetailActivity.this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shows the shared loading dialog only if it isn't already up; every reply path later
        // dismisses it.
        if (!CheckUtil.IsEmpty(xProgressDialog) && !xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        //闸门详情请求实体Bean
        GateDetailPostBean bean = new GateDetailPostBean();
        // Only the device number is sent; dev_bh_f is not part of the detail request.
        bean.setDev_bh(dev_bh);//设备编号

        //闸门详情请求服务端
        OkHttpUtils
                .postString()
                .url("https://www.water-dispatch.example:8087/waterService/rest/manage/immContr/findEquDetail")//正式服务端
                .content(new Gson().toJson(bean))
                .mediaType(LoginActivity.JSON)
                .addHeader("tn", tn)//请求头验证tn
                .build()
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    // Both callbacks first return if the activity is finishing, so a late reply
                    // touches no views of a closing screen. The request sends the tn token as a
                    // header and allows 20 s each to connect, read and write.
                    @Override
                    public void onError(Request request, Exception e) {
                        if (GateDetailActivity.this.isFinishing()) return;
                        // A transport failure dismisses the loading dialog, logs the request and
                        // shows a generic server-error toast; the old view contents stay.
                        xProgressDialog.dismiss();
                        Log.d("d", request.toString());
                        MToastUtils.showToast(GateDetailActivity.this, "服务器异常");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (GateDetailActivity.this.isFinishing()) return;
                        Gson gson = new Gson();
                        // The parsed code picks the branch: -2 token expired, -1 and 0 generic
                        // error, 1 success, 2 not logged in, 3 device not bound, 4 bound and
                        // needing confirmation. Any other code only dismisses the loading dialog.
                        GateDetailActivity.this.bean = gson.fromJson(response, GateDetailGetBean.class);
                        int code = GateDetailActivity.this.bean.getCode();
                        String msg = GateDetailActivity.this.bean.getMsg();
                        switch (code) {
                            //tn过期
                            case -2:
                                xProgressDialog.dismiss();
                                MToastUtils.showToast(GateDetailActivity.this, msg);
                                // Shows the server's message and hands it to
                                // Application.loseActivity for the expired-token case.
                                Application.loseActivity(msg);
                                break;
                            //null
                            case -1:
                                //size不一致
                            case 0:
                                // Codes -1 and 0 share one generic toast.
                                MToastUtils.showToast(GateDetailActivity.this, "未知错误");
                                xProgressDialog.dismiss();
                                break;
                            //成功
                            case 1:
                                xProgressDialog.dismiss();
                                //有返回数据再执行代码
                                if (!CheckUtil.IsEmpty(GateDetailActivity.this.bean.getResponse())) {
                                    // Only the first response element is read, and nothing runs
                                    // when the list is empty.
                                    GateDetailGetBean.Response bean_res = GateDetailActivity.this.bean.getResponse().get(0);//有且只有1个
                                    //是否安装过智能设备 0未安装 1已安装
                                    is_exist_equ = bean_res.getIs_exist_equ();
                                    tv_activity_gate_online_state.setVisibility(View.VISIBLE);
                                    // For is_exist_equ 0 the label shows the server memo, or a
                                    // default when the memo is empty. For 1, on_line_state
                                    // decides, and any other is_exist_equ value leaves the text
                                    // from an earlier reply.
                                    switch (is_exist_equ) {
                                        //是否安装过智能设备 0未安装 1已安装
                                        case 0:
                                            if (CheckUtil.IsEmpty(bean_res.getOn_line_state_memo())) {
                                                bean_res.setOn_line_state_memo("当前闸门暂未安装智能闸孔设备");
                                            }
                                            tv_activity_gate_online_state.setText(bean_res.getOn_line_state_memo());
                                            break;
                                        case 1:
                                            /*
                                             *  传感器在线状态： 0（没有设置过在线状态）
                                             * 			             1（设备在线）
                                             * 			             2（设备不在线，下拉刷新）
                                             * 			             3（设备不在线，请联系管理员）
                                             */
                                            switch (bean_res.getOn_line_state()) {
                                                // States 0 and 3 share one default text, 1 hides the
                                                // label, and 2 has its own default. Any other state
                                                // leaves the label visible with its previous text.
                                                case 0:
                                                case 3:
                                                    if (CheckUtil.IsEmpty(bean_res.getOn_line_state_memo())) {
                                                        bean_res.setOn_line_state_memo("设备状态未知，下拉刷新");
                                                    }
                                                    tv_activity_gate_online_state.setText(bean_res.getOn_line_state_memo());
                                                    break;
                                                case 1:
                                                    tv_activity_gate_online_state.setVisibility(View.GONE);
                                                    break;
                                                case 2:
                                                    if (CheckUtil.IsEmpty(bean_res.getOn_line_state_memo())) {
                                                        bean_res.setOn_line_state_memo("设备不在线，下拉刷新");
                                                    }
                                                    tv_activity_gate_online_state.setText(bean_res.getOn_line_state_memo());
                                                    break;
                                            }
                                            break;
                                    }

                                    //标题栏
                                    if (!CheckUtil.IsEmpty(bean_res.getDev_name())) {
                                        title_reminder_left.setText(bean_res.getDev_name());//标题栏
                                    }

                                    //计划时间 洪峰
                                    if (CheckUtil.IsEmpty(bean_res.getPlan_time()) || CheckUtil.IsEmpty(bean_res.getPlan_hight())) {
                                        tv_plant_time_gate_detail.setText("添加计划");
                                    } else {
                                        tv_plant_time_gate_detail.setText(bean_res.getPlan_time() + "  " + bean_res.getPlan_hight());
                                    }

                                    //上游水位高度
                                    if (bean_res.getUp_water_level_warning() == 0) {
                                        tv_gate_up_gate_detail.setTextColor(gate_up_normal_color);
                                        img_gate_up_gate_detail.setImageDrawable(gate_up_normal_icon);
                                        if (!CheckUtil.IsEmpty(bean_res.getUp_water_level())) {
                                            tv_gate_up_gate_detail.setText(bean_res.getUp_water_level());//上游水位
                                        } else {
                                            tv_gate_up_gate_detail.setText("0.0 m");//上游水位
                                        }
                                    } else if (1 == bean_res.getUp_water_level_warning()) {
                                        tv_gate_up_gate_detail.setText(bean_res.getUp_water_level());//上游水位
                                        tv_gate_up_gate_detail.setTextColor(getResources().getColor(R.color.yellow));//上游水位颜色
                                        img_gate_up_gate_detail.setImageResource(R.mipmap.gate_up_yellow);
                                    } else if (2 == bean_res.getUp_water_level_warning()) {
                                        tv_gate_up_gate_detail.setText(bean_res.getUp_water_level());
                                        tv_gate_up_gate_detail.setTextColor(getResources().getColor(R.color.red));
                                        img_gate_up_gate_detail.setImageResource(R.mipmap.gate_up_red);
                                    }


                                    //判断角色权限 水务
                                    if (1 == role_bh || 3 == role_bh) {
                                        if (is_exist_equ == 1) {//安装过智能设备
                                            gate_detail_title.setRightIcon(R.mipmap.config_disable);
                                        } else {//未安装智能设备的配置
                                            gate_detail_title.setRightIcon(R.mipmap.config_enable);
                                            tv_activity_gate_online_state.setVisibility(View.VISIBLE);
                                        }
                                        top_right.setEnabled(true);
                                    }
                                    //闸门绑定分钟接收传感器集合Bud_bh
                                    if (!CheckUtil.IsEmpty(bean_res.getBud_bh())) {
                                        bud_bh = bean_res.getBud_bh();
                                    }

                                    //瞬时流量
                                    if (!CheckUtil.IsEmpty(bean_res.getInstantaneous_flow())) {
                                        tv_flow_up_gate_detail.setText(bean_res.getInstantaneous_flow());//流量
                                    } else {
                                        tv_flow_up_gate_detail.setText("0.0 m³/s");//流量
                                    }
                                    //下游水位
                                    if (bean_res.getLow_water_level_warning() == 0) {
                                        tv_gate_down_gate_detail.setTextColor(gate_down_normal_color);
                                        img_gate_down_gate_detail.setImageDrawable(gate_down_normal_icon);
                                        if (!CheckUtil.IsEmpty(bean_res.getLow_water_level())) {
                                            tv_gate_down_gate_detail.setText(bean_res.getLow_water_level());//下游水位
                                        } else {
                                            tv_gate_down_gate_detail.setText("0.0 m");//下游水位
                                        }
                                    } else if (1 == bean_res.getLow_water_level_warning()) {
                                        tv_gate_down_gate_detail.setText(bean_res.getLow_water_level());//下游水位
                                        tv_gate_down_gate_detail.setTextColor(getResources().getColor(R.color.yellow));
                                        img_gate_down_gate_detail.setImageResource(R.mipmap.gate_down_yellow);
                                    } else if (2 == bean_res.getLow_water_level_warning()) {
                                        tv_gate_down_gate_detail.setText(bean_res.getLow_water_level());//下游水位
                                        tv_gate_down_gate_detail.setTextColor(getResources().getColor(R.color.red));
                                        img_gate_down_gate_detail.setImageResource(R.mipmap.gate_down_red);
                                    }

                                    //实时阀门  0闸门关闭 其他闸门开启
                                    if (bean_res.getIs_open_gate() == 0) {//0关闭状态
                                        Glide.with(GateDetailActivity.this)
                                                .load(R.drawable.water_close)
                                                .apply(RequestOptions.errorOf(R.mipmap.icon_touxiang))
                                                .into(img_zha_gate_detail);
                                    } else {//开启状态
                                        Glide.with(Application.getInstance())
                                                .asGif()
                                                .load(R.drawable.water_opens)
                                                .into(img_zha_gate_detail);
                                    }

                                    //闸孔
                                    List<GateDetailGetBean.Gates> ga_good_list = bean_res.getGates();
                                    if (!CheckUtil.IsEmpty(ga_good_list)) {
                                        gate_list.clear();
                                        open_close_hight = 0d;
                                        for (int i = 0; i < ga_good_list.size(); i++) {//遍历集合
                                            gate_list.add(ga_good_list.get(i).getGate_bh());//得到闸孔列表
                                            if (open_close_hight == 0d) {
                                                open_close_hight = ga_good_list.get(i).getOpen_close_hight();
                                            }

                                            //取最小的开关高度
                                            if (open_close_hight > 0d && open_close_hight > ga_good_list.get(i).getOpen_close_hight()) {
                                                open_close_hight = ga_good_list.get(i).getOpen_close_hight();
                                            }
                                        }
                                    }

                                    //判断是否有闸门{1,2}
                                    if (!CheckUtil.IsEmpty(ga_good_list)) {
                                        // A new list and a new adapter are made on every reply, so
                                        // the pager starts again from its first page after each
                                        // refresh.
                                        mlist = new ArrayList<GateDetailGetBean.Gates>();
                                        for (int i = 0; i < ga_good_list.size(); i++) {
                                            mlist.add(ga_good_list.get(i));
                                        }
                                        //创建适配器
                                        gateDetailViewPager = new GateDetailViewPagerAdapter(GateDetailActivity.this, mlist, intentToGateControl);
                                        //绑定适配器
                                        gate_detail_viewpager.setAdapter(gateDetailViewPager);

                                        // One gate is centred by side padding of about a quarter
                                        // of the pager width: for width 1000, px = 500 and op =
                                        // 250. Before the first layout pass the measured width is
                                        // 0, which gives no side padding.
                                        if (mlist.size() == 1) {
                                            gate_detail_viewpager.setOffscreenPageLimit(mlist.size());
                                            int width = gate_detail_viewpager.getMeasuredWidth();
                                            int height = gate_detail_viewpager.getMeasuredHeight();
                                            int px = width - width / 2;
                                            int op = px / 2;
                                            gate_detail_viewpager.setOffscreenPageLimit(1);
                                            gate_detail_viewpager.setPadding(op, 1, op, 5);
                                            img_arrowl_gate_dail.setVisibility(View.GONE);//左侧箭头
                                            img_arrowr_gate_dail.setVisibility(View.GONE);//右侧箭头
                                            //分钟调水画面 闸门序号
                                            gate_size = 0;
                                        } else if (mlist.size() == 2) {
                                            gate_detail_viewpager.setPageMargin(5);
                                            gate_detail_viewpager.setOffscreenPageLimit(mlist.size());
                                            img_arrowl_gate_dail.setVisibility(View.GONE);//左侧箭头
                                            img_arrowr_gate_dail.setVisibility(View.GONE);//右侧箭头
                                            gate_size = 1;
                                        } else {
                                            gate_detail_viewpager.setPageMargin(10);
                                            gate_detail_viewpager.setOffscreenPageLimit(1);
                                            img_arrowl_gate_dail.setVisibility(View.GONE);//左侧箭头
                                            img_arrowr_gate_dail.setVisibility(View.VISIBLE);//右侧箭头
                                            gate_size = 1;
                                        }
                                    }

                                    //摄像头号
                                    if (!CheckUtil.IsEmpty(bean_res.getCameras())) {
                                        GateDetailGetBean.Cameras cameras = bean_res.getCameras().get(0);
                                        if (!CheckUtil.IsEmpty(cameras.getCamera_login_name())
                                                && !CheckUtil.IsEmpty(cameras.getCamera_login_pass())
                                                && !CheckUtil.IsEmpty(cameras.getCamera_uid())) {
                                            user = new User(cameras.getCamera_login_name(), cameras.getCamera_login_pass(), cameras.getCamera_uid());
                                            is_exist_cam = true;//有登录标识
                                            Message msg2 = new Message();
                                            msg2.what = 1;
                                            camHandler.sendMessage(msg2);
                                        }
                                    }

                                }
                                break;
                            //-----------没有登录弹框----------
                            case 2:
                                // Not logged in: confirm opens the personal centre with a zoom
                                // animation, while the cancel button or a tap outside the dialog
                                // closes this screen.
                                xProgressDialog.dismiss();
                                customDialog = new CustomDialog(GateDetailActivity.this, R.style.dialog, msg, new CustomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            //确定去登录
                                            Intent intent_personal = new Intent(GateDetailActivity.this, PersonalCenterActivity.class);
                                            startActivity(intent_personal);
                                            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                                        } else {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                                });
                                customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        //点击其他区域关闭弹框
                                        finish();
                                    }
                                });
                                customDialog.setTitle("温馨提示").show();
                                break;
                            //-------------没有配置项-----------
                            case 3:
                                // Not bound: confirm binds a single device number, preferring
                                // dev_bh_f and falling back to dev_bh when it is empty. On success
                                // dataHandler refetches the details.
                                xProgressDialog.dismiss();
                                customDialog = new CustomDialog(GateDetailActivity.this, R.style.dialog, msg, new CustomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            List<String> list = new ArrayList<String>();
                                            if (CheckUtil.IsEmpty(dev_bh_f)) {
                                                list.add(dev_bh);//设备编号
                                            } else {
                                                list.add(dev_bh_f);//设备编号
                                            }

                                            addRelaEqu(list);//逐个配置
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                                customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        //点击其他区域关闭弹框
                                        finish();
                                    }
                                });
                                customDialog.setTitle("温馨提示").show();
                                break;
                            //-------------已配置项----------------设备点击后第一次进来
                            case 4:
                                // Already bound: confirm sets the relation state to "1" for
                                // dev_bh_f, or dev_bh when it is empty. Declining or tapping
                                // outside the dialog closes the screen.
                                xProgressDialog.dismiss();
                                customDialog = new CustomDialog(GateDetailActivity.this, R.style.dialog, msg, new CustomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            //确定转置关联设备状态
                                            if (CheckUtil.IsEmpty(dev_bh_f)) {
                                                modfiyEquRela(dev_bh, "1");
                                            } else {
                                                modfiyEquRela(dev_bh_f, "1");
                                            }
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                                customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        //点击其他区域关闭弹框
                                        finish();
                                    }
                                });
                                customDialog.setTitle("温馨提示").show();
                                break;
                            default:
                                // Unlisted codes only close the loading dialog and leave the views
                                // unchanged.
                                xProgressDialog.dismiss();
                                break;

                        }
                    }
                });
    }

    //跳转参数
    private GateDetailViewPagerAdapter.IntentToGateControl intentToGateControl = new GateDetailViewPagerAdapter.IntentToGateControl() {
        // The pager adapter calls this with the gate_bh of the tapped page. is_exist_equ 0 opens
        // the screen for gates without equipment, and any other value opens GateControlActivity.
        @Override
        public void toIntentGateControl(String gate_bh) {

            //没有配置的智能设备
            if (is_exist_equ == 0) {

                // Both targets receive the same bundle: device numbers, the tapped gate, gate_size
                // and the whole gate list, which is Serializable as an ArrayList.
                Intent intent = new Intent(GateDetailActivity.this, NoEqumentGateControlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dev_bh", dev_bh);//设备编号
                bundle.putString("dev_bh_f", dev_bh_f);//中心站设备编号
                bundle.putString("gate_bh", gate_bh);//本条编号
                bundle.putInt("gate_size", gate_size);
                bundle.putSerializable("gate_list", mlist);//list集合
                intent.putExtras(bundle);
                startActivity(intent);
            }
            //配置好的智能设备
            else {
                // This path is taken for is_exist_equ 1, and also for any non-zero value the
                // server sends.
                Intent intent = new Intent(GateDetailActivity.this, GateControlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dev_bh", dev_bh);//设备编号
                bundle.putString("dev_bh_f", dev_bh_f);//中心站设备编号
                bundle.putString("gate_bh", gate_bh);//本条编号
                bundle.putInt("gate_size", gate_size);
                bundle.putSerializable("gate_list", mlist);//list集合
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    //创建handler
    Handler dataHandler = new Handler() {
        // Built with the no-argument constructor while the activity is created, so it runs on the
        // main thread. The bind workers post here instead of touching views: 0 shows an error
        // toast and closes the screen, 1 refetches the details.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //服务器异常
                    MToastUtils.showToast(GateDetailActivity.this, "未知错误");
                    finish();
                    break;
                case 1:
                    getData();//重新获取数据
                    break;
            }
        }
    };

    /**
     * 添加关联设备
     *
     * @param list
     */
    private void addRelaEqu(List<String> list) {
        //请求实体Bean
        AddInstallationBean.response res = new AddInstallationBean.response();
        // The request carries a list of device numbers; the caller passes exactly one.
        res.setDevBhs(list);
        //请求参数转化为json字符串
        String jsonInfo = new Gson().toJson(res);
        //发送请求
        postJson1(jsonInfo);
    }


    //异步请求后台json
    private void postJson1(final String JsonString) {
        //创建子线程
        new Thread(new Runnable() {
            // A plain thread is used because the OkHttp call below is synchronous and must stay
            // off the main thread; every result is routed through dataHandler.
            @Override
            public void run() {

                try {
                    // A new client is made per call, with a 20 s connect timeout set here.
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                     /*设置MediaType
                      *设置RequestBody
                      */
                    RequestBody requestBody = RequestBody.create(LoginActivity.JSON, JsonString);
                    // Logs the outgoing JSON body before sending.
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    // Post请求   添加请求头 tn
                    Request request = new Request.Builder()
                            .url("https://www.water-dispatch.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/addRelaEqu")
                            .addHeader("tn", BaseActivity.tn)
                            .post(requestBody)
                            .build();
                    //同步请求
                    Response response = client.newCall(request).execute();
                    // Code 1 dismisses the bind dialog and posts 1 so getData reloads the
                    // now-bound device. Any other code, or an IOException, posts 0, which closes
                    // the screen.
                    final String responseJson = response.body().string();
                    AddInstallationBean bean = new Gson().fromJson(responseJson, AddInstallationBean.class);
                    int code = bean.getCode();
                    String msg = bean.getMsg();
                    if (1 == code) {
                        if (!CheckUtil.IsEmpty(customDialog))
                            customDialog.dismiss();
                        //成功
                        Message msg_list = new Message();
                        msg_list.what = 1;
                        dataHandler.sendMessage(msg_list);
                    } else {
                        //服务端异常
                        Message msg_list = new Message();
                        msg_list.what = 0;
                        dataHandler.sendMessage(msg_list);
                    }

                } catch (IOException e) {
                    //异常
                    Message msg_list = new Message();
                    msg_list.what = 0;
                    dataHandler.sendMessage(msg_list);
                }
            }
        }).start();
    }

    /**
     * 添加转置关联设备状态---0：解绑定  1：绑定
     *
     * @param devBh
     */
    private void modfiyEquRela(String devBh, String state) {
        //请求实体Bean
        InstallationBean.response res = new InstallationBean.response();
        // The relation state "1" is the bind value, as the caller and the method's own doc note.
        res.setDev_bh(devBh);
        res.setRela_state(state);//绑定

        //请求参数转化为json字符串
        String jsonInfo = new Gson().toJson(res);
        //发送请求
        postModfiyEquRela(jsonInfo);
    }

    //异步请求后台json
    private void postModfiyEquRela(final String JsonString) {
        //创建子线程
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Same request setup as postJson1, aimed at the relation-state endpoint.
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                     /*设置MediaType
                      *设置RequestBody
                      */
                    RequestBody requestBody = RequestBody.create(LoginActivity.JSON, JsonString);
                    // Logs the outgoing JSON body before sending.
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    // Post请求   添加请求头 tn
                    Request request = new Request.Builder()
                            .url("https://www.water-dispatch.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/modfiyEquRela")
                            .addHeader("tn", BaseActivity.tn)
                            .post(requestBody)
                            .build();
                    //同步请求
                    Response response = client.newCall(request).execute();
                    final String responseJson = response.body().string();
                    InstallationBean bean = new Gson().fromJson(responseJson, InstallationBean.class);
                    int code = bean.getCode();
                    String msg = bean.getMsg();
                    // Code 1 refetches through dataHandler. Code -2 shows the message and calls
                    // Application.loseActivity, and posts nothing. Any other code posts 0, which
                    // closes the screen.
                    switch (code) {
                        case 1:
                            if (!CheckUtil.IsEmpty(customDialog))
                                customDialog.dismiss();
                            //成功
                            Message msg_list = new Message();
                            msg_list.what = 1;
                            dataHandler.sendMessage(msg_list);
                            break;
                        //-----------tn已过期----------
                        case -2:
                            MToastUtils.showToast(GateDetailActivity.this, msg);
                            Application.loseActivity(msg);
                            break;
                        default:
                            //服务端异常
                            Message msg_list2 = new Message();
                            msg_list2.what = 0;
                            dataHandler.sendMessage(msg_list2);
                            break;
                    }
                } catch (IOException e) {
                    //异常
                    Message msg_list = new Message();
                    msg_list.what = 0;
                    dataHandler.sendMessage(msg_list);
                }
            }
        }).start();
    }

    /*----------------------------------摄像头----------------------------------*/

    Handler camHandler = new Handler() {
        // Main-thread hub for the camera state. what 1 shows the reconnect tip and dismisses the
        // loading dialog; 2 hides all tips so the video shows; 3 shows the reconnect tip plus an
        // optional toast; 4 decides whether to retry. Senders include getData, initCam's worker,
        // the decoding thread and this handler itself.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 连接摄像头初始化中
                    if (ll_gate_detail_conn_cam_tip.getVisibility() != View.VISIBLE) {
                        ll_gate_detail_conn_cam_tip.setVisibility(View.VISIBLE);
                    }
                    if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
                        ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
                    }
                    if (ll_gate_detail_cam_wait_tip.getVisibility() != View.GONE) {
                        ll_gate_detail_cam_wait_tip.setVisibility(View.GONE);
                    }
                    xProgressDialog.dismiss();
                    break;
                case 2: // 视频可以正常播放
                    if (ll_gate_detail_conn_cam_tip.getVisibility() != View.GONE) {
                        ll_gate_detail_conn_cam_tip.setVisibility(View.GONE);
                    }
                    if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
                        ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
                    }
                    if (ll_gate_detail_cam_wait_tip.getVisibility() != View.GONE) {
                        ll_gate_detail_cam_wait_tip.setVisibility(View.GONE);
                    }
                    break;
                case 3: // 视频无法正常播放
                    if (ll_gate_detail_conn_cam_tip.getVisibility() != View.VISIBLE) {
                        ll_gate_detail_conn_cam_tip.setVisibility(View.VISIBLE);
                    }
                    if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
                        ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
                    }
                    if (ll_gate_detail_cam_wait_tip.getVisibility() != View.GONE) {
                        ll_gate_detail_cam_wait_tip.setVisibility(View.GONE);
                    }
                    // The toast text is read from the "message" key; a missing bundle or empty
                    // text gives no toast.
                    Bundle bundle = msg.getData();
                    if (!CheckUtil.IsEmpty(bundle)) {
                        String tip = bundle.getString("message");
                        if (!CheckUtil.IsEmpty(tip)) {
                            MToastUtils.showToast(GateDetailActivity.this, tip);
                        }
                    }
                    break;
                case 4: // 重连
                    // When the screen is no longer current (after onPause or onDestroy) no retry
                    // happens; if the reconnect tip isn't visible, the wait tip is shown and the
                    // no-camera tip hidden.
                    if (!curr_activity_is_exist) {
                        if (ll_gate_detail_conn_cam_tip.getVisibility() != View.VISIBLE) {
                            if (ll_gate_detail_conn_cam_tip.getVisibility() != View.GONE) {
                                ll_gate_detail_conn_cam_tip.setVisibility(View.GONE);
                            }
                            if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
                                ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
                            }
                            if (ll_gate_detail_cam_wait_tip.getVisibility() != View.VISIBLE) {
                                ll_gate_detail_cam_wait_tip.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                    // After three attempts the drain thread is told to stop and message 3 shows
                    // the reconnect tip with the failure text. Otherwise initCam runs again, and
                    // it returns at once if VideoUtil already reports a live connection.
                    if (reconnectionCount >= 3) {
                        decoding_is_need_stop = true;
                        Message msg2 = new Message();
                        msg2.what = 3;
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("message", "连接失败, 请确认摄像头是否正常开机");
                        msg2.setData(bundle2);
                        camHandler.sendMessage(msg2);
                    } else
                        initCam();
                    break;
            }
        }


    };

    /**
     * Starts one connection attempt unless VideoUtil reports a live link. The queue is created
     * only once in the static VideoUtil field and shared with the decoding thread, so frames
     * pushed by AVAPIsClient reach decoding() through it.
     */
    public void initCam() {
        if (VideoUtil.iotc_conn_is_success) {// 已登陆过, 直接返回
            System.out.println(VideoUtil.getFind_flag("详情页-IOTC连接还存在"));
            return;
        }
        if (VideoUtil.blockingDeque == null)
            VideoUtil.blockingDeque = new LinkedBlockingDeque<BufferInfo>();

        new Thread() {
            @Override
            public void run() {
                // The stop flag is set in VideoUtil before the client starts.
                VideoUtil.video_is_need_stop = true; // 设置视频线程需要关闭
                try {
                    // The count rises with every attempt: attempts 1 and 2 lead case 4 to call
                    // initCam again, and after attempt 3 it reaches 3 and case 4 gives up.
                    reconnectionCount++;
                    AVAPIsClient.start(user, VideoUtil.blockingDeque, camHandler);
                    // The 5 s pause gives the connection time before message 4 is posted. An
                    // interrupt skips the rest of the wait, but message 4 is still sent.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg1 = new Message();
                msg1.what = 4;
                camHandler.sendMessage(msg1);
            }
        }.start();
    }

    // 解码器画布初始化
    public void initDecoding() {
        // Does nothing while a decoder exists. A failed init is printed and the decoder is kept
        // anyway. The surface callback is added only once per activity, and because it reads the
        // field when it fires, it also configures decoders created on later resumes.
        if (mediaCodecDecoder == null) {
            mediaCodecDecoder = new MediaCodecDecoder();
            try {
                mediaCodecDecoder.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (decode_callback_added)
                return;
            decode_callback_added = true;
            surfaceViewDecode.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (CheckUtil.IsEmpty(mediaCodecDecoder))
                        return;
                    // The decoder needs the surface to draw, so configure and start wait for
                    // surfaceCreated instead of running in initDecoding.
                    mediaCodecDecoder.configure(surfaceViewDecode.getHolder().getSurface());
                    mediaCodecDecoder.start();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (CheckUtil.IsEmpty(mediaCodecDecoder))
                        return;
                    // Nulling the field lets the next initDecoding, on the next onResume, build a
                    // new decoder for the recreated surface.
                    mediaCodecDecoder.release();
                    mediaCodecDecoder = null;
                }
            });
        }
    }

    // 解码
    void decoding() {
        // The stop flag is cleared before the new thread starts, so a stop left by onPause or by
        // three failed attempts doesn't end it at once.
        decoding_is_need_stop = false;
        System.out.println(VideoUtil.getFind_flag("详情页-创建解码线程"));
        thread = new Thread() {
            // 连续3秒拿不到数据的次数
            long wait_3s_for_time = 0;
            // Last polled frame; it is null after a poll that timed out.
            BufferInfo temp;
            // 已解码帧数
            int framNum = 0;
            //正式开始解码标志
            boolean is_start_flag = true;

            @Override
            public void run() {
                // The loop runs only while this object is the activity's current thread, so a
                // later decoding() call retires this one.
                while (GateDetailActivity.this.thread == this) {
                    try {
                        // No queue means the camera was never initialised; the thread checks the
                        // stop flag and sleeps 3 s between checks.
                        if (VideoUtil.blockingDeque == null) {
                            if (decoding_is_need_stop)
                                break;
                            Thread.sleep(3000); // 如果阻塞队列未创建则表示摄像头未初始化成功
                            continue;
                        }
                        // Waits up to 3 s for a frame and returns null on timeout.
                        temp = VideoUtil.blockingDeque.poll(3000, TimeUnit.MILLISECONDS); // 3秒拿不到返回NULL
                        // The stop check follows the poll, so a stop requested during the wait is
                        // noticed within about 3 s.
                        if (decoding_is_need_stop || GateDetailActivity.this.thread != this) { // 如果需要暂停解码直接跳出,等待下次开启
                            System.out.println(VideoUtil.getFind_flag("详情页-解码线程关闭"));
                            break;
                        } else if (temp == null) {
                            wait_3s_for_time++;
                            if (wait_3s_for_time == 3) { // 连续三次拿不到数据则重连
                                Message msg1 = new Message();
                                msg1.what = 4;
                                camHandler.sendMessage(msg1);
                                framNum = 0;
                            }
                            continue;
                        }

                        if (is_start_flag) {
                            System.out.println(VideoUtil.getFind_flag("详情页-正式开始解码"));
                            is_start_flag = false;
                        }

                        wait_3s_for_time = 0;
                        // The presentation time is given in microseconds, the current nanoTime
                        // divided by 1000.
                        mediaCodecDecoder.input(temp.buffer, temp.len, System.nanoTime() / 1000);
                        mediaCodecDecoder.output();
                        framNum++;
                        // Message 2 is sent once when the frame count reaches 16, which hides the
                        // waiting tips; the count then keeps rising without resending.
                        if (framNum == 16) {
                            Message msg2 = new Message();
                            msg2.what = 2;
                            camHandler.sendMessage(msg2);
                        }

                    } catch (Exception e) {
                        // An exception on one frame is printed and the loop carries on with the
                        // next poll.
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCode) {
            // Request code 6 comes from the deploy screen and triggers a refetch whatever the
            // result code is.
            switch (requestCode) {
                case 6:
                    getData();
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // These flags make the drain thread exit after its current poll and make camHandler case 4
        // stop retrying. The IOTC client is then closed, so a resume shows the tap-to-connect tip
        // again after the refetch.
        curr_activity_is_exist = false;
        decoding_is_need_stop = true;
        AVAPIsClient.close();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Same shutdown as onPause, for the case where the activity is destroyed.
        curr_activity_is_exist = false;
        decoding_is_need_stop = true;
        AVAPIsClient.close();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling is left entirely to the superclass.
        return super.onTouchEvent(event);
    }
}
