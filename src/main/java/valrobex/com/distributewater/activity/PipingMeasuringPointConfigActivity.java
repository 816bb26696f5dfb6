/*
 * Loads the sensor configuration for one piping measuring point from a server and shows its
 * devices in a grid, followed by one extra entry whose type and brand are "0". initParms reads
 * bud_bh from the launch bundle, and initView prepares a spinner dialog and calls getData. getData
 * posts bud_bh as JSON on a worker thread and passes the server's code to mHandler, which shows a
 * toast or, on code 1, replaces devices and rebuilds the grid. Tapping a cell opens the sensor
 * activity for a result, and a returned Intent makes the handler call getData again, so the grid
 * is reloaded. configResponse and devices are written by one path and read by the other, so the
 * handler relies on the worker assigning them before it sends its message.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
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
import valrobex.com.distributewater.adapter.PipingmeasuringPointConfigAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.ConfigPipingPointResponseVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.view.CustomDialog;

public class PipingMeasuringPointConfigActivity extends BaseActivity {
    /**
     * Used both to launch the sensor activity and to match its result; the same number, 244, is
     * the handler message that triggers a reload.
     */
    public static int PIPING_POINT_CONFIG_REQUEST_CODE = 244;
    private TitleActivity title_piping_measuring_point_config;

    private TextView tv_piping_measuring_point_config_name;

    private GridView gr_piping_measuring_point_config_grid;
    private ProgressDialog mpDialog;

    /**
     * Backs the adapter; replaced on each successful load, after which initGridView appends the
     * extra entry to it.
     */
    private List<ConfigPipingPointResponseVO.ConfigDeviceVO> devices;
    private PipingmeasuringPointConfigAdapter adapter;

    /**
     * Assigned on the worker thread in getData and read by the handler for the message text (codes
     * -2 and default) and the response data (code 1).
     */
    ConfigPipingPointResponseVO configResponse;
    /**
     * Sent as the request parameter; on success it is overwritten with the bud_bh in the server's
     * response.
     */
    private String bud_bh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_piping_measuring_point_config;
    }

    @Override
    public void initParms(Bundle parms) {
        // If this key is empty, getData shows the parameter-error toast and sends no request.
        bud_bh = (String) parms.get("bud_bh");
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        title_piping_measuring_point_config = (TitleActivity) $(R.id.title_piping_measuring_point_config);
        tv_piping_measuring_point_config_name = (TextView) $(R.id.tv_piping_measuring_point_config_name);
        gr_piping_measuring_point_config_grid = (GridView) $(R.id.gv_piping_measuring_point_config_grid);
        // Not cancelable, so the spinner stays up until getData's worker dismisses it on success
        // or on a caught exception.
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
        getData();
    }

    @Override
    public void setListener() {

    }

    /**
     * Appends a device carrying the current bud_bh with type "0" and brand "0", so the grid always
     * has one more cell than the server returned: three devices give four cells, the last being
     * this entry. Each call builds a new adapter and listener.
     */
    private void initGridView() {
        // Ensures there is a list to add to when devices is null or empty.
        if (CheckUtil.IsEmpty(devices))
            devices = new ArrayList<>();
        ConfigPipingPointResponseVO.ConfigDeviceVO addDevice = new ConfigPipingPointResponseVO.ConfigDeviceVO();
        addDevice.setBud_bh(bud_bh);
        addDevice.setDev_type("0");
        addDevice.setDev_brand("0");
        devices.add(addDevice);

        adapter = new PipingmeasuringPointConfigAdapter(PipingMeasuringPointConfigActivity.this, devices);
        gr_piping_measuring_point_config_grid.setAdapter(adapter);
        gr_piping_measuring_point_config_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes devices directly, so the last position is the appended entry.
                final ConfigPipingPointResponseVO.ConfigDeviceVO cpp = devices.get(position);
                // A non-empty dev_sn marks the device as configured, so the user must confirm
                // before it is reconfigured; that path passes the real position, while
                // unconfigured devices pass -1.
                if (!CheckUtil.IsEmpty(cpp.getDev_sn())) {
                    new CustomDialog(PipingMeasuringPointConfigActivity.this, R.style.dialog, "当前传感器已经配置, 是否重新配置?", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent to = new Intent(PipingMeasuringPointConfigActivity.this, PipingMeasuringPointConfigSensorActivity.class);
                                to.putExtra("configDevice", cpp);
                                to.putExtra("position", position);
                                startActivityForResult(to,PIPING_POINT_CONFIG_REQUEST_CODE);
                            }
                        }
                    }).setNegativeButton("取消").setPositiveButton("确定").setTitle("提示").show();
                } else {
                    Intent to = new Intent(PipingMeasuringPointConfigActivity.this, PipingMeasuringPointConfigSensorActivity.class);
                    to.putExtra("configDevice", cpp);
                    to.putExtra("position", -1);
                    startActivityForResult(to,PIPING_POINT_CONFIG_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        title_piping_measuring_point_config.setTitle("管道监测点配置");
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any result for this request that carries an Intent triggers a
        // reload.
        if (PIPING_POINT_CONFIG_REQUEST_CODE==requestCode && !CheckUtil.IsEmpty(data)){
            Message msg = new Message();
            msg.what = 244;
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main thread. Codes 1, -1, -2 and default come from the server's code; -3
     * (timeout), 404 (other failures) and 244 (reload) are set locally.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -3:
                    MToastUtils.showToast(PipingMeasuringPointConfigActivity.this, "请求超时");
                    break;
                case -2:
                    MToastUtils.showToast(PipingMeasuringPointConfigActivity.this, configResponse.getMsg());
                    Application.loseActivity(configResponse.getMsg());
                    break;
                case -1:
                    MToastUtils.showToast(PipingMeasuringPointConfigActivity.this, "参数错误");
                    break;
                case 1:
                    // An empty response list is treated as a server error and closes the screen.
                    if (CheckUtil.IsEmpty(configResponse.getResponse())){
                        MToastUtils.showToast(PipingMeasuringPointConfigActivity.this,"服务器错误");
                        finish();
                        break;
                    }
                    // Only the first response element is used.
                    ConfigPipingPointResponseVO.Response response = configResponse.getResponse().get(0);
                    bud_bh = response.getBud_bh();
                    tv_piping_measuring_point_config_name.setText(response.getBud_name());
                    if (!CheckUtil.IsEmpty(response.getDevices())){
                        devices = response.getDevices();
                    } else {
                        devices = new ArrayList<>();
                    }
                    initGridView();
                    break;
                case 244:
                    getData();
                    break;
                case 404:
                    MToastUtils.showToast(PipingMeasuringPointConfigActivity.this, "服务器错误");
                    break;
                default:
                    MToastUtils.showToast(PipingMeasuringPointConfigActivity.this, configResponse.getMsg());
                    break;
            }
        }
    };

    /**
     * Each early return happens before the dialog is shown, so none of them leaves a spinner open.
     */
    void getData(){
        if (CheckUtil.IsEmpty(PipingMeasuringPointConfigActivity.this) || PipingMeasuringPointConfigActivity.this.isFinishing())
            return;
        if (!NetStatusUtil.isNetValid(PipingMeasuringPointConfigActivity.this)) {
            MToastUtils.showToast(PipingMeasuringPointConfigActivity.this, "当前网络不可用");
            return;
        }
        if (CheckUtil.IsEmpty(bud_bh)) {
            MToastUtils.showToast(PipingMeasuringPointConfigActivity.this, "参数错误");
            return;
        }
        // A reload can arrive while the dialog is already visible, so it is shown only when
        // hidden.
        if (!mpDialog.isShowing()) {
            mpDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    OkHttpClient client = new OkHttpClient();
                    // Only the connect timeout is set to 20 seconds; a timeout surfaces as a
                    // SocketTimeoutException and becomes message -3.
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("bud_bh", bud_bh);

                    RequestBody body = RequestBody.create(UrlUtil.JSON, gson.toJson(param));
                    Request request = new Request.Builder().url("https://www.water-service.example:8087/waterService/rest/manage/equConfigManage/findPipingPointDeviceConfig")
                            .addHeader("tn", tn).post(body).build();
                    Response responses = client.newCall(request).execute();
                    String jsonData = responses.body().string();
                    configResponse = gson.fromJson(jsonData, ConfigPipingPointResponseVO.class);
                    mpDialog.dismiss();
                    Message msg = new Message();
                    // The server's code is used directly as the message id, so the handler's
                    // switch interprets it: for example, code 1 populates the grid and any
                    // unlisted code shows the server's msg.
                    msg.what = configResponse.getCode();
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog))
                        mpDialog.dismiss();
                    Message msg = new Message();
                    msg.what = 404;
                    // SocketTimeoutException is a subclass of IOException, so it is caught here
                    // and mapped to -3; every other I/O error keeps 404.
                    if (e instanceof SocketTimeoutException){
                        msg.what = -3;
                    }
                    mHandler.sendMessage(msg);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog))
                        mpDialog.dismiss();
                    Message msg = new Message();
                    msg.what = 404;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
