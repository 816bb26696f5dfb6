/*
 * Inflates a list of provinces, fetches the top-level regions from the server in one POST, and
 * shows them with a DirectorSelectorAdapter. When the user picks a row, the adapter calls
 * toSelectorPosition, which passes the region number and name to the host activity through
 * ProvinceCallBack. The host reference is captured in onAttach, which runs before onCreateView
 * starts the fetch, so a callback target exists before any row can be picked. Server code 1 fills
 * the list, code -2 is handed to Application.loseActivity, and any other code only shows the
 * server message.
 */
package valrobex.com.distributewater.fragment;

import android.annotation.SuppressLint;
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
import valrobex.com.distributewater.adapter.DirectorSelectorAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.DirectorGetBean;
import valrobex.com.distributewater.bean.DirectorPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

@SuppressLint("ValidFragment")
public class ManagementProvinceFragment extends Fragment{
    private View view;
    private LayoutInflater mInflater;
    private ListView listview_fragment_province_list;
    /**
     * Holds the last parsed server reply; its response list is the same list the adapter displays.
     */
    private DirectorGetBean getBean;
    private DirectorSelectorAdapter adapter;
    private ProvinceCallBack mCallBack;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = mInflater.inflate(R.layout.fragment_province_list,container,false);
        init();
        return view;
    }
    /**
     * Must run after inflation, since the list lookup goes through the inflated view.
     */
    public void init() {
        listview_fragment_province_list = (ListView) view.findViewById(R.id.listview_fragment_province_list);
        getData();
    }
    private void getData() {
        if (NetStatusUtil.isNetValid(getActivity())) {
            DirectorPostBean bean = new DirectorPostBean();
            // Asks for page 1 with up to 100 entries at region level 1 under region number 0,
            // which is the set of top-level regions.
            bean.setPage(1);
            bean.setPage_size(100);
            bean.setRegion_level(1);
            bean.setRegion_bh(0);
            OkHttpUtils.postString()
                    .url("https://water.example:8087/waterService/rest/manage/otherManage/region/findRegions")
                    .content(new Gson().toJson(bean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn",BaseActivity.tn)
                    .build()
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // The reply can arrive after the fragment has left its activity, so
                            // the toast is skipped when there is no live activity.
                            if (getActivity() != null && !getActivity().isFinishing()){
                                MToastUtils.showToast(getActivity(),"服务器异常");
                            }

                        }

                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            getBean = gson.fromJson(response, DirectorGetBean.class);
                            int code = getBean.getCode();
                            String msg = getBean.getMsg();
                            if (code==1){
                                // The isEmpty check runs first so that get(0) is never called on
                                // an empty list; if either check fails, the list keeps whatever
                                // adapter it had.
                                if (!getBean.getResponse().isEmpty() && !CheckUtil.IsEmpty(getBean.getResponse().get(0))){
                                    for (int i = 0; i < getBean.getResponse().size(); i++) {
                                        // Resets every row's check flag to 0 so the list starts
                                        // with nothing selected.
                                        getBean.getResponse().get(i).setIs_check(0);
                                    }
                                    adapter = new DirectorSelectorAdapter(getActivity(), toSelectorPosition, getBean.getResponse());
                                    listview_fragment_province_list.setAdapter(adapter);
                                }
                            }else if (code==-2){
                                MToastUtils.showToast(getActivity(),msg);
                                // Code -2 shows the message and then passes it to
                                // Application.loseActivity.
                                Application.loseActivity(msg);
                            }else {
                                MToastUtils.showToast(getActivity(),msg);
                            }
                        }
                    });
        }
        else {
            MToastUtils.showToast(getActivity(),"网络异常");
        }
    }


    /**
     * The adapter calls this with the picked region's number and name. It forwards them to the
     * host and then redraws the list.
     */
    private DirectorSelectorAdapter.ToSelectorPosition toSelectorPosition = new DirectorSelectorAdapter.ToSelectorPosition() {
        @Override
        public void toSelectorPosition(int region_bh, String name) {
            Log.d("regin_bh","region_bh"+region_bh);
            mCallBack.provinceCallBack(region_bh,name);
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ProvinceCallBack.
        mCallBack = (ProvinceCallBack) context;
    }

    public interface ProvinceCallBack{
        void provinceCallBack(int region_bh,String name);
    }

}
