/*
 * Edits one gate's collected data on top of the shared collection screen. Alongside the base
 * fields it handles four dialog-picked fields, a hole count that rebuilds a pager of per-hole
 * entries, a measure-water checkbox, the device number and, when the screen is opened from a gate
 * group, that group. Loaded items arrive through showItem, which routes them by item_type "0" to
 * "4" into the fields. addItems writes the same codes back, and getSaveBean turns them into a
 * SaveWaterReservoirBean, attaching the hole list to type "4". gateList is the state that the text
 * watcher, showHoles, addItems and getSaveBean share.
 */
package valrobex.com.distributewater.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.ViewPagerAdapter;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.SaveWaterReservoirBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.view.GateFormDialog;
import valrobex.com.distributewater.view.GatePowerDialog;
import valrobex.com.distributewater.view.GateStartFormDialog;
import valrobex.com.distributewater.view.GateTypeDialog;

/**
 * 基本信息采集-闸门（地图 bud_type 5；闸群“编辑”时另传 gate_group_bh、gate_group_name）
 */
public class BasicsInfoCollectGateActivity extends BasicsInfoCollectBaseActivity {

    private TextView tv_basics_info_collect_gate_type;          //闸门类型
    private TextView tv_basics_info_collect_gate_form;          //闸门形式
    private TextView tv_basics_info_collect_gate_start_form;    //启闭形式
    private TextView tv_basics_info_collect_gate_power;         //动力类型
    private EditText et_basics_info_collect_gate_holes;         //闸孔数
    private ViewPager vp_basics_info_collect_gate_holes;        //闸孔
    private CheckBox cb_basics_info_collect_gate_meas_water;    //是否量水
    private TextView tv_basics_info_collect_gate_dev_sn;        //设备编号
    private TextView tv_basics_info_collect_gate_group;         //所属闸群
    /**
     * Both come from the launching extras. An empty gate_group_bh means the gate is edited on its
     * own, which hides the group row and skips the refresh flag in onSaved.
     */
    private String gate_group_bh, gate_group_name;
    /**
     * Holds the per-hole entries in hole order. showHoles replaces the whole list and it is never
     * edited in place. Its size, not the text in the hole-count box, is the count that addItems
     * saves.
     */
    private List<CollFirstInfoGetBean.itemList.GateCVo> gateList = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {
        // The base parameters are read first. For a stand-alone gate the two group keys are
        // absent, so Bundle.getString leaves both fields null.
        super.initParms(parms);
        gate_group_bh = parms.getString("gate_group_bh");
        gate_group_name = parms.getString("gate_group_name");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_gate;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_basics_info_collect_gate_type = $(R.id.tv_basics_info_collect_gate_type);
        tv_basics_info_collect_gate_form = $(R.id.tv_basics_info_collect_gate_form);
        tv_basics_info_collect_gate_start_form = $(R.id.tv_basics_info_collect_gate_start_form);
        tv_basics_info_collect_gate_power = $(R.id.tv_basics_info_collect_gate_power);
        et_basics_info_collect_gate_holes = $(R.id.et_basics_info_collect_gate_holes);
        vp_basics_info_collect_gate_holes = $(R.id.vp_basics_info_collect_gate_holes);
        cb_basics_info_collect_gate_meas_water = $(R.id.cb_basics_info_collect_gate_meas_water);
        tv_basics_info_collect_gate_dev_sn = $(R.id.tv_basics_info_collect_gate_dev_sn);
        tv_basics_info_collect_gate_group = $(R.id.tv_basics_info_collect_gate_group);
    }

