// Stand-in for com.haibin:calendarview CalendarView: a month grid drawn on a canvas. A tap selects a day, a horizontal
// swipe changes the month (the week in week mode), showYearSelectLayout shows a page of years to pick from; days of
// setSchemeDate are marked.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final Calendar today;
    private Calendar selected;
    private int showYear;
    private int showMonth;
    private boolean yearMode;
    private int yearPageStart;
    /** 周视图（由 CalendarLayout 收起时设置）：只显示选中日所在的一行 */
    boolean weekMode;

    private int selectedThemeColor = 0xFF046CEA;
    private int selectedTextColor = Color.WHITE;
    private int selectedLunarTextColor = Color.WHITE;
    private int weekBackground = Color.WHITE;
    private int weekTextColor = Color.DKGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        showYear = today.getYear();
        showMonth = today.getMonth();
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private static Calendar day(java.util.Calendar c) {
        return day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    /** 选中日的圆底色、文字颜色、农历文字颜色 */
    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedLunarTextColor = selectedLunarTextColor;
        invalidate();
    }

    /** 星期栏背景色和文字颜色 */
    public void setWeeColor(int weekBackground, int weekTextColor) {
        this.weekBackground = weekBackground;
        this.weekTextColor = weekTextColor;
        invalidate();
    }

    /** 标记日期，键为 Calendar.toString() */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        schemes.putAll(schemeDates);
        invalidate();
    }

    public void clearSchemeDate() {
        schemes.clear();
        invalidate();
    }

    /** 显示以 year 开头的一页年份（12 个），点一个年份回到该年的月视图 */
    public void showYearSelectLayout(int year) {
        yearMode = true;
        yearPageStart = year;
        requestLayout();
        invalidate();
    }

    public void scrollToCurrent() {
        yearMode = false;
        select(today, false);
    }

    /** 选中某日并显示其所在月 */
    private void select(Calendar calendar, boolean isClick) {
        if (calendar.getYear() < MIN_YEAR || calendar.getYear() > MAX_YEAR) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(calendar);
            return;
        }
        boolean yearChanged = calendar.getYear() != showYear;
        selected = calendar;
        showYear = calendar.getYear();
        showMonth = calendar.getMonth();
        requestLayout();
        invalidate();
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(showYear);
        if (selectListener != null) selectListener.onCalendarSelect(calendar, isClick);
    }

    /** 月视图第一格对应的日期（周日开头） */
    private java.util.Calendar firstCell() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        return c;
    }

    /** 选中日在月视图中的行 */
    private int selectedRow() {
        java.util.Calendar c = firstCell();
        for (int i = 0; i < 42; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            if (day(c).toString().equals(selected.toString())) return i / 7;
        }
        return 0;
    }

    private float weekBarHeight() {
        return 30 * density;
    }

    private float cellHeight() {
        return 52 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = weekMode && !yearMode ? 1 : 6;
        int height = (int) (weekBarHeight() + rows * cellHeight());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        if (yearMode) {
            drawYears(canvas, width);
            return;
        }
        float cellWidth = width / 7;
        paint.setColor(weekBackground);
        canvas.drawRect(0, 0, width, weekBarHeight(), paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(13 * density);
        paint.setColor(weekTextColor);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2, weekBarHeight() / 2 + 5 * density, paint);
        }
        java.util.Calendar c = firstCell();
        int firstRow = weekMode ? selectedRow() : 0;
        int rows = weekMode ? 1 : 6;
        c.add(java.util.Calendar.DAY_OF_MONTH, firstRow * 7);
        for (int i = 0; i < rows * 7; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            Calendar cell = day(c);
            float cx = cellWidth * (i % 7) + cellWidth / 2;
            float top = weekBarHeight() + cellHeight() * (i / 7);
            boolean isSelected = cell.toString().equals(selected.toString());
            boolean inMonth = cell.getMonth() == showMonth;
            if (isSelected) {
                paint.setColor(selectedThemeColor);
                canvas.drawCircle(cx, top + cellHeight() / 2, Math.min(cellWidth, cellHeight()) / 2 - 2 * density, paint);
            }
            int textColor = isSelected ? selectedTextColor
                    : cell.toString().equals(today.toString()) ? 0xFFE53935 : inMonth ? Color.BLACK : Color.LTGRAY;
            paint.setColor(textColor);
            paint.setTextSize(16 * density);
            canvas.drawText(String.valueOf(cell.getDay()), cx, top + cellHeight() / 2, paint);
            paint.setColor(isSelected ? selectedLunarTextColor : inMonth ? Color.GRAY : Color.LTGRAY);
            paint.setTextSize(10 * density);
            canvas.drawText(cell.getLunar(), cx, top + cellHeight() / 2 + 14 * density, paint);
            Calendar mark = schemes.get(cell.toString());
            if (mark != null) {
                float r = 7 * density;
                float mx = cx + cellWidth / 2 - r - 2 * density;
                paint.setColor(mark.schemeColor);
                canvas.drawCircle(mx, top + r + 2 * density, r, paint);
                if (mark.scheme != null) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(9 * density);
                    canvas.drawText(mark.scheme, mx, top + r + 5 * density, paint);
                }
                for (int k = 0; k < mark.schemes.size(); k++) {
                    paint.setColor(mark.schemes.get(k).color);
                    float dx = (k - (mark.schemes.size() - 1) / 2f) * 6 * density;
                    canvas.drawCircle(cx + dx, top + cellHeight() - 4 * density, 2 * density, paint);
                }
            }
        }
    }

    private void drawYears(Canvas canvas, float width) {
        float cellWidth = width / 3;
        float cellHeight = (weekBarHeight() + 6 * cellHeight()) / 4;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * density);
        for (int i = 0; i < 12; i++) {
            int year = yearPageStart + i;
            paint.setColor(year == showYear ? selectedThemeColor : year < MIN_YEAR || year > MAX_YEAR ? Color.LTGRAY : Color.BLACK);
            canvas.drawText(String.valueOf(year), cellWidth * (i % 3) + cellWidth / 2, cellHeight * (i / 3) + cellHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > 50 * density && Math.abs(dx) > Math.abs(dy)) {
                    // The month, week or year page changes at once, only when the finger lifts
                    // after at least 50dp of mostly horizontal travel; the library instead pages
                    // with a ViewPager, which follows the finger and animates.
                    swipe(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) < 10 * density && Math.abs(dy) < 10 * density) {
                    tap(event.getX(), event.getY());
                }
                return true;
        }
        return true;
    }

    /** 左滑 +1（下一页），右滑 -1 */
    private void swipe(int direction) {
        if (yearMode) {
            yearPageStart += 12 * direction;
            invalidate();
            return;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        if (weekMode) {
            c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
        } else {
            c.set(showYear, showMonth - 1, 1);
            c.add(java.util.Calendar.MONTH, direction);
            if (c.get(java.util.Calendar.YEAR) == today.getYear() && c.get(java.util.Calendar.MONTH) + 1 == today.getMonth()) {
                c.set(java.util.Calendar.DAY_OF_MONTH, today.getDay());
            }
        }
        if (c.get(java.util.Calendar.YEAR) >= MIN_YEAR && c.get(java.util.Calendar.YEAR) <= MAX_YEAR) {
            select(day(c), false);
        }
    }

    private void tap(float x, float y) {
        if (yearMode) {
            float cellHeight = (weekBarHeight() + 6 * cellHeight()) / 4;
            int index = (int) (y / cellHeight) * 3 + (int) (x / (getWidth() / 3f));
            int year = yearPageStart + Math.min(index, 11);
            if (year < MIN_YEAR || year > MAX_YEAR) return;
            yearMode = false;
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(year, showMonth - 1, 1);
            c.set(java.util.Calendar.DAY_OF_MONTH, Math.min(selected.getDay(), c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
            select(day(c), false);
            return;
        }
        if (y < weekBarHeight()) return;
        int row = (int) ((y - weekBarHeight()) / cellHeight()) + (weekMode ? selectedRow() : 0);
        int col = Math.min((int) (x / (getWidth() / 7f)), 6);
        java.util.Calendar c = firstCell();
        c.add(java.util.Calendar.DAY_OF_MONTH, Math.min(row, 5) * 7 + col);
        select(day(c), true);
    }
}
