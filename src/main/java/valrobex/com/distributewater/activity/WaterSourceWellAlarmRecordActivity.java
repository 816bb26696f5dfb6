/*
 * Shows the paged alarm records of one monitored device, named by the dev_bh extra, and lets the
 * user filter them by category, mark them handled and delete them all. getData, modifyAlarmStatus
 * and deleteAlarm each start a thread that posts JSON with the tn header to a server endpoint.
 * Their callbacks turn the reply into a Message whose what code picks a branch in handler, and
 * every list and title-bar change happens there. Tab clicks and pull-to-refresh set page, type and
 * is_first before calling getData. handler then advances page, fills allDatas and sets rightHandle
 * from the reply.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import valrobex.com.distributewater.adapter.WaterSourceWellAlarmRecordAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.WaterSourceWellAlarmRecord;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.view.CustomDialog;

/**
 * Implements View.OnClickListener so that one onClick serves the six filter tabs and the title's
 * right button, which all register this activity as their listener.
 */
public class WaterSourceWellAlarmRecordActivity extends BaseActivity implements View.OnClickListener {

    private   TitleActivity title;                   //头部
    private  TextView water_source_well_alarm_bud_name;        //监控设备名称
    /**
     * Sent under the key dev_bh in every one of the three requests, so it selects whose alarms are
     * listed, marked or removed.
     */
    private String dev_bh;                                   //监控设备编号
    private String dev_name;                                   //监控设备名称

    private  TextView view_empty;//空数据

    private  ImageView view_empty_image;//图片

    private LinearLayout shuiyuan_jijing_jingbao_view_error_empty;//空呈现区

    private TextView tv_SBLX;//设备离线
    private TextView tv_SBZX;//设备在线
    private TextView tv_LL;//流量
    private TextView tv_YL;//压力
    private TextView tv_SW;//水位
    private TextView tv_FFQS;//反复清水
    

    private PullToRefreshLayout shuiyuan_jijing_jingbao_pull_data_list;//刷新加载区
    /**
     * Fixed at 10 and sent with each getData request.
     */
    private int page_size = 10;//每页多少条记录
    /**
     * Starts at 1 and is reset to 1 by refresh and tab clicks. handler increments it only after a
     * non-empty page arrives, so a load-more asks for the next unseen page.
     */
    private int page = 1;//当前页码
    private int type = 0;// 0 全部 1 传感器离线 2 传感器在线 3 流量大/小 4 压力高/低 5 水位异常 6反复清水

    private XProgressDialog xProgressDialog;//进度条

    /**
     * Row index passed to setSelection after a page is shown: 0 for a first page, or the previous
     * size of allDatas after a load-more.
     */
    private int postion;//定位

    private  ListView  lv_shuiyuan_jijing_jingbao_list_view;//数据主体

    private  WaterSourceWellAlarmRecordAdapter listAdapter;//数据适配器

    /**
     * Holds the last parsed reply of whichever request answered most recently; each of the three
     * response callbacks overwrites it.
     */
    private WaterSourceWellAlarmRecord waterSourceWellAlarmRecord;
    /**
     * true makes a successful reply replace the list and false appends it. It also decides whether
     * an empty reply shows the empty view or only a toast.
     */
    private boolean is_first=true;//加载还是刷新

    /**
     * Set from the first record's status on each first page, then changed by the handled (11) and
     * deleted (21) branches of handler.
     */
    private int rightHandle;  //标题头按钮行为控制 0 不可用 1删除 2标记全部预警记录为已处理

    /**
     * 0 means no tab is highlighted. Otherwise it holds the view id of the highlighted tab, which
     * onClick compares to spot a second tap on the same tab.
     */
    private   int chanageTv=0;//当前选中菜单的id

    /**
     * Collects every row loaded since the last first page. The mark-handled branch edits these
     * rows in place and hands the list back to the adapter.
     */
    private   List<WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner>   allDatas=new ArrayList<>();//所有数据汇总

    @Override
    public int bindLayout() {
        return R.layout.activity_water_source_well_alarm_record;
    }

