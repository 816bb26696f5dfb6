/*
 * Fetches the regions under the number passed in the "region_bh" argument and shows them in a
 * selectable ListView. getData posts page 1, page size 100, region_level 2 and that number to the
 * findRegions endpoint. It then clears every returned item's is_check to 0 and binds a new
 * DirectorCitySelectorAdapter. A selection in the adapter comes back through toSelectorPosition2,
 * which forwards the region number and name to the host activity and redraws the rows. The host
 * must implement ProvinceCallBack2, and the list is requested again each time the fragment is
 * shown after being hidden.
 */
package valrobex.com.distributewater.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.adapter.DirectorCitySelectorAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.DirectorGetBean;
import valrobex.com.distributewater.bean.DirectorPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

public class ManagementCityFragment extends Fragment {
    private LayoutInflater mInflater;
    private View view;
    /**
     * Parent region number taken from the arguments; it stays 0 when no bundle is supplied.
     */
    private int mregin_bh;
    private ListView listview_fragment_province_list;
    private DirectorCitySelectorAdapter adapter;

    /**
     * Host activity, cast in onAttach and called on every row selection.
     */
    private ProvinceCallBack2 mCallBack2;

    /**
     * Implemented by the host activity to receive the chosen region number and name.
     */
    public interface ProvinceCallBack2 {
        void provinceCallBack2(int region_bh, String name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        view = inflater.inflate(R.layout.fragment_province_list, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mregin_bh = bundle.getInt("region_bh");
        }
        Log.d("info", "dev_bh=" + mregin_bh);
        initView();
        return view;
    }


    private void initView() {
        listview_fragment_province_list = (ListView) view.findViewById(R.id.listview_fragment_province_list);
        getData();
    }

    /**
     * Given to each adapter on construction; it uses the adapter field, which is assigned right
     * before that adapter is bound.
     */
    private DirectorCitySelectorAdapter.ToSelectorPosition2 toSelectorPosition2 = new DirectorCitySelectorAdapter.ToSelectorPosition2() {
        @Override
        public void toSelectorPosition2(int region_bh, String name) {
            mCallBack2.provinceCallBack2(region_bh, name);
            adapter.notifyDataSetChanged();
        }
    };

    public void getData() {
        if (NetStatusUtil.isNetValid(getActivity())) {
            DirectorPostBean directorPostBean = new DirectorPostBean();
            directorPostBean.setPage(1);
            // One request with page 1 and page size 100 fetches a single batch of up to 100
            // regions.
            directorPostBean.setPage_size(100);
            directorPostBean.setRegion_level(2);
            directorPostBean.setRegion_bh(mregin_bh);
            OkHttpUtils.postString()
                    .url("https://api.example:8087/waterService/rest/manage/otherManage/region/findRegions")
                    .content(new Gson().toJson(directorPostBean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", BaseActivity.tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request only shows a toast, and only while the activity is
                            // alive; the list keeps whatever it showed before.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                MToastUtils.showToast(getActivity(), "服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String s) {
                            DirectorGetBean directorGetBean = new Gson().fromJson(s, DirectorGetBean.class);
                            int code = directorGetBean.getCode();
                            String msg = directorGetBean.getMsg();
                            // Trace: code 1 with an empty response does nothing and leaves the old
                            // rows. Code 1 with rows rebuilds the list. Any other code reaches the
                            // message branches even when response is empty.
                            if (code != 1 || !CheckUtil.IsEmpty(directorGetBean.getResponse())) {
                                if (code == 1) {
                                    for (int i = 0; i < directorGetBean.getResponse().size(); i++) {
                                        // Clearing is_check on every item means each reload starts
                                        // with no row marked as checked.
                                        directorGetBean.getResponse().get(i).setIs_check(0);
                                    }
                                    adapter = new DirectorCitySelectorAdapter(getActivity(), toSelectorPosition2, directorGetBean.getResponse());
                                    listview_fragment_province_list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else if (code == -2) {
                                    MToastUtils.showToast(getActivity(), msg);
                                    // On -2 the server message is shown and also passed to
                                    // Application.loseActivity.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ProvinceCallBack2, so
        // only such hosts can attach this fragment.
        mCallBack2 = (ProvinceCallBack2) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-requests the regions and binds a fresh adapter, which drops
        // any check marks.
        if (!hidden) {
            getData();
        }
    }
}
