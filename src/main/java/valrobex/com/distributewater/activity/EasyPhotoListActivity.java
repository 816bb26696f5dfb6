/*
 * Shows a paged list of photo records from the water-service backend, filtered by a type picked
 * from a floating action menu. initView binds the views, wires the menu buttons and
 * pull-to-refresh, and loads type 0. getData fetches page one and replaces the list. getLoadMore
 * advances the shared page counter and appends, and the tag field keeps the current type so
 * refresh and load-more reuse it. Rows report "handled" clicks and read record numbers through two
 * adapter listeners: handled updates are posted from a worker thread and applied through handler,
 * while read numbers are collected and posted once from onDestroy.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.EasyPhotoListAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.EasyPhotoListGetDataBean;
import valrobex.com.distributewater.bean.EasyPhotoListPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

/**
 * 简易拍照列表页面
 */
public class EasyPhotoListActivity extends BaseActivity {
    /**
     * 当前筛选类型，加载更多时使用
     */
    private int tag = 0;
    /**
     * 照片列表标题
     */
    private TitleActivity check_photo_list_title;
    /**
     * 列表刷新
     */
    private PullToRefreshLayout check_photo_list_pull_to_refresh;
    private ListView listview_check_photo_list;
    private EasyPhotoListAdapter adapter;
    private FloatingActionMenu pl_fam;
    /**
     * Rows shown so far. getData replaces it with the first page, getLoadMore appends to it,
     * onClick clears it before a new filter, and handler marks entries in it by position.
     */
    public List<EasyPhotoListGetDataBean.Response> mlist;
    /**
     * Last decoded reply from the handled and read requests; handler reads its message text for
     * the -2 and default cases after a handled request.
     */
    EasyPhotoListGetDataBean getBean;
    /**
     * 玻璃转圈提示框
     */
    private XProgressDialog xProgressDialog;
    /**
     * 分页查询
     */
    private int page = 1;
    /**
     * 请求参数
     * 页面大小
     */
    private int page_size = 20;