    @Override
    public void initParms(Bundle parms) {
        // Expects the extras to carry the strings dev_bh and dev_name.
        Bundle bundle = getIntent().getExtras();
        dev_bh = bundle.getString("dev_bh");
        dev_name=bundle.getString("dev_name");
    }

    @Override
    public void initView(View view) {
        //****** 初始化组件:通知***********************//
        this.title = $(R.id.water_source_well_alarm_titel);
        this.title.setRightOnclick(this);//添加头部右侧按钮
        // The right button stays disabled until handler receives a non-empty first page.
        this.title.setRightEnableFalse();//设置右侧按钮不可用
        this.water_source_well_alarm_bud_name= $(R.id.water_source_well_alarm_bud_name);//监控设备名称
        // When dev_name is empty the label keeps the text from the layout.
        if (!CheckUtil.IsEmpty(dev_name)){
            this.water_source_well_alarm_bud_name.setText(dev_name);
        }
        this.tv_SBLX =$(R.id.tv_SBLX);//设备离线
        this.tv_SBLX.setOnClickListener(this);
        this.tv_SBZX =$(R.id.tv_SBZX);//设备在线
        this.tv_SBZX.setOnClickListener(this);
        this.tv_LL =$(R.id.tv_LL);//流量
        this.tv_LL.setOnClickListener(this);
        this.tv_YL =$(R.id.tv_YL);//压力
        this.tv_YL.setOnClickListener(this);
        this.tv_SW =$(R.id.tv_SW);//水位
        this.tv_SW.setOnClickListener(this);
        this.tv_FFQS =$(R.id.tv_FFQS);//反复清水
        this.tv_FFQS.setOnClickListener(this);



        //******初始化组件:报警列表主体
        this.lv_shuiyuan_jijing_jingbao_list_view = $(R.id.lv_shuiyuan_jijing_jingbao_list_view);
        //*******初始化组件:刷新加载控制区*************//
        this.shuiyuan_jijing_jingbao_pull_data_list = $(R.id.shuiyuan_jijing_jingbao_pull_data_list);

        //******初始化组件:进度条**************//
        this.xProgressDialog = new XProgressDialog(this, "加载中...", 1);

        //******初始化组件:空数据呈现区***********//
        this.shuiyuan_jijing_jingbao_view_error_empty = $(R.id.shuiyuan_jijing_jingbao_view_error_empty);
        this.view_empty_image=$(R.id.view_empty_image);
        this.view_empty = $(R.id.view_empty);

        // Loads the first page as soon as the views are bound; with the field defaults is_first is
        // true, page 1 and type 0, so all categories are asked for.
        this.getData();

    }

