/*
 * Runs the detail screen for one order: a pull-to-refresh list with a measured header, two
 * synchronised three-tab strips that swap the list's adapter, a row of action buttons, and many
 * pickers, editors and dialogs. OrderInfoLogic owns the data and work, and drives the screen back
 * through the protected onShow, onSet and onNotify methods here. One OrderInfoListener receives
 * every click, menu, dialog, scroll and refresh callback and forwards it to mLogic or opens a
 * confirmation first. init must create mLogic before any menu or adapter, because they read its
 * order item and share data while being built.
 */
package com.lanvelin.order.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.PayDialog;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.menu.SignatureMenu;
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.lanvelin.order.create.MultiSelectMenu;
import com.lanvelin.order.create.RadioMenu;
import com.lanvelin.order.edit.AddrEditMenu;
import com.lanvelin.order.edit.AreasEditMenu;
import com.lanvelin.order.edit.CusEditMenu;
import com.lanvelin.order.edit.FacEditMenu;
import com.lanvelin.order.edit.MoneyEditMenu;
import com.lanvelin.order.edit.NotchEditMenu;
import com.lanvelin.order.edit.NumberEditMenu;
import com.lanvelin.order.edit.OnEditListener;
import com.lanvelin.order.edit.PhoneEditMenu;
import com.lanvelin.order.edit.TextAreaEditMenu;
import com.lanvelin.order.edit.TextEditMenu;
import com.lanvelin.order.edit.VoiceEditMenu;
import com.lanvelin.share.OnShareListener;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareMenu;
import com.obdevan.parts.FileListDialog;

import java.util.ArrayList;

import org.talbenor.logic.DateLogic;

public class OrderInfoActivity extends MyActivity {

	/**
	 * Created first in init and shared with the adapters; it both answers the screen's callbacks
	 * and calls back into the display methods below.
	 */
	private OrderInfoLogic mLogic;
	
	/**
	 * One adapter per tab; onShowPage installs exactly one of them on data_list at a time.
	 */
	private InfoAdapter mAdapter;
	private InfoReplyAdapter mReplyAdapter;
	private InfoProceAdapter mProceAdapter;
	
	private TextView title_text;
	private ProgressBar loading_probar;
	
	/**
	 * Action buttons whose visibility the logic sets through onShowAccept, onShowExecute,
	 * onShowAdopt, onShowRetreat and onShowCopy.
	 */
	private FrameLayout accept_layout;
	private FrameLayout execute_layout;
	private FrameLayout adopt_layout;
	private FrameLayout retreat_layout;
	private FrameLayout reply_layout;
	private FrameLayout copy_layout;
	
	/**
	 * Header with the order's name, status, serial, seal image, visit block and notice button; its
	 * height is re-measured whenever a part of it changes visibility.
	 */
	private View head_view;
	
	private TextView name_text;
	private View status_layout;
	private TextView status_text;
	private TextView serial_text;
	private ImageView subject_image;
	private ImageView menu_image;
	private View visit_layout;
	private TextView visit_title_text;
	private ImageView visit_image;
	private TextView visit_text;
	private Button notice_btn;
	
	/**
	 * Floating copy of the tab strip outside the list, shown only while the in-list strip is
	 * scrolled away.
	 */
	private View title_view;
	
	/**
	 * Set by onListScroll and passed to restorePosition when the adapter is swapped.
	 */
	private boolean isTitleViewShow;
	
	private PullRefreshListView data_list;
	
	/**
	 * The info_, reply_ and proce_ views belong to the floating strip, the list_ views to the
	 * strip inside the list; the onShow*Title methods keep both in step.
	 */
	private TextView info_text;
	private TextView reply_text;
	private TextView proce_text;
	private TextView list_info_text;
	private TextView list_reply_text;
	private TextView list_proce_text;
	private ImageView info_line_image;
	private ImageView reply_line_image;
	private ImageView proce_line_image;
	private ImageView list_info_line_image;
	private ImageView list_reply_line_image;
	private ImageView list_proce_line_image;
	
