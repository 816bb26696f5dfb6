/*
 * Shows one device's plans in a pull-to-refresh list and keeps two parallel lists: the plan rows
 * in mlist and one date string per row in time_list. getData loads a page around mfind_time and
 * appends it. A pull-down fetches from the first listed date and a pull-up from the day after the
 * last; both re-sort the dates and rebuild the adapter in that date order. The calendar screen
 * either scrolls to a date already listed or replaces the list with a fresh load. Adding, deleting
 * or answering a recommended plan clears both lists and reloads, and every request posts JSON,
 * treating code 1 as success and -2 as a lost session.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.PlantListAdapter;
import valrobex.com.distributewater.adapter.PlantListItemAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.PlantListGetDataBean;
import valrobex.com.distributewater.bean.PlantListGetDataPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.TimeUtils;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.SwipeListLayout;

public class PlantListActivity extends BaseActivity {
    private TitleActivity title_plant_list;
    private CheckBox title_reminder_checkbox;
    private TextView right,title_reminder_left,title_reminder_right, tv_today_plant_list, tv_monthly_calendar_plant_list;
    private PullToRefreshLayout plant_list_prl;
    private ListView listview_plant_list;
    private String dev_bh;
    private double open_close_hight;
    private int is_exist_equ;
    private LinearLayout view_error_empty;
    /**
     * Plan rows in the order they arrived. Each loader appends here and pushes the matching date
     * into time_list in the same step, so both lists always grow together and have the same
     * length.
     */
    private List<PlantListGetDataPostBean.AllDayPlans> mlist;
    private PlantListAdapter adapter;
    /**
     * One date per plan, with repeats when a day has several plans. Its first and last entries
     * anchor pull-down and pull-up paging, and indexOf on it gives the list row to scroll to,
     * because every adapter is filled in time_list order.
     */
    private List<String> time_list;
    /**
     * This one set instance is passed to every PlantListAdapter built below, so whatever the
     * adapters put in it outlives each adapter rebuild.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    /**
     * Anchor date for full reloads. It starts as today's date in initView, is replaced by the date
     * the calendar screen returns, and is read again by onResume and by the accept or refuse
     * reload.
     */
    private String mfind_time = null;
    @Override
    public int bindLayout() {
        return R.layout.activity_plant_list;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        Log.d("info","11111");
    }

    @Override
    public void initView(View view) {
        // This is only the starting device code; each successful list response overwrites it with
        // the code the server returns.
        dev_bh = getIntent().getStringExtra("dev_bh");
        is_exist_equ = getIntent().getIntExtra("is_exist_equ",0);
        open_close_hight = getIntent().getDoubleExtra("open_close_hight",0);
        title_plant_list = (TitleActivity)$(R.id.title_plant_list);
        time_list = new ArrayList();
        listview_plant_list = (ListView)$(R.id.listview_plant_list);
        plant_list_prl = (PullToRefreshLayout)$(R.id.plant_list_prl);
        view_error_empty = (LinearLayout)view.findViewById(R.id.view_error_empty);
        title_reminder_checkbox = (CheckBox)$(R.id.title_reminder_checkbox);
        right = (TextView)$(R.id.right);
        title_reminder_left = (TextView)$(R.id.title_reminder_left);
        title_reminder_right = (TextView)$(R.id.title_reminder_right);
        tv_today_plant_list = (TextView)$(R.id.tv_today_plant_list);
        tv_monthly_calendar_plant_list = (TextView)$(R.id.tv_monthly_calendar_plant_list);
        mfind_time = TimeUtils.getStringDateShort();
        mlist = new ArrayList<>();
        TimeUtils.getBeforDay(mfind_time,"30");
        // The first load happens here rather than in onResume: is_refresh starts at 0, so the
        // first onResume does not send a second request.
        getData(mfind_time, 1);
    }
    //在onResume方法里面刷新，可以保证数据是最新的数据
    @Override
    protected void onResume() {
        super.onResume();
        // is_refresh is set to 1 only just before AddPlantActivity starts, so this reload runs
        // once when the user returns from that screen, and the flag goes back to 0 right after.
        if(is_refresh==1){
            // mlist is only filled by loaders that also create the adapter, so a non-empty mlist
            // means adapter is already set here. The cleared list is handed to the adapter and
            // reattached before getData appends the fresh page.
            if(!CheckUtil.IsEmpty(mlist)){
                mlist.clear();
                time_list.clear();
                adapter.addData(mlist,true);
                listview_plant_list.setAdapter(adapter);
            }
            getData(mfind_time, 1);
            is_refresh = 0;
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_plant_list.setTitle("计划列表");
        title_plant_list.setRightImage(R.mipmap.plus);
        right.setOnClickListener(this);
        title_reminder_right.setVisibility(View.GONE);
        tv_today_plant_list.setOnClickListener(this);
        tv_monthly_calendar_plant_list.setOnClickListener(this);
        plant_list_prl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //自定义刷新ListView的逻辑
                String findtime =CheckUtil.IsEmpty(time_list)?TimeUtils.getStringDateShort():TimeUtils.getBeforDay(time_list.get(0),"0");
                getOldData(findtime, -1);
                // This runs as soon as the request is queued, so the refresh indicator stops
                // before the response arrives; the same holds for finishLoadMore below.
                plant_list_prl.finishRefresh();
            }
            @Override
            public void loadMore() {
                // Pull-up starts one day after the last listed date, or one day after today when
                // the list is empty. For example, if the last entry is the 10th of a month, the
                // request starts from the 11th, so the last loaded day is not asked for again.
                String findtime =CheckUtil.IsEmpty(time_list)?TimeUtils.getNextDay(TimeUtils.getStringDateShort(),"1"):TimeUtils.getNextDay(time_list.get(time_list.size()-1),"1");
                getLoadMoreData(findtime,1);
                plant_list_prl.finishLoadMore();
            }
        });
        title_reminder_checkbox.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()){
            case R.id.right:
                // Both branches pass dev_bh to AddPlantActivity and set is_refresh to 1, so
                // onResume reloads the list when that screen closes.
                if(is_exist_equ==0){
                    is_refresh = 1;
                    bundle = new Bundle();
                    bundle.putString("dev_bh",dev_bh);
                    intent = new Intent(this,AddPlantActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    is_refresh = 1;
                    bundle = new Bundle();
                    bundle.putString("dev_bh",dev_bh);
                    intent = new Intent(this,AddPlantActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_today_plant_list:
                // indexOf returns the first row carrying today's date. A toast is shown instead of
                // scrolling when today is absent or the list is empty.
                if (!CheckUtil.IsEmpty(time_list) && time_list.size() > 0) {
                    String newTime = TimeUtils.getStringDateShort();
                    int index = time_list.indexOf(newTime);
                    if (index < 0) {
                        MToastUtils.showToast(this, "当前日期暂无计划");
                    } else {
                        listview_plant_list.setSelection(index);
                    }
                } else {
                    MToastUtils.showToast(this, "当前日期暂无计划");
                }
                break;
            case R.id.tv_monthly_calendar_plant_list:
                Bundle bundle1 = new Bundle();
                Intent intent1 = new Intent(this,CalendarActivity.class);
                bundle1.putString("dev_bh",dev_bh);
                intent1.putExtras(bundle1);
                // Request code 1 pairs with onActivityResult, which acts only when the calendar
                // also returns result code 2.
                startActivityForResult(intent1,1);
                break;
        }
    }

    private boolean is_select = false;
    /**
     * is_refresh equal to 1 means reload on the next onResume. mtime_type keeps the time type the
     * calendar returned, and is_select records whether the returned date was found in time_list.
     */
    private int mtime_type,is_refresh = 0;
    //日历界面数据回传：日期已在列表中则定位到该项，否则按该日期重新请求
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode ==1){
            mfind_time = data.getStringExtra("find_time");
            mtime_type = data.getIntExtra("time_type",0);
            int in = 0;
            is_select = false;
            // The scan stops at the first match, so in is the first row with that date; without a
            // match, in stays 0 and is_select stays false.
            for(int i=0; i<time_list.size(); i++){
                if (mfind_time.equals(time_list.get(i))) {
                    is_select = true;
                    in = i;
                    break;
                } else {
                    is_select = false;
                }
            }
            // A listed date only scrolls the list and sends no request. Otherwise both lists are
            // emptied and getData loads from the picked date with the returned time type, while
            // mfind_time keeps that date for later reloads.
            if(is_select){
                listview_plant_list.setSelection(in);
                adapter.notifyDataSetInvalidated();
            }else {
                mlist.clear();
                time_list.clear();
                getData(mfind_time, mtime_type);
            }
        }
    }
    /**
     * Asks for a page of up to 20 plans anchored at findtime and appends the plans of the first
     * response entry to mlist and time_list in server order, without sorting. It never clears the
     * lists itself, so callers that want a replacement clear both first, as onActivityResult,
     * deletePlant and toRefuseOrExcute do.
     */
    private void getData(final String findtime, int time_type){
        if(NetStatusUtil.isNetValid(this)){
            final PlantListGetDataBean postbean = new PlantListGetDataBean();
            postbean.setDev_bh(dev_bh);
            postbean.setFind_time(findtime);
            postbean.setSize(20);
            postbean.setTime_type(time_type);
            // The request is built the same way in every method here: the bean serialized by Gson
            // as the body, the inherited tn value in a header of that name, and 20-second read,
            // write and connect timeouts.
            OkHttpUtils
                    .postString()
                    .url("https://www.water-service.example:8087/waterService/rest/manage/planContr/findEquPlans")
                    .content(new Gson().toJson(postbean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn",tn)
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String result) {
                            // Callbacks skip all view work once the activity is finishing, so a
                            // late response does not update a screen that is closing.
                            if(!isFinishing()){
                                PlantListGetDataPostBean resultbean = new Gson().fromJson(result, PlantListGetDataPostBean.class);
                                int code = resultbean.getCode();
                                String msg = resultbean.getMsg();
                                if(code == 1){
                                    if (!CheckUtil.IsEmpty(resultbean.getResponse())){
                                        plant_list_prl.showView(0);
                                        // Only the first element of the response is read. Its
                                        // device code replaces dev_bh, so later paging, deletes
                                        // and reloads use the code the server returned, and its
                                        // device name fills the title text.
                                        dev_bh = resultbean.getResponse().get(0).getDev_bh();
                                        String name = resultbean.getResponse().get(0).getDev_name();
                                        title_reminder_left.setText(name);
                                        if (!CheckUtil.IsEmpty(resultbean.getResponse().get(0).getAllDayPlans())){
                                            for( int i = 0; i < resultbean.getResponse().get(0).getAllDayPlans().size();i++){
                                                mlist.add(resultbean.getResponse().get(0).getAllDayPlans().get(i));
                                                time_list.add(resultbean.getResponse().get(0).getAllDayPlans().get(i).getPlan_time_y_m_d());
                                            }
                                            // A new adapter is built for each page over the whole
                                            // of mlist, sharing sets and the delete callback, so
                                            // earlier rows stay visible after the append.
                                            adapter = new PlantListAdapter(PlantListActivity.this,sets,delete);
                                            adapter.addData(mlist,false);
                                            listview_plant_list.setAdapter(adapter);
                                            adapter.notifyDataSetInvalidated();
                                            plant_list_prl.showView(0);
                                        }
                                    }
                                    // The empty view follows time_list, not this response. An
                                    // empty page that arrives after rows already exist keeps the
                                    // old rows and hides the empty view.
                                    if(CheckUtil.IsEmpty(time_list)){
                                        view_error_empty.setVisibility(View.VISIBLE);
                                    }else{
                                        view_error_empty.setVisibility(View.GONE);
                                    }
                                }else if(code == -2){
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                    Application.loseActivity(msg);
                                }else{
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                }
                            }
                        }
                        @Override
                        public void onError(Request request, Exception e) {
                            if(!isFinishing()){
                                Log.d("d",request.toString());
                                MToastUtils.showToast(PlantListActivity.this,"服务器异常");
                            }
                        }
                    });
        }else{
            // Without a network, nothing is sent and both lists stay as they were.
            MToastUtils.showToast(this,"网络异常，请检查网络");
        }
    }
    //获取更多数据
    private void getOldData(final String findtime, int time_type){
        if(NetStatusUtil.isNetValid(this)){
            PlantListGetDataBean postbean = new PlantListGetDataBean();
            postbean.setDev_bh(dev_bh);
            postbean.setFind_time(findtime);
            postbean.setSize(20);
            postbean.setTime_type(time_type);
            OkHttpUtils
                    .postString()
                    .url("https://www.water-service.example:8087/waterService/rest/manage/planContr/findEquPlans")
                    .content(new Gson().toJson(postbean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn",tn)
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if(!isFinishing()){
                                Log.d("d",request.toString());
                                MToastUtils.showToast(PlantListActivity.this,"服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String result) {
                            if(!isFinishing()){
                                PlantListGetDataPostBean resultbean = new Gson().fromJson(result, PlantListGetDataPostBean.class);
                                int code = resultbean.getCode();
                                String msg = resultbean.getMsg();
                                if (code == 1) {
                                    if(!CheckUtil.IsEmpty(resultbean.getResponse())){
                                        List<PlantListGetDataPostBean.AllDayPlans> templist = new ArrayList<PlantListGetDataPostBean.AllDayPlans>();
                                        List<PlantListGetDataPostBean.AllDayPlans> allDayPlans = resultbean.getResponse().get(0).getAllDayPlans();
                                        if(!CheckUtil.IsEmpty(allDayPlans)){
                                            for(int i=0; i<allDayPlans.size(); i++){
                                                mlist.add(allDayPlans.get(i));
                                                time_list.add(allDayPlans.get(i).getPlan_time_y_m_d());
                                            }
                                            Collections.sort(time_list);
                                            Log.d("info","time");
                                            for(int i=0; i<time_list.size(); i++) {
                                                for (int j = 0; j < mlist.size(); j++) {
                                                    if (time_list.get(i).equals(mlist.get(j).getPlan_time_y_m_d())) {
                                                        templist.add(mlist.get(j));
                                                    }
                                                }
                                            }
                                            Log.d("INFO","nlist"+templist);
                                            dev_bh = resultbean.getResponse().get(0).getDev_bh();
                                            String name = resultbean.getResponse().get(0).getDev_name();
                                            title_reminder_left.setText(name);
                                            adapter = new PlantListAdapter(PlantListActivity.this,sets,delete);
                                            adapter.addData(templist,false);
                                            listview_plant_list.setAdapter(adapter);
                                            // Scrolls to the count of fetched plans minus one. For
                                            // example, 5 fetched plans give row 4, which is the
                                            // last fetched row when all of them sort before the
                                            // dates already shown.
                                            listview_plant_list.setSelection(allDayPlans.size()==0?0:allDayPlans.size()-1);
                                            Collections.sort(time_list);
                                        }else{
                                            // An empty page only shows a toast; the lists and
                                            // adapter are left untouched.
                                            MToastUtils.showToast(PlantListActivity.this, "暂无更多计划");
                                        }
                                    }
                                    if(CheckUtil.IsEmpty(time_list)){
                                        view_error_empty.setVisibility(View.VISIBLE);
                                    }else{
                                        view_error_empty.setVisibility(View.GONE);
                                    }
                                }else if(code == -2){
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                    Application.loseActivity(msg);
                                }else{
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                }
                            }
                        }
                    });
        }else{
            MToastUtils.showToast(this,"网络异常，请检查网络");
        }
    }
    //获取更多数据
    private void getLoadMoreData(final String findtime, int time_type){
        if(NetStatusUtil.isNetValid(this)){
            PlantListGetDataBean postbean = new PlantListGetDataBean();
            postbean.setDev_bh(dev_bh);
            postbean.setFind_time(findtime);
            postbean.setSize(20);
            postbean.setTime_type(time_type);
            OkHttpUtils
                    .postString()
                    .url("https://www.water-service.example:8087/waterService/rest/manage/planContr/findEquPlans")
                    .content(new Gson().toJson(postbean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn",tn)
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if(!isFinishing()){
                                Log.d("d",request.toString());
                                MToastUtils.showToast(PlantListActivity.this,"服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String result) {
                            if(!isFinishing()){
                                PlantListGetDataPostBean resultbean = new Gson().fromJson(result, PlantListGetDataPostBean.class);
                                int code = resultbean.getCode();
                                String msg = resultbean.getMsg();
                                if (code == 1) {
                                    if(!CheckUtil.IsEmpty(resultbean.getResponse())){
                                        // This is the row count before appending and becomes the
                                        // scroll target. For example, 20 shown rows plus 20 new
                                        // ones scroll to row 20, the first new row when the new
                                        // dates sort after the old ones.
                                        int len = mlist.size();
                                        if(!CheckUtil.IsEmpty(resultbean.getResponse().get(0).getAllDayPlans())){
                                            List<PlantListGetDataPostBean.AllDayPlans> templist = new ArrayList<>();
                                            for( int i = 0; i < resultbean.getResponse().get(0).getAllDayPlans().size();i++){
                                                mlist.add(resultbean.getResponse().get(0).getAllDayPlans().get(i));
                                                time_list.add(resultbean.getResponse().get(0).getAllDayPlans().get(i).getPlan_time_y_m_d());
                                            }
                                            Collections.sort(time_list);
                                            Log.d("info","time");
                                            for(int i=0; i<time_list.size(); i++){
                                                for(int j=0; j<mlist.size(); j++){
                                                    if (time_list.get(i).equals(mlist.get(j).getPlan_time_y_m_d())){
                                                        templist.add(mlist.get(j));
                                                    }
                                                }
                                            }
                                            dev_bh = resultbean.getResponse().get(0).getDev_bh();
                                            String name = resultbean.getResponse().get(0).getDev_name();
                                            title_reminder_left.setText(name);
                                            adapter = new PlantListAdapter(PlantListActivity.this,sets,delete);
                                            adapter.addData(templist,false);
                                            listview_plant_list.setAdapter(adapter);
                                            listview_plant_list.setSelection(len);
                                            Collections.sort(time_list);
                                        }else{
                                            MToastUtils.showToast(PlantListActivity.this, "暂无更多计划");
                                        }
                                    }
                                    if(CheckUtil.IsEmpty(time_list)){
                                        view_error_empty.setVisibility(View.VISIBLE);
                                    }else{
                                        view_error_empty.setVisibility(View.GONE);
                                    }
                                }else if(code == -2){
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                    Application.loseActivity(msg);
                                }else{
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                }
                            }
                        }
                    });
        }else{
            MToastUtils.showToast(this,"网络异常，请检查网络");
        }
    }
    //删除计划，删除后刷新数据源
    private void deletePlant(int plan_bh){
        if(NetStatusUtil.isNetValid(this)){
            PlantListGetDataBean postbean = new PlantListGetDataBean();
            final String time = mfind_time;
            postbean.setPlan_bh(plan_bh);
            OkHttpUtils
                    .postString()
                    .url("https://www.water-service.example:8087/waterService/rest/manage/planContr/findEquPlans/deletePlan")
                    .content(new Gson().toJson(postbean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn",tn)
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if(!isFinishing()){
                                Log.d("d",request.toString());
                                MToastUtils.showToast(PlantListActivity.this,"服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String result) {
                            if(!isFinishing()){
                                PlantListGetDataPostBean resultbean = new Gson().fromJson(result, PlantListGetDataPostBean.class);
                                int code = resultbean.getCode();
                                String msg = resultbean.getMsg();
                                if (code == 1) {
                                    mlist.clear();
                                    time_list.clear();
                                    getData(time,1);
                                }else if(code == -2){
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                    Application.loseActivity(msg);
                                }else{
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                }
                            }
                        }
                    });
        }else{
            MToastUtils.showToast(this,"网络异常，请检查网络");
        }
    }
    //接受/拒绝系统推荐的接口
    private void toRefuseOrExcute(int planbh, int handle_state){
        if (NetStatusUtil.isNetValid(this)) {
            PlantListGetDataBean postBean = new PlantListGetDataBean();
            postBean.setPlan_bh(planbh);
            postBean.setHandle_state(handle_state);//1为拒绝，2为接收推荐
            Log.d("info", "postbean");
            OkHttpUtils
                    .postString()
                    .url("https://www.water-service.example:8087/waterService/rest/manage/planContr/findEquPlans/planHandle")
                    .content(new Gson().toJson(postBean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn",tn)
                    .build()
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if(!isFinishing()){
                                Log.d("d",request.toString());
                                MToastUtils.showToast(PlantListActivity.this,"服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String result) {
                            if(!isFinishing()){
                                PlantListGetDataPostBean resultbean = new Gson().fromJson(result, PlantListGetDataPostBean.class);
                                int code = resultbean.getCode();
                                String msg = resultbean.getMsg();
                                if (code == 1) {
                                    mlist.clear();
                                    time_list.clear();
                                    getData(mfind_time,1);
                                } else if (code == -2) {
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                    Application.loseActivity(msg);
                                } else {
                                    MToastUtils.showToast(PlantListActivity.this, msg);
                                }
                            }
                        }
                    });
            } else{
                MToastUtils.showToast(this, "网络异常，请检查网络");
        }
    }
    /**
     * This single callback is handed to every PlantListAdapter built here. Both actions ask for
     * confirmation in a CustomDialog before any request is sent.
     */
    private PlantListItemAdapter.InterfaceDelete delete = new PlantListItemAdapter.InterfaceDelete() {
        @Override
        public void toDelete(final int bh) {
            CustomDialog dialog = new CustomDialog(PlantListActivity.this, R.style.dialog, "您确定要删除当前计划？", new CustomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // The plan is deleted only on confirm; any other close just dismisses the
                    // dialog.
                    if (confirm) {
                        dialog.dismiss();
                        deletePlant(bh);
                    } else {
                        dialog.dismiss();
                    }

                }
            }).setTitle("温馨提示");
            dialog.show();
        }
        @Override
        public void toExcuteOrRefuse(final int planbh) {
            CustomDialog dialog = new CustomDialog(PlantListActivity.this, R.style.dialog, "您确定是否要接收推荐计划？", new CustomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Here a close without confirm is not a no-op: whenever the dialog reports
                    // confirm as false, a refusal (handle_state 1) is sent, so closing it that way
                    // answers the recommendation.
                    if (confirm) {
                        dialog.dismiss();
                        toRefuseOrExcute(planbh,2);//接收
                    } else {
                        dialog.dismiss();
                        toRefuseOrExcute(planbh,1);//拒绝
                    }
                }
            }).setPositiveButton("接收").setNegativeButton("拒绝").setTitle("温馨提示");
            dialog.show();
        }
    };
}
