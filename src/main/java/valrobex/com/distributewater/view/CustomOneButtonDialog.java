/*
 * Shows a notice dialog with a single confirm button. The message and an optional title are stored
 * by the constructor and setTitle, then written into the views created in onCreate. The listener
 * may be null, in which case the button only dismisses.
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
 * 只有一个 "确定" 按钮的提示弹窗。点击确定时先回调 OnCloseListener(confirm = true)，再关闭弹窗。
 */
public class CustomOneButtonDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String content;
    private OnCloseListener listener;
    private String title;

    private TextView tv_dialog_one_button_title;
    private TextView tv_dialog_one_button_content;
    private TextView tv_dialog_one_button_submit;

    public CustomOneButtonDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Before onCreate only the field changes. After it, the text is written even when empty,
     * whereas onCreate skips an empty title and keeps the layout's default.
     */
    public CustomOneButtonDialog setTitle(String title) {
        this.title = title;
        if (tv_dialog_one_button_title != null) {
            tv_dialog_one_button_title.setText(title);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_one_button);
        // Only outside taps are blocked. The back key can still cancel the dialog, and onClose is
        // not called in that case.
        setCanceledOnTouchOutside(false);
        tv_dialog_one_button_title = (TextView) findViewById(R.id.tv_dialog_one_button_title);
        tv_dialog_one_button_content = (TextView) findViewById(R.id.tv_dialog_one_button_content);
        tv_dialog_one_button_submit = (TextView) findViewById(R.id.tv_dialog_one_button_submit);
        tv_dialog_one_button_submit.setOnClickListener(this);
        tv_dialog_one_button_content.setText(content);
        if (!TextUtils.isEmpty(title)) {
            tv_dialog_one_button_title.setText(title);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // 宽度为屏幕宽度的 80%
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit view's id is handled. The callback runs before dismiss, so the dialog is
        // still showing while it executes.
        if (v.getId() == R.id.tv_dialog_one_button_submit) {
            if (listener != null) {
                listener.onClick(this, true);
            }
            dismiss();
        }
    }

    public interface OnCloseListener {
        /**
         * 只有一个按钮，所以点击时 confirm 总是 true。
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