	/**
	 * Tab codes; title_index starts at 0, which matches none of them, so the first onShowPage call
	 * always switches.
	 */
	private final int info_index = 1;
	private final int reply_index = 2;
	protected final int proce_index = 3;
	
	/**
	 * Code of the tab currently shown; 0 until init selects a page.
	 */
	private int title_index;
	
	private RadioMenu mRadioMenu;
	private MultiSelectMenu mMultiSelectMenu;
	private DateTimePickerMenu mTimePickerMenu;
	private DatePickerMenu mPickerMenu;
	private Bitmap_Menu mBitmap_Menu;
	private LongClickDialog mLongClickDialog;
	private ProgressDialog mProgressDialog;
	
	private PromptDialog mPromptDialog;
	private MoneyEditMenu mMoneyEditMenu;
	private NumberEditMenu mNumberEditMenu;
	private PhoneEditMenu mPhoneEditMenu;
	private TextEditMenu mTextEditMenu;
	private AddrEditMenu mAddrEditMenu;
	private TextAreaEditMenu mTextAreaEditMenu;
	private CusEditMenu mCusEditMenu;
	private FacEditMenu mFacEditMenu;
	private NotchEditMenu mNotchEditMenu;
	private AreasEditMenu mAreasEditMenu;
	private VoiceEditMenu mVoiceEditMenu;
	private SignatureMenu mSignatureMenu;
	
	private OrderInfoMenu mInfoMenu;
	private ShareMenu mShareMenu;
	private FileListDialog mFileListDialog;
	private PayDialog mPayDialog;

