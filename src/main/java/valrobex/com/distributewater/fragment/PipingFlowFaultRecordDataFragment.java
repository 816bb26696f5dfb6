/*
 * Shows the fault records of one device for a date range chosen with two date fields. The range
 * starts as yesterday through today. Each pick is clamped so neither date is after today, start is
 * not after end, and the span is at most 10 days, and then a new fetch starts. Every fetch runs a
 * blocking OkHttp POST on its own thread. The thread snapshots start_time and end_time and sends
 * the result, tagged with that range, to mMainHandler. The handler drops any result whose range no
 * longer matches the current fields and otherwise swaps the list adapter. mMainHandler is created
 * before the first getFaultRecordData call, because the worker thread posts to it.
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
import valrobex.com.distributewater.adapter.PipingFaultRcordDataAdapter;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.PipingEquipmentFaultRecordDataGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.TimeUtils;
import valrobex.com.distributewater.util.UrlUtil;

public class PipingFlowFaultRecordDataFragment  extends Fragment {
    Context context;
    private TextView TV_QSRQ;
    private TextView TV_JZRQ;
    private ListView list_view_FaultData;
    private Calendar calendar;
    private DatePickerDialog dialog;
    private PipingEquipmentFaultRecordDataGetBean FlowFaultRecordDatabean;
    private int page;
    private String start_time;
    private String end_time;
    private String dev_bh;
    /**
     * The arguments start empty; dev_bh is read from key "dev_bh" only if a caller adds it to
     * these arguments before the view is created.
     */
    public static PipingFlowFaultRecordDataFragment newInstance() {
        PipingFlowFaultRecordDataFragment fragment = new PipingFlowFaultRecordDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Replaced wholesale by each successful reply rather than appended to, so the list only ever
     * shows one range.
     */
    private List<PipingEquipmentFaultRecordDataGetBean.Response.Data> DataList =new ArrayList<>();
    private PipingFaultRcordDataAdapter faultRcordDataAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_piping_flow_fault_record_data,container, false);
        context=getActivity();
        TV_QSRQ=(TextView)rootView.findViewById(R.id.TV_QSRQ);
        TV_JZRQ=(TextView)rootView.findViewById(R.id.TV_JZRQ);
        list_view_FaultData=(ListView)rootView.findViewById(R.id.list_view_FaultData);
        Bundle bundle = getArguments();
        if (bundle!=null){
            dev_bh=bundle.getString("dev_bh");
        }
        // Offsets are in days from now, so -1 and 0 give yesterday and today as yyyy-MM-dd.
        start_time=getDate_String(-1);
        end_time=getDate_String(0);
        page=1;
        TV_QSRQ.setText(start_time);
        TV_JZRQ.setText(end_time);
        TV_QSRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added before zero-padding; for
                        // example, month 2 and day 5 become "03" and "05".
                        String month_str = month + 1 < 10 ? "0" + (month + 1) : Integer.toString(month + 1);
                        String day_str = dayOfMonth<10?"0"+dayOfMonth:Integer.toString(dayOfMonth);
                        TV_QSRQ.setText(year + "-" + month_str+ "-" + day_str);
                        // Both sides are parsed at midnight, so picking today passes; a later date
                        // restores the previous start_time and no fetch is made.
                        if (getDate(TV_QSRQ.getText().toString()).getTime()>getDate(getDate_String(0)).getTime()){
                            MToastUtils.showToast(context,"当前选择的起始日期大于今天!");
                            TV_QSRQ.setText(start_time);
                        }else {
                            // If getDays(end, start) is negative, the end is moved to the new
                            // start. This runs before the span check so that check sees the
                            // updated end.
                            if (TimeUtils.getDays(TV_JZRQ.getText().toString(),TV_QSRQ.getText().toString())<0){
                                end_time=TV_QSRQ.getText().toString();
                                TV_JZRQ.setText(end_time);
                                MToastUtils.showToast(context,"当前选择的起始日期大于截止日期,将自动改变截止日期!");
                            }
                            if (TimeUtils.getDays(TV_JZRQ.getText().toString(),TV_QSRQ.getText().toString())>10){
                                // When the span exceeds 10, the end is rebuilt from the start with
                                // offset "-10"; the end-date handler passes "10" from the end
                                // instead.
                                end_time=TimeUtils.getBeforDay(TV_QSRQ.getText().toString(),-10+"");
                                TV_JZRQ.setText(end_time);
                                MToastUtils.showToast(context,"当前选择的日期间隔超过10天,将自动改变截止日期!");
                            }
                            // start_time is stored only after all adjustments, so the fetch and
                            // the handler's staleness check use the final range.
                            start_time=TV_QSRQ.getText().toString();
                            getFaultRecordData();
                        }
                    }
                }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) ,calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        TV_JZRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        String month_str = month + 1 < 10 ? "0" + (month + 1) : Integer.toString(month + 1);
                        String day_str = dayOfMonth<10?"0"+dayOfMonth:Integer.toString(dayOfMonth);
                        TV_JZRQ.setText(year + "-" + month_str+ "-" + day_str);
                        // Same rule as the start picker: an end date after today restores the
                        // previous end_time and skips the fetch.
                        if (getDate(TV_JZRQ.getText().toString()).getTime()>getDate(getDate_String(0)).getTime()){
                            MToastUtils.showToast(context,"当前选择的截止日期大于今天!");
                            TV_JZRQ.setText(end_time);
                        }else {
                            // Here the start is dragged down to the new end, the mirror of the
                            // start picker's adjustment.
                            if (TimeUtils.getDays(TV_JZRQ.getText().toString(),TV_QSRQ.getText().toString())<0){
                                start_time=TV_JZRQ.getText().toString();
                                TV_QSRQ.setText(start_time);
                                MToastUtils.showToast(context,"当前选择的截止日期小于起始日期,将自动改变起始日期!");
                            }
                            if (TimeUtils.getDays(TV_JZRQ.getText().toString(),TV_QSRQ.getText().toString())>10){
                                start_time=TimeUtils.getBeforDay(TV_JZRQ.getText().toString(),+10+"");
                                TV_QSRQ.setText(start_time);
                                MToastUtils.showToast(context,"当前选择的日期间隔超过10天,将自动改变起始日期!");
                            }
                            // Committed last, so the snapshot in the worker thread reads the
                            // adjusted pair.
                            end_time=TV_JZRQ.getText().toString();
                            getFaultRecordData();
                        }
                    }
                }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        // Created in onCreateView on the main thread, so handleMessage runs on the main thread and
        // may touch views.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Drops replies to an older range. For example, if the user picks range A and then
                // range B before A's reply arrives, start_time and end_time already hold B, the
                // tags from A do not match, and A's reply is ignored.
                if (!TextUtils.equals(start_time, data.getString("start_time")) || !TextUtils.equals(end_time, data.getString("end_time"))) {
                    return;
                }
                FlowFaultRecordDatabean = (PipingEquipmentFaultRecordDataGetBean) msg.obj;
                int code = msg.what;
                if (code == 1) {
                    // Code 1 with no response list is treated as a server error and leaves the
                    // current list unchanged.
                    if (CheckUtil.IsEmpty(FlowFaultRecordDatabean.getResponse())) {
                        MToastUtils.showToast(context, "服务器错误,无法获取历史数据!");
                        return;
                    }
                    // Only the first response entry's datas are shown.
                    DataList =FlowFaultRecordDatabean .getResponse().get(0).getDatas();
                    // The old adapter is cleared before being replaced, so its rows are not left
                    // showing.
                    if (faultRcordDataAdapter != null) {
                        faultRcordDataAdapter.clear();
                    }
                    if (!CheckUtil.IsEmpty(DataList)){
                        faultRcordDataAdapter = new PipingFaultRcordDataAdapter(context, R.layout.activity_piping_fault_rcord_data_item, DataList);
                        list_view_FaultData.setAdapter(faultRcordDataAdapter);
                    }else {
                        // An empty result sets a null adapter, which blanks the list.
                        faultRcordDataAdapter=null;
                        list_view_FaultData.setAdapter(faultRcordDataAdapter );
                    }

                } else {
                    // Any other code lands here: a server code, or 404 and -3 from the worker
                    // thread, which carry no bean and fall back to the generic message.
                    faultRcordDataAdapter = null;
                    list_view_FaultData.setAdapter(faultRcordDataAdapter);
                    MToastUtils.showToast(context, FlowFaultRecordDatabean != null ? FlowFaultRecordDatabean.getMsg() : "网络请求失败!");
                }
            }
        };
        getFaultRecordData();
        return rootView;
    }

    public void getFaultRecordData(){
        boolean isNetValid = NetStatusUtil.isNetValid(context);
        if (isNetValid == false) {
            Toast.makeText(context, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each call starts a new thread, so several requests can be in flight at once; the
        // staleness check in the handler keeps only the matching reply.
        Thread mMainThread = new Thread(findpipingFlowFaultRecordDataRunnable);
        mMainThread.start();
    }

    private Runnable findpipingFlowFaultRecordDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Snapshots the range once, so the request body and the tags returned with the result
            // agree even if the user changes the dates meanwhile.
            String reqStart = start_time;
            String reqEnd = end_time;
            try {
                Gson gson = new Gson();
                OkHttpClient client = new OkHttpClient();
                // Only the connect timeout is set here; read and write timeouts keep the client
                // defaults.
                client.setConnectTimeout(20L, TimeUnit.SECONDS);
                Map<String, Object> postMap = new HashMap<String, Object>();
                postMap.put("dev_bh", dev_bh);
                postMap.put("start_time", reqStart);
                postMap.put("end_time", reqEnd);
                String json = gson.toJson(postMap);
                RequestBody body = RequestBody.create(UrlUtil.JSON, json);
                Request request = new Request.Builder().url("https://water.example:8087/waterService/rest/manage/pipingFlowSensor/findFaultRecordData").addHeader("tn", BaseActivity.tn).post(body).build();//添加TokenKey
                // Blocking call, which is allowed only because this runs off the main thread.
                Response response = client.newCall(request).execute();
                String responsedata = response.body().string();
                PipingEquipmentFaultRecordDataGetBean bean = gson.fromJson(responsedata, PipingEquipmentFaultRecordDataGetBean.class);
                sendResult(bean.getCode(), bean, reqStart, reqEnd);
            } catch (IOException e) {
                e.printStackTrace();
                // A plain IOException is reported as 404; a SocketTimeoutException is reported as
                // -3.
                int what = 404;
                if (e instanceof SocketTimeoutException) {
                    what = -3;
                }
                sendResult(what, null, reqStart, reqEnd);
            } catch (RuntimeException e) {
                e.printStackTrace();
                sendResult(404, null, reqStart, reqEnd);
            }
        }
    };

    /**
     * Packs the result code into what and the bean into obj, and puts the request's range into the
     * data bundle for the handler's staleness check.
     */
    private void sendResult(int what, PipingEquipmentFaultRecordDataGetBean bean, String reqStart, String reqEnd) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = bean;
        Bundle data = new Bundle();
        data.putString("start_time", reqStart);
        data.putString("end_time", reqEnd);
        msg.setData(data);
        mMainHandler.sendMessage(msg);
    }

    /**
     * Adds qs days to the current date; for example, 9 July with qs -1 gives month "07" and day
     * "08".
     */
    public String getDate_String(int qs){
        Calendar calendar =Calendar.getInstance();//获取当前时间
        calendar.add(Calendar.DATE,qs);   //int型  打算向前几天则写成calendar.add(Calendar.DATE,-几);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;//默认情况月份是从0到11分别表示一月至12月，所以加上1变12
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String month_str=month+"";
        if (month_str.length()==1){
            month_str="0"+month;
        }
        String day_str=day+"";
        if (day_str.length()==1){
            day_str="0"+day;
        }
        return year + "-" + month_str + "-" + day_str;
    }

    private Handler mMainHandler;
    /**
     * Parses yyyy-MM-dd to midnight in the default time zone and returns null if parsing fails.
     */
    public Date getDate(String day){

        try {
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date timeDate = dateFmt.parse(day);            //util类型
            return timeDate;

        } catch (Exception e) {
            return null;
        }

    }

}
