/*
 * Shows the live state of one well pump, lets the user switch it on or off, and pages through its
 * control records, all keyed by the dev_bh passed in the launching intent. Each server call sends
 * an OkHttp POST from a fresh thread and turns the reply into a Message whose what code the shared
 * handler dispatches: 1 for pump data, 11 for a record page, 21 for an accepted switch command, 31
 * for a polled status, and -3 and -4 for network failure and timeout. A confirmed switch click
 * hides both buttons and sends the command. On 21 a timer polls the status every 3 seconds until
 * it equals the target or more than 20 polls have been sent. Parsed replies are kept in fields
 * that the handler reads, so each field is written before its message is posted.
 */
package valrobex.com.distributewater.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.WaterSourceWellPumpContrRecordAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.WaterSourceWellPumpContrRecord;
import valrobex.com.distributewater.bean.WaterSourceWellPumpData;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.view.CustomDialog;

public class WaterSourceWellPumpContrActivity extends BaseActivity implements View.OnClickListener {

    private TitleActivity title_shuibeng_kongzhi;
    private TextView tv_shuiyuan_jijing_shuibeng_kongzhi_bud_name;
    private ImageView iv_shuiyuan_jijing_shuibeng_kongzhi_wushebei, iv_shuiyuan_jijing_shuibeng_kongzhi_youshebei;
    private ImageView iv_shuiyuan_jijing_shuibeng_kongzhi_yelun, iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_lixian, iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_zaixian;
    private ImageView iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi, iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi;
    private TextView iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu;
    private TextView iv_shuiyuan_jijing_shuibeng_kongzhi_dianya, iv_shuiyuan_jijing_shuibeng_kongzhi_dianliu, iv_shuiyuan_jijing_shuibeng_kongzhi_yali;
    private TextView iv_shuiyuan_jijing_shuibeng_kongzhi_liuliang, iv_shuiyuan_jijing_shuibeng_kongzhi_qushuiliang, iv_shuiyuan_jijing_shuibeng_kongzhi_yongdianliang;
    private TextView iv_shuiyuan_jijing_shuibeng_kongzhi_gongshuishijian;
    private ObjectAnimator rotation;
    private PullToRefreshLayout shuiyuan_jijing_shuibeng_kongzhi_pull_data_list;
    private LinearLayout shuiyuan_jijing_shuibeng_kongzhi_view_error_empty;
    private ListView lv_shuiyuan_jijing_shuibeng_kongzhi_list_view;
    private WaterSourceWellPumpContrRecordAdapter listAdapter;
    /**
     * Ten rows are requested per record page. postion is the list row scrolled to after a page is
     * shown: 0 on a fresh load, and the old row count when a page is appended.
     */
    private int page_size = 10, postion;
    /**
     * True when the next record page replaces the list (first load and pull-to-refresh), false
     * when load-more appends it. It also decides between the empty view and the no-more-data
     * toast.
     */
    private boolean is_first = true;

    /**
     * 通过上个界面传过来的参数
     */
    private String dev_bh;
    private String dev_name;

    /**
     * 提示语
     */
    private TextView view_empty;
    private ImageView view_empty_image;

    private XProgressDialog xProgressDialog;
    private CustomDialog pumpOpenDialog, pumpCloseDialog;
    /**
     * pumpData holds the last full reply from getPumpData and drives the switch buttons.
     * findPumpStatusOnly holds the last polled reply, which is compared with the target.
     */
    private WaterSourceWellPumpData pumpData, findPumpStatusOnly;
    private WaterSourceWellPumpContrRecord pumpContrRecord;
    /**
     * page is the next record page to request; it starts at 1 and rises only after a non-empty
     * page arrives. findCount counts status polls sent since the last command or reset.
     * pump_target_value is the run status a command expects: 1 to open, 0 to close.
     */
    private int page = 1, findCount, pump_target_value;
    /**
     * Polling timer, non-null only while a switch command waits for confirmation. It is replaced
     * on each accepted command and cancelled on a match, on give-up, on refresh and on destroy.
     */
    private Timer timer;

    /**
     * Expects the launching intent to carry extras. dev_bh is sent with every request, and
     * dev_name is only displayed.
     */
    public void initParms(Bundle parms) {
        Bundle bundle = this.getIntent().getExtras();
        dev_bh = bundle.getString("dev_bh");
        dev_name = bundle.getString("dev_name");
    }

