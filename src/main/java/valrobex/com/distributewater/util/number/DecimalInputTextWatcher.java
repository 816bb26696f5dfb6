package valrobex.com.distributewater.util.number;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 小数输入限制：整数部分最多 integerDigits 位，小数部分最多 decimalDigits 位。
 * 超出的位数直接删掉；以"."开头时自动补"0"；整数部分不能以多余的0开头（如"05"变为"5"）。
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private EditText editText;
    // 整数位数
    private int integerDigits;
    // 小数位数
    private int decimalDigits;

    /**
     * @param editText      输入框
     * @param integerDigits 整数部分最多位数
     * @param decimalDigits 小数部分最多位数
     */
    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.editText = editText;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text.length() == 0) {
            return;
        }
        String fixed = limit(text);
        if (!fixed.equals(text)) {
            // 修改后会再次回调本方法，那时内容已符合要求，不会再改
            editable.replace(0, editable.length(), fixed);
            editText.setSelection(editable.length());
        }
    }

    private String limit(String text) {
        int dot = text.indexOf('.');
        String integer = dot < 0 ? text : text.substring(0, dot);
        String decimal = dot < 0 ? null : text.substring(dot + 1);
        if (decimal != null && decimal.indexOf('.') >= 0) {
            // 只允许一个小数点
            decimal = decimal.replace(".", "");
        }
        // 去掉整数部分多余的前导0
        while (integer.length() > 1 && integer.startsWith("0")) {
            integer = integer.substring(1);
        }
        if (integer.length() == 0 && decimal != null) {
            integer = "0";
        }
        if (integer.length() > integerDigits) {
            integer = integer.substring(0, integerDigits);
        }
        if (decimal == null) {
            return integer;
        }
        if (decimalDigits <= 0) {
            return integer;
        }
        if (decimal.length() > decimalDigits) {
            decimal = decimal.substring(0, decimalDigits);
        }
        return integer + "." + decimal;
    }
}
