/*
 * Shows the detail screen of one returns document as a pull-to-refresh list. The list's head
 * carries the name, the applicant and a seal image, and it is followed by three tabs (info, reply,
 * proce), each of which swaps in its own adapter. init builds the views, then creates a
 * ReturnsInfoLogic and hands it to all three adapters, so that object is the data source they
 * share. The logic calls back into the protected on* methods to fill text, toggle buttons, refresh
 * adapters and show dialogs. One inner listener takes every click, scroll, refresh, dialog and
 * menu event and routes it either to page switching here or to the logic. The tab bar exists
 * twice, once as a list header and once as the fixed title_view, and every style change is applied
 * to both copies.
 */
package com.obdevan.parts.returns.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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

/**
 * 退货单详情类
 */
public class ReturnsInfoActivity extends MyActivity{

    private FrameLayout adopt_layout,retreat_layout,reply_layout;

    private PullRefreshListView data_list;

    private MyTextView name_text;
    private TextView applicant_text,list_info_text,list_reply_text,list_proce_text;
    private TextView info_text,reply_text,proce_text;

    private ImageView subject_image,menu_image,info_line_image,reply_line_image,proce_line_image,
            list_proce_line_image,list_info_line_image,list_reply_line_image;
    private View title_view;

    private InfoAdapter mAdapter;
    private InfoProceAdapter mProceAdapter;
    private InfoReplyAdapter mReplyAdapter;

    private PartsInfoMenu mPartsInfoMenu;

    private PromptDialog mPromptDialog;
    private ProgressDialog mProgressDialog;
    private FileListDialog mFileListDialog;

    /**
     * Tracks whether the fixed tab bar is visible. onListScroll updates it, and onShowPage passes
     * it to restorePosition whenever the adapter is swapped.
     */
    private boolean isTitleViewShow;

    /**
     * These indices are compile-time constants so they can serve as case labels. onShowPage treats
     * any index other than 1 or 2 as the proce page through its default branch.
     */
    private final int info_index = 1,reply_index = 2;
    protected final int proce_index = 3;

    /**
     * Starts at 0, which matches no tab. This guarantees the first onShowPage call never returns
     * early.
     */
    private int title_index;

