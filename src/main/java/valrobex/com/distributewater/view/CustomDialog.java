/*
 * Each option is kept in a field and, if the views already exist, also written straight to them.
 * When the layout is created, initView copies every stored field into the views. This lets the
 * chained setters be called in any order relative to show(). The listener may be null, in which
 * case the buttons only dismiss.
 */
package valrobex.com.distributewater.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import valrobex.com.distributewater.R;

/**
 * 通用确认弹窗：标题、提示内容、取消和确定两个按钮。
 * 点击按钮先把结果交给 OnCloseListener（确定为 true，取消为 false），然后关闭弹窗。
 * setTitle / setPositiveButton / setNegativeButton 返回自身，可以链式调用；
 * 在 show() 之前或之后调用都会生效。
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String content;
    private OnCloseListener listener;
    private String title;
    private String positiveName;
    private String negativeName;
    /**
     * Starts true, so the confirm button stays enabled unless setPositiveButtonEnable(false) is
     * called.
     */
    private boolean positiveEnable = true;
    /**
     * Declared as Integer so that null means keep the layout's own color; initView applies it only
     * when it is non-null.
     */
    private Integer positiveColor;

    private TextView tv_dialog_custom_title;
    private TextView tv_dialog_custom_content;
    private TextView tv_dialog_custom_cancel;
    private TextView tv_dialog_custom_submit;

    public CustomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * A String argument picks this overload rather than Dialog.setTitle(CharSequence), so the text
     * goes to the layout's title view and not the window title.
     */
    public CustomDialog setTitle(String title) {
        this.title = title;
        // The views are null until onCreate runs; before that only the field is stored, and
        // initView applies it later.
        if (tv_dialog_custom_title != null) {
            showTitle();
        }
        return this;
    }

    /**
     * Before onCreate only the field is stored. After it, the text is written directly, and an
     * empty name is written as empty text.
     */
    public CustomDialog setPositiveButton(String name) {
        this.positiveName = name;
        if (tv_dialog_custom_submit != null) {
            tv_dialog_custom_submit.setText(name);
        }
        return this;
    }

    public CustomDialog setNegativeButton(String name) {
        this.negativeName = name;
        if (tv_dialog_custom_cancel != null) {
            tv_dialog_custom_cancel.setText(name);
        }
        return this;
    }

    /**
     * 倒计时期间禁用确定按钮，禁用时点击没有任何反应。
     */
    public void setPositiveButtonEnable(boolean enable) {
        this.positiveEnable = enable;
        if (tv_dialog_custom_submit != null) {
            tv_dialog_custom_submit.setEnabled(enable);
        }
    }

    /**
     * 同时修改确定按钮的文字和文字颜色（例如倒计时 "确定(5)" 显示为灰色）。
     */
    public void setPositiveButtonNameColor(String name, int color) {
        this.positiveName = name;
        this.positiveColor = color;
        if (tv_dialog_custom_submit != null) {
            tv_dialog_custom_submit.setText(name);
            tv_dialog_custom_submit.setTextColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because its findViewById lookups return null until the content
        // view is set.
        setContentView(R.layout.dialog_custom);
        // 只屏蔽点击外部关闭，返回键仍可取消（调用方通过 setOnCancelListener 处理）
        setCanceledOnTouchOutside(false);
        initView();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // 宽度为屏幕宽度的 80%
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    private void initView() {
        tv_dialog_custom_title = (TextView) findViewById(R.id.tv_dialog_custom_title);
        tv_dialog_custom_content = (TextView) findViewById(R.id.tv_dialog_custom_content);
        tv_dialog_custom_cancel = (TextView) findViewById(R.id.tv_dialog_custom_cancel);
        tv_dialog_custom_submit = (TextView) findViewById(R.id.tv_dialog_custom_submit);
        tv_dialog_custom_cancel.setOnClickListener(this);
        tv_dialog_custom_submit.setOnClickListener(this);

        tv_dialog_custom_content.setText(content);
        showTitle();
        // At creation, a null or empty name keeps the layout's default button text, unlike the
        // setters, which write whatever they are given.
        if (!TextUtils.isEmpty(positiveName)) {
            tv_dialog_custom_submit.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            tv_dialog_custom_cancel.setText(negativeName);
        }
        if (positiveColor != null) {
            tv_dialog_custom_submit.setTextColor(positiveColor);
        }
        // Applied last, so a disable requested before show() still takes effect once the views are
        // created.
        tv_dialog_custom_submit.setEnabled(positiveEnable);
    }

    /**
     * 未设置标题时显示默认的 "提示"。
     */
    private void showTitle() {
        if (!TextUtils.isEmpty(title)) {
            tv_dialog_custom_title.setText(title);
        } else {
            tv_dialog_custom_title.setText("提示");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view match no case and do nothing. In both branches the listener
        // runs while the dialog is still showing, and dismiss follows it.
        switch (v.getId()) {
            case R.id.tv_dialog_custom_submit:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                dismiss();
                break;
            case R.id.tv_dialog_custom_cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                dismiss();
                break;
        }
    }

    public interface OnCloseListener {
        /**
         * confirm 为 true 表示点击了确定，false 表示点击了取消。
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
