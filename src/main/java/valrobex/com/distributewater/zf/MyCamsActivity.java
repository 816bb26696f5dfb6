/*
 * Shows the cameras of one device in a list and opens a live view for the one tapped. initView
 * reads the device name and camera list from the launching intent, then getData binds that list to
 * the ListView and installs a click handler. doBusiness puts the device name into the title. A
 * tapped position indexes the same myCams list the adapter shows, and that camera's fields go on
 * as string extras to ys7Activity.
 */
package valrobex.com.distributewater.zf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.MyCamsAdapter;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.EquipmentListBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.NetStatusUtil;

public class MyCamsActivity extends BaseActivity {
    private Context context;
    private ListView list_view_CamData;
    /**
     * Starts empty but is replaced in initView by the list passed under "mycamslist"; both the
     * adapter and the click handler read it.
     */
    private List<EquipmentListBean.MyCam> myCams = new ArrayList<>();
    private MyCamsAdapter myCamsAdapter;
    private String dev_bh_f, dev_name;
    private LinearLayout ll__cam_group_plant_state;
    private TitleActivity cams_detail_title;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_cams;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        context = this;
        list_view_CamData = (ListView) $(R.id.list_view_CamData);
        ll__cam_group_plant_state = (LinearLayout) $(R.id.ll__cam_group_plant_state);
        cams_detail_title = (TitleActivity) $(R.id.cams_detail_title);

        dev_bh_f = getIntent().getStringExtra("dev_bh_f");
        dev_name = getIntent().getStringExtra("dev_name");
        // The sender must store a List of MyCam under this key; the cast is unchecked, so a list
        // of another element type only fails when an element is read.
        myCams = (List<EquipmentListBean.MyCam>) getIntent().getExtras().getSerializable("mycamslist");
        getData();
    }

    @Override
    public void doBusiness(Context mContext) {
        cams_detail_title.setTitle(dev_name+"的摄像头");
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void onClick(View v) {
    }

    public void getData() {
        // When the network check fails, the method returns before setting the adapter or the click
        // listener, so the list stays empty and taps do nothing.
        if (!NetStatusUtil.isNetValid(context)) {
            Toast.makeText(context, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty or missing list sets a null adapter, which clears any rows bound earlier.
        if (!CheckUtil.IsEmpty(myCams)){
            myCamsAdapter = new MyCamsAdapter(context, R.layout.activity_mycam_item, myCams);
            list_view_CamData.setAdapter(myCamsAdapter);
        }else{
            myCamsAdapter=null;
            list_view_CamData.setAdapter(myCamsAdapter);
        }
        list_view_CamData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i is a valid index here because the adapter was built from this same
                // list.
                EquipmentListBean.MyCam myCam = myCams.get(i);
                String cam_name = myCam.getCam_name();
                String appKey = myCam.getAppKey();
                String appSecret = myCam.getAppSecret();
                String deviceSerial = myCam.getDeviceSerial();
                // channelNo is an int on the bean but is sent as a string, because ys7Activity
                // reads it with getStringExtra; for example 1 becomes "1".
                String channelNo = Integer.toString(myCam.getChannelNo());
                Intent camitent = new Intent(context, ys7Activity.class);
                camitent.putExtra("cam_name", cam_name);
                camitent.putExtra("appKey",appKey);
                camitent.putExtra("appSecret",appSecret);
                camitent.putExtra("deviceSerial",deviceSerial);
                camitent.putExtra("channelNo",channelNo);

                startActivity(camitent);
            }
        });


    }
}
