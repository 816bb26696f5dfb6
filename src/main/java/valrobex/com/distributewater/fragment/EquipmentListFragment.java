/*
 * Shows the current user's devices in a pull-to-refresh list, loaded page by page from one server
 * endpoint, with a name search box on top. Each load posts an EquipmentListBean as JSON with page,
 * page_size and an optional dev_name, sends the tn header, and parses the reply into the same bean
 * type. getData2 restarts at page 1 and refills mlist. getLoadMoreData advances page, appends to
 * mlist and restores the scroll position saved in mposition; both build a new adapter each time.
 * onResume reloads only while the static isRefreshPage is 0: init sets it to 0, and a page-1 load
 * that returns rows sets it to 1.
 */
package valrobex.com.distributewater.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.CreateManageOrganizationActivity;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainInstallationActivity;
import valrobex.com.distributewater.activity.ManagementUnitsActivity;
import valrobex.com.distributewater.activity.PersonalCenterActivity;
import valrobex.com.distributewater.adapter.EqipmentListAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.EquipmentListBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;

/**
 * 管理设备列表的页面
 */
public class EquipmentListFragment extends Fragment {
    /*******
     * PullToRefreshLayout
     **********/
    private PullToRefreshLayout equipment_list_pull_to_refresh;
    private ListView listview_equipment_list;
    private LayoutInflater mInflater;
    private WeakReference<View> mRootView;
    /**
     * Rows behind the list: page-1 loads clear and refill it, loadMore appends to it, and it is
     * passed to each new adapter.
     */
    private List<EquipmentListBean.Equ> mlist = new ArrayList<>();
    /**
     * Whether the "no devices yet" prompt may still appear; pressing either of its buttons sets it
     * false, so the prompt stops returning on later reloads.
     */
    private boolean isTip = true;
    /**
     * Last page requested. getData2 sets it to 1, and getLoadMoreData increments it before sending
     * and decrements it on some failures so the same page is asked for again.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * Built on the first code 2 reply in getLoadMoreData and shown again on later code 2 replies,
     * so it keeps the message it was built with.
     */
    private CustomDialog customDialog = null;
    private EqipmentListAdapter adapter;
    private XProgressDialog xProgressDialog;
    private LinearLayout view_error_empty;
    private TextView view_empty;
    /**
     * Time in milliseconds of the last accepted search tap, used to allow at most one search every
     * 2 seconds.
     */
    long last_time = 0;
    private TextView tv_equipment_list_search;
    private ImageView im_equipment_list_search;
    /**
     * Filter of the last refresh or search; loadMore reuses it so further pages match the same
     * filter, and onResume sets it to null to list all devices.
     */
    private String devName;
    private LinearLayout ll_equipment_list_search;
    private ImageView im_equipment_list_search_clear;
    /**
     * First visible row captured when a pull-up starts, restored after the adapter is rebuilt so
     * the list does not jump back to the top.
     */
    private int mposition;
    private int lastVisibleItemPosition = 0;
    private boolean isScrollFlag = false;
    /**
     * Static and public, so it is shared across instances, outlives a recreated fragment and can
     * be reset to 0 from other classes to force a reload on the next resume.
     */
    public static int isRefreshPage;//0代表刷新，1代表不刷新

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the view field before init runs, because init looks up every child
        // view through it.
        mInflater = inflater;
        view = inflater.inflate(R.layout.fragment_eqipment_list, container, false);
        init();
        return view;
    }

    private View view;


    /**
     * Wires the refresh layout, search box and buttons. The refresh listener reads
     * tv_equipment_list_search, which is assigned further down; this works because the gesture
     * callbacks can only fire after init has returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void init() {
        /*******************
         * 初始化控件
         ********************/
        equipment_list_pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.equipment_list_pull_to_refresh);
        //推拉高度
        equipment_list_pull_to_refresh.setFootHeight(30);
        listview_equipment_list = (ListView) view.findViewById(R.id.listview_equipment_list);
        //等待对话框
        xProgressDialog = new XProgressDialog(getActivity(), "加载中....", 1);

        equipment_list_pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //下拉刷新
                devName = tv_equipment_list_search.getText().toString();
                getData2(devName);
                // finishRefresh runs as soon as the request is queued, not when the reply arrives;
                // the wait is covered by the progress dialog that getData2 shows.
                equipment_list_pull_to_refresh.finishRefresh();
            }

            @Override
            public void loadMore() {
                //上拉加载更多
                mposition = listview_equipment_list.getFirstVisiblePosition();
                // Passes the stored devName rather than the box text, so the next page uses the
                // same filter as the earlier load.
                getLoadMoreData(devName);
                // Closes the load-more indicator right away; getLoadMoreData shows no progress
                // dialog, so the new rows simply appear when the reply comes.
                equipment_list_pull_to_refresh.finishLoadMore();
            }
        });

        /*****************搜索功能****************/
        ll_equipment_list_search = (LinearLayout) view.findViewById(R.id.ll_equipment_list_search);
        im_equipment_list_search_clear = (ImageView) view.findViewById(R.id.im_equipment_list_search_clear);
        im_equipment_list_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the box; the list keeps its filtered rows until the next search or
                // refresh.
                tv_equipment_list_search.setText("");
            }
        });
        tv_equipment_list_search = (TextView) view.findViewById(R.id.tv_equipment_list_search);
        tv_equipment_list_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the box holds text. The visibility checks skip
                // setVisibility when the state is already right.
                if (s.length() == 0) {
                    if (im_equipment_list_search_clear.getVisibility() == View.VISIBLE) {
                        im_equipment_list_search_clear.setVisibility(View.GONE);
                    }
                } else {
                    if (im_equipment_list_search_clear.getVisibility() != View.VISIBLE) {
                        im_equipment_list_search_clear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        im_equipment_list_search = (ImageView) view.findViewById(R.id.im_equipment_list_search);
        im_equipment_list_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //两次搜索间隔需超过2秒
                if (System.currentTimeMillis() - last_time > 2000) {
                    last_time = System.currentTimeMillis();
                    devName = tv_equipment_list_search.getText().toString();
                    getData2(devName);
                }

            }
        });
        // Reset on every view creation, so the first onResume after it always loads.
        isRefreshPage = 0;
        view_error_empty = (LinearLayout) view.findViewById(R.id.view_error_empty);
        view_empty = (TextView) view.findViewById(R.id.view_empty);

    }

    @Override
    public void onResume() {
        super.onResume();
        /******************fragment 刷新机制*****************/
        /**
         * 0代表刷新1代表不刷新
         */
        if (isRefreshPage == 0) {
            // Null drops the stored filter, so the reload lists all devices and later loadMore
            // pages are unfiltered, even if text is still in the search box.
            devName = null;
            getData2(devName);
        }


    }


    /**
     * 访问设备列表
     */
    private void getData(String devName) {
        // Page-1 load that clears mlist before sending the request and, on success, picks its
        // branch from dep_status. It is not called from the refresh, search or resume paths, which
        // all use getData2.
        if (NetStatusUtil.isNetValid(getActivity())) {
            EquipmentListBean bean = new EquipmentListBean();
            page = 1;
            bean.setPage(page);
            bean.setPage_size(page_size);
            if (!CheckUtil.IsEmpty(devName)) {
                bean.setDev_name(devName);
            }
            xProgressDialog.show();
            //每次访问刷新列表
            mlist.clear();
            // Called before the request is sent, so the layout is reset from whatever state an
            // earlier load left it in.
            equipment_list_pull_to_refresh.showView(0);
            // Each of the three loaders posts to this endpoint with the same 20-second read, write
            // and connect timeouts; only page and dev_name differ between them.
            OkHttpUtils
                    .postString()
                    .url("https://api.water-service.example:8087/waterService/rest/manage/homePage/listMode/findUserEqus")
                    .content(
                            new Gson().toJson(bean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", BaseActivity.tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // The reply can arrive after the fragment has lost its activity or the
                            // activity is closing; returning early keeps the views and toasts from
                            // being touched then.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            xProgressDialog.dismiss();
                            equipment_list_pull_to_refresh.showView(2);
                            MToastUtils.showToast(getActivity(), "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            // CheckUtil.IsEmpty is applied to the activity here; when it reports
                            // empty, the reply is ignored.
                            if (CheckUtil.IsEmpty(getActivity())) {

                            } else {
                                if (getActivity().isFinishing()) {
                                    return;

                                }
                                EquipmentListBean bean = new Gson().fromJson(response, EquipmentListBean.class);
                                // Reply codes: 1 carries the list, -2 shows the message and passes
                                // it to Application.loseActivity, and any other code only shows
                                // the server message.
                                int code = bean.getCode();
                                String msg = bean.getMsg();
                                if (code == 1) {
                                    //code==1,表示获取成功
                                    if (!CheckUtil.IsEmpty(bean.getResponse().getDep_status())) {
                                        // dep_status picks the branch: only 1 fills the list,
                                        // while 0 and 2 act only when equs is empty. A missing
                                        // dep_status goes to showView(2) in the final else.
                                        if (bean.getResponse().getDep_status() == 0) {
                                            //表示该用户尚未设置部门信息
                                            //无组织机构信息
                                            if (bean.getResponse().getEqus().size() == 0) {
                                                equipment_list_pull_to_refresh.showView(2);
                                            }

                                        } else if (1 == bean.getResponse().getDep_status()) {
                                            if (bean.getResponse().getEqus().size() == 0) {
                                                equipment_list_pull_to_refresh.showView(2);
                                            } else {
                                                // Cleared again here because rows may have been
                                                // appended to mlist between sending the request and
                                                // this reply.
                                                mlist.clear();
                                                for (int i = 0; i < bean.getResponse().getEqus().size(); i++) {
                                                    mlist.add(bean.getResponse().getEqus().get(i));
                                                }
                                                //设置listview设置adapter
                                                adapter = new EqipmentListAdapter(getActivity(), mlist);
                                                // A new adapter is set on every load instead of
                                                // notifying the old one.
                                                listview_equipment_list.setAdapter(adapter);

                                            }
                                        } else if (2 == bean.getResponse().getDep_status()) {
                                            //已提交申请，请联系管理员审批'不处理
                                            if (bean.getResponse().getEqus().size() == 0) {
                                                equipment_list_pull_to_refresh.showView(2);
                                            }
                                        }
                                    } else {
                                        // Reached when the response has no dep_status value.
                                        equipment_list_pull_to_refresh.showView(2);

                                    }


                                } else if (code == -2) {
                                    MToastUtils.showToast(getActivity(), msg);
                                    Application.loseActivity(msg);
                                } else {
                                    MToastUtils.showToast(getActivity(), msg);
                                }
                                // Runs for every code once the activity check passes, so the
                                // dialog closes for success and error codes alike.
                                xProgressDialog.dismiss();

                            }
                        }


                    });
        } else {
            MToastUtils.showToast(getActivity(), "网络异常");

        }

    }

    /********
     * 搜索和点击跳转使用的方法
     *******/

    private void getData2(String dev_name) {
        // Page-1 load used by search, pull-down and onResume. Unlike getData, it leaves mlist
        // alone until a code 1 reply with dep_status 1 arrives, so a failed request keeps the rows
        // already on screen.
        if (NetStatusUtil.isNetValid(getActivity())) {
            EquipmentListBean bean = new EquipmentListBean();
            // Resets paging so the next pull-up asks for page 2 of this result.
            page = 1;
            bean.setPage(page);
            bean.setPage_size(page_size);
            if (!CheckUtil.IsEmpty(dev_name)) {
                bean.setDev_name(dev_name);

            }
            xProgressDialog.show();
            equipment_list_pull_to_refresh.showView(0);
            OkHttpUtils
                    .postString()
                    .url("https://api.water-service.example:8087/waterService/rest/manage/homePage/listMode/findUserEqus")
                    .content(
                            new Gson().toJson(bean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", BaseActivity.tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;

                            }
                            // The error path leaves the layout state unchanged, so the previous
                            // rows stay visible under the toast.
                            xProgressDialog.dismiss();
                            MToastUtils.showToast(getActivity(), "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            if (CheckUtil.IsEmpty(getActivity())) {

                            } else {
                                if (getActivity().isFinishing()) {
                                    return;
                                }
                                // Dismissed before the code is checked, so the dialog closes for
                                // every reply that reaches this point.
                                xProgressDialog.dismiss();
                                EquipmentListBean bean = new Gson().fromJson(response, EquipmentListBean.class);
                                int code = bean.getCode();
                                String msg = bean.getMsg();
                                //code==1,表示获取成功
                                if (code == 1) {
                                    // Only dep_status 1 is handled. Any other status leaves mlist,
                                    // the adapter and isRefreshPage unchanged.
                                    if (1 == bean.getResponse().getDep_status()) {
                                        mlist.clear();
                                        for (int i = 0; i < bean.getResponse().getEqus().size(); i++) {
                                            mlist.add(bean.getResponse().getEqus().get(i));
                                        }

                                        // The prompt branch needs both an empty result and no
                                        // filter. An empty result for a named search goes to the
                                        // else branch and sets an adapter over the empty list.
                                        if (mlist.size() == 0 && CheckUtil.IsEmpty(dev_name)) {
                                            if (isTip) {
                                                // Confirming opens MainInstallationActivity. Either
                                                // button then sets isTip false.
                                                new CustomDialog(getActivity(), R.style.dialog, "您还未管理设备, 是否前往添加？", new CustomDialog.OnCloseListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, boolean confirm) {
                                                        if (confirm) {
                                                            dialog.dismiss();
                                                            startActivity(new Intent(getActivity(), MainInstallationActivity.class));

                                                        } else {
                                                            dialog.dismiss();
                                                        }
                                                        isTip = false;

                                                    }
                                                }).setNegativeButton("放弃").setPositiveButton("前往").setTitle("温馨提示").show();
                                            }
                                            view_empty.setText("无授权设备");
                                            // Notifies the adapter from an earlier load after
                                            // mlist was cleared; before the first successful load
                                            // there is no adapter to notify.
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }

                                        } else {
                                            // Hides the empty or error block whenever this branch
                                            // sets an adapter, even when the filtered result is
                                            // empty.
                                            view_error_empty.setVisibility(View.GONE);
                                            //设置listview设置adapter
                                            adapter = new EqipmentListAdapter(getActivity(), mlist);
                                            listview_equipment_list.setAdapter(adapter);
                                            // Stops onResume reloads only once rows exist. An
                                            // empty result keeps isRefreshPage at 0, so the next
                                            // resume tries again.
                                            if (mlist.size() > 0) {
                                                isRefreshPage = 1;
                                            }

                                        }
                                    }


                                } else if (code == -2) {
                                    MToastUtils.showToast(getActivity(), msg);
                                    Application.loseActivity(msg);
                                } else {
                                    MToastUtils.showToast(getActivity(), msg);
                                }

                            }

                        }


                    });
        } else {
            MToastUtils.showToast(getActivity(), "网络异常");

        }

    }


    //上拉加载更多数据
    private void getLoadMoreData(String devName) {
        // Appends the next page to mlist without a progress dialog. page is incremented before
        // sending and decremented on a network error, a reply with no response body, or an
        // unhandled code, so those attempts ask for the same page again.
        if (NetStatusUtil.isNetValid(getActivity())) {
            // Incremented before the reply is known; for example, after page 1 a pull-up sends
            // page 2, and on failure the decrement brings it back to 1.
            page++;
            EquipmentListBean bean = new EquipmentListBean();
            bean.setPage(page);
            bean.setPage_size(page_size);
            if (!CheckUtil.IsEmpty(devName)) {
                bean.setDev_name(devName);
            }
            OkHttpUtils
                    .postString()
                    .url("https://api.water-service.example:8087/waterService/rest/manage/homePage/listMode/findUserEqus")
                    .content(
                            new Gson().toJson(bean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", BaseActivity.tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // Same guard as the other loaders: the reply is dropped if the
                            // fragment no longer has a live activity.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // Undoes the increment so the next pull-up asks for the page that
                            // failed.
                            page--;
                            equipment_list_pull_to_refresh.showView(2);
                            MToastUtils.showToast(getActivity(), "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            EquipmentListBean bean = new Gson().fromJson(response, EquipmentListBean.class);
                            int code = bean.getCode();
                            String msg = bean.getMsg();
                            //code==1,表示获取成功
                            if (code == 1) {
                                // A code 1 reply without a response body counts as no more data
                                // and rolls page back.
                                if (!CheckUtil.IsEmpty(bean.getResponse())) {
                                    // dep_status 0 offers two routes: confirming opens
                                    // PersonalCenterActivity and cancelling opens
                                    // CreateManageOrganizationActivity. Nothing is added to the
                                    // list.
                                    if (bean.getResponse().getDep_status() == 0) {
                                        //表示该用户尚未设置部门信息
                                        new CustomDialog(getActivity(), R.style.dialog, "当前暂无组织机构，去申请或者创建组织机构？", new CustomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                if (confirm) {
                                                    dialog.dismiss();
                                                    startActivity(new Intent(getActivity(), PersonalCenterActivity.class));

                                                } else {
                                                    startActivity(new Intent(getActivity(), CreateManageOrganizationActivity.class));
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).setNegativeButton("自主创建").setPositiveButton("前往申请").setTitle("温馨提示").show();


                                    } else if (1 == bean.getResponse().getDep_status()) {

                                        // Rows are appended, not replaced. The adapter is rebuilt
                                        // over the whole list, and setSelection(mposition) returns
                                        // to the row that was first visible when the pull started.
                                        if (bean.getResponse().getEqus().size() > 0) {
                                            for (int i = 0; i < bean.getResponse().getEqus().size(); i++) {
                                                mlist.add(bean.getResponse().getEqus().get(i));
                                            }
                                            //设置listview设置adapter
                                            adapter = new EqipmentListAdapter(getActivity(), mlist);
                                            listview_equipment_list.setAdapter(adapter);
                                            listview_equipment_list.setSelection(mposition);

                                        } else {
                                            // page is not rolled back here. For example, after
                                            // pages 1 and 2, an empty page 3 leaves page at 3, and
                                            // the next pull-up asks for page 4.
                                            MToastUtils.showToast(getActivity(), "暂无更多数据");

                                        }
                                    } else if (2 == bean.getResponse().getDep_status()) {
                                        //已提交申请，请联系管理员审批
                                        new CustomDialog(getActivity(), R.style.dialog, "已提交申请，请联系管理员审批", new CustomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                // For dep_status 2, confirming opens
                                                // PersonalCenterActivity and cancelling only closes
                                                // the dialog.
                                                if (confirm) {
                                                    dialog.dismiss();
                                                    startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
                                                } else {
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).setTitle("温馨提示").setNegativeButton("取消").setPositiveButton("确认").show();

                                    }
                                } else {
                                    // Undoes the increment made before the request so the same
                                    // page is asked for next time.
                                    page--;
                                    MToastUtils.showToast(getActivity(), "暂无更多数据");

                                }


                            } else if (code == -2) {
                                MToastUtils.showToast(getActivity(), msg);
                                Application.loseActivity(msg);
                            } else if (code == 2) {
                                // Builds the code 2 dialog once, with ManagementUnitsActivity as
                                // the confirm target; later code 2 replies reshow that same
                                // instance. Paging is not rolled back on this path.
                                if (CheckUtil.IsEmpty(customDialog)) {
                                    customDialog = new CustomDialog(getActivity(), R.style.dialog, msg,
                                            new CustomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    if (confirm) {
                                                        dialog.dismiss();
                                                        startActivity(new Intent(getActivity(), ManagementUnitsActivity.class));
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }

                                    );
                                    customDialog.setTitle("温馨提示").show();
                                } else {
                                    customDialog.show();
                                }
                            } else {
                                // Any code other than 1, -2 or 2 rolls page back and shows the
                                // server message.
                                page--;
                                MToastUtils.showToast(getActivity(), msg);
                            }
                        }


                    });
        } else {
            MToastUtils.showToast(getActivity(), "网络异常");
        }

    }

}
