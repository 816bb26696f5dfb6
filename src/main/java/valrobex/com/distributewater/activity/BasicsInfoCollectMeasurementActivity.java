/*
 * Edits a measuring cross-section on the shared collection screen. Besides the base name and memo
 * it only shows the device number, which can be preset or come from the loaded response. It adds
 * no items and locks nothing of its own. It saves a SaveChannelVoBean carrying the parent record
 * and the device number.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.SaveChannelVoBean;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 基本信息采集-量水断面（地图 bud_type 10，新增时可带设备编号 dev_sn）
 */
public class BasicsInfoCollectMeasurementActivity extends BasicsInfoCollectBaseActivity {

    private TextView tv_basics_info_collect_measurement_dev_sn;   //设备编号

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_measurement;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_basics_info_collect_measurement_dev_sn = $(R.id.tv_basics_info_collect_measurement_dev_sn);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Runs before super.doBusiness, so a preset device number is visible at once.
        if (!CheckUtil.IsEmpty(dev_sn)) {
            tv_basics_info_collect_measurement_dev_sn.setText(dev_sn);
        }
        super.doBusiness(mContext);
    }

    @Override
    protected String getTitleText() {
        return "量水断面信息采集";
    }

    @Override
    protected int getFatherType() {
        return 1;
    }

    @Override
    protected int getSonType() {
        return 0;
    }

    @Override
    protected String getSaveUrl() {
        return URL_HEAD + "saveCrossSection";
    }

    @Override
    protected void showResponse(CollFirstInfoGetBean.response response) {
        super.showResponse(response);
        // A non-empty device number in the response replaces the held one, and that value is what
        // getSaveBean sends.
        if (!CheckUtil.IsEmpty(response.getDev_sn())) {
            dev_sn = response.getDev_sn();
            tv_basics_info_collect_measurement_dev_sn.setText(dev_sn);
        }
    }

    @Override
    protected void showItem(CollFirstInfoGetBean.itemList item) {
    }

    /**
     * No items are added here, so toItemList receives an empty list on save.
     */
    @Override
    protected void addItems(List<String[]> items) {
    }

    @Override
    protected Object getSaveBean(List<String[]> items) {
        SaveChannelVoBean bean = new SaveChannelVoBean();
        bean.setUser_bh(user_bh);
        bean.setPj_bh(pj_bh);
        bean.setBud_bh(bud_bh);
        bean.setBud_type(bud_type);
        bean.setBud_name(et_basics_info_collect_name.getText().toString());
        bean.setBud_memo(et_basics_info_collect_memo.getText().toString());
        bean.setFather_bud_bh(father_bud_bh);
        // Sends either the preset value or the one taken from showResponse.
        bean.setDev_sn(dev_sn);
        bean.setItemList(BasicsInfoCollectFixityActivity.toItemList(items));
        bean.setNodeList(BasicsInfoCollectFixityActivity.toNodeList(nodeLists));
        return bean;
    }

    @Override
    protected void lockFields() {
    }
}
