/*
 * Shows one pipeline valve's detail screen and lets the user open or close it remotely. Setup
 * reads the device numbers from the launching Intent, builds two tabbed record fragments and
 * starts background requests for the valve's base info and real-time data. Each worker thread
 * posts JSON with OkHttp, stores the parsed bean in a field and sends a message code to
 * mMainHandler, which updates views or shows dialogs on the main thread. A control command sets
 * valve_status to "100" or "0" and posts it. On success a timer re-polls real-time data up to
 * three times, stopping early once the reported status matches the target.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.FragmentAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.AddInstallationBean;
import valrobex.com.distributewater.bean.InstallationBean;
import valrobex.com.distributewater.bean.PipingEquipmentDetailGetBean;
import valrobex.com.distributewater.bean.PipingValveControlGetBean;
import valrobex.com.distributewater.bean.PipingValveRealTimeDataGetBean;
import valrobex.com.distributewater.fragment.PipingValveFaultRecordDataFragment;
import valrobex.com.distributewater.fragment.PipingValveRecordDataFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.VpSwipeRefreshLayout;

/**
 * 管网阀门详情
 */
public class PipingValveDetailActivity extends BaseActivity {
    private TitleActivity title_piping_valve_detail;
    /**
     * TV_valve_KD shows the opening degree as text (全关, 全开 or a percentage); TV_CJSJ shows the
     * collect time from the same real-time response.
     */
    private TextView TV_valve_KD,TV_CJSJ;
    private ImageView im_valve_state;
    /**
     * Pull-to-refresh container; its listener is set in doBusiness and reloads real-time data plus
     * both record tabs.
     */
    private VpSwipeRefreshLayout head_pull_to_refresh_gate_detail;
    private TextView tv_piping_valve_detail_name;
    private ImageView im_valve_control;
    private TabLayout tablayout;
    private ViewPager viewpager;
    /**
     * Offline notice; it is hidden only when the real-time response reports on_line as "1".
     */
    private TextView tv_piping_valve_online_state;

