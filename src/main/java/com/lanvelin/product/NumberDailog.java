/*
 * Shows a modal dialog where the user types an amount that is kept to at most two decimals and at
 * most 99999999.99, then hands it back through OnNumberDailogListener with the caller's tag and
 * pid. The inner MyDialog owns the views and is both click handler and text watcher. Each edit is
 * filtered in onSetTextChanged, whose rewrites re-enter it until the text is accepted. OK parses
 * the text, applies the zero rule, and either reports the value and closes or shows the notice
 * toast.
 */
package com.lanvelin.product;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import com.quadalix.service.R;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

/**
 * 数字输入框
 *
 */
public class NumberDailog {

    /**
     * May be null; in that case OK just closes the dialog without reporting.
     */
    private OnNumberDailogListener listener;
    private MyDialog dialog;
    private TextView title_text;
    private EditText size_text;

    /**
     * pid and tag are echoed back unchanged in the callback, so one listener can tell several
     * callers apart.
     */
    private int pid = 0;
    private String tag;

    private TeamToast mToast;

    private final double maxValue = 99999999.99d;
    /**
     * Last text the watcher accepted, restored when a new edit is too large or is not a number.
     */
    private String numberStr;

    /**
     * When false, OK refuses 0 and shows noticeStr; empty or unparseable text also counts as 0
     * here.
     */
    private boolean can_be_zero = false;
    private String noticeStr;

    public NumberDailog(Context context, OnNumberDailogListener listener) {
        this.listener = listener;
        // Building MyDialog inflates the layout and assigns title_text and size_text, so the
        // six-argument onShowDialog may be called right after construction.
        dialog = new MyDialog(context);
        mToast = TeamToast.getToast(context);
    }

    /**
     * Shows the dialog with whatever title, text, zero rule and notice the previous call left in
     * place.
     */
    public void onShowDialog(int pid) {
        this.pid = pid;
        dialog.show();
    }

    public void onShowDialog(String tag, String title, int pid, double number, boolean can_be_zero, String notice_content) {

        this.tag = tag;
        title_text.setText(title);
        // The fallback is reset, then the watcher records the passed number as the last accepted text.
        numberStr = "";
        // Prints without exponent or trailing zeros: 100.0 becomes "100" rather than "1E+2", and
        // 2.50 becomes "2.5"; a value with more decimals is then cut to two by the watcher.
        size_text.setText(BigDecimal.valueOf(number).stripTrailingZeros().toPlainString());
        size_text.setSelection(size_text.getText().length());
        this.can_be_zero = can_be_zero;
        this.noticeStr = notice_content;

        onShowDialog(pid);
    }

    class MyDialog extends Dialog implements View.OnClickListener, TextWatcher {

        public MyDialog(Context context) {
            super(context, R.style.MYdialog);
            setContentView(R.layout.dialog_num_edit);
            init();
        }

        private void init() {
            title_text = (TextView) findViewById(R.id.title_text);
            size_text = (EditText) findViewById(R.id.size_text);

            findViewById(R.id.lebel_cancel_btn).setOnClickListener(this);
            findViewById(R.id.lebel_ok_btn).setOnClickListener(this);

            size_text.addTextChangedListener(this);
        }

        private void hideSoft() {
            AndroidSystem.getInstance().onHideInputKeyboard(getContext(), size_text);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.lebel_cancel_btn:

                    hideSoft();
                    cancel();
                    break;
                case R.id.lebel_ok_btn:

                    double number = 0.00;
                    String text = size_text.getText().toString().trim();

                    try {
                        number = Double.valueOf(text);
                    } catch (NumberFormatException e) {
                    }

                    // Accepts any positive value, and 0 only when can_be_zero, so "0.00" is
                    // refused by default.
                    if (number > 0.00 || (number == 0 && can_be_zero)) {

                        if (null != listener) {
                            listener.onNumberDailog(tag, pid, number);
                        }

                        cancel();
                        // Runs after cancel; the watcher skips empty text, so numberStr keeps the
                        // last accepted value.
                        size_text.setText("");
                    } else {
                        mToast.showToast(noticeStr);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Also fires for programmatic setText, so every correction made in onSetTextChanged is
            // itself checked again.
            onSetTextChanged(s.toString());
        }

        private void setTextAndPosition(String str) {

            size_text.setText(str);
            size_text.setSelection(size_text.getText().length());
        }

        private void onSetTextChanged(String text) {

            if (!TextUtils.isEmpty(text.trim())) {

                if (text.equals(".")) {

                    setTextAndPosition("0.");

                } else if (text.startsWith("0") && !text.startsWith("0.") && text.length() > 1) {

                    // Drops one leading zero; the rewrite fires the watcher again, so "007"
                    // becomes "07" and then "7".
                    setTextAndPosition(text.substring(1, text.length()));

                } else {

                    int index = text.indexOf(".");
                    if (index != -1) {

                        // Length that keeps two digits after the point: for "12.345" the point is
                        // at 2, giving 5 and "12.34".
                        int decimalLength = index + 1 + 2;
                        if (decimalLength < text.length()) {

                            String str = text.substring(0, decimalLength);
                            setTextAndPosition(str);
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(text)) {

                        numberStr = text;

                    } else {

                        try {

                            double number = Double.valueOf(text);

                            if (number > maxValue) {

                                // For example, "123456789" parses above maxValue, so the field
                                // goes back to numberStr.
                                setTextAndPosition(numberStr);
                            } else {

                                numberStr = text;
                            }
                        } catch (NumberFormatException e) {
                            // "1.2.3" is first cut to "1.2.", which then fails to parse, so
                            // numberStr (e.g. "1.2") is restored.
                            setTextAndPosition(numberStr);
                        }
                    }
                }
            }
        }
    }

    public interface OnNumberDailogListener {

        void onNumberDailog(String tag, int pid, double number);
    }
}