    @Override
    public void setListener() {
        //********用于监听下拉刷新和加载***********//
        this.shuiyuan_jijing_jingbao_pull_data_list.setRefreshListener(new BaseRefreshListener() {
            /**
             * 刷新
             */
            @Override
            public void refresh() {
                // Refresh discards the current filter and paging, so the reply replaces the list
                // with page 1 of every category.
                is_first=true;//刷新
                page=1;//回归默认
                type=0;
                getData();//刷新数据
                // With is_recover true, handlerTextColor greys all six tabs and clears chanageTv,
                // so no tab stays highlighted after a refresh.
                handlerTextColor(tv_FFQS,true);//默认是全部被选中
                //结束刷新
                shuiyuan_jijing_jingbao_pull_data_list.finishRefresh();
            }

            /**
             * 加载
             */
            @Override
            public void loadMore() {
                // Keeps page and type, so this asks for the next page of the same filter.
                // finishLoadMore runs right after the thread starts, so the pull spinner ends
                // before the reply; the progress dialog shown by getData covers the wait.
                is_first=false;//加载更多
                getData();//更新数据
                //结束加载
                shuiyuan_jijing_jingbao_pull_data_list.finishLoadMore();
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {
        this.title.setTitle("警报数据");//标题名称

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            ////////////////不同菜单的显示/////////////////////
            case  R.id.tv_SBLX:  // 设备离线
                // A second tap on the highlighted tab (its id equals chanageTv) clears the filter
                // back to type 0; any other tab becomes the highlight and sets its own type.
                // Example: tapping tv_LL sets type 3 and chanageTv to its id; tapping it again
                // sets type 0 and chanageTv 0.
                if(chanageTv!=0&&v.getId()==chanageTv){
                    this.handlerTextColor(this.tv_SBLX,true);//是否恢复原状
                    type=0;
                }else{
                    this.handlerTextColor(this.tv_SBLX,false);
                    type=1;
                }
                // page and is_first are reset before getData because its thread reads these fields
                // when it runs, and the reply must replace the list rather than append to it.
                page=1;
                is_first=true;
                getData();
                break;
            case  R.id.tv_SBZX:  //设备在线
                if(chanageTv!=0&&v.getId()==chanageTv){
                    this.handlerTextColor(this.tv_SBZX,true);//是否恢复原状
                    type=0;
                }else{
                    this.handlerTextColor(this.tv_SBZX,false);
                    type=2;
                }
                page=1;
                is_first=true;
                getData();

                break;
            case  R.id.tv_LL:  //流量
                if(chanageTv!=0&&v.getId()==chanageTv){
                    this.handlerTextColor(this.tv_LL,true);//是否恢复原状
                    type=0;
                }else{
                    this.handlerTextColor(this.tv_LL,false);
                    type=3;
                }
                page=1;
                is_first=true;
                getData();

                break;
            case  R.id.tv_YL:  //压力
                if(chanageTv!=0&&v.getId()==chanageTv){
                    this.handlerTextColor(this.tv_YL,true);//是否恢复原状
                    type=0;
                }else{
                    this.handlerTextColor(this.tv_YL,false);
                    type=4;
                }
                page=1;
                is_first=true;
                getData();

                break;
            case  R.id.tv_SW://水位
                if(chanageTv!=0&&v.getId()==chanageTv){
                    this.handlerTextColor(this.tv_SW,true);//是否恢复原状
                    type=0;
                }else{
                    this.handlerTextColor(this.tv_SW,false);
                    type=5;
                }
                page=1;
                is_first=true;
                getData();

                break;
            case  R.id.tv_FFQS: //反复清水
                if(chanageTv!=0&&v.getId()==chanageTv){
                    this.handlerTextColor(this.tv_FFQS,true);//是否恢复原状
                    type=0;
                }else{
                    this.handlerTextColor(this.tv_FFQS,false);
                    // The remaining tabs repeat the same toggle, each with its own type from 1 to
                    // 6.
                    type=6;
                }
                page=1;
                is_first=true;
                getData();

                break;

            //////////////标题头右侧按钮/////////////////////////
            case R.id.right:
                // rightHandle chooses the button's action; when it is 0 neither case matches and
                // the tap does nothing.
                switch (rightHandle) {
                    case 1://删除报警数据
                        CustomDialog cd=new CustomDialog(this, R.style.dialog, "是否将列表所有警报数据删除?", new CustomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Runs only after the user confirms; on success handler clears
                                    // the list without reloading.
                                    deleteAlarm();//删除预警列表记录
                                }
                            }
                        });
                        cd.setTitle("提示").setNegativeButton("取消").setPositiveButton("确定").show();

                        break;
                    case 2://标记全部预警记录为已处理
                        CustomDialog cdf=new CustomDialog(this, R.style.dialog, "是否将所有未处理状态警报标记为已处理?", new CustomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // alarm_bh 0 with is_all_handle 1 asks the server to mark
                                    // every record of the device. On success the 11 branch sets
                                    // status 1 on all loaded rows.
                                    modifyAlarmStatus(0,1);//修改当前报警记录的处理状态
                                }
                            }
                        });
                        cdf.setTitle("提示").setNegativeButton("取消").setPositiveButton("确定").show();

                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询报警器库记录 type 0 全部 1 传感器离线 2 传感器在线 3 流量大/小 4 压力高/低 5 水位异常 6反复清水
     */

