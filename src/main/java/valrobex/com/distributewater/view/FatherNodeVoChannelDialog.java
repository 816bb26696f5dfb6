/*
 * Shows a picker dialog that lists parent nodes for one of four layers, which are fetched page by
 * page from a remote service, and hands the chosen row's bud_name and bud_bh to a Listener.
 * onCreate builds the progress spinner and then calls init, which inflates and sizes the window
 * and starts a timer. The timer's first tick posts message 0 to mHandler, which picks a get method
 * by type. Each get method serializes a FatherNodeVoBean into JsonString, and its post method
 * sends that on a worker thread and reports back through handler codes 100, 101, 404 or 505. The
 * fields page, tag, JsonString, fatherNodeVoGetBean and responses are shared between the UI thread
 * and those workers.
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.FatherNodeVoAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.FatherNodeVoGetBean;
import valrobex.com.distributewater.bean.FatherNodeVoBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

public class FatherNodeVoChannelDialog extends Dialog implements
        AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener, View.OnTouchListener {

    /**
     * Pull-to-refresh list that calls back into onRefresh and onLoadMore; its rows come from
     * fatherNodeVoAdapter.
     */
    XListView listView; //组件

    private Context context;

    private AdapterView.OnItemClickListener onItemClickListener;

    private TextView titles;

    private String title;

    private View view_order_dialog_father;
    private LinearLayout layout_order_fragment_channel;
    private EditText edit_order_fragment_channel;
    private ImageView iv_order_fragment_serch_channel;
    private String searchText;
    /**
     * When 1, the get methods for types 1 and 2 put searchText into the request content; any other
     * value leaves content out.
     */
    private int isContent;

    private double longitude;
    private double latitude;
    /**
     * Also picks which endpoint the handler and the pull callbacks call, and whether the search
     * bar is shown.
     */
    private int type;      //1:渠道层    2：分水点层   3：闸门层   4：楼栋层
    private String bud_bh;
    private Listener listeners;
    /**
     * Mode of the next successful reply: 0 replaces the list, and 1 appends to it. It starts at 0,
     * so the first automatic load replaces.
     */
    private int tag;

    /**
     * Leaves type at 0, the coordinates at 0 and no Listener, so the automatic load matches no get
     * method and the search bar stays hidden.
     */
    public FatherNodeVoChannelDialog(Context context) {
        super(context);
        this.context = context;
    }

    //listener用于调用内部接口
    public FatherNodeVoChannelDialog(Context context, int themeResId, double longitude,
                                     double latitude,Listener listener,int type,String bud_bh) {

        // The context must be an Activity, because init casts it to get the WindowManager.
        super(context, themeResId);
        this.context = context;
        this.longitude = longitude;
        this.latitude = latitude;
        this.listeners=listener;
        this.type=type;
        this.bud_bh=bud_bh;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The spinner must exist before init runs, because init starts the timer whose first tick
        // leads to a post method that shows mpDialog.
        super.onCreate(savedInstanceState);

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
     * Only stores the text. init reads it once, so it must be set before the dialog is first shown
     * to reach the title view.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * A null argument is ignored and the earlier listener is kept.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener OnItemClickListener) {
        if (OnItemClickListener != null) {
            this.onItemClickListener = OnItemClickListener;
        }

    }

    private void init() {
        // Content is inflated without a parent, so the layout's own root parameters are not
        // applied here; the window size is set below instead.
        setContentView(LayoutInflater.from(context).inflate(
                R.layout.dialog_father_node_vo_channel, null));   //设置该dialog弹窗内容

        listView = (XListView) findViewById(R.id.dialog_list_main_channel_father);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Load-more starts off and is switched on only after a reply brings at least ten rows.
        listView.setPullLoadEnable(false);

        titles = (TextView) findViewById(R.id.title_channel_father);
        titles.setText(title);
        // Created before the first load so that the handler, the offline branches and onClick can
        // clear or fill it without a null check.
        responses = new ArrayList<FatherNodeVoGetBean.response>();

        edit_order_fragment_channel = (EditText) findViewById(R.id.edit_order_dialog_father);
        edit_order_fragment_channel.setOnTouchListener(this);
        iv_order_fragment_serch_channel = (ImageView) findViewById(R.id.iv_order_dialog_father_serch);
        iv_order_fragment_serch_channel.setOnClickListener(this);
        layout_order_fragment_channel = (LinearLayout) findViewById(R.id.layout_order_dialog_father);
        view_order_dialog_father = findViewById(R.id.view_order_dialog_father);

        // Only types 1 and 2 offer search, which matches onClick, where only those two types send
        // a search request.
        if(1==type||2==type){
            layout_order_fragment_channel.setVisibility(View.VISIBLE);
            view_order_dialog_father.setVisibility(View.VISIBLE);
        }else{
            layout_order_fragment_channel.setVisibility(View.GONE);
            view_order_dialog_father.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(this);

        // Sizes the dialog from the screen. For example, a 1080x1920 display gives a window of
        // 864x1152, centred.
        Window dialogWindow = getWindow();
        WindowManager m = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = (int) (d.getHeight() * 0.6); //高度设置为屏幕的0.6
        dialogWindow.setAttributes(p);

        fatherNodeVoAdapter = new FatherNodeVoAdapter(context);
        listView.setAdapter(fatherNodeVoAdapter);
        listView.setOnItemClickListener(this);

        initData();  //初始化数据
    }

    private void initData(){

        // Each tick runs on the timer's thread, so it only posts message 0 and lets mHandler do
        // the loading on the thread that created the dialog. The first tick comes after 200 ms,
        // and the handler cancels the timer when it handles that message.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 200, 200);
    }

    /**
     * One-based page number that is sent with each request. The post methods step it back by one
     * when a request fails.
     */
    private  int page=1;
    /**
     * Page size sent to the server. The handler uses the same value, 10, to decide whether more
     * pages may exist.
     */
    private  int size=10;

    /**
     * 渠道请求信息列表
     **/
    private void getFatherNodeVo() {
        // Builds the type 1 request from the logged-in user number, bud_bh, the coordinates and
        // the paging fields, and then sends it with postJson.
        FatherNodeVoBean fatherNodeVoBean = new FatherNodeVoBean();

        fatherNodeVoBean.setUser_bh(BaseActivity.user_bh);
        fatherNodeVoBean.setBud_bh(bud_bh);

        fatherNodeVoBean.setLngX(longitude);
        fatherNodeVoBean.setLatY(latitude);
        fatherNodeVoBean.setPage(page);
        fatherNodeVoBean.setSize(size);
        // The search text goes out only after onClick set isContent to 1 for non-empty input.
        if(isContent==1){
            fatherNodeVoBean.setContent(searchText);
        }
        Gson gson = new Gson();
        // Kept in a field because postJson reads it from its worker thread after this method
        // returns.
        JsonString= gson.toJson(fatherNodeVoBean);
        postJson();
    }



    /**
     * Holds the last serialized request body. All four get methods overwrite it before their post
     * method starts.
     */
    private String JsonString; // 请求的json字符串
    private ProgressDialog mpDialog; // 等待弹窗
    /**
     * Media type for every request body, a UTF-8 JSON document.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The last parsed reply. It is written by a worker thread and read by mHandler when message
     * 100 arrives.
     */
    private FatherNodeVoGetBean fatherNodeVoGetBean;
    /**
     * Rows currently shown. Item clicks index into it, so it must stay in step with the adapter.
     */
    private List<FatherNodeVoGetBean.response> responses; //获取的数据
    private FatherNodeVoAdapter fatherNodeVoAdapter;

    private void postJson() {
        // Shows the spinner and blocks cancelling by an outside touch while the request runs. Both
        // are undone once the reply body has been read.
        mpDialog.show();
        //设置此处点击按钮外部时拒绝取消
        this.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // 连接网络超时
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    // Posts JsonString with BaseActivity.tn in the tn header. execute blocks this
                    // worker thread until a response arrives or the call throws.
                    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url("https://water-service.example:8087/waterService/rest/manage/infoAcqu/getChannelFather")
                            .addHeader("tn", BaseActivity.tn)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();

                    String resultInfo = response.body().string();
                    setCanceledOnTouchOutside(true);
                    Gson gson = new Gson();
                    // Stored in the shared field rather than passed in the message, so the handler
                    // reads whatever reply was parsed last.
                    fatherNodeVoGetBean = gson.fromJson(resultInfo, FatherNodeVoGetBean.class);

                    int responseCode = fatherNodeVoGetBean.getCode();
                    String responseMsg = fatherNodeVoGetBean.getMsg();
                    mpDialog.dismiss();

                    // Code 1 is success and goes to message 100. Code -2 goes to message 505 with
                    // page left unchanged. Any other code shows the server message through 101.
                    if (1 == responseCode) {
                        Message msg = new Message();
                        msg.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                        return;
                    } else if (-2 == responseCode) {
                        Message msg = new Message();
                        msg.what = 505;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    } else {
                        // Rolls the page back so the same page is asked for again. For example, a
                        // load-more from page 1 to 2 that fails leaves page at 1, and the next
                        // load-more requests page 2 again.
                        page--;
                        Message msg = new Message();
                        msg.what = 101;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {//收集错误信息
                    e.printStackTrace();
                    // Reached on any exception from the call, reading the body or parsing, for
                    // example a connect timeout after 20 seconds. The spinner is closed here
                    // because the dismiss above may not have run.
                    if(!CheckUtil.IsEmpty(mpDialog)){
                        mpDialog.dismiss();
                    }
                    page--;
                    Message msg = new Message();
                    msg.what = 404;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Same request fields as getFatherNodeVo, including the optional search content, sent with
     * postJson1 for type 2.
     */
    private void getWaterFather() {
        FatherNodeVoBean fatherNodeVoBean1 = new FatherNodeVoBean();

        fatherNodeVoBean1.setUser_bh(BaseActivity.user_bh);
        fatherNodeVoBean1.setBud_bh(bud_bh);
        fatherNodeVoBean1.setLngX(longitude);
        fatherNodeVoBean1.setLatY(latitude);
        fatherNodeVoBean1.setPage(page);
        fatherNodeVoBean1.setSize(size);
        if(isContent==1){
            fatherNodeVoBean1.setContent(searchText);
        }
        Gson gson = new Gson();
        JsonString= gson.toJson(fatherNodeVoBean1);
        postJson1();
    }


    /**
     * 分水点请求信息列表
     **/
    private void postJson1() {
        // Same flow as postJson, against the water-father endpoint.
        mpDialog.show();
        //设置此处点击按钮外部时拒绝取消
        this.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // 连接网络超时
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    // Only the endpoint path differs from postJson. The header, body and reply
                    // handling are the same.
                    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url("https://water-service.example:8087/waterService/rest/manage/infoAcqu/getWaterFather")
                            .addHeader("tn", BaseActivity.tn)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();

                    String resultInfo = response.body().string();
                    setCanceledOnTouchOutside(true);
                    Gson gson = new Gson();
                    fatherNodeVoGetBean = gson.fromJson(resultInfo, FatherNodeVoGetBean.class);

                    int responseCode = fatherNodeVoGetBean.getCode();
                    String responseMsg = fatherNodeVoGetBean.getMsg();
                    mpDialog.dismiss();

                    if (1 == responseCode) {
                        Message msg = new Message();
                        msg.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                        return;
                    } else if (-2 == responseCode) {
                        Message msg = new Message();
                        msg.what = 505;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    } else {
                        // A failed page is rolled back so a later load-more retries it.
                        page--;
                        Message msg = new Message();
                        msg.what = 101;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {//收集错误信息
                    e.printStackTrace();
                    // Any failure in the call or in parsing ends here. It closes the spinner,
                    // rolls back page and shows the timeout toast through message 404.
                    if(!CheckUtil.IsEmpty(mpDialog)){
                        mpDialog.dismiss();
                    }
                    page--;
                    Message msg = new Message();
                    msg.what = 404;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Builds the type 3 request. It never sets content, so search text is not sent for this layer.
     */
    private void getGateFather() {
        FatherNodeVoBean fatherNodeVoBean2 = new FatherNodeVoBean();

        fatherNodeVoBean2.setUser_bh(BaseActivity.user_bh);
        fatherNodeVoBean2.setBud_bh(bud_bh);
        fatherNodeVoBean2.setLngX(longitude);
        fatherNodeVoBean2.setLatY(latitude);
        fatherNodeVoBean2.setPage(page);
        fatherNodeVoBean2.setSize(size);

        Gson gson = new Gson();
        JsonString= gson.toJson(fatherNodeVoBean2);
        postJson2();
    }

    /**
     * 闸门请求信息列表
     **/
    private void postJson2() {
        // Same flow as postJson, against the gate-father endpoint.
        mpDialog.show();
        //设置此处点击按钮外部时拒绝取消
        this.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // 连接网络超时
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    // Only the endpoint path differs. The reply goes through the same shared
                    // fatherNodeVoGetBean field.
                    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url("https://water-service.example:8087/waterService/rest/manage/infoAcqu/getGateFather")
                            .addHeader("tn", BaseActivity.tn)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();

                    String resultInfo = response.body().string();
                    setCanceledOnTouchOutside(true);
                    Gson gson = new Gson();
                    fatherNodeVoGetBean = gson.fromJson(resultInfo, FatherNodeVoGetBean.class);

                    int responseCode = fatherNodeVoGetBean.getCode();
                    String responseMsg = fatherNodeVoGetBean.getMsg();
                    mpDialog.dismiss();

                    if (1 == responseCode) {
                        Message msg = new Message();
                        msg.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                        return;
                    } else if (-2 == responseCode) {
                        Message msg = new Message();
                        msg.what = 505;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    } else {
                        // Rolls back page on a non-success code, as the other post methods do.
                        page--;
                        Message msg = new Message();
                        msg.what = 101;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {//收集错误信息
                    e.printStackTrace();
                    if(!CheckUtil.IsEmpty(mpDialog)){
                        mpDialog.dismiss();
                    }
                    page--;
                    Message msg = new Message();
                    msg.what = 404;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Builds the type 4 request without content, since this layer has no search bar.
     */
    private void getBuildingSonFather() {
        FatherNodeVoBean fatherNodeVoBean3 = new FatherNodeVoBean();

        fatherNodeVoBean3.setUser_bh(BaseActivity.user_bh);
        fatherNodeVoBean3.setBud_bh(bud_bh);
        fatherNodeVoBean3.setLngX(longitude);
        fatherNodeVoBean3.setLatY(latitude);
        fatherNodeVoBean3.setPage(page);
        fatherNodeVoBean3.setSize(size);

        Gson gson = new Gson();
        JsonString= gson.toJson(fatherNodeVoBean3);
        postJson3();
    }

    /**
     * 楼栋请求信息列表
     **/
    private void postJson3() {
        // Same flow as postJson, against the building endpoint.
        mpDialog.show();
        //设置此处点击按钮外部时拒绝取消
        this.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // 连接网络超时
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    // Only the endpoint path differs from the other three post methods.
                    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url("https://water-service.example:8087/waterService/rest/manage/infoAcqu/getBuildingSonFather")
                            .addHeader("tn", BaseActivity.tn)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();

                    String resultInfo = response.body().string();
                    setCanceledOnTouchOutside(true);
                    Gson gson = new Gson();
                    fatherNodeVoGetBean = gson.fromJson(resultInfo, FatherNodeVoGetBean.class);

                    int responseCode = fatherNodeVoGetBean.getCode();
                    String responseMsg = fatherNodeVoGetBean.getMsg();
                    mpDialog.dismiss();

                    if (1 == responseCode) {
                        Message msg = new Message();
                        msg.what = 100;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                        return;
                    } else if (-2 == responseCode) {
                        Message msg = new Message();
                        msg.what = 505;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    } else {
                        // A rejected page is rolled back so the next load-more asks for it again.
                        page--;
                        Message msg = new Message();
                        msg.what = 101;
                        Bundle data = new Bundle();
                        data.putString("msg", responseMsg);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {//收集错误信息
                    e.printStackTrace();
                    if(!CheckUtil.IsEmpty(mpDialog)){
                        mpDialog.dismiss();
                    }
                    page--;
                    Message msg = new Message();
                    msg.what = 404;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带头部视图，位置需减一
        listeners.send(responses.get(position-1).getBud_name(),responses.get(position-1).getBud_bh());
        dismiss();
    }

    // 定义一个Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply code, success or failure, ends the pull-to-refresh and load-more
            // animations. Message 0 is the timer's start signal and is skipped.
            if (msg.what != 0) {
                onLoad();
            }
            if (msg.what == 0) {
                if (NetStatusUtil.isNetValid(context)) {
                    // The first load always starts from page 1, and tag keeps its default of 0, so
                    // the reply replaces the list.
                    page=1;
                    if(type==1){
                        getFatherNodeVo();
                    }
                    if(type==2){
                        getWaterFather();
                    }
                    if(type==3){
                        getGateFather();
                    }
                    if(type==4){
                        getBuildingSonFather();
                    }
                } else {
                    // When offline, page is set to 0 and the list is emptied, so a later
                    // onLoadMore steps page to 1 and asks for the first page.
                    page=0;
                    responses.clear();
                    fatherNodeVoAdapter.addData(responses, true);
                    fatherNodeVoAdapter.notifyDataSetChanged();
                    MToastUtils.showToast(context, "当前网络不可用！");
                }

                // Cancelling here keeps later ticks from starting more loads.
                if (!CheckUtil.IsEmpty(timer)) {
                    timer.cancel();
                    timer = null;
                }
            }


            if (msg.what == 100) {

                // In replace mode the server list becomes responses. A missing list is turned into
                // an empty one, so item clicks and later appends always have a list to use.
                if (tag == 0) {
                    if (!CheckUtil.IsEmpty(fatherNodeVoGetBean)) {

                        responses = fatherNodeVoGetBean.getResponse();
                        if (responses == null) {
                            responses = new ArrayList<FatherNodeVoGetBean.response>();
                        }
                        fatherNodeVoAdapter.addData(responses, true);
                        listView.setAdapter(fatherNodeVoAdapter);

                        // Load-more is enabled only for a full page. For example, 7 rows disable
                        // it and 10 rows enable it.
                        if(CheckUtil.IsEmpty(responses)){
                            listView.setPullLoadEnable(false);
                            return;
                        }  else if (responses.size() < 10){
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                        }
                    }
                } else {
                    // In append mode the new rows are added to the existing list, and a missing
                    // list adds nothing. The adapter then gets the whole accumulated list.
                    if (!CheckUtil.IsEmpty(fatherNodeVoGetBean)) {
                        if (fatherNodeVoGetBean.getResponse() != null) {
                            responses.addAll(fatherNodeVoGetBean.getResponse());
                        }
                        fatherNodeVoAdapter.addData(responses, true);
                        fatherNodeVoAdapter.notifyDataSetChanged();

                        // Here the check uses the total count. For example, 10 earlier rows plus 3
                        // new ones give 13, so load-more stays on.
                        if(CheckUtil.IsEmpty(responses)){
                            listView.setPullLoadEnable(false);
                            return;
                        }  else if (responses.size() < 10){
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                        }
                    }
                }
            }

            if (msg.what == 101) {
                // Shows the server's own message for a non-success code.
                String responseMsg = msg.getData().getString("msg");
                MToastUtils.showToast(context, responseMsg);
            }

            if (msg.what == 404) {
                MToastUtils.showToast(context, "网络请求超时！");
            }

            // Code -2 closes the spinner and passes the server message to
            // Application.loseActivity.
            if (msg.what == 505) {
                mpDialog.dismiss();
                String responseMsg = msg.getData().getString("msg");
                Application.loseActivity(responseMsg);
            }

        }
    };


    @Override
    public void onRefresh() {
        // Pull-down reload: page goes back to 1 and tag to 0, so the reply replaces the list.
        if (NetStatusUtil.isNetValid(context)) {
            tag = 0;
            page=1;
            if(type==1){
                getFatherNodeVo();
            }
            if(type==2){
                getWaterFather();
            }
            if(type==3){
                getGateFather();
            }
            if(type==4){
                getBuildingSonFather();
            }
        } else {
            page=0;
            responses.clear();
            fatherNodeVoAdapter.addData(responses, true);
            fatherNodeVoAdapter.notifyDataSetChanged();
            MToastUtils.showToast(context, "当前网络不可用！");
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-up load: tag 1 makes the reply append. page steps forward, for example 1 to 2, and
        // a failed request steps it back.
        if (NetStatusUtil.isNetValid(context)) {
            tag = 1;
            page++;
            if(type==1){
                getFatherNodeVo();
            }
            if(type==2){
                getWaterFather();
            }
            if(type==3){
                getGateFather();
            }
            if(type==4){
                getBuildingSonFather();
            }
        } else {
            // Same offline reset as the other entry points: list emptied, page 0 and a toast.
            page=0;
            responses.clear();
            fatherNodeVoAdapter.addData(responses, true);
            fatherNodeVoAdapter.notifyDataSetChanged();
            MToastUtils.showToast(context, "当前网络不可用！");
        }
    }

    /**
     * Called for every reply code other than 0. It stops both list animations and sets the
     * refresh-time label.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the search box brings back the cursor that a search hides. Returning false lets
        // the EditText still handle the touch, for focus and the keyboard.
        switch (v.getId()) {
            case R.id.edit_order_dialog_father:
                edit_order_fragment_channel.setCursorVisible(true);
                break;

        }
        return false;
    }

    private Timer timer;

    @Override
    public void onClick(View v) {
        // Search restarts at page 1 in replace mode and clears the rows before the reply arrives.
        // Trimmed empty input sets isContent to 0, so the old searchText is kept but not sent.
        if (v.getId() == R.id.iv_order_dialog_father_serch) {
            if (NetStatusUtil.isNetValid(context)) {
                if(!CheckUtil.IsEmpty(edit_order_fragment_channel.getText().toString().trim())){
                    isContent=1;
                    searchText=edit_order_fragment_channel.getText().toString().trim();
                }else{
                    isContent=0;
                }
                tag = 0;
                page=1;
                responses.clear();
                edit_order_fragment_channel.setCursorVisible(false); // 编辑框没有光标
                // Only types 1 and 2 send a search request. For the other types the bar is hidden
                // and only the list is cleared.
                if(1==type){
                    getFatherNodeVo();
                }else if(2==type){
                    getWaterFather();
                }
            } else {
                page=0;
                responses.clear();
                fatherNodeVoAdapter.addData(responses, true);
                fatherNodeVoAdapter.notifyDataSetChanged();
                MToastUtils.showToast(context, "当前网络不可用！");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops a pending timer so no tick starts a load after the dialog closes, and then
        // dismisses. The method returns false for every key.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            if (!CheckUtil.IsEmpty(timer)) {
                timer.cancel();
                timer = null;
            }
            dismiss();
        }
        return false;
    }


    /**
     * Acts only when a window token is given. It hides the soft keyboard unless the user opened it
     * explicitly, and hides the search box cursor.
     */
    private void hideKeyboard(IBinder windowToken) {

        if (windowToken != null) {
            InputMethodManager manager = ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // 编辑框失去光标
            edit_order_fragment_channel.setCursorVisible(false);
        }

    }



    /**
     * Callback the caller passes in to receive the chosen row's bud_name and bud_bh. It is invoked
     * once per item click, just before the dialog closes.
     */
    public interface Listener {

        void send(String bud_name, String bud_bh);
    }


}
