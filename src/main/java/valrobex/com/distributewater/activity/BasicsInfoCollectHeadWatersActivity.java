/*
 * Edits a water source record on the shared collection screen and adds one dialog-picked source
 * type. Loading uses a WaterReservoirBean built from the record's identifiers. The type is read
 * back from item "0" and saved as the only item of a WaterSourceRequestVO, together with the name,
 * memo, parent, children and copied map nodes.
 */
package valrobex.com.distributewater.activity;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.SaveWaterReservoirBean;
import valrobex.com.distributewater.bean.WaterReservoirBean;
import valrobex.com.distributewater.bean.WaterSourceRequestVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.view.HeadWaterTypeDialog;

/**
 * 基本信息采集-水源（地图 bud_type 6）
 */
public class BasicsInfoCollectHeadWatersActivity extends BasicsInfoCollectBaseActivity {

    private TextView tv_basics_info_collect_head_waters_type;   //水源类型

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_head_waters;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_basics_info_collect_head_waters_type = $(R.id.tv_basics_info_collect_head_waters_type);
    }

    @Override
    public void setListener() {
        super.setListener();
        tv_basics_info_collect_head_waters_type.setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return "水源信息采集";
    }

    @Override
    protected int getFatherType() {
        return 2;
    }

    @Override
    protected int getSonType() {
        return 2;
    }

    @Override
    protected Object getLoadBean() {
        // Replaces the base load request with a bean that holds only the record number, type,
        // project and user.
        WaterReservoirBean waterReservoirBean = new WaterReservoirBean();
        waterReservoirBean.setBud_bh(bud_bh);
        waterReservoirBean.setBud_type(bud_type);
        waterReservoirBean.setPj_bh(pj_bh);
        waterReservoirBean.setUser_bh(user_bh);
        return waterReservoirBean;
    }

    @Override
    protected String getSaveUrl() {
        return URL_HEAD + "saveWaterReservoir";
    }

    @Override
    protected void showItem(CollFirstInfoGetBean.itemList item) {
        // Only item "0" is used, and an empty memo leaves the current text in place.
        if ("0".equals(item.getItem_type()) && !CheckUtil.IsEmpty(item.getMemo())) {
            tv_basics_info_collect_head_waters_type.setText(item.getMemo());
        }
    }

    @Override
    protected void addItems(List<String[]> items) {
        // Uses the same code "0" that showItem reads, so the value survives a reload.
        items.add(new String[]{"0", "水源类型", tv_basics_info_collect_head_waters_type.getText().toString()});
    }

    @Override
    protected Object getSaveBean(List<String[]> items) {
        // No device number is set on this bean.
        WaterSourceRequestVO bean = new WaterSourceRequestVO();
        bean.setUser_bh(user_bh);
        bean.setPj_bh(pj_bh);
        bean.setBud_bh(bud_bh);
        bean.setBud_type(bud_type);
        bean.setBud_name(et_basics_info_collect_name.getText().toString());
        bean.setBud_memo(et_basics_info_collect_memo.getText().toString());
        bean.setFather_bud_bh(father_bud_bh);
        bean.setSonList(sonList);
        List<SaveWaterReservoirBean.itemList> itemLists = new ArrayList<>();
        // Each {type, name, memo} triple from addItems becomes one item.
        for (String[] s : items) {
            SaveWaterReservoirBean.itemList item = new SaveWaterReservoirBean.itemList();
            item.setItem_type(s[0]);
            item.setItem_name(s[1]);
            item.setMemo(s[2]);
            itemLists.add(item);
        }
        bean.setItemList(itemLists);
        List<SaveWaterReservoirBean.nodeList> nodes = new ArrayList<>();
        // Nodes are copied field by field from the loaded type into the save type.
        for (CollFirstInfoGetBean.nodeList node : nodeLists) {
            SaveWaterReservoirBean.nodeList n = new SaveWaterReservoirBean.nodeList();
            n.setNumber(node.getNumber());
            n.setCoor_x(node.getCoor_x());
            n.setCoor_y(node.getCoor_y());
            n.setStatus(node.getStatus());
            nodes.add(n);
        }
        bean.setNodeList(nodes);
        return bean;
    }

    @Override
    protected void lockFields() {
        tv_basics_info_collect_head_waters_type.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The type picker writes its choice into the field, and other clicks go to the base.
        if (v.getId() == R.id.tv_basics_info_collect_head_waters_type) {
            new HeadWaterTypeDialog(this, R.style.dialog, new HeadWaterTypeDialog.Listener() {
                @Override
                public void send(String num) {
                    tv_basics_info_collect_head_waters_type.setText(num);
                }
            }).show();
        } else {
            super.onClick(v);
        }
    }
}