    private  void  getData(){

        // Skips the request while the activity is finishing, because its reply would only update
        // views that are going away.
        if (isFinishing()) {//activity是否正在销毁
            return;
        }
        // Shown only when not already showing, so overlapping requests share one dialog, and the
        // first reply to arrive dismisses it.
        if (!xProgressDialog.isShowing()){
            xProgressDialog.show();//进度条显示
        }



        new Thread() {
            @Override
            public void run() {
                // The map is built inside the thread, so page and type are read when the thread
                // runs, not when getData was called.
                Map<String, Object> params = new HashMap<>();
                params.put("dev_bh", WaterSourceWellAlarmRecordActivity.this.dev_bh);//监控设备编号
                params.put("page_size", WaterSourceWellAlarmRecordActivity.this.page_size);//每页多少条记录
                params.put("page", WaterSourceWellAlarmRecordActivity.this.page);//当前页
                params.put("type", WaterSourceWellAlarmRecordActivity.this.type);//菜单分类 0 全部 1 传感器离线 2 传感器在线 3 流量大/小 4 压力高/低 5 水位异常 6反复清水


                // The body is params as JSON. For example, the second page of the flow filter
                // sends dev_bh, page_size 10, page 2 and type 3. Read, write and connect timeouts
                // are 20000 ms each.
                OkHttpUtils
                        .postString()
                        .url("https://www.water-service.example:8087/waterService/rest//manage/waterSourceWell/findAlarmRecord")
                        .content(new Gson().toJson(params))//json需要传递的参数
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", tn) //tn回话码
                        .build()
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .connTimeOut(20000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // Failures become what -3 with a network message, or -4 when the
                                // cause is a SocketTimeoutException; handler shows fixed texts for
                                // both codes.
                                xProgressDialog.dismiss();
                                Message msg = new Message();
                                msg.what = -3;
                                Bundle data = new Bundle();
                                data.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                if (e instanceof SocketTimeoutException) {
                                    msg.what = -4;
                                    data.putString("msg", "请求超时");
                                }
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(String response) {
                                xProgressDialog.dismiss();
                                // 新建Gson对象
                                Gson gson = new Gson();
                                WaterSourceWellAlarmRecord record;
                                try {
                                    // Gson throws on malformed text and yields null for empty
                                    // input; both end in the -3 message below instead of reaching
                                    // handler with no record.
                                    record = gson.fromJson(response, WaterSourceWellAlarmRecord.class);
                                } catch (JsonParseException e) {
                                    record = null;
                                }
                                if (record == null) {
                                    Message errMsg = new Message();
                                    errMsg.what = -3;
                                    Bundle errData = new Bundle();
                                    errData.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                    errMsg.setData(errData);
                                    handler.sendMessage(errMsg);
                                    return;
                                }
                                waterSourceWellAlarmRecord = record;
                                int status = record.getCode();

                                Message msg = new Message();
                                // The server code becomes the message code as is: 1 carries the
                                // page list in obj, -2 goes to its own branch, and any other code
                                // (0, for example) reaches default, which shows msg and finishes
                                // the activity.
                                msg.what = status;
                                msg.obj = record.getResponse();
                                Bundle data = new Bundle();
                                data.putString("msg", record.getMsg());
                                msg.setData(data);
                                handler.sendMessage(msg);

                            }
                        });
            }
        }.start();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's Looper; this is where the worker threads' results touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Read for every code. A message sent with sendEmptyMessage(-3) has no "msg" key, so
            // data is null, but the -3 branch does not use it.
            String data = msg.getData().getString("msg");
            switch (msg.what) {
                case -4:
                    MToastUtils.showToast(WaterSourceWellAlarmRecordActivity.this, "请求超时");
                    break;
                case -3://当前网络不可用
                    MToastUtils.showToast(WaterSourceWellAlarmRecordActivity.this, "当前网络不可用！请检查您的网络状态！");
                    break;
                case -2:
                    MToastUtils.showToast(WaterSourceWellAlarmRecordActivity.this, data);
                    // Shows the server's text and passes the same text to
                    // Application.loseActivity.
                    Application.loseActivity(data);
                    break;
                // Only getData's replies reach this branch, because the other two requests turn a
                // success code of 1 into 11 or 21.
                case 1:

                    List<WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner>  responses = (List<WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner>) msg.obj;
                    if (CheckUtil.IsEmpty(responses)) {
                        // An empty first page clears the rows, disables and hides the right
                        // button, sets rightHandle to 0 and shows the empty view. An empty later
                        // page only shows a toast, and page is not incremented, so the next
                        // load-more asks for the same page again.
                        if (is_first){//第一次空数据
                            allDatas.clear();
                            if (listAdapter != null) {
                                listAdapter.addData(allDatas, true);
                                listAdapter.notifyDataSetChanged();
                            }
                            title.setRightEnableFalse();
                            title.setRightIsGone();
                            rightHandle=0;
                            shuiyuan_jijing_jingbao_view_error_empty.setVisibility(View.VISIBLE);
                            view_empty_image.setImageResource(R.drawable.no_data);//空数据图
                            view_empty.setText("暂无数据");
                        }else {
                            MToastUtils.showToast(WaterSourceWellAlarmRecordActivity.this, "暂无更多数据");
                        }

                        return;//没数据需要停止代码一部分继续执行
                    }
                    //设置标题栏目右侧按钮可用
                    title.setRightEnableTrue();
                    //是否清空汇总的所有数据
                    if (is_first) {
                        title.setRightIsVisible();//设置头部按钮可见
                        // Only a first page decides the button, from the status of its first
                        // record: 1 gives the delete-all icon and rightHandle 1, and anything else
                        // gives the mark-all icon and rightHandle 2.
                        if (responses.get(0).getStatus()==1){
                            title.setRightIcon(R.mipmap.event_all_del);//设置删除图
                            rightHandle=1;
                        }else {
                            title.setRightIcon(R.mipmap.event_all_read);//标记图
                            rightHandle=2;
                        }
                    }
                    //初始化列表适配器
                    if (listAdapter == null) {
                        // Built once and given statusHandle, so a row's action in the adapter
                        // comes back to send in this activity.
                        listAdapter = new WaterSourceWellAlarmRecordAdapter(WaterSourceWellAlarmRecordActivity.this,statusHandle);
                    }

                    //设置下一次加载更多不重新
                    page++;

                    // Example: the first page is requested with page 1, and after it arrives page
                    // is 2, so the next load-more asks for page 2.
                    if (is_first) {
                        //汇总的数据一定清除
                        allDatas.clear();//清空所有数据的集合
                        // Example: after a first page of 10 rows postion is 0. A load-more that
                        // returns 10 more sets postion to 10 before addAll, so setSelection(10)
                        // scrolls to the first new row.
                        postion=0;
                        listAdapter.addData(responses, true);
                    } else {
                        //汇总的数据一定不能清除
                        postion=allDatas.size();
                        // false asks the adapter to append, matching allDatas, which keeps the
                        // earlier rows.
                        listAdapter.addData(responses, false);

                    }

                    allDatas.addAll(responses);//统一集合装载数据
                    // The adapter is set again on every page, and the selection is applied
                    // afterwards so the list lands on postion.
                    lv_shuiyuan_jijing_jingbao_list_view.setAdapter(listAdapter);
                    lv_shuiyuan_jijing_jingbao_list_view.setSelection(postion);
                    shuiyuan_jijing_jingbao_view_error_empty.setVisibility(View.GONE);//有数据,又加返回常规

                    break;
                case 11://报警记录处理状态修改成功
                    // These keys are put by modifyAlarmStatus only when the server returned code
                    // 1, which is the only way to reach this branch.
                    int alarm_bh = msg.getData().getInt("alarm_bh");//报警记录编号
                    int is_all_handle = msg.getData().getInt("is_all_handle");//是否修改全部报警记录处理状态
                    if (!CheckUtil.IsEmpty(allDatas)){
                        // is_all_handle 1 marks every loaded row handled and switches the button
                        // to delete-all. Otherwise only the first row whose alarm_bh matches gets
                        // status 1, and the button is left as it is.
                        if (is_all_handle==1){
                            for (WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner ad : allDatas){
                                ad.setStatus(1);
                            }
                            title.setRightIcon(R.mipmap.event_all_del);//删除图
                            rightHandle=1;
                        }else {
                            for (WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner ad : allDatas){
                                if (ad.getAlarm_bh()==alarm_bh){
                                    ad.setStatus(1);
                                    break;
                                }
                            }
                        }
                        // Hands the whole edited allDatas back to the adapter with the same true
                        // flag used for a first page, then redraws.
                        listAdapter.addData(allDatas, true);
                        listAdapter.notifyDataSetChanged();
                    }

                    break;
                case 21://删除报警设备预警记录
                    // After a successful delete the list is emptied locally instead of reloading.
                    // The empty view text is set, while its image is left as it was.
                    allDatas.clear();
                    listAdapter.addData(allDatas, true);
                    listAdapter.notifyDataSetChanged();
                    //设置标题栏目右侧按钮
                    title.setRightEnableFalse();
                    title.setRightIsGone();
                    rightHandle=0;
                    shuiyuan_jijing_jingbao_view_error_empty.setVisibility(View.VISIBLE);
                    view_empty.setText("暂无数据");
                    break;

                // Any other code shows the server's message and closes the activity. For example,
                // a modify or delete reply with code 0 arrives here as what 0.
                default:
                    MToastUtils.showToast(WaterSourceWellAlarmRecordActivity.this, data);
                    finish();
                    break;
            }
        }
    };

    /**
     * 对报警记录的处理扭转状态
     */
    WaterSourceWellAlarmRecordAdapter.StatusHandle statusHandle=new WaterSourceWellAlarmRecordAdapter.StatusHandle() {
        @Override
        public void send(WaterSourceWellAlarmRecord.WaterSourceWellAlarmRecordInner data) {
            new CustomDialog(WaterSourceWellAlarmRecordActivity.this, R.style.dialog, "是否将当前记录标记为已处理?", new CustomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                       modifyAlarmStatus(data.getAlarm_bh(),0);//修改当前报警记录的处理状态
                    }
                }
            }).setTitle("提示").setNegativeButton("取消").setPositiveButton("确定").show();

        }
    };
    /**
     * 控制当前菜单的颜色和消息
     */
    void handlerTextColor(TextView tv,boolean is_recover){
        if (CheckUtil.IsEmpty(tv)) return;

        // All six tabs are greyed first, so at most one tab is ever highlighted.
        tv_SBLX.setBackgroundColor(getResources().getColor(R.color.gray_3));
        tv_SBLX.setTextColor(Color.GRAY);
        tv_SBZX.setBackgroundColor(getResources().getColor(R.color.gray_3));
        tv_SBZX.setTextColor(Color.GRAY);
        tv_LL.setBackgroundColor(getResources().getColor(R.color.gray_3));
        tv_LL.setTextColor(Color.GRAY);
        tv_YL.setBackgroundColor(getResources().getColor(R.color.gray_3));
        tv_YL.setTextColor(Color.GRAY);
        tv_SW.setBackgroundColor(getResources().getColor(R.color.gray_3));
        tv_SW.setTextColor(Color.GRAY);
        tv_FFQS.setBackgroundColor(getResources().getColor(R.color.gray_3));
        tv_FFQS.setTextColor(Color.GRAY);

        // With is_recover true, every tab stays grey and chanageTv is 0. With false, tv is
        // highlighted and its id stored, so onClick can recognise the next tap on it.
        if (is_recover){
            chanageTv=0;
        }else{
            chanageTv=tv.getId();//被选上的
            tv.setBackgroundColor(getResources().getColor(R.color.gray));
            tv.setTextColor(Color.WHITE);
        }
    }

    /**
     * 修改当前报警记录的处理状态
     */
    private  void  modifyAlarmStatus(final int alarm_bh,final int is_all_handle){


        // Same guard as getData, so no request starts while the activity is finishing.
        if (isFinishing()) {//activity是否正在销毁
            return;
        }
        if (!xProgressDialog.isShowing()){
            xProgressDialog.show();//进度条显示
        }
        new Thread() {
            @Override
            public void run() {
                // Called with (0, 1) from the title button to mark all records, and with (record
                // id, 0) from statusHandle to mark one record.
                Map<String, Object> params = new HashMap<>();
                params.put("dev_bh", dev_bh);//监控设备编号
                params.put("alarm_bh", alarm_bh);//报警记录编号
                params.put("alarm_is_all_handle", is_all_handle);//是否处理全部报警记录

                OkHttpUtils
                        .postString()
                        .url("https://www.water-service.example:8087/waterService/rest//manage/waterSourceWell/modifyAlarmStatus")
                        .content(new Gson().toJson(params))//json需要传递的参数
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", tn)
                        .build()
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .connTimeOut(20000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                xProgressDialog.dismiss();
                                Message msg = new Message();
                                msg.what = -3;
                                Bundle data = new Bundle();
                                data.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                if (e instanceof SocketTimeoutException) {
                                    msg.what = -4;
                                    data.putString("msg", "请求超时");
                                }
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(String response) {
                                xProgressDialog.dismiss();
                                // 新建Gson对象
                                Gson gson = new Gson();
                                try {
                                    waterSourceWellAlarmRecord = gson.fromJson(response, WaterSourceWellAlarmRecord.class);
                                } catch (JsonParseException e) {
                                    waterSourceWellAlarmRecord = null;
                                }
                                if (waterSourceWellAlarmRecord == null) {
                                    // On a parse failure an empty -3 message is sent, so the user
                                    // sees the fixed network toast.
                                    handler.sendEmptyMessage(-3);
                                    return;
                                }
                                int status = waterSourceWellAlarmRecord.getCode();

                                Message msg = new Message();
                                msg.what = status;
                                Bundle data = new Bundle();
                                // Success is remapped to 11 and carries both arguments so handler
                                // knows which rows to update; left as 1, it would enter the
                                // page-list branch with obj unset.
                                if (status==1){
                                    msg.what = 11;
                                    data.putInt("alarm_bh", alarm_bh);
                                    data.putInt("is_all_handle", is_all_handle);

                                }
                                data.putString("msg", waterSourceWellAlarmRecord.getMsg());
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        });
            }
        }.start();
    }

    /**
     * 删除当前设备报警器列表消息记录（所有消息）
     */
    private  void  deleteAlarm(){


        if (isFinishing()) {//activity是否正在销毁
            return;
        }
        if (!xProgressDialog.isShowing()){
            xProgressDialog.show();//进度条显示
        }
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // Only the device number is sent; the request covers all of that device's alarm
                // records.
                params.put("dev_bh", dev_bh);//监控设备编号

                OkHttpUtils
                        .postString()
                        .url("https://www.water-service.example:8087/waterService/rest//manage/waterSourceWell/removeAlarms")
                        .content(new Gson().toJson(params))//json需要传递的参数
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", tn) //tn回话码
                        .build()
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .connTimeOut(20000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                xProgressDialog.dismiss();
                                Message msg = new Message();
                                msg.what = -3;
                                Bundle data = new Bundle();
                                data.putString("msg", "当前网络不可用！请检查您的网络状态！");
                                if (e instanceof SocketTimeoutException) {
                                    msg.what = -4;
                                    data.putString("msg", "请求超时");
                                }
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(String response) {
                                xProgressDialog.dismiss();
                                // 新建Gson对象
                                Gson gson = new Gson();
                                try {
                                    waterSourceWellAlarmRecord = gson.fromJson(response, WaterSourceWellAlarmRecord.class);
                                } catch (JsonParseException e) {
                                    waterSourceWellAlarmRecord = null;
                                }
                                if (waterSourceWellAlarmRecord == null) {
                                    handler.sendEmptyMessage(-3);
                                    return;
                                }
                                int status = waterSourceWellAlarmRecord.getCode();

                                Message msg = new Message();
                                msg.what = status;
                                Bundle data = new Bundle();
                                // Success is remapped to 21 so that handler empties the list
                                // instead of treating the reply as a page of records.
                                if (status==1){
                                    msg.what = 21;
                                }
                                data.putString("msg", waterSourceWellAlarmRecord.getMsg());
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued on handler so none is handled after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View bindView() {
        return null;
    }



}
