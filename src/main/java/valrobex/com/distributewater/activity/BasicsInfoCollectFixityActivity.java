/*
 * Channel screen built on the shared collection base, with three extra fields: channel length,
 * lining length and controlled area. doBusiness prefills them from the map extras before the base
 * runs, and a later load overwrites them through showResponse (area) and showItem (item types 0
 * and 1). On save, addItems appends the two lengths as items and getSaveBean sends the area as a
 * number. The static toItemList and toNodeList convert items and nodes to the SaveChannelVoBean
 * form, and lockFields disables all three fields when the record is locked.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.SaveChannelVoBean;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 基本信息采集-渠道（地图 bud_type 7；fixty_length 为渠道衬砌长）
 */
public class BasicsInfoCollectFixityActivity extends BasicsInfoCollectBaseActivity {

    private EditText et_basics_info_collect_fixity_length;     //渠道长度
    private EditText et_basics_info_collect_fixity_fixty;      //衬砌长度
    private EditText et_basics_info_collect_fixity_area;       //控制面积

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_fixity;
    }

    @Override
    public void initView(View view) {
        // The base runs first so the shared views exist before this layout's own fields are looked
        // up.
        super.initView(view);
        et_basics_info_collect_fixity_length = $(R.id.et_basics_info_collect_fixity_length);
        et_basics_info_collect_fixity_fixty = $(R.id.et_basics_info_collect_fixity_fixty);
        et_basics_info_collect_fixity_area = $(R.id.et_basics_info_collect_fixity_area);
    }

    @Override
    public void doBusiness(Context mContext) {
        //地图传入的长度、面积
        et_basics_info_collect_fixity_length.setText(String.valueOf(channel_length));
        // A length the map did not pass shows as "0.0", since the extra defaults to 0.0.
        et_basics_info_collect_fixity_fixty.setText(String.valueOf(fixty_length));
        if (!CheckUtil.IsEmpty(contr_area)) {
            et_basics_info_collect_fixity_area.setText(contr_area);
        }
        // Runs after the prefill, so a load started here overwrites those values when its reply
        // arrives.
        super.doBusiness(mContext);
    }

    @Override
    protected String getTitleText() {
        return "渠道信息采集";
    }

    @Override
    protected int getFatherType() {
        // Type 1 is passed to both the parent and the child dialog.
        return 1;
    }

    @Override
    protected int getSonType() {
        return 1;
    }

    @Override
    protected String getSaveUrl() {
        return URL_HEAD + "saveChannelVo";
    }

    @Override
    protected void showResponse(CollFirstInfoGetBean.response response) {
        super.showResponse(response);
        // The area comes from the response itself, not from its item list, and a blank value keeps
        // the map's area.
        if (!CheckUtil.IsEmpty(response.getContr_area())) {
            et_basics_info_collect_fixity_area.setText(response.getContr_area());
        }
    }

    @Override
    protected void showItem(CollFirstInfoGetBean.itemList item) {
        // Blank memos are skipped and item types other than "0" and "1" are ignored; for example,
        // type "0" with memo "1200" fills the channel length field.
        if (CheckUtil.IsEmpty(item.getMemo())) {
            return;
        }
        switch (item.getItem_type()) {
            case "0":
                et_basics_info_collect_fixity_length.setText(item.getMemo());
                break;
            case "1":
                et_basics_info_collect_fixity_fixty.setText(item.getMemo());
                break;
        }
    }

    @Override
    protected void addItems(List<String[]> items) {
        // Types "0" and "1" mirror showItem, so saved lengths reload into the same fields.
        items.add(new String[]{"0", "渠道长度", et_basics_info_collect_fixity_length.getText().toString()});
        items.add(new String[]{"1", "衬砌长度", et_basics_info_collect_fixity_fixty.getText().toString()});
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
        bean.setSonList(sonList);
        // The area is sent as a number, and blank or non-numeric text goes as 0.
        bean.setContr_area(toDouble(et_basics_info_collect_fixity_area.getText().toString()));
        bean.setItemList(toItemList(items));
        bean.setNodeList(toNodeList(nodeLists));
        return bean;
    }

    /**
     * 采集项转为提交格式（量水断面、灌区同用）
     */
    static List<SaveChannelVoBean.itemList> toItemList(List<String[]> items) {
        // Each array is read as type, name and memo at indexes 0, 1 and 2, and the output keeps
        // the input order.
        List<SaveChannelVoBean.itemList> itemLists = new ArrayList<>();
        for (String[] s : items) {
            SaveChannelVoBean.itemList item = new SaveChannelVoBean.itemList();
            item.setItem_type(s[0]);
            item.setItem_name(s[1]);
            item.setMemo(s[2]);
            itemLists.add(item);
        }
        return itemLists;
    }

    /**
     * 坐标点转为提交格式（量水断面、灌区同用）
     */
    static List<SaveChannelVoBean.nodeList> toNodeList(List<CollFirstInfoGetBean.nodeList> nodeLists) {
        List<SaveChannelVoBean.nodeList> nodes = new ArrayList<>();
        // Copies number, coordinates and status one-to-one, keeping the input order.
        for (CollFirstInfoGetBean.nodeList node : nodeLists) {
            SaveChannelVoBean.nodeList n = new SaveChannelVoBean.nodeList();
            n.setNumber(node.getNumber());
            n.setCoor_x(node.getCoor_x());
            n.setCoor_y(node.getCoor_y());
            n.setStatus(node.getStatus());
            nodes.add(n);
        }
        return nodes;
    }

    @Override
    protected void lockFields() {
        // Called from the base's showResponse when is_update is 1, after the shared fields are
        // disabled.
        et_basics_info_collect_fixity_length.setEnabled(false);
        et_basics_info_collect_fixity_fixty.setEnabled(false);
        et_basics_info_collect_fixity_area.setEnabled(false);
    }
}
