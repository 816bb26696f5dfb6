/*
 * Shows one device's fault records for a chosen date range in a list, fetched from a web service.
 * onCreateView reads the device number from the arguments and seeds the range with yesterday to
 * now. It wires two date pickers that validate and clamp the range, builds a main-thread Handler,
 * then starts the first fetch. Each fetch runs findpipingValveFaultRecordDataRunnable on a new
 * thread, which posts dev_bh, start_time and end_time as JSON and passes the parsed bean or the
 * exception to sendResult. sendResult tags the message with the range it requested, and the
 * Handler drops any reply whose tag no longer matches the current range before it fills or clears
 * the list.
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
import com.squareup.okhttp.Call;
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
import valrobex.com.distributewater.adapter.PipingFaultRcordDataAdapter;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.PipingEquipmentFaultRecordDataGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.TimeUtils;
import valrobex.com.distributewater.util.UrlUtil;

/**
 * start_time and end_time are shared by two threads: the UI thread changes them from the pickers,
 * and the worker thread reads them once when a request begins.
 */
public class PipingValveFaultRecordDataFragment extends Fragment {
    Context context;
    /**
     * Device number read from the "dev_bh" argument and sent unchanged with every request.
     */
    private String dev_bh;
    /**
     * start_time and end_time hold the last accepted range. They begin as full timestamps from
     * getDate_String and become date-only strings once a picker changes them. The Handler compares
     * each reply's tag against them.
     */
    private String start_time;
    private String end_time;
    private int page;

    /**
     * Rows shown in the list, replaced as a whole by the first response element's datas on each
     * successful reply.
     */
    private List<PipingEquipmentFaultRecordDataGetBean.Response.Data> DataList = new ArrayList<>();
    private PipingFaultRcordDataAdapter faultRcordDataAdapter;
    private Handler mMainHandler;
    /**
     * Last parsed reply, or null when the request ended in an IOException.
     */
    private PipingEquipmentFaultRecordDataGetBean ValveFaultRecordDatabean;

    private TextView TV_QSRQ,TV_JZRQ;
    private ListView list_view_FaultData;
    private DatePickerDialog dialog;
    private Calendar calendar;

    /**
     * Creates the fragment with an empty argument Bundle, so getArguments() is non-null in
     * onCreateView.
     */
    public static PipingValveFaultRecordDataFragment newInstance() {
        PipingValveFaultRecordDataFragment fragment = new PipingValveFaultRecordDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public PipingValveFaultRecordDataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_piping_valve_fault_record_data, container, false);
        context=getActivity();
        TV_QSRQ=(TextView)view.findViewById(R.id.TV_QSRQ);
        TV_JZRQ=(TextView)view.findViewById(R.id.TV_JZRQ);
        list_view_FaultData=(ListView)view.findViewById(R.id.list_view_FaultData);

        Bundle bundle = getArguments();
        if (bundle !=null) {
            dev_bh=bundle.getString("dev_bh");
        }

        // The default range runs from the same clock time yesterday up to now: getDate_String(-1)
        // moves the calendar back one day before formatting.
        start_time=getDate_String(-1);
        end_time=getDate_String(0);
        page=1;
        TV_QSRQ.setText(start_time);
        TV_JZRQ.setText(end_time);

        // Each tap opens a picker preset to today, and nothing changes until a date is set.
        TV_QSRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String monthStr;
                        // DatePicker months are zero-based, so month index 0 becomes "01", and day
                        // 9 likewise becomes "09". This gives the yyyy-MM-dd form that getDate's
                        // fallback pattern parses.
                        int monthnow = monthOfYear + 1;
                        if (monthnow < 10) {
                            monthStr = "0" + monthnow;
                        } else {
                            monthStr = Integer.toString(monthnow);
                        }

                        String dayOfMonthStr;
                        if (dayOfMonth < 10) {
                            dayOfMonthStr = "0" + dayOfMonth;
                        } else {
                            dayOfMonthStr = Integer.toString(dayOfMonth);
                        }

