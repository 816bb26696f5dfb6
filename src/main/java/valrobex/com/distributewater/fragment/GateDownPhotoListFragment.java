/*
 * Shows a paged list of one device's images, requested with data type 3, for the device whose
 * identifier arrives under "dev_bh". A single getData serves the first load, refresh and
 * load-more. The listener sets page (and mposition for load-more) before calling it, and every
 * successful response appends to list, re-binds the whole list and scrolls to mposition. page is
 * never lowered, neither on error nor when offline, so after a failed load-more the next one asks
 * for the page after it.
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

/**
 * 门口下角图
 */
public class GateDownPhotoListFragment extends Fragment implements View.OnClickListener {
    private LayoutInflater mInflater;
    private View view;
    private PullToRefreshLayout gate_down_pull_to_refresh;
    private ListView listview_gate_down;
    private String dev_bh;
    private GateAllPhotoListAdapter adapter;
    /**
     * 1-based page number sent with each request; refresh sets it to 1 and loadMore adds one.
     */
    private int page = 1;
    /**
     * Accumulates every page since the last refresh; the full list is given to each new adapter.
     */
    private List<PhotoListGetBean.All_images> list = new ArrayList<>();
    private XProgressDialog xProgressDialog;
    private int mposition;//加载更多前第一条可见项的位置，加载后恢复

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        view = mInflater.inflate(R.layout.fragment_gate_down, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments dev_bh remains null and is sent that way.
            dev_bh = bundle.getString("dev_bh");
        }
        Log.d("info", "dev_bh=" + dev_bh);
        // initview needs view to be inflated first because it finds its children through it.
        initview();
        return view;

    }

    public void initview() {
        gate_down_pull_to_refresh = (PullToRefreshLayout) view.findViewById(R.id.gate_down_pull_to_refresh);
        listview_gate_down = (ListView) view.findViewById(R.id.listview_gate_down);

        xProgressDialog = new XProgressDialog(getActivity(), "加载中...", 1);
        gate_down_pull_to_refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Cleared first so the refreshed first page replaces the old rows. mposition is
                // not reset, so the response scrolls to whatever row load-more last recorded.
                list.clear();
                page = 1;
                getData();
                // getData only enqueues the request, so the indicator stops before the data
                // arrives.
                gate_down_pull_to_refresh.finishRefresh();

            }

            @Override
            public void loadMore() {

                page = page + 1;
                // Saved before the response replaces the adapter; getData's success path scrolls
                // back to it.
                mposition = listview_gate_down.getFirstVisiblePosition();
                // Uses the same request as the first load; the new page is appended to list in the
                // response.
                getData();
                gate_down_pull_to_refresh.finishLoadMore();

            }
        });
        getData();

    }

    //初始化数据
    public void getData() {
        boolean netWorkStatus = NetStatusUtil.isNetValid(getActivity());
        if (netWorkStatus) {
            PhotoListPostBean postBean = new PhotoListPostBean();
            postBean.setDev_bh(dev_bh);
            postBean.setData_type(3);             //下角图
            postBean.setFind_time(TimeUtils.getNextDay(TimeUtils.getStringDateShort(), "1"));  //第二天时间，获取当天的数据
            postBean.setSize(20);
            postBean.setPage(page);
            postBean.setTime_type(-1);
            xProgressDialog.show();
            // The JSON body comes from Gson, and the "tn" header comes from BaseActivity.tn. Each
            // timeout is 20 * 1000 = 20000 ms.
            OkHttpUtils.postString().url("https://www.water-service.example:8087/waterService/rest/manage/immContr/gateContr/findImages").content(new Gson().toJson(postBean))
                    .mediaType(LoginActivity.JSON).addHeader("tn", BaseActivity.tn)
                    .build().readTimeOut(20 * 1000).writeTimeOut(20 * 1000).connTimeOut(20 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // Skips UI work when the fragment is detached or its activity is
                            // finishing.
                            if (getActivity() != null && !getActivity().isFinishing()){
                                xProgressDialog.dismiss();
                                MToastUtils.showToast(getActivity(), "服务器异常");
                            }

                        }

                        @Override
                        public void onResponse(String response) {
                            if (getActivity() != null && !getActivity().isFinishing()){
                                xProgressDialog.dismiss();
                                PhotoListGetBean getBean = new Gson().fromJson(response, PhotoListGetBean.class);
                                int code = getBean.getCode();
                                String msg = getBean.getMsg();
                                // Here the code is checked before the payload, so code 1 with an
                                // empty response list still reaches the empty branch below.
                                if (code == 1) {
                                    // Short-circuit order matters: the response list is checked
                                    // for emptiness before get(0) is called on it.
                                    if (!CheckUtil.IsEmpty(getBean.getResponse()) && !CheckUtil.IsEmpty(getBean.getResponse().get(0).getAll_images())) {
                                        adapter = new GateAllPhotoListAdapter(getActivity());
                                        list.addAll(getBean.getResponse().get(0).getAll_images());
                                        adapter.addData(list, false);
                                        listview_gate_down.setAdapter(adapter);
                                        // Also runs on the first load, where mposition is 0 unless
                                        // an earlier load-more set it.
                                        listview_gate_down.setSelection(mposition);

                                    } else if (CheckUtil.IsEmpty(getBean.getResponse()) || CheckUtil.IsEmpty(getBean.getResponse().get(0).getAll_images())) {
                                        if (page == 1) {
                                            gate_down_pull_to_refresh.showView(2);
                                        }

                                    }

                                } else if (code == -2) {
                                    MToastUtils.showToast(getActivity(), msg);
                                    // Code -2 toasts the message and hands it to
                                    // Application.loseActivity.
                                    Application.loseActivity(msg);
                                } else {
                                    MToastUtils.showToast(getActivity(), msg);
                                }
                            }
                        }
                    });
        } else {
            // Only a toast; page keeps any increment made by loadMore.
            MToastUtils.showToast(getActivity(), "网络异常");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
