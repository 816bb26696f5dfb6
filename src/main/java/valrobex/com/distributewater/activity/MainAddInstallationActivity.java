/*
 * Shows a paged, searchable list of devices not yet linked to the user and links the ones the user
 * ticks. Loads start from onResume, pull-to-refresh, load-more and the search icon. Each load
 * builds a JSON body from the search text, page and page_size, posts it on a worker thread with
 * OkHttp, and reports back to mHandler on the main thread through message codes. The fields page,
 * tags, responses and JsonString are shared by these entry points, the worker threads and the
 * handler. Linking collects the dev_bh of checked rows, posts them to a second endpoint and closes
 * the screen on success.
 */
package valrobex.com.distributewater.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import valrobex.com.distributewater.adapter.AddInstallationAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.AddInstallationBean;
import valrobex.com.distributewater.fragment.EquipmentListFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;

/**
 * Implements OnClickListener for the search icon and the two text buttons, and OnTouchListener for
 * the search box. It overrides the BaseActivity hooks bindLayout, initView and doBusiness to
 * supply the layout, wire the views and set the title.
 */
public class MainAddInstallationActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {

    private TitleActivity title_add_installation;
    private TextView edit_add_installation,tv_add_installation_empty,tv_add_installation_related;
    private ListView list_add_installation;
    private ImageView iv_order_waybill_manager_serch;
    private PullToRefreshLayout add_installation_pullToRefresh;
    /**
     * Rows currently shown, where each item's check flag marks the selection. A first-page load
     * replaces this field with the list from the response bean, and a load-more appends the new
     * rows to it.
     */
    private List<AddInstallationBean.response> responses;
    private AddInstallationAdapter adapter;
    /**
     * Last parsed response, written both on the worker thread and again by the handler.
     */
    private AddInstallationBean addInstallationBean;
    /**
     * Non-cancelable spinner shown while a request runs; every handler branch that ends a request
     * dismisses it.
     */
    private ProgressDialog mpDialog;
    private int page=1;//页数
    private int page_size=20;//每页多少条
    private LinearLayout view_error_empty;
    /**
     * dev_bh values of the checked rows, rebuilt on each tap of the link button and read by
     * addRelaEqu.
     */
    private List<String> devBhs;
    /**
     * Request body most recently serialized by noRelaEqu or addRelaEqu.
     */
    private String JsonString;
    /**
     * 0 means the next list result replaces the rows and 1 means it is appended; each load trigger
     * sets it and the handler gets it back in msg.arg1.
     */
    private int tags;
    /**
     * Prompt shown when the server reports code 2.
     */
    private CustomDialog mdialog;
    private AlertDialog.Builder builder;