                        // The chosen date has no time part, so getDate parses it as midnight and
                        // compares it with the current full timestamp. Picking today therefore
                        // passes, and only a later day is rejected.
                        TV_QSRQ.setText(year + "-" + monthStr + "-" + dayOfMonthStr);
                        //起始日期大于今天则恢复为原起始日期
                        if (getDate(TV_QSRQ.getText().toString()).getTime() > getDate(getDate_String(0)).getTime()) {
                            MToastUtils.showToast(context, "当前选择的起始日期大于今天!");
                            // start_time still holds the previously accepted value because it is
                            // updated only after every check has passed, so this restores it.
                            TV_QSRQ.setText(start_time);
                        } else {

                            // An end date before the new start is first pulled up to the start,
                            // and only then is the span clamped, so the span check runs on the
                            // corrected end date.
                            if (TimeUtils.getDays(TV_JZRQ.getText().toString(), TV_QSRQ.getText().toString()) < 0) {
                                end_time = TV_QSRQ.getText().toString();
                                TV_JZRQ.setText(end_time);
                                MToastUtils.showToast(context, "当前选择的起始日期大于截止日期,将自动改变截止日期!");
                            }
                            //检查开始时间和结束时间之间的间隔不能超过10天
                            if (TimeUtils.getDays(TV_JZRQ.getText().toString(), TV_QSRQ.getText().toString()) > 10) {
                                //间隔大于10天自动将结束时间设为起始时间后10天
                                end_time = TimeUtils.getBeforDay(TV_QSRQ.getText().toString(), "-10");
                                // The end picker mirrors this with a positive offset and moves the
                                // start back instead.
                                TV_JZRQ.setText(end_time);
                                MToastUtils.showToast(context, "当前选择的日期间隔超过10天,将自动改变截止日期!");
                            }

                            // Committed only here, after the end date may have been adjusted, so
                            // the fetch uses the new pair.
                            start_time = TV_QSRQ.getText().toString();
                            getFaultRecordData();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

        // Same flow as the start picker, but the end date is the one being chosen and the start
        // date is what gets adjusted.
        TV_JZRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String monthStr;
                        int monthnow = monthOfYear + 1;
                        if (monthnow < 10) {
                            monthStr = "0" + monthnow;
                        } else {
                            monthStr = Integer.toString(monthnow);
                        }

                        String dayOfMonthStr;
                        if (dayOfMonth < 10) {
                            dayOfMonthStr = "0" + dayOfMonth;
                        } else {
                            dayOfMonthStr = Integer.toString(dayOfMonth);
                        }

                        TV_JZRQ.setText(year + "-" + monthStr + "-" + dayOfMonthStr);

                        //结束日期大于今天则恢复为原结束日期
                        if (getDate(TV_JZRQ.getText().toString()).getTime() > getDate(getDate_String(0)).getTime()) {
                            MToastUtils.showToast(context, "当前选择的截止日期大于今天!");
                            // Restores the last accepted end date, since end_time changes only
                            // when the checks pass.
                            TV_JZRQ.setText(end_time);
                        } else {
                            // A new end before the start drags the start down to it, keeping start
                            // on or before end.
                            if (TimeUtils.getDays(TV_JZRQ.getText().toString(), TV_QSRQ.getText().toString()) < 0) {
                                start_time = TV_JZRQ.getText().toString();
                                TV_QSRQ.setText(start_time);
                                MToastUtils.showToast(context, "当前选择的截止日期小于起始日期,将自动改变起始日期!");
                            }
                            //检查开始时间和结束时间之间的间隔不能超过10天
                            if (TimeUtils.getDays(TV_JZRQ.getText().toString(), TV_QSRQ.getText().toString()) > 10) {
                                //间隔大于10天自动将起始时间设为结束时间前10天
                                start_time = TimeUtils.getBeforDay(TV_JZRQ.getText().toString(), "10");
                                TV_QSRQ.setText(start_time);
                                MToastUtils.showToast(context, "当前选择的日期间隔超过10天,将自动改变起始日期!");
                            }
                            // Committed after any start adjustment, and the fetch then runs with
                            // the updated pair.
                            end_time = TV_JZRQ.getText().toString();
                            getFaultRecordData();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

        // new Handler() binds to the Looper of the thread running onCreateView, the main thread,
        // so the list and toast updates in handleMessage run on the UI thread.
        mMainHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data=msg.getData();
                // A reply whose requested range differs from the current fields is stale because
                // the user picked new dates while it was in flight. Dropping it keeps an older
                // response from overwriting a newer one.
                if(!TextUtils.equals(start_time,data.getString("start_time"))||!TextUtils.equals(end_time,data.getString("end_time"))){
                    return;
                }
                // msg.obj is an Exception for I/O failures, null after a RuntimeException, or
                // otherwise the parsed bean.
                ValveFaultRecordDatabean=msg.obj instanceof Exception?null:(PipingEquipmentFaultRecordDataGetBean)msg.obj;
                // what is the server's code for a parsed reply, or 404 or -3 from the catch
                // blocks; only 1 counts as success. Any other value clears the list and shows
                // either the network message or the server's msg, and a null bean shows no toast.
                if(msg.what!=1){
                    faultRcordDataAdapter=null;
                    list_view_FaultData.setAdapter(faultRcordDataAdapter);
                    if(msg.obj instanceof Exception){
                        MToastUtils.showToast(context,"网络请求失败,无法获取历史数据!");
                    }else if(ValveFaultRecordDatabean!=null){
                        MToastUtils.showToast(context,ValveFaultRecordDatabean.getMsg());
                    }
                }else{
                    // An empty response list returns early and leaves the previous adapter
                    // showing.
                    if(CheckUtil.IsEmpty(ValveFaultRecordDatabean.getResponse())){
                        MToastUtils.showToast(context,"服务器错误,无法获取历史数据!");
                        return;
                    }
                    // Only the first element of the response is used.
                    DataList=ValveFaultRecordDatabean.getResponse().get(0).getDatas();

                    // An empty data list clears the list view rather than attaching an adapter
                    // with no rows.
                    if(!CheckUtil.IsEmpty(DataList)){
                        faultRcordDataAdapter=new PipingFaultRcordDataAdapter(context,R.layout.activity_piping_fault_rcord_data_item,DataList);
                        list_view_FaultData.setAdapter(faultRcordDataAdapter);
                    }else{
                        faultRcordDataAdapter=null;
                        list_view_FaultData.setAdapter(faultRcordDataAdapter);
                    }
                }
            }
        };

