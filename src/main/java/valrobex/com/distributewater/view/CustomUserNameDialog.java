/*
 * Shows a dialog that asks for a user name and reports the result to an OnCloseListener. Callers
 * may set button labels through the chained setters before the dialog is shown. onCreate then
 * inflates the layout, and initView applies those labels and routes both buttons to onClick.
 * Cancel reports false with a null name and closes the dialog. Confirm reports true with the typed
 * text only when that text is non-empty; otherwise it shows a toast and leaves the dialog open.
 */
package valrobex.com.distributewater.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;

public class CustomUserNameDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    /**
     * Only the three-argument constructor sets this, so with the other constructors it stays null
     * and button presses produce no callback.
     */
    private OnCloseListener listener;
    private TextView dialog_user_name_normal_true;
    private TextView dialog_normal_user_name_cancel;
    public CustomUserNameDialog(Context context) {
        super(context);
        mContext = context;
    }
    public CustomUserNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
    public CustomUserNameDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
    }

    protected CustomUserNameDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Returns this so it can be chained with the label setters.
     */
    public CustomUserNameDialog setDissmiss() {
        dismiss();
        return this;
    }

    private String positiveName;
    private String negativeName;
    private EditText et_dialog_message_user_name;
    /**
     * Labels are read once in initView during onCreate, so they must be set before the dialog is
     * first shown to take effect.
     */
    public CustomUserNameDialog setPositiveButton(String name) {
        positiveName = name;
        return this;
    }

    public CustomUserNameDialog setNegativeButton(String name) {
        negativeName = name;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_normal_user_name_cancel:
                if (listener != null) {
                    listener.onClick(this, false, null);
                }
                dismiss();
                break;
            case R.id.dialog_user_name_normal_true:
                if (listener != null) {
                    // The field is read fresh on each press, and the dialog closes only after the
                    // listener has received the non-empty text.
                    if(!CheckUtil.IsEmpty(et_dialog_message_user_name.getText().toString())){
                        listener.onClick(this, true,et_dialog_message_user_name.getText().toString());
                        dismiss();
                    }else{
                        // Shows a toast saying the user name must not be empty; the dialog stays
                        // open so the user can type again.
                        MToastUtils.showToast(mContext, "用户名输入内容不能为空");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_dialog_user_name);
        // Touching outside does not close the dialog, so a stray tap cannot discard the input.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        et_dialog_message_user_name = findViewById(R.id.et_dialog_message_user_name);

        dialog_user_name_normal_true = findViewById(R.id.dialog_user_name_normal_true);
        dialog_user_name_normal_true.setOnClickListener(this);
        dialog_normal_user_name_cancel = findViewById(R.id.dialog_normal_user_name_cancel);
        dialog_normal_user_name_cancel.setOnClickListener(this);
        // A null or empty label leaves the button text from the layout unchanged.
        if (!TextUtils.isEmpty(positiveName)) {
            dialog_user_name_normal_true.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            dialog_normal_user_name_cancel.setText(negativeName);
        }
    }

    /**
     * confirm is true with the entered name, or false with a null name when the user cancels.
     */
    public interface OnCloseListener {
        public void onClick(Dialog dialog, boolean confirm ,String userName);
    }

}
