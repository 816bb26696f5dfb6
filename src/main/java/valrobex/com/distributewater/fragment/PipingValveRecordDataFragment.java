/*
 * Shows a list of valve operation records for one device over a date range the user picks, kept to
 * about ten days wide. The view opens on yesterday to today. Tapping either date label opens a
 * picker whose callback checks the choice against today and against the other date, moves the
 * other end if needed, stores the range in start_time/end_time and fetches again. Each fetch runs
 * on a new thread that posts the device and range as JSON with OkHttp and parses the reply with
 * Gson. The bean or the exception goes to a main-thread Handler, tagged with its range, and the
 * handler rebuilds or clears the ListView. onCreateView must run before any fetch, because it sets
 * the context, views and handler that the fetch and its reply use.
 */
package valrobex.com.distributewater.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.PipingValveOperateRcordDataAdapter;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.PipingValveOperateRecordDataGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.TimeUtils;
import valrobex.com.distributewater.util.UrlUtil;

/**
 * Fragment holding the current query range and list state, shared between the picker callbacks,
 * the worker thread and the result handler.
 */
public class PipingValveRecordDataFragment extends Fragment {
    private int page;
    Context context;
    /**
     * start_time and end_time hold the last accepted range as "yyyy-MM-dd" text; they are what
     * each request sends and what the handler checks replies against.
     */
    private String dev_bh, start_time, end_time;
    /**
     * Replaced wholesale by each successful reply, never appended to, so the list always shows a
     * single range.
     */
    private List<PipingValveOperateRecordDataGetBean.Response.Data> DataList = new ArrayList<>();
    private PipingValveOperateRcordDataAdapter valveOperateRcordDataAdapter;
    /**
     * Created in onCreateView with no Looper argument, so it binds to the calling (main) thread
     * and lets worker results touch views.
     */
    private Handler mMainHandler;
    private PipingValveOperateRecordDataGetBean valveOperateRecordDataGetBean;
    private TextView TV_QSRQ, TV_JZRQ;
    private ListView list_view_Data;
    private DatePickerDialog dialog;
    private Calendar calendar;

    /**
     * The arguments bundle is empty, so getString("dev_bh") yields null unless a caller adds that
     * key before the fragment is shown.
     */
    public static PipingValveRecordDataFragment newInstance(){
        PipingValveRecordDataFragment pipingValveRecordDataFragment = new PipingValveRecordDataFragment();
        Bundle bundle = new Bundle();
        pipingValveRecordDataFragment.setArguments(bundle);
        return pipingValveRecordDataFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_piping_valve_record_data, container,
                false);
        context = getActivity();
        TV_QSRQ = (TextView) v.findViewById(R.id.TV_QSRQ);
        TV_JZRQ = (TextView) v.findViewById(R.id.TV_JZRQ);
        list_view_Data = (ListView) v.findViewById(R.id.list_view_Data);

