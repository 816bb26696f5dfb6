/*
 * Shows one water-measuring section, picked by the dev_bh extra: a paged list of hourly history
 * rows and the latest real-time reading, with shortcuts to device configuration and manual
 * collection. getHisData and getRelaData each post a JSON request from a worker thread, store the
 * parsed reply in a field and send the handler a Message whose what code picks the screen update.
 * allDatas collects history pages across loads, and find_time acts as the paging cursor. is_first
 * tells the handler whether the reply answers a refresh or a load-more. initParms must set dev_bh
 * and doBusiness must create allDatas before the first reply is handled.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.WaterLevelDataListAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.AddInstallationBean;
import valrobex.com.distributewater.bean.InstallationBean;
import valrobex.com.distributewater.bean.WaterLevelDataVO;
import valrobex.com.distributewater.fragment.MainMapFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.CustomDialog;

/**
 * 量水断面水位数据记录
 */

public class WaterMeasSectionRecordActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        // The whole screen comes from this layout resource, so bindView returns null rather than
        // supplying a view.
        return R.layout.water_meas_section_record;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // 得到dev_bh
        dev_bh = parms.getString("dev_bh");
    }

    @Override
    public void setListener() {

    } // 不需要listener


    @Override
    public void initView(View view) {

        // Views are looked up before listeners are attached, because setListening uses the
        // references that findView stores.
        findView();
        setListening();

        // getHisData and getRelaData both call isShowing on this dialog, so it has to exist before
        // the first load starts.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);

        // A null cursor asks for the first page, which makes the handler treat the reply as a
        // fresh load.
        getHisData(null);
        getRelaData();
    }

    @Override
    public void doBusiness(Context mContext) {
        title.setTitle("水位实时数据");
        // 隐藏标题栏右侧提醒按钮和复选框
        title_reminder_right.setVisibility(View.GONE);
        title_reminder_checkbox.setVisibility(View.GONE);

        // Created here and only cleared afterwards, never replaced, so every history page in this
        // screen's life goes into the same list.
        allDatas = new ArrayList<>();
        postion = 0;
    }

    @Override
    public void widgetClick(View v) {

    }

    void findView() {
        title = (TitleActivity) $(R.id.title_plant_list);
        title_right = (TextView) $(R.id.right);
        // The configuration button starts disabled and is turned on only when a real-time reply
        // shows the user's role_bh is 1 or 3.
        title_right.setOnClickListener(WaterMeasSectionRecordActivity.this);
        title_right.setEnabled(false);
        title_reminder_left = (TextView) $(R.id.title_reminder_left);
        pull_data_list = (PullToRefreshLayout) $(R.id.pull_data_list);
        lv_pull_data_list = (ListView) $(R.id.lv_pull_data_list);
        title_reminder_checkbox = (CheckBox) $(R.id.title_reminder_checkbox);
        title_reminder_right = (TextView) $(R.id.title_reminder_right);
        tv_is_exist_dev_tip = (TextView) $(R.id.tv_is_exist_dev_tip);
        view_error_empty = (LinearLayout) $(R.id.view_error_empty);
        view_empty_image = (ImageView) $(R.id.view_empty_image);
        view_empty = (TextView) $(R.id.view_empty);

        tv_water_meas_section_record_water_level = (TextView) $(R.id.tv_water_meas_section_record_water_level);
        tv_water_meas_section_record_inst_flow = (TextView) $(R.id.tv_water_meas_section_record_inst_flow);
        tv_water_meas_section_record_cum_flow = (TextView) $(R.id.tv_water_meas_section_record_cum_flow);
        tv_is_on_line_tip = (TextView) $(R.id.tv_is_on_line_tip);
        im_real_level_warning = (ImageView) $(R.id.im_real_level_warning);
        im_real_level_max = (ImageView) $(R.id.im_real_level_max);

    }

    void setListening() {
        title_reminder_right.setOnClickListener(WaterMeasSectionRecordActivity.this);
        tv_is_exist_dev_tip.setOnClickListener(WaterMeasSectionRecordActivity.this);
        // 设置上拉下拉监听
        pull_data_list.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // A pull-down refresh starts over from the first page, so the handler clears the
                // old rows before adding the new ones.
                is_first = true;
                getHisData(null);
                getRelaData();
                // The refresh indicator stops as soon as the requests are started, not when their
                // replies arrive; the progress dialog covers the wait.
                pull_data_list.finishRefresh();
            }
            @Override
            public void loadMore() {
                // find_time stays null until a history page with rows has been handled, so
                // load-more before then only shows the no-more-data toast.
                if (find_time == null) {
                    MToastUtils.showToast(WaterMeasSectionRecordActivity.this, "暂无更多数据");
                    pull_data_list.finishLoadMore();
                } else {
                    is_first = false;
                    getHisData(find_time);
                    pull_data_list.finishLoadMore();
                }
            }
        });
    }


    // 本类所持有的dev_bh
    private String dev_bh;
    /**
     * Parsed history reply; written on the network callback and read by handler case 1.
     */
    private WaterLevelDataVO waterLevelData;
    /**
     * Parsed real-time reply; written on the network callback and read by handler case 11.
     */
    private WaterLevelDataVO waterLevelRelaTimeData;
    private WaterLevelDataListAdapter listAdapter;
    private PullToRefreshLayout pull_data_list;
    private ListView lv_pull_data_list;
    /**
     * Every history row loaded so far, kept sorted; it drives the adapter and the find_time
     * cursor.
     */
    private List<WaterLevelDataVO.HourDatas> allDatas;
    /**
     * Time taken from the last sorted row and sent as find_time to fetch the next page.
     */
    private String find_time; // 上拉下啦的时分数据
    private XProgressDialog xProgressDialog; // 加载进度条

    private ArrayList<Uri> pic_list = new ArrayList<>();

    private TitleActivity title;
    private TextView title_right;
    private TextView title_reminder_left;
    private CheckBox title_reminder_checkbox;
    private TextView title_reminder_right;
    private TextView tv_is_exist_dev_tip;
    private ImageView view_empty_image;
    private TextView view_empty;
    private TextView tv_today_view1;
    private TextView tv_monthly_view2;
    private LinearLayout view_error_empty;

    // 显示实时数据
    private TextView tv_water_meas_section_record_water_level;
    private TextView tv_water_meas_section_record_inst_flow;
    private TextView tv_water_meas_section_record_cum_flow;
    private TextView tv_is_on_line_tip;

    private ImageView im_real_level_warning;    // 水位大于保证水位
    private ImageView im_real_level_max;      // 水位大于历史最高

    /**
     * Set from the real-time reply; 1 means a collection device is present. Until that reply
     * arrives, the value 0 makes the configuration button skip its re-configure prompt.
     */
    private int is_exist_dev = 0;
    /**
     * Rows asked for per history request, sent as the size parameter.
     */
    private int page_size = 50;
    /**
     * List index to scroll to after a page is shown.
     */
    private int postion;

    /**
     * Taken from the real-time reply and passed to the configuration screen as the bud_bh extra.
     */
    private String bud_bh; // 配置用

    /**
     * Section coordinates from the history reply, checked against the map position before manual
     * collection is allowed.
     */
    private double coor_x;
    private double coor_y;
    private String dev_name;
    /**
     * true for the first page or a refresh, false for load-more; it decides between clearing and
     * appending, and between the empty view and a toast.
     */
    private boolean is_first = true;

    private CustomDialog customDialog;

    /**
     * Runs on the main thread and turns what codes into UI work: 1 history page, 11 real-time
     * data, 21 reload after a relation change, -2 lost session, -3 network failure, 3 and 4 server
     * prompts to link or re-link the device, any other code a toast and finish.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String message = msg.getData().getString("msg");
            switch (what) {
                // 历史数据
                case 1:
                    // Only the first Response entry is used; its device name and coordinates fill
                    // the title and the distance check.
                    List<WaterLevelDataVO.Response> datas = waterLevelData.getResponse();
                    if (!CheckUtil.IsEmpty(datas)) {
                        // 正常返回
                        WaterLevelDataVO.Response data = datas.get(0);
                        // 标题栏显示设备名称
                        title_reminder_left.setText(data.getDev_name());
                        // 设备名称
                        dev_name = data.getDev_name();
                        coor_x = data.getCoor_x();
                        coor_y = data.getCoor_y();
                        List<WaterLevelDataVO.HourDatas> hourDatas = data.getHourDatas();
                        // An empty page on a fresh load shows the empty view; on load-more it only
                        // shows a toast, and the rows already loaded stay.
                        if (CheckUtil.IsEmpty(hourDatas)) {
                            // 这一页获取到的hourDatas为空, 说明没有这么多数据
                            if (is_first) {
                                view_error_empty.setVisibility(View.VISIBLE);
                                view_empty_image.setImageResource(R.drawable.no_data);
                                view_empty.setText("暂无数据");
                            } else {
                                MToastUtils.showToast(WaterMeasSectionRecordActivity.this, "暂无更多数据");
                            }
                            return;
                        }
                        // 如果是第一次加载, 清除原有数据
                        if (is_first)
                            allDatas.clear();

                        allDatas.addAll(hourDatas);
                        // 执行集合按时间的排序
                        Collections.sort(allDatas, new WaterLevelDataVO.HourDatas());

                        // 记录最后一条数据的日期, 用于加载更多
                        if (allDatas.size() > 0) {
                            // The last row after sorting becomes the cursor, so the next load-more
                            // continues from where the shown list ends.
                            String find_time_temp = allDatas.get(allDatas.size() - 1).getTime_y_m_d();
                            find_time = find_time_temp;
                        }
                        // A new adapter is built over the full list each time, which resets the
                        // scroll position; setSelection below puts it back.
                        listAdapter = new WaterLevelDataListAdapter(WaterMeasSectionRecordActivity.this);
                        listAdapter.addData(allDatas, false);
                        lv_pull_data_list.setAdapter(listAdapter);
                        if (is_first) {
                            postion = 0;
                        } else {
                            // Scrolls to where the new page begins. For example, 50 old rows plus
                            // 50 new give 100 - 50 + 1 = 51, so the list opens one row after the
                            // first appended index.
                            postion = allDatas.size() - hourDatas.size() + 1;
                        }
                        lv_pull_data_list.setSelection(postion);

                        view_error_empty.setVisibility(View.GONE);
                    } else {
                        // 返回空, 提示数据为空
                        view_error_empty.setVisibility(View.VISIBLE);
                    }
                    break;
                // 退出应用
                case -2:
                    // Shows the server message, then hands it to Application.loseActivity, both
                    // for session code -2 from the real-time request.
                    MToastUtils.showToast(WaterMeasSectionRecordActivity.this, message);
                    Application.loseActivity(message);
                    break;
                case -3:
                    MToastUtils.showToast(WaterMeasSectionRecordActivity.this, "当前网络不可用！请检查您的网络状态！");
                    // Any failed history or real-time request closes the screen after the toast.
                    WaterMeasSectionRecordActivity.this.finish();
                    break;
                // Reached when the real-time request returns code 3. Confirming links this device
                // through addRelaEqu; declining or cancelling closes the screen.
                case 3: {
                    customDialog = new CustomDialog(WaterMeasSectionRecordActivity.this, R.style.dialog, (String)msg.getData().get("msg"), new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                List<String> dev_bhs = new ArrayList<>();
                                dev_bhs.add(dev_bh);
                                addRelaEqu(dev_bhs);
                            }else {
                                finish();
                            }
                        }
                    });
                    customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            WaterMeasSectionRecordActivity.this.finish();
                        }
                    });
                    customDialog.setTitle("温馨提示").show();
                }
                    break;
                // Reached on real-time code 4. Confirming sends modfiyEquRela with state "1";
                // declining or cancelling closes the screen.
                case 4: {
                    customDialog = new CustomDialog(WaterMeasSectionRecordActivity.this, R.style.dialog, (String)msg.getData().get("msg"), new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                modfiyEquRela(dev_bh, "1");
                            }else {
                                finish();
                            }
                        }
                    });
                    customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            WaterMeasSectionRecordActivity.this.finish();
                        }
                    });
                    customDialog.setTitle("温馨提示").show();
                }
                    break;
                case 11:
                    // 取得数据后刷新
                    List<WaterLevelDataVO.Response> datas1 = waterLevelRelaTimeData.getResponse();
                    if (!CheckUtil.IsEmpty(datas1)){
                        WaterLevelDataVO.Response data = datas1.get(0);

                        bud_bh = data.getBud_bh();
                        // Each reading replaces the text only when it is non-empty, so a blank
                        // field keeps its last shown value.
                        if (!CheckUtil.IsEmpty(data.getWater_level()))
                                tv_water_meas_section_record_water_level.setText(data.getWater_level());
                        if (!CheckUtil.IsEmpty(data.getInst_flow()))
                                tv_water_meas_section_record_inst_flow.setText(data.getInst_flow());
                        if (!CheckUtil.IsEmpty(data.getCum_flow()))
                                tv_water_meas_section_record_cum_flow.setText(data.getCum_flow());
                        if (!CheckUtil.IsEmpty(data.getIs_on_line_memo())) {
                            tv_is_on_line_tip.setVisibility(View.VISIBLE);
                            tv_is_on_line_tip.setText(data.getIs_on_line_memo());
                        } else {
                            tv_is_on_line_tip.setVisibility(View.GONE);
                        }


                        is_exist_dev = data.getIs_exist_dev();
                        if (is_exist_dev == 1) {
                            tv_is_exist_dev_tip.setText("手动采集校核水位流量数据");
                        } else {
                            tv_is_exist_dev_tip.setText("当前量水断面未安装智能采集设备, 点击可手动采集");
                        }
                        // Only role_bh 1 or 3 turns on the configuration button; the icon shows
                        // whether a device is already set up.
                        if (1 == role_bh || 3 == role_bh) {
                            title_right.setEnabled(true);
                            if (is_exist_dev == 1) {
                                title.setRightIcon(R.mipmap.config_disable);
                            } else {
                                title.setRightIcon(R.mipmap.config_enable);
                            }
                        }

                        // Alarm level 1 shows the guaranteed-level icon, 2 the historic-maximum
                        // icon, and any other value hides both.
                        int is_alarm = data.getIs_alarm();
                        switch (is_alarm) {
                            case 1:
                                // 水位大于保证水位
                                im_real_level_warning.setVisibility(View.VISIBLE);
                                im_real_level_max.setVisibility(View.GONE);
                                break;
                            case 2:
                                // 水位大于历史最高
                                im_real_level_warning.setVisibility(View.GONE);
                                im_real_level_max.setVisibility(View.VISIBLE);
                                break;
                            default:
                                im_real_level_warning.setVisibility(View.GONE);
                                im_real_level_max.setVisibility(View.GONE);
                                break;
                        }
                    }
                    break;
                case 21:
                    // 配置设备成功后, 重新刷新页面
                    getHisData(null);
                    getRelaData();
                    break;
                // 请求错误
                default:
                    MToastUtils.showToast(WaterMeasSectionRecordActivity.this, message);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 水位采集配置
            case R.id.right:{
                // With no device, the configuration screen opens at once; with one, the user must
                // first confirm re-configuring. Both paths use request code 6, so returning
                // reloads the page.
                if (is_exist_dev != 1) {// 不存在
                    Intent intent = new Intent(WaterMeasSectionRecordActivity.this, WaterMeasSectionConfigActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    startActivityForResult(intent, 6);
                } else { // 存在
                    customDialog = new CustomDialog(this, R.style.dialog, "当前设备已经配置过, 是否重新配置？", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent intent = new Intent(WaterMeasSectionRecordActivity.this, WaterMeasSectionConfigActivity.class);
                                intent.putExtra("bud_bh", bud_bh);
                                startActivityForResult(intent, 6);
                            }
                            // The dialog is dismissed and its reference cleared whichever button
                            // was pressed.
                            customDialog.dismiss();
                            customDialog = null;
                        }
                    });
                    customDialog.setNegativeButton("取消").setPositiveButton("确定").setTitle("温馨提示");
                    customDialog.show();
                }
            }break;
            case R.id.tv_is_exist_dev_tip:
                // 水位采集手动采集界面
                if (Utils.getDistance(MainMapFragment.longitude, MainMapFragment.latitude, coor_x, coor_y) > 1000000) {
                    new CustomDialog(this, R.style.dialog, "请到工程固定物信息附近再进行操作!", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {

                        }
                    }).setPositiveButton("确定").setTitle("提示").show();
                    return;
                }
                Intent intent = new Intent(this, WaterLevelDataManualCollectActivity.class);
                intent.putExtra("dev_bh", dev_bh);
                intent.putExtra("dev_name", dev_name);
                startActivityForResult(intent, 6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 6 reloads both history and real-time data, whatever the
        // resultCode; both the configuration and the manual collection screens use that code.
        if (requestCode == requestCode)
            switch (requestCode) {
                case 6: // 配置完成(手动采集)
                    getHisData(null);
                    getRelaData();
                    break;
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取流量监测历史数据
     * @param find_time0 加载更多时的起始日期, 首次加载为null
     */
    private void getHisData(String find_time0) {
        // Copied into a final local so the anonymous thread can read it; it hides the find_time
        // field, which is untouched here.
        final String find_time = find_time0;
        if (!xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        new Thread() {
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("dev_bh", dev_bh);
                params.put("find_time", find_time);
                // find_time null asks for the first page; otherwise the server gets the last
                // loaded row's time plus the page size.
                params.put("size", page_size);

                OkHttpUtils
                        .postString()
                        .url("https://www.water-service.example:8087/waterService/rest/manage/immContr/findWaterMeasSectionDatas")
                        .content(new Gson().toJson(params))
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", tn)
                        .build()
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .connTimeOut(20000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                xProgressDialog.dismiss();
                                Message msg = new Message();
                                // Network errors go to case -3, which shows a toast and closes the
                                // screen.
                                msg.what = -3;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "未知错误");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(String response) {
                                xProgressDialog.dismiss();
                                Gson gson = new Gson();
                                waterLevelData = gson.fromJson(response,
                                        WaterLevelDataVO.class);
                                int code = waterLevelData.getCode();
                                // 只处理成功的返回
                                if (code != 1) {
                                    return;
                                }
                                Message msg = new Message();
                                msg.what = code;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", waterLevelData.getMsg());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        });
            }
        }.start();
    }

    /**
     * 获取实时水位数据
     */
    private void getRelaData() {
        if (!xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        new Thread() {
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("dev_bh", dev_bh);

                OkHttpUtils
                        .postString()
                        .url("https://www.water-service.example:8087/waterService/rest/manage/immContr/findWaterMeasSectionRealData")
                        .content(new Gson().toJson(params))
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", tn)
                        .build()
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .connTimeOut(20000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                xProgressDialog.dismiss();
                                Message msg = new Message();
                                msg.what = -3;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "未知错误");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                waterLevelRelaTimeData = gson.fromJson(response, WaterLevelDataVO.class);
                                int code = waterLevelRelaTimeData.getCode();
                                Message msg = new Message();
                                msg.what = code;
                                // Code 1 becomes 11. Other codes pass through unchanged, so -2, 3
                                // and 4 reach their own handler cases and anything else reaches
                                // the default toast-and-finish.
                                if (code == 1)
                                    msg.what = 11;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", waterLevelRelaTimeData.getMsg());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                                // The dialog is closed after the message is queued. When both
                                // loads run together, whichever reply comes first closes the
                                // shared dialog.
                                xProgressDialog.dismiss();
                            }
                        });
            }
        }.start();
    }

    /**
     * 添加设备关联关系
     *
     * @param dev_bhs 设备编号列表
     */
    private void addRelaEqu(List<String> dev_bhs) {
        // The request body is only the device number list, which the caller builds from this
        // screen's dev_bh.
        AddInstallationBean.response installation = new AddInstallationBean.response();
        installation.setDevBhs(dev_bhs);

        String jsonInfo = new Gson().toJson(installation);
        postJson1(jsonInfo);
    }

    private void postJson1(final String JsonString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseData;
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    MediaType mediaType = LoginActivity.JSON;
                    RequestBody body = RequestBody.create(mediaType, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    String url = "https://www.water-service.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/addRelaEqu";
                    Request request = new Request.Builder().url(url).addHeader("tn", tn).post(body).build();
                    // execute is OkHttp's blocking call, which is why this runs on its own thread.
                    Response response = client.newCall(request).execute();
                    responseData = response.body().string();
                    AddInstallationBean addInstallationBean = new Gson().fromJson(responseData, AddInstallationBean.class);

                    final int msgcode = addInstallationBean.getCode();
                    final String message = addInstallationBean.getMsg();

                    // On code 1 the confirmation dialog is closed and what 21 triggers a full
                    // reload. Other codes only show the server message and keep the screen open.
                    if (1 == msgcode) {
                        if (!CheckUtil.IsEmpty(customDialog)) {
                            customDialog.dismiss();
                        }

                        Message msg = new Message();
                        msg.what = 21;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", message);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        MToastUtils.showToast(WaterMeasSectionRecordActivity.this, message);
                    }
                } catch (IOException e) {
                    // An I/O failure shows a toast and leaves the screen open, unlike the history
                    // and real-time errors.
                    MToastUtils.showToast(WaterMeasSectionRecordActivity.this, "网络错误");
                } // try-catch
            } // run
        }).start();
    }

    /**
     * 修改设备关联关系
     *
     * @param dev_bh 设备编号
     * @param rela_state 关联状态
     */
    private void modfiyEquRela(String dev_bh, String rela_state) {
        // The body carries the device number and the new relation state; the handler's case 4
        // passes "1".
        InstallationBean.response installation = new InstallationBean.response();
        installation.setDev_bh(dev_bh);
        installation.setRela_state(rela_state);

        String jsonInfo = new Gson().toJson(installation);
        postModfiyEquRela(jsonInfo);
    }

    private void postModfiyEquRela(final String JsonString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String responseData;
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    MediaType mediaType = LoginActivity.JSON;
                    RequestBody body = RequestBody.create(mediaType, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    String url = "https://www.water-service.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/modfiyEquRela";
                    Request request = new Request.Builder().url(url).addHeader("tn", tn).post(body).build();
                    Response response = client.newCall(request).execute();
                    responseData = response.body().string();
                    InstallationBean installationBean = new Gson().fromJson(responseData, InstallationBean.class);

                    final int msgcode = installationBean.getCode();
                    final String message = installationBean.getMsg();
                    // -2 goes to Application.loseActivity, 1 reloads through what 21, and any
                    // other code shows the message and closes the screen.
                    switch (msgcode) {
                        case -2:
                            MToastUtils.showToast(WaterMeasSectionRecordActivity.this, message);
                            Application.loseActivity(message);
                            break;
                        case 1:
                            if (!CheckUtil.IsEmpty(customDialog)) {
                                customDialog.dismiss();
                            }

                            Message msg = new Message();
                            msg.what = 21;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", message);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            break;
                        default:
                            MToastUtils.showToast(WaterMeasSectionRecordActivity.this, message);
                            finish();
                            break;
                    }
                } catch (IOException e) {
                    MToastUtils.showToast(WaterMeasSectionRecordActivity.this, "网络错误");
                    // An I/O failure here closes the screen, whereas the same failure in postJson1
                    // leaves it open.
                    finish();
                }
            } // run
        }).start();
    }
}
