/*
 * Shows a date picker dialog and sends the chosen day back as a year-month-day string through
 * Listener. The constructor stores the listener and an optional starting date. onCreate inflates
 * the layout, preselects that date when one is given, and sizes the window to the full screen
 * width and 40% of the screen height. Confirm reads the picker, zero-pads the month and day,
 * closes the dialog, and then calls send; cancel only closes the dialog.
 */
package valrobex.com.distributewater.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.CommonUtil;

/**
 * @description：日期
 */
public class DatePickersDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Optional starting date parsed by CommonUtil.str_to_date; when it is empty the picker keeps
     * its own default date.
     */
    private String  currDate;
    private DatePicker dp_date_pickers;
    private TextView tv_date_pickers_cancel;
    private TextView tv_date_pickers_confirm;
    private Listener listener;

    public DatePickersDialog(BaseActivity context, Listener listener,String currDate) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.currDate = currDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_pockers, null);
        setContentView(view);
        //设置View
        dp_date_pickers = view.findViewById(R.id.dp_date_pickers);
        tv_date_pickers_cancel = view.findViewById(R.id.tv_date_pickers_cancel);
        tv_date_pickers_cancel.setOnClickListener(this);
        tv_date_pickers_confirm = view.findViewById(R.id.tv_date_pickers_confirm);
        tv_date_pickers_confirm.setOnClickListener(this);

        if(!CheckUtil.IsEmpty(currDate)){
            Date date = CommonUtil.str_to_date(currDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, which is what DatePicker.init expects, so no
            // adjustment is needed here.
            int month= calendar.get(Calendar.MONTH);
            int day= calendar.get(Calendar.DAY_OF_MONTH);
            // No change listener is attached; the picker's value is read only when the user
            // confirms.
            dp_date_pickers.init(year,month,day,null);
        }

        //设置参数
        Window mWindow = getWindow();
        // The stored context is cast to Activity here to reach its WindowManager for the screen
        // size.
        WindowManager mWindowManager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lParams = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        // 获得屏幕宽和高
        Display d = mWindowManager.getDefaultDisplay();
        Point point = new Point();
        d.getSize(point);
        lParams.width = point.x ;
        // For example, a 1080x1920 screen gives a window 1080 wide and 768 tall.
        lParams.height = (int) (point.y*0.4);
        mWindow.setAttributes(lParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_date_pickers_cancel:
                dismiss();
                break;
            case R.id.tv_date_pickers_confirm:
                int year=dp_date_pickers.getYear();
                // getMonth is zero-based, so the string below uses month+1.
                int month=dp_date_pickers.getMonth();
                int day=dp_date_pickers.getDayOfMonth();
                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-");
                // Padding keeps two digits: month index 2 becomes "03", day 7 becomes "07", and
                // day 15 stays "15".
                if(month+1 < 10){
                    sb.append(0);
                }
                sb.append(month+1).append("-");
                if( day < 10){
                    sb.append(0);
                }
                sb.append(day);
                // The dialog is closed before send runs, so the listener receives the date after
                // the picker is gone.
                dismiss();
                listener.send(sb.toString());
                break;
            default:
                break;
        }
    }

    public interface Listener{
        void send(String date);
    }
}
