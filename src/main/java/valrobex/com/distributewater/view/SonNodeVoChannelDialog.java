/*
 * Shows a centered dialog holding a paged, pull-to-refresh list of nodes that the user ticks and
 * then confirms. The type given to the constructor (1 to 4) picks which server endpoint is
 * queried. Each get method builds a FatherNodeVoBean for the current page and serializes it into
 * JsonString; its matching postJson method posts that on a new thread and reports back to mHandler
 * with a message code. Only mHandler updates the list, the adapter and the load indicators, using
 * tag to choose between replacing the list and appending a page. Loading starts from a Timer armed
 * in init, and confirming passes the ticked names and bud_bh codes to the two listener interfaces
 * before dismissing.
 */
package valrobex.com.distributewater.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.SonNodeVoAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.FatherNodeVoGetBean;
import valrobex.com.distributewater.bean.FatherNodeVoBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

/**
 * Acts as its own item click, button click, touch and XListView refresh/load-more listener, so
 * every callback reads and writes the same fields: responses, page, tag and the search state.
 */
public class SonNodeVoChannelDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener, View.OnTouchListener {

    private String title;
    /**
     * Content type for every POST body built in the four postJson methods.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Sent as lngX with each request; latitude is sent as latY.
     */
    private double longitude;
    private double latitude;
    /**
     * Request body shared between a get method, which writes it, and its postJson thread, which
     * reads it after the thread starts.
     */
    private String JsonString;
    /**
     * context
     */
    private Context context;
    /**
     * list
     */
    XListView listView;
    /**
     * adapter
     */
    private SonNodeVoAdapter fatherNodeVoAdapter;
    /**
     * Last parsed server reply, written by a request thread before it posts code 100 and then read
     * by mHandler to build the list.
     */
    private FatherNodeVoGetBean fatherNodeVoGetBean;
    /**
     * 有父node节点信息
     */
    private List<FatherNodeVoGetBean.response> responses;
    /**
     * 查询内容
     */
    private String searchText;
    /**
     * Search box; its trimmed text becomes searchText only when it is not empty.
     */
    private EditText edit_order_fragment_channel;
    private ImageView iv_order_fragment_serch_channel;
    private LinearLayout layout_order_fragment_channel;

    /**
     * Confirm button that hands the ticked items to the listeners.
     */
    private TextView tv_son_node_no_sure;
    private AdapterView.OnItemClickListener onItemClickListener;
    private View view_order_fragment;
    /**
     * Selects the endpoint and the search bar. Types 1 and 2 show the search bar and may send
     * content, while 3 and 4 never do. Any other value, such as 0 from the one-argument
     * constructor, matches no request branch.
     */
    private int type;
    private String bud_type;
    private String bud_bh;
    /**
     * Read only by getSonNodeVo and getWaterFather.
     */
    private int isContent;//是否是查询0=否，1=是
    private ProgressDialog mpDialog;
    /**
     * Page sent in the next request. It starts at 1 and is reset to 1 by refresh and search. Load
     * more raises it, a failed request lowers it by one, and it is set to 0 when the network is
     * unavailable.
     */
    private int page = 1;
    /**
     * Page size sent to the server; the fixed threshold of 10 in mHandler matches it when deciding
     * whether more pages may exist.
     */
    private int size = 10;
    /**
     * 0 means the next successful reply replaces the list and 1 means it is appended; refresh and
     * search set 0, load more sets 1.
     */
    private int tag;
    /**
     * Starts the first load; null once cancelled.
     */
    private Timer timer;
    private Listener listeners;
    /**
     * bud_bh codes that should appear ticked; each page that arrives marks its items against this
     * list.
     */
    private List<String> list;
    private Listener_list listener_list;

