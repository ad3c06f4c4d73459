/*
 * Shows a bottom popup with one amount field for a single order field. A text watcher keeps the
 * typed text to a parseable number with at most two fraction digits and no more than 99999999.99.
 * On save, the formatted amount is written back into the order item, an update is queued over TCP
 * and the new value goes to OnEditListener. The constructor builds the view and popup once.
 * showMenu(fid) must run before a save, because it sets fid, loads the field's name and value and
 * opens the keyboard. One MoneyEditListener handles the save click, the watcher and dismissal, and
 * numberStr carries the last accepted text between watcher calls.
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

/**
 * 金额编辑框类
 */
public class MoneyEditMenu {

    /**
     * Upper bound for an accepted amount; any typed value above it is replaced by the last
     * accepted text.
     */
    private final double maxValue = 99999999.99;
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
     * Last text the watcher accepted, restored when new input overflows maxValue or fails to
     * parse; clearing the field leaves it unchanged.
     */
    private String numberStr;
    /**
     * At least one integer digit, at most two fraction digits and no grouping, e.g. 7.456 becomes
     * "7.46" and 3.0 becomes "3". US symbols keep '.' as the decimal separator whatever the device
     * locale.
     */
    private Format mFormat = new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US));

    public MoneyEditMenu(Activity activity, OrderItem item,
                         OnEditListener listener, View bg_image) {
        this.mActivity = activity;
        this.mOrderItem = item;
        this.listener = listener;
        this.bg_image = bg_image;

        mApp = (TeamApplication)mActivity.getApplication();
        mPackage = OrderPackage.getInstance(mApp);
        // The view and popup are built once here and reused for every showMenu call.
        initView();
    }

    private void initView() {

        mView = View.inflate(mActivity, R.layout.menu_edit_money, null);

        title_text = (TextView)mView.findViewById(R.id.title_text);
        content_edit = (EditText)mView.findViewById(R.id.content_edit);
        save_text = (TextView)mView.findViewById(R.id.save_text);

        // One listener object serves the save click, the text watcher and the popup's dismiss
        // callback.
        MoneyEditListener listener = new MoneyEditListener();
        save_text.setOnClickListener(listener);
        content_edit.addTextChangedListener(listener);

        initMenu(listener);
    }

    private void initMenu(MoneyEditListener listener) {

        popupWindow = new PopupWindow(mView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        // Dismissal on outside touches relies on the popup having a background drawable, so a
        // transparent one is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置背景透明

        // 自定义类展示菜单内容
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(listener);
        // The popup takes keyboard input, and the window resizes with the soft keyboard so the
        // field and save button stay above it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    class MoneyEditListener implements OnClickListener,OnDismissListener, TextWatcher {

        @Override
        public void onClick(View v) {
            // Only the save button is handled; any other clicked view falls through.
            switch (v.getId()) {
                case R.id.save_text:
                    onClickEidt(content_edit.getText().toString());
                    break;
            }
        }

        @Override
        public void onDismiss() {
            // Runs on every dismissal, including outside touches, so the keyboard and the dim
            // background are cleared even when save was not pressed.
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
            // Normalisation runs during the change; a rewrite inside it fires this callback again
            // with the new text.
            onSetTextChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Replaces the whole text and puts the cursor at the end. Because setText notifies the
     * watcher, each call re-enters onSetTextChanged with the new content.
     */
    private void setTextAndPosition(String content) {
        content_edit.setText(content);
        Editable edit = content_edit.getText();
        Selection.setSelection(edit, edit.length());
    }

    // 规范输入：去掉多余的前导0，最多保留两位小数，超过上限时恢复上一次的值
    private void onSetTextChanged(String str) {

        // Empty or whitespace-only text is left alone and numberStr is not updated.
        if (!TextUtils.isEmpty(str.trim())) {
            // A lone "." becomes "0.", which then passes the later checks on re-entry.
            if (str.equals(".")) {
                setTextAndPosition("0.");
            }else if((str.startsWith("0") && !str.startsWith("0.") && str.length() > 1)){
                // One leading zero is stripped per pass and re-entry repeats it, so "007" becomes
                // "07" and then "7", while "0" and "0.5" are kept.
                str = str.substring(1, str.length());
                setTextAndPosition(str);
            }else {
                int postion = str.indexOf(".");

                if (postion != -1) {
                    // Extra fraction digits are cut: for "5.678" the point is at 1, and 1+1+2 = 4
                    // < 5, so it becomes "5.67". Returning here is safe because the re-entrant
                    // call already validated the shortened text.
                    if ((postion + 1 + 2) < str.length()) {
                        str = str.substring(0, postion + 1 + 2);
                        setTextAndPosition(str);
                        return;
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    numberStr = str;
                } else {
                    try {
                        double number = Double.valueOf(str);
                        // E.g. a ninth integer digit after "12345678" gives 123456789 > maxValue,
                        // so the field goes back to "12345678".
                        if (number > maxValue) {
                            setTextAndPosition(numberStr);
                        } else {
                            numberStr = str;
                        }
                    }catch (NumberFormatException e){
                        // Text that does not parse, such as "-" or "1.2.", is reverted to the last
                        // accepted text.
                        setTextAndPosition(numberStr);
                    }
                }
            }
        }
    }

    private void onClickEidt(String content) {
        // Uses the fid set by the latest showMenu call.
        OrderFieldItem mItem = mOrderItem.getFieldMap(fid);

        double value = 0.0;
        try{
            // Empty or unparseable text stores an empty value instead of a number.
            value = Double.valueOf(content);
            mItem.setFvalue(mFormat.format(value));
        }catch (NumberFormatException e){
            mItem.setFvalue("");
        }

        // The update is built for the whole order item and queued on the application's shared TCP
        // manager.
        byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
        mApp.getTcpManager().onAddSendData(true, data);

        onCreateLanveLinReply(content);

        // The listener receives the stored, formatted value, not the raw typed text.
        if (listener != null) {
            listener.onEdit(fid, mItem.getFvalue());
        }

        // Closing comes last, after the order item, the queued update and the listener have all
        // seen the new value.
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
        // Uses the edit field's window token, so the keyboard opened for this popup is the one
        // hidden.
        imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
    }

    private void onSetFid(int fid){
        this.fid = fid;
        // The title comes from the template matching the order's tid; the value comes from the
        // order item itself.
        TempItem item = mApp.getTempData().getTempMap(mOrderItem.getTid());
        title_text.setText(item.getFieldData().getFieldMap(fid).getFname());
        // Commas are stripped so a grouped stored value parses. This setText also makes the
        // watcher record the loaded value as numberStr.
        setTextAndPosition(mOrderItem.getFieldMap(fid).getFvalue().replace(",", ""));
    }

    public void showMenu(int fid){
        // Calls made while the popup is already showing are ignored, so fid and the text are not
        // reloaded.
        if(!popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            if(bg_image != null){
                bg_image.setVisibility(View.VISIBLE);
            }
            // The field is filled after the popup is shown, and only then is the keyboard
            // requested.
            onSetFid(fid);
            onShowInputKeyboard();
        }
    }

    public void dismissMenu(){
        // The popup's dismiss listener also hides the keyboard and background, so those steps run
        // twice on this path.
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
