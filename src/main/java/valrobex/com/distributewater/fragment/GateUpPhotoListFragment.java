/*
 * Loads a paged list of image records for one device and shows them in a ListView that supports
 * pull-to-refresh and load-more. The device id comes from the "dev_bh" argument. getData posts
 * that id and the current page as JSON to the findImages endpoint, sending the shared token in a
 * header. Each successful page is appended to the list field, and a new adapter is then bound to
 * the whole accumulated list, with the scroll position saved before the load put back. The page
 * counter, the list and the saved position are shared by the refresh listener and the request
 * callbacks.
 */
package valrobex.com.distributewater.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.adapter.GateAllPhotoListAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.PhotoListGetBean;
import valrobex.com.distributewater.bean.PhotoListPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.TimeUtils;

public class GateUpPhotoListFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private View view;
    private ListView listview_fragment_gate_up;
    private String dev_bh;
    private GateAllPhotoListAdapter adapter;
    private XProgressDialog xProgressDialog;
    private PullToRefreshLayout gate_up_pull_to_refresh;

    /**
     * Holds every row received since the last pull-to-refresh. Refresh empties it and each
     * successful response appends to it.
     */
    private List<PhotoListGetBean.All_images> list = new ArrayList<>();
    /**
     * First visible row, captured when load-more starts and reapplied after the new adapter is
     * bound so the view does not jump to the top.
     */
    private int mposition;
    /**
     * One-based page number sent with each request. It goes up on load-more and back down when
     * that request fails or cannot be sent.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        view = inflater.inflate(R.layout.fragment_gate_up, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, dev_bh stays null when the requests are built.
            dev_bh = bundle.getString("dev_bh");
        }
        Log.d("info", "dev_bh=" + dev_bh);
        initview();
        return view;
    }

    public void initview() {
        gate_up_pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.gate_up_pull_to_refresh);
        listview_fragment_gate_up = (ListView) view.findViewById(R.id.listview_fragment_gate_up);
        // Shown before every request and dismissed in both callbacks, but only while the activity
        // is still alive.
        xProgressDialog = new XProgressDialog(getContext(), "加载中...", 1);
        gate_up_pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Emptying the list and returning to page 1 makes the next response rebuild the
                // rows instead of appending them after stale ones.
                list.clear();
                page = 1;
                getData();
                // The request is asynchronous, so the refresh indicator closes as soon as the
                // request is queued, not when data arrives.
                gate_up_pull_to_refresh.finishRefresh();
            }

            @Override
            public void loadMore() {
                // Example: after page 1 is shown, load-more asks for page 2. If that request
                // fails, the callback sets page back to 1, so the next load-more asks for page 2
                // again.
                page++;
                // Saved before the request because the response binds a new adapter, which resets
                // the scroll.
                mposition = listview_fragment_gate_up.getFirstVisiblePosition();
                getData();
                gate_up_pull_to_refresh.finishLoadMore();
            }


        });

        getData();
    }

    public void getData() {
        // When this check fails, no request is sent and the else branch undoes any load-more
        // increment.
        if (NetStatusUtil.isNetValid(getActivity())) {
            PhotoListPostBean photoListPostBean = new PhotoListPostBean();
            photoListPostBean.setDev_bh(dev_bh);
            photoListPostBean.setData_type(1);
            // find_time is produced by TimeUtils from today's short date string with the argument
            // "1".
            photoListPostBean.setFind_time(TimeUtils.getNextDay(TimeUtils.getStringDateShort(), "1"));
            photoListPostBean.setSize(20);
            photoListPostBean.setPage(page);
            photoListPostBean.setTime_type(-1);

            xProgressDialog.show();
            Log.d("info", "info=" + new Gson().toJson(photoListPostBean));
            // Posts the bean as a JSON body, with BaseActivity.tn in the "tn" header and 20-second
            // read, write and connect timeouts.
            OkHttpUtils.postString()
                    .url("https://api.example:8087/waterService/rest/manage/immContr/gateContr/findImages")
                    .content(new Gson().toJson(photoListPostBean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", BaseActivity.tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // Lowering the counter keeps page in step with the rows actually in
                            // the list; page 1 is never lowered.
                            if (page > 1) {
                                page--;
                            }
                            // Callbacks can arrive after the fragment has left its activity, so UI
                            // work is skipped in that case.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                xProgressDialog.dismiss();
                                MToastUtils.showToast(getActivity(), "服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String s) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                xProgressDialog.dismiss();
                                PhotoListGetBean photoListGetBean = new Gson().fromJson(s, PhotoListGetBean.class);
                                int code = photoListGetBean.getCode();
                                String msg = photoListGetBean.getMsg();
                                // Code 1 takes the data path; -2 shows the message and also passes
                                // it to Application.loseActivity; any other code only shows the
                                // server message.
                                if (code == 1) {
                                    // Only the first element of response is read, and its
                                    // All_images list supplies this page's rows.
                                    if (!CheckUtil.IsEmpty(photoListGetBean.getResponse()) && !CheckUtil.IsEmpty(photoListGetBean.getResponse().get(0).getAll_images())) {
                                        // Each response builds a fresh adapter over the full
                                        // accumulated list, not just the new page.
                                        adapter = new GateAllPhotoListAdapter(getActivity());
                                        list.addAll(photoListGetBean.getResponse().get(0).getAll_images());
                                        adapter.addData(list, false);
                                        listview_fragment_gate_up.setAdapter(adapter);
                                        // Restores the saved row; on the first load mposition is
                                        // still 0, so the list starts at the top.
                                        listview_fragment_gate_up.setSelection(mposition);
                                    } else {
                                        if (CheckUtil.IsEmpty(photoListGetBean.getResponse()) || CheckUtil.IsEmpty(photoListGetBean.getResponse().get(0).getAll_images())) {
                                            // An empty result calls showView(2) on the refresh
                                            // layout only for page 1; an empty later page leaves
                                            // the rows already shown.
                                            if (page == 1) {
                                                gate_up_pull_to_refresh.showView(2);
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
            // No network: the page is reverted exactly as in onError and a toast is shown.
            if (page > 1) {
                page--;
            }
            MToastUtils.showToast(getActivity(), "网络异常");
        }
    }

    @Override
    public void onClick(View view) {
    }
}
