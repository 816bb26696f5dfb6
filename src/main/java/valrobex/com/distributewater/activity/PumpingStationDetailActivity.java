/*
 * Shows the pumping station detail screen from activity_pumping_station_detail. initView looks up
 * the title bar and the station-name text view, and doBusiness sets the title text. Parameters,
 * listeners and clicks are left empty.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;

/**
 * 阀门集合管理 泵站详情
 */
public class PumpingStationDetailActivity extends BaseActivity {
    /**
     * Needed non-null by doBusiness, so it has to be resolved in initView first.
     */
    private TitleActivity title_pumping_station_detail;
    private TextView tv_pumping_station_detail_name; //泵站名称


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_pumping_station_detail;
    }

    @Override
    public void initView(final View view) {
        title_pumping_station_detail = (TitleActivity) $(R.id.title_pumping_station_detail);
        // Only looked up here; no shown method writes text into this view.
        tv_pumping_station_detail_name = (TextView) $(R.id.tv_pumping_station_detail_name);

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_pumping_station_detail.setTitle("泵站详情");
    }

    @Override
    public void widgetClick(View v) {
        // With no case listed, every click falls to the default branch and is ignored.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
