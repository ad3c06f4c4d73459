/*
 * Shows a titled list dialog for one row id, built from a ListDialogData. Each entry becomes a
 * clickable row whose tag holds its action code. A click parses that tag back to an int, reports
 * the row id, the code and the current title text to OnListItemDialogListener, then closes the
 * dialog. The Dialog and its views are built once in the constructor and the rows are rebuilt on
 * each show, so one instance can serve many rows.
 */
package com.quadalix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;

public class LongClickDialog implements View.OnClickListener {

    private Activity mActivity;
    private Dialog mDialog;
    private View mView;
    private TextView group_tilte_text;
    private long RowId;
    private LinearLayout dialog_list_layout;
    private OnListItemDialogListener listener;

    public LongClickDialog(Activity mActivity, OnListItemDialogListener listener) {
        this.mActivity = mActivity;
        this.listener = listener;
        initView();
    }

    private void initView() {
        mDialog = new Dialog(mActivity, R.style.MYdialog);
        mView = View.inflate(mActivity, R.layout.dialog_list, null);
        group_tilte_text = (TextView) mView.findViewById(R.id.group_tilte_text);
        dialog_list_layout = (LinearLayout) mView.findViewById(R.id.dialog_list_layout);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(mView);
    }

    /**
     * Does nothing while already showing, so the row id and rows of the visible dialog are kept;
     * otherwise the old rows are removed before the new ones are added.
     */
    public void onShowDialog(long rowId, ListDialogData mListDialogData) {
        if (!mDialog.isShowing()) {
            this.RowId = rowId;
            group_tilte_text.setText(mListDialogData.getTitle());
            dialog_list_layout.removeAllViews();
            for (int i = 0; i < mListDialogData.getNameListSzie(); i++) {
                addListItemView(mListDialogData, i);
            }
            mDialog.show();
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        } else {
            return false;
        }
    }

    public void onCancelDialog() {
        mDialog.cancel();
    }

    private void addListItemView(ListDialogData mListDialogData, int i) {
        View itemView = View.inflate(mActivity, R.layout.dialog_list_item, null);
        TextView item_name_text = (TextView) itemView.findViewById(R.id.item_name_text);
        int nameId = mListDialogData.getNameListItem(i);
        // Known codes map to fixed labels. Any other code is tried as a string resource id, and if
        // no such string exists the method returns before adding the row, so that entry is
        // skipped.
        switch (nameId) {
            case ListDialogData.Delete:
                item_name_text.setText(R.string.delete_chat_text);
                break;
            case ListDialogData.Mark_Read:
                item_name_text.setText(R.string.mark_read_text);
                break;
            case ListDialogData.Mark_Un_Read:
                item_name_text.setText(R.string.mark_un_read_text);
                break;
            case ListDialogData.Copy:
                item_name_text.setText(R.string.copy_text);
                break;
            case ListDialogData.Phone_Call:
                item_name_text.setText(R.string.phone_call_text);
                break;
            case ListDialogData.Phone_SendMsg:
                item_name_text.setText(R.string.phone_sendmsg_text);
                break;
            case ListDialogData.Phone_Copy:
                item_name_text.setText(R.string.phone_copy_text);
                break;
            case ListDialogData.Delete_Warn:
                item_name_text.setText("删除该提醒");
                break;
            default:
                try {
                    item_name_text.setText(nameId);
                } catch (Resources.NotFoundException e) {
                    return;
                }
                break;
        }
        // Every row shares the same view id, so the code is stored as a String tag and onClick
        // recovers it from there.
        item_name_text.setTag("" + nameId);
        item_name_text.setOnClickListener(this);
        dialog_list_layout.addView(itemView);
        // Only the last entry gets the bottom rounded background and loses its divider. If that
        // last entry was skipped for a missing resource, no row gets this treatment.
        if (i == mListDialogData.getNameListSzie() - 1) {
            item_name_text.setBackgroundResource(R.drawable.item_bottom_click_selector_radius_8);
            View item_line_image = itemView.findViewById(R.id.item_line_image);
            item_line_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // All rows share R.id.item_name_text, so this one case handles every entry. A tag that
        // fails to parse skips the callback, but the dialog still closes.
        switch (v.getId()) {
            case R.id.item_name_text:
                if (listener != null) {
                    try {
                        listener.onListItemDialog(RowId, Integer.valueOf((String) v.getTag()), group_tilte_text
                                .getText().toString());
                    } catch (NumberFormatException e) {
                    }
                }
                onCancelDialog();
                break;

            default:
                break;
        }
    }

    public interface OnListItemDialogListener {
        void onListItemDialog(long rowId, int id, String groupName);
    }
}