        // dev_bh is read once here; a later change to the arguments is not picked up until the
        // view is recreated.
        Bundle bundle_fromvalve = getArguments();
        if (bundle_fromvalve != null) {
            dev_bh = bundle_fromvalve.getString("dev_bh");
        }
        // Default range: getDate_String(-1) is yesterday and getDate_String(0) is today, both
        // zero-padded.
        start_time = getDate_String(-1);
        end_time = getDate_String(0);
        page = 1;
        TV_QSRQ.setText(start_time);
        TV_JZRQ.setText(end_time);
        TV_QSRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar on each tap makes the picker open on today, not on the date
                // already in the label.
                calendar = Calendar.getInstance();
                // 构造一个日期对话框,该对话框已经集成了选择日期的交互过程
                dialog = new DatePickerDialog(
                        context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                String s, s1;
                                // DatePicker months are zero-based, so monthOfYear 2 becomes 3 and
                                // is padded to "03"; a dayOfMonth of 7 becomes "07", giving the
                                // same format getDate parses.
                                int i = monthOfYear + 1;
                                if (i < 10) {
                                    s = "0" + i;
                                } else {
                                    s = Integer.toString(i);
                                }

                                if (dayOfMonth < 10) {
                                    s1 = "0" + dayOfMonth;
                                } else {
                                    s1 = Integer.toString(dayOfMonth);
                                }

                                TV_QSRQ.setText(year + "-" + s + "-" + s1);
                                // 选择日期不能大于今天日期
                                if (getDate(TV_QSRQ.getText().toString()).getTime() >
                                        getDate(getDate_String(0)).getTime()) {
                                    MToastUtils.showToast(context, "当前选择的起始日期大于今天!");
                                    TV_QSRQ.setText(start_time);
                                } else {
                                    // 当开始日期和结束日期的距离大于10天将自动切换日期
                                    long day = TimeUtils.getDays(TV_JZRQ.getText().toString(), TV_QSRQ.getText().toString());
                                    if (day < 0) {
                                        end_time = TV_QSRQ.getText().toString();
                                        TV_JZRQ.setText(end_time);
                                        MToastUtils.showToast(context, "当前选择的起始日期大于截止日期,将自动改变截止日期!");
                                    }
                                    // Both checks run in turn, so after the end is copied from a
                                    // later start the span is zero and this branch is skipped.
                                    if (day > 10) {
                                        end_time = TimeUtils.getBeforDay(TV_QSRQ.getText().toString(), "-10");
                                        TV_JZRQ.setText(end_time);
                                        MToastUtils.showToast(context, "当前选择的日期间隔超过10天,将自动改变截止日期!");
                                    }
                                    // start_time is stored only after every adjustment, so the
                                    // request and the handler's stale check both see the final
                                    // range.
                                    start_time = TV_QSRQ.getText().toString();
                                    //日期选择自动获取数据表格
                                    getRecordData();
                                }
                            }
                        },
                        calendar.get(Calendar.YEAR), // 传入年份
                        calendar.get(Calendar.MONTH), // 传入月份
                        calendar.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                dialog.show();
            }
        });

        TV_JZRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                // 构造一个日期对话框,该对话框已经集成了选择日期的交互过程
                dialog = new DatePickerDialog(
                        context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                String s, s1;
                                int i = monthOfYear + 1;
                                if (i < 10) {
                                    s = "0" + i;
                                } else {
                                    s = Integer.toString(i);
                                }

                                if (dayOfMonth < 10) {
                                    s1 = "0" + dayOfMonth;
                                } else {
                                    s1 = Integer.toString(dayOfMonth);
                                }

                                TV_JZRQ.setText(year + "-" + s + "-" + s1);

                                // 选择日期不能大于今天日期
                                if (getDate(TV_JZRQ.getText().toString()).getTime() > getDate(getDate_String(0)).getTime()) {
                                    MToastUtils.showToast(context, "当前选择的截止日期大于今天!");
                                    TV_JZRQ.setText(end_time);
                                } else {
                                    // 当开始日期和结束日期的距离大于10天将自动切换日期
                                    long day = TimeUtils.getDays(TV_JZRQ.getText().toString(), TV_QSRQ.getText().toString());
                                    if (day < 0) {
                                        start_time = TV_JZRQ.getText().toString();
                                        TV_QSRQ.setText(start_time);
                                        MToastUtils.showToast(context, "当前选择的截止日期小于起始日期,将自动改变起始日期!");
                                    }
                                    if (day > 10 ){
                                        start_time = TimeUtils.getBeforDay(TV_JZRQ.getText().toString(), "10");
                                        TV_QSRQ.setText(start_time);
                                        MToastUtils.showToast(context, "当前选择的日期间隔超过10天,将自动改变起始日期!");
                                    }
                                    end_time = TV_JZRQ.getText().toString();
                                    getRecordData();
                                }
                            }
                        },
                        calendar.get(Calendar.YEAR), // 传入年份
                        calendar.get(Calendar.MONTH), // 传入月份
                        calendar.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                dialog.show();
            }
        });
        // Runs on the main thread for every message that sendResult posts, one per fetch.
        mMainHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // A reply is kept only if its tagged range still equals the current one. If the
                // user picks a new date while a request is in flight, the older reply arrives with
                // old dates and is dropped, so it cannot overwrite the newer list.
                if (!TextUtils.equals(start_time, data.getString("start_time")) || !TextUtils.equals(end_time, data.getString("end_time"))) {
                    return;
                }
                // Exceptions are also sent as msg.obj, so the bean is cleared for them. The what
                // code decides the branch: 1 is the server's success code, while 404 and -3 come
                // only from the catch blocks.
                valveOperateRecordDataGetBean = msg.obj instanceof Exception ? null : (PipingValveOperateRecordDataGetBean) msg.obj;
                switch (msg.what){
                    case 1:{
                        // A success code with no response entries is shown as a server error, and
                        // the list keeps its previous adapter.
                        if(CheckUtil.IsEmpty(valveOperateRecordDataGetBean.getResponse())){
                            MToastUtils.showToast(context,"服务器错误,无法获取历史数据!");
                            break;
                        }

                        // Only the first response entry's data is shown.
                        DataList = valveOperateRecordDataGetBean.getResponse().get(0).getDatas();
                        if (!CheckUtil.IsEmpty(DataList)){
                            valveOperateRcordDataAdapter = new PipingValveOperateRcordDataAdapter(context, R.layout.activity_piping_fault_rcord_data_item, DataList);
                            list_view_Data.setAdapter(valveOperateRcordDataAdapter);
                        }else{
                            valveOperateRcordDataAdapter = null;
                            list_view_Data.setAdapter(valveOperateRcordDataAdapter);
                        }

                        break;
                    }
                    // Any code other than 1 clears the list first, so stale rows never stay under
                    // an error message.
                    default:
                        valveOperateRcordDataAdapter = null;
                        list_view_Data.setAdapter(valveOperateRcordDataAdapter);
                        // 请求失败时可能还没有返回结果
                        if (msg.obj instanceof Exception) {
                            MToastUtils.showToast(context,"网络请求失败,无法获取历史数据!");
                        } else if (valveOperateRecordDataGetBean != null) {
                            MToastUtils.showToast(context,valveOperateRecordDataGetBean.getMsg());
                        }
                }

            }
        };
        getRecordData();
        return v;
    }

    /**
     * With no network nothing is sent and the list is left as it is; otherwise every call starts a
     * new thread, so overlapping requests rely on the range check in the handler.
     */
    public void getRecordData(){
        if (!NetStatusUtil.isNetValid(context)) {
            Toast.makeText(context, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
        }else{
            new Thread(findpipingValveRecordDataRunnable).start();
        }
    }

    /**
     * One Runnable instance is shared by every fetch thread; it reads the fields afresh on each
     * run.
     */
    private Runnable findpipingValveRecordDataRunnable = new Runnable() {

        @Override
        public void run() {
            // The range is copied once at the start, so the body and the tag sent back match even
            // if the user changes dates during the call.
            String reqStart = start_time;
            String reqEnd = end_time;
            try {
                Gson gson = new Gson();
                OkHttpClient client = new OkHttpClient();
                // Only the connect timeout is set; it is the timeout that can surface below as
                // SocketTimeoutException and code -3.
                client.setConnectTimeout(20, TimeUnit.SECONDS);
                //记录元素转化为json字符串---------------------------
                Map<String, Object> map_find_piping_led_operate_Record = new HashMap<>();
                map_find_piping_led_operate_Record.put("dev_bh", dev_bh);
                map_find_piping_led_operate_Record.put("start_time", reqStart);
                map_find_piping_led_operate_Record.put("end_time", reqEnd);
                String json_findRecordData_valve = gson.toJson(map_find_piping_led_operate_Record);
                RequestBody requestBody_findRecordData = RequestBody.create(UrlUtil.JSON, json_findRecordData_valve);
                Request request_findRecordData_valve = new Request.Builder().url("https://www.water-service.example:8087/waterService/rest/manage/pipingValve/findOperateRecodeData")
                        .addHeader("tn",  BaseActivity.tn)
                        .post(requestBody_findRecordData).build();

                // execute() blocks this worker thread until the server answers or the call fails
                // with an IOException.
                Response response_findRecordData_valve = client.newCall(request_findRecordData_valve).execute();
                String jso_findRecordData_valve = response_findRecordData_valve.body().string();

                // The server's code field becomes message.what, so success handling depends on the
                // server returning 1.
                PipingValveOperateRecordDataGetBean bean = gson.fromJson(jso_findRecordData_valve, PipingValveOperateRecordDataGetBean.class);
                sendResult(bean.getCode(), bean, reqStart, reqEnd);
            } catch (IOException e) {
                e.printStackTrace();
                // Transport failures map to 404, and a socket timeout maps to -3; the handler
                // treats both the same way.
                int what = 404;
                if (e instanceof SocketTimeoutException) {
                    what = -3;
                }
                sendResult(what, e, reqStart, reqEnd);
            } catch (RuntimeException e) {
                e.printStackTrace();
                sendResult(404, e, reqStart, reqEnd);
            }
        }
    };

    /**
     * Builds the message the handler expects: what is the status code, obj is the bean or the
     * exception, and the bundle carries the request range for the stale check.
     */
    private void sendResult(int what, Object obj, String reqStart, String reqEnd) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        Bundle data = new Bundle();
        data.putString("start_time", reqStart);
        data.putString("end_time", reqEnd);
        message.setData(data);
        // Posting to the main-thread handler moves the result off the worker thread before any
        // view is touched.
        mMainHandler.sendMessage(message);
    }

    /**
     * Returns today shifted by diff days as "yyyy-MM-dd", with month and day padded to two digits.
     */
    public String getDate_String(int diff) {

        /**
         * 获取当前时间
         */
        Calendar calendar = Calendar.getInstance();// 此时，时间就是本地时间
        // Calendar.add rolls over month and year boundaries, so diff -1 on the first of a month
        // gives the last day of the previous month.
        calendar.add(Calendar.DATE, diff);

        String year = Integer.toString(calendar.get(Calendar.YEAR));
        String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        String day;
        if (month.length() == 1) {
            month = "0" + month;
        }
        day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * Parses "yyyy-MM-dd" into a Date at local midnight, so dates compare by day only.
     */
    public Date getDate(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (Exception e) {
            // Text that cannot be parsed gives null instead of throwing.
            return null;
        }
        return date;
    }
}
