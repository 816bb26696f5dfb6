/*
 * Lists organisations matching a query handed in by the previous screen, and lets the user either
 * pick one and submit a request to move to it, or go create a new organisation. initParms takes
 * the query bean from the bundle, pins it to page 1 with 10 rows and keeps its dep_bh as odep_bh.
 * onResume posts that query on every resume, and getData rebuilds the list with every row
 * unchecked. The adapter reports a pick through toBackQueryResult, which stores mdep_bh and marks
 * that row. The bottom button's label decides whether onClick opens the creation screen or calls
 * postData, which on success returns result code 3 and finishes.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.QueryManagementResultListAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.ManagementUnitlGetBean;
import valrobex.com.distributewater.bean.ManagementUnitsPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

/**
 * 机构查询结果显示列表页面
 */
public class QueryManagementResultActivity extends BaseActivity {
    private ListView listview_activity_result;
    private PullToRefreshLayout pull_to_refresh_activity_result;
    private TitleActivity title_activity_result;
    private XProgressDialog xProgressDialog;
    private QueryManagementResultListAdapter adapter;
    /**
     * Query sent to the find endpoint; filled from the bundle in initParms and reused unchanged on
     * every onResume.
     */
    private ManagementUnitsPostBean postBean;
    /**
     * Latest list response, replaced by each successful getData reply; toBackQueryResult reads and
     * edits its rows, so it relies on a reply having arrived.
     */
    private ManagementUnitlGetBean getBean;
    /**
     * Its label text is the state onClick branches on, so the label strings set here and the one
     * compared in onClick must match exactly.
     */
    private TextView tv_create_mgmt_unit_query_unit;

    /**
     * dep_bh carried in the incoming query; when non-empty the button starts with the submit
     * label, and an empty result hides the button.
     */
    private String odep_bh;
    /**
     * Row the user last picked; empty means nothing is selected, and onClick then shows a toast
     * instead of posting.
     */
    private String mdep_bh;

    /**
     * Example: four rows, a non-empty dep_bh and position 2 set all four flags to 0, then row 2 to
     * 1, and a new adapter is filled from the same list, so only row 2 shows as checked.
     */
    private QueryManagementResultListAdapter.ToBackQueryResult toBackQueryResult = new QueryManagementResultListAdapter.ToBackQueryResult() {
        @Override
        public void toBackQuertResult(String dep_bh, int position) {
            mdep_bh = dep_bh;
            if (!CheckUtil.IsEmpty(dep_bh)) {
                tv_create_mgmt_unit_query_unit.setText("提交申请");
                for (int i = 0; i < getBean.getResponse().size(); i++) {
                    getBean.getResponse().get(i).setIs_check(0);
                }
                getBean.getResponse().get(position).setIs_check(1);
                adapter = new QueryManagementResultListAdapter(QueryManagementResultActivity.this, toBackQueryResult);
                adapter.addData(getBean.getResponse(), false);
                listview_activity_result.setAdapter(adapter);
                Log.d("info", "dep_bh=" + dep_bh);
            } else {
                if (!CheckUtil.IsEmpty(odep_bh)) {
                    tv_create_mgmt_unit_query_unit.setText("提交申请");
                } else {
                    tv_create_mgmt_unit_query_unit.setText("创建组织机构");
                    for (int i = 0; i < getBean.getResponse().size(); i++) {
                        getBean.getResponse().get(i).setIs_check(0);
                    }
                    adapter = new QueryManagementResultListAdapter(QueryManagementResultActivity.this, toBackQueryResult);
                    adapter.addData(getBean.getResponse(), false);
                    listview_activity_result.setAdapter(adapter);
                }
            }
        }
    };

    @Override
    public void initParms(Bundle parms) {
        // The bundle must hold a ManagementUnitsPostBean under postInfo; if it is absent, postBean
        // is null and the setPage call below throws.
        postBean = (ManagementUnitsPostBean) parms.getSerializable("postInfo");
        Log.d("info", "postBean=" + postBean);
        // Only the first page of 10 rows is ever requested, because the refresh and load-more
        // handlers below never change the page.
        postBean.setPage(1);
        postBean.setPage_size(10);
        odep_bh = postBean.getDep_bh();
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_query_result;
    }

    @Override
    public void initView(final View view) {
        // Shared by getData and postData: each shows it before its request and dismisses it in
        // both callbacks unless the activity is finishing.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);
        tv_create_mgmt_unit_query_unit = (TextView) $(R.id.tv_create_mgmt_unit_query_unit);
        title_activity_result = (TitleActivity) $(R.id.title_activity_result);
        pull_to_refresh_activity_result = (PullToRefreshLayout) $(R.id.pull_to_refresh_activity_result);
        listview_activity_result = (ListView) $(R.id.listview_activity_result);
        // The activity itself is the listener, so taps on this button reach onClick rather than
        // widgetClick.
        tv_create_mgmt_unit_query_unit.setOnClickListener(this);

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_activity_result.setTitle("机构列表");
        // Both pull gestures only close their indicators and make no request, so new data comes
        // only from onResume.
        pull_to_refresh_activity_result.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pull_to_refresh_activity_result.finishRefresh();
            }

