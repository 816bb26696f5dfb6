/*
 * Loads and shows the saved device configuration of one well, identified by the bud_bh extra.
 * initView binds the views, builds the progress dialog and calls getData, which posts bud_bh as
 * JSON. The network callback parses the reply into the shared field bean and forwards a Message to
 * handler, which shows toasts, closes the screen or fills the pump section and the per-type config
 * fields. Clicks on the pump section open WaterSourceWellConfigPumpActivity with request code 1,
 * after a confirmation dialog when a config already exists. onDestroy clears the handler's pending
 * messages so late replies do not touch a destroyed screen.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.GateDetailPostBean;
import valrobex.com.distributewater.bean.WaterSourceWellConfigVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.GateDeployFindSnTypeSelectDialog;
import valrobex.com.distributewater.view.MainListDialog;

public class WaterSourceWellConfigActivity extends BaseActivity implements View.OnClickListener {
    private TitleActivity title;

    /**
     * Read from the launch extras; sent as the request parameter and passed on to the pump config
     * screen.
     */
    private String bud_bh;
    private String bud_name;
    private TextView water_source_well_config_bud_name;

    /**
     * 水源机井水泵
     */
    private TextView tv_shuiyuan_jijing_shuibeng_tishi;
    private LinearLayout ll_shuiyuan_jijing_shuibeng_yipeizhi;
    private TextView tv_SYJJ_SB_XH;
    private TextView tv_SYJJ_SB_CH;
    private TextView tv_SYJJ_SB_YC;
    private TextView tv_SYJJ_SB_GL;
    

    /**
     * Written by the network callback and read afterwards by handler, which runs once the callback
     * has posted its Message.
     */
    WaterSourceWellConfigVO bean;
    private XProgressDialog xProgressDialog;

    /**
     * Each bean starts built from the same type code that handler matches in its switch, and is
     * replaced by the server item of that type when one arrives.
     */
    private WaterSourceWellConfigVO.WaterSourceWellConfigDevVO pumpConfigBean = new WaterSourceWellConfigVO.WaterSourceWellConfigDevVO("4");
    private WaterSourceWellConfigVO.WaterSourceWellConfigDevVO elecConfigBean = new WaterSourceWellConfigVO.WaterSourceWellConfigDevVO("27");
    private WaterSourceWellConfigVO.WaterSourceWellConfigDevVO preConfigBean = new WaterSourceWellConfigVO.WaterSourceWellConfigDevVO("26");
    private WaterSourceWellConfigVO.WaterSourceWellConfigDevVO flowConfigBean = new WaterSourceWellConfigVO.WaterSourceWellConfigDevVO("25");
    private WaterSourceWellConfigVO.WaterSourceWellConfigDevVO waterConfigBean = new WaterSourceWellConfigVO.WaterSourceWellConfigDevVO("14");
    private WaterSourceWellConfigVO.WaterSourceWellConfigDevVO alarmConfigBean = new WaterSourceWellConfigVO.WaterSourceWellConfigDevVO("28");

    /**
     * Each dialog is created on first use and then reused.
     */
    private CustomDialog pumpDialog;
    private CustomDialog elecDialog;
    private CustomDialog preDialog;
    private CustomDialog flowDialog;
    private CustomDialog waterDialog;
    private CustomDialog alarmDialog;
    private CustomDialog snDialog;

    @Override
    public void initParms(Bundle parms) {
        // The launching Intent must carry extras, because the bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        bud_bh = bundle.getString("bud_bh");
        bud_name = bundle.getString("bud_name");
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_water_source_well_config;
    }

    @Override
    public void initView(View view) {
        title = $(R.id.title_gate_deploy);
        // The right-hand title button is disabled and gets a listener that does nothing.
        title.setRightEnableFalse();
        title.setRightOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        water_source_well_config_bud_name = $(R.id.water_source_well_config_bud_name);

        tv_shuiyuan_jijing_shuibeng_tishi = $(R.id.tv_shuiyuan_jijing_shuibeng_tishi);
        ll_shuiyuan_jijing_shuibeng_yipeizhi = $(R.id.ll_shuiyuan_jijing_shuibeng_yipeizhi);
        tv_SYJJ_SB_XH = $(R.id.tv_SYJJ_SB_XH);
        tv_SYJJ_SB_CH = $(R.id.tv_SYJJ_SB_CH);
        tv_SYJJ_SB_YC = $(R.id.tv_SYJJ_SB_YC);
        tv_SYJJ_SB_GL = $(R.id.tv_SYJJ_SB_GL);
        // Must exist before getData runs, because getData shows it while the request is pending.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);
        getData();
    }

    @Override
    public void setListener() {
        tv_shuiyuan_jijing_shuibeng_tishi.setOnClickListener(this);
        ll_shuiyuan_jijing_shuibeng_yipeizhi.setOnClickListener(this);
        // Of the pump detail texts, only the serial-number text reacts to clicks.
        tv_SYJJ_SB_CH.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        title.setTitle("机井配置");
        water_source_well_config_bud_name.setText(bud_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_shuiyuan_jijing_shuibeng_tishi:
            case R.id.ll_shuiyuan_jijing_shuibeng_yipeizhi:
                // isIs_config decides the path: if a config already exists, the user confirms
                // first; otherwise the pump config screen opens at once.
                if (pumpConfigBean.isIs_config()) {
                    // The listener reads the pumpConfigBean field when the user confirms, so a
                    // bean swapped in later by handler is the one sent, even though the dialog is
                    // reused.
                    if (CheckUtil.IsEmpty(pumpDialog))
                        pumpDialog = new CustomDialog(this, R.style.dialog, "已经存在配置信息, 是否重新配置?", new CustomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    Intent intent = new Intent(WaterSourceWellConfigActivity.this, WaterSourceWellConfigPumpActivity.class);
                                    intent.putExtra("configBean", pumpConfigBean);
                                    intent.putExtra("bud_bh", bud_bh);
                                    startActivityForResult(intent, 1);
                                }
                            }
                        });
                    pumpDialog.show();
                }else{
                    Intent intent = new Intent(this, WaterSourceWellConfigPumpActivity.class);
                    intent.putExtra("configBean", pumpConfigBean);
                    intent.putExtra("bud_bh", bud_bh);
                    startActivityForResult(intent, 1);
                }

                break;
            case R.id.tv_SYJJ_SB_CH:
                // 如果已有配置信息
                if (!CheckUtil.IsEmpty(tv_SYJJ_SB_CH.getText().toString())) {
                    if (CheckUtil.IsEmpty(snDialog)) {
                        snDialog = new CustomDialog(this, R.style.dialog, "已经存在配置信息, 是否重新配置?", new CustomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Confirming opens the serial-number type picker, which
                                    // reports its choice to getSnListener.
                                    new GateDeployFindSnTypeSelectDialog(WaterSourceWellConfigActivity.this, R.style.dialog, getSnListener).show();
                                }else {
                                    tv_SYJJ_SB_CH.setText("");
                                }
                            }
                        });
                        // The negative button is relabelled so that cancelling clears the shown
                        // serial number.
                        snDialog.setNegativeButton("清空");
                    }
                    snDialog.show();
                } else {
                    Intent intent = new Intent(this, WaterSourceWellConfigPumpActivity.class);
                    intent.putExtra("configBean", pumpConfigBean);
                    intent.putExtra("bud_bh", bud_bh);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * Choosing type "2" sets the static MainListDialog.findDataType to 1, which is state shared
     * beyond this screen; type "1" changes nothing.
     */
    private GateDeployFindSnTypeSelectDialog.Listener getSnListener = new GateDeployFindSnTypeSelectDialog.Listener() {
        @Override
        public void send(String snType) {
            switch (snType) {
                case "1":
                    break;
                case "2":
                    MainListDialog.findDataType = 1;
                    break;
            }
        }
    };

    private void getData() {
        // No request is made once the activity is closing.
        if (isFinishing()) {
            return;
        }
        // When offline, a toast is shown and the method returns before showing progress or sending
        // anything.
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown only if not already showing, so a repeated call does not stack it.
        if (!CheckUtil.IsEmpty(xProgressDialog))
            if (!xProgressDialog.isShowing())
                xProgressDialog.show();
        // The body is the JSON of a GateDetailPostBean with only bud_bh set.
        GateDetailPostBean paramsBean = new GateDetailPostBean();
        paramsBean.setBud_bh(bud_bh);
        // The tn value goes in a header, and the read, write and connect timeouts are each 20000
        // ms.
        OkHttpUtils
                .postString()
                .url("https://water-api.example:8087/waterService/rest//manage/waterSourceWell/pumpConfig/findWaterSourceWellConfig")
                .content(new Gson().toJson(paramsBean))
                .mediaType(LoginActivity.JSON)
                .addHeader("tn", tn)
                .build()
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .connTimeOut(20000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Both callbacks stop if the activity is closing, so the dialog and
                        // handler are not used after it has gone.
                        if (isFinishing()) {
                            return;
                        }
                        xProgressDialog.dismiss();
                        // Failures map to local code -3, and timeouts to -4; handler matches both.
                        Message msg = new Message();
                        msg.what = -3;
                        if (e instanceof SocketTimeoutException) {
                            msg.what = -4;
                        }
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isFinishing()) {
                            return;
                        }
                        xProgressDialog.dismiss();
                        Gson gson = new Gson();
                        // A malformed reply is turned into null, so it takes the same -3 path as
                        // an empty one.
                        try {
                            bean = gson.fromJson(response, WaterSourceWellConfigVO.class);
                        } catch (JsonParseException e) {
                            bean = null;
                        }
                        if (bean == null) {
                            handler.sendEmptyMessage(-3);
                            return;
                        }
                        Message msg = new Message();
                        // The server's code becomes the message kind, and its text travels in the
                        // bundle under "msg".
                        msg.what = bean.getCode();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", bean.getMsg());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                });

    }

    /**
     * All UI changes from the request happen here, on the thread that created the handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message.getData always returns a bundle, so message is simply null for the -3 and -4
            // messages; those cases do not use it.
            Bundle bundle = msg.getData();
            String message = bundle.getString("msg");
            switch (msg.what) {
                case -4:
                    MToastUtils.showToast(WaterSourceWellConfigActivity.this, "请求超时, 请检查网络");
                    break;
                case -3:
                    MToastUtils.showToast(WaterSourceWellConfigActivity.this, "请求错误");
                    break;
                case -2:
                    MToastUtils.showToast(WaterSourceWellConfigActivity.this, message);
                    // For -2, the server text is shown and also passed to
                    // Application.loseActivity.
                    Application.loseActivity(message);
                    break;
                // For -1, 0 and 5, only the server text is shown and the screen stays open.
                case -1:
                case 0:
                case 5:
                    MToastUtils.showToast(WaterSourceWellConfigActivity.this, message);
                    break;
                case 1:
                    if (CheckUtil.IsEmpty(bean)){
                        MToastUtils.showToast(WaterSourceWellConfigActivity.this, "请求错误");
                        finish();
                    }
                    // Items with an empty dev_type are skipped; the others are stored in the field
                    // matching their type code.
                    if (!CheckUtil.IsEmpty(bean.getResponse())) {
                        for (WaterSourceWellConfigVO.WaterSourceWellConfigDevVO item : bean.getResponse()) {
                            if (CheckUtil.IsEmpty(item.getDev_type()))
                                continue;
                            switch (item.getDev_type()) {
                                case "4":
                                    pumpConfigBean = item;
                                    // An unconfigured pump shows the prompt, hides the details,
                                    // and the return ends handleMessage entirely. For example,
                                    // with items [type "4" unconfigured, type "27"],
                                    // elecConfigBean keeps its initial bean.
                                    if (!pumpConfigBean.isIs_config()) {
                                        tv_shuiyuan_jijing_shuibeng_tishi.setVisibility(View.VISIBLE);
                                        ll_shuiyuan_jijing_shuibeng_yipeizhi.setVisibility(View.GONE);
                                        // 水泵未配置时不再处理其余设备
                                        return;
                                    } else {
                                        tv_shuiyuan_jijing_shuibeng_tishi.setVisibility(View.GONE);
                                        ll_shuiyuan_jijing_shuibeng_yipeizhi.setVisibility(View.VISIBLE);
                                        // Each detail is set only when non-empty, otherwise the
                                        // old text stays. YC gets " m" and GL gets " kW" appended,
                                        // so a config_yc of "50" shows "50 m".
                                        if (!CheckUtil.IsEmpty(pumpConfigBean.getConfig_type()))
                                            tv_SYJJ_SB_XH.setText(pumpConfigBean.getConfig_type());
                                        if (!CheckUtil.IsEmpty(pumpConfigBean.getDev_sn()))
                                            tv_SYJJ_SB_CH.setText(pumpConfigBean.getDev_sn());
                                        if (!CheckUtil.IsEmpty(pumpConfigBean.getConfig_yc()))
                                            tv_SYJJ_SB_YC.setText(pumpConfigBean.getConfig_yc() + " m");
                                        if (!CheckUtil.IsEmpty(pumpConfigBean.getConfig_gl()))
                                            tv_SYJJ_SB_GL.setText(pumpConfigBean.getConfig_gl() + " kW");
                                    }
                                    break;
                                case "27":
                                    elecConfigBean = item;
                                    // 电表
                                    break;
                                case "26":
                                    preConfigBean = item;
                                    // 压力计
                                    break;
                                case "25":
                                    flowConfigBean = item;
                                    // 流量计
                                    break;
                                case "14":
                                    waterConfigBean = item;
                                    // 液位计
                                    break;
                                case "28":
                                    alarmConfigBean = item;
                                    // 报警器
                                    break;
                            }
                        }
                    }
                    break;
                // Any other code, such as 2, closes the screen.
                default:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops handleMessage from running on views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

}
