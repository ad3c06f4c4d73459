/*
 * Runs the screen where a user confirms that a task step is done, with a required note and an
 * optional signature image. init builds the views and creates one AdoptListener that receives
 * button clicks, progress-dialog cancels, signature-menu picks and upload callbacks, all forwarded
 * to ExecuteLogic. On submit, the logic uploads the signature list, and the listener's onComplete
 * sends the status update. The server reply comes back through ExecuteReceiver into ExecuteLogic,
 * which closes this screen on success. ExecuteLogic calls back into the protected onShow and
 * onCancel methods to update the UI.
 */
package com.lanvelin.order.reply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.menu.SignatureMenu;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.system.AndroidSystem;

public class ExecuteActivity extends MyActivity {

	private TextView title_text;
	private EditText content_edit;
	private View signature_layout;
	private TextView signature_text;
	private FrameLayout signature_data_layout;
	private ImageView signature_image;

	/**
	 * Created in init and owns the broadcast receiver, so onDestroy depends on init having run.
	 */
	private ExecuteLogic mLogic;

	private ProgressDialog mProgressDialog;
	private SignatureMenu mSignatureMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_accept);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onInitData registered during init, before the activity is
		// torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);

		signature_layout = findViewById(R.id.signature_layout);
		signature_layout.setVisibility(View.VISIBLE);
		signature_text = (TextView) findViewById(R.id.signature_text);
		signature_data_layout = (FrameLayout) findViewById(R.id.signature_data_layout);
		signature_image = (ImageView) findViewById(R.id.signature_image);

		// A single instance serves as click, cancel, signature and upload listener, so every
		// callback reaches mLogic through it.
		AdoptListener listener = new AdoptListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		findViewById(R.id.signature_detele_image).setOnClickListener(listener);

		signature_text.setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);
		mSignatureMenu = new SignatureMenu(this, listener);

		// ExecuteLogic reads the order and step extras from this activity's intent in its
		// constructor; onInitData then registers the receiver and fills in the title and note.
		mLogic = new ExecuteLogic(this);
		mLogic.onInitData();
	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	protected void onShowContent(String content) {
		content_edit.setText(content);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/**
	 * An empty or null path, including the empty path sent by the delete button, hides the image
	 * frame while keeping its space and shows the tap-to-sign text instead. Otherwise the text is
	 * removed and Glide loads the image, caching the source data on disk.
	 */
	protected void onShowSignature(String path) {
		if (TextUtils.isEmpty(path)) {
			signature_data_layout.setVisibility(View.INVISIBLE);
			signature_text.setVisibility(View.VISIBLE);
		} else {
			signature_data_layout.setVisibility(View.VISIBLE);
			signature_text.setVisibility(View.GONE);
			Glide.with(this).load(path).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(signature_image);
		}
	}

	private void hideKeyBoard() {
		AndroidSystem system = AndroidSystem.getInstance();
		system.onHideInputKeyboard(this, content_edit);
	}

	class AdoptListener implements View.OnClickListener, ProgressDialog.CancelListener,
			SignatureMenu.OnSignatureListener, OnUpFileListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.submit_text:
				// The trimmed note is checked by the logic; this listener is passed along so the
				// upload reports back to onComplete or onFailed here.
				mLogic.onSubmit(content_edit.getText().toString().trim(), this);
				break;

			case R.id.signature_detele_image:
				// Passing an empty path resets the shown signature; the logic then keeps one entry
				// with an empty URL.
				mLogic.onSignature("");
				break;

			case R.id.signature_text:
				// The keyboard is hidden first so it does not cover the signature menu.
				hideKeyBoard();
				mSignatureMenu.onShowMenu("");
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only dismisses the dialog; no logic state is changed.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onSignature(String tag, String signature_url) {
			mLogic.onSignature(signature_url);
		}

		/**
		 * Upload start and progress are not shown beyond the progress dialog already open.
		 */
		@Override
		public void onStarted() {
		}

		@Override
		public void onProgress(int pos, int progress) {
		}

		@Override
		public void onComplete() {
			// The note is read again at this point, so text edited during the upload is what gets
			// sent.
			mLogic.onUpdateLanveLinHandleStatus(content_edit.getText().toString().trim());
		}

		@Override
		public void onFailed() {
			mLogic.onFailed();
			mProgressDialog.cancelDialog();
		}

	}

}