        // The first fetch has to come after mMainHandler is assigned, because the worker thread
        // posts its result to it.
        getFaultRecordData();

        return view;
    }

    /**
     * Shows a toast and returns without fetching when NetStatusUtil reports no usable network.
     * Otherwise each call starts a fresh thread, so requests can overlap, and the Handler's range
     * check sorts them out.
     */
    public void getFaultRecordData(){
        if(!NetStatusUtil.isNetValid(context)) {
            Toast.makeText(context, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        Thread thread=new Thread(findpipingValveFaultRecordDataRunnable);
        thread.start();
    }

    /*
     *获取阀门故障信息
     */
    private Runnable findpipingValveFaultRecordDataRunnable=new Runnable() {
        @Override
        public void run() {
            // The range is copied once, so the request body and the tag passed to sendResult
            // describe the same pair even if the pickers change the fields during the call.
            String reqStart=start_time;
            String reqEnd=end_time;
            try {
                Gson gson = new Gson();
                // A new client is built on every run, and only the connect timeout is set here, to
                // 20 seconds.
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(20, TimeUnit.SECONDS);
                Map<String, String> map = new HashMap<>();
                //post提交参数：
                map.put("dev_bh",dev_bh);
                map.put("start_time",reqStart);
                map.put("end_time",reqEnd);
                //实例化请求体
                RequestBody requestBody = RequestBody.create(UrlUtil.JSON,gson.toJson(map));
                //实例化请求对象
                //request的builder模式
                Request request = new Request.Builder()
                        .url("https://api.example:8087/waterService/rest/manage/pipingValve/findFaultRecordData")
                        .addHeader("tn",BaseActivity.tn)
                        .post(requestBody)
                        .build();
                //获取返回数据
                Call call = client.newCall(request);
                Response response = call.execute();
                // string() reads the whole body into memory before Gson maps it onto the bean.
                String responseJson = response.body().string();
                PipingEquipmentFaultRecordDataGetBean bean=gson.fromJson(responseJson,PipingEquipmentFaultRecordDataGetBean.class);
                // The server's code becomes msg.what, which the Handler checks against 1.
                sendResult(bean.getCode(),bean,reqStart,reqEnd);
            } catch (IOException e) {
                e.printStackTrace();
                // A socket timeout maps to -3 and any other I/O failure to 404. Both carry the
                // exception, so the Handler shows the network-failure toast.
                int what=404;
                if(e instanceof SocketTimeoutException){
                    //判断超时异常
                    what=-3;
                }
                sendResult(what,e,reqStart,reqEnd);
            } catch (RuntimeException e) {
                e.printStackTrace();
                sendResult(404,null,reqStart,reqEnd);
            }
        }
    };

    /**
     * Wraps the outcome in a Message whose data Bundle carries the requested range, the tag the
     * Handler checks to detect stale replies.
     */
    private void sendResult(int what,Object obj,String reqStart,String reqEnd){
        Message msg=new Message();
        msg.what=what;
        msg.obj=obj;
        Bundle data=new Bundle();
        data.putString("start_time",reqStart);
        data.putString("end_time",reqEnd);
        msg.setData(data);
        mMainHandler.sendMessage(msg);
    }

    //获取日期
    public String getDate_String(int before) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, before);
        String year = Integer.toString(cal.get(Calendar.YEAR));
        String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
        String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
        String min = Integer.toString(cal.get(Calendar.MINUTE));
        String second = Integer.toString(cal.get(Calendar.SECOND));
        if (month.length()==1) {
            month = "0" + month;
        }
        if (day.length()==1){
            day = "0" + day;
        }
        if (hour.length()==1) {
            hour = "0" + hour;
        }
        if (min.length()==1) {
            min = "0" + min;
        }
        if (second.length()==1) {
            second = "0" + second;
        }
        return year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + second;
    }

    //将字符串转为时间
    public  Date getDate(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = sdf.parse(date);
            return date1;
        } catch (Exception e) {
            //日期选择器只给出年月日
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } catch (Exception e1) {
                return null;
            }
        }
    }
}
