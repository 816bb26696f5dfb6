/*
 * Shows a month and week calendar for one device and lets the user pick a day that has a water
 * distribution plan, then returns that day to the calling screen. The device number comes from the
 * launch bundle, so initParms must run before initView sends the first request. getData posts the
 * device number, a year-month string and a direction to the server. Its callback marks the
 * returned days on the calendar and stores them in days and time_y_m. onCalendarSelect reads those
 * stored values to decide whether a tapped day has a plan; if it does, it finishes with result
 * code 2.
 */
package valrobex.com.distributewater.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CalendarGetBean;
import valrobex.com.distributewater.bean.CalendarPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.TimeUtils;

/**
 * 日历
 * 功能：此日历表示配水项目中，配水计划的依次选择
 */
public class CalendarActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, View.OnClickListener {

    private TitleActivity calendar_title;
    private CalendarView mCalendarView;
    /**
     * Header views: mTextMonthDay shows "M月D日", or the year while the year picker is open.
     */
    private TextView mTextMonthDay, mTextYear, mTextLunar;
    private CalendarLayout calendar_layout;
    //这种当前、跳转某一天
    private TextView mTextCurrentDay;
    //这个代表年份选择
    private int mYear, year, month;
    /**
     * dev_bh is sent with every request, put_time holds the two-digit day put in the result, and
     * time_y_m is the year-month text from the last successful response.
     */
    private String dev_bh, put_time, time_y_m;
    //这是定义的类别，默认为1，向后向前看
    private int time_type = 1;
    private static final String TAG = "CalendarActivity";
    //这是一个判断符，判断是否有配水计划
    private boolean isHasPlant = false;
    /**
     * Days that have a plan, taken from the most recent successful response; it stays null until
     * the first one arrives.
     */
    private List<CalendarGetBean.Days> days;

