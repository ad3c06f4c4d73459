/*
 * Shows one parts approval record: a header with its title, applicant and status seal, then a
 * pull-to-refresh list that switches among three adapters for info, replies and process steps. All
 * data work goes through CheckInfoLogic. That object calls back into the protected on* methods to
 * fill the header, toggle the action buttons, refresh adapters and show dialogs. A single inner
 * listener receives every click, refresh, scroll, dialog and menu event and routes it either to
 * page switching or to the logic object. The tab bar exists twice, once as a list header and once
 * as a pinned copy, and both copies are always restyled together.
 */
package com.obdevan.parts.check.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.obdevan.parts.FileListDialog;
import com.obdevan.parts.PartsInfoMenu;

import java.util.ArrayList;

public class CheckInfoActivity extends MyActivity {

    private PullRefreshListView data_list;

    private TextView name_text;
    private TextView applicant_text;
    private ImageView subject_image;

    /**
     * Currently selected tab. It starts at 0, which matches no tab, so the first onShowPage call
     * always runs its switches. The value 1 selects info, 2 selects replies, and any other value
     * falls through to the process tab.
     */
    private int title_index;
    private final int info_index = 1;
    private final int reply_index = 2;
    /**
     * Never used as a case label; onShowPage reaches the process tab through the default branches.
     */
    protected final int proce_index = 3;

    /**
     * Pinned copy of the tab bar, shown by onListScroll once the list has scrolled. The list_*
     * fields below belong to the copy added as a list header.
     */
    private View title_view;
    private TextView info_text;
    private TextView reply_text;
    private TextView proce_text;
    private ImageView info_line_image;
    private ImageView reply_line_image;
    private ImageView proce_line_image;

    private TextView list_info_text;
    private TextView list_reply_text;
    private TextView list_proce_text;
    private ImageView list_info_line_image;
    private ImageView list_reply_line_image;
    private ImageView list_proce_line_image;

    private ImageView menu_image;

    private FrameLayout adopt_layout;
    private FrameLayout retreat_layout;
    private FrameLayout reply_layout;

    private CheckInfoLogic mLogic;

    private InfoAdapter mAdapter;
    private InfoProceAdapter mProceAdapter;
    private InfoReplyAdapter mReplyAdapter;

    private PromptDialog mPromptDialog;
    private ProgressDialog mProgressDialog;
    private PartsInfoMenu mPartsInfoMenu;
    private FileListDialog mFileListDialog;