    @Override
    public void setListener() {
        super.setListener();
        tv_basics_info_collect_gate_type.setOnClickListener(this);
        tv_basics_info_collect_gate_form.setOnClickListener(this);
        tv_basics_info_collect_gate_start_form.setOnClickListener(this);
        tv_basics_info_collect_gate_power.setOnClickListener(this);
        et_basics_info_collect_gate_holes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //闸孔编号 1..n
                int num = (int) toDouble(s.toString());
                // An equal count leaves the pager alone. This also keeps showItem's setText from
                // replacing a list that was just loaded with the same size.
                if (num == gateList.size()) {
                    return;
                }
                List<CollFirstInfoGetBean.itemList.GateCVo> holes = new ArrayList<>();
                // Existing entries are kept by position and renumbered, and extra holes are
                // created blank. For example, with 2 holes loaded, typing 4 gives the two old
                // entries marked 1 and 2 plus two new ones marked 3 and 4, while typing 1 keeps
                // only the first. A count of 0 or less gives an empty list, which hides the pager.
                for (int i = 1; i <= num; i++) {
                    CollFirstInfoGetBean.itemList.GateCVo gate = i <= gateList.size() ? gateList.get(i - 1) : new CollFirstInfoGetBean.itemList.GateCVo();
                    gate.setSluice_mark(i);
                    holes.add(gate);
                }
                showHoles(holes);
            }
        });
    }

    @Override
    public void doBusiness(android.content.Context mContext) {
        // A device number the base already holds is shown before any load, and showResponse may
        // replace it later.
        if (!CheckUtil.IsEmpty(dev_sn)) {
            tv_basics_info_collect_gate_dev_sn.setText(dev_sn);
        }
        // Without a group, the row holding the group label is hidden through the label's parent
        // view.
        if (CheckUtil.IsEmpty(gate_group_bh)) {
            ((View) tv_basics_info_collect_gate_group.getParent()).setVisibility(View.GONE);
        } else {
            tv_basics_info_collect_gate_group.setText(gate_group_name);
        }
        // The screen starts with the empty list, so the pager gets an adapter but stays hidden
        // until holes exist.
        showHoles(gateList);
        // super runs last, after the gate-specific views are filled in.
        super.doBusiness(mContext);
    }

    private void showHoles(List<CollFirstInfoGetBean.itemList.GateCVo> holes) {
        // Assigning the list first keeps gateList and the adapter on the same list. A new adapter
        // is built on every call rather than the old one being refreshed.
        gateList = holes;
        vp_basics_info_collect_gate_holes.setAdapter(new ViewPagerAdapter(this, gateList));
        vp_basics_info_collect_gate_holes.setVisibility(gateList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String getTitleText() {
        return "闸门信息采集";
    }

    @Override
    protected int getFatherType() {
        return 3;
    }

    @Override
    protected int getSonType() {
        return 3;
    }

    @Override
    protected String getSaveUrl() {
        return URL_HEAD + "saveGate";
    }

    @Override
    protected void onSaved() {
        // Only a gate opened from a group raises the static flag that the group page checks when
        // it returns.
        if (!CheckUtil.IsEmpty(gate_group_bh)) {
            //闸群页返回时刷新
            BasicsInfoCollectGateGroupActivity.REFRESH_GATE_GROUP_PAGE = true;
        }
    }

    @Override
    protected void showResponse(CollFirstInfoGetBean.response response) {
        super.showResponse(response);
        // Any value other than 1, including 0, leaves the box unchecked.
        cb_basics_info_collect_gate_meas_water.setChecked(1 == response.getIs_meas_water());
        // An empty device number in the response keeps whatever was shown before.
        if (!CheckUtil.IsEmpty(response.getDev_sn())) {
            dev_sn = response.getDev_sn();
            tv_basics_info_collect_gate_dev_sn.setText(dev_sn);
        }
    }

    @Override
    protected void showItem(CollFirstInfoGetBean.itemList item) {
        // A null or empty memo is turned into "" before it is displayed.
        String memo = CheckUtil.IsEmpty(item.getMemo()) ? "" : item.getMemo();
        // Item types outside "0" to "4" are ignored.
        switch (item.getItem_type()) {
            case "0":
                tv_basics_info_collect_gate_type.setText(memo);
                break;
            case "1":
                tv_basics_info_collect_gate_form.setText(memo);
                break;
            case "2":
                tv_basics_info_collect_gate_start_form.setText(memo);
                break;
            case "3":
                tv_basics_info_collect_gate_power.setText(memo);
                break;
            case "4":
                // The hole list is replaced only when the item carries one. It is set before the
                // text because setText fires the watcher, and the watcher keeps the loaded list
                // when its size equals the memo's count.
                if (!CheckUtil.IsEmpty(item.getGateList())) {
                    showHoles(item.getGateList());
                }
                et_basics_info_collect_gate_holes.setText(memo);
                break;
        }
    }

    @Override
    protected void addItems(List<String[]> items) {
        // These type codes match the ones showItem reads, so a saved screen reloads into the same
        // fields.
        items.add(new String[]{"0", "闸门类型", tv_basics_info_collect_gate_type.getText().toString()});
        items.add(new String[]{"1", "闸门形式", tv_basics_info_collect_gate_form.getText().toString()});
        items.add(new String[]{"2", "启闭形式", tv_basics_info_collect_gate_start_form.getText().toString()});
        items.add(new String[]{"3", "动力类型", tv_basics_info_collect_gate_power.getText().toString()});
        // The count is taken from the list size, so it always agrees with the gateList that
        // getSaveBean attaches to this item.
        items.add(new String[]{"4", "闸孔数", String.valueOf(gateList.size())});
    }

    @Override
    protected Object getSaveBean(List<String[]> items) {
        SaveWaterReservoirBean bean = new SaveWaterReservoirBean();
        bean.setUser_bh(user_bh);
        bean.setPj_bh(pj_bh);
        bean.setBud_bh(bud_bh);
        bean.setBud_type(bud_type);
        bean.setBud_name(et_basics_info_collect_name.getText().toString());
        bean.setBud_memo(et_basics_info_collect_memo.getText().toString());
        bean.setFather_bud_bh(father_bud_bh);
        bean.setSonList(sonList);
        bean.setDev_sn(dev_sn);
        // gate_group_bh stays null for a gate that was not opened from a group.
        bean.setGate_group_bh(gate_group_bh);
        // The checkbox is sent as 1 or 0, the same encoding that showResponse reads.
        bean.setIs_meas_water(cb_basics_info_collect_gate_meas_water.isChecked() ? 1 : 0);
        List<SaveWaterReservoirBean.itemList> itemLists = new ArrayList<>();
        for (String[] s : items) {
            SaveWaterReservoirBean.itemList item = new SaveWaterReservoirBean.itemList();
            item.setItem_type(s[0]);
            item.setItem_name(s[1]);
            item.setMemo(s[2]);
            // Only the hole-count item carries the per-hole list.
            if ("4".equals(s[0])) {
                item.setGateList(gateList);
            }
            itemLists.add(item);
        }
        bean.setItemList(itemLists);
        // Map nodes are copied field by field from the loaded node type into the save type.
        List<SaveWaterReservoirBean.nodeList> nodes = new ArrayList<>();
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
        // Disabling the pickers, hole count and checkbox stops their values from changing, and
        // disabled pickers no longer receive clicks.
        tv_basics_info_collect_gate_type.setEnabled(false);
        tv_basics_info_collect_gate_form.setEnabled(false);
        tv_basics_info_collect_gate_start_form.setEnabled(false);
        tv_basics_info_collect_gate_power.setEnabled(false);
        et_basics_info_collect_gate_holes.setEnabled(false);
        cb_basics_info_collect_gate_meas_water.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Each picker dialog writes the chosen text straight into its own field. Any other click
        // falls through to the base.
        switch (v.getId()) {
            case R.id.tv_basics_info_collect_gate_type:
                new GateTypeDialog(this, R.style.dialog, new GateTypeDialog.Listener() {
                    @Override
                    public void send(String num) {
                        tv_basics_info_collect_gate_type.setText(num);
                    }
                }).show();
                break;
            case R.id.tv_basics_info_collect_gate_form:
                new GateFormDialog(this, R.style.dialog, new GateFormDialog.Listener() {
                    @Override
                    public void send(String num) {
                        tv_basics_info_collect_gate_form.setText(num);
                    }
                }).show();
                break;
            case R.id.tv_basics_info_collect_gate_start_form:
                new GateStartFormDialog(this, R.style.dialog, new GateStartFormDialog.Listener() {
                    @Override
                    public void send(String num) {
                        tv_basics_info_collect_gate_start_form.setText(num);
                    }
                }).show();
                break;
            case R.id.tv_basics_info_collect_gate_power:
                new GatePowerDialog(this, R.style.dialog, new GatePowerDialog.Listener() {
                    @Override
                    public void send(String num) {
                        tv_basics_info_collect_gate_power.setText(num);
                    }
                }).show();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
