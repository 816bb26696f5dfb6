/*
 * Lists a device's history records page by page and lets the user switch between four data types
 * with a floating menu. initParms takes the device number, and initView wires the four buttons to
 * onClick and loads type 0. doBusiness then attaches pull-to-refresh. getData restarts at page 1
 * and rebuilds the adapter directly in its callback. getLoadMoreData reuses page and findTime from
 * earlier loads, stores its reply in the bean field and routes the code through handler, which
 * appends the new rows. Because tag, page, findTime and mposition are shared by these paths, each
 * more-page request continues from the state the last successful load left.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.GateHistoryAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.GateHistory;
import valrobex.com.distributewater.bean.GateHistoryGetBean;
import valrobex.com.distributewater.bean.GateHistoryPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.TimeUtils;

/**
 * 查看历史画面
 */

public class GateHistoryActivity extends BaseActivity {

    private TitleActivity title_gate_history;
    private ListView listview_gate_history;
    private LinearLayout ll_gate_history_img_show;
    private PullToRefreshLayout pullToRefreshLayout;
    private FloatingActionMenu fam;
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private FloatingActionButton fab3;
    private FloatingActionButton fab4;
    private TextView title_reminder_left;
    private CheckBox title_reminder_checkbox;
    private TextView title_reminder_right;
    private XProgressDialog xProgressDialog;
    private String dev_bh;
    /**
     * Rows requested per page, sent as size by both kinds of request.
     */
    private int pagesize=20;
    /**
     * Next page to request. getData resets it to 1, and each load that returns rows raises it by
     * one. Example: after the first page it is 2, so the next loadMore asks for page 2.
     */
    private int page=1;
    // 当前选中的数据类型，刷新和加载更多时沿用
    private int tag=0;
    /**
     * Index of the first visible row, captured before loading more and used to restore the scroll
     * position after the adapter is set again.
     */
    private int mposition=0;
    /**
     * Collect time of the last row of the latest first page. getLoadMoreData sends it as find_time
     * so later pages keep the same starting point. It stays null until a first page with rows
     * arrives.
     */
    String findTime=null;

    /**
     * Reply of the latest more-page request, written in that request's callback and read in
     * handler's case 1.
     */
    GateHistoryGetBean bean;

    /**
     * Replaced by every first-page load that returns rows; handler creates one only if none exists
     * yet.
     */
    private GateHistoryAdapter gateHistoryAdapter=null;

    @Override
    public void initParms(Bundle bundle) {
        // Device number that every request sends as dev_bh.
        dev_bh = bundle.getString("dev_bh");
    }

    @Override
    public void initView(View view) {
        title_gate_history = $(R.id.title_gate_history);
        xProgressDialog = new XProgressDialog(this,"加载中....",1);
        listview_gate_history = $(R.id.listview_gate_history);
        pullToRefreshLayout = $(R.id.pull_to_refresh_layout_gate_history);
        ll_gate_history_img_show = $(R.id.ll_gate_history_img_show);
        fam =$(R.id.fam);
        fab1 = $(R.id.fab1);
        fab2 = $(R.id.fab2);
        fab3 = $(R.id.fab3);
        fab4 = $(R.id.fab4);
        title_reminder_left = $(R.id.title_reminder_left);
        title_reminder_checkbox = $(R.id.title_reminder_checkbox);
        title_reminder_right = $(R.id.title_reminder_right);

        // Only the left title text stays visible, and it shows the device name from the reply.
        title_reminder_checkbox.setVisibility(View.GONE);
        title_reminder_right.setVisibility(View.GONE);

        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);
        fam.setClosedOnTouchOutside(true);