            @Override
            public void loadMore() {
                pull_to_refresh_activity_result.finishLoadMore();
            }
        });
        // Initial label: submit when the query already carried a dep_bh, create otherwise.
        if (!CheckUtil.IsEmpty(odep_bh)) {
            tv_create_mgmt_unit_query_unit.setText("提交申请");
        } else {
            tv_create_mgmt_unit_query_unit.setText("创建组织机构");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again whenever the user returns, for example from the creation
        // screen opened in onClick, so the list is queried anew each time.
        getData(postBean);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_mgmt_unit_query_unit:
                // The create label opens CreateManageOrganizationActivity with request code 1; any
                // other label submits the selected row if there is one.
                if ("创建组织机构".equals(tv_create_mgmt_unit_query_unit.getText().toString())) {
                    startActivityForResult(new Intent(this, CreateManageOrganizationActivity.class), 1);
                } else {
                    if (!CheckUtil.IsEmpty(mdep_bh)) {
                        postData(mdep_bh);
                    } else {
                        MToastUtils.showToast(this, "尚未选中任何组织机构，请选中后再提交申请");
                    }
                }
                break;
        }
    }

    /**
     * 查询机构列表
     */
    public void getData(ManagementUnitsPostBean postBean) {
        // Without a usable network only a short toast appears and the progress dialog is never
        // opened.
        if (NetStatusUtil.isNetValid(this)) {
            xProgressDialog.show();
            Log.d("info", "infostn =" + tn);
            // The query goes out as a JSON body with tn as a header; the read, write and connect
            // timeouts are each 20 * 1000 = 20000 ms.
            OkHttpUtils
                    .postString()
                    .url("https://water.example:8087/waterService/rest/manage/userManage/userInfo/modifyUserDep/findDeps")
                    .content(new Gson().toJson(postBean))
                    .mediaType(MineHelpActivity.JSON)
                    .addHeader("tn", tn)
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A finishing activity is left alone, so no dialog dismissal or toast
                            // touches a closing screen.
                            if (!QueryManagementResultActivity.this.isFinishing()) {
                                xProgressDialog.dismiss();
                                MToastUtils.showToast(QueryManagementResultActivity.this, "服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String s) {
                            if (QueryManagementResultActivity.this.isFinishing()) return;
                            xProgressDialog.dismiss();
                            Gson gson = new Gson();
                            // The parsed reply replaces getBean, so later selections edit these
                            // new rows.
                            getBean = gson.fromJson(s, ManagementUnitlGetBean.class);
                            int code = getBean.getCode();
                            String msg = getBean.getMsg();
                            // Code 1 is success; -2 shows the message and passes it to
                            // Application.loseActivity; any other code shows view 2 with the
                            // server message.
                            if (code == 1) {

                                if (!CheckUtil.IsEmpty(getBean.getResponse())) {
                                    adapter = new QueryManagementResultListAdapter(QueryManagementResultActivity.this, toBackQueryResult);
                                    // Every row starts unchecked, so no earlier pick appears
                                    // checked after a reload.
                                    for (int i = 0; i < getBean.getResponse().size(); i++) {
                                        getBean.getResponse().get(i).setIs_check(0);
                                    }
                                    adapter.addData(getBean.getResponse(), false);
                                    listview_activity_result.setAdapter(adapter);
                                } else {
                                    //显示没有结果的界面
                                    pull_to_refresh_activity_result.showView(2);
                                    // When the query had its own dep_bh and nothing matched, the
                                    // button is hidden, so there is nothing to submit or create.
                                    if (!CheckUtil.IsEmpty(odep_bh)) {
                                        tv_create_mgmt_unit_query_unit.setVisibility(View.GONE);
                                    }
                                }
                            } else if (-2 == code) {
                                MToastUtils.showToast(QueryManagementResultActivity.this, msg);
                                Application.loseActivity(msg);
                            } else {
                                //显示失败的界面
                                pull_to_refresh_activity_result.showView(2);
                                MToastUtils.showToast(QueryManagementResultActivity.this, msg);
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置提交申请网络请求
     */
    public void postData(String dep_bh) {

        if (NetStatusUtil.isNetValid(this)) {
            // The request bean is new and carries only the chosen dep_bh, so the paging and other
            // query fields are not sent.
            ManagementUnitsPostBean bean = new ManagementUnitsPostBean();
            bean.setDep_bh(dep_bh);
            xProgressDialog.show();
            OkHttpUtils
                    .postString()
                    .url("https://water.example:8087/waterService/rest/manage/userManage/userInfo/modifyUserDep")
                    .content(new Gson().toJson(bean))
                    .mediaType(MineHelpActivity.JSON)
                    .addHeader("tn", tn)
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (!QueryManagementResultActivity.this.isFinishing()) {
                                xProgressDialog.dismiss();
                                MToastUtils.showToast(QueryManagementResultActivity.this, "服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String s) {
                            // Parsing and all UI updates happen only while the activity is not
                            // finishing, matching the guard in onError.
                            if (!QueryManagementResultActivity.this.isFinishing()) {
                                xProgressDialog.dismiss();
                                Gson gson = new Gson();
                                ManagementUnitlGetBean resultBean = gson.fromJson(s, ManagementUnitlGetBean.class);
                                int code = resultBean.getCode();
                                String msg = resultBean.getMsg();
                                // On success the caller receives result code 3 with an empty
                                // intent and this screen closes without reloading the list.
                                if (code == 1) {
                                    MToastUtils.showToast(QueryManagementResultActivity.this, msg);
                                    Intent intent = new Intent();
                                    setResult(3, intent);
                                    QueryManagementResultActivity.this.finish();
                                } else if (-2 == code) {
                                    MToastUtils.showToast(QueryManagementResultActivity.this, msg);
                                    // The same -2 handling as in getData: toast, then the message
                                    // is handed to Application.loseActivity.
                                    Application.loseActivity(msg);
                                } else {
                                    //显示失败的界面
                                    pull_to_refresh_activity_result.showView(2);
                                    MToastUtils.showToast(QueryManagementResultActivity.this, msg);
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
        }
    }
}
