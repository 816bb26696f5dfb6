/*
 * Lets the user edit one pump configuration of a well and save it to the server. The device object
 * arrives in the start bundle, and doBusiness copies its fields into the inputs. The save button
 * runs saveData, which writes the inputs back into that same object, posts it as JSON and turns
 * the reply code into a Message. The Handler reads that code on the main thread and either returns
 * the edited object to the caller or shows a toast. Touch handling around the inputs hides the
 * soft keyboard when a tap lands outside the focused EditText.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.WaterSourceWellConfigVO;
import valrobex.com.distributewater.bean.WaterSourceWellDetailVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

public class WaterSourceWellConfigPumpActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Time in milliseconds of the last accepted save click; starting at 0 means the first click
     * always passes the one-second check.
     */
    private long lastClickTime = 0;
    /**
     * Device being edited; saveData changes it in place, the success branch changes it again, and
     * that same instance goes back to the caller as the result extra.
     */
    private WaterSourceWellConfigVO.WaterSourceWellConfigDevVO configDevice;
    private TitleActivity title_gate_deploy;
    private LinearLayout ll_SYJJ_SB_OUTER;
    private EditText tv_SYJJ_SB_XH;
    private TextView tv_SYJJ_SB_CH;
    private EditText tv_SYJJ_SB_YC;
    private EditText tv_SYJJ_SB_GL;
    private TextView tv_SYJJ_SB_BC;
    /**
     * Identifier read from the start bundle and sent as dev_bh in the save request.
     */
    private String bud_bh;
    private String bud_name;
    private XProgressDialog xProgressDialog;
    private TextView water_source_well_config_bud_name;

    @Override
    public int bindLayout() {
        return R.layout.activity_water_source_well_config_pump;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // A missing key leaves configDevice null, which doBusiness checks with CheckUtil.IsEmpty
        // before any use; a value of another type would make this cast throw.
        configDevice = (WaterSourceWellConfigVO.WaterSourceWellConfigDevVO) parms.get("configBean");
        bud_bh = parms.getString("bud_bh");
    }

    @Override
    public void initView(View view) {
        title_gate_deploy = (TitleActivity) $(R.id.title_gate_deploy);
        ll_SYJJ_SB_OUTER = (LinearLayout) $(R.id.ll_SYJJ_SB_OUTER);

        tv_SYJJ_SB_XH = (EditText) $(R.id.tv_SYJJ_SB_XH);
        // Each field, including the save button, gets this activity as touch listener so onTouch
        // can show the cursor and move focus to the outer layout.
        tv_SYJJ_SB_XH.setOnTouchListener(this);
        tv_SYJJ_SB_CH = (TextView) $(R.id.tv_SYJJ_SB_CH);
        tv_SYJJ_SB_CH.setOnTouchListener(this);
        tv_SYJJ_SB_YC = (EditText) $(R.id.tv_SYJJ_SB_YC);
        tv_SYJJ_SB_YC.setOnTouchListener(this);
        tv_SYJJ_SB_GL = (EditText) $(R.id.tv_SYJJ_SB_GL);
        tv_SYJJ_SB_GL.setOnTouchListener(this);
        tv_SYJJ_SB_BC = (TextView) $(R.id.tv_SYJJ_SB_BC);
        tv_SYJJ_SB_BC.setOnTouchListener(this);

        // One progress dialog is shared by saveData, which shows it, and both network callbacks,
        // which dismiss it.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);
    }

    @Override
    public void setListener() {
        tv_SYJJ_SB_BC.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        title_gate_deploy.setTitle("机井-水泵配置");
        // Every later step reads configDevice, so the screen closes here before any field is
        // filled.
        if (CheckUtil.IsEmpty(configDevice)) {
            MToastUtils.showToast(WaterSourceWellConfigPumpActivity.this, "请求错误");
            finish();
            return;
        }
        // Only non-empty values overwrite the layout's text, so an empty model value leaves
        // whatever the layout already shows.
        if (!CheckUtil.IsEmpty(configDevice.getConfig_type())) {
            tv_SYJJ_SB_XH.setText(configDevice.getConfig_type());
        }

        // The serial number sits in a TextView and saveData never reads it back, so dev_sn is sent
        // exactly as received.
        if (!CheckUtil.IsEmpty(configDevice.getDev_sn())) {
            tv_SYJJ_SB_CH.setText(configDevice.getDev_sn());
        }

        if (!CheckUtil.IsEmpty(configDevice.getConfig_yc())) {
            tv_SYJJ_SB_YC.setText(configDevice.getConfig_yc());
        }
        if (!CheckUtil.IsEmpty(configDevice.getConfig_gl())) {
            tv_SYJJ_SB_GL.setText(configDevice.getConfig_gl());
        }
        tv_SYJJ_SB_BC.setEnabled(true);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_SYJJ_SB_BC:
                // A click within 1000 ms of the last accepted one is dropped, and dropped clicks
                // do not move lastClickTime. Example: accepted at 5000, a click at 5600 gives 600
                // and is ignored, a click at 6100 gives 1100 and saves.
                long time = System.currentTimeMillis();
                long timeD = time - lastClickTime;
                // 防止一秒内重复提交
                if (timeD < 1000) {
                    return;
                }
                saveData();
                lastClickTime = time;
                break;
        }
    }

    private void saveData() {
        // No request and no dialog once the activity is closing.
        if (isFinishing()) {
            return;
        }
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until a callback dismisses it, unless the activity is finishing by
        // then.
        if (!CheckUtil.IsEmpty(xProgressDialog) && !xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        // The edited text is written into configDevice before sending, so the object holds the new
        // values even if the request fails.
        configDevice.setConfig_type(tv_SYJJ_SB_XH.getText().toString());
        configDevice.setConfig_yc(tv_SYJJ_SB_YC.getText().toString());
        configDevice.setConfig_gl(tv_SYJJ_SB_GL.getText().toString());
        // Gson turns the device into a JSON tree so dev_bh can be added next to the device's own
        // fields before the tree is serialized.
        JsonObject pumpConfig = new Gson().toJsonTree(configDevice).getAsJsonObject();
        pumpConfig.addProperty("dev_bh", bud_bh);
        String url = "https://water.example:8087/waterService/rest//manage/waterSourceWell/pumpConfig/saveWaterSourceWellConfigPump";
        String param = new Gson().toJson(pumpConfig);
        // Posts the JSON with the tn header from the base activity and 20000 ms read, write and
        // connect timeouts; the StringCallback below handles the reply.
        OkHttpUtils.postString()
                .url(url)
                .content(param)
                .mediaType(LoginActivity.JSON)
                .addHeader("tn", tn)
                .build()
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Nothing is done for a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        xProgressDialog.dismiss();
                        // -3 marks a general failure and -4 a socket timeout; the Handler shows a
                        // fixed toast for each.
                        Message message = new Message();
                        message.what = -3;
                        if (e instanceof SocketTimeoutException) {
                            message.what = -4;
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isFinishing()) {
                            return;
                        }
                        xProgressDialog.dismiss();
                        Gson gson = new Gson();
                        WaterSourceWellDetailVO waterSourceWellDetailVO;
                        try {
                            // A body Gson cannot parse, or an empty body that parses to null, is
                            // treated as a request error.
                            waterSourceWellDetailVO = gson.fromJson(response, WaterSourceWellDetailVO.class);
                        } catch (JsonParseException e) {
                            waterSourceWellDetailVO = null;
                        }
                        if (waterSourceWellDetailVO == null) {
                            // No bundle is attached here; Message.getData then creates an empty
                            // one, so the Handler reads a null msg, which case -3 does not use.
                            handler.sendEmptyMessage(-3);
                            return;
                        }
                        // The server code becomes message.what as is and the server text goes in
                        // the bundle under msg, so the Handler branches on that code alone.
                        int code = waterSourceWellDetailVO.getCode();
                        Message msg = new Message();
                        msg.what = code;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", waterSourceWellDetailVO.getMsg());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Created on the main thread, so handleMessage runs there. Codes map as follows: 1 returns the
     * device, 0, -1 and 5 show the server text, -2 shows it and passes it to
     * Application.loseActivity, -3 and -4 show fixed texts, and any other code closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String message = bundle.getString("msg");
            switch (msg.what) {
                case 1:
                    Intent intent = getIntent();
                    // The inputs are copied into configDevice again so the returned object matches
                    // what is on screen when the reply arrives.
                    configDevice.setConfig_type(tv_SYJJ_SB_XH.getText().toString());
                    configDevice.setConfig_yc(tv_SYJJ_SB_YC.getText().toString());
                    configDevice.setConfig_gl(tv_SYJJ_SB_GL.getText().toString());
                    intent.putExtra("configDevice", configDevice);
                    // The caller receives the device under configDevice, with
                    // PIPING_POINT_CONFIG_REQUEST_CODE from the other activity used as the result
                    // code.
                    setResult(PipingMeasuringPointConfigActivity.PIPING_POINT_CONFIG_REQUEST_CODE, intent);
                    finish();
                    break;
                case 0:
                case -1:
                case 5:
                    MToastUtils.showToast(WaterSourceWellConfigPumpActivity.this, message);
                    break;
                case -2:
                    MToastUtils.showToast(WaterSourceWellConfigPumpActivity.this, message);
                    Application.loseActivity(message);
                    break;
                case -3:
                    MToastUtils.showToast(WaterSourceWellConfigPumpActivity.this, "请求错误");
                    break;
                case -4:
                    MToastUtils.showToast(WaterSourceWellConfigPumpActivity.this, "请求超时, 请检查网络");
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued for this Handler so none is handled after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked, and the event is always passed on to super, so normal
        // dispatch is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A true result also means v is a non-null EditText, so getWindowToken is never called
            // on null here.
            if (isShouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The view's bounds come from its window location plus its size. Example: left 100,
            // top 200, width 300, height 50 give right 400 and bottom 250. A tap at (150, 220) is
            // inside and keeps the keyboard; a tap at (150, 300) is outside and hides it. The
            // comparisons are strict, so a tap exactly on an edge counts as outside.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // Nothing is hidden without a window token.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            View view = getCurrentFocus();
            // The cursor is hidden too; onTouch turns it back on when a field is touched.
            if (view instanceof EditText) {
                ((EditText) view).setCursorVisible(false);
            }
        }
    }

    /**
     * Returning false leaves the touched view's own handling in place, so the view still gets the
     * touch after its cursor is turned on and the outer layout has been made focusable and asked
     * for focus.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof EditText) {
            ((EditText) v).setCursorVisible(true);//显示光标
        }
        //让外层布局可获得焦点
        ll_SYJJ_SB_OUTER.setFocusable(true);
        ll_SYJJ_SB_OUTER.setFocusableInTouchMode(true);
        ll_SYJJ_SB_OUTER.requestFocus();
        return false;
    }
}