    /**
     * dev_bh is set only when the bundle value is not empty by CheckUtil, otherwise it stays null
     * and is sent as null.
     */
    @Override
    public void initParms(Bundle parms) {
        if (!CheckUtil.IsEmpty(parms.get("dev_bh"))) {
            dev_bh = parms.getString("dev_bh");
            Log.d("info", "infos");
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_calendar;
    }

    @Override
    public void initView(View view) {
        calendar_title = $(R.id.calendar_title);
        calendar_layout = $(R.id.calendar_layout);
        mCalendarView = $(R.id.add_calendar);
        //这个是week周视图与month月视图的混合模式
        calendar_layout.setModeBothMonthWeekView();
        //这三个是默认显示的时间模板
        mTextMonthDay = findViewById(R.id.tv_month_day);
        mTextYear = findViewById(R.id.tv_year);
        mTextLunar = findViewById(R.id.tv_lunar);
        mTextCurrentDay = findViewById(R.id.tv_current_day);
        //对其添加点击事件，实现年份选择
        mTextMonthDay.setOnClickListener(view12 -> {
            mCalendarView.showYearSelectLayout(mYear);
            mTextLunar.setVisibility(View.GONE);
            mTextYear.setVisibility(View.GONE);
            mTextMonthDay.setText(String.valueOf(mYear));
        });
        //返回今日
        findViewById(R.id.fl_current).setOnClickListener(v -> mCalendarView.scrollToCurrent());
        //监听选中事件
        mCalendarView.setOnCalendarSelectListener(this);
        //监听年份改变事件
        mCalendarView.setOnYearChangeListener(this);
        //默认是今日
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        // mYear seeds the year picker and the direction check in onCalendarSelect.
        mYear = mCalendarView.getCurYear();
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));
        String find_time = TimeUtils.getStringMonth();
        //首次显示日历时，按当前月份请求配水计划
        year = this.mCalendarView.getCurYear();
        month = this.mCalendarView.getCurMonth();
        getData(dev_bh, find_time, 1, time_type);
    }

    /**
     * 获取一个带标记的日期结构
     *
     * @param year   e.g. 2017
     * @param month  e.g. 5
     * @param day    e.g. 27
     * @param color  这个是一点的颜色
     * @param scheme 这个是标记的内容
     * @return back a schemeCalendar
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String scheme) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(scheme);
        // Besides the main scheme, three sub-schemes are added, and the colours of the last two
        // alternate by day parity: day 4 gets 0xFF00CD00 and 0xFF660000, day 5 gets 0xFFD15FEE and
        // 0xFF4169E1.
        calendar.addScheme(color, "假");
        calendar.addScheme(day % 2 == 0 ? 0xFF00CD00 : 0xFFD15FEE, "节");
        calendar.addScheme(day % 2 == 0 ? 0xFF660000 : 0xFF4169E1, "记");
        return calendar;
    }

    @Override
    public void doBusiness(Context mContext) {
        // Only title and colours are set here; the first data request is already sent from
        // initView.
        calendar_title.setTitle("日历");
        //设置选中后所呈现的颜色
        mCalendarView.setSelectedColor(getResources().getColor(R.color.gray),
                getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        //设置除了当前月以外显示的字体颜色、不可选中的颜色
        mCalendarView.setWeeColor(getResources().getColor(R.color.light_gray), getResources().getColor(R.color.black));
    }

    @Override
    public void setListener() {
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Picks outside the calendar's range are ignored, with no message.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Brings back the labels that the year-picker click hid.
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        mYear = calendar.getYear();
        // Updated before getData so the reply's marks are placed in the month just selected.
        year = mYear;
        month = calendar.getMonth();
        int day = calendar.getDay();
        //这个是为了更换动态的数据，采用网络请求
        String find_time;
        // Builds a zero-padded year-month text, e.g. year 2019 and month 3 give "2019-03"; a month
        // outside 1 to 12 leaves find_time null.
        if (month == 1) {
            find_time = mYear + "-" + "01";
        } else if (month == 2) {
            find_time = mYear + "-" + "02";
        } else if (month == 3) {
            find_time = mYear + "-" + "03";
        } else if (month == 4) {
            find_time = mYear + "-" + "04";
        } else if (month == 5) {
            find_time = mYear + "-" + "05";
        } else if (month == 6) {
            find_time = mYear + "-" + "06";
        } else if (month == 7) {
            find_time = mYear + "-" + "07";
        } else if (month == 8) {
            find_time = mYear + "-" + "08";
        } else if (month == 9) {
            find_time = mYear + "-" + "09";
        } else if (month == 10) {
            find_time = mYear + "-" + "10";
        } else if (month == 11) {
            find_time = mYear + "-" + "11";
        } else if (month == 12) {
            find_time = mYear + "-" + "12";
        } else {
            find_time = null;
        }
        Log.d("tag", "find_time=" + find_time);

        // The device's current year and month are parsed as ints and compared with the selection
        // to pick the query direction.
        int my_year = Integer.parseInt(TimeUtils.getStringYear());
        int my_month = Integer.parseInt(TimeUtils.getStringMonthOfYear());
        Log.d(TAG, "myear=" + mYear);
        Log.d(TAG, "system_year=" + my_year);
        //返回给上一页的查询方向，默认向前
        int result_type = -1;
        //判断是不是同一年的，或者向前面寻找
        if (mYear > my_year) {
            Log.d(TAG, "不同年，且应该查询之后的， " + "type = 1");
            getData(dev_bh, find_time, 1, 1);
            result_type = 1;
        } else if (mYear < my_year) {
            Log.d(TAG, "不同年，且应该查询之前的， " + "type = -1");
            //这个是向前寻找，说明是想看操作之前的东西
            getData(dev_bh, find_time, 1, -1);
        } else {
            //同一年，比较月份
            if (month > my_month) {
                Log.d(TAG, "同年，靠后应该查询之后的， " + "type = 1");
                getData(dev_bh, find_time, 1, 1);
                result_type = 1;
            } else if (month < my_month) {
                Log.d(TAG, "同年，靠前应该查询之前的，" + " type = -1");
                getData(dev_bh, find_time, 1, -1);

            } else {
                Log.d(TAG, "同年同月应该查询之后的，" + " type = 1");
                getData(dev_bh, find_time, 1, 1);
                //之后或向后看
                result_type = 1;
            }
        }
        // Only selections the library reports as clicks can end the screen; scrollToCurrent and
        // other programmatic moves just reload data.
        if (isClick) {
            //这个就是去判断判断一下是不是点到有日期的位置了

            if (!CheckUtil.IsEmpty(days) && days.size() > 0) {
                for (int i = 0; i < days.size(); i++) {
                    //这个是想年月日都对上
                    if (find_time.equals(time_y_m) && day == days.get(i).getDay()) {
                        isHasPlant = true;
                    }
                }

                if (isHasPlant) {
                    Intent intent = new Intent();
                    // Pads the day to two digits, e.g. day 7 gives "07", so the extra reads
                    // find_time, a dash, then "07".
                    if (calendar.getDay() < 10) {
                        put_time = "0" + calendar.getDay();
                    } else {
                        put_time = calendar.getDay() + "";
                    }
                    intent.putExtra("find_time", find_time + "-" + put_time);
                    intent.putExtra("time_type", result_type);
                    //检测好之后返回
                    setResult(2, intent);
                    finish();
                } else {
                    MToastUtils.showToast(this, "当前日期下没有配水计划，请重新选择！");
                }

            } else {
                MToastUtils.showToast(this, "当前日期下没有配水计划，请重新选择！");
            }


        }

    }

    @Override
    public void onYearChange(int year) {
        // While the picker scrolls, the header shows the year in view.
        mTextMonthDay.setText(String.valueOf(year));
    }

    /**
     * Without a valid network nothing is sent and no message is shown.
     */
    private void getData(String dev_bh, String find_time, int size, int type) {
        if (NetStatusUtil.isNetValid(this)) {
            // The year and month at send time are kept, so a late reply still marks the month it
            // was asked for, even if the user has moved on.
            final int req_year = year, req_month = month;
            CalendarPostBean calendar_post = new CalendarPostBean();
            //封装发送的数据
            calendar_post.setDev_bh(dev_bh);
            calendar_post.setFind_time(find_time);
            calendar_post.setSize(size);
            // Every call shown passes size 1; type is 1 to look forward and -1 to look back.
            calendar_post.setTime_type(type);
            //发送请求
            OkHttpUtils
                    .postString()
                    .url("https://www.water-plan.example:8087/waterService/rest/manage/planContr/findEquPlans/monthlyCalendar")
                    .content(new Gson().toJson(calendar_post))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", tn)
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure the old marks, days and time_y_m stay as they were.
                            Log.d("d", request.toString());
                            MToastUtils.showToast(CalendarActivity.this, "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            // Replies that arrive after finish(), e.g. after a result was
                            // returned, are dropped so views of a closing screen are not touched.
                            if (!isFinishing()) {
                                CalendarGetBean gson_info = new Gson().fromJson(response, CalendarGetBean.class);
                                int code = gson_info.getCode();
                                //这个获得返回的配置项数据
                                //code：1，说明成功了，就传递参数
                                //code：其他值，表示错误
                                //code：-2,说明账号在别处登录，现在需要重新登录，防止抢登录现象
                                String msg = gson_info.getMsg();
                                if (code == 1) {
                                    if (!CheckUtil.IsEmpty(gson_info.getResponse())) {
                                        //清除当前的所有schemeDate，主要为了实现网络请求数据实时刷新更换
                                        mCalendarView.clearSchemeDate();
                                        //获取实体类list
                                        List<CalendarGetBean.Response> response1 = gson_info.getResponse();
                                        // Only the first response entry and its first monthly
                                        // calendar are read; time_y_m is overwritten only when the
                                        // new value is non-empty, otherwise the previous month's
                                        // text stays.
                                        if (!CheckUtil.IsEmpty(response1.get(0).getMonthly_calendars().get(0).getTime_y_m())) {
                                            time_y_m = gson_info.getResponse().get(0).getMonthly_calendars().get(0).getTime_y_m();
                                        }
                                        days = gson_info.getResponse().get(0).getMonthly_calendars().get(0).getDays();

                                        // Keys are the Calendar's toString, values fresh scheme
                                        // calendars for the same day.
                                        Map<String, Calendar> map = new HashMap<>();

                                        Log.d("days", "days");

                                        if (!CheckUtil.IsEmpty(days) && days.size() > 0) {
                                            for (int i = 0; i < days.size(); i++) {
                                                //为有配水计划的日期添加标记
                                                map.put(getSchemeCalendar(req_year, req_month, days.get(i).getDay(), 0xFF40db25, "假").toString(),
                                                        getSchemeCalendar(req_year, req_month, days.get(i).getDay(), 0xFF40db25, "假"));
                                                // Called after each put with the growing map, so the
                                                // last call holds every returned day.
                                                mCalendarView.setSchemeDate(map);
                                            }

                                        }
                                    }
                                } else if (code == -2) {
                                    MToastUtils.showToast(CalendarActivity.this, msg);
                                    // The server message is shown and also passed to
                                    // Application.loseActivity.
                                    Application.loseActivity(msg);
                                } else {
                                    MToastUtils.showToast(CalendarActivity.this, msg);
                                }
                            }

                        }
                    });
        }
    }
}