    /**
     * 初始化界面
     */
    private void init(){
        menu_image = (ImageView) findViewById(R.id.menu_image);

        adopt_layout = (FrameLayout) findViewById(R.id.adopt_layout);
        retreat_layout = (FrameLayout) findViewById(R.id.retreat_layout);
        reply_layout = (FrameLayout) findViewById(R.id.reply_layout);

        data_list = (PullRefreshListView) findViewById(R.id.data_list);
        // A ColorDrawable of 0 is fully transparent, so pressed rows show no selector highlight.
        data_list.setSelector(new ColorDrawable(0));
        data_list.setFooterLock(true);

        // The refresh head is inflated without a parent. onSetHeadView therefore has to measure it
        // by hand.
        View view = View.inflate(this, R.layout.refresh_head_approval, null);

        name_text = (MyTextView) view.findViewById(R.id.name_text);
        applicant_text = (TextView) view.findViewById(R.id.applicant_text);
        subject_image = (ImageView) view.findViewById(R.id.subject_image);

        onSetHeadView(view);

        data_list.setBackgroundColor(R.color.data_ffffff);

        view = View.inflate(this, R.layout.include_approval_info_title, null);
        // This header holds the scrolling copy of the tab bar. Its views are stored in the list_*
        // fields.
        data_list.addHeaderView(view);

        list_info_text = (TextView) view.findViewById(R.id.info_text);
        list_reply_text = (TextView) view.findViewById(R.id.reply_text);
        list_proce_text = (TextView) view.findViewById(R.id.proce_text);

        list_info_line_image = (ImageView) view.findViewById(R.id.info_line_image);
        list_reply_line_image = (ImageView) view.findViewById(R.id.reply_line_image);
        list_proce_line_image = (ImageView) view.findViewById(R.id.proce_line_image);


        // The second, fixed copy of the tab bar. It reuses the same view ids, so both copies need
        // the same click handling.
        title_view = findViewById(R.id.title_view);

        info_text = (TextView) title_view.findViewById(R.id.info_text);
        reply_text = (TextView) title_view.findViewById(R.id.reply_text);
        proce_text = (TextView) title_view.findViewById(R.id.proce_text);

        info_line_image = (ImageView) title_view.findViewById(R.id.info_line_image);
        reply_line_image = (ImageView) title_view.findViewById(R.id.reply_line_image);
        proce_line_image = (ImageView) title_view.findViewById(R.id.proce_line_image);

        // A single listener serves clicks, list refresh and scroll events, both dialogs and the
        // menu.
        ChoseInfoListener listener = new ChoseInfoListener();

        this.findViewById(R.id.back_image).setOnClickListener(listener);
        adopt_layout.setOnClickListener(listener);
        retreat_layout.setOnClickListener(listener);
        reply_layout.setOnClickListener(listener);

        info_text.setOnClickListener(listener);
        reply_text.setOnClickListener(listener);
        proce_text.setOnClickListener(listener);

        list_info_text.setOnClickListener(listener);
        list_reply_text.setOnClickListener(listener);
        list_proce_text.setOnClickListener(listener);

        menu_image.setOnClickListener(listener);

        data_list.setOnRefreshListner(listener);
        data_list.setOnListScrollListener(listener);

        mFileListDialog = new FileListDialog(this);

        mPartsInfoMenu = new PartsInfoMenu(this,listener,this.findViewById(R.id.bg_image));

        // The logic must exist before the adapters, because each adapter is constructed with it.
        // The reply adapter also receives data_list.
        mLogic = new ReturnsInfoLogic(this);

        mAdapter = new InfoAdapter(this,mLogic);

        mProceAdapter = new InfoProceAdapter(this,mLogic);

        mReplyAdapter = new InfoReplyAdapter(this,mLogic,data_list);

        mPromptDialog = new PromptDialog(this,listener);

        mProgressDialog = new ProgressDialog(this,listener);

        // Needs the adapters already built, because this call sets mAdapter on the list. Since
        // title_index is still 0, it first hides the proce styling and then highlights info.
        this.onShowPage(info_index);

        // Data loading starts only after the info page and its adapter are in place.
        mLogic.onInitData();

        data_list.onRefreshHeadView(true);
    }

    /**
     * 根据界面控件测量，设置的刷新头视图的高度，背景色
     * @param view 刷新头视图控件
     */
    protected void onSetHeadView(View view){
        // An UNSPECIFIED spec of size 0 lets the detached view report its natural height. The list
        // needs that height for its head before any layout pass has run.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height =view.getMeasuredHeight();

        data_list.onSetHeadView(view,height);
        data_list.setBackgroundColor(R.color.data_ffffff);
    }

    /**
     * 显示单据名称
     * @param str 名称
     */
    protected void onShowName(String str){
        name_text.setText(str);
    }

    /**
     * 显示申请人昵称
     * @param str 申请人昵称
     */
    protected void onShowApplicant(String str){
        applicant_text.setText(str);
    }

    /**
     * 显示印章
     * @param resId 图片Id
     */
    protected void onShowSeal(int resId){
        subject_image.setImageResource(resId);
    }

    /**
     * 设置印章的可见属性
     * @param visibility 可见属性
     */
    protected void onSetVisibilitySeal(int visibility){
        subject_image.setVisibility(visibility);
    }

    /**
     * 印章显示动画
     */
    protected void onStartAnimation(){
        subject_image.setAnimation(AnimationUtils.loadAnimation(this, R.anim.seal));
    }

