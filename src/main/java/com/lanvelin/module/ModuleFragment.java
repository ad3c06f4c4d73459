/*
 * Lists templates in an IphoneTreeView, with ModuleLogic loading the data and ModuleAdapter
 * drawing it. A PromptDialog asks for confirmation, and its confirm button hands the dialog's tag
 * back to the logic. Broadcast data reaches the logic through onRevBroadcast.
 */
package com.lanvelin.module;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quadalix.MyFragment;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeView;

public class ModuleFragment extends MyFragment {
	
	private ModuleLogic mLogic;
	private ModuleAdapter mAdapter;
	private PromptDialog mPromptDialog;
	private IphoneTreeView data_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_module, container, false);
		init();
		return mView;
	}
	
	private void init(){
		
		data_list = (IphoneTreeView) mView.findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The pinned header uses the same layout as a normal group row.
		View mHeaderView = View.inflate(getActivity(), R.layout.list_module_group, null);
		data_list.setTitleView(mHeaderView);
		data_list.setGroupIndicator(null);
		ModuleListener mListener =new ModuleListener();
		data_list.setOnChildClickListener(mListener);
		mPromptDialog = new PromptDialog(getActivity(), mListener);
		mLogic = new ModuleLogic(this);
		mAdapter = new ModuleAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}
	
	class ModuleListener implements ExpandableListView.OnChildClickListener, PromptDialog.OnPromptListener{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			return false;
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onSetStatus(tag);
		}
		
	}
	
	protected void onNotifyDataSetChanged(){
		// Setting the adapter again makes the list rebuild every row from the logic's current
		// lists.
		data_list.setAdapter(mAdapter);
	}
	
	protected void onShowDialog(int tid, String promt){
		// The template id travels as the dialog tag, so 42 becomes "42", and it comes back in
		// onPromptRightListener.
		mPromptDialog.showDialog(tid + "", promt, R.string.cancel_text, R.string.ok_text);
	}
	
	protected void onRevBroadcast(int type, String json){
		// mView stays null until onCreateView runs, so a broadcast that arrives earlier is
		// dropped. The type is not used.
		if(mView != null){
			mLogic.onRevGetLanveLinTemplate(json);
		}
	}
}