    /**
     * True while the pinned tab bar is visible; onShowPage hands it to the list each time the
     * adapter is swapped.
     */
    private boolean isTitleViewShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_info);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from the adopt, retreat and reply screens are interpreted by the logic
        // object, which may refresh and forward the result to this screen's caller.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration done by CheckInfoLogic.onInitData, which init()
        // triggers.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        menu_image = (ImageView) findViewById(R.id.menu_image);
        adopt_layout = (FrameLayout) findViewById(R.id.adopt_layout);
        retreat_layout = (FrameLayout) findViewById(R.id.retreat_layout);
        reply_layout = (FrameLayout) findViewById(R.id.reply_layout);
        data_list = (PullRefreshListView) findViewById(R.id.data_list);

        // A transparent selector, so list rows show no highlight when pressed.
        data_list.setSelector(new ColorDrawable(0));
        // The footer stays locked, consistent with onFootLoading doing nothing and onFootComplete
        // returning false.
        data_list.setFooterLock(true);

        // Header holding the title, applicant and seal views; they are kept in fields so the logic
        // can fill them later.
        View storage_view = View.inflate(this, R.layout.refresh_head_approval, null);
        name_text = (MyTextView) storage_view.findViewById(R.id.name_text);
        applicant_text = (TextView) storage_view.findViewById(R.id.applicant_text);
        subject_image = (ImageView) storage_view.findViewById(R.id.subject_image);

        onSetHeadView(storage_view);

        // PullRefreshListView takes the colour's resource id and resolves it itself.
        data_list.setBackgroundColor(R.color.data_ffffff);
        // Tab bar added as a list header that scrolls with the rows; the second copy in title_view
        // stays pinned and is toggled by onListScroll.
        View list_title_view = View.inflate(this,
                R.layout.include_approval_info_title, null);
        data_list.addHeaderView(list_title_view);

        list_info_text = (TextView) list_title_view.findViewById(R.id.info_text);
        list_reply_text = (TextView) list_title_view.findViewById(R.id.reply_text);
        list_proce_text = (TextView) list_title_view.findViewById(R.id.proce_text);
        list_info_line_image = (ImageView) list_title_view.findViewById(R.id.info_line_image);
        list_reply_line_image = (ImageView) list_title_view.findViewById(R.id.reply_line_image);
        list_proce_line_image = (ImageView) list_title_view.findViewById(R.id.proce_line_image);

        title_view = findViewById(R.id.title_view);
        info_text = (TextView) title_view.findViewById(R.id.info_text);
        reply_text = (TextView) title_view.findViewById(R.id.reply_text);
        proce_text = (TextView) title_view.findViewById(R.id.proce_text);
        info_line_image = (ImageView) title_view.findViewById(R.id.info_line_image);
        reply_line_image = (ImageView) title_view.findViewById(R.id.reply_line_image);
        proce_line_image = (ImageView) title_view.findViewById(R.id.proce_line_image);

        // One listener instance serves every click target, the refresh and scroll callbacks, both
        // dialogs and the menu.
        StorageInfoListener listener = new StorageInfoListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        adopt_layout.setOnClickListener(listener);
        retreat_layout.setOnClickListener(listener);
        menu_image.setOnClickListener(listener);
        reply_layout.setOnClickListener(listener);
        info_text.setOnClickListener(listener);
        reply_text.setOnClickListener(listener);
        proce_text.setOnClickListener(listener);
        list_info_text.setOnClickListener(listener);
        list_reply_text.setOnClickListener(listener);
        list_proce_text.setOnClickListener(listener);
        data_list.setOnRefreshListner(listener);
        data_list.setOnListScrollListener(listener);

        // Order matters here. The logic object must exist before the adapters, which receive it,
        // and all three adapters must exist before onShowPage sets one on the list.
        mFileListDialog = new FileListDialog(this);
        mPartsInfoMenu = new PartsInfoMenu(this, listener, findViewById(R.id.bg_image));
        mLogic = new CheckInfoLogic(this);
        mAdapter = new InfoAdapter(this, mLogic);
        mProceAdapter = new InfoProceAdapter(this, mLogic);
        mReplyAdapter = new InfoReplyAdapter(this, mLogic, data_list);
        mPromptDialog = new PromptDialog(this, listener);
        mProgressDialog = new ProgressDialog(this, listener);

        // Selects the info tab. Because title_index is still 0, the default branch also greys the
        // process tab.
        onShowPage(info_index);

        // Local data is loaded and the header filled before the list's head refresh is started.
        mLogic.onInitData();
        data_list.onRefreshHeadView(true);
    }

    /**
     * Measures the header with unspecified width and height, so its natural height is known before
     * the list takes it as its pull-down header.
     */
    protected void onSetHeadView(View head_view) {
        head_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = head_view.getMeasuredHeight();
        data_list.onSetHeadView(head_view, height);
        data_list.setBackgroundColor(R.color.data_ffffff);
    }

    protected void onShowName(String name) {
        name_text.setText(name);
    }

    protected void onShowApplicant(String applicant) {
        applicant_text.setText(applicant);
    }

    /**
     * res is a drawable chosen by CheckInfoLogic.onSetStatus from the approval status.
     */
    protected void onShowSeal(int res) {
        subject_image.setImageResource(res);
    }

    protected void onSetVisibilitySeal(int visibility) {
        subject_image.setVisibility(visibility);
    }

    /**
     * Attaches the seal animation to the stamp image. The logic calls this only when the status
     * differs from the last one shown.
     */
    protected void onStartAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.seal);
        subject_image.setAnimation(animation);
    }

    /**
     * Switches tabs: greys the old tab in both bars, highlights the new one, swaps in its adapter
     * and restores the position. Calling it with the current index does nothing. Example: going
     * from info (1) to replies (2) runs onShowInfoTitle(false), then onShowReplyTitle(true), then
     * sets mReplyAdapter.
     */
    protected void onShowPage(int index) {
        if (title_index != index) {
            switch (title_index) {
                case info_index:
                    onShowInfoTitle(false);
                    break;
                case reply_index:
                    onShowReplyTitle(false);
                    break;
                // Reached for index 3 and also for the initial 0; in the second case it greys a
                // process tab that was never highlighted.
                default:
                    onShowProceTitle(false);
                    break;
            }
            title_index = index;
            switch (title_index) {
                case info_index:
                    onShowInfoTitle(true);
                    data_list.setAdapter(mAdapter);
                    // The list receives whether the pinned bar was showing when the adapter
                    // changed.
                    data_list.restorePosition(isTitleViewShow);
                    break;
                case reply_index:
                    onShowReplyTitle(true);
                    data_list.setAdapter(mReplyAdapter);
                    data_list.restorePosition(isTitleViewShow);
                    break;
                default:
                    onShowProceTitle(true);
                    data_list.setAdapter(mProceAdapter);
                    data_list.restorePosition(isTitleViewShow);
                    break;
            }
        }
    }

    /**
     * Highlights or greys the info tab in both the pinned bar and the list header, showing its
     * underline only when selected. The two methods below do the same for the other tabs.
     */
    private void onShowInfoTitle(boolean flag) {
        if (flag) {
            info_text.setTextColor(getResources().getColor(R.color.text_129cff));
            list_info_text.setTextColor(getResources().getColor(R.color.text_129cff));
            info_line_image.setVisibility(View.VISIBLE);
            list_info_line_image.setVisibility(View.VISIBLE);
        } else {
            info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
            list_info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
            info_line_image.setVisibility(View.GONE);
            list_info_line_image.setVisibility(View.GONE);
        }
    }

    private void onShowReplyTitle(boolean flag) {
        if (flag) {
            reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
            list_reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
            reply_line_image.setVisibility(View.VISIBLE);
            list_reply_line_image.setVisibility(View.VISIBLE);
        } else {
            reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
            list_reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
            reply_line_image.setVisibility(View.GONE);
            list_reply_line_image.setVisibility(View.GONE);
        }
    }

    private void onShowProceTitle(boolean flag) {
        if (flag) {
            proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
            list_proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
            proce_line_image.setVisibility(View.VISIBLE);
            list_proce_line_image.setVisibility(View.VISIBLE);
        } else {
            proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
            list_proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
            proce_line_image.setVisibility(View.GONE);
            list_proce_line_image.setVisibility(View.GONE);
        }
    }

    /**
     * Adopt and retreat appear only for a status-0 approval whose process includes the current
     * user; see CheckInfoLogic.onSetStatus.
     */
    protected void onSetAdoptVisibility(int visibility) {
        adopt_layout.setVisibility(visibility);
    }

    protected void onSetRetreatVisibility(int visibility) {
        retreat_layout.setVisibility(visibility);
    }

    /**
     * Drives the menu icon, which is the only route to deletion; CheckInfoLogic shows it only for
     * team admins.
     */
    protected void onSetDeleteVisibility(int visibility) {
        menu_image.setVisibility(visibility);
    }

    protected void onNotifyProceSetChanged() {
        // Called together with the info adapter's refresh after a successful details response.
        mProceAdapter.notifyDataSetChanged();
    }

    protected void onNotifyInfoSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    protected void onNotifyReplySetChanged() {
        // Called after the reply list has been reloaded from the database into the list returned
        // by getReplyList.
        mReplyAdapter.notifyDataSetChanged();
    }

    /**
     * Used when a reply carries more than one file; a single file opens directly instead.
     */
    protected void onShowFileListDialog(ArrayList<FileItemData> fileList) {
        mFileListDialog.showDialog(fileList);
    }

    protected void onShowProgressDialog() {
        // Shown while a delete request is in flight. It is closed by the matching delete response
        // or by the user cancelling.
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    /**
     * Invoked by CheckInfoLogic after a reply list response has been applied.
     */
    protected void onRefreshComplete() {

    }

    /**
     * Receives every event of the screen. View ids and menu positions without a case are ignored.
     */
    class StorageInfoListener implements View.OnClickListener,
            OnRefreshListner,
            PullRefreshListView.OnListScrollListener,
            PromptDialog.OnPromptListener,
            ProgressDialog.CancelListener,
            OnMenuItemClickListener {

        @Override
        public void onClick(View v) {
            // Both copies of each tab share a view id, so a tap in either bar reaches the same
            // case.
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.menu_image:
                    mPartsInfoMenu.showMenu("");
                    break;
                case R.id.adopt_layout:
                    mLogic.onGotAdopt();
                    break;
                case R.id.retreat_layout:
                    mLogic.onGotRetreat();
                    break;
                case R.id.reply_layout:
                    mLogic.onGotReply();
                    break;
                case R.id.info_text:
                    onShowPage(info_index);
                    break;
                case R.id.reply_text:
                    onShowPage(reply_index);
                    break;
                case R.id.proce_text:
                    onShowPage(proce_index);
                    break;
            }
        }

        @Override
        public void onHeadLoading(boolean is_top) {
            mLogic.onHeadLoading();
        }

        @Override
        public boolean onFootComplete() {
            return false;
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Once the top visible row is past position 0, the pinned bar is shown and the flag
            // read by onShowPage is set; scrolling back to 0 hides it.
            if (firstVisibleItem >= 1) {
                isTitleViewShow = true;
                title_view.setVisibility(View.VISIBLE);
            } else {
                isTitleViewShow = false;
                title_view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancel(String tag) {
            // Only closes the dialog. A delete request already queued still goes out, and its
            // response is still handled.
            mProgressDialog.cancelDialog();
        }

        @Override
        public void onPromptLeftListener(String tag) {
            mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String tag) {
            mPromptDialog.cancelDialog();
            mLogic.onPaDetele();
        }

        @Override
        public void onMenuItemClick(String tag, int position) {
            // Only position 3 is handled. It opens the delete confirmation with tag "delete", and
            // the prompt callbacks do not check that tag.
            switch (position) {
                case 3:
                    mPromptDialog.showDialog("delete", "确定删除单据?", R.string.cancel_text, R.string.ok_text);
                    break;
            }
        }
    }

}
