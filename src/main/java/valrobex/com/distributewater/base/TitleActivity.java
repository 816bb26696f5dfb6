/*
 * Custom title bar view that inflates the title layout into itself and has setters for the title
 * text, the left back icon and the right text or icon. By default the back icon finishes the
 * hosting activity with a zoom transition, and setLeftOnclick replaces that behaviour. The right
 * view has no click handler until setRightOnclick is called.
 */
package valrobex.com.distributewater.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valrobex.com.distributewater.R;

/**
 * 标题栏
 */

public class TitleActivity extends LinearLayout implements View.OnClickListener {
    private ImageView back;
    private TextView right;
    private TextView title;
    private View view;

    /**
     * Two-argument constructor, used when the view is declared in an XML layout.
     */
    public TitleActivity(Context context, AttributeSet atr) {
        super(context, atr);
        // Passing this as root attaches the inflated layout as children of this LinearLayout, so
        // the lookups below search inside it.
        view = LayoutInflater.from(context).inflate(R.layout.title, this);
        title = (TextView) view.findViewById(R.id.title_name);
        back = (ImageView) view.findViewById(R.id.back);
        right = (TextView) view.findViewById(R.id.right);

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Casts the context to Activity, so the view must sit directly in an Activity; any
            // other context throws ClassCastException.
            case R.id.back:// 返回
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setRightIsGone() {
        right.setVisibility(View.GONE);
    }

    public void setRightIsVisible() {
        right.setVisibility(View.VISIBLE);
    }

    public void setRightImage(int id) {
        right.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(id);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from
        // the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        right.setCompoundDrawables(null, null, drawable, null);// 设置右图标
        // Padding values are raw pixels, not dp.
        right.setPadding(0, 0, 30, 0);
    }
    public void setLeftIsGone(){
        back.setVisibility(GONE);
    }
    public void setLeftIcon() {
        back.setPadding(20, 20, 20, 20);
        back.setImageResource(R.drawable.icon_personal);// 设置左图标
    }

    public void setRightText(String text) {
        right.setText(text);
    }

    public void setRightOnclick(OnClickListener ocl) {
        right.setOnClickListener(ocl);

    }

    public void setLeftOnclick(OnClickListener ocl) {
        back.setOnClickListener(ocl);

    }

    public void setRightEnableFalse() {
        right.setEnabled(false);
    }

    public void setRightEnableTrue() {
        right.setEnabled(true);
    }

    /**
     * Unlike setRightImage, this leaves visibility unchanged and uses 20 px of right padding
     * instead of 30.
     */
    public void setRightIcon(int button_up_icon) {
        Drawable drawable = getResources().getDrawable(button_up_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        right.setCompoundDrawables(null, null, drawable, null);// 设置右图标
        right.setPadding(0, 0, 20, 0);
    }

}