    @Override
    public int bindLayout() {
        return R.layout.activity_check_photo_list;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    /**
     * Eight numbered type filters plus an "all" button (type 0) and a "me" button (type -1);
     * onClick turns each into a tag value.
     */
    private FloatingActionButton pl_fab_1, pl_fab_2, pl_fab_3, pl_fab_4, pl_fab_5, pl_fab_6, pl_fab_7, pl_fab_8, pl_fab_all, pl_fab_me;

    @Override
    public void initView(View view) {
        check_photo_list_title = (TitleActivity) $(R.id.check_photo_list_title);
        // One shared progress dialog: getData, getLoadMore and optionIsHandler show it before
        // sending and dismiss it in their callbacks.
        xProgressDialog = new XProgressDialog(EasyPhotoListActivity.this, "加载中.....", 1);
        check_photo_list_pull_to_refresh = (PullToRefreshLayout) $(R.id.check_photo_list_pull_to_refresh);
        listview_check_photo_list = (ListView) $(R.id.listview_check_photo_list);
        pl_fam = (FloatingActionMenu) $(R.id.pl_fam);
        pl_fab_all = (FloatingActionButton) $(R.id.pl_fab_all);
        pl_fab_me = (FloatingActionButton) $(R.id.pl_fab_me);

        pl_fab_1 = (FloatingActionButton) $(R.id.pl_fab_1);
        pl_fab_2 = (FloatingActionButton) $(R.id.pl_fab_2);
        pl_fab_3 = (FloatingActionButton) $(R.id.pl_fab_3);
        pl_fab_4 = (FloatingActionButton) $(R.id.pl_fab_4);
        pl_fab_5 = (FloatingActionButton) $(R.id.pl_fab_5);
        pl_fab_6 = (FloatingActionButton) $(R.id.pl_fab_6);
        pl_fab_7 = (FloatingActionButton) $(R.id.pl_fab_7);
        pl_fab_8 = (FloatingActionButton) $(R.id.pl_fab_8);


        // The activity itself is the click listener, so each button press arrives in onClick,
        // which switches on the view id.
        pl_fab_1.setOnClickListener(EasyPhotoListActivity.this);
        pl_fab_2.setOnClickListener(EasyPhotoListActivity.this);
        pl_fab_3.setOnClickListener(EasyPhotoListActivity.this);
        pl_fab_4.setOnClickListener(EasyPhotoListActivity.this);
        pl_fab_5.setOnClickListener(EasyPhotoListActivity.this);
        pl_fab_6.setOnClickListener(EasyPhotoListActivity.this);
        pl_fab_7.setOnClickListener(EasyPhotoListActivity.this);
        pl_fab_8.setOnClickListener(EasyPhotoListActivity.this);

        /*FAM打开后，触摸其他部位则关闭FAM*/
        pl_fam.setClosedOnTouchOutside(true);

        pl_fab_all.setOnClickListener(EasyPhotoListActivity.this);
        pl_fab_me.setOnClickListener(EasyPhotoListActivity.this);

        // Created empty here so onClick can call clear() before any response has arrived.
        mlist = new ArrayList<>();
        /*下拉刷新 + 照片列表 初始化数据*/
        check_photo_list_pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Both callbacks pass the current tag, so a pull refreshes or extends the active
                // filter rather than type 0.
                getData(String.valueOf(tag));
                // Finishes the indicator right after the request is queued, not when the response
                // arrives; the progress dialog covers the wait.
                check_photo_list_pull_to_refresh.finishRefresh();/*刷新结束，更新界面*/
            }

            @Override
            public void loadMore() {
                getLoadMore(String.valueOf(tag));
                check_photo_list_pull_to_refresh.finishLoadMore();/*加载结束，更新界面*/
            }
        });
        // The first load uses type 0, the same as tag's initial value, so a later refresh keeps
        // the same filter.
        getData("0");
    }


    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        check_photo_list_title.setTitle("照片记录");
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Every branch follows the same order: store the type in tag for later refresh and
        // load-more, close the menu, clear the old rows, then request page one of that type. For
        // example, pl_fab_3 sets tag 3 and sends type "3"; pl_fab_me sends "-1".
        switch (v.getId()) {
            case R.id.pl_fab_1:
                tag = 1;
                pl_fam.close(true);
                mlist.clear();
                getData("1");
                break;
            case R.id.pl_fab_2:
                tag = 2;
                pl_fam.close(true);
                mlist.clear();
                getData("2");
                break;
            case R.id.pl_fab_3:
                tag = 3;
                pl_fam.close(true);
                mlist.clear();
                getData("3");
                break;
            case R.id.pl_fab_4:
                tag = 4;
                pl_fam.close(true);
                mlist.clear();
                getData("4");
                break;
            case R.id.pl_fab_5:
                tag = 5;
                pl_fam.close(true);
                mlist.clear();
                getData("5");
                break;
            case R.id.pl_fab_6:
                tag = 6;
                pl_fam.close(true);
                mlist.clear();
                getData("6");
                break;
            case R.id.pl_fab_7:
                tag = 7;
                pl_fam.close(true);
                mlist.clear();
                getData("7");
                break;
            case R.id.pl_fab_8:
                tag = 8;
                pl_fam.close(true);
                mlist.clear();
                getData("8");
                break;
            case R.id.pl_fab_all:
                tag = 0;
                pl_fam.close(true);
                mlist.clear();
                getData("0");
                break;
            case R.id.pl_fab_me:
                tag = -1;
                pl_fam.close(true);
                mlist.clear();
                getData("-1");
                break;
            default:
                break;
        }
    }

    /**
     * 获取简易拍照列表数据
     *
     * @param type 类型
     */
    public void getData(final String type) {
        // Without a usable network only a toast appears, and page and the list stay as they were.
        if (NetStatusUtil.isNetValid(EasyPhotoListActivity.this)) {
            // A fresh query always restarts at page one, so a later load-more asks for page 2 of
            // the new type.
            page = 1;
            check_photo_list_pull_to_refresh.showView(0);
            final EasyPhotoListPostBean postBean = new EasyPhotoListPostBean();
            postBean.setPage(page);
            postBean.setPage_size(page_size);
            postBean.setType(type);
            xProgressDialog.show();
            // Sends page, page_size and type as a JSON body with the tn header. Each of the read,
            // write and connect timeouts is 20000 ms.
            OkHttpUtils
                    .postString()
                    .url("https://www.water-service.example:8087/waterService/rest/manage/otherManage/casuallyPhotograph/findBudrelImages")
                    .content(new Gson().toJson(postBean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", tn)
                    .build()
                    .readTimeOut(20000L).writeTimeOut(20000L).connTimeOut(20000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            xProgressDialog.dismiss();
                            MToastUtils.showToast(EasyPhotoListActivity.this, "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            // Replies arriving after the activity has begun finishing are dropped,
                            // so the dialog and views of a closing screen are not touched.
                            if (!EasyPhotoListActivity.this.isFinishing()) {
                                xProgressDialog.dismiss();
                                EasyPhotoListGetDataBean getBean = new Gson().fromJson(response, EasyPhotoListGetDataBean.class);
                                int status = getBean.getCode();
                                String msg = getBean.getMsg();
                                // The switch is skipped only when the code is 1 and the response
                                // list is empty; that case falls to the else branch. Any other
                                // code, or code 1 with rows, goes through the switch.
                                if (status != 1 || !CheckUtil.IsEmpty(getBean.getResponse())) {
                                    /*下面不为空 显示*/
                                    switch (status) {
                                        case 1:
                                            // A new adapter is built for each first-page load,
                                            // wired to both row listeners, and then bound to the
                                            // list view.
                                            adapter = new EasyPhotoListAdapter(EasyPhotoListActivity.this, optionHandlerListener, optionReadListener);
                                            if (!CheckUtil.IsEmpty(getBean.getResponse())) {
                                                // The list is replaced by the server's list, so the
                                                // page-one rows become the base that getLoadMore
                                                // appends to.
                                                mlist = getBean.getResponse();
                                                adapter.addData(mlist, true);
                                                listview_check_photo_list.setAdapter(adapter);
                                            } else {
                                                check_photo_list_pull_to_refresh.showView(2);
                                            }
                                            break;
                                        case -2:
                                            MToastUtils.showToast(EasyPhotoListActivity.this, msg);
                                            // Code -2 shows the server message and hands it to
                                            // Application.loseActivity. On this path the page
                                            // counter is left unchanged.
                                            Application.loseActivity(msg);
                                            break;
                                        default:
                                            MToastUtils.showToast(EasyPhotoListActivity.this, msg);
                                            break;
                                    }
                                } else {
                                    // Reached when the code is 1 but no rows came back for the
                                    // chosen type.
                                    check_photo_list_pull_to_refresh.showView(2);
                                }
                            }
                        }
                    });
        } else {
            MToastUtils.showToast(EasyPhotoListActivity.this, "网络异常");
        }
    }

    /**
     * 加载更多
     */
    private void getLoadMore(final String type) {
        if (NetStatusUtil.isNetValid(EasyPhotoListActivity.this)) {
            // The counter is advanced before sending; every failure path below undoes it, so the
            // next pull asks for the same page again. For example, from page 3 a server error
            // sends page 4, then returns to 3.
            page++;
            final EasyPhotoListPostBean postBean = new EasyPhotoListPostBean();
            postBean.setPage(page);
            postBean.setPage_size(page_size);
            postBean.setType(type);
            xProgressDialog.show();
            OkHttpUtils
                    .postString()
                    .url("https://www.water-service.example:8087/waterService/rest/manage/otherManage/casuallyPhotograph/findBudrelImages")
                    .content(new Gson().toJson(postBean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", tn)
                    .build()
                    .readTimeOut(20000L).writeTimeOut(20000L).connTimeOut(20000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            xProgressDialog.dismiss();
                            MToastUtils.showToast(EasyPhotoListActivity.this, "服务器异常");
                            // A transport error undoes the increment made before the request.
                            page--;
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!EasyPhotoListActivity.this.isFinishing()) {
                                xProgressDialog.dismiss();
                                EasyPhotoListGetDataBean getBean = new Gson().fromJson(response, EasyPhotoListGetDataBean.class);
                                int status = getBean.getCode();
                                String msg = getBean.getMsg();
                                // Same gate as in getData. Here an empty successful reply means
                                // the end of the data, so it takes the else branch and rolls back
                                // the page.
                                if (status != 1 || !CheckUtil.IsEmpty(getBean.getResponse())) {
                                    switch (status) {
                                        case 1:
                                            adapter = new EasyPhotoListAdapter(EasyPhotoListActivity.this, optionHandlerListener, optionReadListener);
                                            if (!CheckUtil.IsEmpty(getBean.getResponse())) {
                                                /*将新收到的list 与外部mList集合合并*/
                                                mlist.addAll(getBean.getResponse());
                                                // The whole merged list is passed to a new adapter:
                                                // with 20 rows already shown and 20 more received,
                                                // the adapter gets all 40.
                                                adapter.addData(mlist, true);
                                                listview_check_photo_list.setAdapter(adapter);
                                                // Because rebinding the adapter resets the scroll,
                                                // this jumps to the last row so the newly loaded
                                                // items are in view.
                                                listview_check_photo_list.setSelection(adapter.getCount() - 1);
                                            }
                                            break;
                                        case -2:
                                            MToastUtils.showToast(EasyPhotoListActivity.this, msg);
                                            Application.loseActivity(msg);
                                            break;
                                        default:
                                            MToastUtils.showToast(EasyPhotoListActivity.this, msg);
                                            // Any code other than 1 and -2 counts as a failed
                                            // page: its message is shown and the counter goes
                                            // back.
                                            page--;
                                            break;
                                    }
                                } else {
                                    /*没有得到数据，则page需要减一*/
                                    MToastUtils.showToast(EasyPhotoListActivity.this, "暂无更多数据");
                                    // Code 1 with no rows: the page past the end is not kept, so a
                                    // repeated pull sends the same page number again.
                                    page--;
                                }
                            }
                        }
                    });
        } else {
            MToastUtils.showToast(EasyPhotoListActivity.this, "网络异常");
        }
    }

    /**
     * 照片条目标记为已处理的点击事件
     */
    EasyPhotoListAdapter.Listener optionHandlerListener = new EasyPhotoListAdapter.Listener() {
        // Only positive record numbers are sent. The row position travels with the request so
        // handler can update that row once the server accepts it.
        @Override
        public void send(int record_bh, int position) {
            /*将条目标记为已处理*/
            if (record_bh > 0) {
                optionIsHandler(record_bh,position);
            }
        }
    };

    /**
     * 标记为已处理
     *
     * @param record_bh 编号
     */
    void optionIsHandler(int record_bh, final int postion) {
        // Runs only while the activity exists and is not finishing; without a usable network it
        // stops after a toast, before showing the dialog.
        if (!CheckUtil.IsEmpty(EasyPhotoListActivity.this) && !EasyPhotoListActivity.this.isFinishing()) {
            if (!NetStatusUtil.isNetValid(EasyPhotoListActivity.this)) {
                MToastUtils.showToast(EasyPhotoListActivity.this, "当前网络不可用");
                return;
            }
            System.out.println("============> 点击了: " + record_bh);
            // The body is a map holding one list under record_bhs, so Gson emits an object with a
            // one-element array, for example a record number of 7 becomes an array holding just 7.
            List<Integer> list = new ArrayList<>();
            list.add(record_bh);
            Map<String, Object> map = new HashMap<>();
            map.put("record_bhs", list);
            final String json = new Gson().toJson(map);
            xProgressDialog.show();
            // The request is started from a new thread, and results are not touched from its
            // callbacks. Each outcome is turned into a Message for handler, which updates the UI
            // on the thread it was created on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpUtils
                            .postString()
                            .url("https://www.water-service.example:8087/waterService/rest/manage/otherManage/casuallyPhotograph/optionIsHandler")
                            .content(json)
                            .mediaType(LoginActivity.JSON)
                            .addHeader("tn", tn)
                            .build()
                            .readTimeOut(20000L).writeTimeOut(20000L).connTimeOut(20000L)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    // Transport errors send 404, or -3 for a socket timeout. These
                                    // messages carry no position bundle, and handler only reads a
                                    // position for code 11.
                                    xProgressDialog.dismiss();
                                    Message msg = new Message();
                                    msg.what = 404;
                                    if (e instanceof SocketTimeoutException) {
                                        msg.what = -3;
                                    }
                                    handler.sendMessage(msg);
                                }
                                @Override
                                public void onResponse(String response) {
                                    xProgressDialog.dismiss();
                                    Gson gson = new Gson();
                                    getBean = gson.fromJson(response, EasyPhotoListGetDataBean.class);
                                    int code = getBean.getCode();
                                    // The server code passes through as the message type, so -2
                                    // and other codes reach the matching handler cases. Success
                                    // code 1 is remapped to 11, the case that updates the row.
                                    int what = code;
                                    switch (code) {
                                        case 1:
                                            /*成功时交给handler刷新该条目*/
                                            what = 11;
                                            break;
                                    }
                                    // The position goes in the bundle for every reply, but handler
                                    // reads it only for code 11.
                                    Message msg = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position",postion);
                                    msg.setData(bundle);
                                    msg.what = what;
                                    handler.sendMessage(msg);
                                }
                            });
                }
            }).start();
        }
    }

    /**
     * 照片记录列表--记录已读条目
     */
    List<Integer> record_bhs = new ArrayList<>();
    int ceshi = 0;
    /**
     * Collects record numbers the adapter reports as read. contains() keeps each number once, so
     * showing the same row twice does not send it twice, and numbers of 0 or below are ignored.
     */
    EasyPhotoListAdapter.Listener2 optionReadListener = new EasyPhotoListAdapter.Listener2() {
        @Override
        public void send(int record_bh) {
            if (record_bh > 0) {
                if (!record_bhs.contains(record_bh)){
                    record_bhs.add(record_bh);
                }

            }
        }
    };

    /**
     * 提交已读条目
     */
    void optionIsRead() {
        // With no usable network, or an empty read list, nothing is sent, so read numbers
        // collected in this session are not submitted.
        if (!NetStatusUtil.isNetValid(EasyPhotoListActivity.this)) {
            MToastUtils.showToast(EasyPhotoListActivity.this, "当前网络不可用");
            return;
        } else {
            if (record_bhs.size()<=0){
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("record_bhs", record_bhs);
        // The list is turned into JSON here, before the worker thread starts, so the body is fixed
        // at this point even if record_bhs changes later.
        final String json = new Gson().toJson(map);
        // This post is not tied to the screen's lifetime: errors still go to handler as 404 or -3,
        // but a successful reply is only printed, because the activity is already being destroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils
                        .postString()
                        .url("https://www.water-service.example:8087/waterService/rest/manage/otherManage/casuallyPhotograph/optionIsRead")
                        .content(json)
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", tn)
                        .build()
                        .readTimeOut(20000L).writeTimeOut(20000L).connTimeOut(20000L)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Message msg = new Message();
                                msg.what = 404;
                                if (e instanceof SocketTimeoutException) {
                                    msg.what = -3;
                                }
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                // Overwrites the shared getBean field, which handler also reads
                                // for its -2 and default messages.
                                getBean = gson.fromJson(response, EasyPhotoListGetDataBean.class);
                                int code = getBean.getCode();
                                System.out.println(code);
                            }
                        });
            }
        }).start();


    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Field
     * initializers run while the activity is constructed on the main thread, so handleMessage runs
     * there too and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity starts finishing are dropped, so no toast or
            // list update hits a closing screen.
            if (!CheckUtil.IsEmpty(EasyPhotoListActivity.this) && !EasyPhotoListActivity.this.isFinishing()) {
                int status = msg.what;
                switch (status) {
                    case 404:
                        MToastUtils.showToast(EasyPhotoListActivity.this, "网络请求错误");
                        break;
                    case -3:
                        MToastUtils.showToast(EasyPhotoListActivity.this, "网络请求超时");
                        break;
                    case 11:
                        // Code 11 comes only from a successful handled request. The bundled
                        // position indexes mlist, and that entry's is_handler flag is set to "1"
                        // before the adapter redraws.
                        int position = msg.getData().getInt("position");
                        mlist.get(position).setIs_handler("1");
                        adapter.notifyDataSetChanged();
                        break;
                    case -2:
                        // Server codes that reach here keep their original value, and the message
                        // text comes from the last reply stored in getBean.
                        MToastUtils.showToast(EasyPhotoListActivity.this, getBean.getMsg());
                        Application.loseActivity(getBean.getMsg());
                        break;
                    default:
                        MToastUtils.showToast(EasyPhotoListActivity.this, getBean.getMsg());
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // The menu is closed whenever the screen returns to the foreground, so it never reappears
        // open.
        super.onResume();
        /*隐藏fam菜单*/
        pl_fam.close(true);
    }

    @Override
    protected void onDestroy() {
        // Read numbers collected during the visit are posted once here, before the base class
        // tears down the activity.
        optionIsRead();
        super.onDestroy();
    }
}
