/*
 * Shows the detail screen for one well device, keyed by the device number in the launching intent.
 * getData posts that number, parses the reply into the shared bean field and sends the server's
 * result code to a main-thread Handler. For code 1 the Handler fills the text fields, pump status
 * icons, impeller rotation, yearly progress and a twelve-month bar chart. For other codes it shows
 * toasts or dialogs; two of the dialogs post relation requests on background threads, and those
 * map a success code of 1 to 10, which makes the Handler fetch again. Clicks on the pump icons and
 * on the title's right button read the same bean field, so they do nothing until a reply with at
 * least one record has been parsed.
 */
package valrobex.com.distributewater.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.AddInstallationBean;
import valrobex.com.distributewater.bean.GateDetailPostBean;
import valrobex.com.distributewater.bean.InstallationBean;
import valrobex.com.distributewater.bean.WaterSourceWellDetailVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CircularProgressView;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.VpSwipeRefreshLayout;

/**
 * Handles its own clicks. The supply-record and alarm links and the camera icon start out
 * unclickable, and only Handler case 1 turns them on after a successful load.
 */
public class WaterSourceWellActivity extends BaseActivity implements View.OnClickListener {
    private TitleActivity title;
    private TextView tv_shuiyuan_jijing_bud_name, tv_shuiyuan_jijing_leijiqushuiliang, tv_shuiyuan_jijing_leijiyongdianliang, tv_shuiyuan_jijing_leijigognshuishijian, tv_shuiyuan_jijing_jiezhishijian, tv_shuiyuan_jijing_baifenbi;
    private TextView tv_shuiyuan_jijing_nianxuke, tv_shuiyuan_jijing_nianqushuiliang, tv_shuiyuan_jijing_nianyongdianliang, tv_shuiyuan_jijing_niangongshuishijian, tv_shuiyuan_jijing_dixiashuiwei, tv_shuiyuan_jijing_gongshuijilu, tv_shuiyuan_jijing_jingbaoshuju;
    private ImageView iv_shuiyuan_jijing_shuibeng_wushebei, iv_shuiyuan_jijing_shuibeng_youshebei, iv_shuiyuan_jijing_shuibeng_zhuangtai_zaixian, iv_shuiyuan_jijing_shuibeng_zhuangtai_lixian, iv_shuiyuan_jijing_fengting, iv_shuiyuan_jijing_shuibeng_yelun, iv_shuiyuan_jijing_shexiangtou;
    private CircularProgressView cpv_shuiyuan_jijing_jindu;
    private VpSwipeRefreshLayout shuiyuan_jijing_refresh;
    private XProgressDialog xProgressDialog;
    /**
     * The Handler's switch treats these negative what values as codes: EXCEPTION shares the toast
     * path with server codes 0 and 5, while the two request codes show fixed text.
     */
    private final static int EXCEPTION = -1;//业务逻辑错误
    private final static int REQUEST_ERROR = -3; // 请求错误
    private final static int REQUEST_TIMEROUT = -4; // 请求超时
    /**
     * Holds whichever dialog was built last. Each dialog case in the Handler replaces it, and the
     * reconfigure dialog's close listener sets it back to null.
     */
    CustomDialog customDialog = null;
    private BarChart barChart;
    private String bud_bh, bud_name, dev_bh;
    /**
     * Impeller spin animation, built in initView. Handler case 1 starts or ends it from the pump
     * run status, and onDestroy cancels it.
     */
    private ObjectAnimator rotation;
    /**
     * Last successfully parsed detail reply; it stays null until the first parse succeeds. A
     * failed parse leaves the earlier value in place, because the assignment only runs when
     * parseBody returns.
     */
    private WaterSourceWellDetailVO bean;
    /**
     * Extras passed to the supply-record, pump-control and alarm screens. It gets dev_bh from the
     * intent, and dev_name is added once a reply carries one.
     */
    private Bundle bundle = new Bundle();

