/*
 * Shows a paged list of events fetched from a remote service and lets the user filter them by push
 * type, open one, delete one, mark all as read or delete all. Each request follows the same path:
 * a builder method serializes an IncidentBean.response into JsonString, the matching postJson
 * method shows the progress dialog and posts that JSON with the tn header on a new thread, parses
 * the reply into incidentBean and sends a what-code to mHandler, which updates the list and the
 * dialog on the main thread. The fields page, tags, isSearch, type and push_bh are shared between
 * the UI callbacks, the builders and the handler. isSearch picks the endpoint that refresh,
 * load-more and onResume repeat, tags tells the handler whether to replace or append, and push_bh
 * tells it whether a delete removed one row or everything. Because JsonString and incidentBean are
 * single fields, a builder must set JsonString right before its post, and the handler reads
 * whichever reply was parsed last.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.IncidentAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.IncidentBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.SwipeListLayout;

/**
 * Screen for the event list; of the three listener interfaces it implements, only onClick does any
 * work, and it serves both the floating filter buttons and the title bar's right button.
 */
public class IncidentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Media type given to every request body built in the four postJson methods.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private TitleActivity title_waybill_manager;
    private PullToRefreshLayout incident_pullToRefresh;
    private ListView incident_xlist;
    private FloatingActionButton incident_fb_all;
    private FloatingActionButton incident_fb_warn;
    private FloatingActionButton incident_fb_remind;
    private FloatingActionButton incident_fb_ordinary;
    private FloatingActionButton incident_examine;
    private FloatingActionMenu floatingActionMenu;
    private LinearLayout view_error_empty;
    private TextView view_empty;
    private ImageView view_empty_image;
    /**
     * Push-type filter: -1 for the "all" button, 0 to 3 for the four type buttons; it is sent as a
     * string in typed queries, deletes and mark-read requests, so after "all" a delete carries
     * "-1".
     */
    private int type = -1;
    /**
     * One-based page number; reset to 1 on refresh, raised by one on load-more, and lowered by one
     * when the server rejects a list request or it throws, so the next load-more asks for the same
     * page again (page 2 fails, page goes back to 1, the next load-more asks for 2). It is set to
     * 0 when the network is down.
     */
    private int page = 1;
    /**
     * Number of events requested per page.
     */
    private int page_size = 10;
    /**
     * Tells the handler how to apply a list reply: 0 replaces the shown list (first page), 1
     * appends to it (load-more).
     */
    private int tags;
    /**
     * Request body shared between a builder and the worker thread it starts; it is overwritten by
     * the next builder call.
     */
    private String JsonString;
    /**
     * List that backs the adapter; replaced by the reply on a first page, appended to on
     * load-more, and indexed by the position the adapter reports back to listeners.
     */
    private List<IncidentBean.response> responses;
    private IncidentAdapter adapter;
    /**
     * Holds the int "flag" extra from the launching or re-delivering intent, or 0 if absent.
     */
    private int JpushFlag;
    /**
     * Last parsed server reply; written on a worker thread and read by mHandler after the matching
     * message arrives.
     */
    private IncidentBean incidentBean;
    /**
     * Which query ran last: 1 for all events, 2 for events of one type; getUserEvents and
     * getUserEventsType set it, and refresh, load-more and onResume branch on it.
     */
    private int isSearch = 1;
    /**
     * Read-state of the first event on an all-events first page; 0 makes the right title button
     * offer "mark all read", anything else makes it offer "delete all". It is set to 1 after
     * mark-all-read succeeds.
     */
    private int is_read;
    /**
     * Event number that a delete or mark-read targets; a row action sets it, while the filter
     * buttons and the confirm dialog reset it to 0, which the 300 handler branch treats as a bulk
     * delete.
     */
    private int push_bh;
    /**
     * Spinner dialog shown before every request and dismissed by the handler branch that handles
     * the reply.
     */
    private ProgressDialog mpDialog;
    /**
     * Row index of the last event the adapter reported, used to drop that row after a single
     * delete succeeds.
     */
    private int positions;

    @Override
    public int bindLayout() {
        return R.layout.activity_incident;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * Builds the dialog and views, wires the buttons, adapter and list listeners, and reads the
     * intent flag; responses and adapter are created here, before onResume issues the first
     * request.
     */
    @Override
    public void initView(View view) {
        //添加Activity管理类
        Application.getInstance().addActivity(this);
        // Not cancelable and not dismissed by outside touches, so the user cannot leave it while a
        // request runs; only the handler or the catch blocks close it.
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
        view_error_empty = (LinearLayout) findViewById(R.id.view_error_empty);
        view_empty = (TextView) findViewById(R.id.view_empty);
        view_empty_image = (ImageView) findViewById(R.id.view_empty_image);
        // $ is a BaseActivity view lookup, used here in the same way as findViewById.
        title_waybill_manager = (TitleActivity) $(R.id.title_incident);
        floatingActionMenu = (FloatingActionMenu) $(R.id.floatingActionMenu);
        floatingActionMenu.setClosedOnTouchOutside(true);
        incident_fb_all = (FloatingActionButton) $(R.id.incident_fb_all);
        incident_fb_all.setOnClickListener(this);
        incident_fb_warn = (FloatingActionButton) $(R.id.incident_fb_warn);
        incident_fb_warn.setOnClickListener(this);
        incident_examine = (FloatingActionButton) $(R.id.incident_examine);
        incident_examine.setOnClickListener(this);
        incident_fb_remind = (FloatingActionButton) $(R.id.incident_fb_remind);
        incident_fb_remind.setOnClickListener(this);
        incident_fb_ordinary = (FloatingActionButton) $(R.id.incident_fb_ordinary);
        incident_fb_ordinary.setOnClickListener(this);
        // The list must exist before the adapter's first callback or the first handler message,
        // both of which read it.
        responses = new ArrayList<>();
        adapter = new IncidentAdapter(this, listeners);
        incident_pullToRefresh = (PullToRefreshLayout) findViewById(R.id.incident_pullToRefresh);
        // Pull-down and pull-up both repeat the query kind in isSearch; pull-down asks for page 1
        // with tags 0, pull-up asks for page+1 with tags 1.
        incident_pullToRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // All-events mode: when online, reload the first page and replace the list.
                if (1 == isSearch) {
                    boolean netValid = NetStatusUtil.isNetValid(IncidentActivity.this);
                    if (netValid) {
                        page = 1;
                        tags = 0;
                        getUserEvents();
                    } else {
                        // When offline, empty the list, set page to 0 and show the "network
                        // unavailable" empty view instead of calling the server.
                        page = 0;
                        responses.clear();
                        adapter.addData(responses, true);
                        adapter.notifyDataSetChanged();
                        view_error_empty.setVisibility(View.VISIBLE);
                        view_empty_image.setImageResource(R.drawable.no_data);
                        view_empty.setText("当前网络不可用！请检查您的网络状态！");
                    }
                }
                // Typed mode does the same, but through getUserEventsType, so the current type
                // filter is kept.
                if (2 == isSearch) {
                    boolean netValid = NetStatusUtil.isNetValid(IncidentActivity.this);
                    if (netValid) {
                        page = 1;
                        tags = 0;
                        getUserEventsType();
                    } else {
                        page = 0;
                        responses.clear();
                        adapter.addData(responses, true);
                        adapter.notifyDataSetChanged();
                        view_error_empty.setVisibility(View.VISIBLE);
                        view_empty_image.setImageResource(R.drawable.no_data);
                        view_empty.setText("当前网络不可用！请检查您的网络状态！");
                    }
                }
                // Ends the layout's refresh animation right away; the request is still running,
                // and the progress dialog covers the wait until the handler answers.
                incident_pullToRefresh.finishRefresh();
            }

            // Load-more appends the next page of whichever query ran last.
            @Override
            public void loadMore() {
                if (1 == isSearch) {
                    boolean netValid = NetStatusUtil.isNetValid(IncidentActivity.this);
                    if (netValid) {
                        // The page is raised before the request; if the request fails, postJson or
                        // postJson1 lowers it again.
                        page += 1;
                        tags = 1;
                        getUserEvents();
                    } else {
                        page = 0;
                        responses.clear();
                        adapter.addData(responses, true);
                        adapter.notifyDataSetChanged();
                        view_error_empty.setVisibility(View.VISIBLE);
                        view_empty_image.setImageResource(R.drawable.no_data);
                        view_empty.setText("当前网络不可用！请检查您的网络状态！");
                    }
                }
                if (2 == isSearch) {
                    boolean netValid = NetStatusUtil.isNetValid(IncidentActivity.this);
                    if (netValid) {
                        page += 1;
                        tags = 1;
                        getUserEventsType();
                    } else {
                        page = 0;
                        responses.clear();
                        adapter.addData(responses, true);
                        adapter.notifyDataSetChanged();
                        view_error_empty.setVisibility(View.VISIBLE);
                        view_empty_image.setImageResource(R.drawable.no_data);
                        view_empty.setText("当前网络不可用！请检查您的网络状态！");
                    }
                }
                // Ends the load-more animation right away, as in refresh.
                incident_pullToRefresh.finishLoadMore();
            }
        });
        incident_xlist = (ListView) findViewById(R.id.incident_xlist);
        incident_xlist.setOnItemClickListener(this);
        incident_xlist.setAdapter(adapter);
        incident_xlist.setOnScrollListener(new AbsListView.OnScrollListener() { // close the opened swipe items of IncidentAdapter when the user scrolls the list
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll closes the open rows; fling and idle state changes
                // leave them as they are.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (IncidentAdapter.sets.size() > 0) {
                        for (SwipeListLayout layout : IncidentAdapter.sets) {
                            layout.setStatus(SwipeListLayout.Status.Close, true);
                            IncidentAdapter.sets.remove(layout);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Extras may be missing when the screen opens without a bundle, so the flag is read only
        // if CheckUtil finds the bundle non-empty.
        Bundle bundle = getIntent().getExtras();
        if (!CheckUtil.IsEmpty(bundle)) {
            JpushFlag = bundle.getInt("flag");
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View view) {

    }

    /**
     * Sets the title and wires the right button to onClick; the button stays disabled until a
     * non-empty all-events first page arrives in the 100 handler branch.
     */
    @Override
    public void doBusiness(Context context) {
        title_waybill_manager.setTitle("我的事件");
        title_waybill_manager.setRightOnclick(this);
        title_waybill_manager.setRightEnableFalse();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The filter buttons all reset paging to page 1 with tags 0, clear push_bh, close the menu and
     * run a query; the right title button asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "All" uses the unfiltered endpoint and sets type to -1, so a later delete or
            // mark-read sends push_type "-1".
            case R.id.incident_fb_all:
                page = 1;
                tags = 0;
                type = -1;
                push_bh = 0;
                floatingActionMenu.close(true);
                boolean netValid = NetStatusUtil.isNetValid(this);
                if (netValid) {
                    getUserEvents();
                } else {
                    MToastUtils.showToast(this, "当前网络不可用！");
                }
                break;
            // Warning filter: type 0, sent to the typed endpoint as push_type "0".
            case R.id.incident_fb_warn:
                page = 1;
                type = 0;
                tags = 0;
                push_bh = 0;
                floatingActionMenu.close(true);
                boolean netValid1 = NetStatusUtil.isNetValid(this);
                if (netValid1) {
                    getUserEventsType();
                } else {
                    MToastUtils.showToast(this, "当前网络不可用！");
                }
                break;
            // Filter with type 1, sent as push_type "1".
            case R.id.incident_examine:
                page = 1;
                type = 1;
                tags = 0;
                push_bh = 0;
                floatingActionMenu.close(true);
                boolean netValid2 = NetStatusUtil.isNetValid(this);
                if (netValid2) {
                    getUserEventsType();
                } else {
                    MToastUtils.showToast(this, "当前网络不可用！");
                }
                break;
            // Filter with type 2, sent as push_type "2".
            case R.id.incident_fb_remind:
                page = 1;
                type = 2;
                tags = 0;
                push_bh = 0;
                floatingActionMenu.close(true);
                boolean netValid3 = NetStatusUtil.isNetValid(this);
                if (netValid3) {
                    getUserEventsType();
                } else {
                    MToastUtils.showToast(this, "当前网络不可用！");
                }
                break;
            // Filter with type 3, sent as push_type "3".
            case R.id.incident_fb_ordinary:
                page = 1;
                type = 3;
                tags = 0;
                push_bh = 0;
                floatingActionMenu.close(true);
                boolean netValid4 = NetStatusUtil.isNetValid(this);
                if (netValid4) {
                    getUserEventsType();
                } else {
                    MToastUtils.showToast(this, "当前网络不可用！");
                }
                break;
            // The right title button's meaning depends on is_read: 0 asks to mark all events read,
            // any other value asks to delete them all for good.
            case R.id.right:
                String message = "";
                if (is_read == 0) {
                    message = "是否将所有事件标为已读?";
                } else {
                    message = "彻底删除后将无法恢复，您确定要删除吗?";
                }
                     /* 自定义CustomDialog对象
                      * @param Context context 上下文
                      * @param int CustomDialog.theme 弹出框样式
                      */
                CustomDialog customDialog = new CustomDialog(this, R.style.dialog, message, new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // On confirm, push_bh is reset to 0 so the request targets all events of
                        // the current type, and the 300 branch clears the whole list instead of
                        // one row.
                        if (confirm) {
                            push_bh = 0;
                            switch (is_read) {
                                case 0:
                                    modifyPushEventRead();
                                    break;
                                case 1:
                                    removeVehicle();
                                    break;
                            }
                        }
                    }
                });
                customDialog.show();
                break;
        }
    }

    /**
     * When the activity is reused, this reads the flag from the newly delivered intent's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Bundle bundle = intent.getExtras();
        if (!CheckUtil.IsEmpty(bundle)) {
            JpushFlag = bundle.getInt("flag");
        }
    }

    /**
     * Runs each time the screen comes to the front, including the first time, so the list is
     * loaded on open and reloaded after returning from the details screen; the first load is all
     * events because isSearch starts at 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Closes the floating menu in case it was left open before the screen was left.
        floatingActionMenu.close(true);
        if (1 == isSearch) {
            boolean netValid = NetStatusUtil.isNetValid(this);
            if (netValid) {
                page = 1;
                tags = 0;
                getUserEvents();
            } else {
                page = 0;
                responses.clear();
                adapter.addData(responses, true);
                adapter.notifyDataSetChanged();
                view_error_empty.setVisibility(View.VISIBLE);
                view_empty_image.setImageResource(R.drawable.no_data);
                view_empty.setText("当前网络不可用！请检查您的网络状态！");
            }
        }
        if (2 == isSearch) {
            boolean netValid = NetStatusUtil.isNetValid(this);
            if (netValid) {
                page = 1;
                tags = 0;
                getUserEventsType();
            } else {
                page = 0;
                responses.clear();
                adapter.addData(responses, true);
                adapter.notifyDataSetChanged();
                view_error_empty.setVisibility(View.VISIBLE);
                view_empty_image.setImageResource(R.drawable.no_data);
                view_empty.setText("当前网络不可用！请检查您的网络状态！");
            }
        }
    }

    /**
     * 获取全部/所有事件
     */
    private void getUserEvents() {
        // Records all-events mode so later refreshes, load-mores and resumes use the same
        // endpoint.
        isSearch = 1;
        // The request reuses the response bean type; only sw_bh, page and page_size are set here,
        // so no push type is sent for all events.
        IncidentBean.response response = new IncidentBean.response();
        response.setSw_bh(sw_bh);
        response.setPage(page);
        response.setPage_size(page_size);
        Gson gson = new Gson();
        JsonString = gson.toJson(response);
        postJson();
    }

    /**
     * Shows the dialog unless the activity is finishing, then runs the blocking call on a new
     * thread, since execute() blocks the caller. Reply codes map to messages: 1 becomes 100, -2
     * becomes 505, any other code becomes 101 with page rolled back, and any exception becomes 404
     * with page rolled back.
     */
    private void postJson() {
        if (!this.isFinishing()) {
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    // Only the connect timeout is set; a timeout or any other failure lands in the
                    // catch block as a 404 message.
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://service.example:8087/waterService/rest/manage/eventManage/findUserEvents")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    com.squareup.okhttp.Response response = call.execute();
                    // The body can be read only once, so it is kept in resultInfo for parsing and
                    // printing.
                    String resultInfo = response.body().string();
                    Gson gson = new Gson();
                    incidentBean = gson.fromJson(resultInfo, IncidentBean.class);
                    int code = incidentBean.getCode();
                    String msg = incidentBean.getMsg();
                    // Code 1 is success; the handler then takes the list from incidentBean rather
                    // than from the message bundle.
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 100;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        // Rolls back the page that refresh or load-more moved forward, so a failed
                        // page is asked for again next time.
                        page -= 1;
                        Message message = new Message();
                        message.what = 101;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    // Same rollback after an exception; a failed first page leaves page at 0.
                    page -= 1;
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 按类型显示事件：预警、巡检、提醒、普通
     */
    private void getUserEventsType() {
        // Records typed mode for later refreshes, load-mores and resumes.
        isSearch = 2;
        IncidentBean.response response = new IncidentBean.response();
        // The type goes out as a string, so type 2 becomes push_type "2".
        response.setPush_type(type + "");
        response.setSw_bh(sw_bh);
        response.setPage(page);
        response.setPage_size(page_size);
        Gson gson = new Gson();
        JsonString = gson.toJson(response);
        postJson1();
    }

    /**
     * Same flow as postJson, but for the typed endpoint, with 200 for success and 201 for a
     * rejected reply; -2 and exceptions still map to 505 and 404.
     */
    private void postJson1() {
        if (!this.isFinishing()) {
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://service.example:8087/waterService/rest/manage/eventManage/findUserEventsType")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    com.squareup.okhttp.Response response = call.execute();
                    String resultInfo = response.body().string();
                    Gson gson = new Gson();
                    incidentBean = gson.fromJson(resultInfo, IncidentBean.class);
                    int code = incidentBean.getCode();
                    String msg = incidentBean.getMsg();
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 200;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        page -= 1;
                        Message message = new Message();
                        message.what = 201;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    page -= 1;
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 删除车辆事件
     */
    private void removeVehicle() {
        // Sends push_bh with the current type; a non-zero push_bh comes from a row action, and 0
        // comes from the confirm dialog's delete-all path, which the 300 branch tells apart.
        IncidentBean.response response = new IncidentBean.response();
        response.setPush_bh(push_bh);
        response.setPush_type(String.valueOf(type));
        Gson gson = new Gson();
        JsonString = gson.toJson(response);
        postJson2();
    }

    /**
     * Delete request: success is 300, rejection is 301, -2 is 505 and an exception is 404; page is
     * left alone because no list page is loaded.
     */
    private void postJson2() {
        if (!this.isFinishing()) {
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://service.example:8087/waterService/rest/manage/eventManage/removePushEvent")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    com.squareup.okhttp.Response response = call.execute();
                    String resultInfo = response.body().string();
                    Gson gson = new Gson();
                    incidentBean = gson.fromJson(resultInfo, IncidentBean.class);
                    int code = incidentBean.getCode();
                    String msg = incidentBean.getMsg();
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 300;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 301;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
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

    /**
     * 全部已读
     */
    private void modifyPushEventRead() {
        // Builds the same body shape as a delete, with push_type and push_bh, but posts to the
        // mark-read endpoint.
        IncidentBean.response response = new IncidentBean.response();
        response.setPush_type(String.valueOf(type));
        response.setPush_bh(push_bh);
        Gson gson = new Gson();
        JsonString = gson.toJson(response);
        postJson4();
    }

    /**
     * Mark-read request; success maps to 600, while a rejection reuses 301, which the handler
     * treats like a failed delete (toast and dismiss).
     */
    private void postJson4() {
        if (!this.isFinishing()) {
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder()
                            .url("https://service.example:8087/waterService/rest/manage/eventManage/modifyPushEventRead")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    com.squareup.okhttp.Response response = call.execute();
                    String resultInfo = response.body().string();
                    Gson gson = new Gson();
                    incidentBean = gson.fromJson(resultInfo, IncidentBean.class);
                    int code = incidentBean.getCode();
                    String msg = incidentBean.getMsg();
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 600;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 301;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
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

    /**
     * Callback the adapter calls with a row position and an action: action 1 opens that event's
     * details, and any other action deletes the event at once, without a confirm dialog, if the
     * network is up.
     */
    private IncidentAdapter.Listener listeners = new IncidentAdapter.Listener() {
        @Override
        public void send(int position, int action) {
            positions = position;
            // The position indexes responses, which is the list handed to the adapter, so the
            // reported row and the looked-up event match.
            push_bh = responses.get(position).getPush_bh();
            if (1 == action) {
                Intent intent = new Intent(IncidentActivity.this, IncidentDetailsActivity.class);
                intent.putExtra("push_bh", push_bh);
                // No result is awaited; onResume reloads the list when this screen returns.
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            } else {
                boolean netValid = NetStatusUtil.isNetValid(IncidentActivity.this);
                if (netValid) {
                    removeVehicle();
                } else {
                    MToastUtils.showToast(IncidentActivity.this, "当前网络不可用！");
                }
            }
        }
    };

    // 拿到消息处理后，通过Handler切换到UI线程进行相关操作
    private Handler mHandler = new Handler() {
        // The handler is built in a field initializer when the activity is constructed, so it is
        // tied to the main looper and this method can touch views. Each branch dismisses the
        // progress dialog, and the 600 branch is the one where that dismissal is the only step
        // outside its list check.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reply to an all-events list request.
            if (100 == msg.what) {
                if (!CheckUtil.IsEmpty(incidentBean)) {
                    // First page: responses points to the new list, and the adapter is re-attached
                    // so the list shows the new data from the top.
                    if (0 == tags) {
                        responses = incidentBean.getResponse();
                        adapter.addData(responses, true);
                        incident_xlist.setAdapter(adapter);
                        if (!CheckUtil.IsEmpty(responses)) {
                            view_error_empty.setVisibility(View.GONE);
                            title_waybill_manager.setRightEnableTrue();
                            title_waybill_manager.setRightIsVisible();
                            // The read-state of the first event picks the title button's action;
                            // for example, an unread first event (0) shows the mark-all-read icon,
                            // and onClick then asks to mark all events read.
                            is_read = responses.get(0).getIs_read();
                            if (0 == is_read) {
                                title_waybill_manager.setRightIcon(R.mipmap.event_all_read);
                            } else {
                                title_waybill_manager.setRightIcon(R.mipmap.event_all_del);
                            }
                        } else {
                            view_error_empty.setVisibility(View.VISIBLE);
                            view_empty_image.setImageResource(R.drawable.no_data);
                            view_empty.setText("暂无事件信息！");
                        }
                    }
                    // Load-more: appends the new page to the existing list and notifies the
                    // adapter, so the scroll position is kept.
                    if (1 == tags) {
                        List<IncidentBean.response> response = incidentBean.getResponse();
                        responses.addAll(response);
                        adapter.addData(responses, true);
                        adapter.notifyDataSetChanged();
                        if (!CheckUtil.IsEmpty(responses)) {
                            view_error_empty.setVisibility(View.GONE);
                        } else {
                            view_error_empty.setVisibility(View.VISIBLE);
                            view_empty_image.setImageResource(R.drawable.no_data);
                            view_empty.setText("暂无事件信息！");
                        }
                    }
                }
                mpDialog.dismiss();
            }
            // Server rejected the all-events request: shows the server's message; page was already
            // rolled back on the worker thread.
            if (101 == msg.what) {
                Bundle bundle = msg.getData();
                String string = bundle.getString("msg");
                MToastUtils.showToast(IncidentActivity.this, string);
                mpDialog.dismiss();
            }
            // Reply to a typed list request; same replace/append handling as 100, but the title
            // button and is_read are left unchanged.
            if (200 == msg.what) {
                if (!CheckUtil.IsEmpty(incidentBean)) {
                    if (0 == tags) {
                        responses = incidentBean.getResponse();
                        adapter.addData(responses, true);
                        incident_xlist.setAdapter(adapter);
                        if (!CheckUtil.IsEmpty(responses)) {
                            view_error_empty.setVisibility(View.GONE);
                        } else {
                            view_error_empty.setVisibility(View.VISIBLE);
                            view_empty_image.setImageResource(R.drawable.no_data);
                            view_empty.setText("暂无事件信息！");
                        }
                    }
                    if (1 == tags) {
                        List<IncidentBean.response> response = incidentBean.getResponse();
                        responses.addAll(response);
                        adapter.addData(responses, true);
                        adapter.notifyDataSetChanged();
                        if (!CheckUtil.IsEmpty(responses)) {
                            view_error_empty.setVisibility(View.GONE);
                        } else {
                            view_error_empty.setVisibility(View.VISIBLE);
                            view_empty_image.setImageResource(R.drawable.no_data);
                            view_empty.setText("暂无事件信息！");
                        }
                    }
                }
                mpDialog.dismiss();
            }
            if (201 == msg.what) {
                Bundle bundle = msg.getData();
                String string = bundle.getString("msg");
                MToastUtils.showToast(IncidentActivity.this, string);
                mpDialog.dismiss();
            }
            // Delete succeeded; a non-zero push_bh means one row was targeted, and 0 means all
            // events were.
            if (300 == msg.what) {
                //如果是单个则刷新,否则直接清空
                if (push_bh != 0) {
                    // Removes the row at positions, then closes any open swipe rows so none stays
                    // open on a shifted row.
                    responses.remove(positions);
                    adapter.addData(responses, true);
                    adapter.notifyDataSetChanged();
                    if (IncidentAdapter.sets.size() > 0) {
                        for (SwipeListLayout layout : IncidentAdapter.sets) {
                            layout.setStatus(SwipeListLayout.Status.Close, true);
                            IncidentAdapter.sets.remove(layout);
                        }
                    }
                } else {
                    // Bulk delete: empties the list and hides and disables the title button until
                    // a later all-events first page turns it back on.
                    title_waybill_manager.setRightEnableFalse();
                    title_waybill_manager.setRightIsGone();
                    responses.clear();
                    adapter.addData(responses, true);
                    adapter.notifyDataSetChanged();
                }
                Bundle bundle = msg.getData();
                String string = bundle.getString("msg");
                MToastUtils.showToast(IncidentActivity.this, string);
                mpDialog.dismiss();
            }
            // Shared failure branch for delete and mark-read: shows the server's message and
            // dismisses the dialog.
            if (301 == msg.what) {
                Bundle bundle = msg.getData();
                String string = bundle.getString("msg");
                MToastUtils.showToast(IncidentActivity.this, string);
                mpDialog.dismiss();
            }
            // Any exception on a worker thread ends here, shown as a network timeout whatever the
            // cause.
            if (404 == msg.what) {
                MToastUtils.showToast(IncidentActivity.this, "网络请求超时！");
                mpDialog.dismiss();
            }
            // Code -2 from any endpoint: the server's message is passed to
            // Application.loseActivity.
            if (msg.what == 505) {
                mpDialog.dismiss();
                Bundle bundle = msg.getData();
                String string = bundle.getString("msg");
                valrobex.com.distributewater.base.Application.loseActivity(string);
            }
            // Mark-all-read succeeded: the shown events are updated locally without a new request,
            // and is_read becomes 1, so the title button's next tap offers delete-all; the icon
            // switches to match.
            if (msg.what == 600) {
                mpDialog.dismiss();
                if (!CheckUtil.IsEmpty(responses)) {
                    is_read = 1;
                    for (IncidentBean.response response : responses) {
                        response.setIs_read(1);
                    }
                    adapter.addData(responses, true);
                    adapter.notifyDataSetChanged();
                    Bundle bundle = msg.getData();
                    String string = bundle.getString("msg");
                    MToastUtils.showToast(IncidentActivity.this, string);
                    title_waybill_manager.setRightIcon(R.mipmap.event_all_del);
                }
            }
        }
    };
}