    /**
     * Content type used for the body of both requests.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Constructed during activity instantiation on the main thread, so it binds to the main looper
     * and handleMessage runs on the UI thread; the worker threads in postJson and postJson1 reach
     * the UI only through it. Codes: 100 list loaded, 101 no organization, 102 list failure,
     * 200/201 link success/failure, 404 exception, 505 login expired.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (100 == msg.what) {
                addInstallationBean = (AddInstallationBean) msg.obj;
                // Takes the mode from arg1, which postJson copied when the request started, so a
                // later trigger that changes tags cannot turn an append into a replace.
                tags = msg.arg1;
                if (!CheckUtil.IsEmpty(addInstallationBean)) {
                    if (tags==0){
                        // First page: the rows become the server's own list, all unchecked, and
                        // setAdapter re-attaches the adapter, which also returns the list to the
                        // top. If the list is empty, the empty view keeps whatever visibility it
                        // had.
                        responses = addInstallationBean.getResponse();
                        for (int i =0;i<responses.size();i++){
                            responses.get(i).setCheck(false);
                        }
                        adapter.addData(responses, true);
                        list_add_installation.setAdapter(adapter);
                        if(!CheckUtil.IsEmpty(responses)){
                            view_error_empty.setVisibility(View.GONE);
                        }
                    }
                    if (1==tags){
                        // Load-more: new rows are appended and then unchecked; they are the same
                        // objects, so clearing the flag after addAll still affects the shown rows.
                        // Example: 20 rows from page 1 plus 20 from page 2 gives 40 rows.
                        responses.addAll(addInstallationBean.getResponse());
                        for (int i =0;i<addInstallationBean.getResponse().size();i++){
                            addInstallationBean.getResponse().get(i).setCheck(false);
                        }
                        adapter.addData(responses, true);
                        adapter.notifyDataSetChanged();
                        if(!CheckUtil.IsEmpty(responses)){
                            view_error_empty.setVisibility(View.GONE);
                        }
                    }
                }
                // Dismissed even when the bean is judged empty, so the spinner does not stay up
                // after code 1.
                mpDialog.dismiss();
            }

            if(101 == msg.what){
                mpDialog.dismiss();
                //加载框可根据需求自己编写
                if (CheckUtil.IsEmpty(mdialog)){
                    mdialog = new CustomDialog(MainAddInstallationActivity.this,R.style.dialog,"当前暂无组织机构，是否先创建或者申请？",
                            new CustomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    // The positive button (前往申请) opens PersonalCenterActivity and
                                    // the negative one (自主创建) opens
                                    // CreateManageOrganizationActivity; on return, onResume
                                    // reloads the list.
                                    if (confirm) {
                                        //点击确定按钮事件
                                        Intent intent = new Intent(MainAddInstallationActivity.this, PersonalCenterActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    } else {
                                        //点击取消按钮事件
                                        Intent intent = new Intent(MainAddInstallationActivity.this, CreateManageOrganizationActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }
                            }).setNegativeButton("自主创建").setPositiveButton("前往申请").setTitle("温馨提示");
                    mdialog.show();
                }

            }

            // A failed list fetch closes the screen after the toast; postJson has already stepped
            // page back.
            if (102 == msg.what) {
                MToastUtils.showToast(MainAddInstallationActivity.this, msg.getData().getString("msg"));
                mpDialog.dismiss();
                MainAddInstallationActivity.this.finish();
            }

            // Link succeeded: the static EquipmentListFragment.isRefreshPage is set to 0 before
            // this screen closes.
            if (200 == msg.what) {
                MToastUtils.showToast(MainAddInstallationActivity.this, msg.getData().getString("msg"));
                mpDialog.dismiss();
                EquipmentListFragment.isRefreshPage=0;
                MainAddInstallationActivity.this.finish();

            }
            // Link refused by the server: the screen stays open with the selection intact, so the
            // user can try again.
            if (201 == msg.what) {
                MToastUtils.showToast(MainAddInstallationActivity.this, msg.getData().getString("msg"));
                mpDialog.dismiss();

            }
            if (404 == msg.what) {
                mpDialog.dismiss();
                MToastUtils.showToast(MainAddInstallationActivity.this, "请求失败，请稍后重试！");
            }
            // Code -2 from either request: the server message is passed to
            // Application.loseActivity.
            if (msg.what==505){//如果重新登陆
                mpDialog.dismiss();
                Application.loseActivity(msg.getData().getString("msg"));
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_main_add_installation;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(final View view) {
        Application.getInstance().addActivity(MainAddInstallationActivity.this);
        mpDialog = new ProgressDialog(this);
        // 设置进度条风格，风格为圆形，旋转的
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 标题
        mpDialog.setTitle("提示");
        // 设置ProgressDialog 提示信息
        mpDialog.setMessage("正在连接");
        // 设置ProgressDialog 是否可以按退回键取消
        mpDialog.setCancelable(false);
        // 设置ProgressDialog 的进度条是否不明确
        mpDialog.setIndeterminate(false);
        //点击外部空白处,提示框不消失
        mpDialog.setCanceledOnTouchOutside(false);

        view_error_empty=(LinearLayout)findViewById(R.id.view_error_empty);

        title_add_installation=(TitleActivity)$(R.id.title_add_installation);

        edit_add_installation=(TextView)$(R.id.edit_add_installation);
        // The search box keeps its cursor hidden until touched; onTouch shows it and hideKeyboard
        // hides it again.
        edit_add_installation.setOnTouchListener(this);
        edit_add_installation.setCursorVisible(false);//隐藏光标

        iv_order_waybill_manager_serch=(ImageView)$(R.id.iv_order_waybill_manager_serch);
        iv_order_waybill_manager_serch.setOnClickListener(this);

        tv_add_installation_empty=(TextView)$(R.id.tv_add_installation_empty);
        tv_add_installation_empty.setOnClickListener(this);

        tv_add_installation_related=(TextView)$(R.id.tv_add_installation_related);
        tv_add_installation_related.setOnClickListener(this);

        // responses and adapter must exist before any load result or offline branch touches them.
        responses = new ArrayList<>();
        adapter = new AddInstallationAdapter(this);
        list_add_installation=(ListView)findViewById(R.id.list_add_installation);
        list_add_installation.setAdapter(adapter);
        add_installation_pullToRefresh=(PullToRefreshLayout)$(R.id.add_installation_pullToRefresh);
        add_installation_pullToRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                boolean isNet=NetStatusUtil.isNetValid(MainAddInstallationActivity.this);
                if (isNet){
                    page=1;
                    tags=0;
                    noRelaEqu();
                }else {
                    // Offline: page drops to 0, the rows are cleared and the empty view is shown.
                    // A later online load-more then increments to page 1 and appends to the empty
                    // list.
                    page=0;
                    responses.clear();
                    adapter.addData(responses,true);
                    adapter.notifyDataSetChanged();
                    view_error_empty.setVisibility(View.VISIBLE);

                }
                // Called right after starting the request, which runs asynchronously, so the pull
                // indicator closes at once and the progress dialog covers the wait.
                add_installation_pullToRefresh.finishRefresh();
            }

            @Override
            public void loadMore() {
                boolean isNet=NetStatusUtil.isNetValid(MainAddInstallationActivity.this);
                if (isNet){
                    // Advanced before the request; postJson steps it back on failure. Example:
                    // page 2 failing returns page to 1, so the next pull asks for page 2 again.
                    page++;
                    tags=1;
                    noRelaEqu();
                }else {
                    page=0;
                    responses.clear();
                    adapter.addData(responses,true);
                    adapter.notifyDataSetChanged();
                    view_error_empty.setVisibility(View.VISIBLE);

                }
                add_installation_pullToRefresh.finishLoadMore();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen returns to the foreground, including coming back
        // from the screens opened by the no-organization prompt.
        boolean isNet= NetStatusUtil.isNetValid(MainAddInstallationActivity.this);
        if (isNet){
            page=1;
            tags=0;
            noRelaEqu();
        }else {
            page=0;
            responses.clear();
            adapter.addData(responses,true);
            adapter.notifyDataSetChanged();
            view_error_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doBusiness(Context mContext) {
        title_add_installation.setTitle("设备授权");

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        if(v.getId()==R.id.edit_add_installation){
            edit_add_installation.setCursorVisible(true);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_order_waybill_manager_serch:
                // The search icon reruns page 1, using the current text of the search box as
                // dev_name.
                boolean isNet=NetStatusUtil.isNetValid(this);
                if (isNet){
                    page=1;
                    tags=0;
                    noRelaEqu();
                }else {
                    page=0;
                    responses.clear();
                    adapter.addData(responses,true);
                    adapter.notifyDataSetChanged();
                    view_error_empty.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_installation_empty:
                // Clears every selection locally, without a request.
                for (int i =0;i<responses.size();i++){
                    responses.get(i).setCheck(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_add_installation_related:
                 // Collected in list order; only checked rows contribute.
                 devBhs=new ArrayList<>();
                for (int i=0;i<responses.size();i++){
                   if (responses.get(i).getCheck()){
                       devBhs.add(responses.get(i).getDev_bh());
                   }

                }
                if(!CheckUtil.IsEmpty(devBhs)){
                    boolean net= NetStatusUtil.isNetValid(MainAddInstallationActivity.this);
                    if (net){
                        //关联选中的设备
                        addRelaEqu();
                    }else {
                        MToastUtils.showToast(MainAddInstallationActivity.this,"当前网络不可用！请检查您的网络状态！");
                    }
                }else {
                    MToastUtils.showToast(MainAddInstallationActivity.this,"未选择任何设备！");
                }


                break;
        }
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and super is always called, so the touch still reaches its
        // target.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            // v is null when nothing has focus; isShouldHideKeyboard returns false then, so v is
            // never dereferenced.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     *
     * @param v
     * @param ev
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            // getLocationInWindow gives window coordinates, which match the event coordinates seen
            // in the activity's dispatchTouchEvent. Example: left 40, top 200, width 300 and
            // height 50 give right 340 and bottom 250; a touch at (100, 300) lies below the box,
            // so the keyboard is hidden.
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The strict comparisons count a touch exactly on an edge as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }
    /**
     * 多种隐藏软件盘方法的其中一种
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            // The cursor is hidden together with the keyboard, matching its state before the box
            // was touched.
            edit_add_installation.setCursorVisible(false);
        }
    }

    //未关联设备查询
    private void noRelaEqu(){
        // The response bean doubles as the request; only dev_name, page and page_size are filled,
        // from the search box and the current paging state.
        AddInstallationBean.response info = new AddInstallationBean.response();
        info.setDev_name(edit_add_installation.getText().toString());
        info.setPage(page);
        info.setPage_size(page_size);
        Gson gson = new Gson();
        JsonString = gson.toJson(info);
        postJson();
    }
    private void postJson() {
        // The dialog is shown only while the activity is not finishing, and is not shown again
        // when already visible.
        if (!this.isFinishing() && !mpDialog.isShowing()) {
            // win.finish()之后不能进行show或者dismiss操作，否则会报错
            mpDialog.show();
        }
        // Copies taken on the main thread, so this request sends the body and mode current at call
        // time even if another trigger overwrites JsonString or tags before the thread runs.
        final String requestJson = JsonString;
        final int requestTags = tags;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, requestJson);
                    Log.d("jsonInfo","jsonInfo="+requestJson);
                    Request request = new Request.Builder()
                            .url("https://www.water-service.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/noRelaEqu")//未关联设备查询
                            .addHeader("tn",BaseActivity.tn)
                            .post(body).build();
                    // Blocking call, allowed here because it runs off the main thread; only the
                    // connect timeout is set, to 20 seconds.
                    Response response = client.newCall(request).execute();
                    String resultInfo = response.body().string();
                    Gson gson=new Gson();
                    AddInstallationBean resultBean=gson.fromJson(resultInfo, AddInstallationBean.class);
                    addInstallationBean=resultBean;
                    // An empty body makes Gson return null, so getCode throws and the catch below
                    // handles it like a network error.
                    int code = resultBean.getCode();
                    String msg = resultBean.getMsg();

                    // Server codes map to handler codes: 1 becomes 100 with the bean and the mode
                    // in arg1, -2 becomes 505, 2 becomes 101, and any other code becomes 102.
                    if (1 == code) {//获取成功
                        Message message = new Message();
                        message.what = 100;
                        message.obj = resultBean;
                        message.arg1 = requestTags;
                        Bundle bundle=new Bundle();
                        bundle.putString("msg",msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        if(-2==code){//如果重新登陆
                            Message message = new Message();
                            message.what = 505;
                            Bundle bundle=new Bundle();
                            bundle.putString("msg",msg);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }else if(2==code){//当前暂无组织机构，请先重新创建或申请
                            Message message = new Message();
                            message.what = 101;
                            Bundle bundle=new Bundle();
                            bundle.putString("msg",msg);
                            message.setData(bundle);
                            mHandler.sendMessage(message);

                        }else{//获取失败
                            // Undoes the page advance, so the failed page is requested again next
                            // time.
                            page--;
                            Message message = new Message();
                            message.what = 102;
                            Bundle bundle=new Bundle();
                            bundle.putString("msg",msg);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }

                    }

                    System.out.print("resultInfo" + resultInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    // Any exception, including timeouts and parse failures, also undoes the page
                    // step and reports 404.
                    page--;
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);

                }
            }
        }).start();
    }
    //新增关联设备
    private void addRelaEqu(){
        // Only devBhs is filled, so the body carries just the selected device numbers.
        AddInstallationBean.response info = new AddInstallationBean.response();
        info.setDevBhs(devBhs);
        Gson gson = new Gson();
        JsonString = gson.toJson(info);
        postJson1();
    }
    private void postJson1() {
        if (!this.isFinishing() && !mpDialog.isShowing()) {
            // win.finish()之后不能进行show或者dismiss操作，否则会报错
            mpDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo","jsonInfo="+JsonString);
                    Request request = new Request.Builder()
                            .url("https://www.water-service.example:8087/waterService/rest/manage/equRelaManage/findUserEqus/addRelaEqu")//新增关联设备
                            .addHeader("tn",BaseActivity.tn)
                            .post(body).build();
                    Response response = client.newCall(request).execute();
                    String resultInfo = response.body().string();
                    Gson gson=new Gson();
                    // Unlike postJson, no page is rolled back and no mode is passed, because a
                    // success ends the screen through code 200.
                    addInstallationBean=gson.fromJson(resultInfo, AddInstallationBean.class);
                    int code = addInstallationBean.getCode();
                    String msg = addInstallationBean.getMsg();

                    // 1 becomes 200, -2 becomes 505, 2 becomes 101, and other codes become 201
                    // carrying the server message; exceptions become 404.
                    if (1 == code) {//获取成功
                        Message message = new Message();
                        message.what = 200;
                        Bundle bundle=new Bundle();
                        bundle.putString("msg",msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        if(-2==code){//如果重新登陆
                            Message message = new Message();
                            message.what = 505;
                            Bundle bundle=new Bundle();
                            bundle.putString("msg",msg);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }else if(2==code){//当前暂无组织机构，请先重新创建或申请
                            Message message = new Message();
                            message.what = 101;
                            Bundle bundle=new Bundle();
                            bundle.putString("msg",msg);
                            message.setData(bundle);
                            mHandler.sendMessage(message);

                        }else{//获取失败
                            Message message = new Message();
                            message.what = 201;
                            Bundle bundle=new Bundle();
                            bundle.putString("msg",msg);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }

                    }

                    System.out.print("resultInfo" + resultInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);

                }
            }
        }).start();
    }
}
