/*
 * Shows a well's supply records as a pull-to-refresh list loaded page by page. getData posts the
 * well id, a find_time cursor and a page size, stores the parsed reply in a field and sends its
 * code to the Handler. For code 1, the Handler replaces or extends allDatas and the adapter.
 * Refresh passes a null cursor with is_first set, and load-more passes the year of the last loaded
 * record with is_first cleared. is_first tells the Handler whether to clear the list or append to
 * it.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.WaterSourceWellSupplyRecordAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.WaterSourceWellSupplyRecord;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;

public class WaterSourceWellSupplyRecordActivity extends BaseActivity implements View.OnClickListener {
    private TitleActivity title;
    private String dev_bh;
    private String dev_name;
    private PullToRefreshLayout shuiyuan_jijing_pull_data_list;
    private ListView lv_shuiyuan_jijing_pull_data_list;
    private LinearLayout shuiyuan_jijing_view_error_empty;
    private ImageView view_empty_image;
    private TextView view_empty;
    private XProgressDialog xProgressDialog;

    /**
     * Latest parsed reply. The response callback writes it and the Handler reads it for code 1, so
     * it is the hand-off between the two.
     */
    private WaterSourceWellSupplyRecord waterSourceWellSupplyRecord;
    /**
     * True for a first-page load (initial or pull-to-refresh) and false for load-more. It decides
     * whether rows replace or extend the list and which empty-result message is shown.
     */
    private boolean is_first = true;
    /**
     * Paging cursor: null until a page with rows arrives, then the getYear value of the last
     * record in allDatas.
     */
    private String find_time;
    private List<WaterSourceWellSupplyRecord.WaterSourceWellSupplyRecordInner> allDatas = new ArrayList<>();
    WaterSourceWellSupplyRecordAdapter listAdapter;
    /**
     * Rows asked for per request, sent as size.
     */
    private int page_size = 10;
    /**
     * Row the list jumps to after a load: 0 for a first page, or the old row count when appending.
     */
    private int postion;
    private TextView water_source_well_supply_bud_name;

    @Override
    public int bindLayout() {
        return R.layout.activity_water_source_well_supply_record;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Values come from the launching Intent's extras rather than from the parms argument.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        dev_bh = extras.getString("dev_bh");
        dev_name = extras.getString("dev_name");
    }

    @Override
    public void initView(View view) {
        title = (TitleActivity) $(R.id.water_source_well_supply_titel);
        title.setRightEnableFalse();
        water_source_well_supply_bud_name = (TextView) $(R.id.water_source_well_supply_bud_name);
        if (!CheckUtil.IsEmpty(dev_name)) {
            water_source_well_supply_bud_name.setText(dev_name);
        }
        shuiyuan_jijing_pull_data_list = (PullToRefreshLayout) $(R.id.shuiyuan_jijing_pull_data_list);
        lv_shuiyuan_jijing_pull_data_list = (ListView) $(R.id.lv_shuiyuan_jijing_pull_data_list);
        shuiyuan_jijing_view_error_empty = (LinearLayout) $(R.id.shuiyuan_jijing_view_error_empty);
        view_empty_image = (ImageView) $(R.id.view_empty_image);
        view_empty = (TextView) $(R.id.view_empty);
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);
        // The first page is requested during view setup, with is_first still at its initial true
        // and a null cursor.
        getData(null);
    }

    @Override
    public void setListener() {
        shuiyuan_jijing_pull_data_list.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //刷新
                is_first = true;
                getData(null);
                // The refresh indicator closes right after the request starts, not when rows
                // arrive; the progress dialog covers the wait.
                shuiyuan_jijing_pull_data_list.finishRefresh();
            }

            @Override
            public void loadMore() {
                //加载
                if (find_time == null) {
                    // With no cursor yet there is nothing to continue from, so only a toast is
                    // shown.
                    MToastUtils.showToast(WaterSourceWellSupplyRecordActivity.this, "暂无更多数据");
                    shuiyuan_jijing_pull_data_list.finishLoadMore();
                } else {
                    is_first = false;
                    getData(find_time);
                    shuiyuan_jijing_pull_data_list.finishLoadMore();
                }

            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        title.setTitle("供水记录");
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The find_time parameter shadows the field: null asks for the first page, and a non-null
     * value is the cursor taken from the last loaded record.
     */
    private void getData(final String find_time) {
        if (isFinishing()) {
            return;
        }
        if (!xProgressDialog.isShowing()) {
            xProgressDialog.show();
        }
        // The request is built and sent from a new background thread.
        new Thread() {
            public void run() {
                Map<String, Object> param = new HashMap<>();
                param.put("dev_bh", dev_bh);
                param.put("find_time", find_time);
                param.put("size", page_size);
                String url = "https://water.example:8087/waterService/rest//manage/waterSourceWell/findSupplyRecord";
                OkHttpUtils.postString()
                        .url(url)
                        .content(new Gson().toJson(param))
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", tn)
                        .build()
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .connTimeOut(20000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // The bundle carries a fallback text, but the Handler shows its
                                // own fixed strings for -3 and -4.
                                xProgressDialog.dismiss();
                                //后台响应失败
                                Message message = new Message();
                                message.what = -3;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                if (e instanceof SocketTimeoutException) {
                                    message.what = -4;
                                    bundle.putString("msg", "请求超时");
                                }
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(String response) {
                                xProgressDialog.dismiss();
                                Gson gson = new Gson();
                                WaterSourceWellSupplyRecord parsed = null;
                                try {
                                    // Unparseable or empty bodies become a -3 message without
                                    // replacing the stored reply.
                                    parsed = gson.fromJson(response, WaterSourceWellSupplyRecord.class);
                                } catch (JsonParseException e) {
                                    parsed = null;
                                }
                                if (parsed == null) {
                                    Message errorMessage = new Message();
                                    errorMessage.what = -3;
                                    handler.sendMessage(errorMessage);
                                    return;
                                }
                                // The reply is stored before the message is sent, so the Handler's
                                // code-1 branch can read its rows.
                                waterSourceWellSupplyRecord = parsed;
                                int code = waterSourceWellSupplyRecord.getCode();
                                Message msg = new Message();
                                msg.what = code;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", waterSourceWellSupplyRecord.getMsg());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        });
            }

        }.start();
    }

    /**
     * Codes map as follows: 1 fills the list, 0, -1 and 5 show the server text and close the
     * screen, -2 shows it and passes it to Application.loseActivity, -3 and -4 show fixed texts,
     * 21 requests the first page again, and any other code shows the text and closes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String message = bundle.getString("msg");
            switch (msg.what) {
                case 1:
                    List<WaterSourceWellSupplyRecord.WaterSourceWellSupplyRecordInner> responses = waterSourceWellSupplyRecord.getResponse();
                    // An empty page leaves the current rows and cursor as they are; only a
                    // first-page load shows the empty view.
                    if (CheckUtil.IsEmpty(responses)) {
                        if (is_first) {
                            shuiyuan_jijing_view_error_empty.setVisibility(View.VISIBLE);
                            view_empty_image.setImageResource(R.drawable.no_data);
                            view_empty.setText("暂无数据");
                        } else {
                            MToastUtils.showToast(WaterSourceWellSupplyRecordActivity.this, "暂无更多数据");
                        }
                        return;
                    }
                    if (listAdapter == null) {
                        listAdapter = new WaterSourceWellSupplyRecordAdapter(WaterSourceWellSupplyRecordActivity.this);
                    }
                    // Example: after a first page of 10 rows, a load-more returning 10 more sets
                    // postion to 10, grows allDatas to 20 and takes the next cursor from the row
                    // at index 19.
                    if (is_first) {
                        allDatas.clear();
                        postion = 0;
                        listAdapter.addData(responses, true);
                    } else {
                        postion = allDatas.size();
                        listAdapter.addData(responses, false);
                    }
                    // allDatas holds every row loaded since the last first-page load, so its last
                    // element gives the cursor for the next load-more.
                    allDatas.addAll(responses);
                    find_time = allDatas.get(allDatas.size() - 1).getYear();
                    // setSelection after setAdapter moves the list to postion, which is the first
                    // new row when appending.
                    lv_shuiyuan_jijing_pull_data_list.setAdapter(listAdapter);
                    lv_shuiyuan_jijing_pull_data_list.setSelection(postion);
                    shuiyuan_jijing_view_error_empty.setVisibility(View.GONE);
                    break;
                case 0:
                case -1:
                case 5:
                    MToastUtils.showToast(WaterSourceWellSupplyRecordActivity.this, message);
                    WaterSourceWellSupplyRecordActivity.this.finish();
                    break;
                case -2:
                    MToastUtils.showToast(WaterSourceWellSupplyRecordActivity.this, message);
                    Application.loseActivity(message);
                    break;
                case -3:
                    MToastUtils.showToast(WaterSourceWellSupplyRecordActivity.this, "当前网络不可用！请检查您的网络状态！");
                    break;
                case -4:
                    MToastUtils.showToast(WaterSourceWellSupplyRecordActivity.this, "请求超时");
                    break;
                case 21:
                    // Code 21 repeats a first-page request with a null cursor but leaves is_first
                    // as it was.
                    getData(null);
                    break;
                default:
                    MToastUtils.showToast(WaterSourceWellSupplyRecordActivity.this, message);
                    finish();
                    break;
            }
        }
    };
}
