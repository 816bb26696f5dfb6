/*
 * Shows a paged list of users fetched by JSON POST, and lets each row start removing that user,
 * leaving the organisation, or handing over permission, each after a confirmation dialog. getData
 * reloads page 1 on every resume and pull-down refresh and clears mlist first. getLoadMoreData
 * increments page and appends to mlist. Both rebuild the adapter from the whole accumulated mlist.
 * The adapter reports row actions through the delete callback, which records tag, opens a dialog
 * whose confirm button starts disabled during a ten-second countdown, and on confirm calls
 * deleteUserInfo. The code field keeps the last server result code and also gates the add-user
 * button.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.UserInfoAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.ManageUserInfoPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.SwipeListLayout;

public class ManageUserInfoActivity extends BaseActivity {
    private PullToRefreshLayout ptrl_manage_user;
    private ListView listview_manage_user;
    private TitleActivity titleActivity;
    /**
     * Result code of the most recent reply from any of the three requests; onClick reads it too,
     * so a code of 2 from the last list or removal reply blocks the add-user screen.
     */
    private int code;
    private XProgressDialog xProgressDialog;
    /**
     * Rows accumulated across all loaded pages; getData clears it and load-more appends, so each
     * new adapter receives the full list.
     */
    private List<ManageUserInfoPostBean.Response> mlist = new ArrayList<>();
    /**
     * One-based page number sent with each list request; load-more raises it before sending and
     * lowers it again on error, an empty result or an unexpected code, so the next pull asks for
     * the same page.
     */
    private int page = 1;
    private int page_size = 20;
    private UserInfoAdapter adapter;
    /**
     * First visible row, saved before load-more or a confirmed removal and handed to setSelection
     * afterwards, so the rebuilt list keeps the user near where they were.
     */
    private int mposition;
    /**
     * Swipe rows shared with every UserInfoAdapter built here; the scroll listener closes them
     * when a touch scroll begins.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private CustomDialog operation;
    private String dialog_show_str;
    /**
     * At most one countdown exists at a time, because delaySecondsStart cancels the previous one
     * through delaySecondsClose first.
     */
    private CountDownTimer timer;
    /**
     * Action kind of the most recently opened dialog (0 remove user, 1 leave organisation, 2 hand
     * over); the countdown compares against it, and deleteUserInfo uses it to decide whether
     * success means leaving.
     */
    private int tag;
    /**
     * Role string from the launch parameters; only the values "1" and "3" get the add button.
     */
    private String dep_role;

    /**
     *  删除的回调
     */
    private UserInfoAdapter.UserDeleteData delete = new UserInfoAdapter.UserDeleteData() {
        // Picks the prompt text from user_tag; any value other than 0, 1 or 2 returns before a
        // dialog is built, so unknown actions do nothing.
        @Override
        public void userDelete(final int user_bh, final int position,final int user_tag) {
            // Stored before the dialog opens, so a countdown started for an earlier action stops
            // updating the button once a different action is chosen.
            tag = user_tag;
            switch (user_tag) {
                case 0: //操作用户
                    dialog_show_str ="您确定要删除当前用户？";
                    break;
                case 1: // 退出
                    dialog_show_str ="您确定要退出当前组织机构？退出成功之后将会退回到登录界面！";
                    break;
                case 2:// 移交权限
                    dialog_show_str ="您确定要移交当前超级管理员权限？";
                    break;
                default:
                    return;
            }
            // Cancel and confirm both stop the countdown and dismiss the dialog; only confirm
            // acts. Remove and leave share one request, while hand-over just opens another screen
            // and sends nothing.
            operation = new CustomDialog(ManageUserInfoActivity.this, R.style.dialog,dialog_show_str, new CustomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        switch (user_tag) {
                            case 0:
                            case 1:
                                // Saved here because the removal reply rebuilds the adapter and
                                // may reselect this row.
                                mposition = listview_manage_user.getFirstVisiblePosition();
                                deleteUserInfo(user_bh,position);
                                break;
                            case 2:// 移交权限
                                startActivity(new Intent(ManageUserInfoActivity.this,HandOverPermissionAvtivity.class));
                                break;
                        }

                    }
                    delaySecondsClose();
                    dialog.dismiss();
                }
            }).setTitle("温馨提示");
            operation.show();
            // Started after show, so the first tick finds the dialog visible and greys out and
            // disables the confirm button.
            delaySecondsStart(user_tag);
        }
    };

    /**
     * Does nothing when no countdown is running; clearing the field lets a later start begin
     * fresh.
     */
    void delaySecondsClose() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void delaySecondsStart(final int user_tag) {
        delaySecondsClose();
        // Ten seconds with one-second ticks. The label shows millisUntilFinished/1000 + 1, so with
        // 9400 ms left it reads 9 + 1 = 10, and the count runs down to 1 instead of 0.
        timer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (operation != null && operation.isShowing()
                       &&  tag == user_tag ) {
                    operation.setPositiveButtonEnable(false);
                    operation.setPositiveButtonNameColor("确定(" + ((millisUntilFinished / 1000L)+1L) + ")", getResources().getColor(R.color.gray_e5));
                }
            }

            @Override
            public void onFinish() {
                // Reached only if the dialog stayed open for the full ten seconds, because closing
                // it cancels the timer; the button then gets its normal text, colour and enabled
                // state back.
                operation.setPositiveButtonNameColor("确定", getResources().getColor(R.color.backgroundcolor));
                operation.setPositiveButtonEnable(true);
                delaySecondsClose();
            }
        }.start();
    }

    private TextView right;

    @Override
    public int bindLayout() {
        return R.layout.activity_manage_user_info;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void setListener() {


    }

    @Override
    public void initParms(Bundle parms) {
        // The launch parameters must carry dep_role, since doBusiness reads it to decide on the
        // add button.
        dep_role= parms.getString("dep_role");
    }

    @Override
    public void initView(View view) {
        titleActivity = (TitleActivity) $(R.id.title_manage_user);
        ptrl_manage_user = (PullToRefreshLayout) $(R.id.ptrl_manage_user);
        listview_manage_user = (ListView) $(R.id.listview_manage_user);
        xProgressDialog = new XProgressDialog(this, "加载中....");
        right = (TextView) $(R.id.right);
        // Refresh reloads page 1; load-more saves the scroll position, then requests the next
        // page. Both stop the pull spinner right away, before the network reply arrives.
        ptrl_manage_user.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData();
                ptrl_manage_user.finishRefresh();
            }

            @Override
            public void loadMore() {
                mposition=listview_manage_user.getFirstVisiblePosition();
                getLoadMoreData();
                ptrl_manage_user.finishLoadMore();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        titleActivity.setTitle("人员管理");
        // Only these two role values get the plus icon and a click listener on the right title
        // view; other roles see no add action.
        if ("1".equalsIgnoreCase(dep_role) || "3".equalsIgnoreCase(dep_role)){
            titleActivity.setRightImage(R.mipmap.plus);
            right.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // code holds whatever the latest list or removal reply returned, so this
                // permission check follows the most recent response.
                if (code==2){
                    MToastUtils.showToast(ManageUserInfoActivity.this,"当前用户不是管理员，暂无权限进行添加新用户！");
                }else {
                    startActivity(new Intent(ManageUserInfoActivity.this,AddUserActivity.class));
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings in changes made on the add-user or hand-over screens
        // opened from here.
        getData();
    }

    /**
     * 获取第一页数据
     */
    private void getData() {
        // Without a network only a toast appears, and the rows already shown stay as they are.
        if (NetStatusUtil.isNetValid(this)) {
            // Resetting page and clearing mlist before sending makes the reply replace the shown
            // rows instead of appending to them.
            page=1;
            xProgressDialog.show();
            mlist.clear();
             ManageUserInfoPostBean bean = new ManageUserInfoPostBean();
            bean.setPage(page);
            bean.setPage_size(page_size);
            // The JSON body carries only page and page_size; the inherited tn value is sent as a
            // header, with 20-second read, write and connect timeouts.
            OkHttpUtils
                    .postString()
                    .url("https://api.example:8087/waterService/rest/manage/usersManage/findUsers")
                    .content(new Gson().toJson(bean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn",tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request arg0, Exception arg1) {
                            xProgressDialog.dismiss();
                            Log.d("d", arg0.toString());
                            MToastUtils.showToast(ManageUserInfoActivity.this, "服务器异常");
                            ptrl_manage_user.showView(2);
                        }

                        @Override
                        public void onResponse(String arg0) {
                            // Replies that arrive while the activity is finishing are dropped, so
                            // no dialog or list is touched.
                            if (isFinishing())return;
                            xProgressDialog.dismiss();
                            ManageUserInfoPostBean result = new Gson().fromJson(arg0, ManageUserInfoPostBean.class);
                            // Kept in the field because onClick also reads it, not only the switch
                            // below.
                            code = result.getCode();
                            String msg = result.getMsg();
                            switch (code) {
                                case 1: // 查询结果成功
                                    if (!CheckUtil.IsEmpty(result.getResponse())) {
                                        if (result.getResponse().size()> 0) {
                                            for (int i = 0; i < result.getResponse().size(); i++) {
                                                mlist.add(result.getResponse().get(i));
                                            }
                                            // A fresh adapter is built from all of mlist on each
                                            // reply instead of updating the old one, and the
                                            // scroll listener is attached again with it.
                                            adapter = new UserInfoAdapter(ManageUserInfoActivity.this,sets,delete);
                                            adapter.addData(mlist,true);
                                            listview_manage_user.setAdapter(adapter);
                                            listview_manage_user.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                @Override
                                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                                    /**
                                                     * SCROLL_STATE_TOUCH_SCROLL(1)，此时的states被称之为触控滑动
                                                     */
                                                    if (scrollState==SCROLL_STATE_TOUCH_SCROLL && sets.size()>0){
                                                        // Closes each open swipe row as soon as the user
                                                        // starts dragging the list.
                                                        for (final SwipeListLayout set : sets){
                                                            set.setStatus(SwipeListLayout.Status.Close,true);
                                                            sets.remove(set);
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                                }
                                            });
                                        } else {
                                            ptrl_manage_user.showView(2);
                                        }
                                    }
                                    break;
                                case -2: // 登录超时
                                    MToastUtils.showToast(ManageUserInfoActivity.this, msg);
                                    // -2 is handled as an expired login, with the server message
                                    // passed on to Application.loseActivity.
                                    Application.loseActivity(msg);
                                    break;
                                default:
                                    MToastUtils.showToast(ManageUserInfoActivity.this, msg);
                                    break;
                            }
                        }

                    });
        } else {
            MToastUtils.showToast(this, "网络异常");
        }
    }

    /**
     * 上拉加载更多
     */
    private void getLoadMoreData() {
        if (NetStatusUtil.isNetValid(this)) {
            // Raised before sending: after page 1 this requests page 2, and any failure below sets
            // it back to 1.
            page++;
            ManageUserInfoPostBean bean = new ManageUserInfoPostBean();
            bean.setPage(page);
            bean.setPage_size(page_size);
            OkHttpUtils
                    .postString()
                    .url("https://api.example:8087/waterService/rest/manage/usersManage/findUsers")
                    .content(new Gson().toJson(bean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn",tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request arg0, Exception arg1) {
                            // Undoes the increment so the next pull retries the same page.
                            page--;
                            Log.d("d", arg0.toString());
                            MToastUtils.showToast(ManageUserInfoActivity.this, "服务器异常");
                            ptrl_manage_user.showView(2);
                        }

                        @Override
                        public void onResponse(String arg0) {
                            if (isFinishing())return;
                            ManageUserInfoPostBean result = new Gson().fromJson(arg0, ManageUserInfoPostBean.class);
                            code = result.getCode();
                            String msg = result.getMsg();
                            switch (code) {
                                case 1: // 查询结果成功
                                    if (!CheckUtil.IsEmpty(result.getResponse())) {
                                        if (result.getResponse().size()> 0) {
                                            for (int i = 0; i < result.getResponse().size(); i++) {
                                                mlist.add(result.getResponse().get(i));
                                            }
                                            adapter = new UserInfoAdapter(ManageUserInfoActivity.this,sets,delete);
                                            adapter.addData(mlist,true);
                                            listview_manage_user.setAdapter(adapter);
                                            // Reselects the first visible row saved in loadMore,
                                            // so appending pages does not jump the list back to
                                            // the top.
                                            listview_manage_user.setSelection(mposition);
                                            listview_manage_user.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                @Override
                                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                                    /**
                                                     * SCROLL_STATE_TOUCH_SCROLL(1)，此时的states被称之为触控滑动
                                                     */
                                                    if (scrollState==SCROLL_STATE_TOUCH_SCROLL && sets.size()>0){
                                                        for (final SwipeListLayout set : sets){
                                                            set.setStatus(SwipeListLayout.Status.Close,true);
                                                            sets.remove(set);
                                                        }
                                                    }

                                                }
                                                @Override
                                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                                }
                                            });
                                        } else {
                                            ptrl_manage_user.showView(2);
                                        }
                                    } else {
                                        // Under code 1, when CheckUtil.IsEmpty reports the
                                        // response list empty, the end of the data has been
                                        // reached: page is rolled back and a no-more-data toast is
                                        // shown.
                                        page--;
                                        MToastUtils.showToast(ManageUserInfoActivity.this, "暂无更多数据");
                                    }
                                    break;
                                case -2: // 登录超时
                                    MToastUtils.showToast(ManageUserInfoActivity.this, msg);
                                    Application.loseActivity(msg);
                                    break;
                                default:
                                    // Unexpected codes also undo the page increment before showing
                                    // the server message.
                                    page--;
                                    MToastUtils.showToast(ManageUserInfoActivity.this, msg);
                                    break;
                            }
                        }

                    });
        } else {
            MToastUtils.showToast(this, "网络异常");
        }
    }

    /**
     * 删除用户或退出当前组织机构
     * @param user_bh
     * @param position
     */
    public void deleteUserInfo(int user_bh, final int position) {
        // Sends only user_bh to the removal service. The same request serves both removing a user
        // and leaving the organisation, and the reply is handled according to tag.
        if (NetStatusUtil.isNetValid(this)) {
            xProgressDialog.show();
            ManageUserInfoPostBean bean = new ManageUserInfoPostBean();
            bean.setUser_bh(user_bh);
            OkHttpUtils
                    .postString()
                    .url("https://api.example:8087/waterService/rest/manage/usersManage/removeUsers")
                    .content(new Gson().toJson(bean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request arg0, Exception arg1) {
                            xProgressDialog.dismiss();
                            Log.d("d", arg0.toString());
                            MToastUtils.showToast(ManageUserInfoActivity.this, "服务器异常");
                        }

                        @Override
                        public void onResponse(String arg0) {
                            if (isFinishing())return;
                            xProgressDialog.dismiss();
                            ManageUserInfoPostBean result = new Gson().fromJson(arg0, ManageUserInfoPostBean.class);
                            code = result.getCode();
                            String msg = result.getMsg();
                            switch (code) {
                                case 1: // 操作成功
                                    // Tag 1 means the current user left, so success goes through
                                    // Application.loseActivity with a success text instead of
                                    // changing the list.
                                    if (tag==1){
                                        Application.loseActivity("退出成功！");
                                    }else {
                                        // With more than one row, the removed row is dropped
                                        // locally and shown at once, then getData fetches page 1
                                        // again. With one row or none, the pull layout switches to
                                        // showView(2) and no reload follows.
                                        if (mlist.size() > 1) {
                                            mlist.remove(position);
                                            adapter = new UserInfoAdapter(ManageUserInfoActivity.this, sets, delete);
                                            adapter.addData(mlist,true);
                                            listview_manage_user.setAdapter(adapter);
                                            getData();
                                        } else {
                                            ptrl_manage_user.showView(2);
                                        }
                                    }
                                    break;
                                case -2: // 登录超时
                                    MToastUtils.showToast(ManageUserInfoActivity.this, msg);
                                    Application.loseActivity(msg);
                                    break;
                                default:
                                    MToastUtils.showToast(ManageUserInfoActivity.this, msg);
                                    // Any other code reloads from page 1 and reselects the saved
                                    // row; the selection runs before the asynchronous reload
                                    // returns.
                                    getData();
                                    listview_manage_user.setSelection(mposition);
                                    break;
                            }
                        }

                    });
        } else {
            MToastUtils.showToast(this, "网络异常");
        }
    }

}
