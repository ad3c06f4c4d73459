/*
 * Search screen: the user types a query and presses the keyboard's search action, the logic sends
 * the request and shows a progress dialog, and when the reply broadcast arrives the logic calls
 * back here to hide the dialog and refresh the list. The activity owns the views, while the logic
 * owns the data the adapter reads; tapping a row asks the logic to open that file.
 */
package com.obdevan.knowledge.search;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class KnowledgeSearchActivity extends MyActivity {

	private EditText search_edit;
	private ListView data_list;
	private TextView data_null_text;

	private KnowledgeSearchLogic mLogic;
	private KnowledgeSearchAdapter mAdapter;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_search);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the receiver registered in init does not outlive
		// the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		search_edit = (EditText) findViewById(R.id.search_edit);
		data_null_text = (TextView) findViewById(R.id.data_null_text);
		data_list = (ListView) findViewById(R.id.data_list);
		// Colour 0 is fully transparent, so list rows show no selection highlight.
		data_list.setSelector(new ColorDrawable(0));

		SearchListener listener = new SearchListener();
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		search_edit.setOnEditorActionListener(listener);
		data_list.setOnItemClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		mLogic = new KnowledgeSearchLogic(this);
		mAdapter = new KnowledgeSearchAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		// Registered last, after the adapter exists, because a reply handled by the logic ends in
		// onNotifyDataSetChanged, which uses mAdapter.
		mLogic.onRegisterReceiver();
	}

	class SearchListener implements View.OnClickListener,
			TextView.OnEditorActionListener, ProgressDialog.CancelListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				finish();
				break;

			default:
				break;
			}
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				mLogic.onSearch(search_edit.getText().toString());
			}
			// Returning false leaves the event unconsumed, so the editor's default handling still
			// runs.
			return false;
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mLogic.onItemClick(position);
		}

	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		// An empty result shows the placeholder text in place of an empty list.
		if (mAdapter.getCount() == 0) {
			data_null_text.setVisibility(View.VISIBLE);
		} else {
			data_null_text.setVisibility(View.GONE);
		}
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.search_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
}
