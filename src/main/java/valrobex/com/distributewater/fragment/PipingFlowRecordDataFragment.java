/*
 * Shows one device's flow record history for a chosen date range and refreshes the list whenever
 * the user picks a new start or end date. onCreateView sets the default range, wires both date
 * pickers and builds the main-thread Handler, then triggers the first load. getRecordData starts a
 * worker thread running findpipingFlowRecordDataRunnable, which POSTs the range and reports back
 * through sendResult. The Handler accepts only replies whose range still matches start_time and
 * end_time, then fills or clears the ListView. The Handler must exist before any request is
 * started.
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

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.PipingFlowRcordDataAdapter;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.PipingFlowRecordDataGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.TimeUtils;
import valrobex.com.distributewater.util.UrlUtil;

public class PipingFlowRecordDataFragment extends Fragment {

    /**
     * Assigned from getActivity() in onCreateView; the dialogs, toasts, network check and adapter
     * all use it.
     */
    Context context;

    private PipingFlowRcordDataAdapter pipingFlowRcordDataAdapter;

    /**
     * Read from the "dev_bh" argument and sent as the device key in every request; it stays null
     * if the argument is absent.
     */
    private String             dev_bh;
    private TextView           TV_QSRQ;//起始日期
    private TextView           TV_JZRQ;//截至日期
    private ListView           list_view_Data;//历史数据列表
    private DatePickerDialog   dialog;//日期选择器
    private Calendar           calendar;

    /**
     * start_time and end_time hold the range last committed by a picker, and every request is sent
     * with them. The Handler drops any reply tagged with a different range.
     */
    private String start_time;
    private String end_time;
    private int           page;
    private Handler mMainHandler;
    /**
     * Holds the most recent reply that passed the Handler's range check; it is null when the
     * request failed before a reply was parsed.
     */
    private PipingFlowRecordDataGetBean FlowRecordDatabean;
    private List<PointValue> mPointValues = new ArrayList<PointValue>();
    private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();

    /**
     * Replaced on each successful reply with the first response entry's data list, which becomes
     * the adapter's backing list.
     */
    private List<PipingFlowRecordDataGetBean.Response.Data> DataList = new ArrayList<PipingFlowRecordDataGetBean.Response.Data>();

    private Runnable findpipingFlowRecordDataRunnable = new Runnable() {
        @Override
        public void run() {
            // The range is copied first so the reply is tagged with the dates actually requested,
            // even if a picker changes the fields while the call is in flight.
            String reqStart = start_time;
            String reqEnd = end_time;
            try {
                Gson gson = new Gson();
                // A new client is built on every run, so the 20-second connect timeout applies to
                // each request.
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                Map<String, Object> param = new HashMap<>();
                param.put("dev_bh", dev_bh);
                param.put("start_time", reqStart);
                param.put("end_time", reqEnd);
                // Body is the JSON object {dev_bh, start_time, end_time}, sent with the "tn"
                // header taken from BaseActivity.
                RequestBody requestBody = RequestBody.create(UrlUtil.JSON, gson.toJson(param));
                Request request = new Request.Builder()
                        .url("https://www.water-service.example:8087/waterService/rest/manage/pipingFlowSensor/findFlowRecordData")
                        .addHeader("tn", BaseActivity.tn)
                        .post(requestBody)
                        .build();
                // execute() blocks, which is why this runs on the worker thread that getRecordData
                // starts rather than on the main thread.
                Response response = mOkHttpClient.newCall(request).execute();
                String responseJson = response.body().string();
                PipingFlowRecordDataGetBean bean = gson.fromJson(responseJson, PipingFlowRecordDataGetBean.class);
                // Gson returns null for an empty body; that case is reported as 404, the same as a
                // transport failure.
                if (bean == null) {
                    sendResult(404, null, reqStart, reqEnd);
                    return;
                }
                // The server's own code becomes message.what; the Handler treats only 1 as
                // success, and any other code shows the server's msg.
                sendResult(bean.getCode(), bean, reqStart, reqEnd);
            } catch (IOException e) {
                e.printStackTrace();
                int what = 404;

                // A timeout is reported as -3 and other I/O errors as 404. The Handler treats both
                // as failure and shows the same generic toast.
                if (e instanceof SocketTimeoutException) {
                    //判断超时异常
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
     * Packs the result code, the parsed bean (or null) and the requested range into one Message.
     * Uses mMainHandler, so it relies on onCreateView having assigned the handler before the first
     * getRecordData call.
     */
    private void sendResult(int what, PipingFlowRecordDataGetBean bean, String reqStart, String reqEnd) {
        Message message = new Message();
        message.what = what;
        message.obj = bean;
        Bundle data = new Bundle();
        data.putString("start_time", reqStart);
        data.putString("end_time", reqEnd);
        message.setData(data);
        mMainHandler.sendMessage(message);
    }

    /**
     * The argument bundle is empty, so "dev_bh" must be added to it before onCreateView runs for
     * requests to name a device.
     */
    public static PipingFlowRecordDataFragment newInstance(){
        PipingFlowRecordDataFragment fragment = new PipingFlowRecordDataFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_piping_flow_record_data, container, false);

        context = getActivity();
        TV_QSRQ = (TextView) view.findViewById(R.id.TV_QSRQ);
        TV_JZRQ = (TextView) view.findViewById(R.id.TV_JZRQ);
        list_view_Data = (ListView) view.findViewById(R.id.list_view_Data);

        Bundle arguments = getArguments();
        if (arguments != null) {
            dev_bh = arguments.getString("dev_bh");
        }

        // Default range is yesterday to today, which is within the 10-day limit the pickers
        // enforce.
        start_time = getDate_String(-1);
        end_time = getDate_String(0);
        page = 1;
        TV_QSRQ.setText(start_time);
        TV_JZRQ.setText(end_time);
        TV_QSRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, so one is added before
                                // padding; for example, monthOfYear 2 and dayOfMonth 5 become "03"
                                // and "05", keeping the yyyy-MM-dd form that getDate parses.
                                monthOfYear = monthOfYear + 1;
                                String mon;
                                if(monthOfYear < 10){
                                    mon = "0" + monthOfYear;
                                }else{
                                    mon = Integer.toString(monthOfYear) ;
                                }
                                String day;
                                if(dayOfMonth < 10){
                                    day = "0" + dayOfMonth;
                                }else{
                                    day = Integer.toString(dayOfMonth) ;
                                }
                                TV_QSRQ.setText(year + "-" + mon + "-" + day);

                                // Both sides are parsed from yyyy-MM-dd text, so they compare at
                                // midnight; picking today is accepted and only a later day is
                                // rejected, which restores the last committed start.
                                Date st = getDate(TV_QSRQ.getText().toString());
                                long wtt = st.getTime();
                                Date et1 = getDate(getDate_String(0));
                                long wett1 = et1.getTime();
                                if(wtt > wett1){
                                    MToastUtils.showToast(context, "当前选择的起始日期大于今天!");
                                    TV_QSRQ.setText(start_time);
                                }
                                else{
                                    // TimeUtils.getDays is given the end date, then the start
                                    // date. A negative result is handled as a start after the end
                                    // by moving the end onto the start. A result above 10 pulls
                                    // the end back relative to the start.
                                    long days = TimeUtils.getDays(TV_JZRQ.getText().toString(), TV_QSRQ.getText().toString());
                                    if( days < 0 ){
                                        end_time = TV_QSRQ.getText().toString();
                                        TV_JZRQ.setText(end_time);
                                        MToastUtils.showToast(context, "当前选择的起始日期大于截止日期," + "将自动改变截止日期!");
                                    }
                                    if( days > 10 ){
                                        end_time = TimeUtils.getBeforDay(TV_QSRQ.getText().toString(), "-10");
                                        TV_JZRQ.setText(end_time);
                                        MToastUtils.showToast(context, "当前选择的日期间隔超过10天," + "将自动改变截止日期!");
                                    }
                                    // The start is committed only after any adjustment of the end,
                                    // so both fields agree before the new request reads them.
                                    start_time = TV_QSRQ.getText().toString();
                                    getRecordData();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        TV_JZRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                monthOfYear = monthOfYear + 1;
                                String mon;
                                if(monthOfYear < 10){
                                    mon = "0" + monthOfYear;
                                }else{
                                    mon = Integer.toString(monthOfYear) ;
                                }
                                String day;
                                if(dayOfMonth < 10){
                                    day = "0" + dayOfMonth;
                                }else{
                                    day = Integer.toString(dayOfMonth) ;
                                }
                                TV_JZRQ.setText(year + "-" + mon + "-" + day);

                                // Mirrors the start picker: a future end date is reverted, an end
                                // before the start drags the start onto it, and a span over 10
                                // days moves the start relative to the end.
                                Date et = getDate(TV_JZRQ.getText().toString());
                                long wett = et.getTime();
                                Date et1 = getDate(getDate_String(0));
                                long wett1 = et1.getTime();
                                if(wett > wett1){
                                    MToastUtils.showToast(context, "当前选择的截止日期大于今天!");
                                    TV_JZRQ.setText(end_time);
                                }
                                else{
                                    long days = TimeUtils.getDays(TV_JZRQ.getText().toString(), TV_QSRQ.getText().toString());
                                    if( days < 0 ){
                                        start_time = TV_JZRQ.getText().toString();
                                        TV_QSRQ.setText(start_time);
                                        MToastUtils.showToast(context, "当前选择的截止日期小于起始日期," + "将自动改变起始日期!");
                                    }
                                    if( days > 10 ){
                                        // Here the offset string is "10" and the base is the end
                                        // date, whereas the start picker passes "-10" with the
                                        // start date as the base.
                                        start_time = TimeUtils.getBeforDay(TV_JZRQ.getText().toString(), "10");
                                        TV_QSRQ.setText(start_time);
                                        MToastUtils.showToast(context, "当前选择的日期间隔超过10天," + "将自动改变起始日期!");
                                    }
                                    end_time = TV_JZRQ.getText().toString();
                                    getRecordData();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        // A Handler built with no Looper argument binds to the thread that creates it;
        // onCreateView runs on the main thread, so list and toast updates happen there.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Drops stale replies: if the start is changed twice quickly, the first request's
                // reply still carries the older start_time and is ignored, so only the latest
                // range reaches the list.
                if (!TextUtils.equals(start_time, data.getString("start_time"))
                        || !TextUtils.equals(end_time, data.getString("end_time"))) {
                    return;
                }
                FlowRecordDatabean = (PipingFlowRecordDataGetBean) msg.obj;
                if (msg.what != 1) {//非成功状态
                    // On any failure code the list is emptied by detaching the adapter rather than
                    // leaving rows from the previous range.
                    pipingFlowRcordDataAdapter = null;
                    list_view_Data.setAdapter(pipingFlowRcordDataAdapter);
                    if (FlowRecordDatabean != null) {
                        MToastUtils.showToast(context, FlowRecordDatabean.getMsg());
                    } else {
                        MToastUtils.showToast(context, "无法获取历史数据,请稍后重试!");
                    }
                } else {
                    // A success code with an empty response list returns early, leaving whatever
                    // the list showed before in place.
                    if (CheckUtil.IsEmpty(FlowRecordDatabean.getResponse())) {
                        MToastUtils.showToast(context, "服务器错误,无法获取历史数据!");
                        return;
                    }
                    // Only the first response entry is read; any further entries in the reply are
                    // ignored.
                    DataList = FlowRecordDatabean.getResponse().get(0).getDatas();
                    // The old adapter is cleared before it is replaced, and the list gets a fresh
                    // adapter or none depending on whether the new data is empty.
                    if(pipingFlowRcordDataAdapter != null){
                        pipingFlowRcordDataAdapter.clear();
                    }

                    if (!CheckUtil.IsEmpty(DataList)) {
                        pipingFlowRcordDataAdapter = new PipingFlowRcordDataAdapter(context,R.layout.activity_piping_flow_rcord_data_item,DataList);
                        list_view_Data.setAdapter(pipingFlowRcordDataAdapter);

                    } else {
                        pipingFlowRcordDataAdapter = null;
                        list_view_Data.setAdapter(pipingFlowRcordDataAdapter);
                    }
                }
            }
        };

        getRecordData();

        return view;
    }

    /**
     * Each call starts its own thread with no cancellation of earlier ones; overlapping replies
     * are sorted out by the Handler's range check. Without a network, only a toast is shown and
     * the list keeps its previous contents.
     */
    public void getRecordData() {
        if (!NetStatusUtil.isNetValid(context) ) {
            Toast.makeText(context,"当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(findpipingFlowRecordDataRunnable).start();
        }
    }


    /**
     * 获取相对今天偏移amount天的日期字符串(yyyy-MM-dd)
     * @param amount
     * @return
     */
    public String getDate_String(int amount) {

        // Calendar.add rolls across month and year boundaries, so -1 on the first of a month
        // yields the last day of the previous month. Month and day are then zero-padded to two
        // digits.
        Calendar cal = Calendar.getInstance();

        cal.add(cal.DATE,amount);

        String year = Integer.toString(cal.get(Calendar.YEAR));

        String month = Integer.toString(cal.get(Calendar.MONTH)+1);

        String day = Integer.toString(cal.get(Calendar.DATE));

        if(month.length() == 1) {
            month = "0"+month;
        }
        if(day.length() == 1) {
            day = "0"+day;
        }
        return year+"-"+month+"-"+day;
    }

    /**
     * 将yyyy-MM-dd格式的字符串解析为日期,解析失败返回null
     * @param strDate
     * @return
     */
    public Date getDate(String strDate) {

        // The pickers pass text they have just built in yyyy-MM-dd form, so parsing succeeds for
        // them; other input that fails to parse yields null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


        try {

            Date date = null;

            date = format.parse(strDate);

            return date;
        } catch (Exception e) {


            return null;
        }
    }
}
