/*
 * Shows a bottom popup for editing one numeric order field, sharing the amount layout and using
 * the same flow as the money editor but with a bound of 1E16. A watcher strips leading zeros,
 * keeps at most two fraction digits and reverts overflowing or unparseable text to the last
 * accepted value. On save, the formatted number is written back into the order item, an update is
 * queued over TCP and the listener is told. showMenu(fid) must run before a save, because it sets
 * fid and loads the field's current value.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

import org.talbenor.data.TeamApplication;

public class NumberEditMenu {

    /**
     * Upper bound for an accepted number; any larger input is reverted to the last accepted text.
     */
    private final double maxValue = 1E16;
    private PopupWindow popupWindow;
    private TextView title_text,save_text;
    private EditText content_edit;
    private View mView,bg_image;
    private OrderItem mOrderItem;
    private Activity mActivity;
    private OnEditListener listener;
    private int fid;

    private TeamApplication mApp;
    private OrderPackage mPackage;
    /**
     * Last text the watcher accepted, used to undo an overflowing or unparseable edit; it is not
     * changed when the field is cleared.
     */
    private String numberStr;
    /**
     * The US symbols keep '.' as the separator on every locale. Saved values keep at most two
     * fraction digits and no grouping, e.g. 12.0 becomes "12".
     */
    private Format mFormat = new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US));

    public NumberEditMenu(Activity activity, OrderItem item,
                          OnEditListener listener, View bg_image) {
        this.mActivity = activity;
        this.mOrderItem = item;
        this.listener = listener;
        this.bg_image = bg_image;

        mApp = (TeamApplication)mActivity.getApplication();
        mPackage = OrderPackage.getInstance(mApp);
        // The view and popup are created once and reused across showMenu calls.
        initView();
    }

    private void initView() {
        mView = View.inflate(mActivity, R.layout.menu_edit_money, null);

        title_text = (TextView)mView.findViewById(R.id.title_text);
        content_edit = (EditText)mView.findViewById(R.id.content_edit);
        save_text = (TextView)mView.findViewById(R.id.save_text);

        // A single listener handles the save click, text changes and dismissal.
        MoneyEditListener listener = new MoneyEditListener();
        save_text.setOnClickListener(listener);
        content_edit.addTextChangedListener(listener);

        initMenu(listener);
    }

    private void initMenu(MoneyEditListener listener) {

        popupWindow = new PopupWindow(mView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        // A background drawable is what lets outside touches dismiss the popup, so a transparent
        // one is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置背景透明
        // 自定义类展示菜单内容
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(listener);
        // The popup accepts keyboard input, and the window resizes with the keyboard so the field
        // stays visible.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    class MoneyEditListener implements OnClickListener,
            OnDismissListener, TextWatcher {

        @Override
        public void onClick(View v) {
            // Only the save view is handled.
            switch (v.getId()) {
                case R.id.save_text:
                    onClickEidt(content_edit.getText().toString());
                    break;
            }
        }
        @Override
        public void onDismiss() {
            // Also runs on outside-touch dismissal, so the keyboard and dim background are cleared
            // without a save.
            onHideInputKeyboard();
            if(bg_image != null){
                bg_image.setVisibility(View.GONE);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any rewrite made during normalisation fires this callback again with the rewritten
            // text.
            onSetTextChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Sets the text and moves the cursor to the end. setText notifies the watcher, so
     * onSetTextChanged runs again on the new content.
     */
    private void setTextAndPosition(String content) {
        content_edit.setText(content);
        Editable edit = content_edit.getText();
        Selection.setSelection(edit, edit.length());
    }

    // 规范输入：去掉多余的前导0，最多保留两位小数，超过上限时恢复上一次的值
    protected void onSetTextChanged(String str) {

        // Whitespace-only or empty text is ignored, and numberStr keeps its previous value.
        if (!TextUtils.isEmpty(str.trim())) {
            if (str.equals(".")) {
                // "." is expanded to "0.", which is accepted on the re-entrant pass.
                setTextAndPosition("0.");
            } else if((str.startsWith("0") && !str.startsWith("0.") && str.length() > 1)){
                // Each pass removes one leading zero, so "005" becomes "05" and then "5"; "0" and
                // "0.3" are left as they are.
                str = str.substring(1, str.length());
                setTextAndPosition(str);
            }else{
                int postion = str.indexOf(".");
                if (postion != -1) {
                    // E.g. "3.141" has the point at 1, and 1+1+2 = 4 < 5, so it is cut to "3.14".
                    // The early return leaves validation to the re-entrant call.
                    if ((postion + 1 + 2) < str.length()) {
                        str = str.substring(0, postion + 1 + 2);
                        setTextAndPosition(str);
                        return;
                    }
                }

                if(TextUtils.isEmpty(str)){
                    numberStr = str;
                }else{
                    try{
                        double number = Double.valueOf(str);
                        // A value over 1E16 is dropped and the previous accepted text is put back.
                        if (number > maxValue) {
                            setTextAndPosition(numberStr);
                        }else{
                            numberStr = str;
                        }
                    }catch (NumberFormatException e){
                        // Non-numeric text such as "-" is replaced by the last accepted text.
                        setTextAndPosition(numberStr);
                    }

                }
            }
        }
    }

    private void onClickEidt(String content) {
        // Relies on fid from the latest showMenu call.
        OrderFieldItem mItem = mOrderItem.getFieldMap(fid);

        double value = 0.0;
        try{
            // Empty or unparseable text is stored as an empty value.
            value = Double.valueOf(content);
            mItem.setFvalue(mFormat.format(value));
        }catch (NumberFormatException e){
            mItem.setFvalue("");
        }

        // The whole order item is packaged and queued on the application's TCP manager.
        byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
        mApp.getTcpManager().onAddSendData(true, data);

        onCreateLanveLinReply(content);

        // The listener receives the formatted stored value.
        if (listener != null) {
            listener.onEdit(fid, mItem.getFvalue());
        }

        // Dismissal runs after the update is queued and the listener has been notified.
        dismissMenu();
    }

    private void onCreateLanveLinReply(String content) {
    }

    private void onShowInputKeyboard(){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1000,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onHideInputKeyboard(){
        InputMethodManager imm=(InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the edit field's window.
        imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
    }

    private void onSetFid(int fid){
        this.fid = fid;
        // The field name comes from the template for the order's tid.
        TempItem item = mApp.getTempData().getTempMap(mOrderItem.getTid());
        title_text.setText(item.getFieldData().getFieldMap(fid).getFname());
        // Commas are removed so a grouped value parses. The watcher then records the loaded text
        // as numberStr.
        setTextAndPosition(mOrderItem.getFieldMap(fid).getFvalue().replace(",", ""));
    }

    public void showMenu(int fid){
        // A second call while the popup is showing does nothing.
        if(!popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            if(bg_image != null){
                bg_image.setVisibility(View.VISIBLE);
            }
            // The field is filled after the popup appears, and then the keyboard is shown.
            onSetFid(fid);
            onShowInputKeyboard();
        }
    }

    public void dismissMenu(){
        // The dismiss listener repeats the keyboard and background cleanup on this path.
        popupWindow.dismiss();
        if(bg_image != null){
            bg_image.setVisibility(View.GONE);
        }
        onHideInputKeyboard();
    }

    public boolean isShowing(){
        if(popupWindow == null){
            return false;
        }
        return popupWindow.isShowing();
    }
}
