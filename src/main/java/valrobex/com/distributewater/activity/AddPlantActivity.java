/*
 * Screen for scheduling a gate adjustment for one device. On start it asks the server for the
 * gate's total opening height, which it then uses to convert between a target height in metres and
 * a percentage opening. The height text field and the vertical seek bar are kept in sync through
 * plan_degree, with isInput stopping the two listeners from feeding each other. A bottom popup
 * with date and time pickers sets commit_time, and the submit button shows a confirmation dialog
 * before commitPlant posts device, percentage, height, time and an on/off flow flag. Touches
 * outside a focused field hide the keyboard and tidy its text.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.yuyh.library.imgsel.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.PlantListGetDataBean;
import valrobex.com.distributewater.bean.PlantListGetDataPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.VerticalSeekBar;

public class AddPlantActivity extends BaseActivity implements View.OnTouchListener {

    private static final String TAG = "AddPlantActivity";
    private XProgressDialog xProgressDialog;
    /**
     * Device identifier taken from the launching bundle; it is sent with both the height lookup
     * and the plan submission.
     */
    private String dev_bh;
    /**
     * Date chosen in the date picker, built as year-month-day with a one-based month; it stays
     * null until the user changes the date and is not reset when the popup reopens.
     */
    private String date_time;
    /**
     * Time chosen in the time picker as hour:minute with the minute padded to two digits, e.g. 9
     * and 5 give "9:05"; it stays null until the time is changed.
     */
    private String time_pick;
    /**
     * Target opening as a percentage of the gate's total height. Both the seek bar and the height
     * field update it, and it is sent as the plan's degree.
     */
    private double plan_degree;
    /**
     * Height in metres derived from the seek bar position; only the seek bar listener writes it,
     * and the submitted height is read from the text field.
     */
    private double plan_hight;
    private TimePicker add_plant_timepicker;
    private DatePicker add_plant_datapick;
    private TitleActivity add_plant_title;
    private VerticalSeekBar vertivcal_progressbar;
    private TextView tv_show_gate_degree_add_plant;
    private LinearLayout ll_add_plan_select_time;
    private EditText et_add_plan_flow;
    private EditText et_add_plan_gate_heigh;
    private Button add_plant_but;
    private TextView tv_add_plant_height;
    private int pop_is_show = 0;
    /**
     * Flag sent as the plan flow. commitPlant sets it to 1 when the entered height is positive, 0
     * when it is zero, and leaves the last value when the field is empty.
     */
    private double double_flow;
    private TextView tv_add_plan_select_time_show;
    private int mp;
    private View contentView;
    private LinearLayout ll_add_plan;
    private PopupWindow popupWindow;
    /**
     * Snapshot of the calendar taken each time the popup opens, used to build commit_time when
     * neither picker was changed.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Plan time in yyyy-MM-dd HH:mm form. It starts as the current time, is replaced on a
     * confirmed pick, and restored to its previous value when a pick lies in the past.
     */
    private String commit_time;
    private RelativeLayout transtantbg_layout;
    /**
     * Holds the last confirmed plan time (or the time of first opening), so the pickers reopen at
     * that moment rather than at the current time.
     */
    Calendar calendar;
    private TextView pop_add_plan_select_time_cancel;
    private TextView pop_add_plan_select_time_sure;
    /**
     * Total opening height of the gate as returned by the server; while it is zero or below, typed
     * heights cannot be turned into percentages.
     */
    private double open_close_hight;
    private TextWatcher mTextWatcher;
    private int hour;
    private int minute;
    /**
     * Set while the height watcher moves the seek bar, so the seek bar listener skips its work and
     * does not rewrite the text field in return.
     */
    private Boolean isInput = false;
    private long times = 0L;

    @Override
    public int bindLayout() {
        return R.layout.activity_add_plant;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Requires the bundle to carry "dev_bh"; without it dev_bh is null in both requests.
        dev_bh = parms.getString("dev_bh");
    }

    @Override
    public void initView(View view) {

        add_plant_title = $(R.id.add_plant_title);
        vertivcal_progressbar = $(R.id.add_plan_vertivcal_progressbar);
        tv_show_gate_degree_add_plant = $(R.id.add_plan_tv_show_gate_degree_add_plant);
        ll_add_plan_select_time = $(R.id.ll_add_plan_select_time);
        transtantbg_layout = $(R.id.transtantbg_layout);
        et_add_plan_flow = $(R.id.et_add_plan_flow);
        et_add_plan_flow.setOnTouchListener(this);
        ll_add_plan = $(R.id.ll_add_plan);
        et_add_plan_gate_heigh = $(R.id.et_add_plan_gate_heigh);
        et_add_plan_gate_heigh.setOnTouchListener(this);
        // Tapping the form background takes focus from the fields, writes "0" into either field
        // left empty and hides the keyboard; returning false lets the touch continue to other
        // handlers.
        ll_add_plan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ll_add_plan.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                String str_say = et_add_plan_flow.getText().toString();
                if (CheckUtil.IsEmpty(str_say)) {
                    et_add_plan_flow.setText("0");
                }
                imm.hideSoftInputFromWindow(et_add_plan_flow.getWindowToken(), 0);

                String str_say2 = et_add_plan_gate_heigh.getText().toString();
                if (CheckUtil.IsEmpty(str_say2)) {
                    et_add_plan_gate_heigh.setText("0");
                }
                imm.hideSoftInputFromWindow(et_add_plan_gate_heigh.getWindowToken(), 0);
                return false;
            }
        });


        // Converts a typed height into a percentage and moves the seek bar to match. Each setText
        // below re-enters this watcher with the corrected text before the current call goes on.
        et_add_plan_gate_heigh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string_value = s.toString();
                if (!CheckUtil.IsEmpty(string_value)) {
                    // A leading point is completed with a zero, so ".5" becomes "0.5" before it is
                    // parsed.
                    if (string_value.startsWith(".")) {
                        string_value = "0" + string_value;
                        et_add_plan_gate_heigh.setText(string_value);
                    }
                    double gate_hight = Double.valueOf(string_value);
                    // Until the server has returned a positive total height there is nothing to
                    // divide by, so the bar and labels are left unchanged.
                    if (open_close_hight <= 0) {
                        return;
                    }

                    // Heights above the total are clamped to it and written back into the field.
                    if (gate_hight > open_close_hight) {
                        MToastUtils.showToast(AddPlantActivity.this, "开启高度大于闸门总开高");
                        gate_hight = open_close_hight;
                        et_add_plan_gate_heigh.setText(String.valueOf(open_close_hight));
                    }
                    int index = string_value.indexOf(".");
                    // Keeps at most three digits after the point: "1.23456" has its point at index
                    // 1, the tail ".23456" is longer than 4, so the text becomes "1.234".
                    if (index > -1 && string_value.substring(index).length() > 4) {
                        string_value = string_value.substring(0, index + 4);
                        et_add_plan_gate_heigh.setText(string_value);
                        gate_hight = Double.valueOf(string_value);
                    }
                    // Percentage to one decimal place with half-up rounding, e.g. 1.5 m of a 3 m
                    // gate gives 1.5 × 100 / 3 = 50.0.
                    BigDecimal gate_hight_baifenbi = BigDecimal.valueOf(gate_hight).multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(open_close_hight), 1, BigDecimal.ROUND_HALF_UP);
                    isInput = true;
                    // The bar only takes whole numbers, so 50.7 % shows as position 50 while
                    // plan_degree keeps 50.7.
                    vertivcal_progressbar.setProgress((int) gate_hight_baifenbi.doubleValue());
                    isInput = false;
                    plan_degree = gate_hight_baifenbi.doubleValue();
                    tv_add_plant_height.setText(gate_hight + " m");
                    // Moves the cursor to the end, since the setText calls above would otherwise
                    // leave it at the start.
                    et_add_plan_gate_heigh.setSelection((et_add_plan_gate_heigh.getText().toString().length()));

                    tv_show_gate_degree_add_plant.setText(plan_degree + " %");
                }
            }
        });

        tv_add_plan_select_time_show = $(R.id.tv_add_plan_select_time_show);
        // The progress dialog has to exist before getGateHeight runs, because that method shows it
        // at once.
        xProgressDialog = new XProgressDialog(this, "加载中...");
        commit_time = getStringDate();
        add_plant_but = $(R.id.add_plant_but);
        tv_add_plant_height = $(R.id.add_plan_tv_add_plant_height);
        tv_add_plan_select_time_show.setOnClickListener(this);
        // Starts the request for the gate's total height; typed heights have no effect on the bar
        // until it answers.
        getGateHeight();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        add_plant_title.setTitle("添加计划");
        add_plant_but.setOnClickListener(this);

        // Converts a seek bar position into a height and writes it back to the text field,
        // skipping the conversion while isInput is set.
        vertivcal_progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isInput) {
                    return;
                }
                vertivcal_progressbar.setProgress(progress);
                DecimalFormat format = new DecimalFormat("##0.00");
                String progress_format = format.format(progress);
                plan_degree = Double.parseDouble(progress_format);
                // Height = percentage / 100 × total, e.g. position 40 on a 3 m gate gives 0.400 ×
                // 3 = 1.2, shown as "1.20".
                double gate_hight_eng = BigDecimal.valueOf(plan_degree).divide(BigDecimal.valueOf(100), 3, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(open_close_hight)).doubleValue();
                String string_double = format.format(gate_hight_eng);
                // A zero height is normalised to "0" so plan_hight is exactly 0; the BigDecimal
                // step then shows it as "0.00".
                if (string_double.equals("0.0") || string_double.equals("0.00")) {
                    string_double = "0";
                    plan_hight = 0;
                } else {
                    plan_hight = Double.parseDouble(string_double);
                }
                BigDecimal bd = new BigDecimal(string_double);
                string_double = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                tv_add_plant_height.setText(string_double + " m");
                // Writing the text fires the height watcher, which recomputes plan_degree from
                // "1.20" and sets the bar with isInput raised, so the two listeners do not loop.
                et_add_plan_gate_heigh.setText(string_double);
                tv_show_gate_degree_add_plant.setText(plan_degree + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Formats the flow field while typing. Each setText here runs this method again with the
        // corrected text before the current call continues.
        et_add_plan_flow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.d("info", "count=" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("info", "count=" + count);
                //整数部分最多三位
                if (!s.toString().contains(".") && s.toString().length() > 3) {
                    MToastUtils.showToast(AddPlantActivity.this, "最多只能输入三位");
                    String subString = s.toString().substring(0, 3);
                    et_add_plan_flow.setText(subString);
                    et_add_plan_flow.setSelection(subString.length());
                }
                // A cleared field is refilled with "0", so it never stays empty.
                if (s.length() == 0) {
                    et_add_plan_flow.setText("0");
                    et_add_plan_flow.setSelection(1);
                }
                //判断小数点后只能输入两位
                if (s.toString().contains(".")) {
                    // More than two digits after the point are dropped, e.g. "1.234" becomes
                    // "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_add_plan_flow.setText(s);
                        et_add_plan_flow.setSelection(s.length());
                        MToastUtils.showToast(AddPlantActivity.this, "最多只能输入两位小数");
                    } else {
                        Log.d("info", "info");
                    }
                }
                //判断第一个输入的是否为‘.’ 如果为"."则显示'0.'
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_add_plan_flow.setText(s);
                    et_add_plan_flow.setSelection(2);
                }
                //当第一个字符为零时控制光标位置为，末尾
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    s.subSequence(0, 1).toString();
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_add_plan_flow.setText(s.subSequence(1, 2));
                        et_add_plan_flow.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("info", "info" + et_add_plan_flow.getText().toString());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_add_plan_select_time_show:
                System.out.println("onClick时间戳: " + System.currentTimeMillis());
                // Shows the translucent backdrop behind the popup; both dismissal paths hide it
                // again.
                transtantbg_layout.setVisibility(View.VISIBLE);
                contentView = LayoutInflater.from(this).inflate(
                        R.layout.pop_add_plan_select_time, null);
                popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                // A background drawable is set so the popup can be dismissed with the back key.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(false);
                popupWindow.setTouchable(true);
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.AnimHorizontal);
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                } else {
                    popupWindow.dismiss();
                }
                add_plant_datapick = (DatePicker) contentView
                        .findViewById(R.id.add_plant_datapick);
                add_plant_timepicker = (TimePicker) contentView
                        .findViewById(R.id.add_plant_timepicker);
                pop_add_plan_select_time_cancel = (TextView) contentView
                        .findViewById(R.id.pop_add_plan_select_time_cancel);
                pop_add_plan_select_time_sure = (TextView) contentView
                        .findViewById(R.id.pop_add_plan_select_time_sure);
                pop_add_plan_select_time_cancel.setOnClickListener(this);
                pop_add_plan_select_time_sure.setOnClickListener(this);
                // Any dismissal, including the back key, also hides the backdrop.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupWindow.dismiss();
                        transtantbg_layout.setVisibility(View.GONE);
                    }
                });

                add_plant_timepicker.setIs24HourView(true);
                // The calendar is created only on first opening, and later openings start from the
                // last confirmed time.
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // Only the hour is pushed into the time picker; its minute is left at whatever the
                // picker shows by default.
                add_plant_timepicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                times = calendar.getTimeInMillis();
                minute = calendar.get(Calendar.MINUTE);
                // Dates earlier than today cannot be picked; times earlier today are checked when
                // the pick is confirmed.
                add_plant_datapick.setMinDate(new Date().getTime());

                add_plant_datapick.init(year, month, day, new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        // Reads the picker's own values rather than the callback arguments;
                        // getMonth is zero-based, hence the + 1.
                        date_time = add_plant_datapick.getYear()
                                + "-"
                                + (add_plant_datapick.getMonth() + 1)
                                + "-"
                                + add_plant_datapick.getDayOfMonth();
                        LogUtils.d(TAG, "guangaitime=" + date_time);
                    }
                });
                add_plant_timepicker
                        .setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                            @Override
                            public void onTimeChanged(TimePicker view, int hourOfDay,
                                                      int minute) {
                                // Pads single-digit minutes, e.g. 14 and 7 give "14:07", so the
                                // text matches the HH:mm parse pattern.
                                if (minute < 10) {
                                    time_pick = hourOfDay + ":" + 0 + minute;
                                } else {
                                    time_pick = hourOfDay + ":" + minute;
                                }
                                Log.d(TAG, "INFO" + time_pick);
                            }
                        });
                break;
            case R.id.pop_add_plan_select_time_cancel:
                popupWindow.dismiss();
                transtantbg_layout.setVisibility(View.GONE);
                break;
            case R.id.pop_add_plan_select_time_sure:
                // Kept so commit_time can be restored if the combined time turns out to be in the
                // past.
                String last_commit_time = commit_time;
                // The four branches cover which pickers were changed: a missing part falls back to
                // the current date or time, and when neither changed the snapshot taken at opening
                // is used.
                if (!CheckUtil.IsEmpty(date_time)
                        && !CheckUtil.IsEmpty(time_pick)) {
                    commit_time = date_time + " " + time_pick;
                } else if (!CheckUtil.IsEmpty(date_time)
                        && CheckUtil.IsEmpty(time_pick)) {
                    commit_time = date_time + " " + getStringTime();
                } else if (CheckUtil.IsEmpty(date_time)
                        && !CheckUtil.IsEmpty(time_pick)) {
                    commit_time = getStringDateTime() + " " + time_pick;
                } else if (CheckUtil.IsEmpty(date_time)
                        && CheckUtil.IsEmpty(time_pick)) {
                    if (minute < 10) {
                        commit_time = year + "-" + (month + 1) + "-" + day + " "
                                + hour + ":0" + minute;
                    } else {
                        commit_time = year + "-" + (month + 1) + "-" + day + " "
                                + hour + ":" + minute;
                    }
                }

                try {
                    Date tempDay = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(commit_time);
                    // A time more than 60000 ms (one minute) before now is rejected; the old value
                    // is restored and the popup stays open.
                    if (new Date().getTime() - 60000 > tempDay.getTime()) {
                        MToastUtils.showToast(AddPlantActivity.this, "计划时间小于当前时间");
                        commit_time = last_commit_time;
                        return;
                    }
                    // Stores the accepted time so the next opening of the popup starts from it.
                    calendar.setTime(tempDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Shows the accepted time; the submit button checks this text, not commit_time.
                tv_add_plan_select_time_show.setText(commit_time);
                popupWindow.dismiss();
                transtantbg_layout.setVisibility(View.GONE);

                break;
            case R.id.add_plant_but:
                String sign_plan_flow = et_add_plan_flow.getText().toString();
                if (!CheckUtil.IsEmpty(sign_plan_flow)) {
                    double isInputDouble = Double.valueOf(sign_plan_flow);
                }

                final String select_time = tv_add_plan_select_time_show.getText().toString();
                // A plan cannot be submitted until the time label has text.
                if (CheckUtil.IsEmpty(select_time)) {
                    MToastUtils.showToast(AddPlantActivity.this, "请选择计划时间");
                    return;
                }

                // An empty height field counts as 0 m in the confirmation text.
                String gate_heigh_text = et_add_plan_gate_heigh.getText().toString();
                double gate_heigh = 0;
                if (!CheckUtil.IsEmpty(gate_heigh_text)) {
                    gate_heigh = Double.valueOf(gate_heigh_text);
                }

                double gate_degree = plan_degree;
                final double finalGate_heigh = gate_heigh;
                // The dialog repeats the time, height and percentage, and commitPlant runs only
                // when the user confirms.
                new CustomDialog(this, R.style.dialog, "请确认计划在" + select_time + "调整闸门开高" + finalGate_heigh + "米, 开度" + gate_degree + "%", new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            commitPlant();
                        }
                    }
                }).setNegativeButton("取消").setPositiveButton("确定").show();

                break;
        }
    }

    /**
     * Posts the device identifier as JSON and, on a code 1 reply, stores the first element's total
     * opening height. Nothing is sent when the network check fails, and the progress dialog is
     * dismissed on both error and reply.
     */
    private void getGateHeight() {
        if (NetStatusUtil.isNetValid(AddPlantActivity.this)) {
            xProgressDialog.show();
            PlantListGetDataBean plantListGetDataBean = new PlantListGetDataBean();
            plantListGetDataBean.setDev_bh(dev_bh);
            String data = new Gson().toJson(plantListGetDataBean);

            OkHttpUtils.postString()
                    .url("https://api.irrigation.example:8087/waterService/rest/manage/planContr/addPlan/findOpenCloseHight")
                    .content(data)
                    .mediaType(LoginActivity.JSON).addHeader("tn", tn).build()
                    .readTimeOut(20000).writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            xProgressDialog.dismiss();
                            String str = request.toString();
                            Log.d("d", str);

                            MToastUtils.showToast(AddPlantActivity.this, "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            // A reply that arrives after the screen has started finishing is
                            // ignored.
                            if (!AddPlantActivity.this.isFinishing()) {
                                xProgressDialog.dismiss();
                                Gson gson = new Gson();
                                PlantListGetDataPostBean base = gson.fromJson(response, PlantListGetDataPostBean.class);
                                int code = base.getCode();
                                String msg = base.getMsg();
                                if (code == 1) {
                                    // An empty result list leaves the total height at zero, so
                                    // typed heights keep returning early.
                                    if (CheckUtil.IsEmpty(base.getResponse())) {
                                        return;
                                    }
                                    open_close_hight = base.getResponse().get(0).getOpen_close_hight();
                                    // A total height of zero or below cannot be used for
                                    // percentages, so the screen closes.
                                    if (open_close_hight <= 0) {
                                        MToastUtils.showToast(AddPlantActivity.this, "未知错误");
                                        finish();
                                    }
                                    et_add_plan_gate_heigh.setHint("闸门总高度" + open_close_hight + "米");
                                } else if (code == -2) {
                                    MToastUtils.showToast(AddPlantActivity.this, msg);
                                    Application.loseActivity(msg);
                                } else {
                                    MToastUtils.showToast(AddPlantActivity.this, msg);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Walks the date picker's first child and its first child to reach the spinner row, then sets
     * each NumberPicker's "mSelectionDivider" field by reflection to a white drawable.
     */
    private void setDatePickerDividerColor(DatePicker datePicker) {
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);

        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); i++) {

            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(Color.parseColor("#ffffff")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;

                }
            }
        }
    }

    /**
     * Builds the plan from the current state: plan_degree for the percentage, the text field for
     * the height, commit_time for the time, and double_flow as 1 or 0 depending on whether the
     * height is positive.
     */
    private void commitPlant() {
        if (NetStatusUtil.isNetValid(AddPlantActivity.this)) {
            xProgressDialog.show();
            PlantListGetDataBean plantListGetDataBean = new PlantListGetDataBean();
            plantListGetDataBean.setDev_bh(dev_bh);
            plantListGetDataBean.setPlan_degree(plan_degree);
            String gate_heigh_text = et_add_plan_gate_heigh.getText().toString();
            double gate_heigh = 0;
            if (!CheckUtil.IsEmpty(gate_heigh_text)) {
                // The height is read from the text field rather than plan_hight, so a typed value
                // is sent even if the seek bar was never moved.
                gate_heigh = Double.valueOf(gate_heigh_text);
                if (gate_heigh > 0) {
                    double_flow = 1;
                } else {
                    double_flow = 0;
                }
            }

            plantListGetDataBean.setPlan_hight(gate_heigh);
            plantListGetDataBean.setPlan_time(commit_time);
            plantListGetDataBean.setPlan_flow(double_flow);
            String data = new Gson().toJson(plantListGetDataBean);

            OkHttpUtils.postString()
                    .url("https://api.irrigation.example:8087/waterService/rest/manage/planContr/addPlan")
                    .content(data)
                    .mediaType(LoginActivity.JSON).addHeader("tn", tn).build()
                    .readTimeOut(20000).writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Exception e) {
                            xProgressDialog.dismiss();
                            String str = request.toString();

                            MToastUtils.showToast(AddPlantActivity.this, "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {

                            // As with the height lookup, replies arriving while the screen is
                            // finishing are dropped; on success the screen stays open.
                            if (!AddPlantActivity.this.isFinishing()) {
                                xProgressDialog.dismiss();

                                Gson gson = new Gson();
                                PlantListGetDataPostBean base = gson.fromJson(response, PlantListGetDataPostBean.class);
                                int code = base.getCode();
                                String msg = base.getMsg();
                                if (code == 1) {
                                    MToastUtils.showToast(AddPlantActivity.this, "计划添加成功！");

                                } else if (code == -2) {
                                    MToastUtils.showToast(AddPlantActivity.this, msg);
                                    Application.loseActivity(msg);
                                } else {
                                    MToastUtils.showToast(AddPlantActivity.this, msg);
                                }
                            }
                        }
                    });
        }
    }

    //获取当前日期
    public static String getStringDate() {
        // Current time in the same yyyy-MM-dd HH:mm form the confirm step parses; it seeds
        // commit_time.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(currentTime);
        return dateString;

    }

    /**
     * Current date alone, used when only the time picker was changed.
     */
    public static String getStringDateTime() {
        Date currentTime = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = format.format(currentTime);
        return dateString;
    }

    /**
     * Current time alone, used when only the date picker was changed.
     */
    public static String getStringTime() {
        Date currentTime = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String dateString = format.format(currentTime);
        return dateString;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        System.out.println("onTouch时间戳: " + System.currentTimeMillis());
        if (view instanceof EditText) {
            ((EditText) view).setCursorVisible(true);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        System.out.println("dispatchTouchEvent时间戳: " + System.currentTimeMillis());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
                if (v instanceof EditText) {
                    EditText edit = (EditText) v;
                    String sign_plan_flow_text = edit.getText().toString();
                    if (!CheckUtil.IsEmpty(sign_plan_flow_text) && sign_plan_flow_text.endsWith(".")) {
                        edit.setText(sign_plan_flow_text + "0");
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /*判断是否是EditText之外的地方click事件*/
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        System.out.println("isShouldHideKeyboard时间戳: " + System.currentTimeMillis());
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if ((ev.getX() > left && ev.getX() < right) && (ev.getY() > top && ev.getY() < bottom)) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /*获取InputMethodManager，隐藏软键盘*/
    private void hideKeyboard(IBinder token) {
        System.out.println("hideKeyboard时间戳: " + System.currentTimeMillis());
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            View focView = getCurrentFocus();
            if (focView instanceof EditText) {
                EditText edit2 = (EditText) focView;
                edit2.setCursorVisible(false);
            }
        }
    }

}
