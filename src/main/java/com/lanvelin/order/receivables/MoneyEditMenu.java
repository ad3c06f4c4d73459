/*
 * Shows a bottom popup for entering a payment amount and reports the entered text on save. A
 * single MoneyEditListener handles the save click, the popup's dismissal and every text change.
 * Each change is checked by onSetTextChanged, which rewrites the field when the input breaks the
 * money format. showMenu fills the field with the current amount and opens the keyboard.
 * Dismissal, whether by save or by an outside touch, hides the keyboard and the optional
 * background view.
 */
package com.lanvelin.order.receivables;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.edit.OnEditListener;

import java.text.DecimalFormat;
import java.text.Format;

public class MoneyEditMenu {

    private View bg_image;
    private View mView;

    private EditText content_edit;

    private TextView title_text;
    private TextView save_text;

    /**
     * Largest amount accepted; typing past it restores the previous value.
     */
    private final double maxValue=99999999.99;

    /**
     * Formats at most two decimals with no trailing zeros, so 3.0 shows as "3" and 12.5 as "12.5".
     */
    private Format mFormat = new DecimalFormat("#0.##");
    private Activity mActivity;
    private OnEditListener listener;

    private PopupWindow popupWindow;
    /**
     * The last text accepted as a valid amount, used to undo input that exceeds the maximum or
     * fails to parse.
     */
    private String numberStr;

    public MoneyEditMenu(Activity mActivity, OnEditListener listener, View bg_image) {
        this.mActivity = mActivity;
        this.listener = listener;
        this.bg_image = bg_image;
        initView();
    }

    private void initView() {
        mView = View.inflate(mActivity, R.layout.menu_edit_money, null);
        title_text = (TextView) mView.findViewById(R.id.title_text);
        content_edit = (EditText) mView.findViewById(R.id.content_edit);
        save_text = (TextView) mView.findViewById(R.id.save_text);

        title_text.setText("本次收款");

        MoneyEditListener mListener = new MoneyEditListener();
        save_text.setOnClickListener(mListener);
        content_edit.addTextChangedListener(mListener);

        initMenu(mListener);
    }

    private void initMenu(MoneyEditListener mListener) {
        popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss the popup, and the resize mode lets the layout shrink above the
        // keyboard.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(mListener);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    class MoneyEditListener implements View.OnClickListener,
            PopupWindow.OnDismissListener, TextWatcher {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_text:
                    // The typed text is passed on unchanged with code 0 before the popup closes.
                    listener.onEdit(0, content_edit.getText().toString());
                    dismissMenu();
                    break;
            }
        }

        @Override
        public void onDismiss() {
            onHideInputKeyboard();
            if (bg_image != null) {
                bg_image.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onSetTextChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void setTextAndPosition(String money) {
        // Setting the text fires onTextChanged again, so each rewrite is itself validated. The
        // cursor is then moved to the end.
        content_edit.setText(money);
        Editable mEditable = content_edit.getText();
        Selection.setSelection(mEditable, mEditable.length());
    }

    /**
     *  设置一整个的输入（小于后俩位）
     * @param money
     */
    private void onSetTextChanged(String money) {
        // Blank input is left as it is and does not update numberStr.
        if(TextUtils.isEmpty(money.trim())){
            return ;
        }
        // A lone "." becomes "0.".
        if(money.equals(".")){
            setTextAndPosition("0.");
        }else if(money.startsWith("0")&&!money.startsWith("0.")&&money.length()>1){
            setTextAndPosition(money.substring(1, money.length()));
        }else {
            // Index just past two decimal digits. For "12.345" the dot is at 2, so temp is 5 and
            // the text is cut to "12.34".
            int temp = money.indexOf(".")+1+2;

            if (money.indexOf(".")!=-1&&temp < money.length()) {
                money = money.substring(0, temp);
                setTextAndPosition(money);
            } else {


                if(TextUtils.isEmpty(money)){
                    numberStr=money;
                    return ;
                }

                try {

                    // A value within range becomes the new numberStr; a larger or unparsable value
                    // puts the previous accepted text back.
                    double d = Double.valueOf(money);
                    if(d>maxValue){
                        setTextAndPosition(numberStr);
                    }else{
                        numberStr=money;
                    }
                } catch (NumberFormatException e) {
                    setTextAndPosition(numberStr);
                }

            }
        }

    }

    private void onShowInputKeyboard() {
        final InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onHideInputKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(
                content_edit.getWindowToken(), 0);
    }

    private void onSetFid(double id) {
        setTextAndPosition(mFormat.format(id));
    }

    public void showMenu(double money) {
        // Does nothing while the popup is already showing, so a second call does not reset the
        // typed amount.
        if (!popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            if (bg_image != null) {
                bg_image.setVisibility(View.VISIBLE);
            }
            // The starting amount is written through the text watcher, so it is validated just
            // like typed input.
            onSetFid(money);
            onShowInputKeyboard();
        }
    }

    public void dismissMenu() {
        popupWindow.dismiss();
        if (bg_image != null) {
            bg_image.setVisibility(View.GONE);
        }
        onHideInputKeyboard();
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

}
