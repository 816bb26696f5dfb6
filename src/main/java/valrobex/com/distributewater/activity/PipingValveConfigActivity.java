/*
 * Shows the valve configuration screen from activity_piping_valve_config. initView looks up the
 * title bar and doBusiness sets its title text. Parameters, listeners and clicks are left empty.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;

/**
 * 配工程阀门
 */
public class PipingValveConfigActivity extends BaseActivity {
    /**
     * Resolved in initView and used in doBusiness, so initView must have run before doBusiness or
     * setTitle would be called on null.
     */
    private TitleActivity title_piping_valve_config;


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
        return R.layout.activity_piping_valve_config;
    }

    @Override
    public void initView(final View view) {
        title_piping_valve_config = (TitleActivity) $(R.id.title_piping_valve_config);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_piping_valve_config.setTitle("阀门配置");
    }

    @Override
    public void widgetClick(View v) {
        // No case is listed, so every click falls through to the default branch and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