	/**
	 * Inflates the layout before init, since init looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		init();
	}
	
	/**
	 * Forwards every result to the logic unfiltered; this class handles no request codes itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Unregisters the logic's receiver and recycles the voice menu before the base class tears the
	 * activity down.
	 */
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		mVoiceEditMenu.onRecycle();
		super.onDestroy();
	}
	
	/**
	 * Finds the views, wires one listener to all of them, builds the menus and adapters, selects
	 * the opening tab and only then asks the logic for data.
	 */
	protected void init()
	{
		// Must come first: the edit menus, share menu and adapters below receive
		// mLogic.getOrderItem(), mLogic.getShareData() or mLogic itself.
		mLogic = new OrderInfoLogic(this);
		
		title_text = (TextView)findViewById(R.id.title_text);
		loading_probar = (ProgressBar)findViewById(R.id.loading_probar);
		menu_image = (ImageView)findViewById(R.id.menu_image);
		
		accept_layout = (FrameLayout)findViewById(R.id.accept_layout);
		execute_layout = (FrameLayout)findViewById(R.id.execute_layout);
		adopt_layout = (FrameLayout)findViewById(R.id.adopt_layout);
		retreat_layout = (FrameLayout)findViewById(R.id.retreat_layout);
		reply_layout = (FrameLayout)findViewById(R.id.reply_layout);
		copy_layout = (FrameLayout)findViewById(R.id.copy_layout);
		
		data_list = (PullRefreshListView)findViewById(R.id.data_list);
		data_list.setFooterLock(true);
		// A ColorDrawable with colour 0 is fully transparent, so pressed rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		// Inflated without a parent, so its height has to be measured by hand in onSetHeadView.
		head_view = View.inflate(this, R.layout.refresh_list_head_order, null);
		name_text = (MyTextView)head_view.findViewById(R.id.name_text);
		status_layout = head_view.findViewById(R.id.status_layout);
		status_text = (TextView)head_view.findViewById(R.id.status_text);
		serial_text = (TextView)head_view.findViewById(R.id.serial_text);
		subject_image = (ImageView)head_view.findViewById(R.id.subject_image);
		visit_layout = head_view.findViewById(R.id.visit_layout);
		visit_title_text = (TextView)head_view.findViewById(R.id.visit_title_text);
		visit_image = (ImageView)head_view.findViewById(R.id.visit_image);
		visit_text = (TextView)head_view.findViewById(R.id.visit_text);
		notice_btn = (Button)head_view.findViewById(R.id.notice_btn);
		
		onSetHeadView(head_view);
		
		// The in-list tab strip uses the same view ids as title_view, so each strip is searched
		// separately and both route clicks to the same onClick cases.
		View view = View.inflate(this, R.layout.include_order_info_title, null);
		
		data_list.addHeaderView(view);
		list_info_text = (TextView)view.findViewById(R.id.info_text);
		list_reply_text = (TextView)view.findViewById(R.id.reply_text);
		list_proce_text = (TextView)view.findViewById(R.id.proce_text);
		list_info_line_image = (ImageView)view.findViewById(R.id.info_line_image);
		list_reply_line_image = (ImageView)view.findViewById(R.id.reply_line_image);
		list_proce_line_image = (ImageView)view.findViewById(R.id.proce_line_image);
		
		title_view = findViewById(R.id.title_view);
		
		info_text = (TextView)title_view.findViewById(R.id.info_text);
		reply_text = (TextView)title_view.findViewById(R.id.reply_text);
		proce_text = (TextView)title_view.findViewById(R.id.proce_text);
		info_line_image = (ImageView)title_view.findViewById(R.id.info_line_image);
		reply_line_image = (ImageView)title_view.findViewById(R.id.reply_line_image);
		proce_line_image = (ImageView)title_view.findViewById(R.id.proce_line_image);
		
		// A single listener instance serves every view, menu and dialog, so callbacks are told
		// apart by view id, tag or index.
		OrderInfoListener listener = new OrderInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		status_layout.setOnClickListener(listener);
		serial_text.setOnLongClickListener(listener);
		accept_layout.setOnClickListener(listener);
		execute_layout.setOnClickListener(listener);
		adopt_layout.setOnClickListener(listener);
		retreat_layout.setOnClickListener(listener);
		reply_layout.setOnClickListener(listener);
		copy_layout.setOnClickListener(listener);
		info_text.setOnClickListener(listener);
		reply_text.setOnClickListener(listener);
		proce_text.setOnClickListener(listener);
		list_info_text.setOnClickListener(listener);
		list_reply_text.setOnClickListener(listener);
		list_proce_text.setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		data_list.setOnListScrollListener(listener);
		notice_btn.setOnClickListener(listener);
		
		// Built empty; title and options are supplied each time onShowMenu is called.
		mRadioMenu = new RadioMenu(this, "", new String[0], listener);
		mMultiSelectMenu = new MultiSelectMenu(this, "", new String[0], listener);
		mTimePickerMenu = new DateTimePickerMenu(this, listener);
		mPickerMenu = new DatePickerMenu(this, listener, findViewById(R.id.bg_image));
		mBitmap_Menu = new Bitmap_Menu(this, data_list, listener);
		
		mLongClickDialog = new LongClickDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		mFileListDialog = new FileListDialog(this);
		
		mMoneyEditMenu = new MoneyEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mNumberEditMenu = new NumberEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mPhoneEditMenu = new PhoneEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mTextEditMenu = new TextEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mAddrEditMenu = new AddrEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mTextAreaEditMenu = new TextAreaEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mCusEditMenu = new CusEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mFacEditMenu = new FacEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mNotchEditMenu = new NotchEditMenu(this, mLogic.getOrderItem(), listener);
		mAreasEditMenu = new AreasEditMenu(this, mLogic.getOrderItem(), listener);
		
		mInfoMenu = new OrderInfoMenu(this, listener, findViewById(R.id.bg_image), menu_image);
		
		mVoiceEditMenu = new VoiceEditMenu(this, mLogic.getOrderItem(), listener);
		
		// The screen's width in pixels is passed as the signature size.
		int sigH = getResources().getDisplayMetrics().widthPixels;
		mSignatureMenu = new SignatureMenu(this, listener, sigH);
		
		mShareMenu = new ShareMenu(this, mLogic.getShareData(),  
				listener, findViewById(R.id.bg_image));
		
		mPayDialog = new PayDialog(this);
		
		mAdapter = new InfoAdapter(this, mLogic, findViewById(R.id.bg_image));
		mReplyAdapter = new InfoReplyAdapter(this, mLogic, data_list);
		mProceAdapter = new InfoProceAdapter(this, mLogic);
		
		// Only an extra equal to reply_index opens the reply tab; 0 (the default), 3 or any other
		// value opens the info tab, so the process tab is never the first page.
		int index = getIntent().getIntExtra("title_index", 0);
		
		if(index == reply_index)
		{
			onShowPage(reply_index);
		}
		else
		{
			onShowPage(info_index);
		}
		
		// Runs after the adapters exist and a page is selected, then puts the list's head into its
		// refreshing state.
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}

	/**
	 * Measures the header with UNSPECIFIED specs, where the size 0 is ignored, to get its natural
	 * height before it is attached, and hands view and height to the list.
	 */
	protected void onSetHeadView(View head_view) {
		int widthMeasureSpec =View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	    int heightMeasureSpec =View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		
		head_view.measure(widthMeasureSpec, heightMeasureSpec);
		int height = head_view.getMeasuredHeight();
		
		data_list.onSetHeadView(head_view, height);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}
	
	/**
	 * Re-measures the same way after a header part is shown or hidden, so the list's reserved
	 * content height matches the header's new natural height.
	 */
	protected void onSetHeadViewHeight()
	{
		int widthMeasureSpec =View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	    int heightMeasureSpec =View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		
		head_view.measure(widthMeasureSpec, heightMeasureSpec);
		int height = head_view.getMeasuredHeight();
		
		data_list.onSetContentHeight(height);
	}
	
	/**
	 * Does nothing when the index is already showing. Otherwise it deselects the old tab, selects
	 * the new one, installs its adapter and restores the scroll position. Example: from info (1)
	 * to reply (2), it calls onShowInfoTitle(false), sets title_index to 2, calls
	 * onShowReplyTitle(true) and installs mReplyAdapter.
	 */
	protected void onShowPage(int index)
	{
		if(title_index != index)
		{
			// On the first call title_index is 0 and reaches the final else, which only deselects
			// the process tab.
			if(title_index == info_index)
			{
				onShowInfoTitle(false);
			}
			else if(title_index == reply_index)
			{
				onShowReplyTitle(false);
			}
			else
			{
				onShowProceTitle(false);
			}
			
			title_index = index;
			
			if(title_index == info_index)
			{
				onShowInfoTitle(true);
				data_list.setAdapter(mAdapter);
				data_list.restorePosition(isTitleViewShow);
			}
			else if(title_index == reply_index)
			{
				onShowReplyTitle(true);
				data_list.setAdapter(mReplyAdapter);
				data_list.restorePosition(isTitleViewShow);
			}
			else
			{
				onShowProceTitle(true);
				data_list.setAdapter(mProceAdapter);
				data_list.restorePosition(isTitleViewShow);
			}
		}
	}
	
	/**
	 * Selected means the highlight colour and a visible underline in both strips; deselected means
	 * the plain colour and underlines GONE, so they take no space.
	 */
	private void onShowInfoTitle(boolean isSelect)
	{
		if(isSelect)
		{
			info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			info_line_image.setVisibility(View.VISIBLE);
			list_info_line_image.setVisibility(View.VISIBLE);
		}
		else
		{
			info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			info_line_image.setVisibility(View.GONE);
			list_info_line_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowReplyTitle(boolean isSelect)
	{
		if(isSelect)
		{
			reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
			reply_line_image.setVisibility(View.VISIBLE);
			list_reply_line_image.setVisibility(View.VISIBLE);
		}
		else
		{
			reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			reply_line_image.setVisibility(View.GONE);
			list_reply_line_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowProceTitle(boolean isSelect)
	{
		if(isSelect)
		{
			proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			proce_line_image.setVisibility(View.VISIBLE);
			list_proce_line_image.setVisibility(View.VISIBLE);
		}
		else
		{
			proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			proce_line_image.setVisibility(View.GONE);
			list_proce_line_image.setVisibility(View.GONE);
		}
	}
	
	protected void onShowTitle(String title)
	{
		title_text.setText(title);
	}
	
	protected void onShowName(String title)
	{
		name_text.setText(title);
	}
	
	protected void onShowSerial(String title)
	{
		serial_text.setText(title);
	}
	
	protected void onShowSeal(int id)
	{
		subject_image.setImageResource(id);
	}
	
	/**
	 * Takes a View visibility constant; the status row changes the header's height, so it is
	 * re-measured.
	 */
	protected void onShowHstVisbile(int visbile) {
		status_layout.setVisibility(visbile);
		onSetHeadViewHeight();
	}
	
	protected void onShowHstatus(String hstatus_str) {
		status_text.setText(hstatus_str);
	}
	
	protected void onSetVisibilitySeal(int visibility)
	{
		subject_image.setVisibility(visibility);
	}
	
	/**
	 * Attaches the seal animation to the seal image; it plays when the view is next drawn.
	 */
	protected void onStartAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.seal);
		subject_image.setAnimation(animation);
	}
	
	/**
	 * color and image are resource ids. When hidden, the old title and text stay in the views. The
	 * header height is re-measured in both cases.
	 */
	protected void onShowVisit(boolean isVisit, String title, String text, int color, int image)
	{
		if(!isVisit)
		{
			visit_layout.setVisibility(View.GONE);
		}
		else
		{
			visit_layout.setVisibility(View.VISIBLE);
			visit_title_text.setText(title);
			visit_text.setText(text);
			visit_text.setTextColor(getResources().getColor(color));
			visit_image.setImageResource(image);
		}
		
		onSetHeadViewHeight();
	}
	
	protected void onShowFileListDialog(ArrayList<FileItemData> mList)
	{
		mFileListDialog.showDialog(mList);
	}
	
	protected void onNotifyProceSetChanged() {
		mProceAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyInfoSetChanged()
	{
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyReplySetChanged()
	{
		mReplyAdapter.notifyDataSetChanged();
	}
	
	protected void onShowAccept(int visibility)
	{
		accept_layout.setVisibility(visibility);
	}
	
	protected void onShowExecute(int visibility)
	{
		execute_layout.setVisibility(visibility);
	}
	
	protected void onShowAdopt(int visibility)
	{
		adopt_layout.setVisibility(visibility);
	}
	
	protected void onShowRetreat(int visibility)
	{
		retreat_layout.setVisibility(visibility);
	}
	
	protected void onShowCopy(int visibility)
	{
		copy_layout.setVisibility(visibility);
	}
	
	/**
	 * Like the other onSet*Visibility methods below, this only updates the menu once the logic
	 * reports data; calls made earlier are dropped.
	 */
	public void onSetInfoVisibility(boolean isFiles)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetInfoVisibility(isFiles);
		}
	}
	
	public void onSetTimeVisibility(boolean isChange, String title)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetTimeVisibility(isChange, title);
		}
	}
	
	protected void onSetExecutorVisibility(boolean isChange)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetExecutorVisibility(isChange);
		}
	}
	
	protected void onSetCancelVisibility(boolean isCancel)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetCancelVisibility(isCancel);
		}
	}
	
	protected void onSetServiceVisibility(boolean isReport)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetServiceVisibility(isReport);
		}
	}
	
	protected void onSetDeleteVisibility(boolean isDelete)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetDeleteVisibility(isDelete);
		}
	}
	
	/**
	 * The menu entry depends on loaded data, but the notice button is always updated; INVISIBLE
	 * keeps its space in the header.
	 */
	protected void onSetRemindVisibility(boolean isVisibility, String title)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetRemindVisibility(isVisibility, title);
		}
		
		notice_btn.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
		
		if(isVisibility)
		{
			Drawable left = null;
			String diffDay = "";
			
			// One of two fixed titles gets the normal icon and an empty label. Any other title
			// gets the selected icon and a day count taken from the order's ntime and the current
			// time in seconds.
			if(title.equals("下次任务提醒") || title.equals("重新提醒"))
			{
				left = getResources().getDrawable(R.drawable.order_notice_normal_icon);
			}
			else
			{
				left = getResources().getDrawable(R.drawable.order_notice_select_icon);
				long diff = DateLogic.getInstance().getDiffDayNum(mLogic.getOrderItem().getNtime(), (System.currentTimeMillis() / 1000));
				// Example: diff 0 gives the today label, 3 gives "3" plus the later suffix, and -2
				// gives "2" (the absolute value) plus the earlier suffix.
				diffDay = diff == 0 ? "今天" : (diff > 0 ? diff + "天后" : Math.abs(diff) + "天前");
			}
			
			// setCompoundDrawables uses the drawable's bounds as they are, so without these bounds
			// the icon would not show at its natural size.
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			notice_btn.setCompoundDrawables(left, null, null, null);
			notice_btn.setText(diffDay);
		}
	}
	
	protected void onSetReopenVisibility(boolean isVisibility)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetReopenVisibility(isVisibility);
		}
	}
	
	protected void onSetCopyVisibility(boolean isVisibility)
	{
		if(mLogic.isHasData())
		{
			mInfoMenu.onSetCopyVisibility(isVisibility);
		}
	}
	
	/**
	 * Hides the spinner that onHeadLoading shows.
	 */
	protected void onRefreshComplete()
	{
		loading_probar.setVisibility(View.GONE);
	}
	
	/**
	 * The listener passes the tag it gets back in onRadio on to mLogic.onSetRadio, so the logic
	 * can tell which field the choice belongs to; the multi-select, time and date menus work the
	 * same way.
	 */
	protected void onShowRadioMenu(String tag, String title, String[] strs, String radio)
	{
		mRadioMenu.onShowMenu(tag, title, strs, radio);
	}
	
	protected void onShowMultiMenu(String tag, String title, String[] strs, String radio)
	{
		mMultiSelectMenu.onShowMenu(tag, title, strs, radio);
	}
	
	protected void onShowTimeMenu(String tag, long time)
	{
		mTimePickerMenu.onShowMenu(tag, time);
	}
	
	protected void onShowDateMenu(String tag, long time)
	{
		mPickerMenu.onShowMenu(tag, time);
	}
	
	protected void onShowPicMenu(String tag)
	{
		mBitmap_Menu.showMenu(tag);
	}
	
	protected void onShowPhoneDialog(long rowID, ListDialogData dialogData)
	{
		mLongClickDialog.onShowDialog(rowID, dialogData);
	}
	
	/**
	 * Closing the dialog from its cancel callback only dismisses it; no logic call is made there.
	 */
	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * fid picks the field to edit; each editor was built around the same order item from mLogic.
	 */
	protected void onShowMoneyEditMenu(int fid)
	{
		mMoneyEditMenu.showMenu(fid);
	}
	
	protected void onShowNumberEditMenu(int fid)
	{
		mNumberEditMenu.showMenu(fid);
	}
	
	protected void onShowPhoneEditMenu(int fid)
	{
		mPhoneEditMenu.showMenu(fid);
	}
	
	protected void onShowCusEditMenu()
	{
		mCusEditMenu.showMenu();
	}
	
	protected void onShowFacEditMenu()
	{
		mFacEditMenu.showMenu();
	}
	
	protected void onShowTextEditMenu(int fid)
	{
		mTextEditMenu.showMenu(fid);
	}
	
	protected void onShowAddrEditMenu(int fid)
	{
		mAddrEditMenu.showMenu(fid);
	}
	
	protected void onShowTextAreaEditMenu(int fid)
	{
		mTextAreaEditMenu.showMenu(fid);
	}
	
	protected void onShowAreasEditMenu(int fid)
	{
		mAreasEditMenu.onShowMenu(fid);
	}
	
	protected void onShowNotchMenu(int fid)
	{
		mNotchEditMenu.onShowMenu(fid);
	}
	
	protected void onShowRecordMenu(int fid, String title, boolean isVoice, boolean isUiidVoice)
	{
		mVoiceEditMenu.onShowRecordMenu(fid, title, isVoice, isUiidVoice);
	}
	
	protected void onShowSignMenu() {
		mSignatureMenu.onShowMenu("", true, true);
	}
	
	/**
	 * Opens the share menu built in init from mLogic.getShareData(); the choice comes back through
	 * onShare.
	 */
	protected void showMenu()
	{
		mShareMenu.showMenu();
	}
	
	protected void onPayShowDialog() {
		mPayDialog.onShowDialog();
	}
	
	/**
	 * Central callback sink. Clicks and long clicks are routed by view id, menu items by index,
	 * prompts by tag, and picker results by tag to mLogic.
	 */
	class OrderInfoListener implements View.OnClickListener, OnRefreshListner, 
		OnMenuItemClickListener, PullRefreshListView.OnListScrollListener, RadioMenu.OnRadioMenuListener,
		MultiSelectMenu.OnMultiSelectListener, DateTimePickerMenu.OnDateTimeListener, DatePickerMenu.OnDateListener,
		LongClickDialog.OnListItemDialogListener, ProgressDialog.CancelListener, PromptDialog.OnPromptListener,
		OnEditListener, SignatureMenu.OnSignatureListener, OnUpFileListener, OnShareListener, View.OnLongClickListener
	{

		/**
		 * Upload progress callbacks are left empty; only onComplete below reacts.
		 */
		@Override
		public void onStarted() {
			
		}
		
		@Override
		public void onProgress(int width, int index) {
			
		}

		@Override
		public void onFailed() {
			
		}

		/**
		 * Returning false together with the empty onFootLoading means list-end loading does
		 * nothing here.
		 */
		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void onClick(View view) {
			
			switch (view.getId()) {
			// These three ids exist in both tab strips, so a tap in either one switches the page.
			case R.id.info_text:
			{
				onShowPage(info_index);
				break;
			}
			case R.id.reply_text:
			{
				onShowPage(reply_index);
				break;
			}
			case R.id.proce_text:
			{
				onShowPage(proce_index);
				break;
			}
			case R.id.back_image:
				finish();
				break;
			case R.id.menu_image:
				// The order menu opens only after data has loaded.
				if(mLogic.isHasData())
				{
					mInfoMenu.showMenu("");
				}
				break;
			case R.id.status_layout:
			{
				// Radio menu tagged "hstatus", preselecting the order's current status; the choice
				// returns through onRadio.
				mRadioMenu.onShowMenu("hstatus", "标注执行状态", 
						mLogic.getHstatuss(), mLogic.getOrderItem().getHstatus_str());
				break;
			}
			case R.id.accept_layout:
			{
				// Accepting goes through a confirmation tagged "accept"; the order is only
				// accepted in onPromptRightListener.
				mPromptDialog.showDialog("accept", "确认接受该任务？", R.string.cancel_text, R.string.ok_text);
				break;
			}
			case R.id.execute_layout:
			{
				mLogic.onGotExecute();
				break;
			}
			case R.id.adopt_layout:
			{
				mLogic.onGetAdopt();
				break;
			}
			case R.id.retreat_layout:
			{
				mLogic.onGotRetreat();
				break;
			}
			case R.id.reply_layout:
			{
				mLogic.onGetReply();
				break;
			}
			case R.id.copy_layout:
			{
				mLogic.onGotCopy();
				break;
			}
			case R.id.notice_btn:
			{
				mLogic.onGotRemind();
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean isRefresh) {
			// Shows the spinner before asking the logic to reload; onRefreshComplete hides it
			// again.
			loading_probar.setVisibility(View.VISIBLE);
			mLogic.onHeadLoading();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		/**
		 * Indexes come from the order menu. 0 and 1 pass on the menu tag, 3 and 39 first ask for
		 * confirmation with the tags "delete" and "reopen", and other listed codes call the logic
		 * directly. Indexes not listed are ignored.
		 */
		@Override
		public void onMenuItemClick(String tag, int index) {
			if(index == 0)
			{
				mLogic.onGotTake(tag);
			}
			else if(index == 1)
			{
				mLogic.onGotPhoto(tag);
			}
			else if(index == 2)
			{
				mLogic.onGotCancel();
			}
			else if(index == 3)
			{
				mPromptDialog.showDialog("delete", "是否将任务删除", R.string.cancel_text, R.string.ok_text);
			}
			else if(index == 35)
			{
				mLogic.onGotEditInfo();
			}
			else if(index == 24)
			{
				mLogic.onGotTime();
			}
			else if(index == 25)
			{
				mLogic.onGotExecutor();
			}
			else if(index == 34)
			{
				mLogic.onGotPrint();
			}
			else if(index == 31)
			{
				mLogic.onGotServiceReport();
			}
			else if(index == 36)
			{
				mLogic.onGotRemind();
			}
			else if(index == 39)
			{
				mPromptDialog.showDialog("reopen", "开启后将重新审核任务", R.string.cancel_text, R.string.ok_text);
			}
			else if(index == 40)
			{
				mLogic.onGotCopy();
			}
		}

		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Once the first row has left the screen the floating strip is shown; the flag is kept
			// so onShowPage can restore the position to match.
			if(firstVisibleItem >= 1)
			{
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			}
			else
			{
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onRadio(String tag, String str, int index) {
			mLogic.onSetRadio(tag, str, index);
		}

		@Override
		public void onMultiSelect(String tag, String str) {
			mLogic.onMultiSelect(tag, str);
		}

		/**
		 * The logic receives the value before the picker is dismissed; onDate follows the same
		 * order.
		 */
		@Override
		public void onDateTime(String tag, long time) {
			mLogic.onDateTime(tag, time);
			mTimePickerMenu.dismissMenu();
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			mLogic.onDate(tag, year, month, day);
			mPickerMenu.dismissMenu();
		}

		/**
		 * rowID is not used; codes 4 to 7 act on the serial or on the phone text given by the
		 * dialog.
		 */
		@Override
		public void onListItemDialog(long rowID, int index, String text) {
			
			switch (index) {
			case 4:
				mLogic.onCopySerial();
				break;
			case 5:
				mLogic.onGotPhone(text);
				break;
			case 6:
				mLogic.onGotSMS(text);
				break;
			case 7:
				mLogic.onCopyPhone(text);
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			
			// Closes the prompt first and then acts on its tag; the "phone" case still reads the
			// prompt's data after closing it. Unknown tags only close the prompt.
			mPromptDialog.cancelDialog();
			
			if(tag.equals("delete"))
			{
				mLogic.onDeleteOrder();
			}
			else if(tag.equals("phone"))
			{
				mLogic.onGotUserPhone(mPromptDialog.getPhoneData(), mPromptDialog.getPromtData());
			}
			else if(tag.equals("accept"))
			{
				mLogic.onAcceptOrder();
			}
			else if(tag.equals("reopen"))
			{
				mLogic.onReopenOrder();
			}
		}

		/**
		 * fid and text are not used; the info list is refreshed and the logic is called again.
		 */
		@Override
		public void onEdit(int fid, String text) {
			onNotifyInfoSetChanged();
			mLogic.onGetLanveLinReplyList();
		}

		@Override
		public void onSignature(String tag, String path) {
			// Passes this listener along with the path, so the upload callbacks above and
			// onComplete receive the results.
			mLogic.onSignature(path, this);
		}

		@Override
		public void onComplete() {
			mLogic.onCompleteCsign();
		}

		@Override
		public void onShare(ShareId mShareId) {
			mLogic.onShare(mShareId);
		}
		
		/**
		 * Only the serial text has this listener; returning false leaves the long click
		 * unconsumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			if(v.getId() == R.id.serial_text)
			{
				mLogic.onClickSerial();
			}
			
			return false;
		}
	}
}
