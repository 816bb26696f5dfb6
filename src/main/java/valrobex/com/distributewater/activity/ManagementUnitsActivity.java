/*
 * Search form for organisations: the user types a name, picks a region in SelectDistrictActivity,
 * or both, and the query button packs these with dep_bh from the launching intent into a
 * serializable ManagementUnitsPostBean for QueryManagementResultActivity. Both screens are started
 * with request code 1 and told apart in onActivityResult by result code: 2 brings back the region
 * number and name, 3 closes this screen. Touching the EditText shows its cursor, and a press
 * outside the focused EditText hides the keyboard and the cursor.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.ManagementUnitsPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;

//查询机构
public class ManagementUnitsActivity extends BaseActivity implements  View.OnTouchListener{
    private TitleActivity title_management_unit;
    private EditText edit_management_unit_name;
    private TextView tv_management_unit_select_area, tv_select_management_unit,tv_find_dep_tip;
    private TabLayout tablelayout_direct_list;
    private List<Fragment> mFragment = new ArrayList<>();
    private ViewPager list_viewpager;
    private List<String> mlist = new ArrayList<>();
    private PopupWindow popupWindow;
    private ImageView img_error_pop_select_director;
    /**
     * Region number as a string, set only from the district screen's result and parsed to int when
     * querying.
     */
    private String regin_bh;
    private View contentView;
    /**
     * Read from the launching intent and forwarded to the query only when not empty.
     */
    private String dep_bh;


    @Override
    public int bindLayout() {
        return R.layout.activity_management_unit;
    }

    @Override
    public View bindView() {
        return null;

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        dep_bh = getIntent().getStringExtra("dep_bh");
        title_management_unit= (TitleActivity) $(R.id.title_management_unit);
        edit_management_unit_name= (EditText) $(R.id.edit_management_unit_name);
        edit_management_unit_name.setOnTouchListener(this);
        tv_management_unit_select_area= (TextView) $(R.id.tv_management_unit_select_area);
        tv_select_management_unit= (TextView) $(R.id.tv_select_management_unit);
        tv_find_dep_tip = (TextView) $(R.id.tv_find_dep_tip);
        tv_find_dep_tip.setText("温馨提示 :\n\n\u3000\u3000请输入组织机构名称或者选择地区进行查询!");
        tv_select_management_unit.setOnClickListener(this);
        tv_management_unit_select_area.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_management_unit.setTitle("查询机构");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_management_unit_select_area:
                startActivityForResult(new Intent(ManagementUnitsActivity.this,SelectDistrictActivity.class),1);
                break;
            case R.id.tv_select_management_unit:
            ManagementUnitsPostBean postInfo = new ManagementUnitsPostBean();
            // The region number is set whenever one was returned, even if the check below then
            // stops the query.
            if (!CheckUtil.IsEmpty(regin_bh)){
                postInfo.setRegion_bh(Integer.parseInt(regin_bh));
            }
                // A query needs a name or a region. An unpicked region is detected by comparing
                // the label with its placeholder text, so the label must keep exactly that text
                // until a region is chosen.
                if (CheckUtil.IsEmpty(edit_management_unit_name.getText().toString()) && "请选择地区".equals(tv_management_unit_select_area.getText().toString())){
                    MToastUtils.showToast(ManagementUnitsActivity.this,"请选择任意一种进行查询");
                }else {
                    if (!CheckUtil.IsEmpty(edit_management_unit_name.getText().toString())){
                        postInfo.setDep_name(edit_management_unit_name.getText().toString());
                    }
                    if (!CheckUtil.IsEmpty(dep_bh)){
                        postInfo.setDep_bh(dep_bh);
                    }
                    Intent intent = new Intent(ManagementUnitsActivity.this, QueryManagementResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("postInfo",postInfo);
                    intent.putExtras(bundle);
                    // Started for a result so that a result code of 3 from the result screen
                    // closes this form as well.
                    startActivityForResult(intent,1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A region pick returns code 2 with region_bh and regin_name extras. regin_bh is always
        // replaced, even with null, while the label changes only when the name is not empty.
        if (requestCode == 1 && resultCode == 2) {
            regin_bh = data.getExtras().getString("region_bh");
            String regionName = data.getExtras().getString("regin_name");
            if (!CheckUtil.IsEmpty(regionName)){
                tv_management_unit_select_area.setText(regionName);
            }
        }
        if (requestCode == 1 && resultCode == 3){
            finish();
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Shows the cursor on touch and returns false, so the EditText still handles the touch
        // itself.
        if (view instanceof EditText) {
            EditText et = ((EditText) view);
            et.setCursorVisible(true);
        }
        return false;
    }

    @Override
    public void setListener() {

    }

    /**
     * 点击空白处使键盘消失
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on press-down and always passes the event on, so the other views still
        // receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v,ev)){
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the press lies outside its bounds in the
     * window. For example, a field at left 20 with width 300 keeps the keyboard for x strictly
     * between 20 and 320, so a press exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)){
            int[] leftTop = {0,0};// Point
            v.getLocationInWindow(leftTop); // Returns the location of this view in the window.
            int left = leftTop[0]; // view  x
            int top = leftTop[1]; // view y
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom){
                // 保留点击EditText的事件
                return false;
            }else {
                return true;
            }
        }
        return false;

    }
    /**
     * A null token does nothing. After the keyboard is hidden, the cursor is turned off as well,
     * so the field looks idle until it is touched again.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null){
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                EditText et = ((EditText) view);
                et.setCursorVisible(false);
            }
        }
    }
}
