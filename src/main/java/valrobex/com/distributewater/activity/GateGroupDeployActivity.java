/*
 * Shows the gates collected under one gate group and lets the user open the configuration screen
 * for any of them. initView builds a spinner dialog the user cannot cancel, reads the group number
 * passed as "bud_bh" and then calls getData, so the dialog exists before the request starts.
 * getData posts that number as JSON on a worker thread, stores the parsed reply in gateDeployBean
 * and sends the reply's code to handler. The handler runs on the main thread and dismisses the
 * dialog in every branch. For code 1 it fills the header, rebuilds gateParams and binds the grid,
 * whose clicks launch GateDeployActivity.
 */
package valrobex.com.distributewater.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.GateGroupDeployAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CollectGateGroupVO;
import valrobex.com.distributewater.bean.GateDeployBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

/**
 * 闸群网关详情页面，展示所有该闸群下的网关设备
 */

public class GateGroupDeployActivity extends BaseActivity {
    private TitleActivity title_gate_group_deploy;
    private TextView gate_group_deploy_bud_name;
    private GridView gv_gate_group_deploy_grid;
    /**
     * Configured in initView so the user can neither cancel it nor dismiss it by touching outside,
     * which leaves handler as the only place that closes it.
     */
    private ProgressDialog mpDialog;
    //用来存放所有网关设备
    private List<CollectGateGroupVO> gateParams;
    //闸群编号
    private String bud_bh;
    //用来存放收集到的数据
    private GateDeployBean gateDeployBean;
    /**
     * 设置上传的数据格式为json
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shows how many gates were collected; it is only set when the reply reports more than zero.
     */
    private TextView gate_number;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_gate_group_deploy;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        title_gate_group_deploy = (TitleActivity) $(R.id.title_gate_group_deploy);
        gate_group_deploy_bud_name = (TextView) $(R.id.gate_group_deploy_bud_name);
        gv_gate_group_deploy_grid = (GridView) $(R.id.gv_gate_group_deploy_grid);
        gate_number = (TextView) $(R.id.gate_number);
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在执行...");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);

        //获取上一个界面传递过来的数据
        Intent intent = getIntent();
        // This group number is sent as the request's only parameter and is later replaced by the
        // number the server returns.
        bud_bh = intent.getStringExtra("bud_bh");
        // Runs last so that mpDialog and the views already exist when the request and its reply
        // use them.
        getData();
    }

    @Override
    public void doBusiness(Context mContext) {
        title_gate_group_deploy.setTitle("闸群配置");
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the result on the main thread, because the worker thread that runs the request must
     * not touch views. Codes 1, -1 and -2 come from the server, while -3 and -4 are set locally in
     * getData's catch block.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -4:
                    //请求超时
                    mpDialog.dismiss();
                    MToastUtils.showToast(GateGroupDeployActivity.this, "网络超时");
                    break;
                case -3:
                    //未知错误
                    mpDialog.dismiss();
                    MToastUtils.showToast(GateGroupDeployActivity.this, "未知错误");
                    break;
                case -2:
                    //登录失效
                    mpDialog.dismiss();
                    // Passes the server's own message text on, unlike the other failure branches,
                    // which show fixed toasts.
                    Application.loseActivity(gateDeployBean.getMsg());
                    break;
                case -1:
                    //参数错误
                    mpDialog.dismiss();
                    MToastUtils.showToast(GateGroupDeployActivity.this, "参数错误");
                    break;
                case 1:
                    //成功
                    mpDialog.dismiss();
                    // Only the first element of the reply's list is read; it carries the group
                    // name, the group number and its gates.
                    GateDeployBean.response response = gateDeployBean.getResponse().get(0);
                    gate_group_deploy_bud_name.setText(response.getGate_group_name());
                    bud_bh = response.getGate_group_bud_bh();
                    // With zero gates, the count text and the grid are left as they were. Example:
                    // a count of 3 sets the text to "已采集3座闸门" and copies each entry of getGates()
                    // into a new CollectGateGroupVO.
                    if (response.getGate_number() > 0) {
                        gate_number.setText("已采集" + response.getGate_number() + "座闸门");
                        gateParams = new ArrayList<>();
                        for (GateDeployBean.gates gates : response.getGates()) {
                            CollectGateGroupVO params = new CollectGateGroupVO();
                            params.setBud_name(gates.getBud_name());
                            params.setBud_bh(gates.getBud_bh());
                            params.setGate_type(gates.getGate_type());
                            params.setDev_bh(gates.getDev_bh());
                            gateParams.add(params);
                        }
                        initGridView();
                    }
                    break;
                default:
                    mpDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 初始化 网关设备
     */
    private void initGridView() {
        // Skips binding when the list is empty. The adapter and the click listener index the same
        // gateParams list, so a clicked position maps straight to its gate.
        if (CheckUtil.IsEmpty(gateParams)) return;
        GateGroupDeployAdapter adapter = new GateGroupDeployAdapter(this, gateParams);
        gv_gate_group_deploy_grid.setAdapter(adapter);
        gv_gate_group_deploy_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置点击事件，点击后，进入到网关配置界面
                CollectGateGroupVO collectGateGroupVO=gateParams.get(position);
                //intent 跳转
                Intent intent = new Intent(GateGroupDeployActivity.this, GateDeployActivity.class);
                //设置跳转参数
                intent.putExtra("bud_bh", collectGateGroupVO.getBud_bh());
                // This is the group number taken from the reply in handler, so the next screen
                // receives both the gate and its group.
                intent.putExtra("gate_group_bh", bud_bh);
                startActivity(intent);
            }
        });
    }

    void getData() {
        // Without a network the dialog is not shown and no request is made.
        if (!NetStatusUtil.isNetValid(this)) {//检查网络
            MToastUtils.showToast(GateGroupDeployActivity.this, "当前网络不可用");
            return;
        }
        mpDialog.show();
        // The blocking execute() call needs a worker thread, and results travel back only through
        // handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //设置请求参数
                    Map<String, String> map = new HashMap<>();
                    // The request body is a one-key JSON object built from bud_bh.
                    map.put("bud_bh", bud_bh);
                    Gson gson = new Gson();
                    String jsons = gson.toJson(map);

                    //设置超时的时间
                    OkHttpClient client = new OkHttpClient();
                    // Only the connect timeout is set here; a SocketTimeoutException is mapped to
                    // -4 in the catch block below.
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, jsons);

                    //post 请求返回结果
                    Request request = new Request.Builder().url("https://water-api.example:8087/waterService/rest/manage/equConfigManage/gateGroupConfig/getGates")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();

                    //解析结果
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    gateDeployBean = gson.fromJson(responseData, GateDeployBean.class);

                    //发送请求成功
                    Message msg = new Message();
                    // The server's code becomes the message type, so a code that handler does not
                    // match only dismisses the dialog.
                    msg.what = gateDeployBean.getCode();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    //未知错误
                    Message msg = new Message();
                    // Any failure, including an unparseable reply, defaults to -3 and is narrowed
                    // to -4 for timeouts.
                    msg.what = -3;
                    if (e instanceof SocketTimeoutException) {
                        //网络超时
                        msg.what = -4;
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