    /***
     * 初始化后，更新数据
     */
    private Handler mHandler = new Handler() {

        // Runs on the thread that created the dialog and dispatches on msg.what. The timer sends 0
        // to start the first load; a request thread sends 100 with a page to apply, 101 with the
        // server message, 404 after any request exception, or 505, whose server message is passed
        // to Application.loseActivity.
        public void handleMessage(Message msg) {
            // Every reply message ends the pull-to-refresh and load-more animations, whatever its
            // outcome.
            if (msg.what != 0) {
                onLoad();
            }
            if (msg.what == 0) {
                // The first load uses page 1 and leaves tag at its initial 0, so the reply
                // replaces the list.
                if (NetStatusUtil.isNetValid(context)) {
                    page = 1;
                    if (type == 1) {
                        getSonNodeVo();//获得分户节点主题信息
                    }
                    if (type == 2) {
                        getWaterFather();//获得取水父信息
                    }
                    if (type == 3) {
                        getGateSon();//获得取水闸门信息
                    }
                    if (type == 4) {
                        getBuildingSonFather();//获得小区单元信息
                    }
                } else {
                    // Offline, page becomes 0 and the list is emptied and redrawn with no request
                    // sent; the timer is still cancelled below, so the load is not retried by
                    // itself.
                    page = 0;
                    responses.clear();
                    fatherNodeVoAdapter.addData(responses, true);
                    fatherNodeVoAdapter.notifyDataSetChanged();
                    MToastUtils.showToast(context, "当前网络不可用！");
                }
                // Cancelling here stops further ticks, so the 200 ms repeat normally yields a
                // single load.
                if(!CheckUtil.IsEmpty(timer)){
                    timer.cancel();
                    timer = null;
                }

            }
            if (msg.what == 100) {
                // With tag 0, the reply's list becomes responses outright, replacing what was
                // shown. A null list becomes an empty one, so the later clear and size calls still
                // have a list to work on.
                if (tag == 0) {
                    if (!CheckUtil.IsEmpty(fatherNodeVoGetBean)) {
                        responses = fatherNodeVoGetBean.getResponse();
                        if (responses == null) {
                            responses = new ArrayList<FatherNodeVoGetBean.response>();
                        }
                        if (!CheckUtil.IsEmpty(responses)) {
                            // Each item's isSele is set by whether its bud_bh is in the caller's
                            // list, so ticks made by tapping before this reply give way to that
                            // list's state.
                            for(int i =0;i<responses.size();i++){
                                if(list.contains(responses.get(i).getBud_bh())){
                                    responses.get(i).setIsSele("1");
                                }else{
                                    responses.get(i).setIsSele("0");
                                }
                            }
                            // A new response instance serves as the Comparator, so the order comes
                            // from the compare method of FatherNodeVoGetBean.response.
                            Collections.sort(responses, new FatherNodeVoGetBean.response());//排序
                            fatherNodeVoAdapter.addData(responses, true);
                            listView.setAdapter(fatherNodeVoAdapter);
                            // A full page of 10 suggests more may follow, so load more is enabled;
                            // a page of 7 items, for example, is treated as the last page.
                            if (responses.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        } else {
                            fatherNodeVoAdapter.addData(responses, true);
                            listView.setAdapter(fatherNodeVoAdapter);
                            listView.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // With tag 1, the new page is appended to responses. The whole list is then
                    // remarked, resorted and handed to the adapter, so appended items can move
                    // among earlier ones.
                    if (!CheckUtil.IsEmpty(fatherNodeVoGetBean)) {
                        if (fatherNodeVoGetBean.getResponse() != null) {
                            responses.addAll(fatherNodeVoGetBean.getResponse());
                        }
                        if (!CheckUtil.IsEmpty(responses)) {
                            for(int i =0;i<responses.size();i++){
                                if(list.contains(responses.get(i).getBud_bh())){
                                    responses.get(i).setIsSele("1");
                                }else{
                                    responses.get(i).setIsSele("0");
                                }
                            }
                            Collections.sort(responses, new FatherNodeVoGetBean.response());//排序
                            fatherNodeVoAdapter.addData(responses, true);
                            fatherNodeVoAdapter.notifyDataSetChanged();//刷新界面
                            // Uses the size of the newly arrived page, not the total. Load more
                            // stays on when 10 new items join 20 already shown, and turns off when
                            // only 4 arrive.
                            if (fatherNodeVoGetBean.getResponse().size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        } else {
                            // Reached when the list is still empty after appending; load more is
                            // switched off.
                            fatherNodeVoAdapter.addData(responses, true);
                            listView.setAdapter(fatherNodeVoAdapter);
                            listView.setPullLoadEnable(false);
                        }
                    }
                }

            }
            if (msg.what == 101) {
                // The server's own message, from a reply whose code was neither 1 nor -2.
                String msg_info = msg.getData().getString("msg");
                MToastUtils.showToast(context, msg_info);
            }
            // Sent on any exception in a request thread, including a failure to parse the reply,
            // not only on a timeout.
            if (msg.what == 404) {
                MToastUtils.showToast(context, "网络请求超时！");
            }
            // Server code -2 arrives here.
            if(msg.what==505){//软下线
                mpDialog.dismiss();
                String message = msg.getData().getString("msg");//软下线
                Application.loseActivity(message);
            }
        }
    };

    /**
     * 获取某层级的所有节点信息的某个主体节点信息
     *
     * @param context  上下文环境
     * @param listeners 选择结果监听
     */
    public SonNodeVoChannelDialog(Context context, int themeResId, double longitude, double latitude, Listener listeners,
                           Listener_list listener_list, int type, String bud_type,String bud_bh,List<String> list) {
        // Main constructor. list holds the bud_bh codes to show ticked, and confirm calls both
        // listeners whenever items are loaded.
        super(context, themeResId);
        this.context = context;
        this.longitude = longitude;
        this.latitude = latitude;
        this.listeners = listeners;
        this.listener_list = listener_list;
        this.type = type;
        this.bud_type = bud_type;
        this.bud_bh = bud_bh;
        this.list = list;
    }
    /**
     * 获取某层级的所有节点信息的某个主体节点信息
     * @param context 上下文环境
     */
    public SonNodeVoChannelDialog(Context context) {
        // Leaves type at 0 and the listeners and list null, so the load branches in mHandler send
        // no request.
        super(context);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress dialog is created before init, because init starts the timer whose first
        // load shows it.
        super.onCreate(savedInstanceState);
        //设置进度条
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);

        init();
    }

    /**
     * A String argument resolves to this overload rather than Dialog's setTitle(CharSequence), so
     * the text is only stored for getTitle and the window title does not change.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null argument leaves the previously stored listener in place.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (onItemClickListener != null)
            this.onItemClickListener = onItemClickListener;
    }
    /***
     * 初始化，列表绑定
     */
    private void init() {
        // 设置自定义的view布局
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_son_node_vo_channel, null));
        // 从定义的布局中得到id值
        listView = findViewById(R.id.dialog_list_main_channel);
        // Load more is switched on and then off again; it stays off until mHandler gets a reply
        // with a full page.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        // Created here, before any request, so the offline branches have a list to clear.
        responses = new ArrayList<>();

        tv_son_node_no_sure = findViewById(R.id.tv_son_node_no_sure_channel);//提交
        tv_son_node_no_sure.setOnClickListener(this);
        edit_order_fragment_channel = findViewById(R.id.edit_order_fragment_channel);//查询
        edit_order_fragment_channel.setOnTouchListener(this);
        iv_order_fragment_serch_channel = findViewById(R.id.iv_order_fragment_serch_channel);//查询
        iv_order_fragment_serch_channel.setOnClickListener(this);
        layout_order_fragment_channel = findViewById(R.id.layout_order_fragment_channel);
        view_order_fragment = this.findViewById(R.id.view_order_fragment);
        /***
         * 类型为1、2时显示查询栏
         */
        if (1 == type || 2 == type) {
            layout_order_fragment_channel.setVisibility(View.VISIBLE);
            view_order_fragment.setVisibility(View.VISIBLE);
        } else {
            layout_order_fragment_channel.setVisibility(View.GONE);
            view_order_fragment.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(this);

        Window dialogWindow = getWindow();
        // The cast requires the dialog to be built with an Activity context; any other Context
        // type throws ClassCastException here.
        WindowManager m = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);

        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        // A 1080 by 1920 display, for example, gives an 864 by 1152 dialog.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
        dialogWindow.setAttributes(p);

        // This adapter is installed now and again by mHandler whenever a replacing page arrives.
        fatherNodeVoAdapter = new SonNodeVoAdapter(context);
        listView.setAdapter(fatherNodeVoAdapter);
        listView.setOnItemClickListener(this);
        initData();
    }
    private void initData() {
        timer = new Timer();
        // First tick after 200 ms, then one every 200 ms until mHandler cancels the timer. Each
        // tick only posts what 0, so the list and network work start from mHandler.
        timer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 200, 200);
    }
    /***
     * 类型(1)：组装查询参数
     */
    private void getSonNodeVo() {
        // Type 1 request: user, parent bud_bh, bud_type, position, page and size; content is added
        // only when a search term is active.
        FatherNodeVoBean info = new FatherNodeVoBean();
        info.setUser_bh(BaseActivity.user_bh);
        info.setBud_bh(bud_bh);
        info.setBud_type(bud_type);
        info.setLngX(longitude);
        info.setLatY(latitude);
        info.setPage(page);
        info.setSize(size);
        if (isContent == 1) {
            info.setContent(searchText);
        }
        Gson gson = new Gson();
        JsonString = gson.toJson(info);
        postJson();
    }
    /***
     * 类型(1)：请求渠道子节点信息
     */
    private void postJson() {
        // Shown before the thread starts and dismissed by the thread once a reply is parsed or the
        // request fails.
        mpDialog.show();
        setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient;
                try {
                    mOkHttpClient = new OkHttpClient();
                    // Only the connect timeout is set; execute below is a synchronous call, so it
                    // runs on this new thread.
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    // The tn header carries BaseActivity.tn with the request.
                    Request request = new Request.Builder().url("https://www.waterservice.example:8087/waterService/rest/manage/infoAcqu/getChannelSon").addHeader("tn", BaseActivity.tn)
                            .post(body).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    // The body is read fully as a string before parsing; a missing or malformed
                    // reply throws and goes to the catch block.
                    String json = response.body().string();
                    setCanceledOnTouchOutside(true);
                    Gson gson = new Gson();
                    fatherNodeVoGetBean = gson.fromJson(json, FatherNodeVoGetBean.class);
                    int code = fatherNodeVoGetBean.getCode();
                    String msg = fatherNodeVoGetBean.getMsg();
                    mpDialog.dismiss();
                    //请求成功
                    if (1 == code) {
                        // Code 1 means success; mHandler applies fatherNodeVoGetBean according to
                        // tag.
                        Message message = new Message();
                        message.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                        return;
                    } else if(-2 == code){//软下线
                        // Code -2: the server message is passed on as what 505.
                        Message message = new Message();
                        message.what = 505;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }else {
                        // Any other code undoes the page step. If load more moved page from 2 to
                        // 3, it returns to 2, and the next load more asks for page 3 again.
                        page--;
                        Message message = new Message();
                        message.what = 101;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    // Same rollback as for a rejected reply; after a failed refresh, page drops
                    // from 1 to 0.
                    page--;
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }
    /***
     * 类型(2)：组装查询参数
     */
    private void getWaterFather() {
        // Type 2 request: the same fields as type 1 but without bud_type.
        FatherNodeVoBean info = new FatherNodeVoBean();
        info.setUser_bh(BaseActivity.user_bh);
        info.setBud_bh(bud_bh);
        info.setLngX(longitude);
        info.setLatY(latitude);
        info.setPage(page);
        info.setSize(size);
        if (isContent == 1) {
            info.setContent(searchText);
        }
        Gson gson = new Gson();
        JsonString = gson.toJson(info);
        postJson1();
    }
    /***
     * 类型(2)：请求取水父节点信息
     */
    private void postJson1() {
        // Same flow as postJson, differing only in the endpoint path.
        mpDialog.show();
        setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient;
                try {
                    mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://www.waterservice.example:8087/waterService/rest/manage/infoAcqu/getWaterFather").addHeader("tn", BaseActivity.tn)
                            .post(body).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String json = response.body().string();
                    setCanceledOnTouchOutside(true);
                    Gson gson = new Gson();
                    fatherNodeVoGetBean = gson.fromJson(json, FatherNodeVoGetBean.class);
                    int code = fatherNodeVoGetBean.getCode();
                    String msg = fatherNodeVoGetBean.getMsg();
                    mpDialog.dismiss();
                    //请求成功
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                        return;
                    } else if(-2 == code){//软下线
                        Message message = new Message();
                        message.what = 505;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }else {
                        page--;
                        Message message = new Message();
                        message.what = 101;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    page--;
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }
    /***
     * 类型(3)：组装查询参数
     */
    private void getGateSon() {
        // Type 3 request: no bud_type and no search content, matching the hidden search bar for
        // this type.
        FatherNodeVoBean info = new FatherNodeVoBean();
        info.setUser_bh(BaseActivity.user_bh);
        info.setBud_bh(bud_bh);
        info.setLngX(longitude);
        info.setLatY(latitude);
        info.setPage(page);
        info.setSize(size);
        Gson gson = new Gson();
        JsonString = gson.toJson(info);
        postJson2();
    }
    /***
     * 类型(3)：请求闸门子节点信息
     */
    private void postJson2() {
        // Same flow as postJson, against the gate endpoint.
        mpDialog.show();
        setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient;
                try {
                    mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://www.waterservice.example:8087/waterService/rest/manage/infoAcqu/getGateSon").addHeader("tn", BaseActivity.tn)
                            .post(body).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String json = response.body().string();
                    setCanceledOnTouchOutside(true);
                    Gson gson = new Gson();
                    fatherNodeVoGetBean = gson.fromJson(json, FatherNodeVoGetBean.class);
                    int code = fatherNodeVoGetBean.getCode();
                    String msg = fatherNodeVoGetBean.getMsg();
                    mpDialog.dismiss();
                    //请求成功
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                        return;
                    } else if(-2 == code){//软下线
                        Message message = new Message();
                        message.what = 505;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }else {
                        page--;
                        Message message = new Message();
                        message.what = 101;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    page--;
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }
    /***
     * 类型(4)：组装查询参数
     */
    private void getBuildingSonFather() {
        // Type 4 request: the same fields as type 3.
        FatherNodeVoBean info = new FatherNodeVoBean();
        info.setUser_bh(BaseActivity.user_bh);
        info.setBud_bh(bud_bh);
        info.setLngX(longitude);
        info.setLatY(latitude);
        info.setPage(page);
        info.setSize(size);
        Gson gson = new Gson();
        JsonString = gson.toJson(info);
        postJson3();
    }

    /***
     * 类型(4)：请求小区单元节点信息
     */
    private void postJson3() {
        // Same flow as postJson, against the building endpoint.
        mpDialog.show();
        setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient mOkHttpClient;
                try {
                    mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://www.waterservice.example:8087/waterService/rest/manage/infoAcqu/getBuildingSonFather").addHeader("tn", BaseActivity.tn)
                            .post(body).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    String json = response.body().string();
                    setCanceledOnTouchOutside(true);
                    Gson gson = new Gson();
                    fatherNodeVoGetBean = gson.fromJson(json, FatherNodeVoGetBean.class);
                    int code = fatherNodeVoGetBean.getCode();
                    String msg = fatherNodeVoGetBean.getMsg();
                    mpDialog.dismiss();
                    //请求成功
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                        return;
                    } else if(-2 == code){//软下线
                        Message message = new Message();
                        message.what = 505;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }else {
                        page--;
                        Message message = new Message();
                        message.what = 101;
                        Bundle data = new Bundle();
                        data.putString("msg", msg);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }
                    System.out.print("resultInfo" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    page--;
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is shifted by one, so position 1 toggles responses index 0; the tick flips
        // between 0 and 1 and the adapter redraws.
        if (!CheckUtil.IsEmpty(responses)) {
            if ("0".equalsIgnoreCase(responses.get(i - 1).getIsSele())) {
                responses.get(i - 1).setIsSele("1");
            } else {
                responses.get(i - 1).setIsSele("0");
            }
            fatherNodeVoAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_son_node_no_sure_channel://确定
                // With nothing loaded, no listener is called and the dialog just closes.
                if (!CheckUtil.IsEmpty(responses)) {
                    StringBuilder sb = new StringBuilder();
                    // This local list shadows the field and collects the ticked bud_bh codes in
                    // display order.
                    List<String> list = new ArrayList<>();
                    int num = 0;
                    for (int i = 0; i < responses.size(); i++) {
                        if ("1".equalsIgnoreCase(responses.get(i).getIsSele())) {
                            // num only tells the first ticked item from the rest, so the separator
                            // goes before each later item. An empty name still gets its separator,
                            // so A, an empty name and C give A、、C.
                            if (num == 0) {
                                if (CheckUtil.IsEmpty(responses.get(i).getBud_name())) {
                                    sb.append("");
                                } else {
                                    sb.append(responses.get(i).getBud_name());
                                }
                                num += 1;
                            } else {
                                sb.append("、");
                                if (CheckUtil.IsEmpty(responses.get(i).getBud_name())) {
                                    sb.append("");
                                } else {
                                    sb.append(responses.get(i).getBud_name());
                                }
                            }
                            list.add(responses.get(i).getBud_bh());
                        }
                    }
                    // Names go to listeners and codes to listener_list, both in the sorted display
                    // order.
                    listeners.send(sb);
                    listener_list.send(list);
                }
                dismiss();
                break;
            case R.id.iv_order_fragment_serch_channel://开始查询
                if (NetStatusUtil.isNetValid(context)) {
                    // A blank box clears the search flag but leaves the old searchText in place,
                    // unsent.
                    if (!CheckUtil.IsEmpty(edit_order_fragment_channel.getText().toString().trim())) {
                        isContent = 1;
                        searchText = edit_order_fragment_channel.getText().toString().trim();
                    } else {
                        isContent = 0;
                    }
                    // A search restarts from page 1 and replaces the list; only types 1 and 2 can
                    // search.
                    tag = 0;
                    page = 1;
                    responses.clear();
                    edit_order_fragment_channel.setCursorVisible(false);
                    if (1 == type) {
                        getSonNodeVo();//获得节点
                    } else if (2 == type) {
                        getWaterFather();
                    }
                } else {
                    // Offline, a search empties the list without sending a request.
                    page = 0;
                    responses.clear();
                    fatherNodeVoAdapter.addData(responses, true);
                    fatherNodeVoAdapter.notifyDataSetChanged();
                    MToastUtils.showToast(context, "当前网络不可用！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shows the cursor when the search box is touched; returning false lets the EditText
        // handle the touch normally.
        switch (v.getId()) {
            case R.id.edit_order_fragment_channel://输入框
                edit_order_fragment_channel.setCursorVisible(true);
                break;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Refresh reloads page 1 in replace mode for the current type.
        if (NetStatusUtil.isNetValid(context)) {
            tag = 0;
            page = 1;
            if (type == 1) {
                getSonNodeVo();//获得节点
            }
            if (type == 2) {
                getWaterFather();
            }
            if (type == 3) {
                getGateSon();
            }
            if (type == 4) {
                getBuildingSonFather();
            }
        } else {
            page = 0;
            responses.clear();
            fatherNodeVoAdapter.addData(responses, true);
            fatherNodeVoAdapter.notifyDataSetChanged();
            MToastUtils.showToast(context, "当前网络不可用！");
        }
    }

    @Override
    public void onLoadMore() {
        if (NetStatusUtil.isNetValid(context)) {
            tag = 1;
            // The page is advanced before the request; the request thread lowers it again if the
            // request fails.
            page = page + 1;
            if (type == 1) {
                getSonNodeVo();
            }
            if (type == 2) {
                getWaterFather();
            }
            if (type == 3) {
                getGateSon();
            }
            if (type == 4) {
                getBuildingSonFather();
            }
        } else {
            // Offline, load more drops page to 0 and empties the list, so the next load more asks
            // for page 1.
            page = 0;
            responses.clear();
            fatherNodeVoAdapter.addData(responses, true);
            fatherNodeVoAdapter.notifyDataSetChanged();
            MToastUtils.showToast(context, "当前网络不可用！");
        }
    }
    private void onLoad() {
        // Stops both list animations and stamps the refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * Back cancels the start timer if it is still running, so it posts no further ticks once the
     * dialog closes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!CheckUtil.IsEmpty(timer)){
                timer.cancel();
                timer = null;
            }
            dismiss();
        }
        return false;
    }

    /**
     * 点击输入框以外区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press decides whether to hide the keyboard, and the event is still dispatched
        // normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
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
        // Only a focused EditText can trigger hiding; any other focused view, or none, returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict comparisons make a touch exactly on an edge count as outside. For a box at
            // left 40 and top 100, 200 wide and 50 tall, a touch at x 300, y 120 hides the
            // keyboard.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token does nothing.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves open a keyboard the user forced open; the cursor is hidden to
            // match.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            edit_order_fragment_channel.setCursorVisible(false);
        }
    }

    //接口回调常用的listener
    public interface Listener {
        /**
         * Receives the ticked names joined by 、.
         */
        void send(StringBuilder sb);
    }

    public interface Listener_list {
        /**
         * Receives the ticked bud_bh codes.
         */
        void send(List<String> list);
    }
}
