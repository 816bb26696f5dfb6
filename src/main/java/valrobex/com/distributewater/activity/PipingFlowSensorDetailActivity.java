/*
 * Shows one piping flow meter: its name, real-time flow readings with an online icon, and two
 * tabbed fragments for history and alarm records. The device number arrives in the launching
 * intent, and initView wires the views and fragments before calling getBaseData. getBaseData
 * starts two worker threads that POST that number as JSON and store the parsed replies in fields.
 * Each worker reports back by sending a code to mMainHandler, whose handleMessage updates the
 * screen or, for codes 2, 3 and 4, shows a dialog. Confirming codes 3 or 4 posts a binding request
 * whose success sends code 44 to reload everything.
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
import android.util.Log;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.FragmentAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.AddInstallationBean;
import valrobex.com.distributewater.bean.InstallationBean;
import valrobex.com.distributewater.bean.PipingEquipmentDetailGetBean;
import valrobex.com.distributewater.bean.PipingFlowRealTimeDataGetBean;
import valrobex.com.distributewater.fragment.PipingFlowFaultRecordDataFragment;
import valrobex.com.distributewater.fragment.PipingFlowRecordDataFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.VpSwipeRefreshLayout;

/**
 * 描述：管道流量计详细信息页
 */

public class PipingFlowSensorDetailActivity extends BaseActivity{
    private TitleActivity title_piping_flow_sensor_detail;
    private XProgressDialog xProgressDialog;
    private TextView tv_piping_flow_sensor_detail_name;//管道流量设备名称
    /**
     * Last parsed base-info reply, written on a worker thread and read on the main thread by
     * handleMessage, including the default branch and the dialog texts of codes 2 to 4.
     */
    private PipingEquipmentDetailGetBean Flowdetailbean;
    private VpSwipeRefreshLayout head_pull_to_refresh_gate_detail;//下拉刷新
    private Context context;
    /**
     * dev_bh starts from the intent and is the key for both requests and both fragments, and case
     * 1 overwrites it with the server's value; dev_bh_f is only sent by the binding requests in
     * cases 3 and 4.
     */
    private String dev_bh,dev_bh_f;//设备编号
    //实时报告的定义
    private TextView TV_SSLL,TV_LJLL,TV_CJSJ;
    private ImageView im_onlinestate;
    /**
     * Last parsed real-time reply, written by the real-time worker and read only by case 22.
     */
    private PipingFlowRealTimeDataGetBean FlowRealTimeDatabean;
    //fragment
    private TabLayout tablayout;
    private ViewPager viewpager;
    /**
     * Both fragments are created with the activity so their arguments can be set in initView and
     * their reload methods called from the pull-to-refresh listener.
     */
    private PipingFlowRecordDataFragment RecordData = new PipingFlowRecordDataFragment();
    private PipingFlowFaultRecordDataFragment FaultRecordData = new PipingFlowFaultRecordDataFragment();
    private List<Fragment> list=new ArrayList<Fragment>();
    //初始化dialog
    private CustomDialog customDialog;
    /**
     * Receives every result code from the worker threads so view updates, toasts and dialogs run
     * on the main thread.
     */
    private Handler mMainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                // msg.what is either the server's own code from the base-info reply or one of the
                // local codes 22, 44, 404 and -3 set by the workers in this class.
                switch (msg.what)
                {
                    case -3:
                        MToastUtils.showToast(context, "请求超时");
                        break;
                    case -2:
                        // Code -2 shows the server message and passes that same message to
                        // Application.loseActivity, as postModfiyEquRela also does for its own -2.
                        MToastUtils.showToast(context, Flowdetailbean.getMsg());
                        Application.loseActivity(Flowdetailbean.getMsg());
                        break;
                    case -1:
                        MToastUtils.showToast(context, "参数错误");
                        break;
                    case 1:
                        // Code 1 with an empty response list is treated as a server error and
                        // closes the page; otherwise only the first element is used.
                        if (CheckUtil.IsEmpty(Flowdetailbean.getResponse())) {
                            MToastUtils.showToast(context, "服务器错误");
                            finish();
                            break;
                        }
                        PipingEquipmentDetailGetBean.Response response = Flowdetailbean.getResponse().get(0);
                        // Replaces the intent's device number with the server's; later refreshes
                        // and reloads post this value.
                        dev_bh = response.getDev_bh();
                        tv_piping_flow_sensor_detail_name.setText(response.getDev_name());//设置管道流量仪名称
                        break;
                    case 2:
                        // Codes 2, 3 and 4 each show a dialog carrying the server message;
                        // dismissing it by cancel or back always finishes the activity.
                        xProgressDialog.dismiss();
                        customDialog = new CustomDialog(context, R.style.dialog, Flowdetailbean.getMsg(), new CustomDialog.OnCloseListener(){
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm){
                                    // Confirm opens the personal centre with a zoom transition and
                                    // leaves this page open; declining dismisses the dialog and
                                    // closes the page.
                                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                                }else{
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
                    case 3:
                        xProgressDialog.dismiss();
                        customDialog = new CustomDialog(context, R.style.dialog, Flowdetailbean.getMsg(), new CustomDialog.OnCloseListener(){
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm){
                                    // Confirm asks to bind the device given as dev_bh_f, wrapped
                                    // as a one-item list because the bind request takes several
                                    // numbers.
                                    List<String> devlist=new ArrayList<>();
                                    devlist.add(dev_bh_f);
                                    addRelaEqu(devlist);
                                }else{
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
                        xProgressDialog.dismiss();
                        customDialog = new CustomDialog(context, R.style.dialog, Flowdetailbean.getMsg(), new CustomDialog.OnCloseListener(){
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm){
                                    // Confirm sends dev_bh_f with relation state "1" to the
                                    // relation-update request.
                                    modfiyEquRela(dev_bh_f,"1");
                                }else{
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
                        // Sent by either binding worker after the server returns code 1, so the
                        // page reloads both base info and real-time data.
                        getBaseData();
                        break;
                    case 22:
                        // An empty or absent response list clears the three readings and shows the
                        // offline icon instead of leaving stale values.
                        if(!CheckUtil.IsEmpty(FlowRealTimeDatabean.getResponse())) {
                            //成功
                            PipingFlowRealTimeDataGetBean.Response realTimeData = FlowRealTimeDatabean.getResponse().get(0);
                            TV_SSLL.setText(realTimeData.getInst_flow());
                            TV_LJLL.setText(realTimeData.getCumu_flow());
                            TV_CJSJ.setText(realTimeData.getCollect_time());
                            // Only the exact string "1" counts as online; any other value shows
                            // the offline icon.
                            if (realTimeData.getOn_line().equals("1")) {
                                im_onlinestate.setImageResource(R.drawable.im_online);
                            } else {
                                im_onlinestate.setImageResource(R.drawable.im_offline);
                            }
                        }else{
                            //失败
                            TV_SSLL.setText("");
                            TV_LJLL.setText("");
                            TV_CJSJ.setText("");
                            im_onlinestate.setImageResource(R.drawable.im_offline);
                        }
                        break;
                    // Sent by both workers for any non-timeout IOException or RuntimeException, so
                    // a parse failure also lands here.
                    case 404:
                        MToastUtils.showToast(context,"服务器错误");
                        break;
                    default:
                        // Any other server code from the base-info reply just shows the server
                        // message.
                        MToastUtils.showToast(context, Flowdetailbean.getMsg());
                }
            }
        };
        // the handler must exist before onCreate starts the requests that post to it
        super.onCreate(savedInstanceState);
    }

    @Override
    public View bindView() {
        // Returning null leaves the screen to the layout id given by bindLayout.
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_piping_flow_sensor_detail;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        context = this;
        // Both numbers are read before the fragment bundle is built, so the fragments receive the
        // intent's dev_bh, not the value case 1 may write later.
        dev_bh = getIntent().getStringExtra("dev_bh");
        dev_bh_f = getIntent().getStringExtra("dev_bh_f");
        title_piping_flow_sensor_detail=(TitleActivity) $(R.id.title_piping_flow_sensor_detail);
        // One progress dialog is shared by every request; getBaseData and getOtherData show it
        // only when it is not already showing.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);//添加加载lodingdialog
        tv_piping_flow_sensor_detail_name = $(R.id.tv_piping_flow_sensor_detail_name);
        head_pull_to_refresh_gate_detail = $(R.id.head_pull_to_refresh_gate_detail);
        // The colour list is applied in order to the refresh spinner's animation.
        head_pull_to_refresh_gate_detail.setColorSchemeResources(R.color.red, R.color.red, R.color.backgroundcolor, R.color.black);//设置下拉刷新样式
        TV_SSLL = $(R.id.TV_SSLL);
        TV_LJLL = $(R.id.TV_LJLL);
        TV_CJSJ = $(R.id.TV_CJSJ);
        im_onlinestate = $(R.id.im_onlinestate);
        //声明fragment
        tablayout = $(R.id.tablayout);
        viewpager = $(R.id.my_vp);
        //传递设备编号dev_bh
        Bundle bundle=new Bundle();
        bundle.putString("dev_bh",dev_bh);
        RecordData.setArguments(bundle);
        FaultRecordData.setArguments(bundle);
        list.add(RecordData);
        list.add(FaultRecordData);
        FragmentAdapter adapter = new FragmentAdapter(this.getSupportFragmentManager(), list);
        viewpager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewpager);
        // Tab titles are set after setupWithViewPager has created the tabs; index 0 is the history
        // list and index 1 the alarm record, matching the order the fragments were added.
        tablayout.getTabAt(0).setText("历史列表");
        tablayout.getTabAt(1).setText("报警记录");
        // Starts loading as soon as the views exist; if the network is down or dev_bh is empty,
        // nothing is requested and only a toast appears.
        getBaseData();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_piping_flow_sensor_detail.setTitle("管道流量计详情");
        head_pull_to_refresh_gate_detail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the real-time data and both fragment lists, but not the base
                // info.
                getOtherData();
                RecordData.getRecordData();
                FaultRecordData.getFaultRecordData();
                // The spinner is stopped at once instead of when the requests finish, since all of
                // them run on other threads.
                head_pull_to_refresh_gate_detail.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
    //请求服务器获取基本信息
    private Runnable findpipingFlowBaseInfoRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Builds a fresh Gson and OkHttp client per run; only the connect timeout is set,
                // at 20 seconds.
                Gson gson = new Gson();
                OkHttpClient okHttpclient = new OkHttpClient();
                okHttpclient.setConnectTimeout(20, TimeUnit.SECONDS);//设置连接超时时间
                Map<String, String> map = new HashMap<>();
                // The body is a single-key JSON object such as {"dev_bh":"A01"} for a device
                // numbered A01.
                map.put("dev_bh",dev_bh);
                String jsonInfo = gson.toJson(map);
                RequestBody body = RequestBody.create(UrlUtil.JSON, jsonInfo);
                Request request = new Request.Builder().url("https://api.example:8087/waterService/rest/manage/pipingFlowSensor/findBaseInfo")
                        .addHeader("tn", tn).post(body).build();
                // Blocking call, so this runnable must run off the main thread, as getBaseData
                // does.
                Response response = okHttpclient.newCall(request).execute();
                String result = response.body().string();//接受返回值
                // The parsed reply is stored before the message is sent, so the handler reads this
                // new object when it runs.
                Flowdetailbean = gson.fromJson(result, PipingEquipmentDetailGetBean.class);
                xProgressDialog.dismiss();
                Message msg = new Message();
                // The server's code becomes the message code, which picks the handleMessage
                // branch; for example code 1 fills in the name and code 3 offers binding.
                msg.what = Flowdetailbean.getCode();
                mMainHandler.sendMessage(msg);

            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // Both workers dismiss the shared progress dialog, so the first one to finish or
                // fail hides it even while the other is still running.
                if (!CheckUtil.IsEmpty(xProgressDialog)){
                    xProgressDialog.dismiss();
                }
                Message msg = new Message();
                msg.what = 404;
                if (e instanceof SocketTimeoutException)
                    msg.what = -3;
                mMainHandler.sendMessage(msg);
            }
        }
    };
    //请求服务器获取实时数据
    private Runnable findpipingFlowRealTimeDataRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                Gson gson = new Gson();
                OkHttpClient okHttpclient = new OkHttpClient();
                okHttpclient.setConnectTimeout(20, TimeUnit.SECONDS);//设置连接超时时间
                Map<String, String> map = new HashMap<>();
                map.put("dev_bh",dev_bh);
                String jsonInfo = gson.toJson(map);
                RequestBody body = RequestBody.create(UrlUtil.JSON, jsonInfo);
                Request request = new Request.Builder().url("https://api.example:8087/waterService/rest/manage/pipingFlowSensor/findRealTimeData")
                        .addHeader("tn", tn).post(body).build();
                Response response = okHttpclient.newCall(request).execute();
                String result = response.body().string();//接受返回值
                // Unlike the base-info worker, success always sends code 22, and case 22 decides
                // from the response list whether there is data.
                FlowRealTimeDatabean = gson.fromJson(result, PipingFlowRealTimeDataGetBean.class);
                xProgressDialog.dismiss();
                Message msg2 = new Message();
                msg2.what = 22;
                mMainHandler.sendMessage(msg2);

            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                if (!CheckUtil.IsEmpty(xProgressDialog)){
                    xProgressDialog.dismiss();
                }
                Message msg = new Message();
                msg.what = 404;
                // Failures map to the same two codes as the base-info worker, so the handler
                // cannot tell which request failed.
                if (e instanceof SocketTimeoutException)
                    msg.what = -3;
                mMainHandler.sendMessage(msg);
            }
        }
    };

    //异步获取数据
    private void getBaseData() {
        // Checks run in order: network first, then the device number, each returning early with
        // its own toast.
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CheckUtil.IsEmpty(dev_bh)){
            MToastUtils.showToast(this, "参数错误");
            return;
        }
        // Shown only if not already visible, so calling this while a refresh is active does not
        // stack dialogs.
        if (!CheckUtil.IsEmpty(xProgressDialog) && !xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        // The two requests run in parallel and may finish in either order; each one writes only
        // its own reply field.
        new Thread(findpipingFlowBaseInfoRunnable).start();
        new Thread(findpipingFlowRealTimeDataRunnable).start();
    }
    /**
     * Same guards as getBaseData, but starts only the real-time request, which pull-to-refresh
     * needs.
     */
    private void getOtherData() {
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CheckUtil.IsEmpty(dev_bh)){
            MToastUtils.showToast(this, "参数错误");
            return;
        }
        if (!CheckUtil.IsEmpty(xProgressDialog) && !xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        new Thread(findpipingFlowRealTimeDataRunnable).start();//需要刷新和获取的数据
    }
    /**
     * Wraps the device numbers in the bind request bean, serialises it and posts it on a new
     * thread.
     */
    private void addRelaEqu(List<String> devBhs){
        AddInstallationBean.response response = new AddInstallationBean.response();
        response.setDevBhs(devBhs);
        String jsonInfo = new Gson().toJson(response);
        postJson1(jsonInfo);
    }
    //申请设备绑定，调用设备绑定方法
    private void postJson1(final String JsonString){
        //创建一个Runnable，实现联网请求，获得从后台传回的json数据
        Runnable sendRun=new Runnable(){
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);//设置连接超时时间
                    // The JSON media type here comes from LoginActivity, while the two fetch
                    // runnables use UrlUtil.JSON.
                    RequestBody body = RequestBody.create(LoginActivity.JSON, JsonString);
                    Log.d("jsonInfo","jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://api.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/addRelaEqu")
                            .addHeader("tn", BaseActivity.tn)
                            .post(body).build();
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    // Only code 1 counts as bound; any other code just shows the server message
                    // and keeps the page open.
                    AddInstallationBean addInstallationBean = new Gson().fromJson(result, AddInstallationBean.class);
                    int code = addInstallationBean.getCode();
                    String msg = addInstallationBean.getMsg();

                    if (1 == code) {//绑定成功
                        if (!CheckUtil.IsEmpty(customDialog)){
                            // Dismisses the dialog kept in customDialog before asking the handler
                            // to reload the page.
                            customDialog.dismiss();
                        }
                        Message message = new Message();
                        message.what = 44;
                        mMainHandler.sendMessage(message);
                    }else {
                        MToastUtils.showToast(context, msg);
                    }
                }
                catch (IOException | RuntimeException e) {
                    // Any I/O or parse failure shows one network error toast and leaves the page
                    // open.
                    MToastUtils.showToast(context, "网络错误");
                }
            }
        };

        new Thread(sendRun).start();//新线程开始运行
    }
    /**
     * Sends the device number and the new relation state together as a single JSON object.
     */
    private void modfiyEquRela(String dev_bh, String rela_state) {
        InstallationBean.response response = new InstallationBean.response();
        response.setDev_bh(dev_bh);
        response.setRela_state(rela_state);
        String jsonInfo = new Gson().toJson(response);
        postModfiyEquRela(jsonInfo);
    }
    private void postModfiyEquRela(final String JsonString){
        //创建一个Runnable，实现联网请求，获得从后台传回的json数据
        Runnable sendRun=new Runnable(){
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);//设置连接超时时间
                    RequestBody body = RequestBody.create(LoginActivity.JSON, JsonString);
                    Log.d("jsonInfo","jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://api.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/modfiyEquRela")
                            .addHeader("tn", BaseActivity.tn)
                            .post(body).build();
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    InstallationBean deviceBean = new Gson().fromJson(result, InstallationBean.class);
                    int code = deviceBean.getCode();
                    String msg = deviceBean.getMsg();

                    // Code 1 dismisses the dialog and reloads, -2 shows the message and passes it
                    // to Application.loseActivity, and any other code shows the message and closes
                    // the page.
                    switch (code){
                        case 1:
                            if (!CheckUtil.IsEmpty(customDialog)){
                                customDialog.dismiss();
                            }
                            Message message = new Message();
                            message.what = 44;
                            mMainHandler.sendMessage(message);
                            break;
                        case -2:
                            MToastUtils.showToast(context,msg);
                            Application.loseActivity(msg);
                            break;
                        default:
                            MToastUtils.showToast(context, msg);
                            finish();
                            break;
                    }

                }
                catch (IOException | RuntimeException e) {
                    MToastUtils.showToast(context, "网络错误");
                    // Unlike the bind request, a failure here also closes the activity.
                    finish();
                }
            }
        };
        new Thread(sendRun).start();//新线程开始运行
    }
}
