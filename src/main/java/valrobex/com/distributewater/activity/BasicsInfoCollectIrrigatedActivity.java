/*
 * Edits an irrigation district on the shared collection screen, with a picked district type and an
 * editable controlled area. Loading calls its own endpoint with the first map node's coordinates
 * and runs even without a record number. onLoaded then shows the matching district, shows nothing
 * for a new one, or lets the user choose among the returned districts. Saving builds a
 * SaveChannelVoBean with the area parsed to a number, and the items and nodes are converted by
 * BasicsInfoCollectFixityActivity's static helpers.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollFirstInfoBean;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.SaveChannelVoBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.view.IrriAreaTypeDialog;
import valrobex.com.distributewater.view.IrriDistInfoDialog;

/**
 * 基本信息采集-灌区（地图 bud_type 11）
 * 灌区信息由 infoAcqu/getIrriDistInfo 获取；新增时若已有灌区，由用户选择要保存的灌区（IrriDistInfoDialog）。
 */
public class BasicsInfoCollectIrrigatedActivity extends BasicsInfoCollectBaseActivity {

    private TextView tv_basics_info_collect_irrigated_type;     //灌区类型
    private EditText et_basics_info_collect_irrigated_area;     //控制面积

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_irrigated;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_basics_info_collect_irrigated_type = $(R.id.tv_basics_info_collect_irrigated_type);
        et_basics_info_collect_irrigated_area = $(R.id.et_basics_info_collect_irrigated_area);
    }

    @Override
    public void setListener() {
        super.setListener();
        tv_basics_info_collect_irrigated_type.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // A preset control area held by the base is shown before loading, and a loaded response
        // may overwrite it.
        if (!CheckUtil.IsEmpty(contr_area)) {
            et_basics_info_collect_irrigated_area.setText(contr_area);
        }
        super.doBusiness(mContext);
    }

    @Override
    protected String getTitleText() {
        return "灌区信息采集";
    }

    @Override
    protected int getFatherType() {
        return 0;
    }

    @Override
    protected int getSonType() {
        return 0;
    }

    @Override
    protected String getLoadUrl() {
        return URL_HEAD + "getIrriDistInfo";
    }

    @Override
    protected Object getLoadBean() {
        // Reuses the base request and adds the first node's position, so nodeLists must hold at
        // least one node when the load starts.
        CollFirstInfoBean collFirstInfoBean = (CollFirstInfoBean) super.getLoadBean();
        collFirstInfoBean.setCoor_x(nodeLists.get(0).getCoor_x());
        collFirstInfoBean.setCoor_y(nodeLists.get(0).getCoor_y());
        return collFirstInfoBean;
    }

    @Override
    protected boolean loadWithoutBudBh() {
        // Lets the load run without a record number, which is how a new district gets the list
        // that onLoaded works on.
        return true;
    }

    @Override
    protected void onLoaded(final List<CollFirstInfoGetBean.response> responses) {
        if (CheckUtil.IsEmpty(responses)) {//还没有灌区，新增
            return;
        }
        // When editing, only the response with the same record number is shown. If none matches,
        // nothing is shown and no dialog opens.
        if (!CheckUtil.IsEmpty(bud_bh)) {
            for (CollFirstInfoGetBean.response response : responses) {
                if (bud_bh.equals(response.getBud_bh())) {
                    showResponse(response);
                    return;
                }
            }
            return;
        }
        //新增时已有灌区：选择要保存的灌区（不选则新增）
        new IrriDistInfoDialog(this, R.style.dialog, new IrriDistInfoDialog.Listener() {
            @Override
            public void send(String bud_bh) {
                for (CollFirstInfoGetBean.response response : responses) {
                    if (bud_bh != null && bud_bh.equals(response.getBud_bh())) {
                        showResponse(response);
                        break;
                    }
                }
            }
        }, responses).show();
    }

    @Override
    protected void showResponse(CollFirstInfoGetBean.response response) {
        super.showResponse(response);
        // An empty area in the response keeps the preset value.
        if (!CheckUtil.IsEmpty(response.getContr_area())) {
            et_basics_info_collect_irrigated_area.setText(response.getContr_area());
        }
    }

    @Override
    protected String getSaveUrl() {
        return URL_HEAD + "saveIrriDistInfo";
    }

    @Override
    protected void showItem(CollFirstInfoGetBean.itemList item) {
        if ("0".equals(item.getItem_type()) && !CheckUtil.IsEmpty(item.getMemo())) {
            tv_basics_info_collect_irrigated_type.setText(item.getMemo());
        }
    }

    @Override
    protected void addItems(List<String[]> items) {
        items.add(new String[]{"0", "灌区类型", tv_basics_info_collect_irrigated_type.getText().toString()});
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
        bean.setContr_area(toDouble(et_basics_info_collect_irrigated_area.getText().toString()));
        // Items and nodes reuse BasicsInfoCollectFixityActivity's converters, and no parent or
        // child records are set for a district.
        bean.setItemList(BasicsInfoCollectFixityActivity.toItemList(items));
        bean.setNodeList(BasicsInfoCollectFixityActivity.toNodeList(nodeLists));
        return bean;
    }

    @Override
    protected void lockFields() {
        tv_basics_info_collect_irrigated_type.setEnabled(false);
        et_basics_info_collect_irrigated_area.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The type picker writes its title into the field, and every other click goes to the base.
        if (v.getId() == R.id.tv_basics_info_collect_irrigated_type) {
            new IrriAreaTypeDialog(this, R.style.dialog, new IrriAreaTypeDialog.Listener() {
                @Override
                public void send(String title) {
                    tv_basics_info_collect_irrigated_type.setText(title);
                }
            }).show();
        } else {
            super.onClick(v);
        }
    }
}