    /**
     * Shown before fetches in getBaseData and getOtherData, and dismissed by whichever worker
     * thread finishes first, or by handler cases 2, 3 and 4.
     */
    private XProgressDialog xProgressDialog;
    private Context context;
    /**
     * Time of the last confirmed control command, in whole seconds; null until the first command,
     * so the 10-second lockout does not apply before then.
     */
    private Date Controldate;
    private CustomDialog customDialog;
    /**
     * Latest base-info response; its code becomes the handler message id, and its msg text feeds
     * the -2, 2, 3, 4 and default branches.
     */
    private PipingEquipmentDetailGetBean Valvedetailbean;
    private PipingValveRealTimeDataGetBean valveRealTimeDataGetBean;
    private PipingValveControlGetBean valveControlGetBean;
    /**
     * Context menu item ids: ITEM1 is open, ITEM2 is close.
     */
    private final int ITEM1 = Menu.FIRST;
    private final int ITEM2 = Menu.FIRST + 1;
    /**
     * dev_bh starts as the Intent extra and is replaced by the server's value when base info
     * arrives; valve_status holds the last commanded target, "100" or "0", and stays null until a
     * command is confirmed.
     */
    private String dev_bh, valve_status;
    /**
     * Second device number from the Intent, used only when the user confirms the dialogs of
     * handler cases 3 and 4.
     */
    private String dev_bh_f;
    private PipingValveRecordDataFragment RecordData = new PipingValveRecordDataFragment();
    private PipingValveFaultRecordDataFragment FaultRecordData = new PipingValveFaultRecordDataFragment();
    private List<Fragment> list = new ArrayList<>();
    /**
     * Poll counter for the timer; it starts at 1 and stopClock resets it to 1, so each timer run
     * makes at most three polls.
     */
    private int ControlCS=1;//判断执行操作的次数
    /**
     * Both timer fields stay null until the first startClock; stopClock relies on that to skip
     * cancelling.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 开启定时器*
     */
    private void startClock() {
        // Cancelling first means a second successful command restarts the count at 1 instead of
        // leaving two timers polling at once.
        stopClock(); //重新加载
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Example: ticks at 3 s, 6 s and 9 s poll with ControlCS 1, 2 and 3; at 12 s the
                // counter is 4, so the timer is cancelled and the counter reset.
                if (ControlCS > 3) {
                    stopClock(); //终止手动执行实时数据
                    return;
                }
                // run() executes on the Timer's own thread, and the blocking request gets a fresh
                // thread; its result returns as handler message 22.
                new Thread(findpipingValveRealTimeDataRunnable).start();
                Log.d("TAG", "执行操作" + Integer.toString(ControlCS));
                ControlCS++;
            }
        };
        // First tick after 3000 ms, then every 3000 ms until cancelled.
        timer.schedule(timerTask, 3000, 3000);
    }

    /**
     * 终止定时器
     */
    private void stopClock() {
        // The Timer is cancelled together with its task because a cancelled Timer cannot take new
        // tasks, which is why startClock always builds a new one.
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            ControlCS = 1;
            Log.d("TAG", "停止操作");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_piping_valve_detail;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // Kept as a field because the handler, dialogs and worker threads all need a Context.
        context=PipingValveDetailActivity.this;
        // If the extra is missing, dev_bh is null, and getBaseData and the control click both stop
        // with the "参数错误" toast.
        dev_bh = getIntent().getStringExtra("dev_bh");
        dev_bh_f = getIntent().getStringExtra("dev_bh_f");
        title_piping_valve_detail = $(R.id.title_piping_valve_detail);
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);//加载框
        tv_piping_valve_detail_name = $(R.id.tv_piping_valve_detail_name);
        head_pull_to_refresh_gate_detail=$(R.id.head_pull_to_refresh_gate_detail);
        head_pull_to_refresh_gate_detail.setColorSchemeResources(R.color.red, R.color.red,R.color.backgroundcolor, R.color.black);
        tv_piping_valve_online_state=$(R.id.tv_piping_valve_online_state);

        TV_valve_KD = $(R.id.TV_valve_KD);
        TV_CJSJ = $(R.id.TV_CJSJ);
        im_valve_state = $(R.id.im_valve_state);
        im_valve_control = $(R.id.im_valve_control);
        // Registration makes v.showContextMenu() in the click listener open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(im_valve_control);

        tablayout = $(R.id.tablayout);
        viewpager = $(R.id.my_vp);
        // One Bundle is shared by both fragments and holds dev_bh as read from the Intent; a later
        // replacement from base info does not change what the fragments were given.
        Bundle bundle = new Bundle();
        bundle.putString("dev_bh", dev_bh);
        RecordData.setArguments(bundle);
        FaultRecordData.setArguments(bundle);

        list.add(RecordData);
        list.add(FaultRecordData);
        // The list order fixes the tab order: page 0 is the operation records and page 1 the alarm
        // data, which the two setText calls below rely on.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), list);
        viewpager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) and getTabAt(1)
        // exist because the list holds exactly two fragments.
        tablayout.setupWithViewPager(viewpager);
        tablayout.getTabAt(0).setText("操作记录");
        tablayout.getTabAt(1).setText("报警数据");

        //阀门控制操作
        im_valve_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // getDatetime drops milliseconds, so the difference below is a whole number of
                // seconds.
                Date Nowdate = getDatetime();
                //操作阀门时间控制10秒不能操作
                if (!CheckUtil.IsEmpty(Controldate) && Math.abs(Nowdate.getTime() - Controldate.getTime()) / 1000 <= 10){
                    MToastUtils.showToast(context,"操作阀门过于频繁,请稍后再试!");
                    return;
                }
                if (!NetStatusUtil.isNetValid(context)) {
                    Toast.makeText(context, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(CheckUtil.IsEmpty(dev_bh)){
                    MToastUtils.showToast(context,"参数错误");
                    return;
                }
                // Opening the menu sends nothing; a command goes out only after a menu choice and
                // the confirm dialog.
                v.showContextMenu();
            }
        });

        // First load of the screen, made once during view setup.
        getBaseData();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_piping_valve_detail.setTitle("阀门详情");
        head_pull_to_refresh_gate_detail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The three loads run asynchronously, so the spinner is stopped right away and the
                // results arrive later through the handler or the fragments.
                getOtherData();
                RecordData.getRecordData();
                FaultRecordData.getFaultRecordData();
                //刷新执行完成，停止刷新动效
                head_pull_to_refresh_gate_detail.setRefreshing(false);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取阀门基础数据
     */
    private void getBaseData(){
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CheckUtil.IsEmpty(dev_bh)) {
            MToastUtils.showToast(this, "参数错误");
            return;
        }
        // Base info and real-time data are requested at the same time, so their handler messages
        // can arrive in either order.
        if (!CheckUtil.IsEmpty(xProgressDialog) && !xProgressDialog.isShowing()) xProgressDialog.show();
        new Thread(findpipingValveBaseInfoRunnable).start();

        // This request reads dev_bh at the moment it runs, so it may still use the Intent value
        // rather than the one base info returns.
        new Thread(findpipingValveRealTimeDataRunnable).start();
    }

    /**
     * 加载其他数据
     */
    private void  getOtherData(){
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CheckUtil.IsEmpty(dev_bh)) {
            MToastUtils.showToast(this, "参数错误");
            return;
        }
        if (!CheckUtil.IsEmpty(xProgressDialog) && !xProgressDialog.isShowing()) xProgressDialog.show();
        // Unlike getBaseData, this reloads only the real-time data; the name and dev_bh are not
        // fetched again.
        new Thread(findpipingValveRealTimeDataRunnable).start();
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. Ids: the base-info server code is passed through unchanged (1, -2,
     * 2, 3, 4, other), 22 means real-time data, 33 a control result, 44 a reload after a relation
     * change, 404 a request failure, and -3 a timeout.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    MToastUtils.showToast(context, "参数错误");
                    break;
                case -2:
                    // The server message is both shown and handed to Application.loseActivity.
                    MToastUtils.showToast(context, Valvedetailbean.getMsg());
                    Application.loseActivity(Valvedetailbean.getMsg());
                    break;
                case -3:
                    MToastUtils.showToast(context, "请求超时");
                    break;
                case 1:
                    // An empty or missing response list is treated as a server error and closes
                    // the screen.
                    if(CheckUtil.IsEmpty(Valvedetailbean.getResponse())){
                        MToastUtils.showToast(context,"服务器错误");
                        finish();
                        break;
                    }

                    // Only the first element is used; replacing dev_bh makes every later real-time
                    // and control request use the server's device number.
                    PipingEquipmentDetailGetBean.Response response=Valvedetailbean.getResponse().get(0);
                    dev_bh=response.getDev_bh();
                    tv_piping_valve_detail_name.setText(response.getDev_name());
                    break;
                case 2:
                    // Confirm opens the personal center screen and leaves this dialog in place;
                    // the negative choice or a back-press cancel finishes this activity.
                    xProgressDialog.dismiss();
                    customDialog = new CustomDialog(context, R.style.dialog, Valvedetailbean.getMsg(), new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent intent = new Intent(context, PersonalCenterActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);

                            } else {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                    customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    customDialog.setTitle("温馨提示").show();
                    break;

                case 22:
                    // With no real-time data, the degree and time are cleared, the closed icon is
                    // shown and the offline notice is made visible.
                    if(!CheckUtil.IsEmpty(valveRealTimeDataGetBean.getResponse())){
                        PipingValveRealTimeDataGetBean.Response response1=valveRealTimeDataGetBean.getResponse().get(0);
                        //1.显示阀门开关度
                        if(CheckUtil.IsEmpty(response1.getValve_status())){
                            // A missing status is treated as "0" and therefore shown as fully
                            // closed.
                            response1.setValve_status("0");
                        }
                        // Example: "45" shows "45 %" with the open icon, "0" shows 全关 with the
                        // closed icon, and "100" or more shows 全开.
                        int openDegree=Integer.parseInt(response1.getValve_status());
                        //判断小于等于0显示为关闭，大于等于100显示为全开，其他都按照实际数据显示。
                        if(openDegree<=0){
                            TV_valve_KD.setText("全关");
                        }else if(openDegree>=100){
                            TV_valve_KD.setText("全开");
                        }else{
                            TV_valve_KD.setText(response1.getValve_status()+" %");
                        }
                        TV_CJSJ.setText(response1.getCollect_time());
                        if(Integer.parseInt(response1.getValve_status())>0){
                            im_valve_state.setImageResource(R.drawable.im_valve_open);
                        }else{
                            im_valve_state.setImageResource(R.drawable.im_valve_close);
                        }
                        // Compares the reported status with the last commanded target. Example:
                        // after an open command the target is "100"; a poll returning "100" stops
                        // the timer, while "60" lets it keep polling. Before any command
                        // valve_status is null and equals returns false.
                        if(response1.getValve_status().equals(valve_status)){
                            stopClock();//定时器判断如果相符终止定时器
                        }

                        //2.显示其在线状态，离线显示提示字样
                        if(response1.getOn_line().equals("1")){
                            tv_piping_valve_online_state.setVisibility(View.GONE);
                        }else{
                            tv_piping_valve_online_state.setVisibility(View.VISIBLE);
                        }
                    }else{
                        TV_valve_KD.setText("");
                        TV_CJSJ.setText("");
                        im_valve_state.setImageResource(R.drawable.im_valve_close);

                        tv_piping_valve_online_state.setVisibility(View.VISIBLE);
                    }
                    break;

                case 33:
                    // Gson gives a null bean when the response body is empty, which lands in the
                    // "未获取到操作反馈结果!" branch.
                    if(!CheckUtil.IsEmpty(valveControlGetBean)){
                        // Only code 1 counts as accepted and starts the timed re-polling; any
                        // other code just shows the server message.
                        if(valveControlGetBean.getCode()==1){
                            MToastUtils.showToast(context,valveControlGetBean.getMsg()+"，等待反馈状态中，如长时间未得到反馈请尝试手动下拉刷新！");
                            //定时器执行实时数据
                            startClock();
                        }else{
                            MToastUtils.showToast(context,valveControlGetBean.getMsg());
                        }
                    }else{
                        MToastUtils.showToast(context,"未获取到操作反馈结果!");
                    }
                    break;


                case 3:
                    // Confirm sends dev_bh_f as a one-element list to addRelaEqu, whose success
                    // triggers message 44; if dev_bh_f is null, confirm does nothing and the
                    // dialog stays. Declining or cancelling finishes the screen.
                    xProgressDialog.dismiss();
                    customDialog = new CustomDialog(context, R.style.dialog, Valvedetailbean.getMsg(), new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                if (dev_bh_f != null) {
                                    // 最终将所有设备地址集合传过去
                                    List<String> deviceList = new ArrayList<>();
                                    deviceList.add(dev_bh_f);
                                    addRelaEqu(deviceList);
                                }
                            } else {
                                finish();
                            }
                        }
                    });
                    customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                            finish();
                        }
                    });
                    customDialog.setTitle("温馨提示").show();
                    break;
                case 4:
                    // Same dialog flow as case 3, except that confirm calls modfiyEquRela with
                    // state "1" for dev_bh_f.
                    xProgressDialog.dismiss();
                    customDialog = new CustomDialog(context, R.style.dialog, Valvedetailbean.getMsg(), new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                if (dev_bh_f!= null) {
                                    modfiyEquRela(dev_bh_f, "1");
                                }
                            } else {
                                finish();
                            }
                        }
                    });
                    customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    customDialog.setTitle("温馨提示").show();
                    break;
                case 44:
                    // Sent after a relation change succeeds; it reloads base info and real-time
                    // data from the start.
                    getBaseData();
                    break;
                case 404:
                    // Any request failure other than a socket timeout ends up here.
                    MToastUtils.showToast(context,"服务器错误");
                    break;
                default:
                    // Any other server code from base info shows the server message as it is.
                    MToastUtils.showToast(context, Valvedetailbean.getMsg());
                    break;
            }
        }
    };

    //基础数据
    private Runnable findpipingValveBaseInfoRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                // A new Gson and client are built on every run; the body is a JSON object with
                // only dev_bh, and connecting may take up to 20 seconds.
                Gson gson=new Gson();
                OkHttpClient httpClient = new OkHttpClient();
                httpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                Map<String,String> param=new HashMap<>();
                param.put("dev_bh",dev_bh);
                RequestBody body=RequestBody.create(UrlUtil.JSON,gson.toJson(param));
                Request request=new Request.Builder()
                        .url("https://water-service.example:8087/waterService/rest/manage/pipingValve/findBaseInfo")
                        .addHeader("tn", tn)
                        .post(body)
                        .build();
                Response response=httpClient.newCall(request).execute();
                String json=response.body().string();
                // The bean is stored before the message is sent, so the handler reads this
                // response; a later call overwrites it.
                Valvedetailbean = gson.fromJson(json, PipingEquipmentDetailGetBean.class);
                xProgressDialog.dismiss();
                Message msg = new Message();
                // The server's code becomes the message id, so the handler's switch branches
                // directly on server codes.
                msg.what = Valvedetailbean.getCode();
                mMainHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (!CheckUtil.IsEmpty( xProgressDialog)) xProgressDialog.dismiss();
                Message msg = new Message();
                msg.what = 404;
                // A socket timeout becomes -3 ("请求超时"); every other exception, including a parse
                // failure, becomes 404.
                if (e instanceof SocketTimeoutException) {
                    msg.what = -3;
                }
                mMainHandler.sendMessage(msg);
            }
        }
    };

    //实时数据
    private Runnable findpipingValveRealTimeDataRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                Gson gson=new Gson();
                OkHttpClient httpClient = new OkHttpClient();
                httpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                Map<String,String> param=new HashMap<>();
                param.put("dev_bh",dev_bh);
                RequestBody body=RequestBody.create(UrlUtil.JSON,gson.toJson(param));
                Request request=new Request.Builder()
                        .url("https://water-service.example:8087/waterService/rest/manage/pipingValve/findRealTimeData")
                        .addHeader("tn", tn)
                        .post(body)
                        .build();
                Response response=httpClient.newCall(request).execute();
                String json=response.body().string();
                valveRealTimeDataGetBean = gson.fromJson(json, PipingValveRealTimeDataGetBean.class);
                xProgressDialog.dismiss();
                Message msg = new Message();
                // Always 22, whatever code the server returns; the handler judges only whether the
                // response list is empty.
                msg.what = 22;
                mMainHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (!CheckUtil.IsEmpty( xProgressDialog)) xProgressDialog.dismiss();
                Message msg = new Message();
                msg.what = 404;
                if (e instanceof SocketTimeoutException) {
                    msg.what = -3;
                }
                mMainHandler.sendMessage(msg);
            }
        }
    };
    //阀门操作
    private Runnable findpipingValveControlRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                Gson gson=new Gson();
                OkHttpClient httpClient = new OkHttpClient();
                httpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                Map<String,String> param=new HashMap<>();
                param.put("dev_bh",dev_bh);
                // The body carries dev_bh plus the target degree set by the confirm dialog.
                param.put("valve_status",valve_status);//传给服务器需要的开关度
                RequestBody body=RequestBody.create(UrlUtil.JSON,gson.toJson(param));
                Request request=new Request.Builder()
                        .url("https://water-service.example:8087/waterService/rest/manage/pipingValve/valveContr")
                        .addHeader("tn", tn)
                        .post(body)
                        .build();
                Response response=httpClient.newCall(request).execute();
                String json=response.body().string();
                valveControlGetBean = gson.fromJson(json, PipingValveControlGetBean.class);
                Message msg = new Message();
                // Unlike the other two requests, this one never touches the progress dialog.
                msg.what = 33;
                mMainHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 404;
                if (e instanceof SocketTimeoutException) {
                    msg.what = -3;
                }
                mMainHandler.sendMessage(msg);
            }
        }
    };

    //控制菜单选项
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // ITEM1 and ITEM2 are added with display orders 0 and 1, so open is listed before close.
        menu.setHeaderTitle("操作类型");
        menu.add(0, ITEM1, 0, "打开阀门");
        menu.add(0, ITEM2, 1, "关闭阀门");
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    //注册菜单选项对应事件
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The name comes from the view filled by base-info case 1; it is empty if that response
        // has not arrived yet.
        final String name=tv_piping_valve_detail_name.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择");
        switch (item.getItemId()) {
            //打开阀门
            case ITEM1:
                builder.setMessage("确定要打开"+name+"阀门吗?");
                // Not cancelable, so the user must press confirm or cancel.
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Controldate is set only on confirm, so cancelling the dialog does not
                        // start the 10-second lockout.
                        Controldate = getDatetime();
                        //设备id为dev_bh 开关度为valve_status
                        valve_status="100";
                        new Thread(findpipingValveControlRunnable).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
            //关闭阀门
            case ITEM2:
                builder.setMessage("确定要关闭"+name+"阀门吗?");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closing uses target "0", which handler case 22 matches against the
                        // polled status.
                        Controldate = getDatetime();
                            valve_status="0";
                            new Thread(findpipingValveControlRunnable).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Serializes the device list as the devBhs field and posts it on a background thread through
     * postJson1.
     */
    private void addRelaEqu(List<String> devBhs) {
        AddInstallationBean.response response = new AddInstallationBean.response();
        response.setDevBhs(devBhs);
        Gson gson = new Gson();
        String jsonInfo = gson.toJson(response);
        postJson1(jsonInfo);
    }

    /**
     * On code 1 the dialog is dismissed and message 44 reloads the screen; any other code only
     * shows the server message. Only IOException is caught here.
     */
    private void postJson1(final String JsonString) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    httpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(LoginActivity.JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://water-service.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/addRelaEqu").addHeader("tn", tn).post(body).build();
                    Response response = httpClient.newCall(request).execute();
                    String json = response.body().string();
                    Gson gson = new Gson();
                    AddInstallationBean bean = gson.fromJson(json, AddInstallationBean.class);
                    int code = bean.getCode();
                    String msg = bean.getMsg();
                    if (1 == code) {
                        if (!CheckUtil.IsEmpty(customDialog)) customDialog.dismiss();
                        Message msg0 = new Message();
                        msg0.what = 44;
                        mMainHandler.sendMessage(msg0);
                    } else {
                        MToastUtils.showToast(context, msg);
                    }
                } catch (IOException e) {
                    MToastUtils.showToast(context, "网络错误");
                }
            }
        });
        thread.start();
    }

    /**
     * 用于设置是否显示该设备的接口
     * @param device_id
     * @param state
     */
    private void modfiyEquRela(String device_id, String state) {
        // The body carries the device number as dev_bh and the requested relation state as
        // rela_state.
        InstallationBean.response r = new InstallationBean.response();
        r.setDev_bh(device_id);
        r.setRela_state(state);
        Gson gson = new Gson();
        String jsonInfo = gson.toJson(r);
        postModfiyEquRela(jsonInfo);
    }

    private void postModfiyEquRela(final String JsonString) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    httpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(LoginActivity.JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://water-service.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/modfiyEquRela").addHeader("tn", tn).post(body).build();
                    Response response = httpClient.newCall(request).execute();
                    String json = response.body().string();
                    Gson gson = new Gson();
                    InstallationBean bean = gson.fromJson(json, InstallationBean.class);
                    int code = bean.getCode();
                    String msg = bean.getMsg();
                    // Code 1 dismisses the dialog and reloads; -2 shows the message and passes it
                    // to Application.loseActivity; any other code shows the message and finishes
                    // the screen. A network error also finishes it.
                    switch (code) {
                        case 1:
                            if (!CheckUtil.IsEmpty(customDialog)) customDialog.dismiss();
                            Message msg0 = new Message();
                            msg0.what = 44;
                            mMainHandler.sendMessage(msg0);
                            break;
                        case -2:
                            MToastUtils.showToast(context, msg);
                            Application.loseActivity(msg);

                            break;
                        default:
                            MToastUtils.showToast(context, msg);
                            finish();
                            break;
                    }
                } catch (IOException e) {
                    MToastUtils.showToast(context, "网络错误");
                    finish();
                }
            }
        });
        thread.start();
    }
    /**
     * 时间+日期型
     * Datetime型 年-月-日-时-分-秒
     * @return
     */
    public  Date getDatetime(){
        // The current time is formatted as text and parsed back, so the result is now with
        // milliseconds dropped; a parse failure returns null.
        String dateTime = null;
        Calendar c = Calendar.getInstance();
        String year=Integer.toString(c.get(Calendar.YEAR));
        String month=Integer.toString(c.get(Calendar.MONTH)+1);
        String day=Integer.toString(c.get(Calendar.DAY_OF_MONTH));
        String hour=Integer.toString(c.get(Calendar.HOUR_OF_DAY));
        String minute=Integer.toString(c.get(Calendar.MINUTE));
        String second=Integer.toString(c.get(Calendar.SECOND));
        //month,day,hour,minute,second分别判断其是否为2位。2位跳过处理，1位前补“0”，达到时间格式标准。
        month=(month.length()==1)?"0"+month:month;
        day=(day.length()==1)?"0"+day:day;
        hour=(hour.length()==1)?"0"+hour:hour;
        minute=(minute.length()==1)?"0"+minute:minute;
        second=(second.length()==1)?"0"+second:second;
        dateTime=year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=null;
        try {
            date=format.parse(dateTime);
        }catch (Exception e){

        }
        return date;
    }

    /**
     * 计算两个时间差中不足一分钟的秒数
     * @param nd1
     * @param nd2
     * @return
     */
    public static long getDistanceTime(long nd1, long nd2) {
        // 一天的毫秒数
        long nd = 1000 * 24 * 60 * 60;
        // 一小时的毫秒数
        long nh = 1000 * 60 * 60;
        // 一分钟的毫秒数
        long nm = 1000 * 60;
        // 一秒钟的毫秒数
        long ns = 1000;
        // Returns only the seconds left over after whole minutes of the absolute difference.
        // Example: 0 and 3,725,000 ms differ by 1 h 2 min 5 s; day 0, hour 1, min 2, sec 3725 −
        // 3600 − 120 = 5. Swapping the arguments gives the same result.
        long diff;
        // 获得两个时间的毫秒时间差异
        if(nd1<nd2){
            // The branch makes diff non-negative, so the argument order does not matter.
            diff =nd2- nd1;
        }else{
            diff = nd1 - nd2;
        }

        // 计算差多少天
        long day = diff / nd;
        // 计算差多少小时（不足一天的部分）
        long hour = diff / nh - day * 24;
        // 计算差多少分钟（不足一小时的部分）
        long min = diff / nm - day * 24 * 60 - hour * 60;
        // 计算差多少秒（不足一分钟的部分）
        long sec = diff / ns - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        if(sec==0){
            sec=0;
        }
        return sec;
    }

}