    /**
     * 切换显示的页面（基本信息、回复、流程）
     * @param type 页面索引
     */
    protected void onShowPage(int type){
        // Tapping the tab that is already selected does nothing. This keeps the adapter and scroll
        // position from being reset.
        if(title_index == type){
            return;
        }
        // Clears the old tab's styling. For example, switching from reply (2) to info (1) runs
        // onShowReplyTitle(false) here and onShowInfoTitle(true) below. From the initial 0, the
        // default branch hits proce instead.
        switch (title_index) {
            case info_index:
                this.onShowInfoTitle(false);
                break;
            case reply_index:
                this.onShowReplyTitle(false);
                break;
            default:
                this.onShowProceTitle(false);
                break;
        }
        // The index must be updated before the second switch, which reads title_index to choose
        // the tab to show.
        title_index = type;

        switch (title_index) {
            case info_index:
                this.onShowInfoTitle(true);
                data_list.setAdapter(mAdapter);
                // setAdapter resets the list. restorePosition is told whether the fixed tab bar
                // was showing when the swap happened.
                data_list.restorePosition(isTitleViewShow);
                break;
            case reply_index:
                this.onShowReplyTitle(true);
                data_list.setAdapter(mReplyAdapter);
                data_list.restorePosition(isTitleViewShow);
                break;
            default:
                this.onShowProceTitle(true);
                data_list.setAdapter(mProceAdapter);
                data_list.restorePosition(isTitleViewShow);
                break;
        }
    }

    /**
     * 显示、隐藏基本信息按钮的横线
     * @param flag true 显示、false 隐藏
     */
    private void onShowInfoTitle(boolean flag){
        // Styles both copies of the tab together, so the header copy and the fixed copy always
        // agree. A selected tab gets the text_129cff color and its underline; an unselected tab
        // gets text_5c5c5c and its underline is set to GONE.
        if (flag) {
            info_text.setTextColor(this.getResources()
                    .getColor(R.color.text_129cff));
            list_info_text.setTextColor(this.getResources()
                    .getColor(R.color.text_129cff));

            info_line_image.setVisibility(View.VISIBLE);
            list_info_line_image.setVisibility(View.VISIBLE);
        }else{
            info_text.setTextColor(this.getResources()
                    .getColor(R.color.text_5c5c5c));
            list_info_text.setTextColor(this.getResources()
                    .getColor(R.color.text_5c5c5c));

            info_line_image.setVisibility(View.GONE);
            list_info_line_image.setVisibility(View.GONE);
        }

    }

    /**
     * 显示、隐藏回复按钮的横线
     * @param flag true 显示、false 隐藏
     */
    private void onShowReplyTitle(boolean flag){
        // Same two-copy styling as onShowInfoTitle, applied to the reply tab.
        if (flag) {
            reply_text.setTextColor(this.getResources()
                    .getColor(R.color.text_129cff));
            list_reply_text.setTextColor(this.getResources()
                    .getColor(R.color.text_129cff));

            reply_line_image.setVisibility(View.VISIBLE);
            list_reply_line_image.setVisibility(View.VISIBLE);
        }else{
            reply_text.setTextColor(this.getResources()
                    .getColor(R.color.text_5c5c5c));
            list_reply_text.setTextColor(this.getResources()
                    .getColor(R.color.text_5c5c5c));

            reply_line_image.setVisibility(View.GONE);
            list_reply_line_image.setVisibility(View.GONE);
        }
    }

    /**
     * 显示、隐藏流程按钮的横线
     * @param flag true 显示、false 隐藏
     */
    private void onShowProceTitle(boolean flag){
        // Same two-copy styling as onShowInfoTitle, applied to the proce tab.
        if (flag) {
            proce_text.setTextColor(this.getResources()
                    .getColor(R.color.text_129cff));
            list_proce_text.setTextColor(this.getResources()
                    .getColor(R.color.text_129cff));

            proce_line_image.setVisibility(View.VISIBLE);
            list_proce_line_image.setVisibility(View.VISIBLE);
        }else{
            proce_text.setTextColor(this.getResources()
                    .getColor(R.color.text_5c5c5c));
            list_proce_text.setTextColor(this.getResources()
                    .getColor(R.color.text_5c5c5c));

            proce_line_image.setVisibility(View.GONE);
            list_proce_line_image.setVisibility(View.GONE);
        }
    }

    /**
     * 设置同意按钮的可见属性
     * @param visibility 可见属性
     */
    protected void onSetAdoptVisibility(int visibility){
        adopt_layout.setVisibility(visibility);
    }

    /**
     * 设置拒绝按钮的可见属性
     * @param visibility 可见属性
     */
    protected void onSetRetreatVisibility(int visibility){
        retreat_layout.setVisibility(visibility);
    }

