// Stand-in for com.apkfuns.xprogressdialog (XProgressDialog): a loading dialog showing a progress indicator and a message,
// built from the library layouts whose ids com/apkfuns/xprogressdialog/R.java holds.
package com.apkfuns.xprogressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class XProgressDialog extends Dialog {

    private final String message;
    private final int theme;

    public XProgressDialog(Context context, String message) {
        this(context, message, 1);
    }

    /** theme：1 圆形进度，2 心形进度，3 横向点 */
    public XProgressDialog(Context context, String message, int theme) {
        super(context);
        this.message = message;
        this.theme = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        switch (theme) {
            case 2:
                setContentView(R.layout.view_xprogressdialog_heart_progress);
                break;
            case 3:
                setContentView(R.layout.view_xprogressdialog_spot);
                break;
            default:
                setContentView(R.layout.view_xprogressdialog_circle_progress);
                break;
        }
        ((TextView) findViewById(R.id.message)).setText(message);
    }
}