    @Override
    public void initParms(Bundle extras) {
        // The values are read from getIntent() rather than from the extras parameter, so the
        // launching intent must carry extras or this call throws.
        bud_bh = getIntent().getExtras().getString("bud_bh");
        bud_name = getIntent().getExtras().getString("bud_name");
        dev_bh = getIntent().getExtras().getString("dev_bh");
        // Copying dev_bh here lets every child screen opened from onClick receive the same device
        // number.
        bundle.putString("dev_bh", dev_bh);
    }

    @Override
    public int bindLayout() {

        return R.layout.activity_water_source_well;
    }

    @Override
    public View bindView() {

        return null;
    }


    @Override
    public void initView(final View view) {
        // The right button starts disabled and is enabled only in Handler case 1, after a reply
        // with at least one record. Its icon then shows whether a device is already configured.
        title = (TitleActivity) $(R.id.title_gate_deploy);
        title.setRightOnclick(rightOnClick);
        title.setRightEnableFalse();
        shuiyuan_jijing_refresh = (VpSwipeRefreshLayout) $(R.id.shuiyuan_jijing_refresh);
        shuiyuan_jijing_refresh.setColorSchemeResources(R.color.red, R.color.red, R.color.backgroundcolor, R.color.black);
        tv_shuiyuan_jijing_bud_name = (TextView) $(R.id.tv_shuiyuan_jijing_bud_name);
        tv_shuiyuan_jijing_leijiqushuiliang = (TextView) $(R.id.tv_shuiyuan_jijing_leijiqushuiliang);
        tv_shuiyuan_jijing_leijiyongdianliang = (TextView) $(R.id.tv_shuiyuan_jijing_leijiyongdianliang);
        tv_shuiyuan_jijing_leijigognshuishijian = (TextView) $(R.id.tv_shuiyuan_jijing_leijigognshuishijian);
        tv_shuiyuan_jijing_jiezhishijian = (TextView) $(R.id.tv_shuiyuan_jijing_jiezhishijian);
        iv_shuiyuan_jijing_shexiangtou = (ImageView) $(R.id.iv_shuiyuan_jijing_shexiangtou);
        iv_shuiyuan_jijing_shexiangtou.setOnClickListener(this);
        // The camera icon stays unclickable until a reply reports is_exist_cam as 1.
        iv_shuiyuan_jijing_shexiangtou.setClickable(false);
        tv_shuiyuan_jijing_baifenbi = (TextView) $(R.id.tv_shuiyuan_jijing_baifenbi);

        cpv_shuiyuan_jijing_jindu = (CircularProgressView) $(R.id.cpv_shuiyuan_jijing_jindu);
        cpv_shuiyuan_jijing_jindu.setOnClickListener(this);
        iv_shuiyuan_jijing_shuibeng_wushebei = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_wushebei);
        iv_shuiyuan_jijing_shuibeng_wushebei.setOnClickListener(this);
        iv_shuiyuan_jijing_shuibeng_youshebei = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_youshebei);
        iv_shuiyuan_jijing_shuibeng_youshebei.setOnClickListener(this);
        iv_shuiyuan_jijing_shuibeng_yelun = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_yelun);
        iv_shuiyuan_jijing_shuibeng_yelun.setOnClickListener(this);
        // One turn from 0 to 359 degrees every 5000 ms, repeated without end. The linear
        // interpolator keeps the speed even, so the repeat seam does not stutter.
        rotation = ObjectAnimator.ofFloat(iv_shuiyuan_jijing_shuibeng_yelun, "rotation", 0f, 359f);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(5000);
        iv_shuiyuan_jijing_shuibeng_zhuangtai_zaixian = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_zhuangtai_zaixian);
        iv_shuiyuan_jijing_shuibeng_zhuangtai_lixian = (ImageView) $(R.id.iv_shuiyuan_jijing_shuibeng_zhuangtai_lixian);
        iv_shuiyuan_jijing_fengting = (ImageView) $(R.id.iv_shuiyuan_jijing_fengting);
        tv_shuiyuan_jijing_nianxuke = (TextView) $(R.id.tv_shuiyuan_jijing_nianxuke);
        tv_shuiyuan_jijing_nianqushuiliang = (TextView) $(R.id.tv_shuiyuan_jijing_nianqushuiliang);
        tv_shuiyuan_jijing_nianyongdianliang = (TextView) $(R.id.tv_shuiyuan_jijing_nianyongdianliang);
        tv_shuiyuan_jijing_niangongshuishijian = (TextView) $(R.id.tv_shuiyuan_jijing_niangongshuishijian);
        tv_shuiyuan_jijing_dixiashuiwei = (TextView) $(R.id.tv_shuiyuan_jijing_dixiashuiwei);
        tv_shuiyuan_jijing_gongshuijilu = (TextView) $(R.id.tv_shuiyuan_jijing_gongshuijilu);
        tv_shuiyuan_jijing_gongshuijilu.setOnClickListener(this);
        // The supply-record and alarm links stay unclickable until Handler case 1 has filled the
        // screen.
        tv_shuiyuan_jijing_gongshuijilu.setClickable(false);
        tv_shuiyuan_jijing_jingbaoshuju = (TextView) $(R.id.tv_shuiyuan_jijing_jingbaoshuju);
        tv_shuiyuan_jijing_jingbaoshuju.setOnClickListener(this);
        tv_shuiyuan_jijing_jingbaoshuju.setClickable(false);
        tv_shuiyuan_jijing_dixiashuiwei = (TextView) $(R.id.tv_shuiyuan_jijing_dixiashuiwei);
        // This single dialog is shown by getData and dismissed by both network callbacks.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);
        // The chart is configured and given its placeholder bars before the first fetch starts, so
        // the chart area is never empty while loading.
        initBarChart();
        getData();
    }


    /**
     * Turns off the chart description and adds padding around the chart. It then configures the
     * axes and legend and draws twelve zero bars through setData(null).
     */
    private void initBarChart() {
        barChart = (BarChart) $(R.id.bar_chart2);
        barChart.getDescription().setEnabled(false);
        barChart.setExtraOffsets(10, 20, 10, 20);
        setAxis();
        setLegend();
        setData(null);
    }

    /**
     * Builds one blue data set from the entries and replaces any earlier chart data with it. A
     * null or empty list becomes twelve zero bars at x 0 to 11, one for each month label.
     */
    private void setData(List<BarEntry> entries) {
        List<IBarDataSet> iBarDataSetList = new ArrayList<IBarDataSet>();

        // Substituting zeros keeps all twelve month labels visible even when there is no data yet.
        if (CheckUtil.IsEmpty(entries)) {
            entries = new ArrayList<>();
            entries.add(new BarEntry(0F, 0F));
            entries.add(new BarEntry(1F, 0F));
            entries.add(new BarEntry(2F, 0F));
            entries.add(new BarEntry(3F, 0F));
            entries.add(new BarEntry(4F, 0F));
            entries.add(new BarEntry(5F, 0F));
            entries.add(new BarEntry(6F, 0F));
            entries.add(new BarEntry(7F, 0F));
            entries.add(new BarEntry(8F, 0F));
            entries.add(new BarEntry(9F, 0F));
            entries.add(new BarEntry(10F, 0F));
            entries.add(new BarEntry(11F, 0F));
        }
        BarDataSet firstBarDataSet = new BarDataSet(entries, "");
        firstBarDataSet.setValueTextColor(Color.BLUE);
        firstBarDataSet.setValueTextSize(10f);
        firstBarDataSet.setColor(Color.BLUE);
        firstBarDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Each bar's value label is the float as Java prints it, so 12.5 shows as "12.5"
                // and 0 as "0.0".
                return String.valueOf(value);
            }
        });
        iBarDataSetList.add(firstBarDataSet);
        BarData barData = new BarData(iBarDataSetList);
        // Each bar takes 0.3 of one x unit, leaving wide gaps between the months.
        barData.setBarWidth(0.3F);
        // Clearing first drops the previous data set, so a refresh never stacks bars from two
        // replies.
        barChart.clear();
        // The legend is turned off on every call, so the settings made in setLegend are not drawn.
        barChart.getLegend().setEnabled(false);
        barChart.setData(barData);
    }

    /**
     * Places a vertical legend at the chart's top right, inset by the two offsets.
     */
    private void setLegend() {
        Legend legend = barChart.getLegend();
        //图例图形大小
        legend.setFormSize(8F);
        legend.setTextSize(10F);
        legend.setDrawInside(true);
        //设置图标显示在Y轴的方向，这里是竖直排列
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        //设置图标的水平位置
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        //图标的纵向位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setYOffset(55F);
        legend.setXOffset(30F);
    }

    /**
     * Puts month labels along the bottom x axis without grid lines, hides the right y axis, and
     * starts the left y axis at zero with ten labelled steps and grid lines.
     */
    private void setAxis() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不显示网格线
        xAxis.setDrawGridLines(false);
        //设置标签数量
        xAxis.setLabelCount(12);
        xAxis.setTextSize(7F);
        // Index i holds the label for month i + 1, which matches the month - 1 x positions built
        // in Handler case 1.
        final String[] labelName = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
        xAxis.setValueFormatter(new IAxisValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, AxisBase axis) {
                                        // The x value is truncated to an index, so 3.0 gives index
                                        // 3 and the fourth label. Any index of 12 or more gets an
                                        // empty label.
                                        int index = (int) value;
                                        if (index < labelName.length) {
                                            return labelName[index];
                                        }
                                        return "";
                                    }
                                }
        );
        xAxis.setYOffset(15F);
        YAxis axisRight = barChart.getAxisRight();
        // The minimum is set even though this axis is hidden on the next line.
        axisRight.setAxisMinimum(0F);
        // 不显示右侧Y轴
        axisRight.setEnabled(false);

        YAxis axisLeft = barChart.getAxisLeft();
        //这里设置Y轴坐标最小值为0
        axisLeft.setAxisMinimum(0F);
        axisLeft.setTextSize(10F);
        //设置Y轴上方格的数量
        axisLeft.setLabelCount(10);
        axisLeft.setDrawGridLines(true);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The name from the intent is shown first; Handler case 1 replaces it when the reply
        // carries dev_name.
        title.setTitle("机井详情");
        tv_shuiyuan_jijing_bud_name.setText(bud_name);
        shuiyuan_jijing_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is cleared right after getData starts the request, so only the
                // progress dialog shows that loading is under way.
                getData();
                shuiyuan_jijing_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {
        // Three view ids open child screens; the pump ids are checked against the loaded record
        // first. Clicks from other registered views match no case and do nothing.
        switch (v.getId()) {
            case R.id.tv_shuiyuan_jijing_gongshuijilu:
                Intent intent = new Intent(WaterSourceWellActivity.this, WaterSourceWellSupplyRecordActivity.class);
                // The child screen gets dev_bh, plus dev_name once a reply has supplied it.
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_shuiyuan_jijing_shuibeng_wushebei:
            case R.id.iv_shuiyuan_jijing_shuibeng_yelun:
            case R.id.iv_shuiyuan_jijing_shuibeng_youshebei:
                // 水泵控制器
                if (!CheckUtil.IsEmpty(bean) && !CheckUtil.IsEmpty(bean.getResponse())) {
                    WaterSourceWellDetailVO.WaterSourceWellDetailInnerVO data = bean.getResponse().get(0);
                    if (data.getClose_status() == 1) {
                        MToastUtils.showToast(WaterSourceWellActivity.this, "依法取水, 令行禁止!");
                        return;
                    }
                    Intent intent1 = new Intent(WaterSourceWellActivity.this, WaterSourceWellPumpContrActivity.class);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_shuiyuan_jijing_jingbaoshuju:
                //警报数据
                Intent intent2 = new Intent(WaterSourceWellActivity.this, WaterSourceWellAlarmRecordActivity.class);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
        }
    }

    // 重新配置
    View.OnClickListener rightOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The config screen opens only once a reply with a record is held. A configured device
            // (is_config_any_device 1) needs confirmation first; otherwise the screen opens
            // directly. Both paths use request code 6, which onActivityResult answers by fetching
            // again.
            if (!CheckUtil.IsEmpty(bean) && !CheckUtil.IsEmpty(bean.getResponse())) {
                WaterSourceWellDetailVO.WaterSourceWellDetailInnerVO data = bean.getResponse().get(0);
                if (data.getIs_config_any_device() == 1) {
                    CustomDialog.OnCloseListener listener = new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent intent = new Intent(WaterSourceWellActivity.this, WaterSourceWellConfigActivity.class);
                                // bud_name may already hold the dev_name from the last reply,
                                // because Handler case 1 overwrites it.
                                intent.putExtra("bud_bh", bud_bh);
                                intent.putExtra("bud_name", bud_name);
                                startActivityForResult(intent, 6);
                            }
                            // The dialog is dismissed and released whether the user confirmed or
                            // cancelled.
                            customDialog.dismiss();
                            customDialog = null;
                        }
                    };
                    customDialog = new CustomDialog(WaterSourceWellActivity.this, R.style.dialog, "当前设备已经配置过, 是否重新配置？",
                            listener).setNegativeButton("取消").setPositiveButton("确定").setTitle("温馨提示");
                    customDialog.show();
                } else {
                    Intent intent = new Intent(WaterSourceWellActivity.this, WaterSourceWellConfigActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_name", bud_name);
                    startActivityForResult(intent, 6);
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the endless animation and dropping every queued message keeps the Handler from
        // touching views after the screen is gone.
        rotation.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCode) {
            // Any return under request code 6 triggers a fresh fetch, whatever the result code, so
            // edits made in the config screen show up.
            if (requestCode == 6) {
                getData();
            }
        }
    }

    /**
     * Because it is built in a field initializer, the no-argument Handler binds to the looper of
     * the thread that creates the activity, and every UI change below runs there. what is the
     * server result code, or a local code from this class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message.getData() gives an empty Bundle when none was set, so messages without data
            // yield a null string here.
            String msgStr = msg.getData().getString("msg"); // 消息体
            switch (msg.what) {
                case 10:
                    // Code 10 comes only from the two relation posts after a server success of 1;
                    // it reloads the details to show the new state.
                    getData();
                    break;
                case 5:
                case 0:
                case EXCEPTION:
                    MToastUtils.showToast(WaterSourceWellActivity.this, msgStr);
                    break;
                case -2:
                    MToastUtils.showToast(WaterSourceWellActivity.this, msgStr);
                    // The server message is shown as a toast and also passed to
                    // Application.loseActivity.
                    Application.loseActivity(msgStr);
                    break;
                case REQUEST_ERROR:
                    MToastUtils.showToast(WaterSourceWellActivity.this, "请求错误");
                    break;
                case REQUEST_TIMEROUT:
                    MToastUtils.showToast(WaterSourceWellActivity.this, "请求超时, 请检查网络");
                    break;
                case 1:
                    // Case 1 fills the screen from the first record only. A missing bean or empty
                    // record list shows an error toast and leaves the view as it was.
                    if (!CheckUtil.IsEmpty(bean) && !CheckUtil.IsEmpty(bean.getResponse())) {
                        WaterSourceWellDetailVO.WaterSourceWellDetailInnerVO data = bean.getResponse().get(0);
                        title.setRightEnableTrue();
                        // Icon choice: config_disable when is_config_any_device is 1, otherwise
                        // config_enable. The button is enabled in both cases.
                        if (data.getIs_config_any_device() == 1)
                            title.setRightIcon(R.mipmap.config_disable);
                        else
                            title.setRightIcon(R.mipmap.config_enable);
                        // dev_name replaces the title text, the child-screen bundle entry and
                        // bud_name, so later config launches carry the server's name.
                        if (!CheckUtil.IsEmpty(data.getDev_name())) {
                            tv_shuiyuan_jijing_bud_name.setText(data.getDev_name());
                            bundle.putString("dev_name", data.getDev_name());
                            bud_name = data.getDev_name();
                        }
                        // An empty field leaves the earlier text in place, so a refresh never
                        // blanks a value that is already shown.
                        if (!CheckUtil.IsEmpty(data.getCum_water_intake())) {
                            tv_shuiyuan_jijing_leijiqushuiliang.setText(data.getCum_water_intake());
                        }
                        if (!CheckUtil.IsEmpty(data.getCum_electricity_consumption())) {
                            tv_shuiyuan_jijing_leijiyongdianliang.setText(data.getCum_electricity_consumption());
                        }
                        if (!CheckUtil.IsEmpty(data.getCum_water_supply_time())) {
                            tv_shuiyuan_jijing_leijigognshuishijian.setText(data.getCum_water_supply_time());
                        }
                        if (!CheckUtil.IsEmpty(data.getDeadline())) {
                            tv_shuiyuan_jijing_jiezhishijian.setText(data.getDeadline());
                        }
                        if (data.getIs_exist_cam() == 1) {
                            iv_shuiyuan_jijing_shexiangtou.setVisibility(View.VISIBLE);
                            iv_shuiyuan_jijing_shexiangtou.setClickable(true);
                        } else {
                            iv_shuiyuan_jijing_shexiangtou.setVisibility(View.GONE);
                            iv_shuiyuan_jijing_shexiangtou.setClickable(false);
                        }
                        // The progress is truncated to an int and the second argument is 30 times
                        // the truncated value. For example, 42.7 gives progress 42 and 1260.
                        cpv_shuiyuan_jijing_jindu.setProgress((int) data.getYear_progress(), 30 * (long) data.getYear_progress());
                        // The label shows the untruncated value followed by " %", so 42.7 reads
                        // "42.7 %" while the ring uses 42.
                        tv_shuiyuan_jijing_baifenbi.setText(data.getYear_progress() + " %");
                        if (data.getIs_exist_pump_equ() == 1) {
                            iv_shuiyuan_jijing_shuibeng_youshebei.setVisibility(View.VISIBLE);
                            iv_shuiyuan_jijing_shuibeng_youshebei.setClickable(true);
                        } else {
                            iv_shuiyuan_jijing_shuibeng_youshebei.setVisibility(View.GONE);
                            iv_shuiyuan_jijing_shuibeng_youshebei.setClickable(false);
                        }
                        // Status 1 runs the impeller animation; any other value ends it.
                        if(data.getPump_run_time_status() == 1) {
                            rotation.start();
                        } else {
                            rotation.end();
                        }
                        // Exactly one of the online and offline icons is visible at a time.
                        if (data.getPump_on_line_status() == 1) {
                            iv_shuiyuan_jijing_shuibeng_zhuangtai_zaixian.setVisibility(View.VISIBLE);
                            iv_shuiyuan_jijing_shuibeng_zhuangtai_lixian.setVisibility(View.GONE);
                        } else {
                            iv_shuiyuan_jijing_shuibeng_zhuangtai_zaixian.setVisibility(View.GONE);
                            iv_shuiyuan_jijing_shuibeng_zhuangtai_lixian.setVisibility(View.VISIBLE);
                        }
                        if (data.getClose_status() == 1)
                            iv_shuiyuan_jijing_fengting.setVisibility(View.VISIBLE);
                        else
                            iv_shuiyuan_jijing_fengting.setVisibility(View.GONE);
                        if (!CheckUtil.IsEmpty(data.getYear_permitted_production())) {
                            tv_shuiyuan_jijing_nianxuke.setText(data.getYear_permitted_production());
                        }
                        if (!CheckUtil.IsEmpty(data.getYear_water_intake())) {
                            tv_shuiyuan_jijing_nianqushuiliang.setText(data.getYear_water_intake());
                        }
                        if (!CheckUtil.IsEmpty(data.getYear_electricity_consumption())) {
                            tv_shuiyuan_jijing_nianyongdianliang.setText(data.getYear_electricity_consumption());
                        }
                        if (!CheckUtil.IsEmpty(data.getYear_water_supply_time())) {
                            tv_shuiyuan_jijing_niangongshuishijian.setText(data.getYear_water_supply_time());
                        }
                        if (!CheckUtil.IsEmpty(data.getWater_levle())) {
                            tv_shuiyuan_jijing_dixiashuiwei.setText(data.getWater_levle());
                        }
                        // Only now can the user open the supply-record and alarm screens.
                        tv_shuiyuan_jijing_gongshuijilu.setClickable(true);
                        tv_shuiyuan_jijing_jingbaoshuju.setClickable(true);
                        // 统计表
                        if (!CheckUtil.IsEmpty(data.getMoth_water())) {
                            List<BarEntry> entries = new ArrayList<>();
                            for (WaterSourceWellDetailVO.MothVO mothVO : data.getMoth_water()) {
                                BarEntry entry = new BarEntry(mothVO.getMoth() - 1, mothVO.getMoth_water_intake());
                                entries.add(entry);
                            }
                            setData(entries);
                        }
                    } else
                        MToastUtils.showToast(WaterSourceWellActivity.this, "请求错误");
                    break;
                case 2:
                    // In case 2, confirming opens the personal center with a zoom transition and
                    // leaves this dialog open. Choosing the negative button or cancelling with
                    // back closes this screen.
                    customDialog = new CustomDialog(WaterSourceWellActivity.this, R.style.dialog, msgStr,
                            new CustomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        Intent intent = new Intent(WaterSourceWellActivity.this, PersonalCenterActivity.class);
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
                case 3:
                    // In case 3, confirming posts a relation request for this one device, and its
                    // outcome returns to this Handler. Declining or cancelling closes the screen.
                    customDialog = new CustomDialog(WaterSourceWellActivity.this, R.style.dialog, msgStr,
                            new CustomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        List<String> devBhList = new ArrayList<String>();
                                        devBhList.add(dev_bh);//设备编号
                                        addRelaEqu(devBhList);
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
                    // In case 4, confirming resets this device's relation state to "1" on the
                    // server, and the outcome returns here. Declining or cancelling closes the
                    // screen.
                    customDialog = new CustomDialog(WaterSourceWellActivity.this, R.style.dialog, msgStr,
                            new CustomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        modfiyEquRela(dev_bh, "1");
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
                default:
                    // Any code not listed above closes the screen.
                    finish();
                    break;
            }
        }
    };

    /**
     * Skips the request when the screen is finishing, and shows a toast with no request when the
     * network is down. Otherwise it shows the progress dialog if hidden and posts {dev_bh} as JSON
     * with the tn header and 20-second connect, read and write timeouts.
     */
    private void getData() {
        if (isFinishing()) return;
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CheckUtil.IsEmpty(xProgressDialog)) {
            if (!xProgressDialog.isShowing()) {
                xProgressDialog.show();
            }
        }
        GateDetailPostBean bean = new GateDetailPostBean();
        bean.setDev_bh(dev_bh);
        OkHttpUtils.postString().url("https://www.water-service.example:8087/waterService/rest//manage/waterSourceWell/findDetail").content(new Gson().toJson(bean)).mediaType(LoginActivity.JSON).addHeader("tn", tn).build()
                .readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Both callbacks return early while the activity is finishing, so they
                        // never dismiss a dialog or queue UI work for a closing screen.
                        if (isFinishing()) return;
                        xProgressDialog.dismiss();
                        Message msg = new Message();
                        msg.what = REQUEST_ERROR;
                        // A socket timeout gets its own code, so the user sees a network hint
                        // instead of a generic error.
                        if (e instanceof SocketTimeoutException) {
                            msg.what = REQUEST_TIMEROUT;
                        }
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isFinishing()) return;
                        xProgressDialog.dismiss();
                        try {
                            // The result goes into the shared field that onClick, rightOnClick and
                            // the Handler all read.
                            WaterSourceWellActivity.this.bean = parseBody(response, WaterSourceWellDetailVO.class);
                        } catch (IOException e) {
                            handler.sendEmptyMessage(REQUEST_ERROR);
                            return;
                        }
                        // The server code becomes the Handler's what value unchanged, so the
                        // server decides between filling the screen, a toast, a dialog, or closing
                        // the screen through the default case.
                        int what = WaterSourceWellActivity.this.bean.getCode();
                        Message msg = new Message();
                        msg.what = what;
                        // This local Bundle carries the server msg text and hides the field of the
                        // same name.
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", WaterSourceWellActivity.this.bean.getMsg());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 添加设备关联设置
     */
    private void addRelaEqu(List<String> devBhList) {
        // Wraps the device numbers in the request object, serializes it with Gson and posts it off
        // the main thread.
        AddInstallationBean.response params = new AddInstallationBean.response();
        params.setDevBhs(devBhList);
        Gson gson = new Gson();
        String paramsJsonStr = gson.toJson(params);
        postJson1(paramsJsonStr);
    }

    /**
     * Turns both Gson syntax errors and a null result into IOException. Gson returns null for an
     * empty body. Callers can then handle network and parse failures in a single catch.
     */
    private static <T> T parseBody(String body, Class<T> type) throws IOException {
        T result;
        try {
            result = new Gson().fromJson(body, type);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
        if (result == null) throw new IOException("empty response");
        return result;
    }

    /**
     * Each call starts a new thread and a new client with a 20-second connect timeout, then sends
     * the request synchronously. The reply is reduced to a Handler code: -2, -1 and 0 pass
     * through, 1 becomes 10 (reload), and every other code becomes 0. None of these messages carry
     * a data bundle.
     */
    private void postJson1(final String JsonString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20000L, TimeUnit.MILLISECONDS);
                    RequestBody body = RequestBody.create(LoginActivity.JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://www.water-service.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/addRelaEqu").addHeader("tn", tn).post(body).build();
                    Response response = client.newCall(request).execute();
                    String string = response.body().string();
                    AddInstallationBean bean = parseBody(string, AddInstallationBean.class);
                    int code = bean.getCode();
                    Message message = new Message();
                    message.what = code;
                    switch (code) {
                        case -2:
                        case -1:
                        case 0:
                            message.what = code;
                            break;
                        case 1:
                            message.what = 10;
                            break;
                        default:
                            message.what = 0;
                            break;
                    }
                    handler.sendMessage(message);
                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what = REQUEST_ERROR;
                    if (e instanceof SocketTimeoutException) {
                        msg.what = REQUEST_TIMEROUT;
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 该接口重设设备关联状态
     */
    private void modfiyEquRela(String devBh, String relaState) {
        // Sends the device number and the requested relation state as JSON through
        // postModfiyEquRela.
        InstallationBean.response params = new InstallationBean.response();
        params.setDev_bh(devBh);
        params.setRela_state(relaState);
        Gson gson = new Gson();
        String paramsJsonStr = gson.toJson(params);
        postModfiyEquRela(paramsJsonStr);
    }

    /**
     * Follows the same thread, client, timeout and code mapping as postJson1, but posts to the
     * relation-modify endpoint. A server success of 1 reaches the Handler as 10 and reloads the
     * details.
     */
    private void postModfiyEquRela(final String JsonString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20000L, TimeUnit.MILLISECONDS);
                    RequestBody body = RequestBody.create(LoginActivity.JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://www.water-service.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/modfiyEquRela").addHeader("tn", tn).post(body).build();
                    Response response = client.newCall(request).execute();
                    String string = response.body().string();
                    InstallationBean bean = parseBody(string, InstallationBean.class);
                    int code = bean.getCode();
                    Message message = new Message();
                    message.what = code;
                    switch (code) {
                        case -2:
                        case -1:
                        case 0:
                            message.what = code;
                            break;
                        case 1:
                            message.what = 10;
                            break;
                        default:
                            message.what = 0;
                            break;
                    }
                    handler.sendMessage(message);
                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what = REQUEST_ERROR;
                    if (e instanceof SocketTimeoutException) {
                        msg.what = REQUEST_TIMEROUT;
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