    /**
     * 通知流程信息的界面数据改变
     */
    protected void onNotifyProceSetChanged(){
        // The three notify methods only refresh a page's rows. Whether that page is shown depends
        // on which adapter onShowPage last set.
        mProceAdapter.notifyDataSetChanged();
    }

    /**
     * 通知基本信息的界面数据改变
     */
    protected void onNotifyInfoSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 通知回复信息的界面数据改变
     */
    protected void onNotifyReplySetChanged(){
        mReplyAdapter.notifyDataSetChanged();
    }

    /**
     * 显示文件对话框
     * @param list 文件数据链表
     */
    protected void onShowFileListDialog(ArrayList<FileItemData> list){
        mFileListDialog.showDialog(list);
    }


    /**
     * 显示进度对话框
     */
    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("",R.string.audir_processing_prompt);
    }

    /**
     * 设置右上角操作的可见属性
     * @param visibility 可见属性
     */
    protected void onSetDeleteVisibility(int visibility){
        menu_image.setVisibility(visibility);
    }

    /**
     * 取消进度对话框
     */
    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    /**
     * An empty hook that this class never calls itself.
     */
    protected void onRefreshComplete(){}

    class ChoseInfoListener implements View.OnClickListener,OnRefreshListner,
            PullRefreshListView.OnListScrollListener,PromptDialog.OnPromptListener,
            ProgressDialog.CancelListener,OnMenuItemClickListener{

        @Override
        public void onClick(View v) {
            // Because both tab-bar copies share the info_text, reply_text and proce_text ids, taps
            // in either copy reach the same case. The adopt, retreat and reply actions are left
            // entirely to the logic.
            switch (v.getId()) {
                case R.id.back_image:
                    ReturnsInfoActivity.this.finish();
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
                case R.id.adopt_layout:
                    mLogic.onGotAdopt();
                    break;
                case R.id.retreat_layout:
                    mLogic.onGotRetreat();
                    break;
                case R.id.reply_layout:
                    mLogic.onGotReply();
                    break;
                case R.id.menu_image:
                    // Opens the menu. Item choices come back through onMenuItemClick below.
                    mPartsInfoMenu.showMenu("");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onListScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount,int totalItemCount) {
            // When firstVisibleItem is 0, the header row carrying the scrolling tab bar is at the
            // top and the fixed bar stays hidden. From 1 upward, the fixed bar is shown so that a
            // tab bar stays on screen.
            if (firstVisibleItem >= 1) {
                isTitleViewShow = true;
                title_view.setVisibility(View.VISIBLE);
            } else {
                isTitleViewShow = false;
                title_view.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onFootComplete() {
            // Always returns false. onFootLoading is empty, so the list has no footer loading
            // here.
            return false;
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public void onHeadLoading(boolean flag) {
            // The flag is ignored, and every head pull is passed to the logic.
            mLogic.onHeadLoading();
        }

        @Override
        public void onCancel(String str) {
            mProgressDialog.cancelDialog();
        }

        @Override
        public void onPromptLeftListener(String str) {
            // The left prompt button only closes the dialog.
            ReturnsInfoActivity.this.mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String str) {
            // The dialog closes before onPaDetele runs. This dialog exists only for the
            // confirmation opened from the menu item below.
            ReturnsInfoActivity.this.mPromptDialog.cancelDialog();
            mLogic.onPaDetele();
        }

        @Override
        public void onMenuItemClick(String str, int text_id) {
            // Only menu item id 3 opens the delete confirmation, and every other id is ignored.
            // The "delete" tag and text go to mPromptDialog.showDialog together with cancel and ok
            // button labels.
            if(3 == text_id){
                mPromptDialog.showDialog("delete", "确定删除单据?",R.string.cancel_text, R.string.ok_text);
            }
        }
    }

    /**
     * Set in init and read by nearly every handler. Any event arriving before init would find it
     * null.
     */
    private ReturnsInfoLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_info);

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the logic, which decides what a given request code
        // means.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistration runs before super.onDestroy while the activity is still intact, and it
        // depends on mLogic having been created in init.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }
}