    public View bindView() {
        return null;
    }

    public int bindLayout() {
        return R.layout.activity_water_source_well_pump_contr;
    }

    /**
     * Binds every view, sets up the impeller animation and the loading dialog, then starts the
     * first pump-data and record loads. dev_name replaces the layout's text only when it is
     * non-empty.
     */
    public void initView(final View view) {
        title_shuibeng_kongzhi = (TitleActivity) $(R.id.title_shuibeng_kongzhi);
        title_shuibeng_kongzhi.setRightIsGone();
        title_shuibeng_kongzhi.setRightEnableFalse();
        tv_shuiyuan_jijing_shuibeng_kongzhi_bud_name = (TextView) $(R.id.tv_shuiyuan_jijing_shuibeng_kongzhi_bud_name);
        if (!CheckUtil.IsEmpty(dev_name)) {
            tv_shuiyuan_jijing_shuibeng_kongzhi_bud_name.setText(dev_name);
        }
        iv_shuiyuan_jijing_shuibeng_kongzhi_wushebei = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_wushebei);
        iv_shuiyuan_jijing_shuibeng_kongzhi_youshebei = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_youshebei);
        iv_shuiyuan_jijing_shuibeng_kongzhi_yelun = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_yelun);
        //旋转动画的设置
        rotation = ObjectAnimator.ofFloat(iv_shuiyuan_jijing_shuibeng_kongzhi_yelun, "rotation", 0f, 359f);
        // A linear turn from 0 to 359 degrees every 5000 ms, about 72 degrees per second, repeated
        // until stopped. The handler starts it only when the pump is reported running.
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(5000);
        iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_lixian = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_lixian);
        iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_zaixian = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_zaixian);

        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu = (TextView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu);
        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi);
        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setOnClickListener(this);
        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi);
        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setOnClickListener(this);
        iv_shuiyuan_jijing_shuibeng_kongzhi_dianya = (TextView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_dianya);
        iv_shuiyuan_jijing_shuibeng_kongzhi_dianliu = (TextView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_dianliu);
        iv_shuiyuan_jijing_shuibeng_kongzhi_yali = (TextView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_yali);
        iv_shuiyuan_jijing_shuibeng_kongzhi_liuliang = (TextView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_liuliang);
        iv_shuiyuan_jijing_shuibeng_kongzhi_qushuiliang = (TextView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_qushuiliang);
        iv_shuiyuan_jijing_shuibeng_kongzhi_yongdianliang = (TextView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_yongdianliang);
        iv_shuiyuan_jijing_shuibeng_kongzhi_gongshuishijian = (TextView) $(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_gongshuishijian);
        shuiyuan_jijing_shuibeng_kongzhi_pull_data_list = (PullToRefreshLayout) $(R.id.shuiyuan_jijing_shuibeng_kongzhi_pull_data_list);
        shuiyuan_jijing_shuibeng_kongzhi_view_error_empty = (LinearLayout) $(R.id.shuiyuan_jijing_shuibeng_kongzhi_view_error_empty);
        lv_shuiyuan_jijing_shuibeng_kongzhi_list_view = (ListView) $(R.id.lv_shuiyuan_jijing_shuibeng_kongzhi_list_view);
        view_empty_image = (ImageView) $(R.id.view_empty_image);
        view_empty = (TextView) $(R.id.view_empty);

        xProgressDialog = new XProgressDialog(this, "加载中...", 1);

        // Both loads run in parallel on their own threads, and whichever reply arrives first
        // dismisses the shared loading dialog.
        getPumpData();
        getPumpContrRecord();
    }

    public void setListener() {
        // Pull-to-refresh reloads the pump data and the first record page. Load-more fetches the
        // page after the last one shown.
        shuiyuan_jijing_shuibeng_kongzhi_pull_data_list.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // page must be reset before getPumpContrRecord is called, because its worker
                // thread reads the field when it builds the request.
                is_first = true;
                page = 1;

                getPumpData();
                getPumpContrRecord();

                // A refresh abandons any pending poll: the timer stops and findCount restarts at
                // 0. The freshly loaded pump data then redraws the switch and hides the hint.
                if (!CheckUtil.IsEmpty(timer)) {
                    timer.cancel();
                    timer = null;
                    findCount = 0;
                }
                // The pull indicator closes at once rather than when the replies arrive; the
                // loading dialog covers the wait.
                shuiyuan_jijing_shuibeng_kongzhi_pull_data_list.finishRefresh();
            }

            @Override
            public void loadMore() {
                // page is left unchanged here, since the handler already advanced it after the
                // last non-empty page. An empty reply does not advance it, so the same page is
                // requested again next time.
                is_first = false;
                getPumpContrRecord();
                shuiyuan_jijing_shuibeng_kongzhi_pull_data_list.finishLoadMore();
            }
        });
    }

    public void widgetClick(View v) {

    }

    public void doBusiness(Context mContext) {
        title_shuibeng_kongzhi.setTitle("水泵控制");
    }


    @Override
    public void onClick(View v) {
        // Both buttons refuse to act without loaded pump data, or when the first entry's
        // close_status is 1. Each confirmation dialog is built once and then reused.
        switch (v.getId()) {
            case R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi:
                if (!CheckUtil.IsEmpty(pumpData) && !CheckUtil.IsEmpty(pumpData.getResponse())) {
                    // close_status 1 blocks closing as well as opening, with a similar warning
                    // toast.
                    if(pumpData.getResponse().get(0).getClose_status() == 1){
                        MToastUtils.showToast(this, "依法取水, 令行禁止!");
                        return;
                    }
                    if(CheckUtil.IsEmpty(pumpCloseDialog)){
                        pumpCloseDialog = new CustomDialog(this, R.style.dialog, "请确认是否立即关闭水泵?", new CustomDialog.OnCloseListener() {
                            @Override public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Both buttons hide and the hint shows until polling confirms
                                    // the new state or gives up, so a second command cannot be
                                    // sent meanwhile.
                                    iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setVisibility(View.GONE);
                                    iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setVisibility(View.GONE);

                                    iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu.setVisibility(View.VISIBLE);
                                    iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu.setText("正在关闭中...");
                                    // This is set before the command is sent, since every polled
                                    // status reaching case 31 is compared with it.
                                    pump_target_value = 0;
                                    modifyPumpStatus(0);
                                }
                            }
                        });
                        pumpCloseDialog.setTitle("温馨提示").show();
                    }else{
                        pumpCloseDialog.show();
                    }
                }else{
                    MToastUtils.showToast(this, "请求错误");
                }
                break;
            case R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi:
                // The same checks as for closing, written here as early returns.
                if (CheckUtil.IsEmpty(pumpData) || CheckUtil.IsEmpty(pumpData.getResponse())) {
                    MToastUtils.showToast(this, "请求错误");
                    return;
                }else{
                    if(pumpData.getResponse().get(0).getClose_status() == 1){
                        MToastUtils.showToast(this, "依法取水, 令行禁止, 当前机井处于封停状态!");
                        return;
                    }
                }
                if(CheckUtil.IsEmpty(pumpOpenDialog)){
                    pumpOpenDialog = new CustomDialog(this, R.style.dialog, "确认管道是否安全，点击确认将立即开启水泵。", new CustomDialog.OnCloseListener() {
                        @Override public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setVisibility(View.GONE);
                                iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setVisibility(View.GONE);

                                iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu.setVisibility(View.VISIBLE);
                                iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu.setText("正在开启中...");
                                pump_target_value = 1;
                                modifyPumpStatus(1);
                            }
                        }
                    });
                    pumpOpenDialog.setTitle("温馨提示").show();
                }else{
                    pumpOpenDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the endlessly repeating impeller animation.
        rotation.cancel();
        // Drops replies already queued. A reply posted later still reaches handleMessage, which
        // returns early once the activity is finishing.
        handler.removeCallbacksAndMessages(null);

        // Cancelling stops further polls, but a poll already sent may still post its reply.
        if(timer != null){
            timer.cancel();
        }
        if(xProgressDialog != null && xProgressDialog.isShowing()){
            xProgressDialog.dismiss();
        }
    }

    /**
     * Loads the pump's full data for dev_bh and stores the reply in pumpData. The server code is
     * posted unchanged, so code 1 reaches the pump-data case and any other code ends in the -2 or
     * default branch.
     */
    private void getPumpData() {
        if (isFinishing()) return;
        if (!xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dev_bh", dev_bh);
                // All three timeouts are 1000 * 20 = 20,000 ms. A stalled request therefore fails
                // with SocketTimeoutException after 20 seconds and is posted as -4.
                OkHttpUtils
                        .postString()
                        .url("https://water-service.example:8087/waterService/rest//manage/waterSourceWell/pumpContr/findPumpData")
                        .content(new Gson().toJson(map))
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", BaseActivity.tn)
                        .build()
                        .readTimeOut(1000 * 20)
                        .writeTimeOut(1000 * 20)
                        .connTimeOut(1000 * 20)
                        .execute(new StringCallback() {
                            // A failure posts -3 with the no-network text, changed to -4 with the
                            // timeout text for a SocketTimeoutException.
                            @Override public void onError(Request arg0, Exception error) {
                                xProgressDialog.dismiss();
                                Message msg = new Message();
                                msg.what = -3;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                if (error instanceof SocketTimeoutException) {
                                    msg.what = -4;
                                    bundle.putString("msg", "请求超时");
                                }
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                            @Override public void onResponse(String response_string) {
                                xProgressDialog.dismiss();
                                WaterSourceWellPumpData parsed = parse(response_string, WaterSourceWellPumpData.class);
                                // An empty or non-JSON body posts a bare -3, which the handler
                                // treats like a network failure.
                                if (parsed == null) {
                                    handler.sendEmptyMessage(-3);
                                    return;
                                }
                                // pumpData must be set before the message is sent, because case 1
                                // reads the field, not the message.
                                pumpData = parsed;
                                int access = pumpData.getCode();
                                Message msg = new Message();
                                msg.what = access;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", pumpData.getMsg());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        });
            }
        }.start();
    }

    /**
     * Requests record page number page, with page_size rows. A code of 1 is posted as 11 so it
     * does not collide with the pump-data case.
     */
    private void getPumpContrRecord() {
        if (isFinishing()) return;
        if (!xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dev_bh", dev_bh);
                // page is read here on the worker thread, so the request uses whatever value the
                // main thread last set.
                map.put("page", page);
                map.put("page_size", page_size);
                OkHttpUtils
                        .postString()
                        .url("https://water-service.example:8087/waterService/rest//manage/waterSourceWell/pumpContr/findPumpContrRecord")
                        .content(new Gson().toJson(map))
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", BaseActivity.tn)
                        .build()
                        .readTimeOut(1000 * 20)
                        .writeTimeOut(1000 * 20)
                        .connTimeOut(1000 * 20)
                        .execute(new StringCallback() {
                            @Override public void onError(Request arg0, Exception error) {
                                xProgressDialog.dismiss();
                                Message msg = new Message();
                                msg.what = -3;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                if (error instanceof SocketTimeoutException) {
                                    msg.what = -4;
                                    bundle.putString("msg", "请求超时");
                                }
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                            @Override public void onResponse(String response_string) {
                                xProgressDialog.dismiss();
                                WaterSourceWellPumpContrRecord parsed = parse(response_string, WaterSourceWellPumpContrRecord.class);
                                if (parsed == null) {
                                    handler.sendEmptyMessage(-3);
                                    return;
                                }
                                pumpContrRecord = parsed;
                                int access = pumpContrRecord.getCode();
                                Message msg = new Message();
                                msg.what = access;
                                if (access == 1) msg.what = 11;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", pumpContrRecord.getMsg());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        });
            }
        }.start();
    }

    /**
     * Sends the switch command, where status 1 opens and 0 closes, matching the pump_target_value
     * set just before. Acceptance (code 1) is posted as 21, which starts polling. The reply is
     * parsed as a record and overwrites pumpContrRecord, but only its code and msg are read.
     */
    private void modifyPumpStatus(final int status) {
        if (isFinishing()) return;
        if (!xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dev_bh", dev_bh);
                map.put("status", status);
                OkHttpUtils
                        .postString()
                        .url("https://water-service.example:8087/waterService/rest//manage/waterSourceWell/pumpContr/modifyPumpStatus")
                        .content(new Gson().toJson(map))
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", BaseActivity.tn)
                        .build()
                        .readTimeOut(1000 * 20)
                        .writeTimeOut(1000 * 20)
                        .connTimeOut(1000 * 20)
                        .execute(new StringCallback() {
                            @Override public void onError(Request arg0, Exception error) {
                                xProgressDialog.dismiss();
                                Message msg = new Message();
                                msg.what = -3;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                if (error instanceof SocketTimeoutException) {
                                    msg.what = -4;
                                    bundle.putString("msg", "请求超时");
                                }
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                            @Override public void onResponse(String response_string) {
                                xProgressDialog.dismiss();
                                WaterSourceWellPumpContrRecord parsed = parse(response_string, WaterSourceWellPumpContrRecord.class);
                                if (parsed == null) {
                                    handler.sendEmptyMessage(-3);
                                    return;
                                }
                                pumpContrRecord = parsed;
                                int access = pumpContrRecord.getCode();
                                Message msg = new Message();
                                msg.what = access;
                                if (access == 1) msg.what = 21;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", pumpContrRecord.getMsg());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        });
            }
        }.start();
    }

    /**
     * Sends one status poll. The timer thread calls it every 3 seconds. It shows no loading
     * dialog, so polling stays silent, and code 1 is posted as 31.
     */
    private void getPumpStatusOnly() {
        if (isFinishing()) return;
        // findCount rises when a poll is sent, not when it returns. With polls at 3 s, 6 s and so
        // on, the 21st poll, the first one past the limit, goes out about 63 s after the command.
        findCount++;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dev_bh", dev_bh);
                OkHttpUtils
                        .postString()
                        .url("https://water-service.example:8087/waterService/rest//manage/waterSourceWell/pumpContr/findPumpStatusOnly")
                        .content(new Gson().toJson(map))
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", BaseActivity.tn)
                        .build()
                        .readTimeOut(1000 * 20)
                        .writeTimeOut(1000 * 20)
                        .connTimeOut(1000 * 20)
                        .execute(new StringCallback() {
                            // Poll failures post -3 or -4 like the other calls. Those cases also
                            // check the poll limit, so repeated failures still end polling.
                            @Override public void onError(Request arg0, Exception error) {
                                Message msg = new Message();
                                msg.what = -3;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                if (error instanceof SocketTimeoutException) {
                                    msg.what = -4;
                                    bundle.putString("msg", "请求超时");
                                }
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                            @Override public void onResponse(String response_string) {
                                WaterSourceWellPumpData parsed = parse(response_string, WaterSourceWellPumpData.class);
                                if (parsed == null) {
                                    handler.sendEmptyMessage(-3);
                                    return;
                                }
                                findPumpStatusOnly = parsed;
                                int access = findPumpStatusOnly.getCode();
                                Message msg = new Message();
                                msg.what = access;
                                if (access == 1) msg.what = 31;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", findPumpStatusOnly.getMsg());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        });
            }
        }.start();
    }

    /** The answer as type, or null when the body is empty or not JSON. */
    private static <T> T parse(String body, Class<T> type) {
        // Gson's syntax exception extends JsonParseException, so malformed or mismatched JSON also
        // yields null. Any other exception still propagates.
        try {
            return new Gson().fromJson(body, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Gives up once more than 20 polls have been sent: it stops the timer, restores the switch
     * from the last full pump data, hides the hint and reports failure. It runs after every poll
     * result and every network failure, and does nothing while findCount is 20 or less, such as
     * right after a refresh resets it to 0.
     */
    private void stopPumpPollingIfExceeded() {
        if(findCount <= 20) return;
        findCount = 0;
        if(!CheckUtil.IsEmpty(timer)) {
            timer.cancel();
            timer = null;
        }
        // The buttons follow pumpData, which holds the state from before the command, not the last
        // poll reply. The impeller animation is left as it was.
        if(pumpData.getResponse().get(0).getPump_run_time_status() == 1){
            iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setVisibility(View.VISIBLE);
            iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setVisibility(View.GONE);
        }else{
            iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setVisibility(View.GONE);
            iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setVisibility(View.VISIBLE);
        }
        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu.setVisibility(View.GONE);
        MToastUtils.showToast(WaterSourceWellPumpContrActivity.this, "获取水泵最新状态失败");
    }

    /**
     * Every record row loaded since the last fresh load. Here it is used only for its size, which
     * gives the row to scroll to after load-more.
     */
    List<WaterSourceWellPumpContrRecord.WaterSourceWellPumpContrRecordInner> allDatas = new ArrayList<>();
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main looper. All view updates for worker-thread replies therefore happen here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are ignored.
            if (isFinishing()) return;
            // A bare -3 from a parse failure carries no bundle. getData then returns an empty one
            // and showMessage is null, but the -3 branch uses its own fixed text.
            String showMessage = msg.getData().getString("msg");
            switch (msg.what) {
                case -3://网络不可用
                    MToastUtils.showToast(WaterSourceWellPumpContrActivity.this, "当前网络不可用！请检查您的网络状态！");
                    stopPumpPollingIfExceeded();
                    break;
                case -4://请求超时
                    MToastUtils.showToast(WaterSourceWellPumpContrActivity.this, "请求超时");
                    stopPumpPollingIfExceeded();
                    break;
                // An empty response list closes the screen, since everything below and both switch
                // clicks read the first entry.
                case 1://获取水泵数据, 逻辑处理
                    List<WaterSourceWellPumpData.WaterSourceWellPumpDataInner> response = pumpData.getResponse();
                    if (CheckUtil.IsEmpty(response)) {
                        MToastUtils.showToast(WaterSourceWellPumpContrActivity.this, "请求错误");
                        finish();
                        break;
                    }
                    WaterSourceWellPumpData.WaterSourceWellPumpDataInner pumpDataInner = response.get(0);
                    // Each flag is checked only against 1: online status, equipment presence and
                    // run status all treat any other value as no.
                    if (pumpDataInner.getPump_on_line_status() == 1) {
                        iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_zaixian.setVisibility(View.VISIBLE);
                        iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_lixian.setVisibility(View.GONE);
                    } else {
                        iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_zaixian.setVisibility(View.GONE);
                        iv_shuiyuan_jijing_shuibeng_kongzhi_zhuangtai_lixian.setVisibility(View.VISIBLE);
                    }
                    if(pumpDataInner.getIs_exist_pump_equ() == 1){
                        iv_shuiyuan_jijing_shuibeng_kongzhi_youshebei.setVisibility(View.VISIBLE);
                    }else{
                        iv_shuiyuan_jijing_shuibeng_kongzhi_youshebei.setVisibility(View.GONE);
                    }
                    // When running, the impeller spins and the close button shows; when stopped,
                    // the open button shows. The hint is hidden either way, which also clears a
                    // pending on/off message after a refresh.
                    if(pumpDataInner.getPump_run_time_status() == 1){
                        rotation.start();
                        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setVisibility(View.VISIBLE);
                        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setVisibility(View.GONE);
                    }else{
                        // end() jumps the impeller to its final angle of 359 degrees, whereas the
                        // poll branch uses cancel(), which leaves it where it stopped.
                        rotation.end();
                        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setVisibility(View.GONE);
                        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setVisibility(View.VISIBLE);
                    }
                    iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu.setVisibility(View.GONE);

                    // Each reading replaces the text only when present, so a missing value keeps
                    // the previous text.
                    if(!CheckUtil.IsEmpty(pumpDataInner.getElectric_current())) iv_shuiyuan_jijing_shuibeng_kongzhi_dianliu.setText(pumpDataInner.getElectric_current());
                    if(!CheckUtil.IsEmpty(pumpDataInner.getVoltage())) iv_shuiyuan_jijing_shuibeng_kongzhi_dianya.setText(pumpDataInner.getVoltage());
                    if(!CheckUtil.IsEmpty(pumpDataInner.getPressure())) iv_shuiyuan_jijing_shuibeng_kongzhi_yali.setText(pumpDataInner.getPressure());
                    if(!CheckUtil.IsEmpty(pumpDataInner.getFlow())) iv_shuiyuan_jijing_shuibeng_kongzhi_liuliang.setText(pumpDataInner.getFlow());
                    if(!CheckUtil.IsEmpty(pumpDataInner.getWater_intake())) iv_shuiyuan_jijing_shuibeng_kongzhi_qushuiliang.setText(pumpDataInner.getWater_intake());
                    if(!CheckUtil.IsEmpty(pumpDataInner.getElectricity_consumption())) iv_shuiyuan_jijing_shuibeng_kongzhi_yongdianliang.setText(pumpDataInner.getElectricity_consumption());
                    if(!CheckUtil.IsEmpty(pumpDataInner.getWater_supply_time())) iv_shuiyuan_jijing_shuibeng_kongzhi_gongshuishijian.setText(pumpDataInner.getWater_supply_time());

                    break;
                case 11://获取水泵操作记录列表, 逻辑处理
                    if (CheckUtil.IsEmpty(pumpContrRecord)) {
                        MToastUtils.showToast(WaterSourceWellPumpContrActivity.this, "请求错误");
                        break;
                    }
                    List<WaterSourceWellPumpContrRecord.WaterSourceWellPumpContrRecordInner> response_list = pumpContrRecord.getResponse();
                    // An empty page neither advances page nor changes the list.
                    if (CheckUtil.IsEmpty(response_list)) {
                        if (is_first) {//空数据的时候, 第一次, 提示没有数据
                            shuiyuan_jijing_shuibeng_kongzhi_view_error_empty.setVisibility(View.VISIBLE);
                            view_empty_image.setImageResource(R.drawable.no_data);
                            view_empty.setText("暂无数据");
                        } else {//空数据的时候, 再一次加载, 提示已经全部加载完毕, 没有更多的数据
                            MToastUtils.showToast(WaterSourceWellPumpContrActivity.this, "暂无更多数据");
                        }
                        break;
                    }
                    // The adapter is created once and kept across refreshes.
                    if (listAdapter == null) listAdapter = new WaterSourceWellPumpContrRecordAdapter(WaterSourceWellPumpContrActivity.this);
                    // page moves on only after a non-empty page. For example, after page 1
                    // arrives, the next load-more asks for page 2.
                    page++;
                    if (is_first) {
                        allDatas.clear();
                        postion = 0;
                        listAdapter.addData(response_list, true);
                    } else {
                        // For example, with 10 rows already loaded, postion becomes 10, so after
                        // page 2 is appended the list shows its 11th row, the first new one.
                        postion = allDatas.size();
                        listAdapter.addData(response_list, false);
                    }
                    allDatas.addAll(response_list);
                    // The adapter is set again on every page, and setSelection then brings row
                    // postion into view.
                    lv_shuiyuan_jijing_shuibeng_kongzhi_list_view.setAdapter(listAdapter);
                    lv_shuiyuan_jijing_shuibeng_kongzhi_list_view.setSelection(postion);
                    shuiyuan_jijing_shuibeng_kongzhi_view_error_empty.setVisibility(View.GONE);
                    break;
                // Any old timer is cancelled first, so only one polling loop runs. The first poll
                // comes 3000 ms after acceptance, then one every 3000 ms.
                case 21://开关指令已下发, 开始轮询水泵状态
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getPumpStatusOnly();
                        }
                    }, 3000, 3000);
                    break;
                case 31://轮询得到的水泵状态
                    // These early returns skip the poll-limit check for this reply; the next poll
                    // result or failure performs it.
                    if(CheckUtil.IsEmpty(findPumpStatusOnly)) return;
                    if(CheckUtil.IsEmpty(findPumpStatusOnly.getResponse())) return;
                    // On a match, polling stops and the new state is drawn. With no match, the
                    // timer keeps running and the hint stays shown.
                    if(findPumpStatusOnly.getResponse().get(0).getPump_run_time_status() == pump_target_value){
                        //当前值等于目标值
                        findCount = 0;
                        if(!CheckUtil.IsEmpty(timer)) {
                            timer.cancel();
                            timer = null;
                        }
                        if(pump_target_value == 1){
                            rotation.start();
                            iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setVisibility(View.VISIBLE);
                            iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setVisibility(View.GONE);
                        }else{
                            rotation.cancel();
                            iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi.setVisibility(View.GONE);
                            iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi.setVisibility(View.VISIBLE);
                        }
                        iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu.setVisibility(View.GONE);
                    }
                    // After a match findCount is already 0, so this acts only when no match came
                    // within 20 polls.
                    stopPumpPollingIfExceeded();
                    break;
                // -2 passes the server's message to Application.loseActivity. Unlike the default
                // branch, this branch does not finish the screen itself.
                case -2://失败情况
                    MToastUtils.showToast(WaterSourceWellPumpContrActivity.this, showMessage);
                    Application.loseActivity(showMessage);
                    break;
                // Any other server code, from any of the four calls including a poll, shows the
                // server's message and closes the screen.
                default://其他情况
                    MToastUtils.showToast(WaterSourceWellPumpContrActivity.this, showMessage);
                    finish();
                    break;
            }
        }
    };
}
