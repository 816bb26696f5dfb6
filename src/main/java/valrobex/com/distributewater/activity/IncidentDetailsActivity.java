/*
 * Shows one pushed event, looked up by the push_bh extra, and lets the user delete it or answer it
 * as an approval. initView builds a shared progress dialog and starts the details request. Each of
 * the four requests follows the same pattern: a builder method serialises an IncidentBean.response
 * into the shared JsonString field, then a postJson variant shows the dialog and POSTs that string
 * on a new thread with the inherited tn header. The result is parsed into incidentBean and
 * reported to mHandler as a numeric message code. mHandler runs on the main thread and fills the
 * views, chains the mark-read request, shows toasts or closes the screen.
 */
package valrobex.com.distributewater.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.IncidentBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

/**
 * 事件详情界面
 */

public class IncidentDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Identifier of the event to show, read from the launching Intent; every one of the four
     * request bodies carries it.
     */
    private int push_bh;
    private IncidentBean incidentBean;
    /**
     * Holds the list from the details response; only element 0 is ever shown. It starts as an
     * empty list so the emptiness checks in mHandler have a non-null value before any response
     * arrives.
     */
    private List<IncidentBean.response> responses;
    private TitleActivity title_waybill_manager;
    /**
     * One dialog shared by all four requests; each postJson variant shows it only if it is not
     * already showing, and every mHandler branch dismisses it.
     */
    private ProgressDialog mpDialog;
    private TextView tv_incident_details_type;
    private TextView tv_incident_details_time;
    private TextView tv_incident_details_name;
    private TextView tv_incident_details_num;
    private TextView tv_incident_details_types;
    private TextView tv_incident_details_action;
    private TextView tv_incident_details_target;
    private TextView tv_incident_details_msg;
    /**
     * Bar holding the two approval buttons; mHandler makes it visible only for push_type "1"
     * events that are still unread.
     */
    private LinearLayout layout_incident_details;
    private TextView btn_incident_details_canle;
    private TextView btn_incident_details_true;
    /**
     * Content type for every POST body below; the bodies are Gson output, which is JSON text.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Request body shared by all requests: each builder method overwrites it just before calling
     * its post method, and the worker thread reads the field when it runs, not a copy.
     */
    private String JsonString;
    /**
     * Set to "0" by the canle button and "1" by the true button just before depApproval serialises
     * it into the approval request.
     */
    private String status;
    @Override
    public int bindLayout() {
        return R.layout.activity_incident_details;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(final View view) {
        Application.getInstance().addActivity(this);
        mpDialog = new ProgressDialog(this);
        /*设置进度条风格，风格为圆形，旋转的*/
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        /* 设置ProgressDialog 标题 */
        mpDialog.setTitle("提示");
        /* 设置ProgressDialog提示信息 */
        mpDialog.setMessage("正在连接");
        /* 设置ProgressDialog 是否可取消、进度条是否不明确 */
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        /*设置ProgressDialog 点击进度对话框外的区域对话框不消失*/
        mpDialog.setCanceledOnTouchOutside(false);

        // Requires the launching Intent to carry extras; if the extras lack a push_bh key, getInt
        // returns 0 and that 0 is sent as the event id.
        push_bh =  this.getIntent().getExtras().getInt("push_bh");
        title_waybill_manager = (TitleActivity) $(R.id.title_incident_details);
        title_waybill_manager.setRightText("删除");
        // The title bar's right-hand text becomes the delete action, which is only attempted when
        // NetStatusUtil reports a usable network.
        title_waybill_manager.setRightOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetStatusUtil.isNetValid(IncidentDetailsActivity.this)) {
                    removeVehicle();
                }else {
                    MToastUtils.showToast(IncidentDetailsActivity.this,"当前网络不可用！");
                }
            }
        });
        tv_incident_details_type = (TextView) $(R.id.tv_incident_details_type);
        tv_incident_details_time = (TextView) $(R.id.tv_incident_details_time);
        tv_incident_details_name = (TextView) $(R.id.tv_incident_details_name);
        tv_incident_details_num = (TextView) $(R.id.tv_incident_details_num);
        tv_incident_details_types = (TextView) $(R.id.tv_incident_details_types);
        tv_incident_details_action = (TextView) $(R.id.tv_incident_details_action);
        tv_incident_details_target = (TextView) $(R.id.tv_incident_details_target);
        tv_incident_details_msg = (TextView) $(R.id.tv_incident_details_msg);
        layout_incident_details = (LinearLayout) $(R.id.layout_incident_details);
        btn_incident_details_canle = (TextView) $(R.id.btn_incident_details_canle);
        btn_incident_details_canle.setOnClickListener(this);
        btn_incident_details_true = (TextView) $(R.id.btn_incident_details_true);
        btn_incident_details_true.setOnClickListener(this);
        // Resetting here keeps responses non-null before the details response replaces it in
        // mHandler.
        responses = new ArrayList<>();
        // Details load once, when the view is built; without a network the text views keep their
        // layout defaults and no retry happens.
        if(NetStatusUtil.isNetValid(this)) {
            findUserEventsDetails();
        }else {
            MToastUtils.showToast(this,"当前网络不可用！");
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        // Depends on initView having already assigned title_waybill_manager; if doBusiness ran
        // first, this call would throw a NullPointerException.
        title_waybill_manager.setTitle("事件详情");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Both buttons send the same depApproval request and differ only in the status value.
        // Either way a success reply (message 300) closes the screen.
        switch (v.getId()) {
            case R.id.btn_incident_details_canle:
                status = "0";
                if(NetStatusUtil.isNetValid(IncidentDetailsActivity.this)) {
                    depApproval();
                }else {
                    MToastUtils.showToast(IncidentDetailsActivity.this,"当前网络不可用！");
                }
                break;
            case R.id.btn_incident_details_true:
                status = "1";
                if(NetStatusUtil.isNetValid(IncidentDetailsActivity.this)) {
                    depApproval();
                }else {
                    MToastUtils.showToast(IncidentDetailsActivity.this,"当前网络不可用！");
                }
                break;
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Body carries user_bh, which is inherited from BaseActivity, plus push_bh.
     * modifyPushEventRead and removeVehicle build the same shape.
     */
    private void findUserEventsDetails() {
        IncidentBean.response response = new IncidentBean.response();
        response.setUser_bh(user_bh);
        response.setPush_bh(push_bh);
        Gson gson = new Gson();
        JsonString = gson.toJson(response);
        postJson();
    }

    private void postJson() {
        // Skips showing the dialog when the activity is finishing, because showing a dialog over a
        // finishing activity can fail. The isShowing check avoids showing it twice when requests
        // overlap.
        if (!IncidentDetailsActivity.this.isFinishing()) {
            if(!mpDialog.isShowing()) {
                mpDialog.show();
            }
        }
        // The blocking OkHttp call must run off the main thread. Results come back through
        // mHandler, whose no-argument constructor binds it to the main looper because the field is
        // initialised with the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is built for each call. Only the connect timeout is set to 20
                    // seconds; read and write timeouts stay at the client defaults.
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20,TimeUnit.SECONDS);
                    final RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://water-service.example:8087/waterService/rest/manage/eventManage/findUserEventsDetails")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    // A network failure throws IOException here. If the body is empty, Gson
                    // returns null and getCode throws a NullPointerException. Both cases land in
                    // the catch block and become message 404.
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Gson mGson = new Gson();
                    // incidentBean must be assigned before sendMessage, because case 100 in
                    // mHandler reads this field rather than the message data.
                    incidentBean = mGson.fromJson(result, IncidentBean.class);
                    int code = incidentBean.getCode();
                    String msg = incidentBean.getMsg();
                    // Server code 1 maps to message 100 (show details), code -2 maps to 505, and
                    // any other code maps to 101, which toasts the server's msg.
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 100;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 101;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog is dismissed here and dismissed again by the 404 branch of
                    // mHandler.
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }


    /**
     * Message codes come in pairs per request: 100/101 for details, 200/201 for mark-read, and
     * 300/301 for delete and approval. 404 means any exception, and 505 means server code -2. The
     * branches are independent if-statements, but each message carries only one what value, so
     * only one branch runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (100 == msg.what) {
                // Takes the list out of incidentBean now, because a later mark-read response will
                // overwrite incidentBean with a body that may hold no list.
                responses = incidentBean.getResponse();
                // A null or empty list leaves every view untouched. The dialog is still dismissed
                // and no mark-read request is made.
                if (!CheckUtil.IsEmpty(responses)) {
                    if (!CheckUtil.IsEmpty(responses.get(0).getPush_type())) {
                        // push_type picks the label and a first visibility for the approval bar.
                        // The block at the end of this branch overrides that visibility, so for
                        // type "1" it only matters until then.
                        if("0".equalsIgnoreCase(responses.get(0).getPush_type())) {
                            tv_incident_details_type.setText("警告事件");
                            layout_incident_details.setVisibility(View.GONE);
                        }else if("1".equalsIgnoreCase(responses.get(0).getPush_type())) {
                            tv_incident_details_type.setText("审批事件");
                            layout_incident_details.setVisibility(View.VISIBLE);
                        }else if("2".equalsIgnoreCase(responses.get(0).getPush_type())) {
                            tv_incident_details_type.setText("提醒通知");
                            layout_incident_details.setVisibility(View.GONE);
                        }else if("3".equalsIgnoreCase(responses.get(0).getPush_type())) {
                            tv_incident_details_type.setText("普通事件");
                            layout_incident_details.setVisibility(View.GONE);
                        }
                    }
                    if (!CheckUtil.IsEmpty(responses.get(0).getPush_time())) {
                        tv_incident_details_time.setText(responses.get(0).getPush_time());
                    }
                    if (!CheckUtil.IsEmpty(responses.get(0).getFull_name())) {
                        tv_incident_details_name.setText(responses.get(0).getFull_name());
                    }
                    if (!CheckUtil.IsEmpty(responses.get(0).getUser_name())) {
                        tv_incident_details_num.setText(responses.get(0).getUser_name());
                    }
                    // op_type codes "0" to "18" map to fixed labels. Any other value leaves the
                    // view with its layout text. For example, "5" shows the single-valve immediate
                    // control label.
                    if (!CheckUtil.IsEmpty(responses.get(0).getOp_type())) {
                        if("0".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("设备警报");
                        }else if("1".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("设备授权");
                        }else if("2".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("灌溉基本配置");
                        }else if("3".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("灌溉组配置");
                        }else if("4".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("灌溉组立即控制");
                        }else if("5".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("单阀门立即控制");
                        }else if("6".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("灌溉计划");
                        }else if("7".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("组织机构审批");
                        }else if("8".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("论坛有新回复");
                        }else if("9".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("施肥计划");
                        }else if("10".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("灌装通知");
                        }else if("11".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("卸肥通知");
                        }else if("12".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("施肥机故障");
                        }else if("13".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("首部控制器故障");
                        }else if("14".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("车载控制器故障");
                        }else if("15".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("运单通知");
                        }else if("16".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("闸门立即控制");
                        }else if("17".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("闸门计划");
                        }else if("18".equalsIgnoreCase(responses.get(0).getOp_type())) {
                            tv_incident_details_types.setText("闸门故障");
                        }
                    }
                    // op_action only knows codes "1" to "4"; other values, including "0", leave
                    // the view unchanged.
                    if (!CheckUtil.IsEmpty(responses.get(0).getOp_action())) {
                        if("1".equalsIgnoreCase(responses.get(0).getOp_action())) {
                            tv_incident_details_action.setText("增加");
                        }else if("2".equalsIgnoreCase(responses.get(0).getOp_action())) {
                            tv_incident_details_action.setText("删除");
                        }else if("3".equalsIgnoreCase(responses.get(0).getOp_action())) {
                            tv_incident_details_action.setText("查询");
                        }else if("4".equalsIgnoreCase(responses.get(0).getOp_action())) {
                            tv_incident_details_action.setText("修改");
                        }
                    }
                    if (!CheckUtil.IsEmpty(responses.get(0).getOp_obj())) {
                        tv_incident_details_target.setText(responses.get(0).getOp_obj());
                    }
                    if (!CheckUtil.IsEmpty(responses.get(0).getPush_memo())) {
                        tv_incident_details_msg.setText(responses.get(0).getPush_memo());
                    }
                    // Final rule for the approval bar: visible only when push_type is "1" and
                    // is_read is 0. For example, type "1" with is_read 1 hides it. A null
                    // push_type fails equalsIgnoreCase and hides it too.
                    if("1".equalsIgnoreCase(responses.get(0).getPush_type())) {
                        if(responses.get(0).getIs_read()==0) {
                            layout_incident_details.setVisibility(View.VISIBLE);
                        }else {
                            layout_incident_details.setVisibility(View.GONE);
                        }
                    }else {
                        layout_incident_details.setVisibility(View.GONE);
                    }
                }
                // Dismissed before the chained mark-read call, which shows the dialog again for
                // its own request.
                mpDialog.dismiss();
                // Only events whose push_type isn't "1" are marked read automatically. Approval
                // events skip the call, so their is_read value is left as the server holds it.
                if(!CheckUtil.IsEmpty(responses) && !"1".equalsIgnoreCase(responses.get(0).getPush_type())) {
                    if(NetStatusUtil.isNetValid(IncidentDetailsActivity.this)) {
                        modifyPushEventRead();
                    }else {
                        MToastUtils.showToast(IncidentDetailsActivity.this,"当前网络不可用！");
                    }
                }

            }
            // Failure of the details request: the server's msg is toasted and the views keep their
            // layout text.
            if (101 == msg.what) {
                MToastUtils.showToast(IncidentDetailsActivity.this, msg.getData().getString("msg"));
                mpDialog.dismiss();
            }
            // Successful mark-read closes the dialog with no message to the user.
            if(200 == msg.what) {
                mpDialog.dismiss();
            }
            if(201 == msg.what) {
                MToastUtils.showToast(IncidentDetailsActivity.this, msg.getData().getString("msg"));
                mpDialog.dismiss();
            }
            // Success of either delete or approval: the server msg is toasted and the screen
            // closes.
            if(300 == msg.what) {
                MToastUtils.showToast(IncidentDetailsActivity.this, msg.getData().getString("msg"));
                mpDialog.dismiss();
                finish();
            }
            if(301 == msg.what) {
                MToastUtils.showToast(IncidentDetailsActivity.this, msg.getData().getString("msg"));
                mpDialog.dismiss();
            }
            // Shown for every exception from any request, not only for timeouts.
            if (404 == msg.what) {
                MToastUtils.showToast(IncidentDetailsActivity.this, "网络请求超时！");
                mpDialog.dismiss();
            }
            // Server code -2 from any request hands the server's msg to Application.loseActivity.
            if (msg.what == 505) {
                mpDialog.dismiss();
                Application.loseActivity(msg.getData().getString("msg"));
            }

        }
    };

    /**
     * Same body shape as the details request: user_bh plus push_bh.
     */
    private void modifyPushEventRead() {
        IncidentBean.response response = new IncidentBean.response();
        response.setUser_bh(user_bh);
        response.setPush_bh(push_bh);
        Gson gson = new Gson();
        JsonString = gson.toJson(response);
        postJson1();
    }

    /**
     * Same flow as postJson but sent to the mark-read endpoint and reported as 200 or 201. It also
     * overwrites incidentBean, which is why case 100 copied the list out first.
     */
    private void postJson1() {
        if (!IncidentDetailsActivity.this.isFinishing()) {
            if(!mpDialog.isShowing()) {
                mpDialog.show();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20,TimeUnit.SECONDS); //设置连接超时时间
                    final RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://water-service.example:8087/waterService/rest/manage/eventManage/modifyPushEventRead")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Gson mGson = new Gson();
                    incidentBean = mGson.fromJson(result, IncidentBean.class);
                    int code = incidentBean.getCode();
                    String msg = incidentBean.getMsg();
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 200;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 201;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Sends a request to the removePushEvent endpoint, so it deletes this pushed event, using the
     * same user_bh plus push_bh body as the details request.
     */
    private void removeVehicle() {
        IncidentBean.response response = new IncidentBean.response();
        response.setUser_bh(user_bh);
        response.setPush_bh(push_bh);
        Gson gson = new Gson();
        JsonString = gson.toJson(response);
        postJson2();
    }

    /**
     * Same flow as postJson but sent to the remove endpoint. Success is message 300, which
     * finishes the activity, and any other server code is message 301.
     */
    private void postJson2() {
        if (!IncidentDetailsActivity.this.isFinishing()) {
            if(!mpDialog.isShowing()) {
                mpDialog.show();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20,TimeUnit.SECONDS); //设置连接超时时间
                    final RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://water-service.example:8087/waterService/rest/manage/eventManage/removePushEvent")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Gson mGson = new Gson();
                    incidentBean = mGson.fromJson(result, IncidentBean.class);
                    int code = incidentBean.getCode();
                    String msg = incidentBean.getMsg();
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 300;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 301;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Unlike the other three bodies, this one carries push_bh and the chosen status but no
     * user_bh.
     */
    private void depApproval() {
        IncidentBean.response response = new IncidentBean.response();
        response.setPush_bh(push_bh);
        response.setStatus(status);
        Gson gson = new Gson();
        JsonString = gson.toJson(response);
        postJson3();
    }

    /**
     * Same flow as postJson but sent to the approval endpoint. It shares messages 300 and 301 with
     * delete, so a successful approval also closes the screen.
     */
    private void postJson3() {
        if (!IncidentDetailsActivity.this.isFinishing()) {
            if(!mpDialog.isShowing()) {
                mpDialog.show();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20,TimeUnit.SECONDS); //设置连接超时时间
                    final RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://water-service.example:8087/waterService/rest/manage/eventManage/depApproval")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Gson mGson = new Gson();
                    incidentBean = mGson.fromJson(result, IncidentBean.class);
                    int code = incidentBean.getCode();
                    String msg = incidentBean.getMsg();
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 300;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 301;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }
}