        // The initial load uses type 0, which matches tag's default, so a later refresh repeats
        // it.
        getData(0);
    }

    @Override
    public void doBusiness(Context mContext) {
        title_gate_history.setTitle("查看历史记录");

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pullToRefreshLayout.finishRefresh();
                // This chain amounts to getData(tag) for tags 0 to 3. onClick is the only place
                // that changes tag, and it sets only those values.
                if (tag==0){
                    getData(0);//刷新数据
                }else if (tag==1){
                    getData(1);
                }else if (tag==2){
                    getData(2);
                }else if (tag==3){
                    getData(3);
                }
            }
            @Override
            public void loadMore() {
                // Saved before the request so handler can scroll back to it once the longer list
                // is bound again.
                mposition=listview_gate_history.getFirstVisiblePosition();//获取第一个可见的item的位置
                pullToRefreshLayout.finishLoadMore();
                if (tag==0){
                    getLoadMoreData(0);//加载更多数据
                }else if (tag==1){
                    getLoadMoreData(1);
                }else if (tag==2){
                    getLoadMoreData(2);
                }else if (tag==3){
                    getLoadMoreData(3);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each button fixes the type used by later refreshes and loads, closes the menu with
            // animation and reloads page 1 of that type.
            case R.id.fab1:
                tag=0;
                fam.close(true);
                getData(0);
                break;
            case R.id.fab2:
                tag=1;
                fam.close(true);
                getData(1);
                break;
            case R.id.fab3:
                tag=2;
                fam.close(true);
                getData(2);
                break;
            case R.id.fab4:
                tag=3;
                fam.close(true);
                getData(3);
                break;
        }
    }

    /**
     * 获取第一页历史数据
     */
    private void getData(int data_type) {

        if (!NetStatusUtil.isNetValid(this)) {//检查网络
            return;
        }
        xProgressDialog.show();
        GateHistoryPostBean bean=new GateHistoryPostBean();
        bean.setDev_bh(dev_bh);
        bean.setTime_type(-1);
        bean.setSize(pagesize);
        // Starts over: page 1 is requested and find_time is rebuilt from the current date through
        // TimeUtils, so the previous findTime is not used.
        page=1;
        bean.setPage(page);
        bean.setFind_time(TimeUtils.getNextDay(TimeUtils.getStringDateShort(), "1"));
        bean.setData_type(data_type);
        OkHttpUtils
                .postString()
                .url("https://water-api.example:8087/waterService/rest/manage/immContr/findEquHistoryDatas")
                .content(new Gson().toJson(bean))
                .mediaType(LoginActivity.JSON)
                .addHeader("tn",tn)
                .build()
                .readTimeOut(15000l)
                .writeTimeOut(15000l)
                .connTimeOut(15000l)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // If the screen is already closing, only the dialog is dismissed and no
                        // list view is touched.
                        if(isFinishing()){
                            xProgressDialog.dismiss();
                            finish();
                        }else{
                            xProgressDialog.dismiss();
                            Log.d("d",request.toString());
                            MToastUtils.showToast(GateHistoryActivity.this, "服务器异常");
                        }
                    }
                    @Override
                    public void onResponse(String s) {
                        if(isFinishing()){
                            xProgressDialog.dismiss();
                            finish();
                        }else{
                            xProgressDialog.dismiss();
                            Gson gson = new Gson();
                            // This local variable shadows the field, so first-page replies are
                            // never stored in the field.
                            GateHistoryGetBean bean = gson.fromJson(s, GateHistoryGetBean.class);
                            int code = bean.getCode();
                            String msg = bean.getMsg();
                            if (code == 1) {
                                if (!CheckUtil.IsEmpty(bean.getResponse())) {
                                    if (!CheckUtil.IsEmpty(bean.getResponse().get(0).getDev_name())) {
                                        title_reminder_left.setText(bean.getResponse().get(0).getDev_name());
                                    }
                                    List<GateHistory.GateHistoricalInner> rows = bean.getResponse().get(0).getDatas();
                                    if (!CheckUtil.IsEmpty(rows)) {
                                        // A new adapter for each first page means rows from
                                        // earlier pages leave the list.
                                        gateHistoryAdapter = new GateHistoryAdapter(GateHistoryActivity.this);
                                        gateHistoryAdapter.addData(rows, true);
                                        listview_gate_history.setAdapter(gateHistoryAdapter);
                                        // Example: with 20 rows, the 20th row's collect time
                                        // becomes findTime and page moves from 1 to 2.
                                        findTime = rows.get(rows.size()-1).getCollect_time();
                                        page++;
                                    } else {
                                        // An empty first page hides the image area and asks the
                                        // refresh layout for its view 2; a missing response list
                                        // does only the latter.
                                        ll_gate_history_img_show.setVisibility(View.GONE);
                                        pullToRefreshLayout.showView(2);
                                    }
                                }else{
                                    pullToRefreshLayout.showView(2);
                                }
                            } else {
                                // Code -2 is passed to Application with the server's message; any
                                // other failure code just shows that message.
                                if(code == -2){
                                    pullToRefreshLayout.showView(2);
                                    MToastUtils.showToast(GateHistoryActivity.this, msg);
                                    Application.loseActivity(msg);
                                }else{
                                    MToastUtils.showToast(GateHistoryActivity.this, msg);
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Requests the next page of data_type using the current page and findTime. It changes neither
     * of them itself, so page only advances when handler receives rows.
     */
    private void getLoadMoreData(int data_type) {

        if (!NetStatusUtil.isNetValid(this)) {//检查网络
            return;
        }
        xProgressDialog.show();
        GateHistoryPostBean bean=new GateHistoryPostBean();
        bean.setDev_bh(dev_bh);
        bean.setTime_type(-1);
        bean.setSize(pagesize);
        bean.setPage(page);
        bean.setFind_time(findTime);
        bean.setData_type(data_type);
        OkHttpUtils
                .postString()
                .url("https://water-api.example:8087/waterService/rest/manage/immContr/findEquHistoryDatas")
                .content(new Gson().toJson(bean))
                .mediaType(LoginActivity.JSON)
                .addHeader("tn",tn)
                .build()
                .readTimeOut(20000l)
                .writeTimeOut(20000l)
                .connTimeOut(20000l)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The dialog is dismissed before the finishing check, so it closes even
                        // when the screen is going away.
                        xProgressDialog.dismiss();
                        if (GateHistoryActivity.this.isFinishing()) return;
                        Message msg = new Message();
                        // 404 is a local code for unknown errors and -3 is the local code for
                        // timeouts; unlike in getData, failures here go through handler.
                        msg.what = 404;
                        if (e instanceof SocketTimeoutException) {
                            msg.what = -3;
                        }
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onResponse(String s) {
                        xProgressDialog.dismiss();
                        if (GateHistoryActivity.this.isFinishing()) return;
                        Gson gson = new Gson();
                        // The qualifier is needed because getLoadMoreData's local request bean
                        // shadows the field that handler reads.
                        GateHistoryActivity.this.bean = gson.fromJson(s, GateHistoryGetBean.class);
                        int code = GateHistoryActivity.this.bean.getCode();
                        Message msg = new Message();
                        msg.what = code;
                        handler.sendMessage(msg);
                    }
                });
    }
    /**
     * Handles only more-page results. Codes 404 and -3 are set locally, while -1, 1 and -2 come
     * from the server; any other code is ignored, and the dialog is already closed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 404:
                    MToastUtils.showToast(GateHistoryActivity.this, "未知错误");
                    break;
                case -3:
                    MToastUtils.showToast(GateHistoryActivity.this, "请求超时");
                    break;
                case -1:
                    MToastUtils.showToast(GateHistoryActivity.this, "参数错误");
                    break;
                case 1:
                    // A reply without a response list counts as no more data instead of failing on
                    // get(0).
                    List<GateHistory.GateHistoricalInner> newRows = CheckUtil.IsEmpty(bean.getResponse()) ? null : bean.getResponse().get(0).getDatas();
                    if(!CheckUtil.IsEmpty(newRows)){
                        if (gateHistoryAdapter == null) {
                            gateHistoryAdapter = new GateHistoryAdapter(GateHistoryActivity.this);
                        }
                        // Rows are added to the adapter holding the earlier pages, which is set
                        // again, and the list is scrolled back to mposition. Example: row 15 stays
                        // in view after rows 21–40 arrive.
                        gateHistoryAdapter.addData(newRows, false);
                        listview_gate_history.setAdapter(gateHistoryAdapter);
                        listview_gate_history.setSelection(mposition);
                        page++;
                    }else{
                        MToastUtils.showToast(GateHistoryActivity.this, "暂无更多数据");
                    }
                    break;
                case -2:
                    //登录失效
                    MToastUtils.showToast(GateHistoryActivity.this, "登录失效");
                    // Uses fixed text here, whereas getData passes the server's message.
                    Application.loseActivity("登录失效");
                    break;
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_gate_history;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void setListener() {

    }
}
