/*
 * Shows pictures one per page in a ViewPager, loading each by joining the server host with the
 * picture's memo path and falling back to a default image on failure. The intent supplies the
 * list, the tapped position and the caller's grid bounds. The pager builds every page before
 * jumping to the tapped picture, using a build counter. A page transformer that enlarges the page
 * nearest the centre is defined alongside.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.StaticPagerAdapter;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.view.SmoothImageView;

public class ImageItemActivity extends BaseActivity {
    private ViewPager viewPager;
    private int mPosition, mLocationX, mLocationY, mWidth, mHeight;
    private ArrayList<CollFirstInfoGetBean.itemPicList> mDatas;
    private SmoothImageView imageView;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oriDis = 1f;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // Raw cast; the intent must hold a serializable list under the images key.
        mDatas = (ArrayList) getIntent().getSerializableExtra("images");
        mPosition = getIntent().getIntExtra("position", 0);
        mLocationX = getIntent().getIntExtra("locationX", 0);
        mLocationY = getIntent().getIntExtra("locationY", 0);
        mWidth = getIntent().getIntExtra("width", 0);
        mHeight = getIntent().getIntExtra("height", 0);
        viewPager = findViewById(R.id.viewPager);
        // A limit equal to the list size makes the pager build every page at once, which the
        // createdPages check relies on.
        viewPager.setOffscreenPageLimit(mDatas.size());
        // Puts a 10-pixel gap between pages.
        viewPager.setPageMargin(10);
        viewPager.setAdapter(new TestNormalAdapter());
    }


    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public int bindLayout() {
        return R.layout.image_item;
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


    /**
     * Scales a page by how close it is to the centre: 1.2 at position 0, falling linearly to 1.0
     * at positions -1 and 1.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 1.0f;
        private static final float MAX_SCALE = 1.2f;

        @Override
        public void transformPage(View view, float position) {
            // Pages more than one width to the left keep normal size.
            if (position < -1) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                // Example: position 0.5 gives 1.0 + 0.5 * 0.2 = 1.1, and that page is shifted 2.2
                // pixels toward the centre.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                view.setScaleX(scaleFactor);
                if (position > 0) {
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);
            } else {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }

    /**
     * Pages built since the last jump to the tapped picture.
     */
    private int createdPages = 0;

    private class TestNormalAdapter extends StaticPagerAdapter {
        @Override
        public View getView(ViewGroup container, final int position) {
            createdPages++;
            SmoothImageView imageView = new SmoothImageView(container.getContext());
            // The memo path is appended to the server host; if loading fails the default drawable
            // is shown.
            Glide.with(ImageItemActivity.this).load("https://water.example:8087" + mDatas.get(position).getMemo()).apply(RequestOptions.errorOf(R.drawable.ic_default_image)).error(R.drawable.ic_default_image).into(imageView);

            imageView.requestLayout();
            // 所有页面都创建后再跳转到选中的图片
            if (createdPages == mDatas.size()) {
                viewPager.setCurrentItem(mPosition);
                createdPages = 0;
            }
            return imageView;
        }

        @Override
        public int getCount() {
            // One page per picture, so an empty list gives no pages.
            return mDatas.size();
        }
    }
}
