/*
 * Shows the team's payment codes in a dialog sized to the screen. A ViewPager holds one page per
 * configured method, the wepay entry before the alipay entry, and an indicator dot slides to match
 * the selected page. The methods are fixed once, when the constructor reads the team info; with
 * none configured, an empty-state layout replaces the pager. Each page loads its image from the
 * stored address through Glide.
 */
package com.quadalix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class PayDialog implements android.view.View.OnClickListener, DialogInterface.OnDismissListener,
        ViewPager.OnPageChangeListener {

    private Activity mActivity;
    private Dialog mDialog;
    private View mView, frist_dot_image, data_not_layout;
    private ImageView curDot;
    private ViewPager mViewPager;
    /**
     * One element per configured method: 0 stands for the wepay address and 1 for the alipay
     * address. The pager builds one page per element, in this order.
     */
    private ArrayList<Integer> mPayList;
    /**
     * curPos is the page the indicator dot currently sits under, and offset is the pixel step
     * between dot positions.
     */
    private int curPos = 0, widthPixels, offset;
    private TeamApplication mApp;

    public PayDialog(Activity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        initView();
    }

    private void initView() {
        mDialog = new Dialog(mActivity, R.style.MYdialog);
        mView = View.inflate(mActivity, R.layout.dialog_pay, null);
        View dialog_layout = mView.findViewById(R.id.data_layout);
        View pager_layout = mView.findViewById(R.id.pager_layout);
        frist_dot_image = mView.findViewById(R.id.frist_dot_image);
        data_not_layout = mView.findViewById(R.id.data_not_layout);
        curDot = (ImageView) mView.findViewById(R.id.cur_dot);
        mViewPager = (ViewPager) mView.findViewById(R.id.pager_view);
        LinearLayout.LayoutParams dialog_params = (LinearLayout.LayoutParams) dialog_layout.getLayoutParams();
        widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
        // Width is the screen width minus 30 pixels and height is three quarters of the screen
        // height; on a 1080x1920 screen that is 1050 by 1440.
        dialog_params.width = widthPixels - 30;
        dialog_params.height = mActivity.getResources().getDisplayMetrics().heightPixels * 3 / 4;
        dialog_layout.setLayoutParams(dialog_params);
        offset = mActivity.getResources().getDimensionPixelOffset(R.dimen.dot_left);
        mViewPager.setOnPageChangeListener(this);
        mView.findViewById(R.id.close_image).setOnClickListener(this);
        mPayList = new ArrayList<>();
        // A method is added only when its stored value is non-empty, so the list holds 0, 1 or 2
        // entries.
        if (!TextUtils.isEmpty(mApp.getTeamInfo().getWepay())) {
            mPayList.add(0);
        }
        if (!TextUtils.isEmpty(mApp.getTeamInfo().getAlipay())) {
            mPayList.add(1);
        }
        if (mPayList.size() == 0) {
            data_not_layout.setVisibility(View.VISIBLE);
            pager_layout.setVisibility(View.GONE);
        } else {
            // With one page the first dot is hidden, leaving only the moving dot.
            if (mPayList.size() == 1) {
                frist_dot_image.setVisibility(View.GONE);
            }
            data_not_layout.setVisibility(View.GONE);
            pager_layout.setVisibility(View.VISIBLE);
        }
        // The adapter is set even when the list is empty; getCount then returns 0 and no pages are
        // built.
        PayPagerAdapter adapter = new PayPagerAdapter();
        mViewPager.setAdapter(adapter);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(mView);
        mDialog.setOnDismissListener(this);
    }

    public void onShowDialog() {
        mDialog.show();
    }

    protected void onCancelDialog() {
        mDialog.cancel();
    }

    /**
     * 移动底部指示器到指定位置
     *
     * @param position
     **/
    private void moveCursorTo(int position) {
        // 设置位移动画
        TranslateAnimation animation = new TranslateAnimation(curPos * offset, position * offset, 0, 0);
        // 保持位移后的位置
        animation.setDuration(300);
        animation.setFillAfter(true);
        // 启动动画
        curDot.startAnimation(animation);
        // curPos is updated after the animation starts so the next move begins from here. With an
        // offset of 20 px, moving from page 0 to 1 animates x from 0 to 20, and moving back
        // animates 20 to 0.
        curPos = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_image:
                onCancelDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onCancelDialog();
    }

    class PayPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPayList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Uses the View-based overload: it adds the page to the pager itself and returns that view
         * as the key, which isViewFromObject matches by identity. The code image is a square two
         * thirds of the screen width, 720 px on a 1080 px screen.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View view = View.inflate(mActivity, R.layout.page_pay_item, null);
            TextView name_text = (TextView) view.findViewById(R.id.name_text);
            ImageView code_image = (ImageView) view.findViewById(R.id.code_image);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) code_image.getLayoutParams();
            params.width = widthPixels * 2 / 3;
            params.height = widthPixels * 2 / 3;
            code_image.setLayoutParams(params);
            // An element of 0 selects the wepay text and address; any other value selects the
            // alipay ones.
            if (mPayList.get(position) == 0) {
                name_text.setText("微信扫一扫付款");
                displayImage(code_image, mApp.getTeamInfo().getWepay());
            } else {
                name_text.setText("支付宝扫一扫付款");
                displayImage(code_image, mApp.getTeamInfo().getAlipay());
            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    private void displayImage(ImageView item_pic_image, String imageUrl) {
        // crossFade fades the image in once loaded, and DiskCacheStrategy.SOURCE caches the
        // original download rather than resized copies.
        Glide.with(mActivity).load(imageUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_pic_image);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only page selection moves the indicator, in one 300 ms animation per selection; scroll
        // progress and state changes are ignored.
        moveCursorTo(position);
    }
}
