/*
 * Channel-structure screen built on the shared collection base. It uses parent and child dialogs
 * of type 4, saves to saveBuilding, and has no fields of its own, so showItem, addItems and
 * lockFields do nothing. getSaveBean packs the shared form, the uploaded-photo items and every
 * coordinate node into a SaveBuildingBean.
 */
package valrobex.com.distributewater.activity;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.SaveBuildingBean;

/**
 * 基本信息采集-渠系建筑物（地图 bud_type 9）
 */
public class BasicsInfoCollectChannelActivity extends BasicsInfoCollectBaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_channel;
    }

    @Override
    protected String getTitleText() {
        return "渠系建筑物信息采集";
    }

    @Override
    protected int getFatherType() {
        // Type 4 is passed to both dialogs, and a non-zero value keeps the parent and child rows
        // visible.
        return 4;
    }

    @Override
    protected int getSonType() {
        return 4;
    }

    @Override
    protected String getSaveUrl() {
        return URL_HEAD + "saveBuilding";
    }

    @Override
    protected void showItem(CollFirstInfoGetBean.itemList item) {
    }

    @Override
    protected void addItems(List<String[]> items) {
    }

    @Override
    protected Object getSaveBean(List<String[]> items) {
        SaveBuildingBean bean = new SaveBuildingBean();
        bean.setUser_bh(user_bh);
        bean.setPj_bh(pj_bh);
        bean.setBud_bh(bud_bh);
        bean.setBud_type(bud_type);
        bean.setBud_name(et_basics_info_collect_name.getText().toString());
        bean.setBud_memo(et_basics_info_collect_memo.getText().toString());
        bean.setFather_bud_bh(father_bud_bh);
        bean.setSonList(sonList);
        // Items arrive from upload as {item_type, item_name, memo} arrays. Because addItems adds
        // nothing here, they are only the uploaded photos.
        List<SaveBuildingBean.itemList> itemLists = new ArrayList<>();
        for (String[] s : items) {
            SaveBuildingBean.itemList item = new SaveBuildingBean.itemList();
            item.setItem_type(s[0]);
            item.setItem_name(s[1]);
            item.setMemo(s[2]);
            itemLists.add(item);
        }
        bean.setItemList(itemLists);
        List<SaveBuildingBean.nodeList> nodes = new ArrayList<>();
        // All nodes are sent, including those that showResponse replaced with the server's.
        for (CollFirstInfoGetBean.nodeList node : nodeLists) {
            SaveBuildingBean.nodeList n = new SaveBuildingBean.nodeList();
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
    }
}
