/*
 * Detail screen for one receivable, built as a pull-to-refresh list. Its header shows the amount,
 * a seal image and a parent-order label, ReceivablesInfoAdapter supplies one body row, and a
 * bottom bar holds the confirm and revoke actions. ReceivablesInfoLogic drives the screen through
 * the protected show and visibility methods here, and owns the broadcast receiver that onDestroy
 * unregisters. Confirm passes through a prompt dialog first, revoke goes straight to the logic,
 * and a pull on the header asks the logic to reload.
 */
package com.lanvelin.order.receivables;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;

public class ReceivablesInfoActivity extends MyActivity {

	private TextView money_text;//金额
	private ImageView subject_image;//章图标
	private TextView father_text;//总单文字

	private View bottom_layout;//底部
	private View ok_layout;//确认图标
	private View cancel_layout;//撤销图标

	private PullRefreshListView data_list;
	private ReceivablesInfoAdapter mAdapter;
	private ReceivablesInfoLogic mLogic;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables_info);

		init();
	}

	@Override
	protected void onDestroy() {

		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0));//去掉选中背景色

		bottom_layout = findViewById(R.id.bottom_layout);
		ok_layout = findViewById(R.id.ok_layout);
		cancel_layout = findViewById(R.id.cancel_layout);

		// The header is inflated without a parent, so onSetHeadView measures it before handing it
		// to the list.
		View headView = View.inflate(this, R.layout.refresh_list_head_receivables, null);
		money_text = (TextView) headView.findViewById(R.id.money_text);
		subject_image = (ImageView) headView.findViewById(R.id.subject_image);
		father_text = (TextView) headView.findViewById(R.id.father_text);
		onSetHeadView(headView);

		ReceivablesInfoListener listener = new ReceivablesInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		ok_layout.setOnClickListener(listener);
		cancel_layout.setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);

		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The logic is created before the adapter, which reads item data from it, and onInitData
		// runs only after setAdapter.
		mLogic = new ReceivablesInfoLogic(this);
		mAdapter = new ReceivablesInfoAdapter(this, mLogic);

		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}

	class ReceivablesInfoListener implements View.OnClickListener,OnRefreshListner,

	PromptDialog.OnPromptListener,ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_image:

				finish();
				break;

			case R.id.ok_layout:

				// Confirming takes a second step: the prompt's right button calls onSetConfirm,
				// while the left button only closes the prompt.
				mPromptDialog.showDialog("", "确认到账？", R.string.cancel_text, R.string.ok_text);
				break;

			case R.id.cancel_layout:

				// Revoke has no prompt here; what follows is left to the logic.
				mLogic.onGotCancel();
				break;
			}

		}

		@Override
		public void onPromptLeftListener(String tag) {

			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {

			mPromptDialog.cancelDialog();
			mLogic.onSetConfirm();
		}

		/**
		 * The pull direction is ignored, and every head pull triggers the same reload.
		 */
		@Override
		public void onHeadLoading(boolean isUp) {

			mLogic.onHeadLoading();
		}
		
		/**
		 * Foot loading is not used on this screen: this returns false and onFootLoading does
		 * nothing.
		 */
		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {


		}
		
		/**
		 * Cancelling the progress dialog only hides it; a request that has already been queued is
		 * not withdrawn here.
		 */
		@Override
		public void onCancel(String tag) {

			onCancelProgressDialog();
		}
	}

	protected void onSetHeadView(View headView) {

		// Both measure specs are UNSPECIFIED, so the header reports its natural height, which is
		// passed to the list with the view.
		headView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int head_height = headView.getMeasuredHeight();

		data_list.onSetHeadView(headView, head_height);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}

	protected void onShowMoney(String money_text) {

		this.money_text.setText(money_text);
	}

	protected void onSetVisibilityFather(int visibility) {

		father_text.setVisibility(visibility);
	}

	protected void onShowSeal(int resiD) {

		subject_image.setImageResource(resiD);
	}

	protected void onSetVisibilitySeal(int visibility) {

		subject_image.setVisibility(visibility);
	}

	protected void onStartAnimation() {

		// The seal animation is attached with setAnimation rather than startAnimation, so it plays
		// when the image is next drawn.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.seal);
		subject_image.setAnimation(animation);
	}

	protected void onShowBottom(int visibility) {

		bottom_layout.setVisibility(visibility);
	}

	protected void onShowOk(int visibility) {

		ok_layout.setVisibility(visibility);
	}

	protected void onShowCancel(int visibility) {

		cancel_layout.setVisibility(visibility);
	}

	protected void onNotifyDataSetChanged() {

		mAdapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog() {

		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {

		mProgressDialog.cancelDialog();
	}

	/**
	 * Reports whether the progress dialog is currently showing, so the logic can query it.
	 */
	protected boolean isShowing() {

		return mProgressDialog.isShowing();
	}

}
