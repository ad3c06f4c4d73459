/*
 * Shows a bottom popup that lists the part classes held in the shared PartsData and lets the user
 * pick one row. Tapping a row only moves the index field and redraws the rows, so the chosen row
 * shows its check image. Pressing complete dismisses the popup and reports the stored tag and
 * index through OnClassMenuListener. Cancel, or a tap outside, only dismisses. While the popup is
 * open the optional bg_image view is visible, and each dismiss path hides it again.
 */
package com.obdevan.parts.create;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class PartsClassMenu {

    private ListView data_list;

    private PopupWindow popupWindow;
    private RadioAdapter mAdapter;
    private OnClassMenuListener mListener;
    private PartsData mPartsData;
    private View mView;
    private Activity mActivity;
    private View bg_image;

    /**
     * Stored by onShowMenu and handed back unchanged to onClass when complete is pressed.
     */
    private String tag;

    /**
     * Position of the selected row, where -1 means nothing is chosen. onShowMenu(tag) leaves it
     * unchanged, so a reopened menu still shows the earlier choice.
     */
    private int index = -1;

    public PartsClassMenu(Activity mActivity, PartsData mPartsData, OnClassMenuListener mListener, View bg_image){
        this.mActivity = mActivity;
        this.mListener = mListener;
        this.mPartsData = mPartsData;
        this.bg_image = bg_image;
        initView();
    }

    private void initView(){
        mView = View.inflate(mActivity, R.layout.menu_fac_class, null);
        data_list = (ListView) mView.findViewById(R.id.data_list);
        // A transparent selector leaves the check image as the only sign of which row is selected.
        data_list.setSelector(new ColorDrawable(0));

        TextView item_title_text = (TextView) mView.findViewById(R.id.item_title_text);
        item_title_text.setText("备件类型");

        // The height is set once here and again in onShowMenu(tag, index), so it follows the class
        // count at those two moments.
        onSetListHight();

        RadioMenuListener listener = new RadioMenuListener();

        mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
        mView.findViewById(R.id.complete_text).setOnClickListener(listener);
        data_list.setOnItemClickListener(listener);

        mAdapter = new RadioAdapter();

        data_list.setAdapter(mAdapter);

        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Together with the background drawable set below, this lets a tap outside close the
        // popup, and that close also goes through onDismiss.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.setContentView(mView);
        // One listener covers every way the popup can close, so bg_image is hidden even when
        // neither button was pressed.
        popupWindow.setOnDismissListener(listener);

        AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
    }

    /**
     * Sets the preselected row, measures the list again in case the class count has changed, and
     * redraws the rows before showing.
     */
    public void onShowMenu(String tag, int index){
        this.index = index;
        onSetListHight();
        onNotifyDataSetChanged();
        onShowMenu(tag);
    }

    public void onShowMenu(String tag){
        this.tag = tag;
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // The popup is full width and sits at the bottom of the screen, because it was built with
        // MATCH_PARENT and uses Gravity.BOTTOM.
        popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

        if(bg_image != null)
            bg_image.setVisibility(View.VISIBLE);
    }

    /**
     * dismiss() also fires RadioMenuListener.onDismiss, so bg_image is hidden twice on this path,
     * which does no harm.
     */
    private void onDismissMenu(){
        if(popupWindow != null)
            popupWindow.dismiss();
        if(bg_image != null)
            bg_image.setVisibility(View.GONE);
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    protected void onSetListHight(){
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) data_list.getLayoutParams();
        int max_item =6;
        // Caps the visible rows at six. For example, 9 classes give 6 rows, so the list is 6 ×
        // 40dp = 240dp tall in pixels, and the other rows scroll. With 0 classes the height is 0.
        int count =  mPartsData.getPartsCListSize() <= max_item ? mPartsData.getPartsCListSize() : max_item;
        int hight = new PictureLogic().dip2px(mActivity, 40) * count;
        param.height = hight;
        data_list.setLayoutParams(param);
    }

    class RadioMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{

        @Override
        public void onClick(View v) {
            switch(v.getId()){

                case R.id.cancel_text:
                    onDismissMenu();
                    break;
                case R.id.complete_text:
                    // Dismisses first and then reports. If no row was tapped and no index was
                    // given, the reported index is still -1.
                    onDismissMenu();
                    if(mListener!=null)
                        mListener.onClass(tag, index);
                    break;
            }
        }

        @Override
        public void onDismiss() {
            if(bg_image != null)
                bg_image.setVisibility(View.GONE);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap changes only the pending choice. The listener hears nothing until complete is
            // pressed.
            index = position;
            mAdapter.notifyDataSetChanged();
        }
    }

    class RadioAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count is the full list size. The six-row cap in onSetListHight limits only
            // the height.
            return mPartsData.getPartsCListSize();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when there is none to reuse, and its
            // looked-up views are cached in the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.list_radio_item, null);

                holder.item_text = (TextView)convertView.findViewById(R.id.item_text);
                holder.item_select_image = (ImageView)convertView.findViewById(R.id.item_select_image);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Maps the row position to a class id, then the id to its PartsCItem, to get the name
            // that is shown.
            int cid = mPartsData.getPartsCListItem(position);
            PartsCItem item = mPartsData.getPartsCMap(cid);
            holder.item_text.setText(item.getClass_name());

            // Both branches set the visibility, because a recycled row may still show the check
            // image from its earlier position.
            if(index == position)
                holder.item_select_image.setVisibility(View.VISIBLE);
            else
                holder.item_select_image.setVisibility(View.GONE);

            return convertView;
        }

        class ViewHolder{
            TextView item_text;
            ImageView item_select_image;
        }
    }

    /**
     * Put into effect by PartsCreateActivity's listener, which turns the index into a class id
     * through PartsCreateLogic.onSetClass.
     */
    public interface OnClassMenuListener{
        void onClass(String tag, int index);
    }
}
