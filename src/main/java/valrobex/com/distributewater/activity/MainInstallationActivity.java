/*
 * Shows a paged list of devices fetched from a web service in a pull-to-refresh list, and lets
 * each row send a relation-state change for one device. onResume and the refresh and load-more
 * callbacks set page and tags, then alyRelaEqus serializes the paging request into the shared
 * JsonString field and postJson posts it on a background thread. Worker threads parse each reply
 * into installationBean and report the outcome to mHandler as an integer message code. mHandler
 * updates the adapter, the empty-state view, the add button and the progress dialog on the thread
 * that created the activity. Row callbacks take the same route through modfiyEquRela and
 * postJson1, with the row index kept in positions so the handler can remove that row on success.
 */
package valrobex.com.distributewater.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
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
import valrobex.com.distributewater.adapter.InstallationAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.InstallationBean;
import valrobex.com.distributewater.fragment.EquipmentListFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;

/**
 * 我的设备
 */

public class MainInstallationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Content-Type for both POST bodies sent by postJson and postJson1.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private InstallationAdapter adapter;
    private ProgressDialog mpDialog;
    private TitleActivity title_installation;
    private ListView list_installation;
    private PullToRefreshLayout installation_pullToRefresh;
    private LinearLayout view_error_empty;
    private TextView view_empty;
    private ImageView view_empty_image;
    private Button btn_installation_add;
    private CustomDialog mdialog;
    private InstallationBean installationBean;
    /**
     * 0 means the reply replaces the list (first page) and 1 means it is appended (next page);
     * only the 100 branch of mHandler reads it.
     */
    private int tags;
    /**
     * Accumulated rows shown by the adapter; created in initView, replaced by the first page when
     * tags is 0 and extended when tags is 1.
     */
    private List<InstallationBean.response> responses;
    /**
     * Request body shared by both worker threads; each request must set it just before postJson or
     * postJson1 because the thread reads the field, not a copy.
     */
    private String JsonString;
    /**
     * Starts at 1; load-more increments it and failed list requests decrement it, so retrying asks
     * for the same page again: a failed load of page 2 puts page back to 1 and the next load-more
     * requests 2 again.
     */
    private int page = 1;
    private int page_size = 20;
    private String dev_bhs;
    private String rela_states;
    /**
     * Adapter index of the row whose change request is pending; the 200 branch removes the row at
     * this index.
     */
    private int positions;
    private AlertDialog.Builder builder;
    /**
     * Becomes true only after a first-page reply with code 1 arrives; until then the add button
     * opens the organization dialog instead of the add screen.
     */
    private boolean btn_installation_add_flag = false;
    /**
     * Row callback from the adapter; it stores the device id, requested state and row index in
     * fields, because modfiyEquRela builds the request from those fields and the handler later
     * uses the index.
     */
    private InstallationAdapter.Listener listeners = new InstallationAdapter.Listener() {
        @Override
        public void send(String devBh, String relaState, int position) {
            positions = position;
            dev_bhs = devBh;
            rela_states = relaState;
                if(NetStatusUtil.isNetValid(MainInstallationActivity.this)) {
                    modfiyEquRela();
                }else{
                    MToastUtils.showToast(MainInstallationActivity.this, "当前网络不可用！");
                }
        }
    };
    /**
     * Dispatches worker results: 100 list loaded, 101 server code 2, 102 other list error, 200
     * change succeeded, 201 change failed, 505 server code -2.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (100 == msg.what) {
                // List updates run only when CheckUtil.IsEmpty does not report the parsed bean as
                // empty; the progress dialog is dismissed below in either case.
                if(!CheckUtil.IsEmpty(installationBean) ){
                    if(tags == 0){
                        // First page: the field now points at the server's list and the adapter is
                        // set on the ListView again so it rebinds from the start.
                        responses = installationBean.getResponse();
                        adapter.addData(responses, true);
                        list_installation.setAdapter(adapter);
                        if(!CheckUtil.IsEmpty(responses)){
                            view_error_empty.setVisibility(View.GONE);
                        }else{
                            view_error_empty.setVisibility(View.VISIBLE);
                            view_empty.setText("请添加设备");
                        }
                        // The add button is enabled and the flag set only here, after a successful
                        // first-page load.
                        btn_installation_add.setClickable(true);
                        btn_installation_add.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
                        btn_installation_add_flag = true;
                    }

                    if(1 == tags){
                        // Next page is appended to the accumulated rows and the whole list is
                        // handed to the adapter again; for example 20 existing rows plus a page of
                        // 20 gives 40 rows.
                        responses.addAll(installationBean.getResponse());
                            adapter.addData(responses, true);
                            adapter.notifyDataSetChanged();
                            if(!CheckUtil.IsEmpty(responses)){
                                view_error_empty.setVisibility(View.GONE);
                            }else{
                                view_error_empty.setVisibility(View.VISIBLE);
                                view_empty.setText("请添加设备");
                            }
                    }
                }
                // Dismissed whether or not the bean was usable, so the spinner never stays up
                // after a 100 message.
                mpDialog.dismiss();
            }

            if (101 == msg.what) {
                mpDialog.dismiss();
                    // A dialog is built only when none exists, so repeated code-2 replies do not
                    // stack dialogs; the listener clears mdialog after dismissing so a later reply
                    // can build a new one.
                    if (CheckUtil.IsEmpty(mdialog) ) {
                        view_error_empty.setVisibility(View.VISIBLE);
                        view_empty_image.setImageResource(R.drawable.no_data);
                        view_empty.setText("请先去创建或者申请组织机构");
                        mdialog = new CustomDialog(MainInstallationActivity.this, R.style.dialog, "当前暂无组织机构，是否先创建或者申请？", new CustomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // confirm true opens PersonalCenterActivity; otherwise
                                // CreateManageOrganizationActivity is opened.
                                if (confirm) {
                                    Intent intent = new Intent(MainInstallationActivity.this, PersonalCenterActivity.class);
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(MainInstallationActivity.this, CreateManageOrganizationActivity.class));
                                }
                                mdialog.dismiss();
                                mdialog = null;
                            }
                        }).setNegativeButton("自主创建").setPositiveButton("前往申请").setTitle("温馨提示");
                        mdialog.show();
                    }
            }

            if ((102 == msg.what)) {
                // The server's message from the reply is shown as a toast.
                MToastUtils.showToast(MainInstallationActivity.this,msg.getData().getString("msg"));
                mpDialog.dismiss();
            }

            if ((200 == msg.what)) {
                // Removes the row at the index saved by the listener, which assumes the list has
                // not been reloaded since the row was tapped.
                adapter.getData().remove(positions);
                adapter.notifyDataSetChanged();
                MToastUtils.showToast(MainInstallationActivity.this,msg.getData().getString("msg"));
                mpDialog.dismiss();
                EquipmentListFragment.isRefreshPage = 0;
                // After a removal an empty adapter brings back the empty-state view; otherwise it
                // stays hidden.
                if (adapter.getCount() == 0){
                    view_error_empty.setVisibility(View.VISIBLE);
                    view_empty.setText("请添加设备");
                }else{
                    view_error_empty.setVisibility(View.GONE);
                }
            }

            if ((201 == msg.what)) {
                // A failed change redraws the list from the current responses and shows the
                // message carried in the Bundle.
                adapter.addData(responses, true);
                adapter.notifyDataSetChanged();
                MToastUtils.showToast(MainInstallationActivity.this,msg.getData().getString("msg"));
                mpDialog.dismiss();
            }

            if(msg.what == 505) {
                mpDialog.dismiss();
                // Server code -2 is handed to Application.loseActivity together with the server's
                // message.
                Application.loseActivity(msg.getData().getString("msg"));
            }
        }
    };

    /** Begin: 初始化数据*/

    @Override
    public int bindLayout() {
        return R.layout.activity_main_installation;
    }

    @Override
    public View bindView() {
        return null;
    }
    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // Registers this activity with the application-wide activity list.
        Application.getInstance().addActivity(this);

        mpDialog = new ProgressDialog(MainInstallationActivity.this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置旋转进度条
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
        // Combined with setCancelable(false), the dialog can only be closed by code, which is
        // mHandler or the catch blocks.
        mpDialog.setCanceledOnTouchOutside(false);

        view_error_empty = (LinearLayout)findViewById(R.id.view_error_empty) ;
        view_empty = (TextView)findViewById(R.id.view_empty);
        view_empty_image = (ImageView)findViewById(R.id.view_empty_image);
        title_installation = $(R.id.title_installation);
        btn_installation_add = $(R.id.btn_installation_add);
        btn_installation_add.setOnClickListener(this);

        // The list and adapter must exist before onResume, which the lifecycle calls after
        // creation and which clears responses when the network is down.
        responses = new ArrayList<>();
        adapter = new InstallationAdapter(this,listeners);
        list_installation = (ListView)findViewById(R.id.list_installation);
        list_installation.setAdapter(adapter);

        installation_pullToRefresh = $(R.id.installation_pullToRefresh);
        installation_pullToRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                if (NetStatusUtil.isNetValid(MainInstallationActivity.this)) {
                    // Pull-down restarts at page 1 with tags 0, so the reply replaces the list.
                    page = 1;
                    tags = 0;
                    alyRelaEqus();
                }else{
                    // Offline: page becomes 0, the list is emptied and the empty-state view shows
                    // a network message.
                    page = 0;
                    responses.clear();
                    adapter.addData(responses, true);
                    adapter.notifyDataSetChanged();
                    view_error_empty.setVisibility(View.VISIBLE);
                    view_empty_image.setImageResource(R.drawable.no_data);
                    view_empty.setText("当前网络不可用！请检查您的网络状态！");
                }
                // The pull spinner stops right away without waiting for the request; mpDialog
                // shows the request's progress instead.
                installation_pullToRefresh.finishRefresh();
            }

            @Override
            public void loadMore() {
                if (NetStatusUtil.isNetValid(MainInstallationActivity.this)) {
                    // Load-more requests the next page with tags 1 so the reply is appended; page
                    // 1 becomes 2.
                    page = page + 1;
                    tags = 1;
                    alyRelaEqus();
                }else{
                    // Offline during load-more also clears the whole list, not just the pending
                    // page, and sets page to 0.
                    page = 0;
                    responses.clear();
                    adapter.addData(responses, true);
                    adapter.notifyDataSetChanged();
                    view_error_empty.setVisibility(View.VISIBLE);
                    view_empty_image.setImageResource(R.drawable.no_data);
                    view_empty.setText("当前网络不可用！请检查您的网络状态！");
                }
                installation_pullToRefresh.finishLoadMore();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads the first page, which also refreshes the list
        // after the add screen closes.
        if (NetStatusUtil.isNetValid(MainInstallationActivity.this)) {
            page = 1;
            tags = 0;
            alyRelaEqus();
        }else{
            page = 0;
            responses.clear();
            adapter.addData(responses, true);
            adapter.notifyDataSetChanged();
            view_error_empty.setVisibility(View.VISIBLE);
            view_empty_image.setImageResource(R.drawable.no_data);
            view_empty.setText("当前网络不可用！请检查您的网络状态！");
        }
    }


    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_installation.setTitle("我的设备");
    }

    /** End: 初始化数据 */
    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View view) {
        // The add button is the only view registered with this listener.
        switch(view.getId()){
            case R.id.btn_installation_add:
                // After a successful load, the add screen opens with a zoom transition; otherwise
                // the organization dialog is shown.
                if(btn_installation_add_flag){
                    startActivity(new Intent(MainInstallationActivity.this, MainAddInstallationActivity.class));
                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }else {
                    // Same dialog as the 101 branch; show is called even if a dialog already
                    // exists.
                    if (CheckUtil.IsEmpty(mdialog)) {
                        mdialog = new CustomDialog(MainInstallationActivity.this, R.style.dialog, "当前暂无组织机构，是否先创建或者申请？", new CustomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    Intent intent = new Intent(MainInstallationActivity.this, PersonalCenterActivity.class);
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(MainInstallationActivity.this, CreateManageOrganizationActivity.class));
                                }
                                mdialog.dismiss();
                                mdialog = null;
                            }
                        }).setNegativeButton("自主创建").setPositiveButton("前往申请").setTitle("温馨提示");
                    }
                    mdialog.show();
                }
        }

    }

    private void alyRelaEqus(){

        // Only page and page_size are set; Gson leaves out null fields by default, so the body
        // holds the paging values plus any non-null defaults of the bean.
        InstallationBean.response requestParam = new InstallationBean.response();
        requestParam.setPage(page);
        requestParam.setPage_size(page_size);
        Gson gson = new Gson();
        JsonString = gson.toJson(requestParam);
        postJson();

    }

    private void postJson() {

        // A finishing activity sends no request and shows no dialog.
        if (isFinishing()) {
            return;
        }
        // The dialog is shown only if not already visible, so back-to-back loads keep a single
        // spinner.
        if(!mpDialog.isShowing()){

            mpDialog.show();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is created for each call, with a 20-second connect timeout.
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON,JsonString );
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://api.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/alyRelaEqus").addHeader("tn", tn).post(body).build();
                    // execute blocks this worker thread until the reply arrives; this local
                    // responses hides the list field of the same name.
                    Response responses = client.newCall(request).execute();
                    String resultInfo = responses.body().string();
                    Gson gson = new Gson();
                    // The parsed reply goes into the shared field that the 100 branch of mHandler
                    // reads.
                    installationBean = gson.fromJson(resultInfo, InstallationBean.class);
                    int code = installationBean.getCode();
                    String msg = installationBean.getMsg();
                    // Server code mapping: 1 sends 100, -2 sends 505, 2 sends 101, and any other
                    // code undoes the page increment and sends 102.
                    if (1 == code) {
                        Message messages = new Message();
                        messages.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        messages.setData(data);
                        mHandler.sendMessage(messages);
                    }else{
                        if(-2 == code){
                            Message messages = new Message();
                            messages.what = 505;
                            Bundle data = new Bundle();
                            data.putString("msg",  msg);
                            messages.setData(data);
                            mHandler.sendMessage(messages);
                        }else {
                            if(2 == code){
                                Message messages = new Message();
                                messages.what = 101;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                messages.setData(data);
                                mHandler.sendMessage(messages);
                            }else{
                                // Undoes the load-more increment so the next load-more asks for
                                // the same page.
                                page--;
                                Message messages = new Message();
                                messages.what = 102;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                messages.setData(data);
                                mHandler.sendMessage(messages);
                            }
                        }
                    }
                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    page--;
                    Message messages = new Message();
                    messages.what = 404;
                    mHandler.sendMessage(messages);
                }
            }
        }).start();
    }

    private void modfiyEquRela(){
        // Only the device id and requested state saved by the row listener are sent.
        InstallationBean.response requestParam = new InstallationBean.response();
        requestParam.setDev_bh(dev_bhs);
        requestParam.setRela_state(rela_states);
        Gson gson = new Gson();
        JsonString = gson.toJson(requestParam);
        postJson1();

    }

    private void postJson1() {
        // Unlike postJson, this does not show mpDialog before starting the request.
        if (isFinishing()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON,JsonString );
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://api.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/modfiyEquRela").addHeader("tn", tn).post(body).build();
                    Response responses = client.newCall(request).execute();
                    String resultInfo = responses.body().string();
                    Gson gson = new Gson();
                    installationBean = gson.fromJson(resultInfo, InstallationBean.class);
                    int code = installationBean.getCode();
                    String msg = installationBean.getMsg();
                    // Server code mapping: 1 sends 200, -2 sends 505, 2 sends 101, and any other
                    // code sends 201 with the server's message.
                    if (1 == code) {
                        Message messages = new Message();
                        messages.what = 200;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        messages.setData(data);
                        mHandler.sendMessage(messages);
                    }else{
                        if(-2 == code){
                            Message messages = new Message();
                            messages.what = 505;
                            Bundle data = new Bundle();
                            data.putString("msg",  msg);
                            messages.setData(data);
                            mHandler.sendMessage(messages);
                        }else{
                            if(2 == code){
                                Message messages = new Message();
                                messages.what = 101;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                messages.setData(data);
                                mHandler.sendMessage(messages);
                            }else{
                                Message messages = new Message();
                                messages.what = 201;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                messages.setData(data);
                                mHandler.sendMessage(messages);
                            }
                        }
                    }
                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {
                    // Exceptions are reported as 201 with a fixed "network connection failed"
                    // message, so the handler redraws the list and shows that toast.
                    e.printStackTrace();
                    if(!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message messages = new Message();
                    messages.what = 201;
                    Bundle data = new Bundle();
                    data.putString("msg", "网络连接失败");
                    messages.setData(data);
                    mHandler.sendMessage(messages);
                }
            }
        }).start();
    }
}
