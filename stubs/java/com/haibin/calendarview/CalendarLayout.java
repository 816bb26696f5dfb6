// Stand-in for com.haibin:calendarview CalendarLayout: a vertical container of a CalendarView and the content below it;
// in month+week mode a vertical drag on the calendar collapses it to the selected week (up) or opens the month (down).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    private boolean bothMonthWeek;
    private CalendarView calendarView;
    private float downX;
    private float downY;
    private final int touchSlop;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 月视图和周视图都可用 */
    public void setModeBothMonthWeekView() {
        bothMonthWeek = true;
    }

    private CalendarView calendarView() {
        if (calendarView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof CalendarView) calendarView = (CalendarView) child;
            }
        }
        return calendarView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!bothMonthWeek || calendarView() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                return downY < calendarView.getBottom() && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!bothMonthWeek || calendarView() == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // The switch between month and week only happens when the finger lifts, and it snaps
            // at once; the library's CalendarLayout follows the drag and animates the collapse and
            // expansion.
            if (Math.abs(dy) > touchSlop && calendarView.weekMode != dy < 0) {
                calendarView.weekMode = dy < 0;
                calendarView.requestLayout();
                calendarView.invalidate();
            }
        }
        return true;
    }
}
