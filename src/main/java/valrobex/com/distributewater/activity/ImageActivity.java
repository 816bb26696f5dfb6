/*
 * Shows the uploaded pictures passed in the launching intent as a grid and, on a tap, opens
 * ImageItemActivity with the whole list, the tapped position and the grid's on-screen bounds.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.ImageLoadeAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;

public class ImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private TitleActivity titleActivity;
    private List<CollFirstInfoGetBean.itemPicList> itemPicList;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // Registers this screen in the Application's activity list.
        Application.getInstance().addActivity(this);
        titleActivity = $(R.id.title_image_gride);
        gridView = $(R.id.image_gride);

        // The launching intent must carry extras holding a serializable list under the itemPicList
        // key.
        itemPicList = (List<CollFirstInfoGetBean.itemPicList>) getIntent().getExtras().getSerializable("itemPicList");
        ImageLoadeAdapter imageLoadeAdapter = new ImageLoadeAdapter(this);
        imageLoadeAdapter.addData(itemPicList,true);
        gridView.setAdapter(imageLoadeAdapter);
        gridView.setOnItemClickListener(this);
    }


    @Override
    public void doBusiness(Context mContext) {
        titleActivity.setTitle("已上传图片");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_image;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImageItemActivity.class);
        // The cast needs the received list to be an ArrayList, the serializable type passed on to
        // the pager screen.
        intent.putExtra("images", (ArrayList<CollFirstInfoGetBean.itemPicList>) itemPicList);
        intent.putExtra("position", position);

        // Location and size are those of the whole grid, not of the tapped cell.
        int[] location = new int[2];
        gridView.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", gridView.getWidth());
        intent.putExtra("height", gridView.getHeight());

        startActivity(intent);
        // Passing 0 and 0 turns off the default window transition animation.
        overridePendingTransition(0, 0);
    }


    private void initData() {
    }
}
